package com.daldatec.music.player.dlna.action;

import java.util.Map;

import org.fourthline.cling.model.action.ActionArgumentValue;

/**
 * The GetMediaInfo outputs the player reads: the standard CurrentURIMetaData (DIDL-Lite) and
 * the Daldatec speaker's own RG_CustomerMetaData (a JSON play item), which other renderers do
 * not send. A missing output is null.
 */
public class CustomerMediaInfo {
    public static final String CUSTOMER_METADATA = "RG_CustomerMetaData";

    private String mCurrentURIMetaData;
    private String mCustomerMetaData;

    public CustomerMediaInfo(Map<String, ActionArgumentValue> outputs) {
        mCurrentURIMetaData = valueOf(outputs.get("CurrentURIMetaData"));
        mCustomerMetaData = valueOf(outputs.get(CUSTOMER_METADATA));
    }

    private static String valueOf(ActionArgumentValue value) {
        return value == null || value.getValue() == null ? null : value.getValue().toString();
    }

    public String getCurrentURIMetaData() {
        return mCurrentURIMetaData;
    }

    public String getCustomerMetaData() {
        return mCustomerMetaData;
    }
}
