/*
 * Adds status, text, tag, contact and item-list fields to the inherited title, with no methods.
 */
package valrolio.menuons.com.model;

import java.util.ArrayList;

public class OrderResponse extends ResultStatus {
    public String status;
    public String subtitle;
    public String[] tags;
    public String footer;
    public ContactDetails contact;
    public ArrayList<Address2> menuItems;
}
