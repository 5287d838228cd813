/*
 * Shows the star port's ship upgrade catalogue while docked and sends the player to a purchase
 * screen for one chosen upgrade. onCreate unpacks the dock, ship, character, sector and rank
 * models from the launching intent. populateData then builds five category lists, and bindButtons
 * wires the navigation, expand and filter controls. Each row's button carries its option number in
 * its view id, and a per-category listener turns that into SHIP_UPGRADE_CLASS and
 * SHIP_UPGRADE_OPTION extras for the purchase screen. Models returned by that screen replace the
 * held ones and the lists are rebuilt; leaving through cancel or back hands the dock, ship and
 * character models back to the caller.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;
import com.renrolix.games.startraders.status.StatusMenuUpgrades;

public class SectorMenu_Docked_StarTrader_Upgrade_Menu extends StarTraderActivity {

	/**
	 * Request code for the purchase screen; onActivityResult acts only on results that carry it.
	 */
	private static final int ACTIVITY_STARTRADER_UPGRADE = 0;

	private CharacterModel mCharacterModel;

	private SectorDockModel mSectorDockModel;

	private ShipModel mShipModel;
	
	private SectorModel mSectorModel;
	
	private RankModel mRankModel;

    /**
     * When true, every option from 1 to 12 is listed, and options the port does not stock appear
     * with disabled buttons. When false, only stocked options are listed. It starts true; the
     * checkbox flips it and rebuilds the lists.
     */
    private boolean mShowAllUpgrades = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_menu_docked_startrader_upgrade_menu);
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
		// The extras bundle and the dock, ship, character and sector entries must be present,
		// because populateData dereferences those four models straight away.
		Bundle extras = getIntent().getExtras();

		mSectorDockModel = (SectorDockModel) extras
				.getSerializable("dock_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras
				.getSerializable("character_model_extra");
		mSectorModel = (SectorModel)extras
				.getSerializable("sector_model_extra");
		
		mRankModel = (RankModel) extras
				.getSerializable("ranks");

		connectDatabase();

		// populateData also runs again after a filter toggle or a purchase result, so it rebuilds
		// its lists from scratch each time; bindButtons runs only here.
		populateData();
		bindButtons();

	}

	/**
	 * Rebuilds the header, flag and planet icons and the five upgrade lists from the current
	 * models. The five list containers are emptied first so that a rerun does not append duplicate
	 * rows. It ends by choosing, per category, between the full list and its collapsed panel.
	 */
	private void populateData() {
		TextView tv = (TextView) findViewById(R.id.sector_menu_docked_display_name);

		// The date line is derived from the character's turn counter, placed under the dock's
		// display name.
		tv
				.setText(mSectorDockModel.DisplayName + "\n"
						+ Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		ImageView sf = (ImageView) findViewById(R.id.status_display_sector_flag);
		sf.setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));

		sf = (ImageView) findViewById(R.id.status_display_sector_planet);
		sf.setImageBitmap(mImageManager.getBitmap(this,Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));

		((LinearLayout)findViewById(R.id.up_solar)).removeAllViews();
		((LinearLayout)findViewById(R.id.up_torp)).removeAllViews();
		((LinearLayout)findViewById(R.id.up_armor)).removeAllViews();
		((LinearLayout)findViewById(R.id.up_crew)).removeAllViews();
		((LinearLayout)findViewById(R.id.up_board)).removeAllViews();
		
		// A character with a nonzero empire docked in a sector whose empire id is 0 gets no
		// torpedo or boarding section. The titles and collapsed panels are hidden here, and the
		// loop below leaves rows for categories 1 and 4 unattached.
		if(mCharacterModel.EmpireID != 0 && mSectorModel.EmpireId == 0)
		{
			((TextView)findViewById(R.id.boarding_upgrade_title)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.torp_upgrade_title)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.up_board2)).setVisibility(View.GONE);
			((LinearLayout)findViewById(R.id.up_torp2)).setVisibility(View.GONE);
		}
		
		LayoutInflater lif = getLayoutInflater();
		//Draw table of upgrades
		for(int i =0; i<5;++i)
		{
			// Option 0 is never listed; options run from 1 through 12. i indexes the five
			// categories in the order solar, torpedo, armor, crew, boarding, which matches the
			// switch below and the class numbers the listeners send.
			for (int j = 1; j < 13; j++) {
                if(mSectorDockModel.StarPortUpgradesList[i][j] || mShowAllUpgrades)
                {
                    LinearLayout base = (LinearLayout)lif.inflate(R.layout.sector_menu_docked_startrader_upgrade_menuitem, null);

                    Button destination = new Button(this);
                    // The id encodes the option so the listener can recover it by subtracting
                    // 1000; for example, option 7 gets id 1007. The same id repeats across
                    // categories, so the category comes from which listener class is attached, not
                    // from the id.
                    destination.setId(j + 1000);
                    destination.setText(getString(R.string.game_ui_shipyard_upgrade_view));
                    ((TextView)
                            base.findViewById(R.id.upgrade_menuitem_title))
                            .setText(ShipModel.UPGRADEINDEX[i][j]);

                    ((TextView)
                            base.findViewById(R.id.upgrade_menuitem_desc))
                            .setText(ShipModel.UPGRADEINDEX_DESC[i][j]);

                    // The lock text combines up to two notes: the elite requirement first, then an
                    // award line that starts with a newline and an asterisk when
                    // UPGRADE_UNLOCK_REQ holds an award index. A negative value means no award is
                    // needed. With neither note, the lock label is hidden.
                    String lockText = "";
                    if(!isElite() && ShipModel.UPGRADE_ELITE_ONLY[i][j])
                        lockText = getString(R.string._elite_edition_required_to_unlock);

                    if(ShipModel.UPGRADE_UNLOCK_REQ[i][j] >= 0)
                        lockText = lockText + "\n*" + getString(R.string.award) + " " + MessageModel.AWARD_TITLES[ShipModel.UPGRADE_UNLOCK_REQ[i][j]] + " required to unlock.";

                    if(lockText.length() > 0)
                        ((TextView) base.findViewById(R.id.upgrade_menuitem_lock)).setText(lockText);
                    else
                        ((TextView) base.findViewById(R.id.upgrade_menuitem_lock)).setVisibility(View.GONE);

                    ((LinearLayout)base.findViewById(R.id.upgrade_menuitem_container)).addView(destination,0);
                    // At this point the row is fully built, but for categories 1 and 4 in this
                    // case it is never added to a list, so those lists stay empty.
                    if(mCharacterModel.EmpireID != 0 && mSectorModel.EmpireId == 0)
                    {
                        if(i == 4 || i == 1)
                        {
                            continue;
                        }
                    }

                    switch(i)
                    {
                        case 0:
                            LoadSolarUpgrade sol = new LoadSolarUpgrade();
                            destination.setOnClickListener(sol);
                            // Buttons are enabled only for options the port stocks, so with
                            // show-all on, unstocked options are visible but cannot be opened.
                            destination.setEnabled(mSectorDockModel.StarPortUpgradesList[i][j]);
                            // The option equal to the ship's installed solar upgrade gets the
                            // installed border; the other categories compare against their own
                            // installed field the same way.
                            if(j == mShipModel.Upgrade_Solar)
                                base.setBackgroundDrawable(mImageManager.getDrawable(this, R.drawable.installed_border));
                            ((LinearLayout)findViewById(R.id.up_solar)).addView(base);
                            break;
                        case 1:
                            if(j == mShipModel.Upgrade_Torp)
                                base.setBackgroundDrawable(mImageManager.getDrawable(this, R.drawable.installed_border));
                            // Torpedo option 4 is dropped from the list once the ship carries 16
                            // or more torpedoes; continue moves on to the next option without
                            // attaching the row.
                            if(j == 4 && mShipModel.Torpedos >= 16)
                                continue;
                            LoadTorpUpgrade arm = new LoadTorpUpgrade();
                            destination.setOnClickListener(arm);
                            destination.setEnabled(mSectorDockModel.StarPortUpgradesList[i][j]);
                            ((LinearLayout)findViewById(R.id.up_torp)).addView(base);
                            break;
                        case 2:
                            if(j == mShipModel.Upgrade_Armor)
                                base.setBackgroundDrawable(mImageManager.getDrawable(this, R.drawable.installed_border));
                            LoadArmorUpgrade destinationCalc = new LoadArmorUpgrade();
                            destination.setOnClickListener(destinationCalc);
                            destination.setEnabled(mSectorDockModel.StarPortUpgradesList[i][j]);
                            ((LinearLayout)findViewById(R.id.up_armor)).addView(base);
                            break;
                        case 3:
                            if(j == mShipModel.Upgrade_Crew)
                                base.setBackgroundDrawable(mImageManager.getDrawable(this, R.drawable.installed_border));
                            LoadCrewUpgrade crew = new LoadCrewUpgrade();
                            destination.setOnClickListener(crew);
                            destination.setEnabled(mSectorDockModel.StarPortUpgradesList[i][j]);
                            ((LinearLayout)findViewById(R.id.up_crew)).addView(base);
                            break;
                        case 4:
                            if(j == mShipModel.Upgrade_Board)
                                base.setBackgroundDrawable(mImageManager.getDrawable(this, R.drawable.installed_border));
                            LoadBoardingUpgrade board = new LoadBoardingUpgrade();
                            destination.setOnClickListener(board);
                            destination.setEnabled(mSectorDockModel.StarPortUpgradesList[i][j]);
                            ((LinearLayout)findViewById(R.id.up_board)).addView(base);
                            break;

                    }
                }
			}

		}

		// Fills in the port's StarPortUpgrades count.
		tv = (TextView) findViewById(R.id.starport_upgrade_desc);
		tv
				.setText(String
						.format(getString(R.string.the_captain_sees_there_are_d_upgrades_available_from_the_starport_there_are_5_types_of_upgrades),mSectorDockModel.StarPortUpgrades));
		// Each category shows either its full list when nothing is installed (value 0) or a
		// collapsed panel with an alternate title when something is installed. The collapsed
		// panel's button, wired in bindButtons, swaps back to the full list. The same pattern
		// repeats for the four categories below.
		if(mShipModel.Upgrade_Armor != 0)
		{
			((LinearLayout)findViewById(R.id.up_armor)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.armor_upgrade_title)).setText(getString(R.string.status_ship_struct_upgrade2));
		}else
		{
			((LinearLayout)findViewById(R.id.up_armor2)).setVisibility(View.GONE);
		}
		
		if(mShipModel.Upgrade_Board != 0)
		{
			((LinearLayout)findViewById(R.id.up_board)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.boarding_upgrade_title)).setText(getString(R.string.status_ship_combat_upgrades2));
		}else
		{
			((LinearLayout)findViewById(R.id.up_board2)).setVisibility(View.GONE);
		}
		
		if(mShipModel.Upgrade_Crew != 0)
		{
			((LinearLayout)findViewById(R.id.up_crew)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.crew_upgrade_title)).setText(getString(R.string.status_ship_crew_upgrades2));
		}else
		{
			((LinearLayout)findViewById(R.id.up_crew2)).setVisibility(View.GONE);
		}
		
		if(mShipModel.Upgrade_Solar != 0)
		{
			((LinearLayout)findViewById(R.id.up_solar)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.solar_upgrade_title)).setText(getString(R.string.status_ship_solar_upgrades2));
		}else
		{
			((LinearLayout)findViewById(R.id.up_solar2)).setVisibility(View.GONE);
		}
		
		if(mShipModel.Upgrade_Torp != 0)
		{
			((LinearLayout)findViewById(R.id.up_torp)).setVisibility(View.GONE);
			((TextView)findViewById(R.id.torp_upgrade_title)).setText(getString(R.string.status_ship_armor_upgrades2));
		}else
		{
			((LinearLayout)findViewById(R.id.up_torp2)).setVisibility(View.GONE);
		}
	}

	/**
	 * Wires controls that exist in the layout itself. It runs once, because the buttons in the
	 * rebuilt rows get their listeners inside populateData.
	 */
	private void bindButtons() {
		Button btn = (Button) findViewById(R.id.sector_menu_status);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Opens the character status screen without passing any model and without waiting
				// for a result.
				Intent myIntent = new Intent(v.getContext(), StatusMenuCharacterTab.class);
				startActivity(myIntent);
                KeepMusicOn = true;
			}

		});


		btn = (Button) findViewById(R.id.sector_menu_cancel);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Cancel still returns RESULT_OK with the current models, so purchases made while
				// on this screen are kept by the caller.
				saveAndFinish();
                KeepMusicOn = true;
			}

		});
		// Get a reference to the button widget

		Button btnView = (Button) findViewById(R.id.status_display_ship_upgrades);
		// Sets the method that will be called when the button is clicked.
		btnView.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Only the character and ship models are passed; this screen reads no result back
				// from the upgrades overview.
				Intent i = new Intent(v.getContext(), StatusMenuUpgrades.class);
				i.putExtra("character_model_extra", mCharacterModel);
				i.putExtra("ship_model_extra", mShipModel);
                KeepMusicOn = true;
				startActivity(i);
			}

		});
		
		// Expand buttons: each one hides its collapsed panel and reveals the full list that
		// populateData hid for that category when an upgrade is installed.
		btn = (Button) findViewById(R.id.status_display_ship_up_armor2);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((LinearLayout)findViewById(R.id.up_armor2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.up_armor)).setVisibility(View.VISIBLE);
			}

		});
		
		btn = (Button) findViewById(R.id.status_display_ship_up_solar2);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((LinearLayout)findViewById(R.id.up_solar2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.up_solar)).setVisibility(View.VISIBLE);
			}

		});
		
		btn = (Button) findViewById(R.id.status_display_ship_up_board2);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((LinearLayout)findViewById(R.id.up_board2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.up_board)).setVisibility(View.VISIBLE);
			}

		});
		
		btn = (Button) findViewById(R.id.status_display_ship_up_crew2);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((LinearLayout)findViewById(R.id.up_crew2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.up_crew)).setVisibility(View.VISIBLE);
			}

		});
		
		btn = (Button) findViewById(R.id.status_display_ship_up_torp2);
		btn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				((LinearLayout)findViewById(R.id.up_torp2)).setVisibility(View.GONE);
				((LinearLayout)findViewById(R.id.up_torp)).setVisibility(View.VISIBLE);
			}

		});

        // Toggling sets the filter and rebuilds every list under it; stale rows are not a concern
        // because populateData clears the containers first.
        CheckBox chkIos = (CheckBox)findViewById(R.id.checkBox1);

		chkIos.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Perform action on clicks, depending on whether it's now checked
				if (((CheckBox) v).isChecked()) {
					mShowAllUpgrades = true;
					populateData();
				} else {
					mShowAllUpgrades = false;
					populateData();
				}
			}
		});

	}

	// Override the method defined in the Activity Class
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the purchase screen is handled. The dock, ship and character
		// models are replaced from its extras, while the sector and rank models are kept. The
		// lists are then rebuilt so the installed borders and the list-or-panel choice are
		// recomputed from the new ship.
		super.onActivityResult(requestCode, resultCode, data);
		// Check that the result was ok.
		if (requestCode == ACTIVITY_STARTRADER_UPGRADE
				&& resultCode == RESULT_OK) {
			Bundle extras = data.getExtras();

			mSectorDockModel = (SectorDockModel) extras
					.getSerializable("dock_model_extra");
			mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
			mCharacterModel = (CharacterModel) extras
					.getSerializable("character_model_extra");

			populateData();

		}
	}

	/**
	 * Returns the three models that may have changed to the caller, under the same keys onCreate
	 * read them from, and always as RESULT_OK. The sector and rank models are not returned.
	 */
	private void saveAndFinish() {

		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra", mSectorDockModel);
		bundle.putSerializable("ship_model_extra", mShipModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
        KeepMusicOn = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is intercepted (repeat count 0). Key repeats from holding the
		// button, and every other key, fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {

			saveAndFinish();
            KeepMusicOn = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	/**
	 * Opens the purchase screen for one solar option. Class 0 matches case 0 of the populateData
	 * switch, and the option is the button id minus 1000, so id 1003 yields option 3. All five
	 * models are forwarded, and the purchase outcome comes back through onActivityResult.
	 */
	protected class LoadSolarUpgrade implements View.OnClickListener {

		public void onClick(View v) {
			int buttontag = v.getId();
			int upgrade_id = buttontag - 1000;

			Intent myIntent = new Intent(v.getContext(),
					SectorMenu_Docked_StarTrader_Upgrade.class);

			myIntent.putExtra("dock_model_extra", mSectorDockModel);
			myIntent.putExtra("sector_model_extra", mSectorModel);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ranks", mRankModel);
			myIntent.putExtra("SHIP_UPGRADE_CLASS", 0);
			myIntent.putExtra("SHIP_UPGRADE_OPTION", upgrade_id);
            KeepMusicOn = true;
			startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
		}

	}

	/**
	 * Same flow as LoadSolarUpgrade, but it sends class 1, the torpedo category.
	 */
	protected class LoadTorpUpgrade implements View.OnClickListener {

		public void onClick(View v) {
			int buttontag = v.getId();
			int upgrade_id = buttontag - 1000;

			Intent myIntent = new Intent(v.getContext(),
					SectorMenu_Docked_StarTrader_Upgrade.class);

			myIntent.putExtra("dock_model_extra", mSectorDockModel);
			myIntent.putExtra("sector_model_extra", mSectorModel);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ranks", mRankModel);
			myIntent.putExtra("SHIP_UPGRADE_CLASS", 1);
			myIntent.putExtra("SHIP_UPGRADE_OPTION", upgrade_id);
			startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
            KeepMusicOn = true;
		}

	}

	/**
	 * Same flow as LoadSolarUpgrade, but it sends class 2, the armor category.
	 */
	protected class LoadArmorUpgrade implements View.OnClickListener {

		public void onClick(View v) {
			int buttontag = v.getId();
			int upgrade_id = buttontag - 1000;
			Intent myIntent = new Intent(v.getContext(),
					SectorMenu_Docked_StarTrader_Upgrade.class);

			myIntent.putExtra("dock_model_extra", mSectorDockModel);
			myIntent.putExtra("sector_model_extra", mSectorModel);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ranks", mRankModel);
			myIntent.putExtra("SHIP_UPGRADE_CLASS", 2);
			myIntent.putExtra("SHIP_UPGRADE_OPTION", upgrade_id);
            KeepMusicOn = true;
			startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
		}

	}

	/**
	 * Same flow as LoadSolarUpgrade, but it sends class 3, the crew category.
	 */
	protected class LoadCrewUpgrade implements View.OnClickListener {

		public void onClick(View v) {
			int buttontag = v.getId();
			int upgrade_id = buttontag - 1000;

			Intent myIntent = new Intent(v.getContext(),
					SectorMenu_Docked_StarTrader_Upgrade.class);

			myIntent.putExtra("dock_model_extra", mSectorDockModel);
			myIntent.putExtra("sector_model_extra", mSectorModel);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ranks", mRankModel);
			myIntent.putExtra("SHIP_UPGRADE_CLASS", 3);
			myIntent.putExtra("SHIP_UPGRADE_OPTION", upgrade_id);
			startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
            KeepMusicOn = true;
		}

	}

	/**
	 * Same flow as LoadSolarUpgrade, but it sends class 4, the boarding category.
	 */
	protected class LoadBoardingUpgrade implements View.OnClickListener {

		public void onClick(View v) {
			int buttontag = v.getId();
			int upgrade_id = buttontag - 1000;

			Intent myIntent = new Intent(v.getContext(),
					SectorMenu_Docked_StarTrader_Upgrade.class);

			myIntent.putExtra("dock_model_extra", mSectorDockModel);
			myIntent.putExtra("sector_model_extra", mSectorModel);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ranks", mRankModel);
			myIntent.putExtra("SHIP_UPGRADE_CLASS", 4);
            KeepMusicOn = true;
			myIntent.putExtra("SHIP_UPGRADE_OPTION", upgrade_id);
			startActivityForResult(myIntent, ACTIVITY_STARTRADER_UPGRADE);
		}

	}

}
