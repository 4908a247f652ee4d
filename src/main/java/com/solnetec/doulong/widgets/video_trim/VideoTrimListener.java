/*
 * Callback that signals a video trim operation was cancelled.
 */
package com.solnetec.doulong.widgets.video_trim;

public interface VideoTrimListener {
    void onCancel();
}
