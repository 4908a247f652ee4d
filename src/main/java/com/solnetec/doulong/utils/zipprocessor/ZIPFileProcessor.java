/*
 * Unpacks a source archive into the package directory given at construction. It calls
 * AssetPackageFileExtractor.extractNext until that returns false, then deletes the source and
 * returns the directory. On any exception it deletes the source, deletes the whole directory and
 * returns null. A null source also gives null.
 */
package com.solnetec.doulong.utils.zipprocessor;

import android.util.Log;

import com.aliyun.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;

public class ZIPFileProcessor implements FileProcessor {
    private  final File mPackageDir;
    private final long id;
    public ZIPFileProcessor(File mPackageDir, long id) {
        this.mPackageDir = mPackageDir;
        this.id = id;
    }

    @Override
    public File process(File source) {
        if (source != null) {
            AssetPackageFileExtractor apf = null;
            try {
                apf = new AssetPackageFileExtractor(source, mPackageDir);
                while (apf.extractNext());
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("process","AssetPackageFileExtractor error"+e.getMessage());
                //加载失败了，将目录清空，原压缩包删除
                source.delete();
                FileUtils.deleteDirectory(mPackageDir);
                return null;
            } finally {
                // The extractor is closed on both the success path and the failure path. A failure
                // to close is only printed and does not change the returned value.
                if (apf != null) {
                    try {
                        apf.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The source archive is deleted after a successful extraction too, so callers cannot
            // expect it to remain afterwards.
            source.delete();
            return mPackageDir;
        }
        return null;
    }
}
