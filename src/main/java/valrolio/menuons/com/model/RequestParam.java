package valrolio.menuons.com.model;

/**
 * One form field of a request: a() is the name and b() the value.
 */
public class RequestParam {
    private String name;
    private String value;

    public RequestParam(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String a() {
        return name;
    }

    public String b() {
        return value;
    }
}
