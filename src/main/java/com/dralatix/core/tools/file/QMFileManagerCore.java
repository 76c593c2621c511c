/*
 * Builds every app-private file path from a single rule, the base directory, then an optional
 * events/<appId>/ segment, then an optional folder name, then the file name, and runs its create,
 * copy, move, replace, delete and decompress operations on the resulting File objects. getFile and
 * getFilePath both funnel into constructFilePath, so a change there moves every location at once.
 * replaceFile is composed from moveFile, fileExists and removeFile and depends on removeFile
 * treating a missing file as removed. Gzip work goes through an IOUtilityAdapter obtained from
 * getIOUtility on each call.
 */
package com.dralatix.core.tools.file;

import android.content.Context;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.dralatix.utility.IOUtilityWriteStreamCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.inject.Inject;

public class QMFileManagerCore extends QMBaseFileManager {

    @Inject
    public QMFileManagerCore(Context context) {
        super(context);
    }

    /**
     * Does no work and reports false for any context; the folder tree is instead created lazily by
     * createFileWithContent through mkdirs.
     */
    @Override
    public boolean createFolderStructureForContext(QMContext qmContext) {
        return false;
    }

    @Override
    public boolean destroyFolderStructureForContext(QMContext qmContext) {
        return false;
    }

    @Override
    public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName, InputStream content) throws Exception {
        return createFileWithContent(qmContext, folderType, fileName, content, null);
    }

    /**
     * Any existing file is deleted first, so the result never mixes old and new bytes. The method
     * either returns true or throws, because every failure path rethrows after deleting the
     * partial file; onFileWriteCompleted fires only on that true path.
     */
    @Override
    public boolean createFileWithContent(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName, InputStream inputStream, IOUtilityWriteStreamCallback streamCallback) throws Exception {
        File file = getFile(qmContext, folderType, fileName);
        if (file.exists()) {
            file.delete();
        }
        File parentDirectory = new File(file.getParent());
        if (!parentDirectory.exists()) {
            // mkdirs also creates missing ancestors such as events/<appId>/, so the first write
            // for a context needs no prior setup.
            parentDirectory.mkdirs();
        }

        boolean success = true;
        OutputStream outputStream = null;
        try {
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            int length;
            int totalReadBytes = 0;
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
                totalReadBytes += length;
                if (streamCallback != null) {
                    // The count passed is cumulative, so a 2500-byte stream reports 1024, 2048 and
                    // 2500.
                    streamCallback.onFileWrite(totalReadBytes);
                }
            }
            outputStream.close();
        } catch (Exception outputStreamReadException) {
            QL.with(this).e(String.format("Could not read data from input string to path %s", file.getAbsolutePath()), outputStreamReadException);
            success = false;

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception closeException) {
                }
            }
            // Removing the partial file keeps a truncated copy from being found later by
            // fileExists.
            file.delete();
            throw outputStreamReadException;
        } finally {
            if (streamCallback != null && success) {
                streamCallback.onFileWriteCompleted();
            }
        }
        return success;
    }

    @Override
    public String getFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        return constructFilePath(qmContext, folderType, fileName);
    }

    @Override
    public File getFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        String pathStr = getFilePath(qmContext, folderType, fileName);
        return new File(pathStr);
    }

    /**
     * Only IOException becomes a false result after logging; any other exception propagates to the
     * caller.
     */
    @Override
    public boolean copyFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType, String fileName) throws Exception {
        boolean isSuccess = true;
        String fromLocationPath = constructFilePath(qmContext, fromLocationFolderType, fileName);
        String toLocationPath = constructFilePath(qmContext, toLocationFolderType, fileName);

        File fromFile = new File(fromLocationPath);
        File toFile = new File(toLocationPath);

        try {
            copyFileOrDirectory(fromFile, toFile);
        } catch (IOException e) {
            QL.with(this).e(String.format("Error copying %s to %s", fromLocationPath, toLocationPath), e);
            isSuccess = false;
        }
        return isSuccess;
    }

    /**
     * Files are streamed in 1 KB chunks and overwrite the destination. Directories recurse over
     * their children; mkdir creates just one level, so the destination's parent must already
     * exist.
     */
    private void copyFileOrDirectory(File fromFile, File toFile) throws IOException {
        if (!fromFile.isDirectory()) {
            try (InputStream in = new FileInputStream(fromFile);
                 OutputStream out = new FileOutputStream(toFile)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        } else {
            if (!toFile.exists()) {
                toFile.mkdir();
            }
            String[] children = fromFile.list();
            for (int i = 0; i < children.length; i++) {
                copyFileOrDirectory(new File(fromFile, children[i]), new File(toFile, children[i]));
            }
        }
    }

    @Override
    public boolean fileExists(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) throws Exception {
        File file = getFile(qmContext, folderType, fileName);
        return file.exists();
    }

    @Override
    public boolean moveFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType,
                            String toFileName) throws Exception {
        String fromLocationPath = constructFilePath(qmContext, fromLocationFolderType, fromFileName);
        String toLocationPath = constructFilePath(qmContext, toLocationFolderType, toFileName);

        File file = new File(fromLocationPath);
        File moved = new File(toLocationPath);

        // The result is File.renameTo's own flag; no copy is attempted when the rename fails.
        return file.renameTo(moved);
    }

    @Override
    public boolean removeFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String filename) throws Exception {
        // A missing file counts as removed, as in removeDirectory. replaceFile relies on this when
        // the target had no backup or the source could not be moved into place.
        File file = getFile(qmContext, folderType, filename);
        if (file.exists()) {
            delete(file);
        }
        return true;
    }

    public boolean removeDirectory(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType) throws Exception {
        // An empty file name makes constructFilePath stop after the folder segment, so this
        // targets the folder itself.
        File file = getFile(qmContext, folderType, "");
        if (file.exists()) {
            delete(file);
        }
        return true;
    }

    /**
     * Depth-first, children go before their parent because File.delete only removes an empty
     * directory. The first failure throws, which can leave part of a tree deleted.
     */
    private void delete(File file) throws IOException {
        if (file.isDirectory()) {
            for (File f : file.listFiles()) {
                delete(f);
            }
        }
        if (!file.delete()) {
            throw new FileNotFoundException("Failed to delete file: " + file);
        }
    }

    @Override
    public boolean replaceFile(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE fromLocationFolderType, String fromFileName, LOCAL_STORAGE_FOLDER_TYPE toLocationFolderType,
                               String toFileName) throws Exception {
        boolean replaceSuccess = false;

        // For a target named data.db, the backup is data.db.bak in the same folder.
        String backupFileName = toFileName + ".bak";

        // The results of these moves are ignored; success is decided solely by whether the target
        // exists afterwards. If there was no existing target, the first move simply does nothing.
        moveFile(qmContext, toLocationFolderType, toFileName, toLocationFolderType, backupFileName);
        moveFile(qmContext, fromLocationFolderType, fromFileName, toLocationFolderType, toFileName);

        if (fileExists(qmContext, toLocationFolderType, toFileName)) {
            removeFile(qmContext, toLocationFolderType, backupFileName);
            replaceSuccess = true;
        } else {
            // Failure path, discard whatever sits at the target, then move the backup back under
            // the original name.
            removeFile(qmContext, toLocationFolderType, toFileName);
            moveFile(qmContext, toLocationFolderType, backupFileName, toLocationFolderType, toFileName);
        }
        return replaceSuccess;
    }

    @Override
    public String getBaseFilePath() {
        StringBuffer pathBuffer = new StringBuffer();
        // Produces /data/data/<packageName>/ with a trailing slash, which constructFilePath relies
        // on when appending segments.
        pathBuffer.append("/data/data/" + mContext.getPackageName() + "/");
        return pathBuffer.toString();
    }


    /**
     * Each segment is skipped when null or empty. For package com.example, appId 42, a folder
     * named media and file a.png the result is /data/data/com.example/events/42/media/a.png; with
     * no context it is /data/data/com.example/media/a.png.
     */
    private String constructFilePath(QMContext qmContext, LOCAL_STORAGE_FOLDER_TYPE folderType, String fileName) {
        StringBuffer pathBuffer = new StringBuffer();
        pathBuffer.append(getBaseFilePath());
        if (qmContext != null && !TextUtils.isEmpty(qmContext.getAppId())) {
            pathBuffer.append(String.format("events/%s/", qmContext.getAppId()));
        }
        if (folderType != null && !TextUtils.isEmpty(folderType.getFolderName())) {
            pathBuffer.append(folderType.getFolderName() + "/");
        }
        if (!TextUtils.isEmpty(fileName)) {
            pathBuffer.append(fileName);
        }
        return pathBuffer.toString();
    }

    @Override
    public boolean decompressToFile(QMContext context, File compressedFile, File decompressedFile) throws Exception {

        boolean isSuccess = false;

        // False unless the output file is given and the compressed file exists; otherwise the
        // adapter's result is returned unchanged.
        if (decompressedFile != null && !TextUtils.isEmpty(decompressedFile.getAbsolutePath())) {
            if (compressedFile != null && compressedFile.exists()) {
                isSuccess = getIOUtility().unGunzipFile(
                        compressedFile.getAbsolutePath(),
                        decompressedFile.getAbsolutePath());
            }
        } else {
            isSuccess = false;
        }

        return isSuccess;

    }

    /**
     * A fresh adapter is made for each call; being package-private and non-final, it can be
     * overridden to supply another implementation.
     */
    IOUtilityAdapter getIOUtility() {
        return new IOUtilityImpl();
    }

}
