/*
 * Handles taps on the help center rows. The action is chosen by the viewId given at construction,
 * not by the clicked view's id, so each row needs its own listener instance. The website and
 * contact rows launch external activities. The FAQ, how-it-works and tour rows replace the
 * fragment in R.id.container and push a named back-stack entry. Every handled row then logs an
 * Open event through owner.trackEvent, and unknown ids do nothing.
 */
package com.velravel.home;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.velravel.buyer.R;

public class HelpCenterClickListener implements View.OnClickListener {

    /**
     * Compared against the R.id constants in onClick; 0 or any other unmatched value falls to the
     * default and does nothing.
     */
    int viewId = 0;
    final HelpCenterFragment owner;

    public HelpCenterClickListener(HelpCenterFragment owner, int viewId) {
        this.owner = owner;
        this.viewId = viewId;
    }

    @Override
    public void onClick(View v) {
        switch(viewId) {
            case R.id.help_center_velravel_website:
                // A startActivity failure, such as no app able to handle the intent, is only
                // printed; the event is still tracked afterwards.
                try {
                    Intent gotoSite = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.shopco.example"));
                    owner.startActivity(gotoSite);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                owner.trackEvent("HELP CENTER - SHOPCO WEBSITE", "Open", "");
                break;

            case R.id.help_center_contact_us:
                try {
                    Intent composeMessage = new Intent(Intent.ACTION_SEND);
                    // The rfc822 MIME type targets email apps, and createChooser asks the user to
                    // pick one each time.
                    composeMessage.setType("message/rfc822");
                    // EXTRA_EMAIL takes a String array, so the single recipient resource is
                    // converted to a String and wrapped in a one-element array.
                    composeMessage.putExtra(Intent.EXTRA_EMAIL, new String[]{owner.getText(R.string.contact_us_email_recipient).toString()});
                    composeMessage.putExtra(Intent.EXTRA_SUBJECT, owner.getText(R.string.contact_us_email_subject));

                    owner.startActivity(Intent.createChooser(composeMessage,
                            owner.getText(R.string.contact_us_email_chooser)));
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                owner.trackEvent("HELP CENTER - CONTACT US", "Open", "");
                break;

            case R.id.help_center_faq:
                // Replacing the container and adding to the back stack lets Back pop this
                // transaction and bring the help center back; the how-it-works and tour branches
                // follow the same steps under their own back-stack names.
                FragmentTransaction transaction = owner.getFragmentManager().beginTransaction();
                Fragment newFragment = new FaqFragment();
                transaction.replace(R.id.container, newFragment);
                transaction.addToBackStack("help-center-faq");
                transaction.commit();
                owner.trackEvent("HELP CENTER - FAQ", "Open", "");
                break;

            case R.id.help_center_how_it_works:
                FragmentTransaction howItWorksTransaction = owner.getFragmentManager().beginTransaction();
                Fragment howItWorksFragment = new HowItWorksFragment();
                howItWorksTransaction.replace(R.id.container, howItWorksFragment);
                howItWorksTransaction.addToBackStack("help-center-how-it-works");
                howItWorksTransaction.commit();
                owner.trackEvent("HELP CENTER - HOW IT WORKS", "Open", "");
                break;

            case R.id.help_center_tour:
                FragmentTransaction tourTransaction = owner.getFragmentManager().beginTransaction();
                Fragment tourFragment = new TourFragment();
                tourTransaction.replace(R.id.container, tourFragment);
                tourTransaction.addToBackStack("help-center-tour");
                tourTransaction.commit();
                owner.trackEvent("HELP CENTER - TOUR", "Open", "");
                break;

            default:
                break;
        }
    }
}
