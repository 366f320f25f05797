/*
 * Holds three public strings, title, url and type, with no behaviour.
 */
package valrolio.menuons.com.model;

public class Voucher {
    public String title;
    public String url;
    public String type;
}
