/*
 * Enumerates three constants, CHS, SVE and ENU, with no extra data or behaviour.
 */
package com.daldatec.device.model;

public enum Language {
	CHS,SVE,ENU
}
