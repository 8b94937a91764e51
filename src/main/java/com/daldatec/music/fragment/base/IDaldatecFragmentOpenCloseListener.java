package com.daldatec.music.fragment.base;

/**
 * 打开/关闭时的回调监听接口
 *
 */
public interface IDaldatecFragmentOpenCloseListener {
    /**
     * DaldatecFragment calls this from onActivityCreated, and onClose from onDestroyView.
     */
    public void onOpen();

    public void onClose();
}
