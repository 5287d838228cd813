/*
 * Shows the character's ship log as a list, with each entry's date above its text. It also lets
 * the player add an entry through a dialog or clear the whole log after confirming. The character
 * comes from the "character_model_extra" extra, or from the database in onResume if that extra is
 * absent. populateData rebuilds the list on each resume and after each saved entry.
 */
package com.renrolix.games.startraders.status;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;

public class StatusMenuLog extends StarTraderActivity {
	
	private CharacterModel mCharacterModel;

	@Override
    protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_log);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);
		final Bundle extras = getIntent().getExtras();
		// The model is null when there are no extras; onResume then loads the current character
		// before the model is used.
		mCharacterModel = (extras != null) ? (CharacterModel)extras.getSerializable("character_model_extra") : null;
	}

	/**
	 * Empties the log container when the activity is torn down.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		final LinearLayout tl = (LinearLayout) findViewById(R.id.status_display_log_table);
		tl.removeAllViews();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// This runs before populateData, which needs mCharacterModel.Id to fetch the log.
		if(mCharacterModel == null) {
			Cursor cursor = mStarTraderDbAdapter.fetchCurrentCharacter();
			mCharacterModel = new CharacterModel(cursor);
			cursor.close();
		}
		populateData();
	}
	
	/**
	 * Rebuilds the whole log view from the database and rebinds the cancel button. It is safe to
	 * call repeatedly because the container is emptied first.
	 */
	private void populateData() {
		final Button cancelButton = (Button) findViewById(R.id.menu_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				StatusMenuLog.this.finish();
				KeepMusicOn = true;
			}
		});

		final LinearLayout tl = (LinearLayout) findViewById(R.id.status_display_log_table);
		tl.removeAllViews();
		
		final Cursor c = mStarTraderDbAdapter.fetchLog(mCharacterModel.Id);
		
		
		// An empty log makes moveToFirst false, so no rows are added and the cursor is still
		// closed.
		if(c.moveToFirst())
			while(!c.isAfterLast())
			{
		         // Each entry becomes a vertical block of three horizontal rows: a centred date
		         // header, a middle row left empty, and the entry text.
		         LinearLayout llv = new LinearLayout(this);
		         llv.setOrientation(LinearLayout.VERTICAL);

		         LinearLayout llh0 = new LinearLayout(this);
		         llh0.setOrientation(LinearLayout.HORIZONTAL);
		         LinearLayout llh1 = new LinearLayout(this);
		         llh1.setOrientation(LinearLayout.HORIZONTAL);
		         LinearLayout llh2 = new LinearLayout(this);
		         llh2.setOrientation(LinearLayout.HORIZONTAL);
		         llh0.setGravity(Gravity.CENTER);

			     LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
			             LinearLayout.LayoutParams.WRAP_CONTENT,
			             LinearLayout.LayoutParams.WRAP_CONTENT);

			     LinearLayout.LayoutParams linParams2 = new LinearLayout.LayoutParams(
			             LinearLayout.LayoutParams.WRAP_CONTENT,
			             LinearLayout.LayoutParams.FILL_PARENT);
			     linParams2.weight = 1.0f;
			     linParams2.gravity = Gravity.RIGHT;
			     layoutParams.setMargins(3, 3, 3, 3); 

		         TextView titleTV = new TextView(this);
			     TextView vTV = new TextView(this);
			     // The stored Turn number is turned into a display date by the same helper the
			     // hold tab uses.
			     vTV.setText(Common.CalculateCurrentDisplayDate(c.getInt(c.getColumnIndexOrThrow("Turn"))));
			     vTV.setTextAppearance(this, R.style.HeaderFont);
		         llh0.addView(vTV);
		        
		         titleTV.setText(c.getString(c.getColumnIndexOrThrow("Entry")));
		         titleTV.setPadding(3,10,5,0);
		         TableRow.LayoutParams tableParams1 = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
		         titleTV.setLayoutParams(tableParams1); 

		         llh2.addView(titleTV);

		         // The columns for this row have already been read, so advancing here does not
		         // affect the views built above.
		         c.moveToNext();
		         llv.addView(llh0, layoutParams);
		         llv.addView(llh1, layoutParams);
		         llv.addView(llh2, layoutParams);

		         tl.addView(llv, layoutParams);
			}
		c.close();
	}
	
	/**
	 * Opens a multi-line text dialog. Save stores the text against the character's current turn
	 * and redraws the list; Cancel discards the text.
	 */
	public void addLogEntry(final View view)
	{
		AlertDialog.Builder alert = new AlertDialog.Builder(this);

		alert.setTitle("New Log Entry");

		// Set an EditText view to get user input 
		final EditText input = new EditText(this);
		input.setSingleLine(false);
		input.setLines(14);
		input.setMinLines(13);
		input.setMaxLines(15);
		input.setGravity(Gravity.TOP | Gravity.LEFT);

		alert.setView(input);

		alert.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int whichButton) {
				final String entry = input.getEditableText().toString();
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, entry); 
			    populateData();
			}
		});

		alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int whichButton) {
			   dialog.cancel(); 
			}
		});

		final AlertDialog alertDialog = alert.create();
		alertDialog.show();
		
	}

	/**
	 * Does nothing if no character is loaded. Yes deletes every log entry of the character and
	 * closes the screen, while No only dismisses the dialog.
	 */
	public void clearLogClick(final View view) {
		if (mCharacterModel != null)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
			builder.setIcon(android.R.drawable.ic_dialog_alert)
			 .setTitle("Clear Ship Log")
			 .setMessage("Do you really want to clear all entries?");
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {				
				public void onClick(final DialogInterface dialog, final int which)
				{
					// The adapter is connected again before deleting.
					connectDatabase();
					mStarTraderDbAdapter.deleteLog(mCharacterModel.Id);	
					KeepMusicOn = true;
					StatusMenuLog.this.finish();
				}
			}).setNegativeButton("No", null).show();
		}
	}

	/**
	 * The first BACK press closes the log and keeps the music playing; repeats of a held key and
	 * other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			KeepMusicOn = true;
			finish();
		} else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}

}
