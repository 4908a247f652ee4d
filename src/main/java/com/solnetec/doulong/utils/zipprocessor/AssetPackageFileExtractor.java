/*
 * Unpacks a zip archive into a folder one entry at a time: the constructor creates the folder and
 * opens the stream, each extractNext call writes one entry and returns false when none remain, and
 * close frees the file.
 */
package com.solnetec.doulong.utils.zipprocessor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips a package file into a folder, one entry per extractNext() call.
 */
public class AssetPackageFileExtractor {
    private final File outDir;
    private final ZipInputStream zin;
    private final byte[] buffer = new byte[8192];

    public AssetPackageFileExtractor(File source, File outDir) throws IOException {
        this.outDir = outDir;
        outDir.mkdirs();
        zin = new ZipInputStream(new FileInputStream(source));
    }

    /** Extracts the next entry; returns false when there is none left. */
    public boolean extractNext() throws IOException {
        ZipEntry entry = zin.getNextEntry();
        if (entry == null) {
            return false;
        }
        File file = new File(outDir, entry.getName());
        if (entry.isDirectory()) {
            file.mkdirs();
        } else {
            // An archive may list a file before, or without, its directory entry, so the parent
            // folders are made here.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                int n;
                // read yields -1 at the end of the current entry, which ends this copy only.
                while ((n = zin.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        }
        zin.closeEntry();
        return true;
    }

    public void close() throws IOException {
        zin.close();
    }
}
