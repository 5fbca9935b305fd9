// Stand-in for the Linphone SDK's mediastreamer (org.linphone, not served by any registry): only
// the members this app calls.
package org.linphone.mediastream;

public class Factory {
    private String deviceInfo;

    public void setDeviceInfo(String manufacturer, String model, String platform, int flags, int delay, int recommendedRate) {
        deviceInfo = manufacturer + "/" + model + "/" + platform + "/" + flags + "/" + delay + "/" + recommendedRate;
    }

    public String getDeviceInfo() { return deviceInfo; }
}
