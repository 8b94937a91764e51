/*
 * Three states, IDLE, OPEN and CLOSE, with no fields or behaviour of their own.
 */
package com.daldatec.music.model;

public enum MicAuth{
	IDLE,
	OPEN,
	CLOSE;
}
