// Stand-in for the Aliyun short-video SDK's colour filter: a filter resource folder, named after the folder.
package com.aliyun.svideo.sdk.external.struct.effect;

import java.io.File;

public class EffectFilter {
    private final String path;

    public EffectFilter(String path) {
        this.path = path;
    }

    public String getName() {
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }
}
