/*
 * Shows the offer-problem message as a short toast from its own background thread.
 */
package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

 class ShortProblemToastThread extends Thread {
    final OfferResponseTask task;

     ShortProblemToastThread(OfferResponseTask task) {
        this.task = task;
    }

    public void run() {
        // Toast needs a looper on the calling thread, so one is prepared here and run by loop
        // below.
        Looper.prepare();
        Toast.makeText(
                task.mFragment.getActivity(),
                task.mFragment.getText(R.string.msg_offer_detail_problem_try_again),
                Toast.LENGTH_SHORT
        ).show();
        Looper.loop();
    }
}
