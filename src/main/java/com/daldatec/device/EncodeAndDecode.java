/*
 * Builds JSON command objects to send to a device and parses the device's JSON replies into model
 * objects. EncodeAndDecode hands out one shared JsonEncode and one shared JsonDecode, each created
 * lazily on first request. Most encoders put an "action" key naming the command, plus a nested
 * "deviceinfo", "positioninfo" or similar object carrying the settings. They catch JSON errors, so
 * a partly built object can still be returned. Decoders take the raw reply string. Depending on
 * the method, they return null, a default value or a sentinel object when the text is empty,
 * unparsable or missing a required key.
 */
package com.daldatec.device;

import android.text.TextUtils;

import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.ClientOTAInfo;
import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.CurrentWifiRate;
import com.daldatec.device.model.DevModel;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.UpdateInfo;
import com.daldatec.device.model.WifiConfigInfo;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EncodeAndDecode {
	/**
	 * Both singletons start null and are created on the first call to their getter. Neither nested
	 * class declares fields, so every caller shares the same stateless instance.
	 */
	private static JsonEncode jsonEncode = null;
	private static JsonDecode jsonDecode = null;

	/**
	 * Synchronized on the class so that two threads calling at once cannot both see null and
	 * create two instances. After the first call the method just returns the stored object.
	 */
	public static synchronized JsonEncode getJsonEncode() {
		if (jsonEncode == null) {
			jsonEncode = new JsonEncode();
		}
		return jsonEncode;

	}

	public static synchronized JsonDecode getJsonDecode() {
		if (jsonDecode == null) {
			jsonDecode = new JsonDecode();
		}
		return jsonDecode;
	}

	/**
	 * Each method builds fresh JSONObjects on every call. Nested objects are often put into the
	 * parent before they are filled. This works because the parent keeps a reference to the same
	 * JSONObject, so keys added afterwards still appear in the output.
	 */
	public static class JsonEncode {

		/**
		 * 将OTA地址信息转换为json对象
		 * 
		 * @param otaAddressInfo
		 * @return
		 */
		public JSONObject getOtaAddressJson(OTAAddressInfo otaAddressInfo) {
			// A null argument yields an empty object, not null. The keys match those getOTAAddress
			// reads, with the OTAFlag field added under "otaflag".
			JSONObject result = new JSONObject();
			if (otaAddressInfo != null) {
				try {
					result.put("retcode", otaAddressInfo.retcode);
					result.put("destversion", otaAddressInfo.destversion);
					result.put("hwversion", otaAddressInfo.hwversion);
					result.put("downloadurl", otaAddressInfo.downloadurl);
					result.put("filesize", otaAddressInfo.filesize);
					result.put("releasenotes", otaAddressInfo.releasenotes);
					result.put("otaflag", otaAddressInfo.OTAFlag);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		public JSONObject getClientOTAJson(ClientOTAInfo clientOtaInfo) {
			// Null input gives an empty object. The releasenotes field is written under
			// "release_notes", the same key getClientOTAInfo reads back.
			JSONObject result = new JSONObject();
			if (clientOtaInfo != null) {
				try {
					result.put("appname", clientOtaInfo.appname);
					result.put("apkname", clientOtaInfo.apkname);
					result.put("verName", clientOtaInfo.verName);
					result.put("verCode", clientOtaInfo.verCode);
					result.put("downloadUrl", clientOtaInfo.downloadUrl);
					result.put("release_notes", clientOtaInfo.releasenotes);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * 获取设备当前配置信息
		 * 
		 * @return 设备当前配置信息字符串
		 */
		public JSONObject getQueryConfigJson(String type) {

			// The caller's type string becomes the whole command; for example, "querydeviceinfo"
			// produces {"action":"querydeviceinfo"}.
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("action", type);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonObj;
		}

		/**
		 * 执行OTA
		 * 
		 * @param otaAddressInfo
		 * @return
		 */
		public JSONObject getSetUrlJson(OTAAddressInfo otaAddressInfo) {
			// If otaAddressInfo is null, the field access throws a NullPointerException that the
			// catch absorbs, leaving an object that holds only the "seturl" action. The download
			// URL is sent under "otaaddress", not "downloadurl".
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("action", "seturl");
				jsonObj.put("otaaddress", otaAddressInfo.downloadurl);
				jsonObj.put("filesize", otaAddressInfo.filesize);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonObj;
		}

		/**
		 * 设置底座名称
		 * 
		 * @param dockmateInfo
		 * @return 设置信息字符串
		 */
		public JSONObject getNameConfigureJsonParam(DockmateInfo dockmateInfo) {
			// If dockmateInfo is null, reading dockMateName throws after the first two puts. The
			// returned object then still has the "setconfig" action and an empty "deviceinfo".
			JSONObject nameConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				nameConfigObj.put("action", "setconfig");
				nameConfigObj.put("deviceinfo", deviceObj);
				deviceObj.put("devicename", dockmateInfo.dockMateName);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LogUtil.i("getNameConfigureJsonParam obj:" + nameConfigObj);

			return nameConfigObj;
		}

		public JSONObject getDeviceKeyRecommendJson(String keyrecommend) {
			// putOpt skips a null value, so a null keyrecommend sends an empty "deviceinfo".
			// getBaseDevConfigure reads the same "favrecommendflag" key back and substitutes
			// "000000" when it is empty.
			JSONObject nameConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				nameConfigObj.put("action", "changedeviceinfo");
				nameConfigObj.put("deviceinfo", deviceObj);
				deviceObj.putOpt("favrecommendflag", keyrecommend);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			LogUtil.d("getDeviceKeyRecommendJson obj:" + nameConfigObj);
			return nameConfigObj;
		}

		public JSONObject getDeviceCloseTimeParam() {
			JSONObject nameConfigObj = new JSONObject();
			try {
				nameConfigObj.put("action", "getpoweroffalarm");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nameConfigObj;
		}

		public JSONObject getDeviceCloseSetTimeParam(long longTime) {
			JSONObject nameConfigObj = new JSONObject();
			// The alarm time is sent as a long under "datetime", the same key
			// getReturnCloseTimeResult reads. "repeattype" is always sent as an empty string.
			JSONObject deviceObj = new JSONObject();
			try {
				nameConfigObj.put("action", "setpoweroffalarm");
				deviceObj.put("event", "poweroff");
				deviceObj.put("datetime", longTime);
				deviceObj.put("repeattype", "");
				nameConfigObj.put("setpoweroffalarm", deviceObj);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nameConfigObj;
		}

		public JSONObject getDeviceSetMacParam(String mac) {
			// Builds a single shell command line that the device runs through the "remotecmd"
			// action, writing the value into its softmac file.
			JSONObject nameConfigObj = new JSONObject();
			try {
				nameConfigObj.put("action", "remotecmd");
				StringBuilder sb = new StringBuilder();
				sb.append("echo").append(" ");
				// quote the value so the device shell treats it as plain text
				sb.append("'").append(String.valueOf(mac).replace("'", "'\\''")).append("'")
						.append(" ").append(">/mnt/ubi2/config/softmac");
				// Worked example: mac AA:BB becomes echo 'AA:BB' followed by the redirect. An
				// embedded quote, as in a'b, becomes 'a'\''b': the text closes the quote, adds an
				// escaped quote and reopens. A null mac is written as the text null because of
				// String.valueOf.
				nameConfigObj.put("remotecmdvalue", sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return nameConfigObj;
		}

		/**
		 * 配置设备指示灯
		 * 
		 * @param ledLight
		 *            true 开 false 关
		 * @return 设置信息字符串
		 */
		public JSONObject getLedLightConfigureJsonParam(boolean ledLight) {
			JSONObject ledConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				ledConfigObj.putOpt("action", "changedeviceinfo");
				ledConfigObj.putOpt("deviceinfo", deviceObj);
				// true becomes 1 and false becomes 0. getBaseDevConfigure reads this flag back and
				// treats a missing flag as on.
				deviceObj.putOpt("ledcontrolflag", ledLight == true ? 1 : 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ledConfigObj;
		}

		/**
		 * 配置设备闹钟
		 * 
		 * @param alertON
		 *            true 开 false 关
		 * @return 设置信息字符串
		 */
		public JSONObject getDeviceAlertJsonParam(boolean alertON) {
			JSONObject ledConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				ledConfigObj.putOpt("action", "changedeviceinfo");
				ledConfigObj.putOpt("deviceinfo", deviceObj);
				// Same 1/0 encoding. The decoder treats "alarmonoff" as on only when it parses to
				// 1.
				deviceObj.putOpt("alarmonoff", alertON == true ? 1 : 0);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return ledConfigObj;
		}

		/**
		 * 设备关机
		 * 
		 * @return 设置信息字符串
		 */
		public JSONObject getDevicePowerOffJson() {
			JSONObject powerOffConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				powerOffConfigObj.putOpt("action", "changedeviceinfo");
				powerOffConfigObj.putOpt("deviceinfo", deviceObj);
				// The state is sent as the string "0", not a number. getBaseDevConfigure parses
				// "devicestate" as text and maps only 1 to POWERON.
				deviceObj.putOpt("devicestate", String.valueOf(0));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return powerOffConfigObj;
		}

		public JSONObject getDeviceLocationJson(DeviceLocation deviceLocation) {
			// Unlike most encoders here, a null location returns null instead of an empty object.
			if (deviceLocation == null) {
				return null;
			}
			JSONObject deviceObjJson = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				deviceObjJson.putOpt("action", "changedeviceinfo");
				deviceObjJson.putOpt("positioninfo", deviceObj);
				// Empty or null fields are left out, so a location with all three fields empty
				// sends an empty "positioninfo".
				if (!TextUtils.isEmpty(deviceLocation.province)) {
					deviceObj.putOpt("province", deviceLocation.province);
				}

				if (!TextUtils.isEmpty(deviceLocation.city)) {
					deviceObj.putOpt("city", deviceLocation.city);
				}

				if (!TextUtils.isEmpty(deviceLocation.district)) {
					deviceObj.putOpt("district", deviceLocation.district);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deviceObjJson;
		}

		/**
		 * 设置设备bass 和 treble
		 * 
		 * @return 设置信息字符串
		 */
		public JSONObject getDeviceBassAndTrebleJson(int treble, int bass) {
			JSONObject deviceParams = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				deviceParams.putOpt("action", "changedeviceinfo");
				deviceParams.putOpt("deviceinfo", deviceObj);
				// Values are passed through as given; no range is enforced here. The decoder reads
				// both back with a default of 0.
				deviceObj.putOpt("devicetreble", treble);
				deviceObj.putOpt("devicebass", bass);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return deviceParams;
		}

		/**
		 * 设置设备tts(声音提示)
		 * 
		 * @param isTTSOpen
		 * @return 设置信息字符串
		 */
		public JSONObject getDeviceTTSJson(boolean isTTSOpen) {
			JSONObject ttsConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				ttsConfigObj.putOpt("action", "changedeviceinfo");
				ttsConfigObj.putOpt("deviceinfo", deviceObj);
				// Same 1/0 encoding. The decoder treats any ttsplayflag other than 0 as on.
				deviceObj.putOpt("ttsplayflag", isTTSOpen == true ? 1 : 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ttsConfigObj;
		}

		/**
		 * 获取Json区查询设备基本参数
		 */
		public JSONObject getQueryDeviceBaseJson() {
			JSONObject queryDeviceBaseObj = new JSONObject();
			try {
				queryDeviceBaseObj.put("action", "querydeviceinfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryDeviceBaseObj;
		}

		public JSONObject getQueryDeviceMusicListJson() {
			JSONObject queryDeviceMusicListObj = new JSONObject();
			try {
				queryDeviceMusicListObj.put("action", "getUdiskPlayList");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return queryDeviceMusicListObj;
		}

		// {"action":"easysetup","easysetupflag":"set"}
		public JSONObject getClearDeviceConfigureFalgJson() {
			JSONObject clearConfigureFlagObj = new JSONObject();
			try {
				// Uses the same "easysetup" action as getDeviceConfigureFalgJson; only the
				// "easysetupflag" value differs, "set" here versus "get" there.
				clearConfigureFlagObj.put("action", "easysetup");
				clearConfigureFlagObj.put("easysetupflag", "set");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clearConfigureFlagObj;
		}

		// {"action":"easysetup","easysetupflag":"get"}
		public JSONObject getDeviceConfigureFalgJson() {
			JSONObject clearConfigureFlagObj = new JSONObject();
			try {
				clearConfigureFlagObj.put("action", "easysetup");
				// getDeviceConfigureFlagResult reads the "easysetupflag" key of a reply and
				// returns true only for the value "new".
				clearConfigureFlagObj.put("easysetupflag", "get");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return clearConfigureFlagObj;
		}

		// {"action":"getssdpinfo"}
		public JSONObject getDeviceSSDPJson() {
			JSONObject getDeviceSSDPJsonObj = new JSONObject();
			try {
				getDeviceSSDPJsonObj.put("action", "getssdpinfo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getDeviceSSDPJsonObj;
		}

		public JSONObject getDeviceNameJson() {
			JSONObject getDeviceNameJsonObj = new JSONObject();
			try {
				getDeviceNameJsonObj.put("action", "getdevicename");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return getDeviceNameJsonObj;
		}

		// {"action":"changedeviceinfo","deviceinfo":{"devicestate":"1"}}
		public JSONObject getDevicePowerOnJson() {
			JSONObject powerOnConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			try {
				powerOnConfigObj.put("action", "changedeviceinfo");
				powerOnConfigObj.putOpt("deviceinfo", deviceObj);
				// Mirrors getDevicePowerOffJson with the string "1", which getBaseDevConfigure
				// maps to POWERON.
				deviceObj.putOpt("devicestate", String.valueOf(1));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return powerOnConfigObj;
		}

		/**
		 * 设置WiFi参数（client模式）及底座名称
		 * 
		 * @param dockmateInfo
		 * @param wifiConfigInfo
		 * @return 设置信息字符串
		 */
		public JSONObject getWifiConfigureJsonParam(DockmateInfo dockmateInfo,
				WifiConfigInfo wifiConfigInfo) {
			// The five objects form the tree action, deviceinfo{devicename}, networkinfo{wifimode,
			// clientinfo{ssid, password, encryption}, ipaddressinfo{type and addresses}}. wifimode
			// is always "client" here.
			JSONObject wifiConfigObj = new JSONObject();
			JSONObject deviceObj = new JSONObject();
			JSONObject wifiObj = new JSONObject();
			JSONObject wifiIpAddressObj = new JSONObject();
			JSONObject wifiInfoObj = new JSONObject();

			try {
				/*
				 * 设备名称设置部分
				 */
				wifiConfigObj.put("action", "setconfig");
				wifiConfigObj.put("deviceinfo", deviceObj);
				// Both arguments must be non-null. A null one throws inside the try, and the
				// object built up to that point is logged and returned.
				deviceObj.put("devicename", dockmateInfo.dockMateName);
				wifiConfigObj.put("networkinfo", wifiInfoObj);
				wifiInfoObj.put("wifimode", "client");
				wifiInfoObj.put("clientinfo", wifiObj);
				wifiObj.put("wifissid", wifiConfigInfo.mWifiName);
				wifiObj.put("wifipwd", wifiConfigInfo.mWifiPassword);
				wifiObj.put("encrypt_type", wifiConfigInfo.mEncryptType);
				wifiInfoObj.put("ipaddressinfo", wifiIpAddressObj);
				// The "type" text comes from the DHCPSwitch enum's toString, so its exact wording
				// depends on that enum.
				wifiIpAddressObj.put("type", wifiConfigInfo.mDHCPSwitch
						.toString());
				// Address fields are sent only for Static; for DHCP, ipaddressinfo holds only
				// "type". mDNS2 is never sent.
				if (wifiConfigInfo.mDHCPSwitch == WifiConfigInfo.DHCPSwitch.Static) {
					wifiIpAddressObj.put("ipaddress", wifiConfigInfo.mIPAddress);
					wifiIpAddressObj.put("subnetmask", wifiConfigInfo.mNetMask);
					wifiIpAddressObj.put("gateway", wifiConfigInfo.mGateway);
					wifiIpAddressObj
							.put("primarydns", wifiConfigInfo.mDNS1);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.i("getWifiConfigureJsonParam obj:" + wifiConfigObj);
			return wifiConfigObj;
		}

	}

	/**
	 * Each decoder takes the raw reply text. Failure handling differs per method: some return
	 * null, some a default value, some a sentinel object, so callers must check each method's own
	 * contract.
	 */
	public static class JsonDecode {

		/**
		 * 获取设备基本信息
		 * 
		 * @param ResponseStr
		 * @return
		 */
		public BaseDevInfo getBaseDevConfigure(String ResponseStr) {
			// Null or empty input returns null without any parsing.
			LogUtil.d("msg", "ResponseStr:" + ResponseStr);
			if (TextUtils.isEmpty(ResponseStr)) {
				return null;
			}
			BaseDevInfo baseDevInfo = null;
			try {
				JSONObject resultJsonObj = new JSONObject(ResponseStr);
				baseDevInfo = new BaseDevInfo();
				JSONObject deviceLocationJsonObj = resultJsonObj.optJSONObject("positioninfo");
				// Missing keys fall back through optInt and optString: bindstatus becomes 0 and
				// the string fields become empty.
				baseDevInfo.bindstatus = resultJsonObj.optInt("bindstatus");
				String binduserid = resultJsonObj.optString("binduserid");
				baseDevInfo.hardwarever = resultJsonObj.optString("hardwarever");
				baseDevInfo.softwarever = resultJsonObj.optString("softwarever");
				baseDevInfo.devicename = resultJsonObj.optString("devicename");
				baseDevInfo.serialnumber = resultJsonObj.optString("serialnumber");
				baseDevInfo.model = resultJsonObj.optString("model");
				baseDevInfo.mac = resultJsonObj.optString("macaddress");
				// A missing ledcontrolflag counts as on, so a device that omits it reports
				// ledstatus true; only an explicit value other than 1 turns it off.
				baseDevInfo.ledstatus = (resultJsonObj.optInt(
						"ledcontrolflag", 1) == 1) ? true : false;
				baseDevInfo.devicebass = resultJsonObj.optInt("devicebass", 0);
				baseDevInfo.devicetreble = resultJsonObj.optInt("devicetreble",
						0);
				// The default is the opposite of the LED flag: a missing ttsplayflag means off,
				// and any non-zero value, for example 2, means on.
				baseDevInfo.isTTSOpen = resultJsonObj.optInt("ttsplayflag", 0) == 0 ? false
						: true;

				String stateStr = resultJsonObj.optString("devicestate");
				String tipflag = resultJsonObj.optString("voicetipflag");
				String skipflag = resultJsonObj.optString("alarmskipflag");
				String alarmOnOff = resultJsonObj.optString("alarmonoff");
				// Integer.valueOf throws on non-numeric text such as "on". The outer catch handles
				// it, so the whole result becomes null rather than power just falling back to a
				// default. An empty or missing state gives POWEROFF.
				if (!TextUtils.isEmpty(stateStr)
						&& Integer.valueOf(stateStr) == 1) {
					baseDevInfo.power = POWER.POWERON;
				} else {
					baseDevInfo.power = POWER.POWEROFF;
				}

				// Parsed the same way as devicestate: "1" gives true, empty gives false, and
				// non-numeric text discards the whole result.
				if (!TextUtils.isEmpty(alarmOnOff)
						&& Integer.valueOf(alarmOnOff) == 1) {
					baseDevInfo.isalerton = true;
				} else {
					baseDevInfo.isalerton = false;
				}

				baseDevInfo.alarmskipflag = skipflag;
				baseDevInfo.voicetipflag = tipflag;
				// binduserid has its own inner try, so a non-numeric value such as "abc" gives -1
				// without losing the rest of the record. An empty value also gives -1.
				if (TextUtils.isEmpty(binduserid)) {
					baseDevInfo.binduserid = -1;
				} else {
					try {
						baseDevInfo.binduserid = Integer.valueOf(binduserid);
					} catch (Exception e) {
						baseDevInfo.binduserid = -1;
					}
				}

				// Without a positioninfo object, the deviceLoaction fields are left as BaseDevInfo
				// created them.
				if (deviceLocationJsonObj != null) {
					String province = deviceLocationJsonObj.optString(
							"province", "");
					String city = deviceLocationJsonObj.optString("city", "");
					String district = deviceLocationJsonObj.optString("district", "");
					baseDevInfo.deviceLoaction.province = province;
					baseDevInfo.deviceLoaction.city = city;
					baseDevInfo.deviceLoaction.district = district;
				}
				
				String keyRecommend = resultJsonObj.optString("favrecommendflag");
				// An empty or missing flag becomes the six-character default "000000".
				if(TextUtils.isEmpty(keyRecommend)) {
					baseDevInfo.keyRecommend = "000000";
				}else {
					baseDevInfo.keyRecommend = keyRecommend;
				}
			} catch (Exception e) {
				e.printStackTrace();
				baseDevInfo = null;
			}
			return baseDevInfo;
		}

		/**
		 * 解析Device参数
		 * 
		 * @param ResponseStr
		 *            device返回data
		 * @return device信息，解析失败时为null
		 */
		public ConfigureDeviceInfo getDevConfigure(DaldatecDevice oriDaldatecDevice,
				String ResponseStr) {
			LogUtil.d("msg", "ResponseStr:" + ResponseStr);
			// The result is null when parsing fails, including on null input or a null
			// oriDaldatecDevice.
			ConfigureDeviceInfo configureDeviceInfo = new ConfigureDeviceInfo();
			try {
				// getJSONObject throws if "deviceinfo" is missing, so a reply without it yields
				// null.
				JSONObject newObj = new JSONObject(ResponseStr);
				JSONObject deviceInfo = newObj.getJSONObject("deviceinfo");
				// Only an explicit "configured" value of false, in any case, selects the
				// unconfigured branch. A missing key reads as "" and goes to the configured
				// branch, which then requires the full network block.
				if (deviceInfo.optString("configured", "").equalsIgnoreCase(
						"false")) {
					configureDeviceInfo.mIsConfiged = false;
					// For an unconfigured device no network info is read. Wi-Fi settings default
					// to DHCP and AP mode, and the address and port come from the device passed
					// in.
					configureDeviceInfo.mWifiInfo.mDHCPSwitch = WifiConfigInfo.DHCPSwitch.DHCP; // 默认DHCP
					configureDeviceInfo.mWifiInfo.mWifiModel = DevModel.AP; // 默认AP模式
					configureDeviceInfo.mWifiInfo.mIPAddress = oriDaldatecDevice.mIpAddress;
					configureDeviceInfo.mWifiInfo.mPort = oriDaldatecDevice.mPort;
					configureDeviceInfo.mDockmateInfo.dockMateName = deviceInfo
							.optString("devicename");
					configureDeviceInfo.mVsersionInfo.mac = deviceInfo
							.optString("macaddress");
					configureDeviceInfo.mVsersionInfo.hardwareversionB = deviceInfo
							.optString("hardwarever");
					configureDeviceInfo.mVsersionInfo.softwareversion = deviceInfo
							.optString("softwarever");
					configureDeviceInfo.mVsersionInfo.serialnumber = deviceInfo
							.optString("serialnumber");
					configureDeviceInfo.mDaldatecDevice = oriDaldatecDevice;
					// This mutates the caller's DaldatecDevice, because mDaldatecDevice is the same
					// instance that was passed in. The MAC is stored without colons and in lower
					// case, so AA:BB:CC:DD:EE:FF becomes aabbccddeeff.
					configureDeviceInfo.mDaldatecDevice.mMacAddress = configureDeviceInfo.mVsersionInfo.mac
							.replace(":", "").toLowerCase();
					
				} else {
					// The configured branch reads the name, passwords and version strings with
					// optString, so missing ones become empty. The network keys below use
					// getJSONObject and getString, so any missing one aborts the parse and returns
					// null.
					configureDeviceInfo.mDockmateInfo.dockMateName = deviceInfo
							.optString("devicename");
					configureDeviceInfo.mDockmateInfo.dockmatePassword = deviceInfo
							.optString("devicepwd");
					configureDeviceInfo.mAirPlayInfo.airplayPassword = deviceInfo
							.optString("airplaypwd");
					configureDeviceInfo.mVsersionInfo.mac = deviceInfo
							.optString("macaddress");
					configureDeviceInfo.mVsersionInfo.hardwareversionB = deviceInfo
							.optString("hardwarever");
					configureDeviceInfo.mVsersionInfo.softwareversion = deviceInfo
							.optString("softwarever");
					configureDeviceInfo.mVsersionInfo.serialnumber = deviceInfo
							.optString("serialnumber");
					// networkinfo must contain all three of ipaddressinfo, apinfo and clientinfo,
					// even though only one of apinfo and clientinfo is then read.
					JSONObject networkInfo = newObj.getJSONObject("networkinfo");
					JSONObject ipAddressInfo = networkInfo
							.getJSONObject("ipaddressinfo");
					JSONObject apInfo = networkInfo.getJSONObject("apinfo");
					JSONObject clientInfo = networkInfo.getJSONObject("clientinfo");
					String wifiMode = networkInfo.getString("wifimode");
					// Only "ap", in any case, selects AP; any other mode, for example "bridge", is
					// treated as CLIENT.
					configureDeviceInfo.mWifiInfo.mWifiModel = wifiMode
							.equalsIgnoreCase("ap") ? DevModel.AP
							: DevModel.CLIENT;
					if (configureDeviceInfo.mWifiInfo.mWifiModel
							.toString().equalsIgnoreCase("AP")) {
						configureDeviceInfo.mWifiInfo.mWifiName = apInfo
								.getString("wifissid");
						configureDeviceInfo.mWifiInfo.mWifiPassword = apInfo
								.getString("wifipwd");
						configureDeviceInfo.mWifiInfo.mEncryptType = apInfo
								.getString("encrypt_type");

					} else {
						configureDeviceInfo.mWifiInfo.mWifiName = clientInfo
								.getString("wifissid");
						configureDeviceInfo.mWifiInfo.mWifiPassword = clientInfo
								.getString("wifipwd");
						configureDeviceInfo.mWifiInfo.mEncryptType = clientInfo
								.getString("encrypt_type");

					}
					// A blank type defaults to DHCP, "dhcp" in any case gives DHCP, and any other
					// text, for example "static", gives Static.
					String temp = ipAddressInfo.getString("type");
					if (temp.trim().length() == 0) {
						configureDeviceInfo.mWifiInfo.mDHCPSwitch = WifiConfigInfo.DHCPSwitch.DHCP; // 默认DHCP
					} else {
						configureDeviceInfo.mWifiInfo.mDHCPSwitch = temp
								.equalsIgnoreCase("dhcp") ? WifiConfigInfo.DHCPSwitch.DHCP
								: WifiConfigInfo.DHCPSwitch.Static;
					}
					configureDeviceInfo.mWifiInfo.mDNS1 = ipAddressInfo
							.getString("primarydns");
					// seconddns is required here as well, although getWifiConfigureJsonParam never
					// sends it.
					configureDeviceInfo.mWifiInfo.mDNS2 = ipAddressInfo
							.getString("seconddns");
					configureDeviceInfo.mWifiInfo.mGateway = ipAddressInfo
							.getString("gateway");
					configureDeviceInfo.mWifiInfo.mNetMask = ipAddressInfo
							.getString("subnetmask");
					// Only the IP address is copied from the passed-in device in this branch;
					// mPort is set only in the unconfigured branch.
					configureDeviceInfo.mWifiInfo.mIPAddress = oriDaldatecDevice.mIpAddress;
					configureDeviceInfo.mDaldatecDevice = oriDaldatecDevice;
					// As in the other branch, this writes the lower-cased, colon-free MAC into the
					// caller's device object.
					configureDeviceInfo.mDaldatecDevice.mMacAddress = configureDeviceInfo.mVsersionInfo.mac
							.replace(":", "").toLowerCase();
					configureDeviceInfo.mIsConfiged = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				configureDeviceInfo = null;
			}
			return configureDeviceInfo;
		}

		public ArrayList<ApInfp> getScanfWiFiResult(String ResponseStr) {
			// An empty aplist returns an empty list. Any parse error returns null and discards the
			// entries already collected.
			ArrayList<ApInfp> mApInfpsVector = new ArrayList<ApInfp>();
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				JSONArray apList = newObj.getJSONArray("aplist");
				int length = apList.length();
				for (int i = 0; i < length; i++) {
					ApInfp mApInfp = new ApInfp();
					JSONObject apObj = apList.getJSONObject(i);
					mApInfp.SSID = apObj.getString("ssid");
					// Entries whose SSID is blank after trimming, for example "   ", are dropped
					// without reading their other fields. Kept entries must have encrypt_type, or
					// the whole parse fails.
					if (!mApInfp.SSID.toString().trim().equals("")) {
						mApInfp.capabilities = apObj
								.getString("encrypt_type");
						// A missing signal_level becomes "0" instead of failing the parse.
						if (apObj.has("signal_level")) {
							mApInfp.level = apObj.getString("signal_level");
						} else {
							mApInfp.level = "0";
						}
						mApInfpsVector.add(mApInfp);
					}
				}
				return mApInfpsVector;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		public boolean getDeviceConfigureFlagResult(String ResponseStr) {
			LogUtil.d("msg", "ResponseStr:" + ResponseStr);
			// Returns false on a parse failure, a missing flag and any value other than exactly
			// "new"; the match is case-sensitive, so "NEW" gives false.
			boolean currentDeviceState = false;
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				String str = newObj.optString("easysetupflag");
				if ("new".equals(str)) {
					currentDeviceState = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return currentDeviceState;
		}

		public String getDeviceNameResult(String ResponseStr) {
			// Null or empty input and a parse failure both return null. Valid JSON without
			// devicename returns "", so callers can tell the two cases apart.
			String deviceName = null;
			if (TextUtils.isEmpty(ResponseStr)) {
				return deviceName;
			}
			LogUtil.d("msg", "ResponseStr:" + ResponseStr);
			try {
				JSONObject resultObject = new JSONObject(ResponseStr);
				deviceName = resultObject.optString("devicename", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return deviceName;
		}

		/**
		 * 解析设备返回结果
		 * 
		 * @param ResponseStr
		 * @return true为Success;False为Error
		 */
		public boolean getReturnResult(String ResponseStr) {
			LogUtil.e("re:" + ResponseStr);
			// Returns false when the text does not parse or lacks returncode. Returns true only
			// when returncode equals "success" ignoring case, for example "SUCCESS".
			boolean isSuccess = false;
			String resultStr = "";
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				resultStr = newObj.getString("returncode");
			} catch (Exception e) {
				e.printStackTrace();
				return isSuccess;
			}
			LogUtil.i("set result:" + resultStr);
			isSuccess = "success".equalsIgnoreCase(resultStr) ? true : false;
			return isSuccess;
		}

		public long getReturnCloseTimeResult(String ResponseStr) {
			LogUtil.e("re:" + ResponseStr);
			// 0 is returned on a parse failure and on a missing datetime, so neither can be told
			// apart from a reply whose time really is 0.
			long time = 0;
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				time = newObj.optLong("datetime");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return time;
		}

		/**
		 * 获取OTA升级中返回结果信息
		 * 
		 * @param ResponseStr
		 *            OTA升级中device返回data
		 * @return 升级过程状态信息
		 */
		public UpdateInfo getOTAUpdateStatus(String ResponseStr) {
			LogUtil.i("msg", "res:" + ResponseStr);
			// Blank input and a parse failure produce the same sentinel: status and error code -1,
			// empty strings and timeOutFlag true.
			UpdateInfo updateInfo = new UpdateInfo();
			if (null == ResponseStr || ResponseStr.trim().equals("")) {
				updateInfo.OTAStatus = -1;
				updateInfo.OTADownloadFileName = "";
				updateInfo.OTADownloadProgress = "";
				updateInfo.OTAErrorCode = -1;
				updateInfo.timeOutFlag = true;
				return updateInfo;
			}
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				// status and errinfo default to -1 when absent, but downfilename and downprogress
				// are required. If either is missing, the catch resets every field, including a
				// status already read.
				updateInfo.OTAStatus = newObj.optInt("status", -1);
				updateInfo.OTADownloadFileName = newObj.getString("downfilename");
				updateInfo.OTADownloadProgress = newObj
						.getString("downprogress");
				updateInfo.OTAErrorCode = newObj.optInt("errinfo", -1);
			} catch (Exception e) {
				e.printStackTrace();
				updateInfo.OTAStatus = -1;
				updateInfo.OTADownloadFileName = "";
				updateInfo.OTADownloadProgress = "";
				updateInfo.OTAErrorCode = -1;
				updateInfo.timeOutFlag = true;
			}
			return updateInfo;
		}

		/**
		 * 获取外网OTA地址
		 * 
		 * @param ResponseStr
		 * @return OTA升级信息
		 */
		public OTAAddressInfo getOTAAddress(String ResponseStr) {
			// There are three outcomes. Null input, "timeout" or bad JSON gives null. The
			// not-found replies give an object with OTAFlag "false" and no other fields set.
			// Anything else gives a fully filled object with OTAFlag "true".
			OTAAddressInfo otaAddressInfo = null;
			if (null == ResponseStr || ResponseStr.trim().equals("timeout")) {
				otaAddressInfo = null;
			} else if (ResponseStr.trim().equals("filenotexist")
					|| ResponseStr.trim().equals("\"filenotexist\"")
					|| ResponseStr.length() == 0) {
				// Both the bare and the JSON-quoted "filenotexist" match. The length check uses
				// the untrimmed string, so a reply of only spaces is not treated as not-found; it
				// falls through to JSON parsing, fails and yields null.
				otaAddressInfo = new OTAAddressInfo();
				otaAddressInfo.OTAFlag = "false";
			} else {
				try {
					otaAddressInfo = new OTAAddressInfo();
					JSONObject newObj = new JSONObject(ResponseStr);
					// All six keys are required; a missing one makes the result null instead of a
					// partly filled object.
					otaAddressInfo.retcode = newObj.getString("retcode");
					otaAddressInfo.destversion = newObj
							.getString("destversion");
					otaAddressInfo.hwversion = newObj.getString("hwversion");
					otaAddressInfo.downloadurl = newObj
							.getString("downloadurl");
					otaAddressInfo.filesize = newObj.getString("filesize");
					otaAddressInfo.releasenotes = newObj
							.getString("releasenotes");
					otaAddressInfo.OTAFlag = "true";
				} catch (Exception e) {
					otaAddressInfo = null;
					e.printStackTrace();
				}
			}
			return otaAddressInfo;
		}

		/**
		 * 获取当前无线的速率和信号强度
		 * 
		 * @param ResponseStr
		 * @return
		 */
		public CurrentWifiRate getCurrentWifiRate(String ResponseStr) {
			// Both rssi and rate inside wifiinfo are required and are stored as strings. Any
			// missing key or bad JSON gives null.
			CurrentWifiRate currentWifiRate = new CurrentWifiRate();
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				JSONObject wifiInfoObj = newObj.getJSONObject("wifiinfo");
				currentWifiRate.rssi = wifiInfoObj.getString("rssi");
				currentWifiRate.rate = wifiInfoObj.getString("rate");

			} catch (Exception e) {
				e.printStackTrace();
				currentWifiRate = null;
			}
			return currentWifiRate;
		}

		public ClientOTAInfo getClientOTAInfo(String ResponseStr) {
			// All six keys are required. On any failure the method returns null rather than a
			// partial object, and release_notes is stored in the releasenotes field.
			ClientOTAInfo otaInfo = new ClientOTAInfo();
			try {
				JSONObject newObj = new JSONObject(ResponseStr);
				otaInfo.appname = newObj.getString("appname");
				otaInfo.apkname = newObj.getString("apkname");
				otaInfo.verName = newObj.getString("verName");
				otaInfo.verCode = newObj.getString("verCode");
				otaInfo.downloadUrl = newObj.getString("downloadUrl");
				otaInfo.releasenotes = newObj.getString("release_notes");
			} catch (Exception e) {
				otaInfo = null;
				e.printStackTrace();
			}
			return otaInfo;
		}
	}

}
