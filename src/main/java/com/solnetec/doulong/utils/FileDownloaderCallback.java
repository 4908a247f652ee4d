/*
 * Empty download callbacks that subclasses override selectively; each event carries a download id
 * with byte counts and a progress value, while errors carry the library's BaseDownloadTask
 * instead.
 */
package com.solnetec.doulong.utils;

import com.liulishuo.filedownloader.BaseDownloadTask;

public class FileDownloaderCallback {
    public void onStart(final int downloadId, long soFarBytes, long totalBytes, int progress){}

    public void onProgress(final int downloadId, long soFarBytes, long totalBytes, long distance, int progress){}

    public void onWait(final int downloadId){}

    public void onStop(final int downloadId, long soFarBytes, long totalBytes, int progress){}

    public void onFinish(final int downloadId, String path){}

    public void onError(BaseDownloadTask task, Throwable e){}
}
