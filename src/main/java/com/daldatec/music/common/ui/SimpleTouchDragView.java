/*
 * A TouchDragViewGroup with no layout of its own that supplies the base class with a Channel.
 * getMusicListData asks the OnGetMusicList callback when one is set and otherwise returns the
 * Channel stored with setChannel.
 */
package com.daldatec.music.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.daldatec.music.netcontrol.model.Channel;

/**
 * 拖拽View
 */
public class SimpleTouchDragView extends TouchDragViewGroup {

    public OnGetMusicList mGetMusicListListener = null;
    private Channel mChannel = null;

    public SimpleTouchDragView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SimpleTouchDragView(Context context) {
        this(context, null);  
    }

    public void setMusicList(OnGetMusicList listener) {
        mGetMusicListListener = listener;
    }

    public void setChannel(Channel channel) {
        mChannel = channel;
    }

    public SimpleTouchDragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0); 
    }

    @Override
    public Channel getMusicListData() {
        // When the callback is set, it always wins, even if setChannel was also called; with
        // neither set, the result is null.
        return mGetMusicListListener != null ? mGetMusicListListener.getMusicList() : mChannel;
    }
    
    public static interface OnGetMusicList{
        public Channel getMusicList();
    }

}
