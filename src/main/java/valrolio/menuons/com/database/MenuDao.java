/*
 * Declares the storage operations for Promotion menu entries and their OrderInfo options, with
 * saveMenuItem taking one Promotion together with its list of options.
 */
package valrolio.menuons.com.database;

import java.util.List;

import valrolio.menuons.com.model.Promotion;
import valrolio.menuons.com.model.OrderInfo;

/**
 * Interface for data access in Menu item
 */
public interface MenuDao {

    List<Promotion> getMenuItems();

    Promotion getMenuItem(String id);

    void saveMenuItem(Promotion menu, List<OrderInfo> menuOption);

    void clearMenu();

    List<OrderInfo> getAllMenuOptions();

    OrderInfo getMenuOption(String id, String name);

    List<OrderInfo> getMenuOptions(String id,String catid);

}
