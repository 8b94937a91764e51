/*
 * Maps one local-device object to a LocalDevice, and stores missing string fields as empty
 * strings.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.LocalDevice;

import org.json.JSONObject;

public class LocalDeviceParser extends Parser<LocalDevice> {

    @Override
    public LocalDevice parseInner(JSONObject obj) {
        LocalDevice device = new LocalDevice();
        // optLong yields 0 when id is missing or not numeric.
        device.id = obj.optLong(JsonParserKey.JSON_LOCAL_DEVICE_ID);
        device.ipAddress = obj.optString(JsonParserKey.JSON_LOCAL_DEVICE_IP, "");
        // The empty default means toLowerCase never runs on null, and a MAC sent in upper case is
        // stored in lower case.
        device.macAddress = obj.optString(JsonParserKey.JSON_LOCAL_DEVICE_ADDRESS, "").toLowerCase();
        device.ssid = obj.optString(JsonParserKey.JSON_LOCAL_DEVICE_SSID, "");
        return device;
    }

}
