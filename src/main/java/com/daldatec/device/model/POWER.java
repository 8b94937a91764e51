/*
 * Two power states; BaseDevInfo.power starts at POWEROFF.
 */
package com.daldatec.device.model;

public enum POWER {
	POWERON,POWEROFF
}
