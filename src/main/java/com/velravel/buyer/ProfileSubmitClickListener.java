/*
 * Submit handler for the profile dialog. Nothing happens while the form is invalid, an unchanged
 * name and contact just close the dialog, and any change starts SubmitProfileTask with the current
 * text.
 */
package com.velravel.buyer;

import android.view.View;

class ProfileSubmitClickListener implements View.OnClickListener {

    final ProfileDialogFragment dialog;

    ProfileSubmitClickListener(ProfileDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (dialog.isFormValid()) {
            if (dialog.nameEdit.getText().toString().equals(dialog.savedName) && dialog.contactEdit.getText().toString().equals(dialog.savedContact)) {
                dialog.dismiss();
            } else {
                new SubmitProfileTask(dialog, dialog.nameEdit.getText().toString(), dialog.contactEdit.getText().toString()).execute();
            }
        }
    }
}
