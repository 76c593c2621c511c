/*
 * Injectable implementation of IOUtilityAdapter. Every method passes its arguments unchanged to
 * the matching IOUtility static method and returns that method's result. Return values, logging
 * and the IOException from copyFileOrDirectory therefore behave exactly as in IOUtility, and the
 * class holds no state of its own.
 */
package com.dralatix.utility;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.inject.Inject;

public class IOUtilityImpl implements IOUtilityAdapter {

	@Inject
	public IOUtilityImpl(){
	}
	
	@Override
	public void copyFileOrDirectory(File sourceLocation, File targetLocation)
			throws IOException {
		IOUtility.copyFileOrDirectory(sourceLocation, targetLocation);
	}

	@Override
	public String getStreamContents(Context context, InputStream inputStream) {
		return IOUtility.getStreamContents(context, inputStream);
	}

	@Override
	public boolean unzipFile(String extractPlace, String zipFilePath) {
		return IOUtility.unzipFile(extractPlace, zipFilePath);
	}
	
	@Override
	public boolean unGunzipFile(String compressedFile, String decompressedFile){
		return IOUtility.unGunzipFile(compressedFile, decompressedFile);
	}

	@Override
	public String getFilePath(Context context, String url) {
		return IOUtility.getFilePath(context, url);
	}

	@Override
	public String getUniqueFileNameForDownload(Context context, String url) {
		return IOUtility.getUniqueFileNameForDownload(context, url);
	}

	@Override
	public boolean isDocumentExistent(Context context, String docUrl) {
		return IOUtility.isDocumentExistent(context, docUrl);
	}

	@Override
	public boolean zipFile(File sourceFileLocation, File destinationFile) {
		return IOUtility.zipFile(sourceFileLocation, destinationFile);
	}

	/**
	 * The parameter names differ from the adapter's, but the order matches: the folder to read
	 * first, the zip to write second.
	 */
	@Override
	public boolean zipAllFilesInDirectory(File sourceDirectoryFile,
			File newZipFile) {
		return IOUtility.zipAllFilesInDirectory(sourceDirectoryFile, newZipFile);
	}

	@Override
	public String getFileExtensionFromMimeType(String mimeTypeString) {
		return IOUtility.getFileExtensionFromMimeType(mimeTypeString);
	}

}
