package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.Coupon;

/**
 * Handles a tap on an offer row according to its state and status code.
 */
public class OfferClickListener implements View.OnClickListener {
	final MyNegoListFragment fragment;
	
	Coupon offer = null;

	public OfferClickListener(MyNegoListFragment fragment, Coupon offer) {
		this.fragment = fragment;
		this.offer = offer;
	}

	public void onClick(View view) {
		// The stored fields are mapped oddly: getDiscount holds the JSON "status", getMaxUses the
		// "id", getTitle the "pid" and getCode the "title".
		if (offer.isActive()) {
			Toast.makeText(this.fragment.getActivity(),
					this.fragment.getText(R.string.olist_expired_msg), Toast.LENGTH_SHORT).show();
			this.fragment.trackEvent(
					"MY NEGOTIATIONS - ITEM",
					"Shown Expired",
					"(" + offer.getTitle() + "-"
							+ offer.getMaxUses() + ") "
							+ offer.getCode());
		} else {
			// Status 1 shows a toast only when isSingleUse is also true; otherwise the tap does
			// nothing.
			if ((offer.getDiscount() == 1)
					&& (offer.isSingleUse())) {
				Toast.makeText(this.fragment.getActivity(),
						this.fragment.getText(R.string.olist_no_response_msg), Toast.LENGTH_SHORT).show();
				this.fragment.trackEvent(
						"MY NEGOTIATIONS - ITEM",
						"Shown No Response",
						"(" + offer.getTitle() + "-"
								+ offer.getMaxUses() + ") "
								+ offer.getCode());
			}
			// Statuses 2 to 4 open the offer details, passing the offer id as "oid".
			if ((offer.getDiscount() == 2)
					|| (offer.getDiscount() == 3)
					|| (offer.getDiscount() == 4)) {
				FragmentManager frmMgr = this.fragment.getFragmentManager();
				Bundle data = new Bundle();
				data.putInt("oid", offer.getMaxUses());
				Fragment frgOfferAccepted = new OfferAcceptedFragment();
				frgOfferAccepted.setArguments(data);
				FragmentTransaction frmTransact = frmMgr
						.beginTransaction();
				frmTransact.setCustomAnimations(
						R.anim.slidein_right,
						R.anim.slideout_left,
						R.anim.slidein_right,
						R.anim.slideout_right);
				frmTransact.replace(R.id.container,
						frgOfferAccepted);
				// One back stack name per status, so popping by name can target each status
				// separately.
				frmTransact.addToBackStack("frag-offer-accepted-"
						+ offer.getDiscount());
				frmTransact.commit();
				this.fragment.trackEvent(
						"MY NEGOTIATIONS - ITEM",
						"Open",
						"(" + offer.getTitle() + "-"
								+ offer.getMaxUses() + ") "
								+ offer.getCode());
			}
		}
	}
}
