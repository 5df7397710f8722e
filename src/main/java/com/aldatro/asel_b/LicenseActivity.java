package com.aldatro.asel_b;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.StrictPolicy;

/**
 * The licence check that the launcher entry app.raltetia.Main opens through the "default-activity"
 * meta-data. It asks Google Play whether this install is licensed; only an allow opens MainActivity
 * with LICENSED = 1, any other answer shows the not-licensed message and leaves. Settings hides the
 * app icon by disabling app.raltetia.Main, not this component.
 */
public class LicenseActivity extends Activity implements LicenseCheckerCallback {

    // The publisher's Base64 licensing key from the Play Console goes here; none is shipped, so no
    // answer can be verified as licensed.
    private static final String BASE64_PUBLIC_KEY = "";

    private LicenseChecker mChecker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // StrictPolicy keeps no cached answer, so every start asks the server again.
        mChecker = new LicenseChecker(this, new StrictPolicy(), BASE64_PUBLIC_KEY);
        mChecker.checkAccess(this);
    }

    /* The checker answers on its own thread, so each answer is handled on the UI thread. */
    @Override
    public void allow(int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                Intent intent = new Intent(LicenseActivity.this, MainActivity.class);
                intent.putExtra("LICENSED", 1);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void dontAllow(int reason) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                // Closing the message in any way leaves the app.
                new MaterialDialog.Builder(LicenseActivity.this)
                        .title(R.string.licence_title)
                        .content(R.string.licence_refused)
                        .positiveText(R.string.close)
                        .dismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                finish();
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mChecker.onDestroy();
    }
}
