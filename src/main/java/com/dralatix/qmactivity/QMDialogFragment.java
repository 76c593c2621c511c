package com.dralatix.qmactivity;

import android.support.v4.app.DialogFragment;

public class QMDialogFragment extends DialogFragment {
}
