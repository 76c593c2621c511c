/*
 * Turns an event's stored locale codes into a choosable list and records the pick. setCurrentEvent
 * copies the app id and codes, and buildLocales turns each code into a QMLocale entry named by
 * that event's locale manager. onCreateDialog restores the app id and codes after recreation,
 * builds the entries if none exist, and shows their names in the same order, so a tapped index
 * maps straight back to an entry. Only the app id and codes survive recreation; the entries are
 * rebuilt from them, and the listener is looked up on each call.
 */
package com.dralatix.conference.languages;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.languages.data.QMLocale;
import com.dralatix.core.data.model.QMSnapEvent;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMLocaleManager;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.quickstart.configuration.QMMultiEventManagerImpl;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.SnapLocaleManager;

import java.util.ArrayList;

/**
 * Picks the language of a snap event before its download. selectLocale picks one without showing
 * anything; otherwise the dialog lists the locales stored with the event (setCurrentEvent,
 * showCachedLocales). The pick becomes the event's selected locale and goes to the listener (the
 * host activity when none was set).
 */
public class LanguageSelectDialogFragment extends QMDialogFragment {

    /**
     * OnLanguageSelected comes from selectLocale and from a tap in the dialog;
     * OnLanguageListLoaded comes from showCachedLocales with a copy of the entries;
     * OnLanguageDialogDismissed comes only from onCancel.
     */
    public interface OnLanguageSelectedListener {
        void OnLanguageSelected(QMLocale locale);

        void OnLanguageListLoaded(ArrayList<QMLocale> locales);

        void OnLanguageDialogDismissed();
    }

    /**
     * Bundle keys written in onSaveInstanceState and read back in onCreateDialog.
     */
    private static final String STATE_APP_ID = "appId";
    private static final String STATE_LOCALE_CODES = "localeCodes";

    private OnLanguageSelectedListener mListener;
    private String mAppId;
    /**
     * Not final because setCurrentEvent and a restored bundle replace the whole list rather than
     * editing it.
     */
    private ArrayList<String> mLocaleCodes = new ArrayList<String>();
    /**
     * Cleared and refilled only by buildLocales; its order matches the names array in
     * onCreateDialog, which is why `which` indexes it directly.
     */
    private final ArrayList<QMLocale> mLocales = new ArrayList<QMLocale>();

    public static LanguageSelectDialogFragment getInstance() {
        return new LanguageSelectDialogFragment();
    }

    public void setOnSelected(OnLanguageSelectedListener listener) {
        mListener = listener;
    }

    /**
     * Selects the locale for the event without showing the dialog.
     */
    public void selectLocale(QMMultiEventManager multiEventManager, String locale, String appId) {
        // Uses the manager passed in rather than the singleton, and takes the display name from
        // that same manager.
        QMLocaleManager localeManager = multiEventManager.getQMLocaleManager(appId);
        localeManager.setSelectedLocale(locale);
        OnLanguageSelectedListener listener = getListener();
        if (listener != null) {
            listener.OnLanguageSelected(new QMLocale(locale, localeManager.getLocaleName(locale)));
        }
    }

    /**
     * Keeps the event's app id and locales; the event may be invalidated right after.
     */
    public void setCurrentEvent(QMSnapEvent snapEvent) {
        mAppId = snapEvent.getAppId();
        // Copied into a new list, so later changes to the list returned for the event do not reach
        // this fragment.
        mLocaleCodes = new ArrayList<String>(SnapLocaleManager.getInstance().getLocaleList(snapEvent.getLocales()));
    }

    /**
     * Lists the locales stored with the event (one default entry when it has none) and tells the
     * listener.
     */
    public void showCachedLocales() {
        // Rebuilt on every call, so the entries follow the latest setCurrentEvent.
        buildLocales();
        OnLanguageSelectedListener listener = getListener();
        if (listener != null) {
            // A copy, so the listener can keep or change it without touching the entries the
            // dialog indexes.
            listener.OnLanguageListLoaded(new ArrayList<QMLocale>(mLocales));
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A recreated fragment starts with empty fields, so the saved app id and codes are put
        // back before the entries are built; a missing code list keeps the current one.
        if (savedInstanceState != null) {
            mAppId = savedInstanceState.getString(STATE_APP_ID);
            ArrayList<String> codes = savedInstanceState.getStringArrayList(STATE_LOCALE_CODES);
            if (codes != null) {
                mLocaleCodes = codes;
            }
        }
        // Once buildLocales has run, the list is never empty because of the Default entry, so
        // entries left by showCachedLocales are reused and a restored fragment builds them once.
        if (mLocales.isEmpty()) {
            buildLocales();
        }
        // For example, codes ["fr_FR"] with the name "Français" give names ["Français"]; no codes
        // at all give ["Default"].
        String[] names = new String[mLocales.size()];
        for (int i = 0; i < mLocales.size(); i++) {
            names[i] = mLocales.get(i).getName();
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(L.getString(L.LABEL_SELECT_LANGUAGE, "Select Language"))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // `which` is the position in names, which is the same position in
                        // mLocales.
                        onLocalePicked(mLocales.get(which));
                    }
                })
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The entries are not saved; onCreateDialog rebuilds them from these two values.
        outState.putString(STATE_APP_ID, mAppId);
        outState.putStringArrayList(STATE_LOCALE_CODES, mLocaleCodes);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        OnLanguageSelectedListener listener = getListener();
        if (listener != null) {
            listener.OnLanguageDialogDismissed();
        }
    }

    private void onLocalePicked(QMLocale locale) {
        // Without an app id there is no locale manager to update, but the listener is still told.
        // Picking the Default entry stores the empty code.
        if (!TextUtils.isEmpty(mAppId)) {
            QMMultiEventManagerImpl.getInstance().getQMLocaleManager(mAppId).setSelectedLocale(locale.getLocale());
        }
        OnLanguageSelectedListener listener = getListener();
        if (listener != null) {
            listener.OnLanguageSelected(locale);
        }
    }

    private void buildLocales() {
        mLocales.clear();
        // With no app id, each entry's name falls back to its raw code.
        QMLocaleManager localeManager = TextUtils.isEmpty(mAppId) ? null : QMMultiEventManagerImpl.getInstance().getQMLocaleManager(mAppId);
        for (String code : mLocaleCodes) {
            String name = localeManager != null ? localeManager.getLocaleName(code) : code;
            mLocales.add(new QMLocale(code, name));
        }
        if (mLocales.isEmpty()) {
            // No locale stored with the event: the package's default database.
            mLocales.add(new QMLocale("", "Default"));
        }
    }

    /**
     * An explicit listener wins, then the host activity if it implements the interface. A
     * recreated fragment has lost the value from setOnSelected, so only the activity remains; with
     * neither, callers skip the call.
     */
    private OnLanguageSelectedListener getListener() {
        if (mListener != null) {
            return mListener;
        }
        return getActivity() instanceof OnLanguageSelectedListener ? (OnLanguageSelectedListener) getActivity() : null;
    }
}
