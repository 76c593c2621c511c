package com.dralatix.qrcode;

/**
 * The text of a scanned code; null contents when the scan was cancelled.
 */
public final class IntentResult {

    private final String contents;

    IntentResult(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
