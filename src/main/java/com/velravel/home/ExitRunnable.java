/*
 * Last step of the offer timeout chain: cancels the failure toast, finishes the activity, then
 * ends the whole process with status 2.
 */
package com.velravel.home;

import android.widget.Toast;

class ExitRunnable implements Runnable {

    final TimeoutExitRunnable timeoutExitRunnable;
    private final Toast toast;

    ExitRunnable(TimeoutExitRunnable timeoutExitRunnable, Toast toast) {
        this.timeoutExitRunnable = timeoutExitRunnable;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
        timeoutExitRunnable.timeoutRunnable.fragment.getActivity().finish();
        System.exit(2);
    }
}
