package com.dralatix.core.tools.download.event;

/**
 * Posted on QMEventBus while a tagged download runs; percentage is 0..100.
 */
public class QMOnFileDownloadProgressUpdateEvent {

    public String tag;

    public int percentage;

    public QMOnFileDownloadProgressUpdateEvent(String tag, int percentage) {
        this.tag = tag;
        this.percentage = percentage;
    }
}
