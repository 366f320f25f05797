/*
 * Callback with one no-argument method; the cart screens pass it to PopUpFragment.showWithCallback
 * to open sign-in.
 */
package valrolio.menuons.com.view.callbacks;

public interface ConfirmListener {
    void onConfirm();
}
