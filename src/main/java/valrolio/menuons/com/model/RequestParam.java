/*
 * Holds a fixed name and value pair, set once in the constructor and read back through the two
 * getters.
 */
package valrolio.menuons.com.model;

/**
 * One form field of a request.
 */
public class RequestParam {
    private String name;
    private String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
