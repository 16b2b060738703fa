/*
 * Handles the Yes and No buttons of the confirmation dialog that RevisedOfferResponseListener
 * opens, reading the offer, buttons, row and option from that owner. Yes logs an analytics event
 * for the choice and then starts OfferResponseTask2 with the owner's values. No only closes the
 * dialog.
 */
package com.velravel.home;

import android.content.DialogInterface;

class ConfirmResponseDialogListener implements DialogInterface.OnClickListener {
	final RevisedOfferResponseListener owner;

	ConfirmResponseDialogListener(RevisedOfferResponseListener owner) {
		this.owner = owner;
	}

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // Option 1 is logged as Accept and option 2 as Reject. Any other value logs nothing,
            // but the task below still starts.
            if (owner.option == 1) {
                owner.fragment.sendEvent("OFFER RESPONSE - REVISED OFFER", "Accept", "("+ owner.fragment.offerId +") " + owner.revisedOffer.getSellerName());
            } else if (owner.option == 2) {
                owner.fragment.sendEvent("OFFER RESPONSE - REVISED OFFER", "Reject", "("+ owner.fragment.offerId +") " + owner.revisedOffer.getSellerName());
            }
            // The task gets the same option, so the server request and the view changes match the
            // event just logged.
            new OfferResponseTask2(owner.fragment, owner.revisedOffer, owner.acceptButton, owner.rejectButton, owner.revisedRow,
                    owner.option).execute((new Void[] {}));
            break;
        case DialogInterface.BUTTON_NEGATIVE:
            break;
        default:
            break;
        }
    }
}
