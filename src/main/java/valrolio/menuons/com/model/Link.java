package valrolio.menuons.com.model;

/**
 * A featured menu: title holds the menu id and url its photo.
 */
public class Link {
    public String title;
    public String url;
}
