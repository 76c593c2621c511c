/*
 * Turns the server's event answers into stored snap events, passes them to the screens' callbacks,
 * and shows the container's dialogs. Both callback factories parse the answer through storeEvents,
 * which saves each event through the container's SnapEventDAO and then re-reads it, so callers get
 * the stored copies. A locked event goes through a password dialog, then a password check on the
 * server, then a download through the download listener. Dialogs are posted to the host's UI
 * thread and skipped once the host is finishing. The container component comes from the host or,
 * failing that, from the multi-event manager's container event.
 */
package com.dralatix.snap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;

import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.MySnapEventDAO;
import com.dralatix.core.data.dao.SnapEventDAO;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMActionBarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.localization.L;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Glue between the container screens and the container component: the callbacks that turn the
 * server's event answers into stored snap events, and the container dialogs (error, event info
 * with download, password of a locked event).
 */
public class SnapFactory {

    /** What an event info request was for; its name is put in the callback bundle under "category". */
    public enum SNAP_GET_INFO_TARGET {
        qrscan,
        synopsis
    }

    /**
     * Receives the first stored event of an info answer, or a failure message; the bundle carries
     * the request's category.
     */
    public interface SnapFactoryGetSnapInfoCallback {
        void getInfoDidFinish(QMSnapEvent snapEvent, Bundle bundle);

        void getInfoDidFailWithMessage(String error, Bundle bundle);
    }

    /**
     * Receives every stored event of a list answer; its bundle is always empty.
     */
    public interface SnapFactoryGetSnapEventsCallback {
        void getEventsDidFinishWithLists(ArrayList<QMSnapEvent> lists, Bundle bundle);

        void getEventsDidFailWithMessage(String error, Bundle bundle);
    }

    public static final String BUNDLE_CATEGORY = "category";

    private final Activity mHost;
    private final MySnapEventDAO mMySnapEventDAO;
    private final SnapFactoryGetSnapEventsCallback mEventsCallback;
    private final SnapFactoryGetSnapInfoCallback mInfoCallback;
    /**
     * Set at construction to the given listener, else the host if it implements the interface,
     * else null; with null, the Download buttons do nothing.
     */
    private final SnapFindEventsFragment.SnapEventDownloadListener mDownloadListener;

    /**
     * A null download listener falls back to the host when it is one.
     */
    public SnapFactory(Activity host, MySnapEventDAO mySnapEventDAO,
                       SnapFactoryGetSnapEventsCallback eventsCallback,
                       SnapFactoryGetSnapInfoCallback infoCallback,
                       SnapFindEventsFragment.SnapEventDownloadListener downloadListener) {
        mHost = host;
        mMySnapEventDAO = mySnapEventDAO;
        mEventsCallback = eventsCallback;
        mInfoCallback = infoCallback;
        if (downloadListener == null && host instanceof SnapFindEventsFragment.SnapEventDownloadListener) {
            downloadListener = (SnapFindEventsFragment.SnapEventDownloadListener) host;
        }
        mDownloadListener = downloadListener;
    }

    /**
     * Callback for QMContainerComponent.getEventInfo / getEventSynopsis: stores the returned event
     * and hands it to the info callback, with the target's name under "category".
     */
    public QMCallback<String> getSnapEventSynopsisCallback(final SNAP_GET_INFO_TARGET target) {
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                // The bundle is built before the null check, so every call that reaches the info
                // callback carries the category.
                Bundle bundle = new Bundle();
                bundle.putString(BUNDLE_CATEGORY, target.name());
                // With no info callback the answer is dropped without parsing, so nothing is
                // stored.
                if (mInfoCallback == null) {
                    return;
                }
                if (e != null) {
                    QL.with(SnapFactory.this).w("Event info failed", e);
                    // A request error passes on the exception's message, which is null if the
                    // exception carries none.
                    mInfoCallback.getInfoDidFailWithMessage(e.getMessage(), bundle);
                    return;
                }
                ArrayList<QMSnapEvent> events = storeEvents(result);
                // An answer with no storable event counts as a failure. With several, only the
                // first stored one is passed on; an array of three gives its first element.
                if (events.isEmpty()) {
                    mInfoCallback.getInfoDidFailWithMessage("No event in the answer", bundle);
                } else {
                    mInfoCallback.getInfoDidFinish(events.get(0), bundle);
                }
            }
        };
    }

    /**
     * Callback for QMContainerComponent.getEvents: stores the returned events and hands them to the
     * events callback.
     */
    public QMCallback<String> getGetSnapEventCallback() {
        return new QMCallback<String>() {
            @Override
            public void done(String result, Exception e) {
                Bundle bundle = new Bundle();
                // Without an events callback the answer is neither parsed nor stored.
                if (mEventsCallback == null) {
                    return;
                }
                if (e != null) {
                    QL.with(SnapFactory.this).w("Event list failed", e);
                    mEventsCallback.getEventsDidFailWithMessage(e.getMessage(), bundle);
                    return;
                }
                ArrayList<QMSnapEvent> events = storeEvents(result);
                if (events.isEmpty()) {
                    mEventsCallback.getEventsDidFailWithMessage("No event in the answer", bundle);
                } else {
                    // Stored events keep the answer's order; elements skipped by storeEvents are
                    // left out.
                    mEventsCallback.getEventsDidFinishWithLists(events, bundle);
                }
            }
        };
    }

    public void showErrorDialog(final String title, final String message) {
        // Posted to the UI thread so that background callbacks can call it; the finishing check
        // stops a dialog on a closing activity.
        mHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHost.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(mHost)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(L.getString(L.BUTTON_OK, "OK"), null)
                        .show();
            }
        });
    }

    /**
     * Shows the stored event's name with a Download button that starts its download.
     */
    public void showEventInfo(final String appId) {
        // The name is looked up on the calling thread before posting. With no DAO, no stored event
        // or an empty name, the app id is shown instead.
        SnapEventDAO snapEventDAO = getSnapEventDAO();
        String name = appId;
        if (snapEventDAO != null) {
            QMSnapEvent snapEvent = snapEventDAO.init(appId);
            if (snapEvent.exists() && !TextUtils.isEmpty(snapEvent.getName())) {
                name = snapEvent.getName();
            }
            snapEvent.invalidate();
        }
        final String eventName = name;
        mHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHost.isFinishing()) {
                    return;
                }
                new AlertDialog.Builder(mHost)
                        .setTitle(L.getString(L.LABEL_EVENT, "Event"))
                        .setMessage(eventName)
                        .setPositiveButton(L.getString(L.BUTTON_DOWNLOAD, "Download"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mDownloadListener != null) {
                                    // Downloads with an empty password.
                                    mDownloadListener.downloadSnapEvent(appId, "");
                                }
                            }
                        })
                        .setNegativeButton(L.getString(L.BUTTON_CANCEL, "Cancel"), null)
                        .show();
            }
        });
    }

    /**
     * Asks for the password of a locked event. The server checks it; an accepted password starts
     * the download with it, a refused one shows an error.
     */
    public void showEventLockDialog(final String appId) {
        mHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mHost.isFinishing()) {
                    return;
                }
                // Each dialog gets a new password field, and it is read only when OK is pressed.
                final EditText passwordView = new EditText(mHost);
                passwordView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                passwordView.setHint(L.getString(L.LABEL_PASSWORD, "Password"));
                new AlertDialog.Builder(mHost)
                        .setTitle(L.getString(L.LABEL_PASSWORD, "Password"))
                        .setMessage(L.getString(L.SNAP_UNLOCKING_EVENT_MSG, "This event is locked. Please enter its password."))
                        .setView(passwordView)
                        .setPositiveButton(L.getString(L.BUTTON_OK, "OK"), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The text is sent exactly as typed, without trimming.
                                checkPassword(appId, passwordView.getText().toString());
                            }
                        })
                        .setNegativeButton(L.getString(L.BUTTON_CANCEL, "Cancel"), null)
                        .show();
            }
        });
    }

    private void checkPassword(final String appId, final String password) {
        // An empty entry fails at once, without asking the server.
        if (TextUtils.isEmpty(password)) {
            showPasswordError();
            return;
        }
        QMContainerComponent container = getContainerComponent();
        // With no container component the password is not checked, and the download starts with it
        // directly.
        if (container == null) {
            startDownload(appId, password);
            return;
        }
        container.verifyEventPassword(new QMCallback<Boolean>() {
            @Override
            public void done(Boolean accepted, Exception e) {
                // Only a non-null true result with no error is an acceptance; an exception, a null
                // or a false shows the error dialog.
                if (e == null && accepted != null && accepted) {
                    startDownload(appId, password);
                } else {
                    showPasswordError();
                }
            }
        }, appId, password);
    }

    private void startDownload(final String appId, final String password) {
        // Posted to the UI thread because it runs from the password-check callback as well as
        // directly.
        mHost.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mDownloadListener != null) {
                    mDownloadListener.downloadSnapEvent(appId, password);
                }
            }
        });
    }

    private void showPasswordError() {
        // Goes through showErrorDialog, so it is posted too and skipped when the host is
        // finishing.
        showErrorDialog(L.getString(L.ALERT_PSW_INVALID_TITLE, "Invalid password"),
                L.getString(L.ALERT_INVALID_CODE, "The password is not valid."));
    }

    /**
     * Stores each event of a server answer (one event object, an array of them, or an object with
     * an "events" or "event" member) in SnapEventDAO and returns the stored events.
     */
    ArrayList<QMSnapEvent> storeEvents(String result) {
        ArrayList<QMSnapEvent> events = new ArrayList<QMSnapEvent>();
        SnapEventDAO snapEventDAO = getSnapEventDAO();
        // No DAO or an empty answer gives an empty list, which both callbacks report as a failure.
        if (snapEventDAO == null || TextUtils.isEmpty(result)) {
            return events;
        }
        try {
            JSONArray array;
            String text = result.trim();
            // The answer's shape chooses the array. "[{..},{..}]" is used as is, and
            // {"events":[..]} gives that array. {"event":{..}} becomes a one-element array, and
            // any other object is taken as a single event.
            if (text.startsWith("[")) {
                array = new JSONArray(text);
            } else {
                JSONObject object = new JSONObject(text);
                // "events" is checked before "event", so an object that has both yields the
                // "events" array.
                if (object.optJSONArray("events") != null) {
                    array = object.optJSONArray("events");
                } else if (object.optJSONObject("event") != null) {
                    array = new JSONArray().put(object.optJSONObject("event"));
                } else {
                    array = new JSONArray().put(object);
                }
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject eventObject = array.optJSONObject(i);
                // Elements that are not objects, such as numbers or strings, are skipped.
                if (eventObject == null) {
                    continue;
                }
                String appId = eventObject.optString("appId", "");
                // The object id defaults to the app id, so {"appId":"a1"} is stored under "a1";
                // with neither one, the element is skipped.
                String objectId = eventObject.optString("objectId", appId);
                if (TextUtils.isEmpty(objectId)) {
                    continue;
                }
                QMSnapEvent snapEvent = snapEventDAO.init(objectId);
                snapEvent.insertJSONObject(eventObject);
                // The id used for the lookup is written back only when the JSON did not set one.
                if (TextUtils.isEmpty(snapEvent.getObjectId())) {
                    snapEvent.setObjectId(objectId);
                }
                snapEvent.save();
                snapEvent.invalidate();

                // The saved model is invalidated and read again, so the caller gets what the DAO
                // actually stored; if it is not found, that event is dropped.
                QMSnapEvent stored = snapEventDAO.init(objectId);
                if (stored.exists()) {
                    events.add(stored);
                } else {
                    stored.invalidate();
                }
            }
        } catch (Exception e) {
            // A parse error stops the loop; events saved before it stay saved and are still
            // returned.
            QL.with(this).e("Could not read the events in the answer", e);
        }
        return events;
    }

    private QMContainerComponent getContainerComponent() {
        // The host's own container component is preferred; the multi-event manager's container
        // event is the fallback.
        if (mHost instanceof QMActionBarFragmentActivity) {
            QMComponent component = ((QMActionBarFragmentActivity) mHost).getQMComponent();
            if (component instanceof QMContainerComponent) {
                return (QMContainerComponent) component;
            }
        }
        QMContainerQuickEvent container = QMMultiEventManagerImpl.getInstance().getContainerQuickEvent();
        if (container != null) {
            QMComponent component = container.getQMComponentsByName().get(QMContainerComponent.getComponentName());
            if (component instanceof QMContainerComponent) {
                return (QMContainerComponent) component;
            }
        }
        return null;
    }

    private SnapEventDAO getSnapEventDAO() {
        QMContainerComponent container = getContainerComponent();
        return container != null ? container.getSnapEventDAO() : null;
    }
}
