/*
 * Shows a rate-the-app dialog and hands the choice to the caller's IDialogConfirm. OK calls
 * onClickOk and Cancel calls onClickCancel. Dismissing the dialog any other way calls neither.
 */
package com.velnemex.rtgapp.utilities;

import android.app.AlertDialog;
import android.content.Context;

import com.velnemex.rtgapp.R;

public class DialogUtil {

    public interface IDialogConfirm {
        void onClickOk();

        void onClickCancel();
    }

    public static void showAlertDialogRateApp(Context context, final IDialogConfirm dialogConfirm) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_app_title)
                .setMessage(R.string.rate_app_message)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> dialogConfirm.onClickOk())
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialogConfirm.onClickCancel())
                .show();
    }
}
