/*
 * Lists the captain's known rumors in three groups: sectors first, then docks, then lands. Each
 * group is read from its own query, which takes the captain's id and the value 1. Every rumor
 * model builds its description from the database before its X and Y are read. addRumor then turns
 * the turn, text and coordinates into a text block plus a plot button. Plotting sets the shared
 * Common.DestinationX and DestinationY and shows a toast while staying on this screen. The cycle
 * button swaps to StatusMenuConflicts with the same captain, and every exit path sets KeepMusicOn.
 */
package com.renrolix.games.startraders.status;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.RumorSectorModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

/**
 * Lists the rumors the captain knows, of sectors, docks and lands, each with a button that plots
 * a course to it.
 */
public class StatusMenuRumors extends StarTraderActivity {
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_rumors);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		Bundle extras = getIntent().getExtras();
		// The map passes no character; the current one is loaded instead.
		mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;

		// Precedes every use of mStarTraderDbAdapter: the fallback query, populateData and the
		// description calls.
		connectDatabase();
		if (mCharacterModel == null) {
			Cursor c = mStarTraderDbAdapter.fetchCurrentCharacter();
			mCharacterModel = new CharacterModel(c);
			c.close();
		}

		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				KeepMusicOn = true;
			}
		});
		((ImageButton) findViewById(R.id.menu_cyle_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent i = new Intent(StatusMenuRumors.this, StatusMenuConflicts.class);
				i.putExtra("character_model_extra", mCharacterModel);
				startActivity(i);
				KeepMusicOn = true;
			}
		});

		populateData();
	}

	private void populateData() {
		LinearLayout table = (LinearLayout) findViewById(R.id.status_display_rumors_table);
		// Starts empty so that only the rows added below appear.
		table.removeAllViews();

		Cursor c = mStarTraderDbAdapter.fetchEvents_Known_Sector(mCharacterModel.Id, 1);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				RumorSectorModel rm = new RumorSectorModel(c);
				// The description is made first, because it fills X and Y.
				String desc = rm.GenerateDescription(mStarTraderDbAdapter);
				addRumor(table, rm.TurnStarted, desc, rm.X, rm.Y);
				c.moveToNext();
			}
		}
		// Each cursor is closed before c is reassigned to the next query.
		c.close();

		c = mStarTraderDbAdapter.fetchEvents_Known_Dock(mCharacterModel.Id, 1);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				RumorDockModel rm = new RumorDockModel(c);
				// As with sectors, X and Y are passed only after this call returns.
				String desc = rm.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter);
				addRumor(table, rm.TurnStarted, desc, rm.X, rm.Y);
				c.moveToNext();
			}
		}
		c.close();

		c = mStarTraderDbAdapter.fetchEvents_Known_Land(mCharacterModel.Id, 1);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				RumorLandModel rm = new RumorLandModel(c);
				// Same order for lands: the description first, then X and Y.
				String desc = rm.GenerateDescription(mStarTraderDbAdapter);
				addRumor(table, rm.TurnStarted, desc, rm.X, rm.Y);
				c.moveToNext();
			}
		}
		c.close();
	}

	/**
	 * One row: the rumor's date and text, and a button that stores the course one below the
	 * rumor's coordinates on each axis, as the resource report does.
	 */
	private void addRumor(LinearLayout table, int turn, String desc, final int x, final int y) {
		LinearLayout row = new LinearLayout(this);
		row.setOrientation(LinearLayout.VERTICAL);

		TextView text = new TextView(this);
		// The rumor_desc pattern receives the display date as argument 0 and the description as
		// argument 1.
		text.setText(MessageFormat.format(getString(R.string.rumor_desc), Common.CalculateCurrentDisplayDate(turn), desc));
		text.setPadding(3, 10, 5, 0);

		Button plot = new Button(this);
		// The label shows x and y as given; only the stored course is lowered.
		plot.setText(getString(R.string.plot) + Common.CalculatePlayerCoordinates(x, y));
		plot.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Example: a rumor at 7, 12 stores a course of 6, 11. x and y are final so that
				// the listener can capture them.
				Common.DestinationX = x - 1;
				Common.DestinationY = y - 1;
				Toaster.ShowLowToast(StatusMenuRumors.this, getString(R.string.rumor_nav_toast), R.drawable.globe);
			}
		});

		row.addView(text);
		row.addView(plot);
		table.addView(row);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press closes the screen; repeats of a held key go to the
		// default handler.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			KeepMusicOn = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
