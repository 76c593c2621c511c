/*
 * Runs one locale's data update as a background task. It asks the network helper for the update
 * status and applies any new project package. It then picks either a delta JSON update or a full
 * database download from the reported update type, and reports the result to the status reporter.
 * doInBackground stores the response, locale and update type in fields that onPostExecute reads
 * later, so the result callback depends on the background pass having run first. Each child
 * updater gets this object as its progress reporter, and cancellation is a base-class flag checked
 * after the project update and again when the task finishes.
 */
package com.dralatix.core.conference.update;

import com.dralatix.core.conference.update.service.DataUpdateNetworkHelper;
import com.dralatix.core.conference.update.service.QMDataUpdateStatusCheckResponse;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.tools.qplog.QMRPCLogBuilder;
import com.dralatix.quickstart.configuration.BasicDAOProvider;
import com.dralatix.quickstart.configuration.QMBasicNetworkHelperProvider;
import com.dralatix.quickstart.configuration.QMContextProvider;

public class QMDataUpdater extends QMDataUpdaterBase {

    /**
     * Three placeholders in order: app id, locale id, then a free-text message; used for the
     * detail text of server-side log entries.
     */
    static final String LOG_STRING_FORMAT_STATUS_CHECK = "[appId: %s, localeId: %s] - %s";

    private QMContextProvider mContextProvider;
    private QMBasicNetworkHelperProvider mQPBasicNetworkHelperProvider;
    private BasicDAOProvider mBasicDAOProvider;
    /**
     * Not assigned when checkStatus throws, so it stays null and the run ends with false.
     */
    private QMDataUpdateStatusCheckResponse mCheckStatusResponse;
    /**
     * Null until the response's updateType string matches an enum constant; passed to
     * notifyUpdateComplete.
     */
    private DataUpdateCheckUpdateType mUpdateType;
    private DataUpdateStatusReporter mStatusReporter;
    /**
     * Holds the first argument given to the task; any further locales are ignored, and every
     * reporter call uses this value.
     */
    private String mLocaleToUpdate;

    private QMRPCLogBuilder logBuilder;

    private Injector mInjector;

    public QMDataUpdater(Injector injector, QMContextProvider contextProvider, QMBasicNetworkHelperProvider qpBasicNetworkHelperProvider, BasicDAOProvider basicDAOProvider, DataUpdateStatusReporter statusReporter){
        mContextProvider = contextProvider;
        mQPBasicNetworkHelperProvider = qpBasicNetworkHelperProvider;
        mBasicDAOProvider = basicDAOProvider;
        // One RPC log builder is taken here and shared with every child updater built below.
        logBuilder = qpBasicNetworkHelperProvider.getRPCLogBuilder();
        mStatusReporter = statusReporter;
        mInjector = injector;
    }

    @Override
    protected Boolean doInBackground(String... locales) {

        // Null or empty arguments return false without contacting the server, and onPostExecute
        // then reports a failure unless a cancel was requested.
        if(locales != null && locales.length != 0) {
            // Cleared first so a true flag from an earlier call cannot make onPostExecute report
            // that no update was found.
            setAllUpToDate(false);

            DataUpdateNetworkHelper updateNetworkHelper = mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper();
            String appId = mContextProvider.getQMContext().getAppId();
            mLocaleToUpdate = locales[0];

            // A failed check is written to the device log and to the server log, then the
            // exception is swallowed so the null check below ends the run.
            try{
                mStatusReporter.notifyCheckUpdateStatus(mLocaleToUpdate);
                mCheckStatusResponse = updateNetworkHelper.checkStatus(mLocaleToUpdate);
            }catch (Exception e){
                QL.with(this).key(QL.LOG_KEY.DatabaseUpdate)
                        .e(String.format("Failed Update check for [%s,%s]", appId,mLocaleToUpdate), e);
                logBuilder.begin()
                        .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.DatabaseUpdate)
                        .errorNumber("5")
                        .logMessage("Check DB Update available failed.")
                        .logDetails(
                                String.format(LOG_STRING_FORMAT_STATUS_CHECK, mContextProvider.getQMContext().getAppId(),
                                        mLocaleToUpdate, "Failed to perform checkStatus in "
                                                + this.getClass().getName()
                                                + " with exception: "
                                                + e.getMessage()));
                logBuilder.log();
            }

            if (mCheckStatusResponse == null)
                return false;

            // The project package is applied before any data update, whether or not data changed;
            // a true result means project settings changed.
            QMProjectUpdater projectUpdater = createProjectUpdater();
            boolean hasNewProjectSettings = projectUpdater.updateProject(mCheckStatusResponse.packageData);
            if(hasNewProjectSettings) {
                //Notify that the project setting have changed
                onProjectXMLUpdate();
            }

            // Checked once here, before any data is written; onPostExecute then reports the cancel
            // instead of a result.
            if(isCancelRequested()){
                return false;
            }

            boolean isSuccess = true;
            if(mCheckStatusResponse.dataData.updateStatus){
                try {
                    // valueOf throws on a null or unknown name, and the exception is dropped on
                    // purpose so mUpdateType stays null and the next branch logs the bad value;
                    // for example "delta" maps to the delta constant.
                    mUpdateType = DataUpdateCheckUpdateType.valueOf(mCheckStatusResponse.dataData.updateType);
                } catch (Exception e) {}

                if(mUpdateType == null){
                    logBuilder.begin()
                            .systemCode(QMRPCLogBuilder.RPC_LOG_SYSTEM_KEYS.Unknown)
                            .errorNumber("1")
                            .logMessage("getStatus updateType could not be parsed")
                            .logDetails(String.format(LOG_STRING_FORMAT_STATUS_CHECK, mContextProvider.getQMContext().getAppId(),
                                    mLocaleToUpdate, "getStatus-updateType = " + mCheckStatusResponse.dataData.updateType));
                    logBuilder.log();
                    isSuccess = false;
                }else if(mUpdateType.equals(DataUpdateCheckUpdateType.delta)){
                        QMDeltaDBUpdater jsonDataUpdater = createJSONUpdater();
                        isSuccess = jsonDataUpdater.update(mLocaleToUpdate);
                }else if(mUpdateType.equals(DataUpdateCheckUpdateType.full)){
                    // lastModTime arrives as a decimal string and becomes the vintage timestamp
                    // the full updater receives.
                    long dbVintageTimestamp =  Long.parseLong(mCheckStatusResponse.dataData.lastModTime);
                    QMFullDBUpdater dbUpdater = createDBUpdater();
                    isSuccess = dbUpdater.update(mCheckStatusResponse.dataData.fullDBUrl, dbVintageTimestamp, mLocaleToUpdate);
                }
            }else{
                // Only when neither data nor package needs updating is the run marked up to date;
                // if just the package changed, isSuccess stays true and completion is reported
                // with a null update type.
                if(!mCheckStatusResponse.packageData.updateStatus)
                    setAllUpToDate(true);
            }


            return isSuccess;
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean isSuccess) {
        // Order matters: cancel wins over up to date, which wins over success, and a null result
        // counts as failure.
        if(isCancelRequested()){
            mStatusReporter.notifyUpdateCancelled(mLocaleToUpdate);
        }else if(isAllUpToDate()){
            mStatusReporter.notifyUpdateNotFound(mLocaleToUpdate);
        }else if(isSuccess != null && isSuccess){
            mStatusReporter.notifyUpdateComplete(mLocaleToUpdate, mUpdateType);
        }else{
            mStatusReporter.notifyUpdateFailed(mLocaleToUpdate);
        }
    }

    protected void onProjectXMLUpdate(){
        mStatusReporter.notifyQuickEventProjectModified();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        // Only the first value is read; it comes from updateProgress below.
        int progress = values[0];
        mStatusReporter.notifyUpdateProgress(mLocaleToUpdate, progress);
    }

    protected QMDeltaDBUpdater createJSONUpdater(){
        // This object is passed twice, as progress reporter and as cancel indicator, so the delta
        // updater can report progress and poll for cancellation.
        return new QMDeltaDBUpdaterImpl(mInjector, mContextProvider, mQPBasicNetworkHelperProvider.getDataUpdateNetworkHelper(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this);
    }
    protected QMFullDBUpdater createDBUpdater(){
        return new QMFullDBUpdater(mInjector, mContextProvider, mQPBasicNetworkHelperProvider.getFileDownloader(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this, this);
    }

    protected QMProjectUpdater createProjectUpdater(){
        return new QMProjectUpdaterImpl(mInjector, mContextProvider, mQPBasicNetworkHelperProvider.getFileDownloader(), mBasicDAOProvider.getLastServerUpdateDAO(), logBuilder, this);
    }

    @Override
    public void updateProgress(int progress) {
        // Called by child updaters on the worker thread; publishProgress makes AsyncTask deliver
        // onProgressUpdate on the UI thread.
        publishProgress(progress);
    }
}
