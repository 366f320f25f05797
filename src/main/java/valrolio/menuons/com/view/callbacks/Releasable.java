/*
 * Interface with a single no-argument, no-result release() method.
 */
package valrolio.menuons.com.view.callbacks;

public interface Releasable {
    void release();
}
