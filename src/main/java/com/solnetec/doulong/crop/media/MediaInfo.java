package com.solnetec.doulong.crop.media;

/**
 * 媒体文件信息 (one entry of MediaCache.list)
 */

public class MediaInfo {

    public int id;                // 媒体id
    public String filePath;       // 文件路径
    public String fileName;       // 文件名
    public String mimeType;       // 媒体类型, 如 video/mp4
    public String thumbnailPath;  // 缩略图地址
    public long duration;         // 时长(毫秒)
}
