/*
 * Worker-thread counterpart of LongToastThread using Toast.LENGTH_SHORT; handleResult uses it on
 * the failed-request path, and the long version for JSON errors.
 */
package com.velravel.home;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.velravel.buyer.R;

class ShortToastThread extends Thread {
	final DownloadMyNegoListTask task;

	ShortToastThread(DownloadMyNegoListTask task) {
		this.task = task;
	}

	public void run() {
		Looper.prepare();
		Toast.makeText(this.task.fragment.getActivity(),
						this.task.fragment.getText(R.string.crash_msg), Toast.LENGTH_SHORT).show();
		new Handler().postDelayed(new LooperQuitRunnable(), 5000);
		Looper.loop();
	}
}
