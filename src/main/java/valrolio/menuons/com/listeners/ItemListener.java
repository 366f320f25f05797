/*
 * Callback pair for a menu item being added to or removed from a collection.
 */
package valrolio.menuons.com.listeners;

import valrolio.menuons.com.model.MenuItem2;

public interface ItemListener {
    void onItemAdded(MenuItem2 item);
    void onItemRemoved(MenuItem2 item);
}
