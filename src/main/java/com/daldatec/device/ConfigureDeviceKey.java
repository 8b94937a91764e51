/*
 * String keys under which callers store command arguments in a CommandCallback's input parameter
 * map, and under which CommandWorkAsyncTask reads them back. The value type each key must carry is
 * fixed by the cast applied where it is read.
 */
package com.daldatec.device;

public class ConfigureDeviceKey {
	public static final String DEVICE = "device";
	public static final String HOSTNAME = "hostname";
	public static final String LANGUAGE = "language";
	public static final String VERSION = "versioninfo";
	public static final String WIFIINFO = "wifiinfo";
	public static final String DOCKMATE = "dockmate";
	/**
	 * Read as an Integer; a null or -1 value selects the device call without an explicit timeout.
	 */
	public static final String TIMEOUT = "timeout";
	public static final String OTAADDRESS = "otaaddress";
	public static final String IPADDRESS = "ip";
	public static final String PORT = "port";
	public static final String URL = "url";
	public static final String LEDSTATUS = "ledstatus";
	public static final String POWER = "power";
	public static final String LOCATION = "location";
	public static final String TIME = "time";
	public static final String ALERTTOTAL = "alerttotal";
	public static final String BASS = "bass";
	public static final String TREBLE = "treble";
	public static final String TTS = "tts";
	public static final String CONFIGUREFLAG = "configurefalg";
	public static final String DEVICE_KEY_RECOMMEND = "keyrecommend";
}
