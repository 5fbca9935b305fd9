// Stand-in for the Linphone SDK (org.linphone, not served by any registry): plain Java with only
// the members this app calls; no SIP or media runs. See Core for how calls change state.
package org.linphone.core;

public class AudioDevice {
    public enum Type { Unknown, Microphone, Earpiece, Speaker, Bluetooth, BluetoothA2DP, Telephony, AuxLine, GenericUsb, Headset, Headphones, HearingAid }
    public enum Capabilities { CapabilityRecord, CapabilityPlay, CapabilityAll }

    private final String id;
    private final String deviceName;
    private final Type type;
    private final Capabilities capabilities;

    public AudioDevice(String id, String deviceName, Type type, Capabilities capabilities) {
        this.id = id; this.deviceName = deviceName; this.type = type; this.capabilities = capabilities;
    }

    public String getId() { return id; }
    public String getDeviceName() { return deviceName; }
    public String getDriverName() { return "stand-in"; }
    public Type getType() { return type; }

    public boolean hasCapability(Capabilities capability) {
        return capabilities == Capabilities.CapabilityAll || capabilities == capability;
    }

    @Override public String toString() { return deviceName + " [" + type + "]"; }
}
