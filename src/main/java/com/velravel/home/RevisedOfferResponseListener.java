/*
 * Click handler for either the accept button (option 1) or the reject button (option 2) of a
 * revised offer in OfferAcceptedFragment. While the fragment has not recorded an accepted revised
 * offer, a tap opens a Yes/No confirmation whose message matches the option.
 * ConfirmResponseDialogListener then reads this object's fields to start the request.
 */
package com.velravel.home;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.velravel.buyer.R;
import com.velravel.misc.Offer;

public class RevisedOfferResponseListener implements View.OnClickListener {
final OfferAcceptedFragment fragment;
	
	/**
	 * These fields are package-visible because ConfirmResponseDialogListener reads them and passes
	 * them to OfferResponseTask2.
	 */
	Button acceptButton = null;
	Button rejectButton = null;
	Offer revisedOffer = null;
	int option = 1;
	RelativeLayout revisedRow = null;

	public RevisedOfferResponseListener(OfferAcceptedFragment fragment, Offer revisedOffer, Button acceptButton,
			Button rejectButton, RelativeLayout revisedRow, int option) {
		this.fragment = fragment;
		this.revisedOffer = revisedOffer;
		this.acceptButton = acceptButton;
		this.rejectButton = rejectButton;
		this.revisedRow = revisedRow;
		this.option = option;
	}

	@Override
	public void onClick(View view) {
		// Once an accept has succeeded, taps do nothing; a successful reject leaves the flag
		// false, so the dialog can open again.
		if (!fragment.revisedOfferAccepted) {
			DialogInterface.OnClickListener dialogClickListener = new ConfirmResponseDialogListener(
					RevisedOfferResponseListener.this);

			AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
			builder.setTitle(R.string.dialog_title);
			// Both buttons share one listener, which tells them apart by button code. An option
			// other than 1 or 2 opens no dialog.
			if (option == 1) {
				builder.setMessage(fragment.getText(R.string.offer_action_dialog_revised_offer_accepted_msg))
						.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
						.show();
			} else if (option == 2) {
				builder.setMessage(fragment.getText(R.string.offer_action_dialog_revised_offer_rejected__msg))
						.setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener)
						.show();
			}
		}
	}
}
