/*
 * Helpers for files under external storage: locating a folder there and writing text lines to a
 * file, with failure reported as false rather than thrown.
 */
package com.selravo.nfcreader.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileHelper {

    /**
     * The folder at path under the device's external storage. It is not created here.
     */
    public static File getDirectory(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /**
     * Writes the lines one per line, after what the file holds when append is true. False when
     * the file can't be written.
     */
    public static boolean writeLines(File file, String[] lines, boolean append, Context context) {
        // Try-with-resources closes the writer on every path; each line, the last included, ends
        // with a newline and is written in UTF-8.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8")) {
            for (String line : lines) {
                writer.write(line);
                writer.write("\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
