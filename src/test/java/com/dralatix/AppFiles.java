package com.dralatix;

import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.tools.file.QMFileManagerCore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The app keeps its event files under /data/data/<package>/ on the host: tests start from none,
 * with no database connection left open by an earlier test.
 */
public class AppFiles {

    public static void reset() {
        QMDatabaseManagerImpl.clearInstance();
        delete(new File(new QMFileManagerCore(RuntimeEnvironment.getApplication()).getBaseFilePath()));
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
