/*
 * Receiver for a text message to show, plus a completion signal.
 */
package valrolio.menuons.com.listeners;

public interface MessageView {
    void showMessage(String message);
    void onDone();
}
