/*
 * Shows an indeterminate ProgressDialog whose message and cancelability travel in the arguments
 * bundle, so a recreated fragment rebuilds the same dialog in onCreateDialog.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Indeterminate progress dialog with a message.
 */
public class QMProgressDialogFragment extends QMDialogFragment {

    public static final String TAG = "QMProgressDialogFragment";

    static final String ARG_MESSAGE = "message";
    static final String ARG_CANCELABLE = "cancelable";

    public static QMProgressDialogFragment newInstance(String message, boolean cancelable) {
        QMProgressDialogFragment fragment = new QMProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MESSAGE, message);
        args.putBoolean(ARG_CANCELABLE, cancelable);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(args.getString(ARG_MESSAGE));
        dialog.setIndeterminate(true);
        dialog.setCancelable(args.getBoolean(ARG_CANCELABLE));
        // Touches outside never dismiss it, even when cancelable is true; only back can.
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
