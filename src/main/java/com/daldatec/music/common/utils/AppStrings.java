/*
 * Looks up string resources by name and maps a resource id back to its short name. The context
 * from the name lookup is kept in a static field, so get(Context, String) must have run before
 * get(int).
 */
package com.daldatec.music.common.utils;

import android.content.Context;
import android.content.res.Resources;

import com.daldatec.util.LogUtil;

/**
 * 获取字符串工具类
 */
public class AppStrings {
	private static Context mContext;
	public static String get(Context context,String strName){
		String str;
		try{
			mContext = context;
			int id = mContext.getResources().getIdentifier(strName, "string", mContext.getPackageName());
			// An unknown name gives null, and an exception gives an empty string.
			str = id != 0 ? mContext.getString(id) : null;
		}catch(Exception e){
			LogUtil.e(strName);
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	public static String get(int resID){
		String str;
		try {
			String resName = mContext.getResources().getResourceName(resID);
			// A full name such as "pkg:string/app_name" yields "app_name"; a missing id yields an
			// empty string.
			str = resName.substring(resName.lastIndexOf("/") + 1);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
}
