/*
 * Lets the player rename a docked ship. The activity reads ship, dock and character models from
 * the launching intent and pre-fills a text field with the current ship name. On confirm, an
 * accepted name causes three database writes: a log entry, the new ship name and an advanced
 * character turn. Abort, confirm and the back key all leave through saveAndFinish, which hands the
 * ship and character models back to the caller with RESULT_OK.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class SectorMenu_Docked_StarPort_Rename extends StarTraderActivity {

	private ShipModel mShipModel;
	private SectorDockModel mSectorDockModel;
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sector_menu_docked_starport_rename);

		// Get Data
		Bundle extras = getIntent().getExtras();
		// The handlers change these deserialized models in place, and saveAndFinish returns them,
		// so the caller sees the edits.
		this.mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		this.mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		this.mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");

		// Must run after the extras are read, because populateData reads mShipModel.
		populateData();
		bindButtons();

	}

	private void bindButtons() {
		// Aborting also returns RESULT_OK, with the models unchanged.
		Button mExitButton = (Button) this.findViewById(R.id.sector_menu_abort_rename);
		mExitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveAndFinish();
			}

		});
		
		Button mConfirmButton = (Button) this.findViewById(R.id.sector_menu_confirm_rename);
		mConfirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText mNewShipName = (EditText) findViewById(R.id.sector_menu_new_ship_name);
				
				String mNewString = mNewShipName.getText().toString();
				
				// Check to make sure the user actually entered something different than the current name AND different than the starting name.
				if (mNewString.trim().length() > 0 && !mNewString.equals(mShipModel.ShipDisplayName) && !mNewString.equals(getResources().getString(R.string.starting_ship_name))) {
					// Record the name change in the logs.
					connectDatabase();
					// The log uses the old name as {0} because ShipDisplayName is only overwritten
					// afterwards; for example, renaming Nomad to Drifter at dock Vega logs "While
					// docked in Vega... rename the Nomad... called the Drifter".
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, MessageFormat.format("While docked in {1}, the crew and I have elected to officially rename the {0}.  From this day forward she shall be called the {2}.", mShipModel.ShipDisplayName, mSectorDockModel.DisplayName, mNewString));
					
					// Actually update the ships name.
					mShipModel.ShipDisplayName = mNewString;
					// Saves the name to the database as well as to the in-memory model that is
					// returned.
					mStarTraderDbAdapter.updateShip_Name(mShipModel.Id, mNewString);
					
					// Increment character turn
					mCharacterModel.Turn++;
					// The stored turn is the incremented value, so turn 12 is saved as 13.
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
				} else {
					// Since the user entered something wrong, let them know about it.
					Toaster.ShowErrorToast(SectorMenu_Docked_StarPort_Rename.this, "Invalid Ship Name.", R.drawable.hazard_2);
				}
				
				// Runs after both branches, so a rejected name shows the toast and then closes the
				// screen with the models unchanged.
				saveAndFinish();
			}
			
		});
	}

	private void populateData() {
		EditText mNewShipName = (EditText) findViewById(R.id.sector_menu_new_ship_name);
		mNewShipName.setText(mShipModel.ShipDisplayName);
	}
	
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		// These are the same keys read in onCreate, so the caller can read the results back under
		// its own extra names.
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // A repeat count of zero means holding Back triggers saveAndFinish only once; other keys
        // go to the superclass.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 ) {
        	saveAndFinish();
        	KeepMusicOn = true;
        	ret = true;
        } else {
        	ret = super.onKeyDown(keyCode, event);
        }
        return ret;
	}

}
