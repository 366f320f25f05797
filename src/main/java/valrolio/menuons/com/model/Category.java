/*
 * Holds the restaurant's info as eight strings, with most fields reachable through more than one
 * accessor. Pairs of setters such as setName and setLocationName, and pairs of getters such as
 * getLat and getLatitude, read or write the same field. So whichever setter fills a value, every
 * getter of that field sees it.
 */
package valrolio.menuons.com.model;

/**
 * The restaurant's own info, the row of zinc.db's localinfo table. delivery and pickup hold
 * "true" or "false".
 */
public class Category {
    private String name;
    private String description;
    private String mapInfo;
    private String telephone;
    /**
     * Stored as a String rather than a boolean, so any check has to compare the text. A field that
     * was never set stays null.
     */
    private String delivery;
    private String pickup;
    /**
     * lat and lng stay text. A caller that places them on a map must parse them to numbers, and a
     * missing value is null.
     */
    private String lat;
    private String lng;

    public String getName() {
        return name;
    }

    public String getLocalName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocationName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLocalDescription(String description) {
        this.description = description;
    }

    public String getMapInfo() {
        return mapInfo;
    }

    /**
     * getAddress returns mapInfo, the same value getMapInfo returns.
     */
    public String getAddress() {
        return mapInfo;
    }

    public void setMapInfo(String mapInfo) {
        this.mapInfo = mapInfo;
    }

    public void setMapAddress(String mapInfo) {
        this.mapInfo = mapInfo;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public void setLocationTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    /**
     * setHasDelivery and setHasCollection write the same fields as setDelivery and setPickup.
     */
    public void setHasDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getPickup() {
        return pickup;
    }

    public void setPickup(String pickup) {
        this.pickup = pickup;
    }

    public void setHasCollection(String pickup) {
        this.pickup = pickup;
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

    public void setLocationLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public String getLongitude() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public void setLocationLng(String lng) {
        this.lng = lng;
    }
}
