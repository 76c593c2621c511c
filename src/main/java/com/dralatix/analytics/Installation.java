/*
 * Gives each install a stable random id. The first getId call creates a file holding a random UUID
 * in the app's files directory when none exists, reads it back and caches it in a static field.
 * Later calls in the process return the cached value without touching the file.
 */
package com.dralatix.analytics;

import android.content.Context;

import com.dralatix.core.tools.log.QL;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * A random id made once per install and kept in a private file, used as the analytics UDID.
 */
public class Installation {

    static final String INSTALLATION_FILE = "INSTALLATION";

    private static String sId = null;

    public synchronized String getId(Context context) {
        if (sId == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION_FILE);
            try {
                // Writing first and then reading means the cached value comes from the file as
                // stored, even on the first run.
                if (!installation.exists()) {
                    writeInstallationFile(installation);
                }
                sId = readInstallationFile(installation);
            } catch (IOException e) {
                QL.with(this).e("Could not read or write the installation id", e);
                // Still give an id for this run, so the caller never gets null.
                sId = UUID.randomUUID().toString();
            }
        }
        return sId;
    }

    private static String readInstallationFile(File installation) throws IOException {
        FileInputStream in = new FileInputStream(installation);
        try {
            // The buffer is sized to the file. A UUID string written by writeInstallationFile is
            // 36 ASCII characters, so 36 bytes.
            byte[] bytes = new byte[(int) installation.length()];
            int read = 0;
            // A read may return fewer bytes than asked, so the loop continues until the buffer is
            // full. A negative count means the stream ended early, and only the bytes actually
            // read are decoded.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(bytes, 0, read, "UTF-8");
        } finally {
            in.close();
        }
    }

    private static void writeInstallationFile(File installation) throws IOException {
        installation.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(installation);
        try {
            out.write(UUID.randomUUID().toString().getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }
}
