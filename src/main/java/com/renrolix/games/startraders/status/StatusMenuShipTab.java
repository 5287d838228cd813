/*
 * Shows the current character's active ship, its six ship resources as tappable icons, and a list
 * of the character's ships in dry dock, all read from the database. onCreate loads the current
 * character, then the ship named by its ShipID, then calls populateData to fill the views and
 * bindButtons to wire the buttons. populateData reads both models, so it must run after both
 * loads. The go_character, go_ship and go_hold tab handlers start the sibling screen, pass the
 * ship model and the readWrite flag, and finish this one. Every navigation path sets KeepMusicOn.
 */
package com.renrolix.games.startraders.status;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.menu.GameOptions;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class StatusMenuShipTab extends StarTraderActivity {
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel = null;
	/**
	 * True when extras are absent or rw_char is true, otherwise left at the default false; it is
	 * only forwarded to the sibling tabs.
	 */
	private boolean readWrite;
	/**
	 * Sized to ResourceRes, but only indexes 13 to 18 are written here, so ResourceRes must hold
	 * at least 19 entries.
	 */
	private int[] resources = new int[Common.ResourceInfo.ResourceRes.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		setContentView(R.layout.status_display_ship);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		// missing extras are treated as read write.
		if (extras == null || extras.getBoolean("rw_char", false)) {
			readWrite = true;
		}

		// set the database
		connectDatabase();

		// Each cursor is closed as soon as its model has been built from it.
		Cursor cCurrentCharacter = mStarTraderDbAdapter.fetchCurrentCharacter();

		mCharacterModel = new CharacterModel(cCurrentCharacter);

		cCurrentCharacter.close();

		// The ship is looked up through the character's ShipID, so the character must be loaded
		// first.
		Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);

		mShipModel = new ShipModel(cShip);

		cShip.close();

		// populateData looks up the views bindButtons does not touch, and bindButtons only needs
		// the layout, so this order just keeps loading before wiring.
		populateData();

		bindButtons();
	}

	/**
	 * Finishing after the start makes the tabs replace one another instead of stacking, and
	 * readWrite travels along so the next tab keeps the same mode.
	 */
	public void go_character(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuCharacterTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	/**
	 * Restarts this same screen; onCreate never reads ship_model_extra, so the new instance
	 * reloads the ship from the database.
	 */
	public void go_ship(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuShipTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	public void go_hold(View v) {
		Intent i = new Intent(v.getContext(), StatusMenuHoldTab.class);

		i.putExtra("ship_model_extra", mShipModel);
		i.putExtra("rw_char", readWrite);
		KeepMusicOn = true;

		startActivity(i);

		finish();
	}

	private void bindButtons() {
		// set proper element callbacks.
		Button upgrades = (Button) findViewById(R.id.status_display_ship_upgrades);

		upgrades.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Upgrades and log are opened without finishing, so Back returns to this tab; both
				// get the character and ship models.
				Intent i = new Intent(v.getContext(), StatusMenuUpgrades.class);

				i.putExtra("character_model_extra", mCharacterModel);
				i.putExtra("ship_model_extra", mShipModel);
				KeepMusicOn = true;

				startActivity(i);
			}
		});

		Button options = (Button) findViewById(R.id.status_display_hold_options);

		options.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Options opens with no extras.
				Intent i = new Intent(v.getContext(), GameOptions.class);

				startActivity(i);
				KeepMusicOn = true;
			}
		});

		Button log = (Button) findViewById(R.id.status_display_ship_log);

		log.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(v.getContext(), StatusMenuLog.class);

				i.putExtra("character_model_extra", mCharacterModel);
				i.putExtra("ship_model_extra", mShipModel);
				KeepMusicOn = true;

				startActivity(i);
			}
		});

		Button cancel = (Button) findViewById(R.id.menu_cancel);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel goes through the same path as the Back key, so both report RESULT_OK.
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
	}

	private void populateData() {
		TextView temp = (TextView) findViewById(R.id.status_display_ship_name);

		// The ship name goes on the first line and the date computed from the character's Turn on
		// the second.
		temp.setText(new StringBuilder(String.valueOf(mShipModel.ShipDisplayName)).append("\n").append(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn)).toString());

		TextView temp1 = (TextView) findViewById(R.id.status_display_ship_hull);

		temp1.setText(Integer.toString(mShipModel.Hull));

		TextView temp2 = (TextView) findViewById(R.id.status_display_ship_armor);

		temp2.setText(Integer.toString(mShipModel.Armor));

		TextView temp3 = (TextView) findViewById(R.id.status_display_ship_crew);

		temp3.setText(Integer.toString(mShipModel.Crew));

		TextView temp4 = (TextView) findViewById(R.id.status_display_ship_engine);

		temp4.setText(Integer.toString(mShipModel.Engines));

		TextView temp5 = (TextView) findViewById(R.id.status_display_ship_guns);

		temp5.setText(Integer.toString(mShipModel.Guns));

		TextView temp6 = (TextView) findViewById(R.id.status_display_ship_hold);

		temp6.setText(Integer.toString(mShipModel.CurrentHold()));

		TextView temp7 = (TextView) findViewById(R.id.status_display_ship_max_armor);

		temp7.setText(Integer.toString(mShipModel.Armor_Maximum));

		TextView temp8 = (TextView) findViewById(R.id.status_display_ship_max_crew);

		temp8.setText(Integer.toString(mShipModel.Crew_Maximum));

		TextView temp9 = (TextView) findViewById(R.id.status_display_ship_max_engine);

		temp9.setText(Integer.toString(mShipModel.Engines_Maximum));

		TextView temp10 = (TextView) findViewById(R.id.status_display_ship_max_guns);

		temp10.setText(Integer.toString(mShipModel.Guns_Maximum));

		TextView temp11 = (TextView) findViewById(R.id.status_display_ship_max_hold);

		temp11.setText(Integer.toString(mShipModel.Hold_Maximum));

		TextView temp12 = (TextView) findViewById(R.id.status_display_ship_max_hull);

		temp12.setText(Integer.toString(mShipModel.Hull_Maximum));

		TextView temp13 = (TextView) findViewById(R.id.status_display_ship_max_solar);

		temp13.setText(Integer.toString(mShipModel.Solar_Maximum));

		TextView temp14 = (TextView) findViewById(R.id.status_display_ship_max_torp);

		temp14.setText(Integer.toString(mShipModel.Torpedos_Maximum));

		TextView temp15 = (TextView) findViewById(R.id.status_display_ship_solar);

		temp15.setText(Integer.toString(mShipModel.Solar));

		TextView temp16 = (TextView) findViewById(R.id.status_display_ship_torp);

		temp16.setText(Integer.toString(mShipModel.Torpedos));

		ImageView icon = (ImageView) findViewById(R.id.status_icon);

		// ShipTypeId is used directly as an index into ShipIcons, so an out-of-range type throws
		// here.
		icon.setImageBitmap(mImageManager.getBitmap(this, ShipModel.ShipIcons[mShipModel.ShipTypeId]));

		TextView temp17 = (TextView) findViewById(R.id.status_display_ship_morale);

		temp17.setText(Integer.toString(mShipModel.ShipMorale));

		// Morale buckets are: above 8 loyal, 6 to 8 general, below 3 angry, 3 to 5 bored; morale 4
		// fails the first three tests and picks bored_morale. CrewMoraleNames is indexed by the
		// raw morale value in every branch.
		if (mShipModel.ShipMorale > 8) {
			TextView temp18 = (TextView) findViewById(R.id.status_display_ship_morale_title);

			temp18.setText(MessageFormat.format(getString(R.string.loyal), MessageModel.CrewMoraleNames[mShipModel.ShipMorale]));
		} else if (mShipModel.ShipMorale > 5) {
			TextView temp18 = (TextView) findViewById(R.id.status_display_ship_morale_title);

			temp18.setText(MessageFormat.format(getString(R.string.general_morale), MessageModel.CrewMoraleNames[mShipModel.ShipMorale]));
		} else if (mShipModel.ShipMorale < 3) {
			TextView temp18 = (TextView) findViewById(R.id.status_display_ship_morale_title);

			temp18.setText(MessageFormat.format(getString(R.string.angry_morale), MessageModel.CrewMoraleNames[mShipModel.ShipMorale]));
		} else {
			TextView temp18 = (TextView) findViewById(R.id.status_display_ship_morale_title);

			temp18.setText(MessageFormat.format(getString(R.string.bored_morale), MessageModel.CrewMoraleNames[mShipModel.ShipMorale]));
		}

		ImageView imgFlag = (ImageView) findViewById(R.id.status_display_sector_flag);

		imgFlag.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int) mShipModel.ShipEmpireId, getResources())));

		// Only these two lookups are guarded, so an out-of-range speed or agility is logged, that
		// label keeps its layout text, and the rest of the screen still fills. The dry dock list
		// below indexes the same arrays without this guard.
		try {
			TextView mSpeedLabel = (TextView) findViewById(R.id.status_display_ship_speed);

			mSpeedLabel.setText(MessageModel.SPEED_NAMES[mShipModel.ShipSpeed]);

			TextView AGILE = (TextView) findViewById(R.id.status_display_ship_agile);

			AGILE.setText(MessageModel.AGILE_NAMES[mShipModel.ShipAgile]);
		} catch (ArrayIndexOutOfBoundsException e) {
			GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", e);
		}
		LayoutInflater inflater = getLayoutInflater();

		// Ship values are copied into slots 13 to 18 so one loop index lines up with ResourceNames
		// and ResourceRes.
		resources[13] = mShipModel.Guns;
		resources[14] = mShipModel.Torpedos;
		resources[15] = mShipModel.Armor;
		resources[16] = mShipModel.Solar;
		resources[17] = mShipModel.Engines;
		resources[18] = mShipModel.Hull;

		((TableRow) findViewById(R.id.GridView05)).removeAllViews();
		((TableRow) findViewById(R.id.GridView04)).removeAllViews();

		// ship resources occupy indexes 13 to 18
		for (int i = 13; i < 19; i++) {
			// Copied to a final local so each icon's listener keeps its own index instead of the
			// loop variable.
			final int resourceIndex = i;
			View v = inflater.inflate(R.layout.resource_item, null);
			TextView tv = (TextView) v.findViewById(R.id.icon_text);

			tv.setText(new StringBuilder(Integer.toString(resources[i])).append(" \n").append(MessageModel.ResourceNames[i]).toString());

			ImageButton iv = (ImageButton) v.findViewById(R.id.icon_image);

			iv.setImageBitmap(mImageManager.getBitmap(this, Common.ResourceInfo.ResourceRes[i]));

			iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The report screen gets only the resource index, not the ship.
					Intent i = new Intent(v.getContext(), StatusMenuResourceReport.class);

					i.putExtra("res", resourceIndex);
					startActivity(i);
					KeepMusicOn = true;
				}
			});

			// Even indexes 14, 16 and 18 go to GridView05 and odd 13, 15 and 17 to GridView04,
			// giving two rows of three; both rows were cleared first so nothing is duplicated.
			if (i % 2 == 0) {
				((TableRow) findViewById(R.id.GridView05)).addView(v);
			} else if (i % 2 == 1) {
				((TableRow) findViewById(R.id.GridView04)).addView(v);
			}
		}

		// The sector of the current character is the origin for every distance in the list below.
		Cursor sec = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
		// sector the current ship is in
		final SectorModel mCurrentSector = new SectorModel(sec);

		sec.close();
		final LinearLayout container1 = (LinearLayout) findViewById(R.id.status_scroll_child);
		Cursor cShipList = mStarTraderDbAdapter.fetchShipsInDryDock(mCharacterModel.Id);

		// No moveToFirst is called here, so the loop starts wherever fetchShipsInDryDock left the
		// cursor and stops once it passes the last row.
		while (!cShipList.isAfterLast()) {
			ShipModel mShipTempModel = new ShipModel(cShipList);
			View v = inflater.inflate(R.layout.status_display_ship_item, null);
			TextView title = (TextView) v.findViewById(R.id.status_title);
			TextView desc = (TextView) v.findViewById(R.id.status_desc);

			ImageButton img = (ImageButton) v.findViewById(R.id.status_icon);

			Cursor cSect = mStarTraderDbAdapter.fetchSector(mShipTempModel.ShipSectorId);
			final SectorModel mSectorModel = new SectorModel(cSect);

			cSect.close();
			img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping a ship only stores its sector coordinates minus one as the global
					// destination and shows a toast; it does not leave the screen.
					Common.DestinationX = mSectorModel.xCo - 1;
					Common.DestinationY = mSectorModel.yCo - 1;
					Toaster.ShowLowToast(StatusMenuShipTab.this, getString(R.string.course_plotted), R.drawable.globe);
				}
			});
			title.setText(mShipTempModel.ShipDisplayName);

			// Distance is the straight-line sector distance truncated to an int. A ship at (5,7)
			// seen from (2,3) has dx 3 and dy 4, so sqrt(25) gives "5AU Away".
			desc.setText(String.format("Location: %1$s\nCrew: %2$d are %3$s\nShip: %4$s, %5$s\nCargo: %6$d / %7$d\n%8$dAU Away", mSectorModel.DisplayName, mShipTempModel.Crew,
					MessageModel.CrewMoraleNames[mShipTempModel.ShipMorale], MessageModel.SPEED_NAMES[mShipTempModel.ShipSpeed],
					MessageModel.AGILE_NAMES[mShipTempModel.ShipAgile], mShipTempModel.CurrentHold(), mShipTempModel.Hold_Maximum,
					(int) Math.sqrt(((mSectorModel.xCo - mCurrentSector.xCo) * (mSectorModel.xCo - mCurrentSector.xCo))
							+ ((mSectorModel.yCo - mCurrentSector.yCo) * (mSectorModel.yCo - mCurrentSector.yCo)))));

			img.setImageBitmap(mImageManager.getBitmap(this, ShipModel.ShipIcons[mShipTempModel.ShipTypeId]));
			container1.addView(v);
			// Without this advance, isAfterLast would never become true and the loop would not
			// end.
			cShipList.moveToNext();
		}

		cShipList.close();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Only the first press of Back is handled here; repeats and other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	private void saveAndFinish() {
		// Inside a parent activity the result must be set on the parent, because that is what the
		// launcher receives.
		if (getParent() == null) {
			setResult(Activity.RESULT_OK);
		} else {
			getParent().setResult(Activity.RESULT_OK);
		}

		finish();
		KeepMusicOn = true;
	}
}
