/*
 * Instance contract for the file helpers in IOUtility, with the same parameters and results, so
 * callers can be given an implementation instead of calling static methods. IOUtilityImpl fills it
 * by forwarding each call. getFileWithPathAndMimeType has no counterpart here.
 */
package com.dralatix.utility;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IOUtilityAdapter {
    public void copyFileOrDirectory(File sourceLocation, File targetLocation) throws IOException;
    public String getStreamContents(Context context, InputStream inputStream);
    public boolean unzipFile(String extractPlace, String zipFilePath);
    public boolean unGunzipFile(String compressedFile, String decompressedFile);
    public String getFilePath(Context context, String url);
    public String getUniqueFileNameForDownload(Context context, String url);
    public boolean isDocumentExistent(Context context, String docUrl);
    public boolean zipFile(File sourceFileLocation, File destinationFile);
    public boolean zipAllFilesInDirectory(File sourceLocationFolder, File destinationFileName);
    public String getFileExtensionFromMimeType(String mimeTypeString);
}
