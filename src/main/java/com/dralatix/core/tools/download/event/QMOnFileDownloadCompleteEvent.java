package com.dralatix.core.tools.download.event;

/**
 * Posted on QMEventBus when a tagged download ends, whether it succeeded or not.
 */
public class QMOnFileDownloadCompleteEvent {

    public String tag;

    public boolean isSuccess;

    public Exception exception;

    public QMOnFileDownloadCompleteEvent(String tag, boolean isSuccess, Exception exception) {
        this.tag = tag;
        this.isSuccess = isSuccess;
        this.exception = exception;
    }
}
