/*
 * Classifies a scanned Wi-Fi network's security from the capabilities text of an Android
 * ScanResult. The constructor runs parser once. Parser records each known keyword it finds as a
 * bit flag, then reduces the flags by priority to an encryption type, a subtype and cipher labels
 * that the getters return. Only the encryption type can change after construction, through
 * setEncryType.
 */
package com.daldatec.util;

import android.net.wifi.ScanResult;
import android.text.TextUtils;

public class WiFiAuthParser {
	public static final int INONE = 0x0;
	// 维护多种加密方式的数值方式
	public static final int IWEP = 0x01;
	public static final int IWPA = 0x02;
	public static final int IWPA2 = 0x04;
	public static final int IEAP = 0x08;
	// 维护多种加密方式的字符串方式
	public static final String STR_WEP = "WEP";
	public static final String STR_WPA = "WPA-PSK";
	public static final String STR_WPA2 = "WPA2-PSK";
	public static final String STR_EAP = "EAP";
	public static final String STR_CCMP = "CCMP";
	public static final String STR_TKIP = "TKIP";

	// 维护加密算法类型和密钥类型的数值方式
	public static final int ICCMP = 0x01;
	public static final int ITKIP = 0x02;

	private String mEncryType = null;
	private String mEncrySubType = null;
	private String mGroupCipher = null;
	private String mPairwiseCiphers = null;
	/**
	 * Set only by the constructor and read only by parser.
	 */
	ScanResult mScanResult;

	public WiFiAuthParser(ScanResult result) {
		mScanResult = result;
		parser();
	}

	public String getEncryType() {
		return mEncryType;
	}

	public void setEncryType(String encryType) {
		mEncryType = encryType;
	}

	public String getEncrySubType() {
		return mEncrySubType;
	}

	public String getGroupCihper() {
		return mGroupCipher;
	}

	public String getPairwiseCiphers() {
		return mPairwiseCiphers;
	}

	/**
	 * A null result leaves every field null. An empty capabilities string gives "NONE" and leaves
	 * the subtype and ciphers null.
	 */
	private void parser() {
		if (mScanResult == null) {
			return;
		}
		int authType = 0;
		int cipherType = 0;
		String capabilities = mScanResult.capabilities;
		if (!TextUtils.isEmpty(capabilities)) {
			// "WPA-PSK" is not a substring of "WPA2-PSK", so a WPA2-only network does not set
			// IWPA. For example, "[WPA-PSK-TKIP][WPA2-PSK-CCMP]" gives authType 0x06 and
			// cipherType 0x03, which yields "WPA", "WPA WPA2" and "TKIP CCMP".
			if (capabilities.contains(STR_WPA)) {
				authType = authType | IWPA;

			}
			if (capabilities.contains(STR_WPA2)) {
				authType = authType | IWPA2;
			}
			if (capabilities.contains(STR_WEP)) {
				authType = authType | IWEP;
			}
			if (capabilities.contains(STR_EAP)) {
				authType = authType | IEAP;
			}
			// 判断其密钥类型
			if (capabilities.contains(STR_CCMP)) {
				cipherType = cipherType | ICCMP;
			}
			if (capabilities.contains(STR_TKIP)) {
				cipherType = cipherType | ITKIP;
			}
		}
		// 通过判断结构加密类型来判断所采用的加密方式
		if ((authType & IWPA) == IWPA && IWPA2 == (authType & IWPA2)) {
			mEncryType = "WPA";
			mEncrySubType = "WPA WPA2";

		} else if ((authType & IWPA) == IWPA) {
			mEncryType = "WPA";
			mEncrySubType = "WPA";
		} else if ((authType & IWPA2) == IWPA2) {
			mEncryType = "WPA";
			mEncrySubType = "WPA2";
		} else if ((authType & IWEP) == IWEP) {
			mEncryType = "WEP";
		} else if ((authType & IEAP) == IEAP) {
			mEncryType = "EAP";
		} else {
			mEncryType = "NONE";
		}
		// Group and pairwise ciphers always get the same label. If neither TKIP nor CCMP appeared,
		// both stay null.
		if ((cipherType & ITKIP) == ITKIP
				&& ICCMP == (cipherType & ICCMP)) {
			mGroupCipher = "TKIP CCMP";
			mPairwiseCiphers = "TKIP CCMP";
		} else if ((cipherType & ITKIP) == ITKIP) {
			mGroupCipher = "TKIP";
			mPairwiseCiphers = "TKIP";
		} else if ((cipherType & ICCMP) == ICCMP) {
			mGroupCipher = "CCMP";
			mPairwiseCiphers = "CCMP";
		}
	}
}
