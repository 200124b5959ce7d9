// Stand-in for the Baidu location SDK's BDLocation, written for this project.
package com.baidu.location;

/** One location fix. */
public class BDLocation {
    private String city, addrStr;
    private double latitude, longitude;

    public BDLocation(String city, String addrStr, double latitude, double longitude) {
        this.city = city;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() { return city; }
    public String getAddrStr() { return addrStr; }
    public double getLatitude() { return latitude; }
    public double getLongitude() { return longitude; }
}
