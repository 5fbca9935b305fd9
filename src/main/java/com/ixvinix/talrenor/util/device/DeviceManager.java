package com.ixvinix.talrenor.util.device;

import android.content.Context;

import app.util.TelecomUtils;
import crypto.StringUtils;

import com.ixvinix.talrenor.preference.AppPreferences2;

/**
 * Registers this device for the registration requests: its id is kept as the IMEI that the code
 * check and the authentication send.
 */
public final class DeviceManager {

    private static final DeviceManager instance = new DeviceManager();

    public static DeviceManager getInstance() {
        return instance;
    }

    public void register(Context context) {
        String deviceId = TelecomUtils.getDeviceId(context);
        AppPreferences2.imei = deviceId;
        AppPreferences2.messagePrefs.edit().putString("IMEI", StringUtils.encrypt(deviceId)).apply();
    }
}
