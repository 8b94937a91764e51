package com.daldatec.device;

import android.text.TextUtils;
import android.util.Log;

import com.daldatec.device.model.ApInfp;
import com.daldatec.device.model.BaseDevInfo;
import com.daldatec.device.model.ClientOTAInfo;
import com.daldatec.device.model.ConfigureDeviceInfo;
import com.daldatec.device.model.CurrentWifiRate;
import com.daldatec.device.model.DeviceLocation;
import com.daldatec.device.model.DockmateInfo;
import com.daldatec.device.model.Language;
import com.daldatec.device.model.OTAAddressInfo;
import com.daldatec.device.model.POWER;
import com.daldatec.device.model.DaldatecDevice;
import com.daldatec.device.model.UpdateInfo;
import com.daldatec.device.model.VersionInfo;
import com.daldatec.device.model.WifiConfigInfo;
import com.daldatec.http.HttpUtils;
import com.daldatec.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class ConfigureFunction {

	private static String URL_HTTP_HEAD = "http://";
	private static String URL_HTTPS_HEAD = "https://";
	/**
	 * Path appended after ip:port for all configuration commands; only the OTA status query and
	 * the OTA URL push use the otaupgrade path below instead.
	 */
	private static String URL_CONFIG_LOCALPART = "/api/v10/configure.action";
	private static String URL_OTAUPDATE_LOCALPART = "/api/v10/otaupgrade.action";

	public static OTAAddressInfo getOTAAddress(String otaServer,
			VersionInfo versionInfo, Language language, DaldatecDevice device) {

		// the model is the software version up to its last underscore
		int index = versionInfo.softwareversion.lastIndexOf("_");
		// Worked example: a softwareversion of "ABC_DEF_12" has its last underscore at index 7, so
		// model becomes "ABC_DEF"; with no underscore the whole string is used as the model.
		String model;
		if (index >= 0) {
			model = versionInfo.softwareversion.substring(0, index);
		} else {
			model = versionInfo.softwareversion;
		}
		String swver = versionInfo.softwareversion;
		String hwver = versionInfo.hardwareversionB;
		// The hostname check runs after versionInfo has already been read, so a null versionInfo
		// fails before this argument check is reached.
		if (TextUtils.isEmpty(otaServer))
			throw new IllegalArgumentException("Http Hostname can not empty..");

		StringBuilder stringBuilder = new StringBuilder();
		if (otaServer.startsWith(URL_HTTP_HEAD)
				|| otaServer.startsWith(URL_HTTPS_HEAD)) {
			stringBuilder.append(otaServer);
		} else {
			stringBuilder.append(URL_HTTP_HEAD).append(otaServer);
		}
		// Concatenating the StringBuilder calls its toString, giving the full GET URL with
		// software version, hardware version, derived model, language enum name and the device MAC
		// as query parameters.
		String reqUrl = stringBuilder
				+ "/dongting/Api/Device/updateOta?swver=" + swver + "&hwver="
				+ hwver + "&model=" + model + "&lang=" + language.toString()
				+ "&mac=" + device.getMacAddress();

		String ver = HttpUtils.requestByGet(reqUrl);
		LogUtil.d("response ota", "Get Ota Address Response:" + ver);
		// The raw GET reply is logged before decoding so the server's answer can be inspected when
		// decoding yields nothing useful.
		return EncodeAndDecode.getJsonDecode().getOTAAddress(ver);

	}

	/**
	 * Sends the "query" command to the device and lets the decoder fill a ConfigureDeviceInfo,
	 * with the device object passed along to the decoder together with the reply.
	 */
	public static ConfigureDeviceInfo getDetailFromDevice(DaldatecDevice device) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"query");
		String url = URL_HTTP_HEAD + device.getIpAddress() + ":"
				+ device.getPort() + URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		ConfigureDeviceInfo deviceinfo = EncodeAndDecode.getJsonDecode()
				.getDevConfigure(device, jsonResult);
		return deviceinfo;
	}

	/**
	 * Same as the one-argument overload except the timeout value is handed straight to
	 * HttpUtils.requestByPost; its unit is whatever that method expects.
	 */
	public static ConfigureDeviceInfo getDetailFromDevice(DaldatecDevice device,
			int tiemout) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"query");
		String url = URL_HTTP_HEAD + device.getIpAddress() + ":"
				+ device.getPort() + URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url,
				jsonObject.toString(), tiemout);
		ConfigureDeviceInfo deviceinfo = EncodeAndDecode.getJsonDecode()
				.getDevConfigure(device, jsonResult);
		return deviceinfo;
	}

	public static Language getLanguageInfo() {
		// Maps the default locale's language code: "zh" gives CHS, "sv" gives SVE, and any other
		// code, including an empty one, falls back to ENU; the comparison ignores case.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("")) {
			return Language.ENU;
		} else {
			if (language.equalsIgnoreCase("zh")) {
				return Language.CHS;
			} else if (language.equalsIgnoreCase("sv")) {
				return Language.SVE;
			} else {
				return Language.ENU;
			}
		}
	}

	/**
	 * The request body combines the dockmate info and Wi-Fi settings in one call, and success is
	 * whatever boolean the decoder reads from the reply.
	 */
	public static boolean setConfigToDevice(DaldatecDevice device,
			DockmateInfo dockmateinfo, WifiConfigInfo configInfo) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getWifiConfigureJsonParam(dockmateinfo, configInfo);
		String url = URL_HTTP_HEAD + device.getIpAddress() + ":"
				+ device.getPort() + URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);

	}

	public static boolean setDeviceName(DaldatecDevice device, DockmateInfo info) {
		return setDeviceName(device.mIpAddress, device.mPort, info);
	}

	/**
	 * Only the name-related part of the dockmate info goes into the request, as chosen by the
	 * encoder's name-configure builder.
	 */
	public static boolean setDeviceName(String ipAddress, String port,
			DockmateInfo dockmateinfo) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getNameConfigureJsonParam(dockmateinfo);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);

	}

	public static boolean setResetToDevice(DaldatecDevice device) {
		return setResetToDevice(device.getIpAddress(), device.getPort());
	}

	/**
	 * Sends the "resetdefault" command; the returned boolean reports only what the device replied,
	 * as read by getReturnResult.
	 */
	public static boolean setResetToDevice(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"resetdefault");
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	public static boolean setReconfigurationToDevice(DaldatecDevice device) {

		// A null device returns false without any network call, unlike the other DaldatecDevice
		// overloads, which dereference the device at once and throw a NullPointerException.
		if (null == device) {
			return false;
		} else {
			return setReconfigurationToDevice(device.getIpAddress(),
					device.getPort());
		}

	}

	/**
	 * Sends the "setwifimode" command to the device's configure endpoint.
	 */
	public static boolean setReconfigurationToDevice(String ipAddress,
			String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"setwifimode");
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	public static List<ApInfp> getApListFromDevice(DaldatecDevice device) {
		return getApListFromDevice(device.getIpAddress(), device.getPort());
	}

	/**
	 * Asks the device to run a "wifiscan" and returns the access point list built by the decoder.
	 */
	public static List<ApInfp> getApListFromDevice(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"wifiscan");
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		List<ApInfp> apList = new ArrayList<ApInfp>();

		// The returned list is the decoder's own result, so its emptiness or nullness on a bad
		// reply depends on getScanfWiFiResult.
		return EncodeAndDecode.getJsonDecode().getScanfWiFiResult(jsonResult);

	}

	public static UpdateInfo getOTAUpdateStatusFromDevice(DaldatecDevice device) {
		return getOTAUpdateStatusFromDevice(device.getIpAddress(),
				device.getPort());
	}

	/**
	 * Sends "querystatus" to the OTA endpoint rather than the configure endpoint and decodes the
	 * reply into an UpdateInfo.
	 */
	public static UpdateInfo getOTAUpdateStatusFromDevice(String ipAddress,
			String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"querystatus");
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_OTAUPDATE_LOCALPART;

		LogUtil.d("getOTAUpdateStatusToDevice Url:" + url);
		String ver = HttpUtils.requestByPost(url, jsonObject.toString());

		UpdateInfo updateInfo = EncodeAndDecode.getJsonDecode()
				.getOTAUpdateStatus(ver);

		return updateInfo;

	}

	public static boolean setOTAUrlToDevice(DaldatecDevice device,
			OTAAddressInfo addressInfo) {
		return setOTAUrlToDevice(device.getIpAddress(), device.getPort(),
				addressInfo);
	}

	/**
	 * Takes an OTAAddressInfo, the same type getOTAAddress returns, lets the encoder turn it into
	 * a set-URL request, logs that request and posts it to the OTA endpoint.
	 */
	public static boolean setOTAUrlToDevice(String ip, String port,
			OTAAddressInfo addressInfo) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getSetUrlJson(addressInfo);
		LogUtil.d("setOTAUrlToDevice:" + jsonObject);
		String url = URL_HTTP_HEAD + ip + ":" + port
				+ URL_OTAUPDATE_LOCALPART;

		String ver = HttpUtils.requestByPost(url, jsonObject.toString());

		boolean booRet = EncodeAndDecode.getJsonDecode().getReturnResult(ver);

		return booRet;

	}

	public static CurrentWifiRate getCuttentWifiRateFromDevice(
			DaldatecDevice device) {
		return getCuttentWifiRateFromDevice(device.getIpAddress(),
				device.getPort());
	}

	/**
	 * Sends "getwifiinfo" and decodes the current Wi-Fi rate from the reply.
	 */
	public static CurrentWifiRate getCuttentWifiRateFromDevice(String ipAddress,
			String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryConfigJson(
				"getwifiinfo");
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		CurrentWifiRate currentWifiInfo = EncodeAndDecode.getJsonDecode()
				.getCurrentWifiRate(jsonResult);

		return currentWifiInfo;
	}

	/**
	 * 获取服务器的ota信息
	 * 
	 * **/
	public static ClientOTAInfo getClientOTAInfo(String url) {

		// The URL is used exactly as passed, with no scheme added, unlike getOTAAddress; the raw
		// response is logged at error level before decoding.
		String jsonResult = HttpUtils.requestByGet(url);
		Log.e("ClientOTAInfo", "response:" + jsonResult);
		return EncodeAndDecode.getJsonDecode().getClientOTAInfo(
				jsonResult);
	}

	/**
	 * 获取设备基本的信息
	 * 
	 * **/
	public static BaseDevInfo getDeviceBaseInfo(DaldatecDevice device) {
		return getDeviceBaseInfo(device.mIpAddress, device.mPort);
	}

	/**
	 * Uses a dedicated base-info request body rather than the generic query-command builder, then
	 * decodes the reply into a BaseDevInfo without passing the device object.
	 */
	public static BaseDevInfo getDeviceBaseInfo(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode().getQueryDeviceBaseJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		BaseDevInfo info = EncodeAndDecode.getJsonDecode()
				.getBaseDevConfigure(jsonResult);
		return info;
	}

	public static String getDeviceMusicList(DaldatecDevice device) {
		return getDeviceMusicList(device.mIpAddress, device.mPort);
	}

	/**
	 * The reply is returned as the raw JSON string without decoding, so callers must parse the
	 * music list themselves.
	 */
	public static String getDeviceMusicList(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getQueryDeviceMusicListJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return jsonResult;
	}

	/**
	 * 设置设备上的灯
	 * 
	 * @param device
	 * @param islight
	 * @return
	 */

	public static boolean setDeviceLedLight(DaldatecDevice device, boolean islight) {
		return setDeviceLedLight(device.mIpAddress, device.mPort, islight);
	}

	/**
	 * Builds the URL from the device fields directly and has no string-based overload.
	 */
	public static boolean setDevicePower(DaldatecDevice device, POWER setPower) {
		String url = URL_HTTP_HEAD + device.mIpAddress + ":" + device.mPort
				+ URL_CONFIG_LOCALPART;
		JSONObject jsonObject = null;
		// Only POWEROFF selects the power-off body; every other value, including null, sends the
		// power-on body.
		if (setPower == POWER.POWEROFF) {
			jsonObject = EncodeAndDecode.getJsonEncode()
					.getDevicePowerOffJson();
		} else {
			jsonObject = EncodeAndDecode.getJsonEncode().getDevicePowerOnJson();
		}
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * The flag is passed to the encoder, which decides how on and off are represented in the
	 * request.
	 */
	public static boolean setDeviceLedLight(String ipAddress, String port,
			boolean islight) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getLedLightConfigureJsonParam(islight);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);

	}

	/**
	 * 设置提醒
	 * 
	 * **/
	public static boolean setDeviceAlertOn(DaldatecDevice device, boolean isalerton) {
		return setDeviceAlertOn(device.mIpAddress, device.mPort, isalerton);
	}

	/**
	 * Sends the alert on or off setting and reports the decoded success flag.
	 */
	public static boolean setDeviceAlertOn(String ipAddress, String port,
			boolean isalerton) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceAlertJsonParam(isalerton);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 设置位置信息<br>
	 * 
	 * **/
	public static boolean setDeviceLocation(DaldatecDevice device,
			DeviceLocation deviceLocal) {
		return setDeviceLocation(device.mIpAddress, device.mPort, deviceLocal);
	}

	/**
	 * The DeviceLocation is turned into the request body by the encoder; the reply is reduced to a
	 * boolean.
	 */
	public static boolean setDeviceLocation(String ipAddress, String port,
			DeviceLocation deviceLocal) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceLocationJson(deviceLocal);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;

		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 均衡 <br>
	 * Treble 高音 Bass 低音
	 * 
	 * **/
	public static boolean setDeviceBass(DaldatecDevice device, int Treble, int Bass) {
		return setDeviceBass(device.mIpAddress, device.mPort, Treble, Bass);
	}

	/**
	 * Treble and Bass go into one request, so both values are sent together even when only one
	 * changes.
	 */
	public static boolean setDeviceBass(String ipAddress, String port,
			int Treble, int Bass) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceBassAndTrebleJson(Treble, Bass);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 设置tts<br>
	 * 
	 * **/

	public static boolean setDeviceTTS(DaldatecDevice device, boolean isTTSOpen) {
		return setDeviceTTS(device.mIpAddress, device.mPort, isTTSOpen);
	}

	/**
	 * Switches the device's TTS on or off according to isTTSOpen and returns the decoded success
	 * flag.
	 */
	public static boolean setDeviceTTS(String ipAddress, String port,
			boolean isTTSOpen) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceTTSJson(isTTSOpen);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 清除配置成功标志<br>
	 * 
	 * **/

	public static boolean setDeviceConfigureFalg(DaldatecDevice device) {
		return setDeviceConfigureFalg(device.mIpAddress, device.mPort);
	}

	/**
	 * Sends the request that clears the configure flag; the matching read is
	 * getDeviceConfigureFalg below.
	 */
	public static boolean setDeviceConfigureFalg(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getClearDeviceConfigureFalgJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 获取设置配置成功标志
	 * 
	 * **/

	public static boolean getDeviceConfigureFalg(DaldatecDevice device) {
		return getDeviceConfigureFalg(device.mIpAddress, device.mPort);
	}

	/**
	 * Unlike the setters, the reply is read with getDeviceConfigureFlagResult, so the boolean is
	 * the flag's value, not just whether the call succeeded.
	 */
	public static boolean getDeviceConfigureFalg(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceConfigureFalgJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getDeviceConfigureFlagResult(
				jsonResult);
	}

	/**
	 * 获取device ssdp信息
	 * 
	 * **/
	public static String getDeviceSSDPinformation(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceSSDPJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return jsonResult;
	}

	/***
	 * 获取设备名称信息
	 * 
	 * **/

	public static String getDeviceName(String ipAddress, String port,
			int timeOut) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceNameJson();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString(),
				timeOut);

		return EncodeAndDecode.getJsonDecode().getDeviceNameResult(jsonResult);
	}

	/**
	 * 设置device key
	 * 
	 * **/
	public static boolean setDeviceKeyRecommend(DaldatecDevice device,
			String keyrecom) {
		return setDeviceKeyRecommend(device.mIpAddress, device.mPort, keyrecom);
	}

	/**
	 * The key-recommendation string is given to the encoder unchanged.
	 */
	public static boolean setDeviceKeyRecommend(String ipAddress, String port,
			String keyrecom) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceKeyRecommendJson(keyrecom);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 获取关机倒计时时间
	 * 
	 * **/

	public static long getDeviceCloseTime(DaldatecDevice device) {
		return getDeviceCloseTime(device.mIpAddress, device.mPort);
	}

	/**
	 * The decoder's getReturnCloseTimeResult turns the reply into a long, so the value's unit and
	 * its value on a bad reply are set by that method.
	 */
	public static long getDeviceCloseTime(String ipAddress, String port) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceCloseTimeParam();
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnCloseTimeResult(
				jsonResult);
	}

	/**
	 * 设置关机倒计时器上的时间
	 * 
	 * **/

	public static boolean setDeviceCloseTime(DaldatecDevice device,
			long closeTime) {

		return setDeviceCloseTime(device.mIpAddress, device.mPort,
				closeTime);
	}

	/**
	 * The close time is passed to the encoder as a long, matching the type getDeviceCloseTime
	 * returns.
	 */
	public static boolean setDeviceCloseTime(String ipAddress, String port,
			long closeTime) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceCloseSetTimeParam(closeTime);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());

		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

	/**
	 * 设置MAC地址
	 * 
	 * **/

	public static boolean setDeviceTargetMac(DaldatecDevice device, String targetMac) {
		return setDeviceTargetMac(device.mIpAddress, device.mPort, targetMac);
	}

	/**
	 * The target MAC string is handed to the encoder unchanged, without any format check here.
	 */
	public static boolean setDeviceTargetMac(String ipAddress, String port,
			String targetMac) {
		JSONObject jsonObject = EncodeAndDecode.getJsonEncode()
				.getDeviceSetMacParam(targetMac);
		String url = URL_HTTP_HEAD + ipAddress + ":" + port
				+ URL_CONFIG_LOCALPART;
		String jsonResult = HttpUtils.requestByPost(url, jsonObject.toString());
		return EncodeAndDecode.getJsonDecode().getReturnResult(jsonResult);
	}

}
