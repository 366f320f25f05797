/*
 * Callback that receives a new integer quantity.
 */
package valrolio.menuons.com.listeners;

public interface QuantityListener {
    void onQuantityChanged(int quantity);
}
