/*
 * Copies the poller's current rebootProgress into the activity's progress dialog; one is posted
 * through progressHandler for each step.
 */
package com.bratenor.sonosreboot;

class ProgressUpdater implements Runnable {

    final ProgressPoller poller;

    ProgressUpdater(ProgressPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        poller.activity.progressDialog.setProgress(poller.activity.rebootProgress);
    }
}
