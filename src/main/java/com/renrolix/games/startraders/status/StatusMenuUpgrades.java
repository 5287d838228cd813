/*
 * Shows the upgrades installed on the ship passed in ship_model_extra, which onCreate reads before
 * the layout is filled. For each of five upgrade fields with a level above zero, populateData
 * writes a description built from that category's name and the UPGRADEINDEX and UPGRADEINDEX_DESC
 * entries at that level. A level of zero leaves the layout's own text. Both the cancel button and
 * the Back key close the screen.
 */
package com.renrolix.games.startraders.status;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipModel;

import java.text.MessageFormat;

public class StatusMenuUpgrades extends StarTraderActivity {
	private ShipModel mShipModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();

		// Extras are dereferenced without a check, so this screen must be started with the ship
		// model extra.
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");

		setContentView(R.layout.status_display_upgrades);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);
		populateData();
	}

	private void populateData() {
		Button cancel = (Button) findViewById(R.id.menu_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				KeepMusicOn = true;
			}
		});
		// Category indexes used below are solar 0, torpedo 1, armor 2, crew 3 and boarding 4,
		// which is not the order of the checks. For example armor level 2 reads UPGRADES[2],
		// UPGRADEINDEX[2][2] and UPGRADEINDEX_DESC[2][2].
		if (mShipModel.Upgrade_Armor > 0) {
			TextView temp2 = (TextView) findViewById(R.id.armor_upgrade_desc);

			temp2.setText(MessageFormat.format(getString(R.string.upgrade_description), MessageModel.UPGRADES[2],
					ShipModel.UPGRADEINDEX[2][mShipModel.Upgrade_Armor], ShipModel.UPGRADEINDEX_DESC[2][mShipModel.Upgrade_Armor]));
		}
		if (mShipModel.Upgrade_Board > 0) {
			TextView temp2 = (TextView) findViewById(R.id.boarding_upgrade_desc);

			temp2.setText(MessageFormat.format(getString(R.string.upgrade_description), MessageModel.UPGRADES[4],
					ShipModel.UPGRADEINDEX[4][mShipModel.Upgrade_Board], ShipModel.UPGRADEINDEX_DESC[4][mShipModel.Upgrade_Board]));
		}
		if (mShipModel.Upgrade_Crew > 0) {
			TextView temp2 = (TextView) findViewById(R.id.crew_upgrade_desc);

			temp2.setText(MessageFormat.format(getString(R.string.upgrade_description), MessageModel.UPGRADES[3],
					ShipModel.UPGRADEINDEX[3][mShipModel.Upgrade_Crew], ShipModel.UPGRADEINDEX_DESC[3][mShipModel.Upgrade_Crew]));
		}
		if (mShipModel.Upgrade_Solar > 0) {
			TextView temp2 = (TextView) findViewById(R.id.solar_upgrade_desc);

			temp2.setText(MessageFormat.format(getString(R.string.upgrade_description), MessageModel.UPGRADES[0],
					ShipModel.UPGRADEINDEX[0][mShipModel.Upgrade_Solar], ShipModel.UPGRADEINDEX_DESC[0][mShipModel.Upgrade_Solar]));
		}
		if (mShipModel.Upgrade_Torp > 0) {
			TextView temp2 = (TextView) findViewById(R.id.torp_upgrade_desc);

			temp2.setText(MessageFormat.format(getString(R.string.upgrade_description), MessageModel.UPGRADES[1],
					ShipModel.UPGRADEINDEX[1][mShipModel.Upgrade_Torp], ShipModel.UPGRADEINDEX_DESC[1][mShipModel.Upgrade_Torp]));
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Only the first Back press is handled here; repeats and other keys go to the superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void saveAndFinish() {
		// Back sets RESULT_OK on this activity or its parent, while cancel only finishes, so the
		// two exits report different results.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK);
		} else {
			getParent().setResult(Activity.RESULT_OK);
		}

		finish();
		KeepMusicOn = true;
	}
}
