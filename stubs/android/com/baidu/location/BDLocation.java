// Stand-in for the Baidu location SDK's BDLocation, written for this project.
package com.baidu.location;

/** One location fix. */
public class BDLocation {
    private String city, addrStr;
    private double latitude, longitude;

    public BDLocation() {}

    public BDLocation(String city, String addrStr, double latitude, double longitude) {
        this.city = city;
        this.addrStr = addrStr;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getCity() { return city; }
    public void setCity(String city) { this.city = city; }
    public String getAddrStr() { return addrStr; }
    public void setAddrStr(String addrStr) { this.addrStr = addrStr; }
    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
}
