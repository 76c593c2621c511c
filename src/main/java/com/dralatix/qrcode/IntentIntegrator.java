package com.dralatix.qrcode;

import android.app.Activity;
import android.content.Intent;

/**
 * QR code scanning through an installed barcode scanner app, handed on to ZXing's
 * IntentIntegrator. The result comes back to the activity's onActivityResult with
 * {@link #REQUEST_CODE} (49374).
 */
public class IntentIntegrator {

    public static final int REQUEST_CODE = com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE;

    private final com.google.zxing.integration.android.IntentIntegrator mIntegrator;

    public IntentIntegrator(Activity activity) {
        mIntegrator = new com.google.zxing.integration.android.IntentIntegrator(activity);
    }

    /**
     * Starts a QR code scan. When no scanner app is installed, ZXing offers to install one.
     */
    public void initiateScan() {
        mIntegrator.initiateScan(com.google.zxing.integration.android.IntentIntegrator.QR_CODE_TYPES);
    }

    /**
     * The scan result for {@link #REQUEST_CODE}, or null for any other request.
     */
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        com.google.zxing.integration.android.IntentResult result =
                com.google.zxing.integration.android.IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        return result == null ? null : new IntentResult(result.getContents());
    }
}
