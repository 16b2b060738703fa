package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

/**
 * Shows the long retry toast from a background thread by giving this thread its own Looper.
 */
class LongProblemToastThread extends Thread {
    final OfferResponseTask task;

    LongProblemToastThread(OfferResponseTask task) {
        this.task = task;
    }

    public void run() {
        Looper.prepare();
        Toast.makeText(
                task.mFragment.getActivity(),
                task.mFragment.getText(R.string.msg_offer_detail_problem_try_again),
                Toast.LENGTH_LONG
        ).show();
        // The looper quits 5 s after the toast, so loop() returns and this thread ends.
        new Handler().postDelayed(new LooperQuitRunnable(), 5000);
        Looper.loop();
    }
}
