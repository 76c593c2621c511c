/*
 * Downloads a compressed application XML, decompresses it, checks that it parses, and replaces the
 * stored application.xml. updateProject() checks the status flag and the url, then registers on
 * the event bus for progress events tagged "xml"+appId. It then calls the inner
 * AppXMLFileManipulator in a fixed order: downloadCompressedAppXml, unCompressAppXML and
 * finalizeFiles. unCompressAppXML sets the targetFile and tempFile fields that finalizeFiles later
 * reads. On success, the package's lastModTime is stored as the project update timestamp.
 */
package com.dralatix.core.conference.update;

import android.text.TextUtils;

import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckPackageData;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.TextUtility;
import com.squareup.otto.Subscribe;

import java.io.File;

import javax.inject.Inject;

public class QMProjectUpdaterImpl implements QMProjectUpdater {
    static final String LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD = "[appId: %s] - %s";
    @Inject
    QMFileManager mFileManager;
    private QMContextProvider mContextProvider;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private FileDownloader mFileDownloader;
    private QMRPCLogBuilder logBuilder;
    private SimpleProgressReporter mProgressReporter;
    /**
     * Created directly in the constructor rather than through createFileManipulator(). It only
     * uses mFileManager when its methods run, so creating it before injection is fine.
     */
    protected AppXMLFileManipulator fileManipulator;

    public QMProjectUpdaterImpl(Injector injector, QMContextProvider contextProvider, FileDownloader fileDownloader,
                                LastServerUpdateDAO lastServerUpdateDAO, QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter) {
        mContextProvider = contextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        mProgressReporter = progressReporter;
        fileManipulator = new AppXMLFileManipulator();
        injector.inject(this);
    }

    /**
     * Performs entire update process, may be overridden by clients for custom workflow.
     */
    @Override
    public boolean updateProject(QMDataUpdateStatusCheckPackageData responsePackageData) {
        boolean isDownloadSuccess;
        // When the server reports no update, this returns false without touching the event bus or
        // the network.
        if (!responsePackageData.updateStatus) {
            isDownloadSuccess = false;
        } else {
            String url = responsePackageData.url;

            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i("Will download app XML from = " + url);

            // An empty or null url is logged and written out inside isValid().
            if (!isValid(url)) {
                isDownloadSuccess = false;
            } else {
                registerToEventBus();

                // Saved under AppRoot as "application.xml.compressed". Null or a missing file
                // counts as a failed download.
                File compressed = fileManipulator.downloadCompressedAppXml(url, "application.xml.compressed");
                if ((compressed != null) && compressed.exists()) {
                    isDownloadSuccess = true;
                } else {
                    isDownloadSuccess = false;
                }

                if (isDownloadSuccess) {
                    // unCompressAppXML deletes the compressed file on every path. It returns null
                    // when decompression fails.
                    String unzippedFilePath = fileManipulator.unCompressAppXML(compressed, url);
                    if (!TextUtility.isEmpty(unzippedFilePath) && getApplicationXMLVerifier().parseVerification(unzippedFilePath)) {
                        isDownloadSuccess = true;
                    } else {
                        isDownloadSuccess = false;
                    }

                    if (isDownloadSuccess) {
                        // lastModTime must be a decimal long string, otherwise Long.parseLong
                        // throws NumberFormatException. The timestamp is stored before the files
                        // are swapped.
                        mLastServerUpdateDAO.setLastServerUpdate("", LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(), null,
                                Long.parseLong(responsePackageData.lastModTime));
                        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i("app XML download success from = " + responsePackageData.url);
                        // Runs only after parse verification, so an XML that failed the check
                        // never replaces application.xml.
                        fileManipulator.finalizeFiles();
                    } else {
                        QL.with(this).e("Invalid application xml from download");
                    }
                }
                // Writes out the error entry begun when decompression throws, if there was one.
                logBuilder.log();
                unregisterFromEventBus();
            }
        }

        return isDownloadSuccess;
    }

    /**
     * Null and empty urls both fail. Each failure begins error "1" and writes it out immediately,
     * independent of updateProject's own log() call.
     */
    protected boolean isValid(String url) {
        boolean hasUrl = !TextUtils.isEmpty(url);
        if (!hasUrl) {
            logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown).errorNumber("1")
                    .logMessage("responsePackageData.updateStatus = true but url is empty")
                    .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD,
                            mContextProvider.getQMContext().getAppId(), "responsePackageData.updateStatus = true but url is: " + url));
            logBuilder.log();
        }
        return hasUrl;
    }

    /**
     * For example, appId "abc" gives "xmlabc". This tag links the download to the two event
     * handlers below.
     */
    protected String getDownloadXMLTag(){
        return "xml" + mContextProvider.getQMContext().getAppId();
    }

    @Subscribe
    public void onAppXMLDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadXMLTag()) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    @Subscribe
    public void onAppXMLDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadXMLTag()) && !TextUtils.isEmpty(appId)) {
            // Completion maps straight to 100%.
            mProgressReporter.updateProgress(100);
        }
    }

    /**
     * A new verifier on each call; subclasses can override this to change the check.
     */
    protected QMApplicationXMLVerifier getApplicationXMLVerifier() {
        return new QMApplicationXMLVerifier();
    }

    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerToEventBus() {
        QMEventBus.getInstance().register(this);
    }


    //TODO use the factory method to create in the constructor
    protected AppXMLFileManipulator createFileManipulator() {
        return new AppXMLFileManipulator();
    }

    protected class AppXMLFileManipulator extends UpdateFileManipulatorBase{

        /**
         * Both fields stay null until unCompressAppXML runs. finalizeFiles called before that
         * deletes and renames nothing.
         */
        protected File targetFile;
        protected File tempFile;

        /**
         * Returns whatever downloadAndReplaceFile returns, including null. It only logs when a
         * non-null result does not exist on disk.
         */
        public File downloadCompressedAppXml(String url, String fileName) {
            File tempCompressedContentFile = mFileManager.getFile(mContextProvider.getQMContext(),
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, fileName);
            tempCompressedContentFile = downloadAndReplaceFile(mFileDownloader, tempCompressedContentFile, getDownloadXMLTag(), url);
            if ((tempCompressedContentFile != null) && !tempCompressedContentFile.exists()) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).i(String.format("app XML download to %s not found",
                        tempCompressedContentFile.getAbsolutePath()));
            }
            return tempCompressedContentFile;
        }

        /**
         * Decompresses into "application.xml.tmp" next to the target and returns that path only
         * when decompressToFile reports success; otherwise it returns null. A thrown exception is
         * logged as error "1", which updateProject writes out later.
         */
        public String unCompressAppXML(File compressed, String url) {
            String unCompressedFilePath = null;
            targetFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
            tempFile = mFileManager.getFile(mContextProvider.getQMContext(), QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, targetFile.getName() + ".tmp");
            try {
                // A leftover temp file from an earlier run is removed, and an empty file is
                // created before decompressing into it.
                if (tempFile.exists())
                    tempFile.delete();
                tempFile.createNewFile();
                boolean unzipSuccess = mFileManager.decompressToFile(mContextProvider.getQMContext(), compressed, tempFile);
                if (unzipSuccess) {
                    unCompressedFilePath = tempFile.getAbsolutePath();
                }
            } catch (Exception exception) {
                QL.with(this).e("Could not uncompress file at " + compressed.getAbsolutePath(), exception);
                QMProjectUpdaterImpl.this.logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown).errorNumber("1")
                        .logMessage("Could not uncompress application.xml file downloaded")
                        .logDetails(String.format(LOG_STRING_FORMAT_APPLICATION_XML_DOWNLOAD,
                                mContextProvider.getQMContext().getAppId(), "Could not uncompress application.xml file downloaded at " + url));
            } finally {
                // The compressed download is removed whether or not decompression worked.
                if (compressed != null) {
                    compressed.delete();
                }
            }
            return unCompressedFilePath;
        }

        @Override
        public void logReplaceFileError(String info, Exception e) {
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).e("Error downloading application.xml from " + info, e);
        }

        /**
         * Deletes the current application.xml, then renames the verified temp file onto its path.
         * shouldRename turns false only if delete() throws; a false return from delete() does not
         * stop the rename.
         */
        public void finalizeFiles() {
            boolean shouldRename = true;
            try {
                if (targetFile != null) {
                    targetFile.delete();
                }
            } catch (Exception e) {
                shouldRename = false;
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).e("Error deleting the old compressed app.xml file.", e);
            }
            try {
                if (tempFile != null && shouldRename) {
                    tempFile.renameTo(targetFile);
                }
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).e("Error renaming the new compressed app.xml file to the old deleted one.", e);
            }
        }
    }
}
