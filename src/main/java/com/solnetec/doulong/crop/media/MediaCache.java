/*
 * Holds one media folder together with a list of media entries.
 */
package com.solnetec.doulong.crop.media;

import java.util.List;

/**
 * 媒体数据缓存
 *
 */

public class MediaCache {
    public MediaDir dir;
    public List<MediaInfo> list;

}
