/*
 * Handles a click on one offer row according to the offer's state. An expired offer shows a toast.
 * Otherwise, status 1 with no response shows another toast, and statuses 2, 3 or 4 open
 * OfferAcceptedFragment for that offer. Each of these paths logs an analytics event labelled with
 * product id, offer id and title, and other statuses do nothing.
 */
package com.velravel.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Toast;

import com.velravel.buyer.R;
import com.velravel.misc.Coupon;

public class OfferClickListener implements View.OnClickListener {
	final MyNegoListFragment fragment;
	
	Coupon offer = null;

	public OfferClickListener(MyNegoListFragment fragment, Coupon offer) {
		this.fragment = fragment;
		this.offer = offer;
	}

	public void onClick(View view) {
		// Expiry is checked first, so an expired offer never reaches the status checks.
		if (offer.isExpired()) {
			Toast.makeText(this.fragment.getActivity(),
					this.fragment.getText(R.string.olist_expired_msg), Toast.LENGTH_SHORT).show();
			this.fragment.trackEvent(
					"MY NEGOTIATIONS - ITEM",
					"Shown Expired",
					"(" + offer.getProductId() + "-"
							+ offer.getId() + ") "
							+ offer.getTitle());
		} else {
			if ((offer.getStatus() == 1)
					&& (offer.isNoResponse())) {
				Toast.makeText(this.fragment.getActivity(),
						this.fragment.getText(R.string.olist_no_response_msg), Toast.LENGTH_SHORT).show();
				this.fragment.trackEvent(
						"MY NEGOTIATIONS - ITEM",
						"Shown No Response",
						"(" + offer.getProductId() + "-"
								+ offer.getId() + ") "
								+ offer.getTitle());
			}
			if ((offer.getStatus() == 2)
					|| (offer.getStatus() == 3)
					|| (offer.getStatus() == 4)) {
				FragmentManager frmMgr = this.fragment.getFragmentManager();
				Bundle data = new Bundle();
				// The accepted-offer screen receives only the offer id, under "oid".
				data.putInt("oid", offer.getId());
				Fragment frgOfferAccepted = new OfferAcceptedFragment();
				frgOfferAccepted.setArguments(data);
				FragmentTransaction frmTransact = frmMgr
						.beginTransaction();
				// The first pair animates entering and leaving on commit, and the second pair
				// animates the reverse when Back pops the entry.
				frmTransact.setCustomAnimations(
						R.anim.slidein_right,
						R.anim.slideout_left,
						R.anim.slidein_right,
						R.anim.slideout_right);
				frmTransact.replace(R.id.container,
						frgOfferAccepted);
				// The back-stack name includes the status, e.g. "frag-offer-accepted-3", and Back
				// then returns to this list.
				frmTransact.addToBackStack("frag-offer-accepted-"
						+ offer.getStatus());
				frmTransact.commit();
				this.fragment.trackEvent(
						"MY NEGOTIATIONS - ITEM",
						"Open",
						"(" + offer.getProductId() + "-"
								+ offer.getId() + ") "
								+ offer.getTitle());
			}
		}
	}
}
