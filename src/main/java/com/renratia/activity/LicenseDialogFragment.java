package com.renratia.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Builds an alert dialog from resource ids and a message stored in its arguments. The hosting
 * activity must implement LicenseDialogListener, because clicks and dismissal cast getActivity()
 * to it.
 */
public class LicenseDialogFragment extends DialogFragment {

	//Dialog data
	private static final String DIALOG_TITLE = "title";
	private static final String DIALOG_MESSAGE = "message";
	private static final String DIALOG_POSITIVE_BUTTON = "positive";
	private static final String DIALOG_NEGATIVE_BUTTON = "negative";
	private static final String DIALOG_NEUTRAL_BUTTON = "neutral";

	public interface LicenseDialogListener {
		public void onPositiveClick();
		public void onNegativeClick();
		public void onNeutralClick();
	}

	//Builds the dialog
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Arguments come from Builder.create(). Without them this is null and the reads below
		// throw.
		Bundle dialogData = getArguments();

		//Get title from dialog data
		int titleResourceId = dialogData.getInt(DIALOG_TITLE);

		//Get message from dialog data (not mandatory)
		String message = dialogData.getString(DIALOG_MESSAGE);

		//Get button names from dialog data (not mandatory)
		int positiveResourceId = dialogData.getInt(DIALOG_POSITIVE_BUTTON);
		int negativeResourceId = dialogData.getInt(DIALOG_NEGATIVE_BUTTON);
		int neutralResourceId = dialogData.getInt(DIALOG_NEUTRAL_BUTTON);

		//Setup dialog
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		// An unset title reads back as id 0.
		builder.setTitle(titleResourceId);

		if(message != null){
			builder.setMessage(message);
		}

		//If positive button is present
		if(positiveResourceId != 0) {
			// Each button is added only if its id is non-zero, and 0 is what getInt returns for a
			// key that was never set.
			builder.setPositiveButton(positiveResourceId, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LicenseDialogListener listener = (LicenseDialogListener) getActivity();
							listener.onPositiveClick();
						}
					}
			);
		}

		//If negative button is present
		if(negativeResourceId != 0) {
			builder.setNegativeButton(negativeResourceId, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LicenseDialogListener listener = (LicenseDialogListener) getActivity();
							listener.onNegativeClick();
						}
					}
			);
		}

		//If neutral button is present
		if(neutralResourceId != 0) {
			builder.setNeutralButton(neutralResourceId, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							LicenseDialogListener listener = (LicenseDialogListener) getActivity();
							listener.onNeutralClick();
						}
					}
			);
		}

		return builder.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		super.onDismiss(dialog);
		// Runs on every dismissal, including after a button click. A positive or neutral click is
		// therefore followed by onNegativeClick, and a negative click reports it twice.
		if (getActivity() != null)
			((LicenseDialogListener) getActivity()).onNegativeClick();
	}

	//Builds the LicenseDialogFragment
	public static class Builder {

		//The arguments passed to the dialog
		private Bundle args;

		//Constructor
		public Builder() {
			// Only the DIALOG_ keys read in onCreateDialog matter here.
			args = new Bundle();
		}

		//Creates the dialog.
		public LicenseDialogFragment create() {
			LicenseDialogFragment fragment = new LicenseDialogFragment();
			// Stored as arguments so the values survive the fragment being re-created.
			fragment.setArguments(args);

			return fragment;
		}

		//Adds message to dialog (not mandatory).
		public Builder setMessage(String message) {
			args.putString(DIALOG_MESSAGE, message);

			return this;
		}

		//Adds negative response button to dialog (not mandatory).
		public Builder setNegativeButton(int name) {
			args.putInt(DIALOG_NEGATIVE_BUTTON, name);

			return this;
		}

		//Adds neutral response button to dialog (not mandatory).
		public Builder setNeutralButton(int name) {
			args.putInt(DIALOG_NEUTRAL_BUTTON, name);

			return this;
		}

		//Adds positive response button to dialog (not mandatory).
		public Builder setPositiveButton(int name) {
			args.putInt(DIALOG_POSITIVE_BUTTON, name);

			return this;
		}

		//Adds title to dialog.
		public Builder setTitle(int title) {
			args.putInt(DIALOG_TITLE, title);

			return this;
		}
	}
}
