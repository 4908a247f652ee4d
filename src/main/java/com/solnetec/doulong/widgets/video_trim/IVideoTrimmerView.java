/*
 * Contract that lets a video trimmer view be told when it is destroyed.
 */
package com.solnetec.doulong.widgets.video_trim;

public interface IVideoTrimmerView {
    void onDestroy();
}
