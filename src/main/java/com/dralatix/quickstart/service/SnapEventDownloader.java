/*
 * Downloads one app's snap event package on a background thread, unzips it into downloadPath,
 * installs the packaged conference database, and checks the result before marking the event ready
 * or failed through SnapFileManager. Download progress arrives through the two event bus
 * subscribers, which call publishProgress; onProgressUpdate then broadcasts it and records it in
 * MySnapEventsFragment.mDownloading. The constructor registers the task on the bus, and
 * onPostExecute or onCancelled unregister it, broadcast the outcome, clear the progress entry and
 * start the next pending task from SnapEventDownloadService.queue. The message and body fields
 * hold a status text set on every outcome path.
 */
package com.dralatix.quickstart.service;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMDBContext;
import com.dralatix.core.data.dao.LastServerUpdateDAO;
import com.dralatix.core.data.dao.LastServerUpdateDAOImpl;
import com.dralatix.core.database.QMDatabase;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.core.database.QMDatabaseManagerImpl;
import com.dralatix.core.database.QMDatabaseQuery;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.download.FileDownloader;
import com.dralatix.core.tools.download.event.QMOnFileDownloadCompleteEvent;
import com.dralatix.core.tools.download.event.QMOnFileDownloadProgressUpdateEvent;
import com.dralatix.core.tools.file.QMFileManager;
import com.dralatix.core.tools.file.QMFileManagerCore;
import com.dralatix.core.tools.log.QL;
import com.dralatix.quickstart.configuration.QMApplicationXMLVerifier;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMLocaleManagerCore;
import com.dralatix.snap.MySnapEventsFragment;
import com.dralatix.snap.SnapFileManager;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.IOUtility;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

@SuppressWarnings("unused")
public class SnapEventDownloader extends AsyncTask<String, Integer, Boolean> {
    /** ---- START: IntelliJ Inspection Suppression ---- **/
    @SuppressWarnings("unused")
    private long _id;
    @SuppressWarnings("unused")
    private String eventName, password, mLocale;
    /** ---- END: IntelliJ Inspection Suppression ---- **/
    
    private boolean mFinished = false;
    private Context mContext;
    private FileDownloader mFileDownloader;
    private String mDownloadUrl;
    private String downloadPath;
    private String filename;
    private String mAppId;
    private String message;
    private String body;
    private int mServiceId = 0;

    /**
     * Gate for publishing progress; it advances in fixed steps of the threshold, not to the
     * reported percentage.
     */
    private int currentDownloadPercentage;

    private static final int DOWNLOAD_PROGRESS_CHANGE_THRESHOLD = 5;

    private SnapFileManager qpSnapFileManager;
    private QMContext qmContext;
    private QMFileManager qmFileManager;
    private QMDatabaseManager qmDatabaseManager;
    private QMLocaleManager qmLocaleManager;

    /**
     * Builds the per-app collaborators from appId and registers on the event bus at construction,
     * so the bus keeps this instance until onPostExecute or onCancelled unregisters it.
     */
    public SnapEventDownloader(Context context, FileDownloader downloader,
            String downloadUrl, String downloadPath, String name, String password,
            String appId, String eventName, long _id, String locale) {
        this.mContext = context;
        this.mFileDownloader = downloader;
        this.mDownloadUrl = downloadUrl;
        this.downloadPath = downloadPath;
        this.filename = name;
        this.password = password;
        this.mAppId = appId;
        this.eventName = eventName;
        this._id = _id;
        this.mLocale = locale;
        this.qmContext = new QMContext(mAppId);
        this.qmLocaleManager = new QMLocaleManagerCore(qmContext);
        this.qmFileManager = new QMFileManagerCore(context);
        this.qmDatabaseManager = QMDatabaseManagerImpl.getInstance(mContext);

        this.currentDownloadPercentage = 0;
        QMEventBus.getInstance().register(this);
        qpSnapFileManager = SnapFileManager.getInstance(context);

    }

    @Override
    protected void onProgressUpdate(Integer... curProgress) {
        Intent intent = new Intent(
                "com.dralatix.snap.snapEventDownloadProgress");

        intent.putExtra("SnapAppDownloadProgress", curProgress[0]);
        intent.putExtra("snapAppId", mAppId);

        mContext.sendOrderedBroadcast(intent, null);

        // The map is also changed in onPostExecute and onCancelled, so every access locks on the
        // map itself.
        synchronized (MySnapEventsFragment.mDownloading) {
            if (curProgress[0] == 100) {
                MySnapEventsFragment.mDownloading.remove(mAppId);
            } else {
                MySnapEventsFragment.mDownloading.put(mAppId, curProgress[0]);
            }
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        boolean result = false;
        // The database context uses the locale manager's selected locale, not mLocale; mLocale
        // only picks the packaged database name further down.
        QMDBContext qmDBContext = new QMDBContext(mAppId, qmLocaleManager.getSelectedLocale());
        try {
            // Publishing 0 first puts this app into the progress map before the download starts.
            publishProgress(0);

            File aFile = new File(downloadPath);

            if (!aFile.exists()) {
                aFile.mkdirs();                
            }
            
            // Clears both earlier marks so neither a stale ready nor a stale failed state stays in
            // place while the package is fetched again.
            qpSnapFileManager.unmarkFailed(qmDBContext);
            qpSnapFileManager.unmarkReady(qmDBContext);

            //Append the password to the zip file url to be used for downloading
            String requestUrl = mDownloadUrl;
            // Appends the URL-encoded password as "&pwd=", so mDownloadUrl must already carry a
            // query string.
            if (password.length() > 0) {
                // For example, the password "a b&c" appends "&pwd=a+b%26c", since URLEncoder turns
                // a space into "+" and "&" into "%26".
                requestUrl = String.format("%s&pwd=%s", mDownloadUrl, URLEncoder.encode(password, "UTF-8"));
            }

            String fullPath = downloadPath + "/" + filename;

            // Blocks until the file is written; the tag lets the subscribers below ignore progress
            // events from other downloads.
            mFileDownloader
                    .downloadFileSynchronousPOST(requestUrl, fullPath, getDownloadSnapEventProgressTag(mAppId));

            // The zip is removed after a successful unzip except in debug mode, where it stays
            // next to the extracted files.
            if (IOUtility.unzipFile(downloadPath, fullPath)) {
                if (!ActivityUtility.isRunningDebugMode(mContext)) {
                    (new File(fullPath)).delete(); // clean up
                }

                // Cancellation is checked only here, after the unzip; files are deleted before
                // folders so each folder is already emptied of files when its delete is attempted.
                if (isCancelled()) {
                    List<String> listFiles = new ArrayList<String>();
                    List<String> listFolders = new ArrayList<String>();

                    fetchCompleteList(listFiles, listFolders, downloadPath);

                    for (String eachFile : listFiles) {
                        File fileToDelete = new File(eachFile);
                        fileToDelete.delete();
                    }

                    for (String eachFolder : listFolders) {
                        File folderToDelete = new File(eachFolder);
                        folderToDelete.delete();
                    }
                    mFinished = false;
                    message = "Download canceled";
                    body = "";
                    return mFinished;
                }

                // An empty or null locale gives "ConferenceDB_Default", and "fr" gives
                // "ConferenceDB_fr"; ".rdb" is added when moving.
                String packagedDBName = "";
                if (TextUtils.isEmpty(mLocale)) {
                     packagedDBName = "ConferenceDB"+"_"+"Default";
                }else{
                 packagedDBName = "ConferenceDB"+"_"+mLocale;
                }
                // The packaged file is moved within the Database folder to the name the database
                // manager uses for ConferenceDB in this context.
                String targetNewConferenceDBFile = qmDatabaseManager
                        .getQPDatabaseFileName(qmDBContext, "ConferenceDB");

                qmFileManager.moveFile(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, packagedDBName + ".rdb",
                        QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Database, targetNewConferenceDBFile);
                // Handles open for this context are closed before ConferenceDB and UserInfoDB are
                // opened again after the file swap.
                qmDatabaseManager.closeDBsForContext(qmDBContext);
                QMDatabase qmDatabaseConference = qmDatabaseManager.getQMDatabase(qmDBContext,
                        "ConferenceDB");
                qmDatabaseManager.getQMDatabase(qmDBContext, "UserInfoDB");
                // Run a one-row query on each table of the freshly opened database
                QMDatabaseQuery qbEvents = new QMDatabaseQuery().setSelect("*").setFrom("Events").setLimit("1");
                // Each cursor is closed at once; a query that fails throws into the catch below,
                // which clears the files and ends with a failed result.
                qmDatabaseConference.runQuery(qbEvents.buildQueryString()).close();
                QMDatabaseQuery qbUiStrings = new QMDatabaseQuery().setSelect("*").setFrom("UiStrings").setLimit("1");
                qmDatabaseConference.runQuery(qbUiStrings.buildQueryString()).close();
                result = true;
            } else {
                // The failure path logs the downloaded file's contents; result stays false, but
                // the checks below still run.
                InputStream is = new FileInputStream(new File(fullPath));
                QL.with(this).d("Failed to unzip package. " + IOUtility.getStreamContents(mContext, is));
                is.close();
            }

            LastServerUpdateDAO lastServerUpdateDAO = getLastServerUpdateDAO(qmDBContext, qmDBContext.getLocale());
            File installProperties = qmFileManager.getFile(qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, INSTALL_PROPERTIES_FILE_NAME);
            // A missing descriptor.txt still fails the task even if result is false, because the
            // FileInputStream below throws FileNotFoundException into the catch.
            result = result && installProperties.exists();

            Properties propertiesFile = new Properties();
            try (InputStream descriptor = new FileInputStream(installProperties)) {
                propertiesFile.load(descriptor);
            }
            String dataVintage = propertiesFile.getProperty(INSTALL_PROPERTIES_FIELD_DATA_VINTAGE);
            String packageVintage = propertiesFile.getProperty(INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE);
            // Both vintage values must be present; a value that is not a number makes
            // Long.parseLong throw NumberFormatException, which the catch handles.
            boolean hasValidInstallProperties = !TextUtils.isEmpty(dataVintage) && !TextUtils.isEmpty(packageVintage);

            if (hasValidInstallProperties) {
                long dataVintageLong = Long.parseLong(dataVintage);
                long packageVintageLong = Long.parseLong(packageVintage);
                // The data stamp is stored for this locale, while the package stamp is stored with
                // a null locale.
                lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.dbUpdate.name(),
                        qmDBContext.getLocale(), dataVintageLong);
                lastServerUpdateDAO.setLastServerUpdate(null, LastServerUpdateDAO.LASTSERVERUPDATE_TYPE.project.name(),
                        null, packageVintageLong);
            }
            result = result && hasValidInstallProperties;

            File applicationXMLFile = qmFileManager.getFile(qmContext,
                    QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.AppRoot, "application.xml");
            // The checks short-circuit, so once result is false the XML parse and the database and
            // Artifacts checks are skipped.
            result = result && applicationXMLFile.exists();
            result = result
                    && getApplicationXMLVerifier().parseVerification(applicationXMLFile.getAbsolutePath());
            result = result && qmDatabaseManager.doesDatabaseExist(qmDBContext, "ConferenceDB");
            result = result
                    && qmFileManager.fileExists(qmContext, QMFileManager.LOCAL_STORAGE_FOLDER_TYPE.Artifacts, null);

        } catch (Exception e) {
            // Any exception from download, unzip, database or property handling ends here and
            // removes the extracted files under downloadPath.
            QL.with(this).key("SnapEvent Download").e("error downloading snapevent", e);

            deleteSnapEventFileContents();
            result = false;
            mFinished = false;
            message = "Download failed";
            body = e.getMessage();
        }


            try {

                // Publishing 100 only after verification clears the progress entry; the
                // download-complete event stops at 99.
                if (result == true) {
                    qpSnapFileManager.markReady(qmDBContext);
                    mFinished = true;
                    publishProgress(100);
                    message = "Download finished";
                    body = "";

                } else {
                    qpSnapFileManager.markAsFailed(qmDBContext);
                    mFinished = false;
                    message = "Download failed";
                    body = "file corrupted";
                }

            } catch(Exception e){
            }
        
        return mFinished;
    }

    /**
     * Runs on the UI thread only when the task was not cancelled; the download URL is sent under
     * the "databaseInfoShowName" extra.
     */
    @Override
    protected void onPostExecute(Boolean finished) {
        
        QMEventBus.getInstance().unregister(this);

        if (finished) {

            Intent intent = new Intent("com.dralatix.snap.snapEventDownloadCompleted");

            intent.putExtra("snapAppId", mAppId);
            intent.putExtra("databaseInfoShowName", mDownloadUrl);
            mContext.sendOrderedBroadcast(intent, null);

        } else {
            Intent intent = new Intent("com.dralatix.snap.snapEventDownloadFailed");

            intent.putExtra("snapAppId", mAppId);
            intent.putExtra("databaseInfoShowName", mDownloadUrl);
            mContext.sendOrderedBroadcast(intent, null);

        }

        //Once the download is complete, clear the download progress from the map
        synchronized (MySnapEventsFragment.mDownloading) {
            MySnapEventsFragment.mDownloading.remove(mAppId);
        }
        //Continue to the next download
        synchronized (SnapEventDownloadService.queue) {
            if (!SnapEventDownloadService.queue.isEmpty()) {
                while (!SnapEventDownloadService.queue.isEmpty()) {
                    SnapEventDownloader download = SnapEventDownloadService.queue.poll();

                    if (download.getStatus().equals(Status.PENDING)) {
                        download.execute();
                        break;
                    }
                }
            }
        }

    }

    /**
     * Sends the cancel broadcast and then does the same cleanup and queue hand-off as
     * onPostExecute.
     */
    @Override
    protected void onCancelled() {
        Intent intent = new Intent("com.dralatix.snap.snapEventDownloadCanceled");

        intent.putExtra("snapAppId", mAppId);
        intent.putExtra("databaseInfoShowName", mDownloadUrl);
        mContext.sendOrderedBroadcast(intent, null);
        // As in onPostExecute, which a cancelled task never reaches: off the bus, out of the
        // progress map.
        QMEventBus.getInstance().unregister(this);
        synchronized (MySnapEventsFragment.mDownloading) {
            MySnapEventsFragment.mDownloading.remove(mAppId);
        }
        //Once the download is canceled, continue to the next download
        synchronized (SnapEventDownloadService.queue) {
            if (!SnapEventDownloadService.queue.isEmpty()) {
                while (!SnapEventDownloadService.queue.isEmpty()) {
                    SnapEventDownloader download = SnapEventDownloadService.queue.poll();

                    if (download.getStatus().equals(Status.PENDING)) {
                        download.execute();
                        break;
                    }
                }
            }
        }    
    }

    /**
     * Deletes only the regular files found under downloadPath at any depth; the folder list is
     * gathered but not used here.
     */
    private void deleteSnapEventFileContents() {
        List<String> listFiles = new ArrayList<String>();
        List<String> listFolders = new ArrayList<String>();

        fetchCompleteList(listFiles, listFolders, downloadPath);

        for (String eachFile : listFiles) {
            File fileToDelete = new File(eachFile);
            fileToDelete.delete();
        }
    }
    /**
     * Depth-first walk that adds each folder before its contents; a path that listFiles cannot
     * read (missing, not a directory, or an I/O error) adds nothing.
     */
    private void fetchCompleteList(List<String> listFiles, List<String> listFolders,
            String directoryName) {
        File directory = new File(directoryName);
        File[] listOfFiles = directory.listFiles();
        if (listOfFiles == null) {
            return;
        }

        for (File file : listOfFiles) {
            if (file.isDirectory()) {
                listFolders.add(file.getAbsolutePath());
                fetchCompleteList(listFiles, listFolders, file.getAbsolutePath());
            } else {
                listFiles.add(file.getAbsolutePath());
            }
        }
    }
    /**
     * Tracing the gate: at 0 an event of 3 is published and the gate moves to 5; 8 is skipped
     * because 5+5 is not below 8; 11 is published and the gate moves to 10. The published value is
     * always the reported percentage.
     */
    @Subscribe
    public void onQuickEventDownloadProgressUpdate(QMOnFileDownloadProgressUpdateEvent event) {
        if (event.tag.equals(getDownloadSnapEventProgressTag(mAppId)) && !TextUtils.isEmpty(mAppId)) {
            int progressPercentage = event.percentage;
            if (currentDownloadPercentage == 0 || currentDownloadPercentage + DOWNLOAD_PROGRESS_CHANGE_THRESHOLD < progressPercentage) {
                currentDownloadPercentage += DOWNLOAD_PROGRESS_CHANGE_THRESHOLD;
                publishProgress(progressPercentage);
            }
        }
    }
    /**
     * Publishes 99 rather than 100 so the progress entry stays until verification in
     * doInBackground finishes.
     */
    @Subscribe
    public void onQuickEventDownloadComplete(QMOnFileDownloadCompleteEvent event) {
        if (event.tag.equals(getDownloadSnapEventProgressTag(mAppId)) && !TextUtils.isEmpty(mAppId)) {
            publishProgress(99);
        }
    }

    /**
     * For app id "42" this gives "SnapDownload_42", the same tag passed to the downloader and
     * compared in both subscribers.
     */
    public static String getDownloadSnapEventProgressTag(String appId) {
        return "SnapDownload_"+appId;
    }

    /**
     * Properties file in the app root that must hold both vintage fields for a download to
     * succeed.
     */
    final static String INSTALL_PROPERTIES_FILE_NAME = "descriptor.txt";
    final static String INSTALL_PROPERTIES_FIELD_PACKAGE_VINTAGE = "packageLastModTime";
    final static String INSTALL_PROPERTIES_FIELD_DATA_VINTAGE = "dataLastModTime";

    /**
     * Package-private, so code in the same package, such as a subclass, can supply a different
     * verifier.
     */
    QMApplicationXMLVerifier getApplicationXMLVerifier() {
        return new QMApplicationXMLVerifier();
    }

    LastServerUpdateDAO getLastServerUpdateDAO(QMContext qmContext, String locale) {
        QMLocaleAccessor qmLocaleAccessor = getQPLocaleAccessor(locale);
        return new LastServerUpdateDAOImpl(qmContext, qmLocaleAccessor);
    }

    /**
     * Accessor fixed to the given locale; getLocaleName returns null for every name.
     */
    QMLocaleAccessor getQPLocaleAccessor(final String locale) {
        return new QMLocaleAccessor() {
            @Override
            public String getSelectedLocale() {
                return locale;
            }

            @Override
            public String getLocaleName(String locale) {
                return null;
            }
        };
    }


}
