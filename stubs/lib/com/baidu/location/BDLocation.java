// Stand-in for the Baidu location SDK (not served by any registry): one location fix, as the
// stand-in LocationClient makes it from its setting.
package com.baidu.location;

import java.util.Collections;
import java.util.List;

public class BDLocation {
    /** Location from the network: a success. */
    public static final int TypeNetWorkLocation = 161;
    /** No location could be made. */
    public static final int TypeCriteriaException = 62;

    private final int locType;
    private final double latitude;
    private final double longitude;
    private final Address address;

    BDLocation(int locType, double latitude, double longitude, Address address) {
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }

    public int getLocType() {
        return locType;
    }

    public String getLocTypeDescription() {
        return locType == TypeNetWorkLocation ? "stand-in location (baidu.location setting)" : "no location (baidu.location=off)";
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public Address getAddress() {
        return address;
    }

    /** province + city + district + street, "" without an address. */
    public String getAddrStr() {
        return address == null ? "" : address.province + address.city + address.district + address.street;
    }

    /** "在<district>附近", "" without an address. */
    public String getLocationDescribe() {
        return address == null ? "" : "在" + address.district + "附近";
    }

    public List<Poi> getPoiList() {
        return Collections.emptyList();
    }
}
