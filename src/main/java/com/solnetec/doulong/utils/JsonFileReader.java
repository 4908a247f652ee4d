/*
 * Reads an asset fully into memory, then decodes it as UTF-8 text.
 */
package com.solnetec.doulong.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a file from assets as UTF-8 text.
 */
public class JsonFileReader {

    /**
     * Returns "" when the asset cannot be read.
     */
    public static String getJson(Context context, String fileName) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            InputStream in = context.getAssets().open(fileName);
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            // Decoding once at the end keeps multi-byte characters whole even when they span two
            // 4096-byte chunks.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A missing or unreadable asset gives "", so callers that parse the result as JSON
            // must handle an empty string.
            return "";
        }
    }
}
