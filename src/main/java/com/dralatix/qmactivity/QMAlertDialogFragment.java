/*
 * The factory stores every setting in the fragment's arguments, and onCreateDialog rebuilds the
 * dialog from them, so the same dialog comes back when the system recreates the fragment. Button
 * clicks look up the listener at click time through getListener, which prefers the target fragment
 * over the host activity. The request code tells the listener which dialog answered, and the
 * bundle carries the caller's data back.
 */
package com.dralatix.qmactivity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Alert dialog that reports its button clicks, with its request code and bundle, to the host
 * activity (or the target fragment) when it is an AlertDialogFragmentListener.
 */
public class QMAlertDialogFragment extends QMDialogFragment {

    public static final String TAG = "QMAlertDialogFragment";

    static final String ARG_REQUEST_CODE = "requestCode";
    static final String ARG_TITLE = "title";
    static final String ARG_BUNDLE = "bundle";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE = "positiveButtonText";
    static final String ARG_NEGATIVE = "negativeButtonText";

    public interface AlertDialogFragmentListener {
        void onPositiveButtonClicked(int requestCode, Bundle bundle);

        void onNegativeButtonClicked(int requestCode, Bundle bundle);
    }

    /**
     * A null title, positive or negative text leaves that part out of the dialog.
     */
    public static QMAlertDialogFragment newInstsance(int requestCode, String title, Bundle bundle,
                                                     String message, String positiveButtonText, String negativeButtonText) {
        // Settings go into the arguments rather than fields because arguments are restored when
        // the fragment is recreated, while fields start empty.
        QMAlertDialogFragment fragment = new QMAlertDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_REQUEST_CODE, requestCode);
        args.putString(ARG_TITLE, title);
        args.putBundle(ARG_BUNDLE, bundle);
        args.putString(ARG_MESSAGE, message);
        args.putString(ARG_POSITIVE, positiveButtonText);
        args.putString(ARG_NEGATIVE, negativeButtonText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Without arguments the request code reads as 0, and the dialog gets a null message with
        // no title or buttons.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        final int requestCode = args.getInt(ARG_REQUEST_CODE);
        final Bundle bundle = args.getBundle(ARG_BUNDLE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String title = args.getString(ARG_TITLE);
        // An empty string counts as absent too, not only null.
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(args.getString(ARG_MESSAGE));
        String positive = args.getString(ARG_POSITIVE);
        if (!TextUtils.isEmpty(positive)) {
            builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Looking the listener up on click, rather than when the dialog is built,
                    // reaches the current activity after a recreation.
                    AlertDialogFragmentListener listener = getListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(requestCode, bundle);
                    }
                }
            });
        }
        String negative = args.getString(ARG_NEGATIVE);
        if (!TextUtils.isEmpty(negative)) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AlertDialogFragmentListener listener = getListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(requestCode, bundle);
                    }
                }
            });
        }
        return builder.create();
    }

    /**
     * A target fragment that implements the interface takes the call even when the activity
     * implements it as well; with neither, a click only closes the dialog.
     */
    private AlertDialogFragmentListener getListener() {
        if (getTargetFragment() instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) getTargetFragment();
        }
        if (getActivity() instanceof AlertDialogFragmentListener) {
            return (AlertDialogFragmentListener) getActivity();
        }
        return null;
    }
}
