package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.MyApplication;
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
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getText(R.string.crash_msg),
                Toast.LENGTH_SHORT).show();
        // loop() blocks until the looper quits, five seconds after the toast; then the thread ends.
        new Handler().postDelayed(new LooperQuitRunnable(), 5000);
        Looper.loop();
    }
}
