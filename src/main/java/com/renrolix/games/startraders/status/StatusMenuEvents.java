/*
 * Shows the event list held in the shared Common.eventList as a tappable log, one entry per event,
 * for the current character. The character comes from the launching intent's
 * "character_model_extra" extra in onCreate, or from the database in onResume when no extra was
 * passed. populateData runs on every resume: it wires the menu buttons and rebuilds the list from
 * scratch. Leaving by any route (cancel, the section menu, clearing, back key) sets the inherited
 * KeepMusicOn flag and calls finish, and the section menu starts a sibling status screen first.
 */
package com.renrolix.games.startraders.status;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.LogEntryModel;

/**
 * Status Menu Activity. Ye old status display.
 */
public class StatusMenuEvents extends StarTraderActivity {
    /**
     * Character whose id and turn are used when a log entry is saved and which is passed on to the
     * sibling screens; null until onCreate or onResume fills it.
     */
    private CharacterModel mCharacterModel;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_events);
		decorateBackground(R.id.view_root,R.drawable.st_ui_status);
		Bundle extras = getIntent().getExtras();
		// Null when the activity was started without extras, which makes onResume load the
		// character from the database instead.
		this.mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LinearLayout mTableLayout =  findViewById(R.id.status_display_log_table);
		// Empties the log container built by populateData when the activity is destroyed.
		mTableLayout.removeAllViews();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loads the character only once, so a model handed over by the intent is kept across
		// resumes.
		if ( this.mCharacterModel == null ) {
			Cursor character = this.mStarTraderDbAdapter.fetchCurrentCharacter();
			this.mCharacterModel = new CharacterModel(character);
			// The model is built before closing, so closing the cursor right after is what keeps
			// it from being left open.
			character.close();
		}
		// Called on every resume, so the list also picks up changes made while another screen was
		// in front.
		populateData();
	}

	private void populateData() {

        final Button cancel = findViewById(R.id.menu_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                KeepMusicOn = true;
            }
        });

        final ImageButton cycle_back = findViewById(R.id.menu_cyle_back);
        cycle_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(StatusMenuEvents.this);
                builder.setTitle("Star Traders RPG");
                builder.setIcon(R.drawable.icon);
                // The order of these labels is the index used by the switch below: 0 status, 1
                // rumors, 2 politics, 3 conflicts, 4 log.
                String[] items = {getString(R.string.status),getString(R.string.rumors),getString(R.string.politics),getString(R.string.conflicts),getString(R.string.log)};
                builder.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        switch ( item )
                        {
                            case 0: {
                                KeepMusicOn = true;
                                Intent myIntent = new Intent(StatusMenuEvents.this, StatusMenuCharacterTab.class);
                                // Unlike the other four choices, the character tab gets the
                                // "rw_char" flag rather than the character model.
                                myIntent.putExtra("rw_char", true);
                                startActivity(myIntent);
                                KeepMusicOn = true;
                                finish();
                            } break;
                            case 1:
                            {
                                Intent myIntent = new Intent(StatusMenuEvents.this, StatusMenuRumors.class);
                                myIntent.putExtra("character_model_extra", mCharacterModel);
                                startActivity(myIntent);
                                KeepMusicOn = true;
                                finish();
                            } break;
                            case 2:
                            {
                                Intent myIntent = new Intent(StatusMenuEvents.this, StatusMenuPolitics.class);
                                myIntent.putExtra("character_model_extra", mCharacterModel);
                                startActivity(myIntent);
                                KeepMusicOn = true;
                                finish();
                            } break;
                            case 3:
                            {
                                Intent myIntent = new Intent(StatusMenuEvents.this, StatusMenuConflicts.class);
                                myIntent.putExtra("character_model_extra", mCharacterModel);
                                startActivity(myIntent);
                                KeepMusicOn = true;
                                finish();
                            } break;
                            case 4: {
                                Intent myIntent = new Intent(StatusMenuEvents.this, StatusMenuLog.class);
                                myIntent.putExtra("character_model_extra", mCharacterModel);
                                startActivity(myIntent);
                                KeepMusicOn = true;
                                finish();
                            }
                            break;
                        }
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        });

		final LinearLayout tl = findViewById(R.id.status_display_log_table);
		// Clears old rows first because populateData runs again on each resume and after each
		// save, and would otherwise append duplicates.
		tl.removeAllViews();

		// Each event becomes a vertical block of three horizontal rows: a centred date header, an
		// empty spacer row, and the entry text.
		for (final LogEntryModel log : Common.eventList) {
			final LinearLayout llv = new LinearLayout(this);
			llv.setOrientation(LinearLayout.VERTICAL);
			final LinearLayout llh0 = new LinearLayout(this);
			llh0.setOrientation(LinearLayout.HORIZONTAL);
			final LinearLayout llh1 = new LinearLayout(this);
			llh1.setOrientation(LinearLayout.HORIZONTAL);
			final LinearLayout llh2 = new LinearLayout(this);
			llh2.setOrientation(LinearLayout.HORIZONTAL);

			llh0.setGravity(Gravity.CENTER);

			// One params object with 3-pixel margins is shared by the three inner rows and by the
			// block itself when added to the list.
			final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			final LinearLayout.LayoutParams lvLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
			lvLp.weight = 1;
			lvLp.gravity = Gravity.RIGHT;
			
			lp.setMargins(3, 3, 3, 3);

			final TextView tv = new TextView(this);
			final TextView vTV = new TextView(this);

			// The event's turn number is turned into a display date by Common, and that date is
			// used as the block's header.
			vTV.setText(Common.CalculateCurrentDisplayDate(log.Turn));
			vTV.setTextAppearance(this, R.style.HeaderFont);
			llh0.addView(vTV);
				
			tv.setText(log.LogEntry);
			tv.setPadding(3, 10, 5, 0);
			tv.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT,
					TableRow.LayoutParams.WRAP_CONTENT));

			llh2.addView(tv);
			llv.addView(llh0, lp);
			llv.addView(llh1, lp);
			llv.addView(llh2, lp);

			// Tapping a block opens a multi-line editor pre-filled with that entry's text.
			llv.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					AlertDialog.Builder alert = new AlertDialog.Builder(StatusMenuEvents.this);
					alert.setTitle("New Log Entry");
					final EditText input = new EditText(StatusMenuEvents.this);
					input.setSingleLine(false);
                    input.setLines(14);
                    input.setMinLines(13);
                    input.setMaxLines(15);
					input.setGravity(Gravity.TOP | Gravity.LEFT);
					input.setText(log.LogEntry);
					alert.setView(input);
					alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							String srt = input.getEditableText().toString();
							// Stores the edited text through createLogEntry under the character's
							// id and current turn, so the event shown in the list is left as it
							// is.
							mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, srt);
							// Rebuilds the rows afterwards; the rows are read from
							// Common.eventList again, not from the database.
							populateData();
						}
					});
	
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dialog.cancel();
						}
					});
	
					AlertDialog alertDialog = alert.create();
					alertDialog.show();
				}

			});

			tl.addView(llv, lp);
		}
	}

	/**
	 * Asks for confirmation only when a character is loaded; with no character the tap does
	 * nothing.
	 */
	public void clearLogClick(View v) {
		if (this.mCharacterModel != null) {
			AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
			ald.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("Clear Event Log")
					.setMessage("Do you really want to clear all entries?");
			ald.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Empties the shared in-memory list, which is also what any later
							// populateData call reads.
							Common.eventList.clear();
                            KeepMusicOn = true;
                            finish();
						}
					}).setNegativeButton("No", null).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// 4 is KeyEvent.KEYCODE_BACK; checking for a repeat count of 0 means holding the key down
		// calls finish only once, and every other key goes to the base class.
		if (keyCode == 4 && event.getRepeatCount() == 0) {
		    KeepMusicOn = true;
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
