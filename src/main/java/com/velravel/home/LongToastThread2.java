/*
 * Shows the crash message as a long toast from a worker thread. It prepares a Looper so the Toast
 * can be created there and schedules LooperQuitRunnable after 5000 ms. Looper.loop() blocks until
 * that loop is quit.
 */
package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.MyApplication;
import com.velravel.buyer.R;

class LongToastThread2 extends Thread {

    final CategoryInfoTask task;

    LongToastThread2(CategoryInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getText(R.string.crash_msg), Toast.LENGTH_LONG).show();
        new Handler().postDelayed(new LooperQuitRunnable(), 5000);
        Looper.loop();
    }
}
