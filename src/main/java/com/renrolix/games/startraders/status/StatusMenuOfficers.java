package com.renrolix.games.startraders.status;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;

/**
 * StatusMenuOfficers will load and display the status menu for officers
 * functionality in the game.
 */
public class StatusMenuOfficers extends StarTraderActivity {
	/**
	 * Officer slots use 0 for "none". Any other value is used directly as an index into
	 * OFFICER_DESCS, OFFICER_TITLES and OFFICER_IMAGES, so it must lie within those arrays.
	 */
	private CharacterModel mCharacterModel;

	/**
	 * onCreate reads the character passed in the intent extras, sets up the
	 * layout and fills it with the character's officer data.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The starting intent must carry extras with "character_model_extra". "rw_char" is
		// optional and defaults to false, which leaves every dismiss button disabled.
		super.onCreate(savedInstanceState);

		// grab our some of our info from the extras.
		Bundle mBundle = getIntent().getExtras();

		// create our character model
		mCharacterModel = (CharacterModel) mBundle
				.getSerializable("character_model_extra");

		// Setup our layout res
		setContentView(R.layout.status_display_officers);

		// Dynamically set the layout background
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		// RW char not set so disable the dismiss buttons.
		if (!mBundle.getBoolean("rw_char", false)) {
			((Button) this.findViewById(R.id.status_display_officer1_dismiss))
					.setEnabled(false);
			((Button) this.findViewById(R.id.status_display_officer2_dismiss))
					.setEnabled(false);
			((Button) this.findViewById(R.id.status_display_officer3_dismiss))
					.setEnabled(false);
		}

		// populate data
		populateData();

		// bind buttons
		bindButtons();
	}

	/**
	 * bindButtons will initialize and bind any buttons we're going to need
	 * 
	 */
	private void bindButtons() {
		((Button) this.findViewById(R.id.menu_cancel))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel still returns the current model, so any earlier change already
						// made in this activity is passed back.
						saveAndFinish();
					}
				});

		((Button) this.findViewById(R.id.status_display_officer1_dismiss))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// generate an alert dialog
						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());

						// title, message, yes btn, no btn
						ald = ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.dismiss_officer_title)
								.setMessage(R.string.dismiss_officer);
						// finish down here
						ald.setPositiveButton(
								R.string.dismiss_officer_title,
								new DialogInterface.OnClickListener() {
									// The dismissal happens only on the positive button. The
									// negative button has no listener, so it just closes the
									// dialog and leaves the model and database untouched.
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// update mcharmodel and commit to db
										// then save and finish.
										mCharacterModel.Officer1 = 0;
										// Only the cleared slot is zeroed, but all three slots are
										// written, so the stored row ends up matching the
										// in-memory model. The field is set before this call so
										// both the database write and the returned extra carry the
										// dismissal.
										mStarTraderDbAdapter
												.updateCharacter_Officers(
														mCharacterModel.Id,
														mCharacterModel.Officer1,
														mCharacterModel.Officer2,
														mCharacterModel.Officer3);
										// Returning right away hands the changed model back to the
										// caller. Without it the caller would keep its own copy
										// with the officer still assigned.
										saveAndFinish();
									}
								})
								.setNegativeButton(R.string.no_nevermind, null)
								.show();
					}
				});

		// officer 2 dismiss button
		((Button) this.findViewById(R.id.status_display_officer2_dismiss))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// generate an alert dialog
						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());

						// title, message, yes btn, no btn
						ald = ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.dismiss_officer_title)
								.setMessage(R.string.dismiss_officer);
						// finish down here
						ald.setPositiveButton(
								R.string.dismiss_officer_title,
								new DialogInterface.OnClickListener() {
									// This works like officer 1 but clears slot 2. Slots 1 and 3
									// keep their values in the write below.
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// update mcharmodel and commit to db
										// then save and finish.
										mCharacterModel.Officer2 = 0;
										mStarTraderDbAdapter
												.updateCharacter_Officers(
														mCharacterModel.Id,
														mCharacterModel.Officer1,
														mCharacterModel.Officer2,
														mCharacterModel.Officer3);
										saveAndFinish();
									}
								})
								.setNegativeButton(R.string.no_nevermind, null)
								.show();
					}
				});

		// officer 3 dismiss button
		((Button) this.findViewById(R.id.status_display_officer3_dismiss))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// generate an alert dialog
						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());

						// title, message, yes btn, no btn
						ald = ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.dismiss_officer_title)
								.setMessage(R.string.dismiss_officer);
						// finish down here
						ald.setPositiveButton(
								R.string.dismiss_officer_title,
								new DialogInterface.OnClickListener() {
									// This works like officer 1 but clears slot 3. Slots 1 and 2
									// keep their values in the write below.
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										// update mcharmodel and commit to db
										// then save and finish.
										mCharacterModel.Officer3 = 0;
										mStarTraderDbAdapter
												.updateCharacter_Officers(
														mCharacterModel.Id,
														mCharacterModel.Officer1,
														mCharacterModel.Officer2,
														mCharacterModel.Officer3);
										saveAndFinish();
									}
								})
								.setNegativeButton(R.string.no_nevermind, null)
								.show();
					}
				});
	}

	/**
	 * populateData will populate the UI with all of our officer data.
	 */
	private void populateData() {
		// check first officer id
		if (mCharacterModel.Officer1 == 0) {
			((LinearLayout) this.findViewById(R.id.officer1_list_container))
					.setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.officer1_desc))
					.setVisibility(View.INVISIBLE);
			((TextView) this.findViewById(R.id.status_display_character_officer1))
					.setText(R.string.no_first_off);
		} else {
			// show the officer's description, title and image
			((TextView) this.findViewById(R.id.officer1_desc))
					.setText(MessageModel.OFFICER_DESCS[mCharacterModel.Officer1]);
			((TextView) this.findViewById(R.id.status_display_character_officer1))
					.setText(MessageModel.OFFICER_TITLES[mCharacterModel.Officer1]);
			((ImageView) this.findViewById(R.id.officer1_icon))
					.setImageBitmap(mImageManager.getBitmap(this,
							CharacterModel.OFFICER_IMAGES[mCharacterModel.Officer1]));
		}
		// check second officer id
		if (mCharacterModel.Officer2 == 0) {
			((LinearLayout) this.findViewById(R.id.officer2_list_container))
					.setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.officer2_desc))
					.setVisibility(View.INVISIBLE);
			((TextView) this.findViewById(R.id.status_display_character_officer2))
					.setText(R.string.no_second_off);
		} else {
			// show the officer's description, title and image
			((TextView) this.findViewById(R.id.officer2_desc))
					.setText(MessageModel.OFFICER_DESCS[mCharacterModel.Officer2]);
			((TextView) this.findViewById(R.id.status_display_character_officer2))
					.setText(MessageModel.OFFICER_TITLES[mCharacterModel.Officer2]);
			((ImageView) this.findViewById(R.id.officer2_icon))
					.setImageBitmap(mImageManager.getBitmap(this,
							CharacterModel.OFFICER_IMAGES[mCharacterModel.Officer2]));
		}
		// check third officer id
		if (mCharacterModel.Officer3 == 0) {
			((LinearLayout) this.findViewById(R.id.officer3_list_container))
					.setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.officer3_desc))
					.setVisibility(View.INVISIBLE);
			((TextView) this.findViewById(R.id.status_display_character_officer3))
					.setText(R.string.no_third_off);
		} else {
			// show the officer's description, title and image
			((TextView) this.findViewById(R.id.officer3_desc))
					.setText(MessageModel.OFFICER_DESCS[mCharacterModel.Officer3]);
			((TextView) this.findViewById(R.id.status_display_character_officer3))
					.setText(MessageModel.OFFICER_TITLES[mCharacterModel.Officer3]);
			((ImageView) this.findViewById(R.id.officer3_icon))
					.setImageBitmap(mImageManager.getBitmap(this,
							CharacterModel.OFFICER_IMAGES[mCharacterModel.Officer3]));
		}
	}

	/**
	 * Overrides the keydown event, this will specifically catch the BACK event
	 * so that we can pass back whatever data found back to the call.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retVal = true;
		// Only the first Back press counts. Held-key repeats, like every other key, fall through
		// to the base class, so saveAndFinish runs once per press.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// Back is handled here so the model is returned with RESULT_OK. Letting the default
			// handling finish the activity would return RESULT_CANCELED with no extra.
			saveAndFinish();
			// we don't want to stop the music, let our view model
			// control the music.
			KeepMusicOn = true;
		} else {
			// Non-Back keys and repeated Back events keep the base class behaviour and its return
			// value.
			retVal = super.onKeyDown(keyCode, event);
		}
		return retVal;
	}

	/**
	 * finish will trigger a bundle to be created w/ the specified data, when
	 * this is called - the previous activity that we've come from will be
	 * populated with the data
	 */
	private void saveAndFinish() {
		// store our extra data in the bundle and put it into the result
		Bundle bundle = new Bundle();
		// This uses the same key that onCreate reads, so the caller reads the result back under
		// "character_model_extra".
		bundle.putSerializable("character_model_extra", mCharacterModel);

		// create intent, and finish with our result.
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		// The result is RESULT_OK even when nothing changed, for example after Cancel or Back.
		setResult(RESULT_OK, mIntent);

		// finish the activity, go back to the previous view
		finish();
		// we don't want to stop the music, let our view model
		// control the music.
		KeepMusicOn = true;
	}

}
