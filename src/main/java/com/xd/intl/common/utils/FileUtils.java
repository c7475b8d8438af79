/*
 * Copies an asset stream into memory and decodes it as one string.
 */
package com.xd.intl.common.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils {

    /**
     * Reads an asset file as UTF-8 text. A missing or unreadable file gives "".
     */
    public static String getJsonFromAssetsFile(Context context, String fileName) {
        try (InputStream is = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4 KB chunks until read reports the end of the stream, so files of any size
            // are read whole.
            while ((read = is.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            // A missing asset throws from open and lands here too, as does an unsupported charset
            // name.
            TDSLogger.e("read assets file " + fileName + " failed: " + e.getMessage());
            return "";
        }
    }
}
