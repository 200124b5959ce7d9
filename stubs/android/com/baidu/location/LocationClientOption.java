// Stand-in for the Baidu location SDK's LocationClientOption, written for this project.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    // The simulated device reports the same fix whatever the options.
    public void setLocationMode(LocationMode mode) {}
    public void setCoorType(String type) {}
    public void setIsNeedAddress(boolean need) {}
    public void setNeedDeviceDirect(boolean need) {}
}
