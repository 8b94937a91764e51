/*
 * Reads an update-check response into ClientOTAInfo. The update flag comes from "is_upload"; the
 * version, download URL, release notes and update type are read from "upgradeInfo" only when that
 * flag is set and the key holds an object.
 */
package com.daldatec.music.netcontrol.parser;

import com.daldatec.music.netcontrol.model.ClientOTAInfo;

import org.json.JSONObject;

public class ClientOTAInfoParser extends Parser<ClientOTAInfo> {
    @Override
    public ClientOTAInfo parseInner(JSONObject obj) {
        ClientOTAInfo otaInfo = new ClientOTAInfo();
        // Only the exact value 1 counts as an update, so a missing key, 0 or 2 all give false.
        otaInfo.mIsUpdate = obj.optInt("is_upload", 0) == 1;
        if (otaInfo.mIsUpdate && obj.has("upgradeInfo")) {
            JSONObject updateInfoJSON = obj.optJSONObject("upgradeInfo");
            if (updateInfoJSON != null) {
                otaInfo.mVersionCode = updateInfoJSON.optInt("version_id");
                otaInfo.mVersionName = updateInfoJSON.optString("version_code");
                otaInfo.mDownloadUrl = updateInfoJSON.optString("apk_url");
                otaInfo.mReleaseNotes = updateInfoJSON.optString("upgrade_desc");
                otaInfo.mUpdateType = updateInfoJSON.optInt("type");
            }
        }
        return otaInfo;
    }
}
