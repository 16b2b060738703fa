package com.velravel.home;

import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

class ShortToastThread2 extends Thread {

    final CategoryInfoTask task;

    ShortToastThread2(CategoryInfoTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(task.fragment.getActivity(), task.fragment.getText(R.string.crash_msg), Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
