/*
 * Declares a single operation that takes a source file and returns a resulting file.
 */
package com.solnetec.doulong.utils.zipprocessor;

import java.io.File;

public interface FileProcessor {
    File process(File source);
}
