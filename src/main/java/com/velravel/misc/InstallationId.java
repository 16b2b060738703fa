/*
 * Gives each installation a stable ID: on first use it writes a random UUID to the INSTALLATION
 * file in the app's files directory, and afterwards reads that file and caches the text in a
 * static field. getInstallationId is synchronized, so concurrent first calls cannot both create
 * the file.
 */
package com.velravel.misc;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
    private static String cachedId = null;

    public synchronized static String getInstallationId(Context context) {
        if (cachedId == null) {
            File installation = new File(context.getFilesDir(), "INSTALLATION");
            try {
                if (!installation.exists()){
                	createIdFile(installation);
                }
                cachedId = readIdFile(installation);
            } catch (Exception e) {
                // I/O failures are rethrown unchecked, so callers get a RuntimeException rather
                // than a null ID.
                throw new RuntimeException(e);
            }
        }
        return cachedId;
    }

    private static String readIdFile(File installation) throws IOException {
        RandomAccessFile f = new RandomAccessFile(installation, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    private static void createIdFile(File installation) throws IOException {
        FileOutputStream out = new FileOutputStream(installation);
        String id = UUID.randomUUID().toString();
        out.write(id.getBytes());
        out.close();
    }
}
