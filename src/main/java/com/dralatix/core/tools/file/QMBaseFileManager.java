package com.dralatix.core.tools.file;

import android.content.Context;

public abstract class QMBaseFileManager implements QMFileManager {

    protected Context mContext;

    public QMBaseFileManager(Context context) {
        mContext = context;
    }
}
