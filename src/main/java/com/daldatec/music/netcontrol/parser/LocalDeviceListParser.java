/*
 * Builds a LocalDeviceList from a response whose data field holds device objects, and parses each
 * element through ListParser with LocalDeviceParser.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.LocalDevice;
import com.daldatec.music.netcontrol.model.LocalDeviceList;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LocalDeviceListParser extends Parser<LocalDeviceList> {

    @Override
    public LocalDeviceList parseInner(JSONObject obj) {
        LocalDeviceList list = new LocalDeviceList();
        // Without a data key, localDevices keeps its model default.
        if (!obj.has(JsonParserKey.JSON_DATA)) {
            return list;
        }
        // If data is not an array, optJSONArray returns null and ListParser returns an empty list.
        JSONArray localDeviceArray = obj.optJSONArray(JsonParserKey.JSON_DATA);
        List<LocalDevice> devices = new ListParser<LocalDevice>()
                .parseJsonObjectArray(localDeviceArray, new LocalDeviceParser());
        list.localDevices = devices;
        return list;
    }

}
