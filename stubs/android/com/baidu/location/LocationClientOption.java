// Stand-in for the Baidu location SDK's LocationClientOption, written for this project.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy, Battery_Saving, Device_Sensors }

    private LocationMode locationMode = LocationMode.Hight_Accuracy;
    private String coorType = "gcj02";
    private boolean needAddress, needDeviceDirect;

    public void setLocationMode(LocationMode mode) { locationMode = mode; }
    public LocationMode getLocationMode() { return locationMode; }
    public void setCoorType(String type) { coorType = type; }
    public String getCoorType() { return coorType; }
    public void setIsNeedAddress(boolean need) { needAddress = need; }
    public boolean isNeedAddress() { return needAddress; }
    public void setNeedDeviceDirect(boolean need) { needDeviceDirect = need; }
    public boolean isNeedDeviceDirect() { return needDeviceDirect; }
}
