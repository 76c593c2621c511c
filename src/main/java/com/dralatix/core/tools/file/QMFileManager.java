package com.dralatix.core.tools.file;

import com.dralatix.core.QMContext;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.InputStream;

/**
 * Per-event file store: files live under the event's folder, in one of the storage folders.
 */
public interface QMFileManager {

    enum LOCAL_STORAGE_FOLDER_TYPE {
        AppRoot(""),
        Database("Database"),
        Artifacts("Artifacts");

        private final String folderName;

        LOCAL_STORAGE_FOLDER_TYPE(String folderName) {
            this.folderName = folderName;
        }

        public String getFolderName() {
            return folderName;
        }
    }

    boolean createFolderStructureForContext(QMContext qmContext);

    boolean destroyFolderStructureForContext(QMContext qmContext);

    boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName, InputStream content) throws Exception;

    boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName, InputStream inputStream, IOUtilityWriteStreamCallback streamCallback) throws Exception;

    String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);

    File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName);

    boolean copyFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType, String fileName) throws Exception;

    boolean fileExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception;

    boolean moveFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType, String toFileName) throws Exception;

    boolean removeFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception;

    boolean replaceFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType, String toFileName) throws Exception;

    String getBaseFilePath();

    boolean decompressToFile(QMContext context, File compressedFile, File decompressedFile) throws Exception;
}
