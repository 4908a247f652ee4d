package com.solnetec.doulong.crop.media;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.util.Objects;

/**
 * 媒体文件夹信息
 */

public class MediaDir{

    public String dirName;       // 文件夹名字
    public String VideoDirPath;
    public String thumbnailUrl;  //缩略图地址
    public int id;               // 文件夹id
    public int type;             // 文件夹内媒体的类型
    public int fileCount;        // 文件夹内文件个数
    public int resId;            // 默认图片的资源Id

    @Override
    public boolean equals(Object obj) {
        // Equality compares dirName only, so dirName must be non-null on the receiver.
        if (obj instanceof MediaDir){
            MediaDir md = (MediaDir) obj;
            return dirName.equals(md.dirName);
        }
        return false;
    }

    /**
     * Objects.hash needs API 19 (KITKAT), hence the RequiresApi annotation. It hashes dirName
     * alone, the one field equals compares.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public int hashCode() {
        return Objects.hash(dirName);
    }
}
