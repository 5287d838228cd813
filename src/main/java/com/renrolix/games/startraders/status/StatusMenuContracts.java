/*
 * Builds a vertical list of the captain's contracts, each as a block of text followed by a plot
 * button. The captain comes from the intent or from the current captain in the database, and
 * populateData runs once from onCreate after the buttons are wired. Plotting writes the shared
 * static Common.DestinationX and DestinationY and shows a toast without leaving the screen. The
 * cycle button replaces this screen with StatusMenuRumors and carries the captain along.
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
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.Toaster;

/**
 * Lists the captain's accepted contracts: what each asks, where, for how much and until when, with
 * a button that plots a course to its sector.
 */
public class StatusMenuContracts extends StarTraderActivity {
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_contracts);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		Bundle extras = getIntent().getExtras();
		// The map passes no character; the current one is loaded instead.
		mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;

		// Must come before the fallback query and populateData, which read mStarTraderDbAdapter.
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
				Intent i = new Intent(StatusMenuContracts.this, StatusMenuRumors.class);
				i.putExtra("character_model_extra", mCharacterModel);
				startActivity(i);
				KeepMusicOn = true;
			}
		});

		populateData();
	}

	private void populateData() {
		LinearLayout table = (LinearLayout) findViewById(R.id.status_display_contracts_table);
		// Clears the table so that only the rows built here are shown.
		table.removeAllViews();

		Cursor c = mStarTraderDbAdapter.fetchAllCharacterContracts(mCharacterModel.Id);
		if (c.moveToFirst()) {
			while (!c.isAfterLast()) {
				// final so that each row's listener keeps its own contract rather than sharing one
				// variable.
				final ContractModel contract = new ContractModel(c);

				LinearLayout row = new LinearLayout(this);
				row.setOrientation(LinearLayout.VERTICAL);

				TextView text = new TextView(this);
				// Four lines: the contract's own description, the sector with its coordinates, the
				// payment as currency, and the last turn shown as a date.
				text.setText(contract.DescribeContractMenu() + "\n" + contract.SectorName + " " + Common.CalculatePlayerCoordinates(contract.X, contract.Y)
						+ "\nPayment: " + Common.CalculateSpaceCurrency(contract.Payment)
						+ "\nComplete by: " + Common.CalculateCurrentDisplayDate(contract.LastTurn));
				text.setPadding(3, 10, 5, 0);

				Button plot = new Button(this);
				// The label shows the contract's coordinates, not the one-lower values the click
				// stores.
				plot.setText(getString(R.string.plot) + Common.CalculatePlayerCoordinates(contract.X, contract.Y));
				plot.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// The course is stored one below the contract's coordinates, as when the
						// contract was accepted.
						Common.DestinationX = contract.X - 1;
						// Example: a contract at 10, 4 stores a course of 9, 3.
						Common.DestinationY = contract.Y - 1;
						Toaster.ShowLowToast(StatusMenuContracts.this, getString(R.string.new_contract_course_plotted), R.drawable.globe);
					}
				});

				row.addView(text);
				row.addView(plot);
				table.addView(row);
				c.moveToNext();
			}
		}
		// Closed whether or not any row was read.
		c.close();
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
