/*
 * Last step of the product-list timeout chain: hides the warning toast, finishes the activity held
 * by the fragment via the retry runnable, then ends the process.
 */
package com.velravel.home;

import android.widget.Toast;

class ProductListExitRunnable implements Runnable {
    final ProductListTimeoutRunnable timeoutRunnable;
    private final Toast toast;

    ProductListExitRunnable(ProductListTimeoutRunnable timeoutRunnable, Toast toast) {
        this.timeoutRunnable = timeoutRunnable;
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.cancel();
        timeoutRunnable.retryRunnable.fragment.getActivity().finish();
        System.exit(2);
    }
}
