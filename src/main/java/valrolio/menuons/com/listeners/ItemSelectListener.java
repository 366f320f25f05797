/*
 * Callback for a single menu item being chosen.
 */
package valrolio.menuons.com.listeners;

import valrolio.menuons.com.model.MenuItem2;

public interface ItemSelectListener {
    void onItemSelected(MenuItem2 item);
}
