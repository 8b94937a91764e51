/*
 * Holds all the device types from one reply and finds which type owns a given list tag.
 */
package com.daldatec.music.netcontrol.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceTagList extends BaseObject {
	public List<DeviceTag> mDeviceTags = new ArrayList<DeviceTag>();
	
	@Override
	public String toString() {
		return "DeviceTagList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription +  "]";
	}
	
	/*通过listTag的ID找到DeviceTag*/
	public DeviceTag getDeviceTagByListTag(int listTagId){
		DeviceTag deviceTag = null;
		if (mDeviceTags!=null) {
			// The labeled break leaves both loops at the first match, so the first DeviceTag in
			// order that holds the id wins. Types with a null tag list are skipped, and null is
			// returned when no type matches.
			next:for(DeviceTag td : mDeviceTags){
				List<ListTag> listTags = td.mListTags;
				if (listTags==null) {
					continue;
				}
				
				for(ListTag tag : listTags){
					if (tag.mListTagId==listTagId) {
						deviceTag=td;
						break next;
					}
				}				
			}
		}
		
		return deviceTag;
	}
}
