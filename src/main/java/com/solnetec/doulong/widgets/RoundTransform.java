/*
 * Glide Transformation that keeps a radius passed to its constructor. Its transform method returns
 * null for every input, and updateDiskCacheKey adds no bytes to the digest.
 */
package com.solnetec.doulong.widgets;

import android.content.Context;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.Resource;

import java.security.MessageDigest;

public class RoundTransform implements Transformation {
    private int radius;

    public RoundTransform(int radius) {
        this.radius = radius;
    }

    @Override
    public Resource transform(Context context, Resource resource, int outWidth, int outHeight) {
       return null;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {

    }
}
