/*
 * Closes the success dialog and restarts the activity with the intent that launched it.
 */
package com.bratenor.sonosreboot;

import android.content.DialogInterface;
import android.content.Intent;

class RestartClickListener implements DialogInterface.OnClickListener {

    final  SuccessDialogTask task;
    RestartClickListener(SuccessDialogTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The intent is read before finish, so the relaunch uses the same action and extras.
        Intent intent = task.poller.activity.getIntent();
        task.poller.activity.finish();
        task.poller.activity.startActivity(intent);
    }
}
