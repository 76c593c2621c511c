package com.dralatix.core.dagger.modules;

import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;

import dagger.Module;
import dagger.Provides;

/**
 * Binds the file manager to QMFileManagerCore, which takes the Context of BasicContextManagerModule.
 */
@Module(
        includes = {
                BasicContextManagerModule.class
        },
        complete = false,
        library = true
)
public class QMFileManagerBaseModule {

    @Provides
    QMFileManager provideQPFileManager(QMFileManagerCore qpFileManager) {
        return qpFileManager;
    }
}
