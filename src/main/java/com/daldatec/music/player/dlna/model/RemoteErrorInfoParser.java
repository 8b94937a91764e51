/*
 * Parses an underscore-separated error string into a DLNAErrorInfo. It takes the integer after the
 * colon in each segment by position: code, listindex, listid, then musicindex.
 */
package com.daldatec.music.player.dlna.model;

import com.daldatec.music.netcontrol.utils.TextUtil;
import com.daldatec.music.player.model.DLNAErrorInfo;

public class RemoteErrorInfoParser {
	public DLNAErrorInfo parse(String errorInfo){
		DLNAErrorInfo info = null;
		// Only empty input yields null; any other text yields an object, with a field left as
		// constructed wherever its segment is absent or fails to parse.
		if(TextUtil.isEmpty(errorInfo)){
			return info;
		}
		info = new DLNAErrorInfo();
		// Example: "a:12_b:2" sets code to 12 and listindex to 2. The labels before each colon are
		// ignored, and a segment without exactly one colon or with a non-integer value is skipped.
		String[] infoPaths = errorInfo.split("_");
		if(infoPaths != null){
			if(infoPaths.length >= 1){
				String[] failCodes = infoPaths[0].split(":");
				if(failCodes != null && failCodes.length == 2){
					try {
						info.code = Integer.valueOf(failCodes[1]);
					} catch (Exception e) {}
				}
			}
			if(infoPaths.length >= 2){
				String[] listIndexCodes = infoPaths[1].split(":");
				if(listIndexCodes != null && listIndexCodes.length == 2){
					try {
						info.listindex = Integer.valueOf(listIndexCodes[1]);
					} catch (Exception e) {}
				}
			}
			if(infoPaths.length >= 3){
				String[] listIdStrCodes = infoPaths[2].split(":");
				if(listIdStrCodes != null && listIdStrCodes.length == 2){
					try {
						info.listid = Integer.valueOf(listIdStrCodes[1]);
					} catch (Exception e) {}
				}
			}
			if(infoPaths.length >= 4){
				String[] musicCodes = infoPaths[3].split(":");
				if(musicCodes != null && musicCodes.length == 2){
					try {
						info.musicindex = Integer.valueOf(musicCodes[1]);
					} catch (Exception e) {}
				}
			}
		}
		return info;
	}
}
