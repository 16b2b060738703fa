/*
 * Background thread that shows the crash message toast, preparing and running its own Looper
 * because Toast needs one on the calling thread.
 */
package com.velravel.buyer;

import android.os.Looper;
import android.widget.Toast;

class CrashToastThread extends Thread {

    @Override
    public void run() {
        Looper.prepare();
        Toast.makeText(MyApplication.context, MyApplication.context.getText(R.string.crash_msg), Toast.LENGTH_SHORT).show();
        Looper.loop();
    }
}
