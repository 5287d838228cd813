/*
 * Runs the Android screen shown while the player's ship sits landed on a planet surface. onCreate
 * takes the ship, character, sector, land and game models from the launching intent, opens the
 * database, fills the view from those models and from any contract or land rumor stored for the
 * character, then wires the buttons. The explore, gather, hide, search and repair buttons first
 * spend rations through doSuppliesUse, then start a sub-screen that gets the models as extras.
 * onActivityResult reloads the models it gets back and repaints, or passes a death (result 999) or
 * a finished contract up to the caller. Cancel and Back store the land model in a shared cache,
 * generate rumor deltas and finish with RESULT_OK.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.combat.CombatMenu_Defeat_Death;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;

public class SectorMenu_Landed extends StarTraderActivity 
{
	/**
	 * Request codes for startActivityForResult, which onActivityResult uses to tell which
	 * sub-screen has returned.
	 */
	public static final int ACTIVITY_EXPORE = 1;
	public static final int ACTIVITY_HIDE = 2;
	public static final int ACTIVITY_SEARCH = 3;
	public static final int ACTIVITY_GATHER = 4;
	private static final int ACTIVITY_CONTRACT = 5;
	private static final int ACTIVITY_DEATH = 6;
	private static final int ACTIVITY_REPAIR = 7;
	protected static final int ACTIVITY_OFFICERS = 8;

	/**
	 * Filled from the intent extras in onCreate. The land, ship and character models are replaced
	 * by the copies that explore, gather, hide, search and repair send back.
	 */
	private SectorLandModel mSectorLandModel;
	private SectorModel mSectorModel;
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	private GameModel mGameModel;
	/**
	 * Set only when populateData finds a row, so it stays null when there is no rumor. A later
	 * refresh that finds no row keeps the earlier value.
	 */
	private RumorLandModel mRumorLandModel;
	/**
	 * Follows the same rule as mRumorLandModel. A ContractAction of 0 sends the explore button to
	 * startContract.
	 */
	private ContractModel mContractModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_menu_landed);
		
		decorateBackground(R.id.view_root, R.drawable.st_ui_wilderness);

		// The launching intent must carry all five model extras, because every later step
		// dereferences them without a null check.
		Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mSectorLandModel = (SectorLandModel) extras.getSerializable("land_model_extra");
		mGameModel = (GameModel) extras.getSerializable("game_model_extra");
		// populateData queries mStarTraderDbAdapter, so connectDatabase runs before it, and
		// bindButtons runs after the views are filled.
		connectDatabase();
		populateData();
		bindButtons();
	}


	private void populateData()
	{		
		// Only the row under the cursor is used. An empty result leaves mContractModel as it was.
		Cursor contracts = mStarTraderDbAdapter.fetchCharacterContracts(mCharacterModel.Id, mSectorModel.Id);
		if(contracts.isAfterLast() == false)
			mContractModel = new ContractModel(contracts);
		contracts.close();
		

		// The repair button shows when any one system is below 6. For example, Hull 5 with Engines
		// 6 and Solar 6 shows it. INVISIBLE keeps the button's space in the layout.
		if(mShipModel.Hull < 6 || mShipModel.Engines < 6 || mShipModel.Solar < 6)  
			((Button) findViewById(R.id.sector_menu_landed_repair)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.sector_menu_landed_repair)).setVisibility(View.INVISIBLE);  


		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(this.mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		((ImageView) findViewById(R.id.status_display_sector_planet)).setImageBitmap(this.mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorLandModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		

		// Danger is used directly as an index into DANGER_LEVELS, so it must lie within that
		// array.
		String landDescription = String.format(getString(R.string.you_have_dropped_into_the_atmosphere_of_s_and_have_landed_your_ship), 
				mSectorModel.DisplayName, mSectorLandModel.DisplayName, MessageModel.DANGER_LEVELS[mSectorLandModel.Danger]);


		Cursor rumorLand = mStarTraderDbAdapter.fetchEvent_Land(mSectorLandModel.Id, mCharacterModel.Id);
		if(rumorLand.isAfterLast() == false)
			mRumorLandModel = new RumorLandModel(rumorLand);
		rumorLand.close();
		if(mRumorLandModel != null) {
			// The rumor text is added after a blank line, and its generated description fills the
			// MessageFormat placeholder of the string resource.
			landDescription += MessageFormat.format("\n\n" + getString(R.string.while_inbound_from_space_the_captain), mRumorLandModel.GenerateDescription(mStarTraderDbAdapter));
			// The first time the captain sees this rumor, the database row is marked as known and
			// a toast confirms the note.
			if(mRumorLandModel.CharacterKnows == false) {
				mStarTraderDbAdapter.updateEvent_Land_ToKnown(mCharacterModel.Id, mRumorLandModel.LandId);
				Toaster.ShowOperationToast(this, getString(R.string.the_captain_has_made_note), R.drawable.flag);
			}
		}
				

		// Offer an officer when the rumor points to one the captain does not have yet
		if((mRumorLandModel != null) &&
				(((mRumorLandModel.Type == 7) && (mCharacterModel.hasSmugOfficer == false)) ||
				((mRumorLandModel.Type == 6) && (mCharacterModel.hasVetOfficer == false)) ||
				((mRumorLandModel.Type == 4) && (mCharacterModel.hasBodyguardOfficer == false)) ||
				((mRumorLandModel.Type == 3) && (mCharacterModel.hasTemplarOfficer == false))) &&
				(this.getPackageName().contains("elite") == true) && (mCharacterModel.hasOfficerSpace == true))
			((Button) findViewById(R.id.sector_menu_docked_prince_officers)).setVisibility(View.VISIBLE);
		else
			((Button) findViewById(R.id.sector_menu_docked_prince_officers)).setVisibility(View.INVISIBLE);


		((TextView)findViewById(R.id.explore_desc)).setText(
				String.format(getString(R.string.the_ruins_and_ancient_structures_of_the_area), 
						MessageModel.EXPLORE_LEVELS[mSectorLandModel.ExplorerRating]));
		((TextView)findViewById(R.id.gather_desc)).setText(
				String.format(getString(R.string.the_harvest_this_year_according_to_your_knowledge),
						MessageModel.HARVEST_LEVELS[mSectorLandModel.GatherRating]));
		((TextView)findViewById(R.id.cache_desc)).setText(
				String.format(getString(R.string.the_s_area_does_have_some_legends_and_stories_around_it_as_being_a_place_of_caches_and_hidden_tombs), 
						mSectorLandModel.DisplayName, MessageModel.CACHE_LEVELS[mSectorLandModel.CacheRating]));
		((TextView)findViewById(R.id.land_desc)).setText(landDescription);

		
		// Explore is drawn bold and highlighted under the same condition that makes its click
		// start the contract.
		if(mContractModel != null && mContractModel.ContractAction == 0) {
			((Button)findViewById(R.id.sector_menu_landed_explore)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			((Button)findViewById(R.id.sector_menu_landed_explore)).setBackgroundResource(R.drawable.st_button_highlighted);
		}
	}


	/**
	 * Consumes rations for one action; when they run out, morale or crew suffers.
	 */
	private void doSuppliesUse(View v)
	{
		// Ration cost per action is crew / (45 + 2 × Intimidate). For example, 90 crew with
		// Intimidate 0 costs 2.0.
		float rcp = mShipModel.Crew / (45f + (mCharacterModel.Intimidate *2)); 

		// Above 6 the whole part of the cost is replaced and only the fraction is kept. For
		// example, 400 crew with Intimidate 5 gives 7.27, which becomes 5.81 in empire 0 or 4.11
		// elsewhere, plus 1 on difficulty 1 or lower.
		if(rcp > 6)
		{
			if(mSectorModel.EmpireId == 0)
				rcp = (float) (5.54f + (rcp - Math.floor(rcp)));
			else
				rcp = (float) (3.84f + (rcp - Math.floor(rcp)));
			if(mCharacterModel.GameDifficult <= 1)
				rcp += 1;
		}

		// When useRations reports success, the ship's ShipRations and Hold_Rations are written
		// back to the database.
		if(this.mShipModel.useRations(rcp) == true) {
			mStarTraderDbAdapter.updateShip_UnpackRations(mShipModel.Id, mShipModel.ShipRations, mShipModel.Hold_Rations);
		}
		else
		{
			// Out of rations, CheckMorale picks the outcome. A false result costs luxury rations
			// or morale, and a true result costs crew.
			if(mGameModel.CheckMorale(mShipModel.Crew, mShipModel.ShipMorale, mCharacterModel.Charisma, mCharacterModel.Wisdom,
					mCharacterModel.Negotiate, mCharacterModel.Intimidate, mShipModel.Crew_Maximum) == false)
			{
				// Luxury rations are used only when the stock exceeds crew/60. The amount taken is
				// floor(crew/60), clamped to 1–3. For example, 150 crew needs more than 2.5 in
				// stock and takes 2, while 300 crew takes 3.
				if(mShipModel.Hold_Lux_Rations > (mShipModel.Crew / 60f)) {
					int x = (int) (mShipModel.Crew / 60f);
					if(x == 0) 
						x = 1;
					else if(x > 3)
						x = 3;
					mShipModel.Hold_Lux_Rations -= x;
					mStarTraderDbAdapter.updateShip_Lux_Rations(mShipModel.Id, mShipModel.Hold_Lux_Rations);
				}
				else
				{
					// The toast depends on the new morale. Above 2 it shows the low-supplies
					// message, 1–2 shows the critical message, and 0 or less shows no toast.
					mShipModel.ShipMorale--;
					mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
					// Morale Update Toasts -- RATIONS
					if(mShipModel.ShipMorale > 2)
						Toaster.ShowRationsToast(this, getString(R.string.water_fuel_critically_low_and_morale_drops), R.drawable.sad);
					else if(mShipModel.ShipMorale > 0)
						Toaster.ShowRationsToast(this, getString(R.string.morale_critically_low), R.drawable.sad);
				}
			}
			else {
				// Losses that would take the whole crew are not applied, so crew never reaches
				// zero here. The crew row is written either way.
				int dead = mGameModel.CheckDead(mShipModel.Crew);
				if(dead < mShipModel.Crew)
					mShipModel.Crew -= dead;
				mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);
				if(dead > 0)
					Toaster.ShowExtremeHazardToast(this, MessageFormat.format(getString(R.string.water_fuel_critical), dead), R.drawable.sad);
			}
		}
	}

	private void bindButtons()
	{
		final Button statusButton = (Button) findViewById(R.id.sector_menu_status);
		statusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The status screen opens with no extras and no request code, so its return is not
				// handled here.
				Intent myIntent = new Intent(SectorMenu_Landed.this, StatusMenuCharacterTab.class);
				KeepMusicOn = true;
				startActivity(myIntent);
			}
		});

		final Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveAndFinish();
			}
		});
		


		((Button) findViewById(R.id.sector_menu_docked_prince_officers)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				((Button) findViewById(R.id.sector_menu_docked_prince_officers)).setEnabled(false);
				Intent myIntent = new Intent(SectorMenu_Landed.this, Officer_Offer.class);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				// The rumor type decides which office is offered
				if(mRumorLandModel.Type == 7)
					myIntent.putExtra("office", 5);
				else if(mRumorLandModel.Type == 6)
					myIntent.putExtra("office", 7);
				else if(mRumorLandModel.Type == 3) 
				{
					// For rumor type 3 the office depends on the land Id. Divisibility by 5 is
					// checked first. For example, Id 15 gives 13, Id 9 gives 12 and Id 7 gives 9.
					if((mSectorLandModel.Id % 5L) == 0L)
						myIntent.putExtra("office", 13);
					else if((mSectorLandModel.Id % 3L) == 0L)
						myIntent.putExtra("office", 12);
					else
						myIntent.putExtra("office", 9);
				}
				else if(mRumorLandModel.Type == 4)
					myIntent.putExtra("office", 10);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				KeepMusicOn = true;
				// onActivityResult acts on ACTIVITY_OFFICERS only when that screen returns 999.
				startActivityForResult(myIntent, ACTIVITY_OFFICERS);
			}
		});


		final Button eButton = (Button) findViewById(R.id.sector_menu_landed_explore);
		eButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				connectDatabase();
				// With a pending contract of action 0, explore runs the contract attempt in place
				// of the explore screen. Rations are spent on both paths.
				if(mContractModel != null && mContractModel.ContractAction == 0) {
					doSuppliesUse(v);

					startContract(v);
				}
				else
				{
					doSuppliesUse(v);

					Intent myIntent = new Intent(SectorMenu_Landed.this, SectorMenu_Landed_Explore.class);
					// Sub-screens receive the land model under "dock_model_extra".
					// onActivityResult reads it back under "land_model_extra".
					myIntent.putExtra("dock_model_extra", mSectorLandModel);
					myIntent.putExtra("sector_model_extra", mSectorModel);
					myIntent.putExtra("ship_model_extra", mShipModel);
					myIntent.putExtra("character_model_extra", mCharacterModel);
					myIntent.putExtra("game_model_extra", mGameModel);
					myIntent.putExtra("rumors", mRumorLandModel);
					KeepMusicOn = true;
					startActivityForResult(myIntent, ACTIVITY_EXPORE);
				}
			}
		});

		final Button gButton = (Button) findViewById(R.id.sector_menu_landed_gather);
		gButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				doSuppliesUse(v);

				Intent myIntent = new Intent(SectorMenu_Landed.this, SectorMenu_Landed_Gather.class);
				myIntent.putExtra("dock_model_extra", mSectorLandModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				myIntent.putExtra("game_model_extra", mGameModel);
				myIntent.putExtra("rumors", mRumorLandModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_GATHER);
			}
		});

		// Unlike explore, gather and repair, hide and search are not given the rumor model.
		final Button hButton = (Button) findViewById(R.id.sector_menu_landed_hide);
		hButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				doSuppliesUse(v);

				Intent myIntent = new Intent(SectorMenu_Landed.this, SectorMenu_Landed_Hide.class);
				myIntent.putExtra("dock_model_extra", mSectorLandModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				myIntent.putExtra("game_model_extra", mGameModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_HIDE);
			}
		});

		final Button sButton = (Button) findViewById(R.id.sector_menu_landed_search);
		sButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				doSuppliesUse(v);
				
				Intent myIntent = new Intent(SectorMenu_Landed.this, SectorMenu_Landed_Search.class);
				myIntent.putExtra("dock_model_extra", mSectorLandModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				myIntent.putExtra("game_model_extra", mGameModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_SEARCH);
			}
		});

		final Button rButton = (Button) findViewById(R.id.sector_menu_landed_repair);
		rButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				connectDatabase();
				doSuppliesUse(v);

				Intent myIntent = new Intent(SectorMenu_Landed.this, SectorMenu_Landed_Repairs.class);
				myIntent.putExtra("dock_model_extra", mSectorLandModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				myIntent.putExtra("game_model_extra", mGameModel);
				myIntent.putExtra("rumors", mRumorLandModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_REPAIR);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// A 999 from any screen except the death screen opens the death screen. Leaving
		// ACTIVITY_DEATH out of this check keeps the death screen's own return from opening it
		// again.
		if(requestCode != ACTIVITY_DEATH && resultCode == 999) {
			// the captain died, show the death screen
			Intent myIntent = new Intent(this, CombatMenu_Defeat_Death.class);
			myIntent.putExtra("ship_model_extra", mShipModel);
			// The same ship model is passed as both the player's ship and the second ship.
			myIntent.putExtra("ship2_model_extra", mShipModel);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			KeepMusicOn = true;
			startActivityForResult(myIntent, ACTIVITY_DEATH);
		}
		else if(resultCode == RESULT_OK && (requestCode == ACTIVITY_EXPORE || 
				requestCode == ACTIVITY_GATHER || requestCode == ACTIVITY_HIDE || requestCode == ACTIVITY_SEARCH || requestCode == ACTIVITY_REPAIR)) {
			// refresh our data
			Bundle extras = data.getExtras(); 
			// Only the land, ship and character models are replaced. The sector and game models
			// stay as received in onCreate. data must carry these extras.
			mSectorLandModel = (SectorLandModel) extras.getSerializable("land_model_extra");
			mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
			mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
			connectDatabase();
			// Repainting reruns the contract and rumor queries and resets the repair button's
			// visibility from the new ship values.
			populateData();
		}
		else if(requestCode == ACTIVITY_DEATH) {
			// Whatever the death screen returns, this screen passes 999 to its caller and closes.
			setResult(999);
			finish();
			KeepMusicOn = true;
		} else if (requestCode == ACTIVITY_CONTRACT && resultCode == RESULT_OK) {
			// A successful contract closes the landed screen with RESULT_OK without going through
			// saveAndFinish, so no cache update or rumor deltas happen on this path.
			setResult(RESULT_OK);
			finish();
			KeepMusicOn = true;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back saves and leaves the landing site
		boolean res;
		// Only the first Back event is handled. Key repeats and all other keys go to the
		// superclass.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) { 
			saveAndFinish();
			KeepMusicOn = true;
			res = true;
		}
		else 
			res = super.onKeyDown(keyCode, event);
		return res;
	}

	protected void startContract(View v) {
		Intent myIntent = new Intent(this, Contract_Attempt.class);
		myIntent.putExtra("sector_model_extra", mSectorModel);
		myIntent.putExtra("character_model_extra", mCharacterModel);
		myIntent.putExtra("ship_model_extra", mShipModel);
		// The contract model travels under the "game_model_extra" key, not a contract key.
		myIntent.putExtra("game_model_extra", mContractModel);
		KeepMusicOn = true;
		startActivityForResult(myIntent, ACTIVITY_CONTRACT);
	}

	private void saveAndFinish () 
	{
		Intent mIntent = new Intent();
		// The result is set before finish so the caller receives RESULT_OK.
		setResult(RESULT_OK, mIntent);

		// Update our caches
		Common.SectorLandCache.put(mSectorModel.Id, mSectorLandModel);

		connectDatabase();
		// The static message is cleared first, so the toast after GenerateRumorDeltas shows only
		// what that call adds.
		GameModel.TurnResultsMessage = "";
		// Universe Delta
		GameModel.GenerateRumorDeltas(mStarTraderDbAdapter, mCharacterModel, mSectorModel);
		Toaster.ShowRepToast(this, GameModel.TurnResultsMessage, R.drawable.globe);
		finish();
		KeepMusicOn = true;
	}
}
