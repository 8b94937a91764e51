/*
 * Maps device keys to lists of bind entries for one user and carries the data across a Parcel.
 * writeToParcel writes the user id and then the map, and CREATOR reads them back in the same
 * order, loading the values with BindItemInfo's class loader. clone copies only the outer map, so
 * the lists and entries are shared with the original.
 */
package com.daldatec.music.player.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class DeviceBindList implements Parcelable, Cloneable {
    public long mUserId;
    
    public HashMap<String, List<BindItemInfo>> mDeviceKeyMapList = null;

    public DeviceBindList() {
        mDeviceKeyMapList = new HashMap<String, List<BindItemInfo>>();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public DeviceBindList clone() {
        // If super.clone() throws, the exception is swallowed and null is returned.
        DeviceBindList respInfo = null;
        try {
            respInfo = (DeviceBindList) super.clone();
            respInfo.mDeviceKeyMapList = (HashMap) this.mDeviceKeyMapList.clone();
        } catch (CloneNotSupportedException e) {
        }
        return respInfo;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.mUserId);
        dest.writeMap(this.mDeviceKeyMapList);
    }

    public static final Creator<DeviceBindList> CREATOR = new Creator<DeviceBindList>() {
        @Override
        public DeviceBindList createFromParcel(Parcel in) {
            DeviceBindList info = new DeviceBindList();
            info.mUserId = in.readLong();

            HashMap<String, List<BindItemInfo>> temp = new HashMap<String, List<BindItemInfo>>();
            info.mDeviceKeyMapList = in.readHashMap(BindItemInfo.class.getClassLoader());
            return info;
        }

        @Override
        public DeviceBindList[] newArray(int size) {
            return new DeviceBindList[size];
        }
    };

    @SuppressWarnings("serial")
    public static class BindItemInfo implements Serializable {
        public String mDeviceMac = "";
        public int mKeyIndex = -1;
        public long mChannelId = -1;
        
        public BindItemInfo() {
            
        }
    }
}
