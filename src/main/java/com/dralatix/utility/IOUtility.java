/*
 * Static file helpers for recursive copying, reading a stream into a String, gunzip and zip
 * extraction, zipping one file or the files of one folder, building download paths under
 * FOLDER_NAME on external storage, and picking file extensions from MIME types. The download
 * helpers share one naming rule: getFilePath and isDocumentExistent both take the file name from
 * getUniqueFileNameForDownload, so a given URL maps to the same name in each. unzipFile passes
 * every entry name through resolveZipEntry before writing. Failures mostly come back as false or
 * an empty result plus a log line; only copyFileOrDirectory throws IOException.
 */
package com.dralatix.utility;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import com.dralatix.core.tools.log.QL;
import com.dralatix.saa.sfo15.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public  class IOUtility {


	public static final String TAG = IOUtility.class.getName();
	
	
	
	
	/**
	 * Folder under the external storage root. Its slash on each side lets callers put it straight
	 * between the root path and a file name without adding separators.
	 */
	public static final String FOLDER_NAME = "/DralaTix/";




	/**
	 * Copies a tree depth-first, creating each directory before copying its children into it.
	 * mkdir creates one level only, so the parent of targetLocation must already exist. An
	 * existing target directory is reused, and files in it with the same names are overwritten.
	 */
	public static void copyFileOrDirectory(File sourceLocation, File targetLocation) throws IOException {
		if (sourceLocation.isDirectory()) {
			if (!targetLocation.exists()) {
				targetLocation.mkdir();
			}

			String[] children = sourceLocation.list();
			for (int i = 0; i<children.length; i++) {
				copyFileOrDirectory(new File(sourceLocation, children[i]),
						new File(targetLocation, children[i]));
			}
		} else {

			// Regular files are copied in 1 KiB chunks. Try-with-resources closes both streams
			// even when a read or write fails, and the IOException then reaches the caller.
			try (InputStream in = new FileInputStream(sourceLocation);
				 OutputStream out = new FileOutputStream(targetLocation)) {

				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
			}
		}
	}

	/**
	 * Reads the stream to its end and decodes the bytes with the platform default charset.
	 * inputStream stays owned by the caller and is not closed here. On any exception the error is
	 * logged and "" is returned.
	 */
	public static String getStreamContents(Context context, InputStream inputStream) {

		String s = "";

		try {

			ByteArrayOutputStream stringOutPut = new ByteArrayOutputStream();

			byte[] buffer = new byte[1024];

			int length;

			while ((length = inputStream.read(buffer)) > 0) {
				stringOutPut.write(buffer, 0, length);
			}
			s = new String(stringOutPut.toByteArray());
			stringOutPut.close();

		} catch (Exception e) {
			e.printStackTrace();
			QL.tag(TAG).e(e.getMessage());

		}
		return s;
	}
	
	/**
	 * Returns true only when the whole gzip stream was read and written. A missing input, a bad
	 * header or a write error is an IOException here: it logs a warning and returns false, and any
	 * bytes already written stay in decompressedFile.
	 */
	public static boolean unGunzipFile(String compressedFile, String decompressedFile) {
		boolean isSuccess = false;
        byte[] buffer = new byte[1024];
        try (FileInputStream fileInputStream = new FileInputStream(compressedFile);
             GZIPInputStream gZIPInputStream = new GZIPInputStream(fileInputStream);
             FileOutputStream fileOutputStream = new FileOutputStream(decompressedFile)) {
 
            int bytes_read;

            while ((bytes_read = gZIPInputStream.read(buffer)) > 0) {
 
                fileOutputStream.write(buffer, 0, bytes_read);
            }
 
            isSuccess = true;
        } catch(IOException ex) {
       	 QL.tag(TAG).w("Could not unzip the gzip file at "+compressedFile);
       	 isSuccess = false;
        }
        return isSuccess;
	}
	
	  
    /**
     * Returns true only after the last entry. Only directory entries create folders, so a file
     * entry's parent folder must already exist or come from an earlier directory entry; otherwise
     * opening the file fails and the call returns false. Entries extracted before a failure are
     * left on disk.
     */
    public static boolean unzipFile(String extractPlace, String zipFilePath) {

        // resolveZipEntry joins the two strings directly, so without the slash "out" plus "a.txt"
        // would give "outa.txt" instead of "out/a.txt".
        if(!extractPlace.endsWith("/"))
            extractPlace += "/";

        try (FileInputStream fis = new FileInputStream(zipFilePath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {

           ZipEntry ze;


            while ((ze = zis.getNextEntry()) != null)
            {
            	System.out.println();
                QL.tag(TAG).d("Extracting: " +ze);
                byte[] data = new byte[2048]; int count;

                File entryFile = resolveZipEntry(extractPlace, ze.getName());

                if (ze.isDirectory()) {
                    QL.tag(TAG).d("Extracting to directory: " + ze.getName());
                    entryFile.mkdirs();
                } else {
                    try (FileOutputStream fos = new FileOutputStream(entryFile);
                         BufferedOutputStream dest = new BufferedOutputStream(fos, 2048)) {

                        // ZipInputStream.read returns -1 at the end of the current entry, so this
                        // loop copies exactly one entry.
                        while ((count = zis.read(data, 0, 2048)) != -1) {
                            dest.write(data, 0, count);
                        }
                        dest.flush();
                    }
                }
            }

            return true;



        } catch (java.io.FileNotFoundException fnfe) {
            fnfe.printStackTrace();
        } catch (java.io.IOException ioe) {
            ioe.printStackTrace();
        }

        return false;

    
    }

    /**
     * Canonicalises both the base and the joined path, which resolves "..", "." and symbolic
     * links. The target must then be the base itself or lie under it. Example: extractPlace
     * "/data/out/" and entry "../x" resolve to "/data/x", which does not start with "/data/out/",
     * so an IOException is thrown.
     */
    private static File resolveZipEntry(String extractPlace, String entryName) throws IOException {
        File base = new File(extractPlace).getCanonicalFile();
        File target = new File(extractPlace + entryName).getCanonicalFile();
        String basePath = base.getPath();
        // The appended separator stops a sibling such as "/data/outer/x" from passing the prefix
        // test against "/data/out".
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        if (!target.equals(base) && !target.getPath().startsWith(basePath)) {
            throw new IOException("Zip entry is outside of the target directory: " + entryName);
        }
        return target;
    }


	/**
	 * Joins the external storage path, FOLDER_NAME and the generated name, e.g.
	 * ".../DralaTix/<AppName>_12345".
	 */
	public static String getFilePath(Context context, String url) {

		File externalStorageDir = Environment.getExternalStorageDirectory();
		// The name depends only on the URL, so the same URL always yields the same path. Nothing
		// is created on disk.
		String docFileName = getUniqueFileNameForDownload(context, url);
		return externalStorageDir.getPath() + FOLDER_NAME + docFileName;

	}



	public static String getUniqueFileNameForDownload(Context context, String url) {

		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		File externalStorageDir = Environment.getExternalStorageDirectory();
		int indexOfLastSlash = url.lastIndexOf("/");
		String fileName = url.substring(indexOfLastSlash+1);
		int indexOfQuestionMark = fileName.lastIndexOf("?");
		String docFileName = fileName.substring(indexOfQuestionMark+1).replace(" ", "_").replace(".", "_");
		String docHash = String.valueOf(url.hashCode());

		return context.getString(R.string.AppName) + "_" + docHash;

	}

	/**
	 * Creates FOLDER_NAME if it is missing, then checks only the first file accepted by the
	 * SearchFile filter. Further matches are only logged.
	 */
	public static boolean isDocumentExistent(Context context, String docUrl) {
                
		String url = docUrl;
		if (!url.startsWith("http")) {
			url = "http://" + url;
		}

		File externalStorageDir = Environment.getExternalStorageDirectory();

		String docFileName = getUniqueFileNameForDownload(context, url);          
		File dralaTixDir = new File(externalStorageDir.getPath() +  FOLDER_NAME);
                
		if (!dralaTixDir.exists()) {
			dralaTixDir.mkdirs();
		}

		FilenameFilter filenameFilter = new SearchFile(docFileName);

		File[] files = dralaTixDir.listFiles(filenameFilter);
		File file = null;


		if (files != null && files.length != 0) {
			file = files[0];
			if(files.length > 1){
				QL.tag(TAG).e("There are more than one file named : "+docFileName+" in the folder " + externalStorageDir.getPath() + FOLDER_NAME);
			}
		}

		// After a directory match is deleted, the exists() check decides. File.delete removes only
		// an empty directory, so an empty match gives false and a non-empty one still gives true.
		if(file != null && file.isDirectory()){
			file.delete();
		}
                        

		return (file != null && file.exists());


	}


	


	/**
	 * Writes one entry named after the source and returns true. When both names match, nothing is
	 * opened or written and false is returned. A failure returns false and removes the partial
	 * archive.
	 */
	public static boolean zipFile(File sourceFileLocation, File destinationFile){
		if(sourceFileLocation.getName().equals(destinationFile.getName())){
			return false;
		}
		 // Resources close in reverse order, ZipOutputStream last, and that close writes the end
		 // of the archive. An exception from a close is also caught below, so the method returns
		 // false and deletes the file even after reaching return true.
		 try (ZipOutputStream outputStream  = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(destinationFile)));
		      BufferedInputStream inputStream  = new BufferedInputStream(new FileInputStream(sourceFileLocation))) {
		        byte data[]        = new byte[8*1024];
		            // The entry has only the source's bare name, so the archive stores no folder
		            // path.
		            ZipEntry entry = new ZipEntry(sourceFileLocation.getName());
		            outputStream.putNextEntry(entry);
		            int count;
		            while ((count = inputStream.read(data)) != -1) {
		                outputStream.write(data, 0, count);
		            }
		            return true;
		    }catch(Exception e){
		    	e.printStackTrace();
		    	destinationFile.delete();
		    	return false;
		    }
	}
	
	
	/**
	 * Returns false, and removes the partial archive, when any file cannot be read or written.
	 */
	public static boolean zipAllFilesInDirectory(File sourceDirectoryFile, File newZipFile) {
		
		
		// Adds each direct child as one entry under its own name, in listFiles order. A
		// subdirectory child cannot be opened by FileInputStream, so the folder must hold only
		// regular files.
		try (ZipOutputStream outputStream  = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(newZipFile)))) {
			byte data[]        = new byte[8*1024];
			File[] files = sourceDirectoryFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// Skips the archive's own name so that a zip written into the source folder is not
				// added to itself. Any other file with that same name is skipped too.
				if (file.getName().equals(newZipFile.getName())) {
				} else {
					try (BufferedInputStream inputStream  = new BufferedInputStream(new FileInputStream(file))) {
						ZipEntry entry = new ZipEntry(file.getName());
						outputStream.putNextEntry(entry);
						int count;
						while ((count = inputStream.read(data)) != -1) {
							outputStream.write(data, 0, count);
						}
					}
				}
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			newZipFile.delete();
			return false;
		}
	}
	
	
	
	/**
	 * If the file already has a mime type extension, that 
	 * we will use for the file format. Otherwise we will use
	 * the mime type extension when constructing the file.
	 * 
	 * @param pathToFile
	 *            the file to map the mime type to
	 * @param mimeType
	 *            the mime type to map to the file
	 * @return the file object with the appended mime type extension
	 */
	public static File getFileWithPathAndMimeType(String pathToFile,
			String mimeType) {
		String potentialDownloadedName = pathToFile;

		// getFileExtensionFromMimeType returns "" rather than null when it finds nothing. Every
		// path ends with "", so in that case nothing is appended.
		String fileType = getFileExtensionFromMimeType(mimeType);

		if (fileType != null && !pathToFile.endsWith(fileType)) {
			potentialDownloadedName = pathToFile + fileType;
		}

		return new File(potentialDownloadedName);
	}
	
	/**
	 * Asks MimeTypeMap first and puts a dot before its answer. Otherwise it uses the text after
	 * the last slash, but only when that text has a "; charset=" parameter, which is cut off. For
	 * example, "x/abc; charset=binary" and "x/abc; charset=utf-8" both give ".abc", while "x/abc"
	 * gives "".
	 */
	public static String getFileExtensionFromMimeType(String mimeTypeString) {

		String fileExtension = "";

		boolean hasExtension = MimeTypeMap.getSingleton().hasMimeType(
				mimeTypeString);

		if (hasExtension) {
			fileExtension = "."
					+ MimeTypeMap.getSingleton().getExtensionFromMimeType(
							mimeTypeString);
		} else {
			int indexOfSlash = mimeTypeString.lastIndexOf("/");
			String mimeEnding = mimeTypeString.substring(indexOfSlash + 1);
			mimeEnding = "." + mimeEnding;
			if (mimeEnding.endsWith("; charset=binary")) {
				fileExtension = mimeEnding.replace("; charset=binary", "");
			} else if (mimeEnding.contains("; charset=")) {
				int indexOfCharSet = mimeEnding.indexOf("; charset=");
				fileExtension = mimeEnding.substring(0, indexOfCharSet);
			}

		}

		return fileExtension;
	}

}
