package com.dralatix.qmactivity;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;

/**
 * Base dialog fragment; keeps the host as Context and, when it is one, as QMFragmentInterface.
 */
public class QMDialogFragment extends DialogFragment {

    protected Context mContext;
    protected QMFragmentInterface mQMFragmentInterface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        if (activity instanceof QMFragmentInterface) {
            mQMFragmentInterface = (QMFragmentInterface) activity;
        }
    }
}
