package com.aldatro.asel_b.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.aldatro.asel_b.R;

/**
 * Indeterminate progress dialog shown while the icon request zip is built. It cannot be cancelled:
 * the request task dismisses it when it is done.
 */
public class ProgressDialogIconRequest extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        setCancelable(false);
        return new MaterialDialog.Builder(getActivity())
                .content(R.string.icon_request_dialog)
                .progress(true, 0)
                .build();
    }

    /**
     * Allows state loss, because the request may finish while the activity is stopped.
     */
    public void dialogDismiss() {
        dismissAllowingStateLoss();
    }
}
