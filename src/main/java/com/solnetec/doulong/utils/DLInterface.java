/*
 * Callback interfaces grouped in one class: background-music download results, seekbar height
 * changes, a scroll position near the bottom, and share-popup actions.
 */
package com.solnetec.doulong.utils;

import java.io.File;

/**
 * 一些监听回调接口
 */

public class DLInterface {

    public interface DownLoaderBGMusicInterface{//音频下载
        void downloaderSuccess(String url, File file);

        void downloaderFail();

    }
    public interface LoadHeightListener{//监听seekbar高度
        void scrollListener(int height);
    }

    public interface ViewPageScrollListener {//监听到底部
        void scrollBottom(float position, float positionOffset);
    }

    /**
     * showSharePopWindow calls WxShare or WxShareFriend just before the saved image is sent to
     * WeChat.
     */
    public interface ShareListener {//分享监听
        void  WxShare();

        void  WxShareFriend();

        public void sharePopDisincline();

        void Respons();
    }
}
