/*
 * Names the two Wi-Fi modes, AP and CLIENT, that WifiConfigInfo.mWifiModel takes, with CLIENT as
 * its default.
 */
package com.daldatec.device.model;

public enum DevModel {
	AP,CLIENT
}
