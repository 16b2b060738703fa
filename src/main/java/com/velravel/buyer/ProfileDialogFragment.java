/*
 * Dialog where the user views and edits the profile name and phone number kept in the NegoPrefs
 * preferences. newInstance stores a page number in the arguments, onCreate turns it into a dialog
 * style, and onCreateView fills the form from saved values and attaches validators that run on
 * every edit. The submit button hands this fragment to ProfileSubmitClickListener, which reads
 * nameEdit, contactEdit, savedName, savedContact and userInstallId and calls isFormValid, so
 * onCreateView must have set these fields before any click.
 */
package com.velravel.buyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velravel.misc.InputValidator;

public class ProfileDialogFragment extends DialogFragment {

	private Typeface avenirFont, avenirHeavyFont, helveticaFont;
	String savedName, savedContact, userInstallId = null;
	EditText nameEdit, contactEdit;
	/**
	 * Page number taken from the arguments; it is used only to pick the dialog style.
	 */
	int pageNumber;

	/**
	 * The page number goes through the arguments Bundle rather than a constructor, so it is still
	 * there when the system recreates the fragment.
	 */
	public static ProfileDialogFragment newInstance(int page) {
		ProfileDialogFragment fragment = new ProfileDialogFragment();

		Bundle args = new Bundle();
		args.putInt("num", page);
		fragment.setArguments(args);

		return fragment;
	}

	final boolean isFormValid() {
		// Both validators run before their results are combined, so the phone check still runs
		// when the name check fails, which a short-circuit && would skip.
		boolean nameValidatorFlag = InputValidator.validateName(nameEdit, true);
		boolean contactValidatorFlag = InputValidator.validatePhoneNumber(contactEdit, true);
		return nameValidatorFlag && contactValidatorFlag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageNumber = getArguments().getInt("num");

		// Pick a style based on the page number.
		int style = DialogFragment.STYLE_NORMAL, theme = 0;
		// The page number is mapped to a zero-based slot. For page 2, (2-1)%6 is 1, which gives
		// STYLE_NO_TITLE with the default theme 0. A slot with no case, such as 0 for page 1,
		// keeps STYLE_NORMAL and theme 0.
		switch ((pageNumber - 1) % 6) {
			case 1:
				style = DialogFragment.STYLE_NO_TITLE;
				break;
			case 2:
				style = DialogFragment.STYLE_NO_FRAME;
				break;
			case 3:
				style = DialogFragment.STYLE_NO_INPUT;
				break;
			case 4:
				style = DialogFragment.STYLE_NORMAL;
				theme = android.R.style.Theme_Holo;
				break;
			case 5:
				style = DialogFragment.STYLE_NORMAL;
				theme = android.R.style.Theme_Holo_Light_Dialog;
				break;
			case 6:
				style = DialogFragment.STYLE_NO_TITLE;
				theme = android.R.style.Theme_Holo_Light;
				break;
			case 7:
				style = DialogFragment.STYLE_NO_FRAME;
				theme = android.R.style.Theme_Holo_Light_Panel;
				break;
			case 8:
				style = DialogFragment.STYLE_NORMAL;
				theme = android.R.style.Theme_Holo_Light;
				break;
		}
		setStyle(style, theme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_dialog_profile,
				container, false);

		// Font Variables
		avenirFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/avenir.ttf");
		avenirHeavyFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/avenir-heavy.ttf");
		helveticaFont = Typeface.createFromAsset(getActivity().getAssets(),
				"fonts/helvetica.ttf");

		// Get Saved Values
		SharedPreferences profilePrefs = getActivity().getSharedPreferences("NegoPrefs",
				Context.MODE_PRIVATE);
		// A missing flag reads as false, so a user with no validated profile sees the verify-now
		// title instead of the edit title.
		boolean isProfileValid = profilePrefs
				.getBoolean("customerProfileValidKey", false);
		// With no saved value the default NA is not blank, so it is written into the field below.
		savedName = profilePrefs.getString("customerProfileNameKey", "NA");
		savedContact = profilePrefs.getString("customerProfileContactKey", "NA");

		// Dialog Title
		TextView dialogTitleMsg = (TextView) view.findViewById(R.id.dialog_title);
		dialogTitleMsg.setTypeface(avenirFont);

		// User Install ID
		TextView userInstallIdView = (TextView) view.findViewById(R.id.dialog_user_install_id);
		dialogTitleMsg.setTypeface(avenirFont);
		if (isProfileValid) {
			dialogTitleMsg.setText(getText(R.string.dialog_profile_edit));
		} else {
			dialogTitleMsg.setText(getText(R.string.dialog_profile_verify_now));
		}
		userInstallId = profilePrefs.getString("customerIDKey", "NA");
		// The install id is shown in parentheses, or NA when none is stored, and kept in
		// userInstallId for SubmitProfileTask to send.
		userInstallIdView.setText("( " + userInstallId + " )");

		// Name and Mobile
		TextView lblName = (TextView) view.findViewById(R.id.dialog_name_label);
		lblName.setTypeface(avenirHeavyFont);
		TextView lblContact = (TextView) view.findViewById(R.id.dialog_contact_label);
		lblContact.setTypeface(avenirHeavyFont);
		nameEdit = (EditText) view.findViewById(R.id.profileEditName);
		nameEdit.setTypeface(avenirFont);
		if (savedName.trim().length() > 0) {
			nameEdit.setText(savedName);
		}
		contactEdit = (EditText) view.findViewById(R.id.profileEditContact);
		contactEdit.setTypeface(avenirFont);
		if (savedContact.trim().length() > 0) {
			contactEdit.setText(savedContact);
		}

		// Validate form with TextWatcher against each field
		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				InputValidator.validateName(nameEdit, true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});
		contactEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				InputValidator.validatePhoneNumber(contactEdit, true);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
		});

		// Submit Button
		Button submitButton = (Button) view.findViewById(R.id.profileSubmitButton);
		submitButton.setTypeface(avenirHeavyFont);
		submitButton.setOnClickListener(new ProfileSubmitClickListener(this));

		return view;
	}

}
