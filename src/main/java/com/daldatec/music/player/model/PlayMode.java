/*
 * Names the playback modes; it holds only the six constants, with no behaviour.
 */
package com.daldatec.music.player.model;

public enum PlayMode {
	NORMAL, SHUFFLE, REPEAT_ONE,REPEAT_ALL,RANDOM,INTRO;
}
