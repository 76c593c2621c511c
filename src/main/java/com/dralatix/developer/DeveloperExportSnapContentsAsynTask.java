package com.dralatix.developer;

import android.os.AsyncTask;

import com.dralatix.core.database.QMDatabaseEncryptionHelper;
import com.dralatix.quickstart.configuration.QMMultiEventManager;

import javax.inject.Inject;

/**
 * Developer tool task, injected by DatabaseEncryptionDaggerModule. It has no export job in this
 * app: running it does nothing.
 */
public class DeveloperExportSnapContentsAsynTask extends AsyncTask<Void, Void, Void> {

    @Inject QMDatabaseEncryptionHelper encryptionHelper;
    @Inject QMMultiEventManager multiEventManager;

    @Override
    protected Void doInBackground(Void... params) {
        return null;
    }
}
