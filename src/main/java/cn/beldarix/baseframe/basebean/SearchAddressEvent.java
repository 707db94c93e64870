/*
 * Holds a map pick as a name, a latitude and longitude pair, and province, city and area strings;
 * each setter stores its value as given.
 */
package cn.beldarix.baseframe.basebean;

/**
 * EventBus event: the address picked on the map.
 */
public class SearchAddressEvent {

    /**
     * addressName is stored separately from the region fields below.
     */
    private String addressName;
    /**
     * Latitude and longitude default to 0.0 until set.
     */
    private double latitude;
    private double longitude;
    /**
     * Province, city and area are kept apart rather than joined into addressName; any left unset
     * stays null.
     */
    private String addressProvince;
    private String addressCity;
    private String addressArea;

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddressProvince() {
        return addressProvince;
    }

    public void setAddressProvince(String addressProvince) {
        this.addressProvince = addressProvince;
    }

    public String getAddressCity() {
        return addressCity;
    }

    public void setAddressCity(String addressCity) {
        this.addressCity = addressCity;
    }

    public String getAddressArea() {
        return addressArea;
    }

    public void setAddressArea(String addressArea) {
        this.addressArea = addressArea;
    }
}
