package com.renrolix.games.startraders.combat;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

/**
 * Shown when a patrol or bounty hunter that was not attacked stops the ship and searches it. The
 * contraband CombatMenu looks for (artifacts, weapons, electronics) is confiscated; the captain,
 * the crew and the rest of the hold are left alone, and the searched tally of the score card goes
 * up by one. The player leaves with result 5, the same code CombatMenu returns when it lets the
 * ship go without a search.
 */
public class CombatMenu_Defeat_Searched extends StarTraderActivity {

	private static final int ACTIVITY_SEARCHED = 5;
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	private ShipModel mHostileShip = null;
	private CharacterModel mHosileCharacter = null;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
		mHostileShip = (ShipModel)extras.getSerializable("ship2_model_extra");
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mHosileCharacter = (CharacterModel)extras.getSerializable("character2_model_extra");

		setContentView(R.layout.combat_menu_defeat_searched);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

		connectDatabase();
		String seized = confiscateContraband(mStarTraderDbAdapter, mShipModel);
		mStarTraderDbAdapter.updateScore_Searched(mCharacterModel.Id);
		if (seized.length() > 0) {
			mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("The %s was boarded and searched by %s and our contraband was confiscated.", mShipModel.ShipDisplayName, mHosileCharacter.DisplayName));
			Toaster.ShowOperationToast(this, seized, R.drawable.wanted);
		}
		populateData(seized.length() > 0);
		bindButtons();
		disconnectDatabase();
	}

	/**
	 * Empties the contraband holds (artifacts, weapons, electronics) in the model and the database.
	 * Returns one line per hold that held something, or an empty string when nothing was found.
	 */
	static String confiscateContraband(StarTraderDbAdapter db, ShipModel ship) {
		StringBuilder sb = new StringBuilder();
		if (ship.Hold_Artifacts > 0) {
			sb.append(String.format("%d Artifacts confiscated.\n", ship.Hold_Artifacts));
			ship.Hold_Artifacts = 0;
			db.updateShip_Artifacts(ship.Id, 0);
		}
		if (ship.Hold_Weapons > 0) {
			sb.append(String.format("%d Weapons confiscated.\n", ship.Hold_Weapons));
			ship.Hold_Weapons = 0;
			db.updateShip_Weapons(ship.Id, 0);
		}
		if (ship.Hold_Electronics > 0) {
			sb.append(String.format("%d Electronics confiscated.\n", ship.Hold_Electronics));
			ship.Hold_Electronics = 0;
			db.updateShip_Electronics(ship.Id, 0);
		}
		return sb.toString().trim();
	}

	private void bindButtons() {
		Button done_btn = (Button) findViewById(R.id.btn_game_over);
		done_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(ACTIVITY_SEARCHED);
				KeepMusicOn = true;
				finish();
			}
		});
	}

	private void populateData(boolean seized) {
		//Images
		((ImageView)findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mHostileShip.ShipEmpireId, getResources())));

		//Border (Dashboard)
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		if (seized) {
			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText(String.format("A boarding party from %s searched the ship from bow to stern and found our contraband.  It has been confiscated.\n\nThe Captain and Crew are free to go.", mHosileCharacter.DisplayName));
		} else {
			((TextView)findViewById(R.id.combat_menu_defeat_desc2)).setText(String.format("A boarding party from %s searched the ship from bow to stern and found nothing illegal.\n\nThe Captain and Crew are free to go.", mHosileCharacter.DisplayName));
		}
	}

	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		switch(KeyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (event.getRepeatCount() == 0) {
					setResult(ACTIVITY_SEARCHED);
					KeepMusicOn = true;
					finish();
					return true;
				}
				break;
		}

		return super.onKeyDown(KeyCode, event);
	}
}
