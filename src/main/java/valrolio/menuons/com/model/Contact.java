/*
 * Holds one delivery area as six strings with no parsing. The shape and circle JSON stay raw text.
 * Paired accessors such as getShape and getShapeJson, getCircle and getBoundsJson, and getLat and
 * getLatitude return the same field.
 */
package valrolio.menuons.com.model;

/**
 * A delivery area, a row of zinc.db's location table. shape is a JSON array
 * [{"shape":"<encoded polyline>"}] and circle a JSON array [{"center":{"lat":..,"lng":..}}].
 */
public class Contact {
    /**
     * Kept raw, so a caller that draws the area must parse the JSON and decode the polyline
     * itself.
     */
    private String shape;
    private String color;
    private String name;
    private String circle;
    /**
     * lat and lon are strings. setLat and setLatitude both write lat, and setLon and setLongitude
     * both write lon.
     */
    private String lat;
    private String lon;

    public String getShape() {
        return shape;
    }

    public String getShapeJson() {
        return shape;
    }

    public void setShape(String shape) {
        this.shape = shape;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCircle() {
        return circle;
    }

    public String getBoundsJson() {
        return circle;
    }

    public void setCircle(String circle) {
        this.circle = circle;
    }

    public String getLat() {
        return lat;
    }

    public String getLatitude() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public void setLatitude(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public String getLongitude() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public void setLongitude(String lon) {
        this.lon = lon;
    }
}
