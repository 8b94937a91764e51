package com.daldatec.music.common.ui.pull2refresh;

/**
 * Loading layout that reacts to pulling and tracks its refresh state.
 *
 */
public interface TFILoadingLayout {
    public enum State {
        NONE, RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, @Deprecated LOADING,
        NO_MORE_DATA;
    }
    

    /**
     * scaleOfLayout is how far the header has been pulled; the shown subclass caps it at 0.90.
     */
    public void onPull(float scaleOfLayout);

    public int getContentSize();

    public State getState();

    public void setState(final State state);
}
