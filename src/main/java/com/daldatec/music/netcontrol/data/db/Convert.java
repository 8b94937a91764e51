/*
 * Joins a list of Long ids into a comma-separated string and parses such a string back, e.g. [3,
 * 7] gives "3,7" and "3,7" gives [3, 7].
 */
package com.daldatec.music.netcontrol.data.db;

import java.util.ArrayList;
import java.util.List;

public class Convert {
	
	public static String listConvertToString(List<Long> list){
		
		if(list!=null){
			
			StringBuilder sStringBuilder = new StringBuilder();
			
			for(int i=0;i<list.size();i++){
				
				if(i==0){
					sStringBuilder.append(list.get(i));
				}else{
					sStringBuilder.append(",").append(list.get(i));
				}
				
			}
			return sStringBuilder.toString();
		}
		// A null list gives "", the same as an empty list.
		return "";
	}
	
	public static List<Long> stringConvertToList(String str){
		
		List<Long> list = new ArrayList<Long>();
		
		if(str!=null && !"".equals(str)){
			String[] artistids = str.split(",");
			for (int i=0;i<artistids.length;i++) {
				// Long.valueOf throws NumberFormatException on any non-numeric piece, including
				// one with a space such as " 7".
				list.add(Long.valueOf(artistids[i]));
			}
		}
		
		return list;
	}

}
