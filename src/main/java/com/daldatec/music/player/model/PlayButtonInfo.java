/*
 * Links a button index to a play list, a starting track id and a position; each field is -1 or
 * null until set.
 */
package com.daldatec.music.player.model;

public class PlayButtonInfo
{

    public static final int INVALID_BUTTON_INDEX = -1;

    public int mButtonIndex = INVALID_BUTTON_INDEX;

    public PlayList mPlayList = null;

    public long mStartMusicId = -1;
    
    public int mPosition = -1;

    public PlayButtonInfo()
    {

    }
   

}
