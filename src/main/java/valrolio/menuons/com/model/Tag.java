package valrolio.menuons.com.model;

/**
 * A country for the spinners: key is the country id and value its name.
 */
public class Tag {
    public String key;
    public String value;

    // the spinner's selected item is sent as the country name
    @Override
    public String toString() {
        return value;
    }
}
