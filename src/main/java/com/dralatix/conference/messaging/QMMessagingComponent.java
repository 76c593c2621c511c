/*
 * Provides the messaging screens for an event. setup builds the message DAO over the event's
 * context and locale manager, and the row adapters and screens read it through getMessageDAO. The
 * main view is the Inbox message search, and the detail screen is given the message id. It offers
 * no fragments, and its refresh and teardown do nothing.
 */
package com.dralatix.conference.messaging;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.messaging.dao.MessageDAO;
import com.dralatix.conference.messaging.dao.MessageDAOImpl;
import com.dralatix.conference.messaging.view.details.MessageDetailsActivity;
import com.dralatix.conference.messaging.view.search.MessageSearchActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

/**
 * Messaging: the attendee's messages (UserInfoDB.Messages) by folder, message search and the
 * message detail screen.
 */
public class QMMessagingComponent extends QMComponentBase {

    /** Folder of a message; name() is the stored folder value and the SEARCH_MESSAGE_FOLDER extra. */
    public enum QMFolderType {
        /**
         * The constant name, not the ordinal, is what is stored and passed in extras, so renaming
         * a constant changes stored data.
         */
        QMInboxFolderType,
        QMSentFolderType,
        QMTrashFolderType
    }

    /**
     * Null until setup has run.
     */
    private MessageDAO mMessageDAO;

    public QMMessagingComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
        super(context, quickEvent, injector);
    }

    public static String getComponentName() {
        return "Messaging";
    }

    @Override
    public void setup(Context context) {
        mMessageDAO = new MessageDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager());
    }

    @Override
    public void tearDown() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void refresh(QMCallback callback) {
    }

    /**
     * Returns null if setup has not run yet.
     */
    public MessageDAO getMessageDAO() {
        return mMessageDAO;
    }

    /**
     * The message search over one folder (null: the Inbox).
     */
    public Intent getSearchIntent(Context context, QMFolderType folder) {
        Intent intent = new Intent(context, MessageSearchActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        // For example, null or QMInboxFolderType gives "QMInboxFolderType"; QMSentFolderType gives
        // "QMSentFolderType".
        intent.putExtra(QMBundleKeys.SEARCH_MESSAGE_FOLDER, (folder == null ? QMFolderType.QMInboxFolderType : folder).name());
        // 2 for the Sent folder and 1 for Inbox, Trash or null.
        intent.putExtra(QMBundleKeys.SEARCH_INDEX, folder == QMFolderType.QMSentFolderType ? 2 : 1);
        // The search screen opens without a transition animation.
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        return intent;
    }

    @Override
    public Intent getSearchIntent(Context context) {
        return getSearchIntent(context, QMFolderType.QMInboxFolderType);
    }

    @Override
    public Intent getMainViewIntent(Context context) {
        // The main view is the Inbox search.
        return getSearchIntent(context);
    }

    @Override
    public QMFragment getMainFragment(Bundle args) {
        return null;
    }

    /**
     * The message screen; callers add "ID" (the Messages row _id) and "folder".
     */
    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        if (object != null) {
            // With a null object no "ID" is set, so the caller has to add it.
            intent.putExtra("ID", object.getId());
        }
        return intent;
    }

    @Override
    public QMFragment getDetailFragment(Context context, QMObject object) {
        return null;
    }
}
