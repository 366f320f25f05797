package valrolio.menuons.com.view.callbacks;

import valrolio.menuons.com.model.Address2;

/**
 * Edits and deletes the address tapped in the address book.
 */
public interface ListenerRegistry {

    void editAddress(Address2 address);
    void deleteAddress(Address2 address);

}
