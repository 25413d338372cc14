/*
 * Closes the about dialog when its OK button is pressed; the dialog is built non-cancelable, so
 * this button is its only way out.
 */
package com.norrolia.apps.webarchive;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DialogCancelListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
