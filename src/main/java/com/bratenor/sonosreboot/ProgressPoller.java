/*
 * Advances activity.rebootProgress by one every 300 ms until it reaches 100, about 30 seconds when
 * starting from 0. It posts each value to the progress dialog, then dismisses the dialog and shows
 * the success dialog on the UI thread.
 */
package com.bratenor.sonosreboot;

class ProgressPoller implements Runnable {

    final MainActivity activity;

    ProgressPoller(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (this.activity.rebootProgress < 100) {
            try {
                // An interrupted sleep skips that increment, and the loop simply runs again.
                Thread.sleep(300L);

                activity.rebootProgress = activity.rebootProgress + 1;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            activity.progressHandler.post(new ProgressUpdater(this));
        }

        activity.progressDialog.dismiss();
        MainActivity.instance.runOnUiThread(new SuccessDialogTask(this));
    }
}
