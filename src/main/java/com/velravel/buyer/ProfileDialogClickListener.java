/*
 * Shows the profile dialog on click. It is created with page number 2, which ProfileDialogFragment
 * maps to a dialog without a title bar; the tag names the dialog in the fragment manager.
 */
package com.velravel.buyer;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

class ProfileDialogClickListener implements View.OnClickListener {

    final NavigationDrawerFragment fragment;

    ProfileDialogClickListener(NavigationDrawerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = fragment.getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ProfileDialogFragment dialog = ProfileDialogFragment.newInstance(2);
        dialog.show(ft, "dialog-profile");
    }

}
