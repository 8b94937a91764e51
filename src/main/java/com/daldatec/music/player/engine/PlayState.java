/*
 * Lists the playback states a device can be in, from IDLE to ERROR.
 */
package com.daldatec.music.player.engine;

public enum PlayState {
	IDLE, INTERNET, PREPARED, TRANSITIONING, PLAYING, PAUSE, STOP, ERROR
}
