/*
 * Downloads a gzipped conference database for one locale, unpacks it, encrypts it and checks its
 * contents, then flags it to be swapped in. update() runs these steps in order, and the inner
 * DBFileManipulator does the download. While update() runs, the updater is registered on the event
 * bus, so download events tagged "DownloadDB_"+appId reach the progress reporter. The cancel
 * indicator is checked after encryption and again after validation. Error entries begun on the
 * shared RPC log builder are written out once, near the end of update().
 */
package com.dralatix.core.conference.update;

import android.database.Cursor;
import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.database.QMSwapDatabaseIndicator;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.QMContextProvider;
import com.dralatix.utility.IOUtilityAdapter;
import com.dralatix.utility.IOUtilityImpl;
import com.squareup.otto.Subscribe;

import java.io.File;

import javax.inject.Inject;

public class QMFullDBUpdater {

    static final String DB_DOWNLOAD_TEMP_ARCHIVE_FILE = "downloadDBArchive.zip";
    private static final String LOG_KEY_DB_DOWNLOAD = "DB Download";
    /**
     * Filled with appId, locale and detail text for every RPC log entry this class begins.
     */
    private static final String LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE = "[appId: %s, localeId: %s] - %s";

    @Inject
    QMDatabaseManager mDatabaseManager;
    @Inject
    QMDatabaseEncryptionHelper mEncryptionHelper;
    @Inject
    QMSwapDatabaseIndicator mSwapDBIndicator;

    /**
     * Built by the overridable createDBFileManipulator() once injection has run.
     */
    protected DBFileManipulator fileManipulator;

    private QMContextProvider mContextProvider;
    private LastServerUpdateDAO mLastServerUpdateDAO;
    private FileDownloader mFileDownloader;
    private QMRPCLogBuilder logBuilder;
    private String mAppId;
    private SimpleProgressReporter mProgressReporter;
    private DataUpdateCancelIndicator mCancelIndicator;

    public QMFullDBUpdater(Injector injector, QMContextProvider contextProvider, FileDownloader fileDownloader, LastServerUpdateDAO lastServerUpdateDAO,
                           QMRPCLogBuilder logBuilder, SimpleProgressReporter progressReporter, DataUpdateCancelIndicator cancelIndicator) {
        mContextProvider = contextProvider;
        mLastServerUpdateDAO = lastServerUpdateDAO;
        mFileDownloader = fileDownloader;
        this.logBuilder = logBuilder;
        // Read once here for log details, while the event handlers re-read the appId on every
        // event.
        mAppId = mContextProvider.getQMContext().getAppId();
        mProgressReporter = progressReporter;
        mCancelIndicator = cancelIndicator;
        // Injection runs before the manipulator is created, so an overriding factory already sees
        // mDatabaseManager and the other injected fields.
        injector.inject(this);
        fileManipulator = createDBFileManipulator();
    }

    /**
     * Returns true only if the file was downloaded and gunzipped, encryption succeeded, UiStrings
     * has at least one row, and no cancel was seen. Progress events are only received between the
     * register and unregister calls.
     */
    public boolean update(String url, long dbVintageTimestamp, String locale) {
        registerToEventBus();
        long startingTimestamp = logStartTimeForDBUpdate();
        QMDBContext dbContext = createDBContext(locale);
        // Null when the download or the decompression failed, and verifyDownloadedDB then returns
        // false.
        File tempDownloadFile = downloadDBFile(dbContext, url);

        boolean isSuccess = verifyDownloadedDB(dbContext, tempDownloadFile, dbVintageTimestamp, locale);
        if (isSuccess) {
            // The new vintage timestamp is recorded only on success, so a failed download is never
            // flagged for swapping.
            mSwapDBIndicator.markSwapDBNewVintageTimestamp(dbContext, dbVintageTimestamp);
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download complete and ready to be swapped.");
        } else {
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download failed during final DB integrity checks.");
        }
        // Writes out any error entry begun during this run, such as error "2" from the download or
        // "7" from verification.
        logBuilder.log();
        unregisterFromEventBus();
        logElapsedTimeForDBUpdate(startingTimestamp);
        return isSuccess;
    }

    /**
     * The downloaded bytes are gzip: for a temp path P, the file is moved to P.gz and decompressed
     * back into P. The caller therefore gets the path the database manager chose. Null is returned
     * on any failure, and P.gz is deleted only after decompression succeeds.
     */
    protected File downloadDBFile(QMDBContext dbContext, String url) {
        File fileToReturn = null;
        File tempDownloadFile = fileManipulator.downloadDatabase(dbContext, url);

        if (tempDownloadFile != null && tempDownloadFile.exists()) {
            File tempDownloadFileZIP = getZipFile(tempDownloadFile.getAbsolutePath());
            tempDownloadFile.renameTo(tempDownloadFileZIP);
            boolean isSuccess = getIOUtility().unGunzipFile(tempDownloadFileZIP.getAbsolutePath(), tempDownloadFile.getAbsolutePath());
            if(isSuccess) {
                fileToReturn = tempDownloadFile;
                tempDownloadFileZIP.delete();
            }
        } else if (tempDownloadFile != null) {
            tempDownloadFile.delete();
        }

        return fileToReturn;
    }

    /**
     * Encryption must succeed before the content check runs. A cancel request seen at either
     * checkpoint forces false, even when the steps themselves succeeded.
     */
    protected boolean verifyDownloadedDB(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp, String locale) {
        boolean isSuccess = false;

        if (downloadedDBFile != null && downloadedDBFile.exists()) {

            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB start");
            isSuccess = getEncryptionHelper().encryptDatabase(QMApplication.context, dbContext, downloadedDBFile, "ConferenceDB", true);
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("Encrypt new DB end");

            if (mCancelIndicator.isCancelRequested()) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after encryption.");
                isSuccess = false;
            }

            if (isSuccess) {
                isSuccess = verifyNewDBContents(dbContext, downloadedDBFile, dbVintageTimestamp, locale);
            }

            // Checked again because a cancel may arrive while the contents are being validated.
            if (mCancelIndicator.isCancelRequested()) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i("DB Download cancelled in module after DB validation.");
                isSuccess = false;
            }
        }

        return isSuccess;
    }

    /**
     * Starts as true so that only a failure path turns it false. The checks that fail are: a null
     * or missing file, an empty UiStrings table, or any exception while opening or querying.
     */
    protected boolean verifyNewDBContents(QMDBContext dbContext, File downloadedDBFile, long dbVintageTimestamp, String locale) {
        boolean verified = true;
        if (downloadedDBFile != null && downloadedDBFile.exists()) {
            QMDatabase temporaryQMDatabaseForVerification = null;
            Cursor cursorUIStrings = null;
            try {

                temporaryQMDatabaseForVerification = mDatabaseManager.getQPDatabase(dbContext, "ConferenceDB", downloadedDBFile);

                // A one-row probe is enough, since the check only needs to know whether a row
                // exists.
                QMDatabaseQuery qbUIStrings = createTestQuery("UiStrings");

                cursorUIStrings = temporaryQMDatabaseForVerification.runQuery(qbUIStrings.buildQueryString());
                if (cursorUIStrings.getCount() == 0) {
                    verified = false;
                }
            } catch (Exception e) {
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD)
                        .e(String.format("Conference DB for locale=%s was not valid when checking basic table.", locale), e);
                // Logged as error "7", with the vintage timestamp added to the details. update()
                // writes the entry out later.
                logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate).errorNumber("7")
                        .logMessage("Database table verification failed after download.")
                        .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, locale, e.getMessage()
                                + " [vintageTimestamp=" + dbVintageTimestamp + "]"));
                verified = false;
            } finally {
                // Closed on every path, so a failed check leaves no open handle on the temporary DB.
                if (cursorUIStrings != null) {
                    cursorUIStrings.close();
                }
                if (temporaryQMDatabaseForVerification != null) {
                    temporaryQMDatabaseForVerification.close();
                }
            }
        } else {
            verified = false;
        }

        return verified;
    }

    @Subscribe
    public void onDBFileDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        // Only events tagged "DownloadDB_"+appId are used, so app XML download events (tag
        // "xml"+appId) are ignored, as are all events when appId is empty.
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            mProgressReporter.updateProgress(event.percentage);
        }
    }

    @Subscribe
    public void onDBFileDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        String appId = mContextProvider.getQMContext().getAppId();
        if (event.tag.equals(getDownloadDBUpdateFileProgressTag(appId)) && !TextUtils.isEmpty(appId)) {
            // Stops short of 100% since the new DB still has to be verified.
            mProgressReporter.updateProgress(99);
        }
    }

    protected void logElapsedTimeForDBUpdate(long startingTimestamp) {
        long elapsedTimeForUpdate = System.currentTimeMillis() - startingTimestamp;
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("Download of DB [elapsedTime=%dms]", elapsedTimeForUpdate));
    }

    /**
     * Returns the wall-clock start in ms for logElapsedTimeForDBUpdate. The logged last-update
     * timestamp is read for the currently selected locale, not the locale passed to update().
     */
    protected long logStartTimeForDBUpdate() {
        long startingTimestamp = System.currentTimeMillis();
        String appId = mContextProvider.getQMContext().getAppId();
        long lastUpdateTimestamp = mLastServerUpdateDAO.getLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(), mContextProvider.getQMLocaleAccessor().getSelectedLocale());
        QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).i(String.format("DB Download will start for [appId=%s, timestamp=%s]", appId, "" + lastUpdateTimestamp));
        return startingTimestamp;
    }

    /**
     * For example, appId "abc" gives "DownloadDB_abc". The download and both event handlers must
     * use this same tag.
     */
    public String getDownloadDBUpdateFileProgressTag(String appId) {
        return "DownloadDB_" + appId;
    }

    protected QMDBContext createDBContext(String locale) {
        return new QMDBContext(mContextProvider.getQMContext().getAppId(), locale);
    }

    protected void unregisterFromEventBus() {
        QMEventBus.getInstance().unregister(this);
    }

    protected void registerToEventBus() {
        QMEventBus.getInstance().register(this);
    }

    protected File getZipFile(String path) {
        return new File(path + ".gz");
    }

    /**
     * Selects at most one row from the table named by tableName.
     */
    protected QMDatabaseQuery createTestQuery(String tableName) {
        return new QMDatabaseQuery().setSelect("*").setFrom(tableName).setLimit("1");
    }

    /**
     * A new instance on each call; subclasses can override this to supply another IO helper.
     */
    protected IOUtilityAdapter getIOUtility() {
        return new IOUtilityImpl();
    }

    public QMDatabaseEncryptionHelper getEncryptionHelper() {
        return mEncryptionHelper;
    }

    protected DBFileManipulator createDBFileManipulator() {
        return new DBFileManipulator();
    }

    /**
     * Uses the outer updater's database manager, downloader and log builder. It keeps dbContext so
     * that error logs can include the locale.
     */
    protected class DBFileManipulator extends UpdateFileManipulatorBase {

        protected QMDBContext dbContext;

        // Returns the temporary db file.
        public File downloadDatabase(QMDBContext dbContext, String url) {
            // Must be set before downloading, because logReplaceFileError reads the locale from
            // dbContext.
            this.dbContext = dbContext;
            File tempDownloadFile = mDatabaseManager.getTemporaryDatabaseFile(dbContext, "ConferenceDB");
            // Uses the same tag the progress handlers filter on, so this download's events update
            // the reporter.
            return downloadAndReplaceFile(mFileDownloader, tempDownloadFile, getDownloadDBUpdateFileProgressTag(mContextProvider.getQMContext().getAppId()), url);
        }

        @Override
        public void logReplaceFileError(String info, Exception e) {
            QL.with(this).key(QL.LOG_KEY.DatabaseUpdate).key(LOG_KEY_DB_DOWNLOAD).e("Error encountered while download DB file ", e);
            // Logged as error "2". The entry is written out when update() calls logBuilder.log().
            QMFullDBUpdater.this.logBuilder.begin().systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate).errorNumber("2")
                    .logMessage("DB Update failed due to connection status at " + info)
                    .logDetails(String.format(LOG_STRING_FORMAT_DOWNLOAD_DB_UPDATE, mAppId, dbContext.getLocale(), e.getMessage()));
        }

    }

}
