package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Background thread that prepares its own Looper so a Toast can be shown off the main thread.
 */
class CrashToastThread extends Thread {
    final HelpCenterFragment owner;

    CrashToastThread(HelpCenterFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(owner.getActivity(), owner.getText(R.string.crash_msg),
                Toast.LENGTH_SHORT).show();
        // loop() blocks and never returns unless the looper quits, so this thread stays alive
        // after the toast.
        Looper.loop();
    }
}
