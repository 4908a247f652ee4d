package com.solnetec.doulong.widgets.video_trim;

/**
 * 压缩视频 回调
 */

public class VideoCompressListener {
}
