package valrolio.menuons.com.view.callbacks;

import valrolio.menuons.com.model.Address2;

/**
 * Listeners are Address2 instances for both adding and removing.
 */
public interface ListenerRegistry {

    void addListener(Address2 listener);
    void removeListener(Address2 listener);

}
