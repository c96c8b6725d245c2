/*
 * Shows the post-reboot dialog on poller.activity after ProgressPoller finishes, and is run
 * through runOnUiThread because it creates and shows a dialog.
 */
package com.bratenor.sonosreboot;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

class SuccessDialogTask implements Runnable {
    final ProgressPoller poller;

    SuccessDialogTask(ProgressPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        // create builds the dialog without showing it, so the title, message and button are set
        // first and show comes last.
        final AlertDialog dialog =  new AlertDialog.Builder(poller.activity).create();

        dialog.setTitle("Succesfully Rebooted");
        dialog.setMessage("Sonos has succesfully been rebooted! It can sometimes take a while longer for Sonos to be visible in the Sonos Controller");
        // OK restarts the activity.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK",
                new RestartClickListener(this)
        );

        dialog.show();
    }
}
