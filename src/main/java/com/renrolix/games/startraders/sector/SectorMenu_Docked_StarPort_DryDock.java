/*
 * Runs the star port dry-dock screen, which compares the player's current ship with a second,
 * dry-docked ship and lets the player swap to it, sell it for scrap, or open cargo transfer
 * between the two. onCreate reads the models from the launching Intent, wires the buttons, then
 * populateData fills every view from those fields. The swap and sell handlers write through
 * mStarTraderDbAdapter between connectDatabase and disconnectDatabase, update the in-memory models
 * to match, and end in saveAndFinish. saveAndFinish returns the ship and character to the caller
 * as RESULT_OK. Coming back from the cargo screen reloads both ships from the database and
 * redraws.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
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

import java.text.MessageFormat;

public class SectorMenu_Docked_StarPort_DryDock extends StarTraderActivity  {

	/**
	 * Request code for the cargo screen; onActivityResult acts only on results carrying it.
	 */
	protected static final int ACTIVITY_CARGO = 0;

	/**
	 * Its StarPortScore multiplies the scrap price, both in the quoted deal text and in the
	 * credits paid on sale.
	 */
	private SectorDockModel mSectorDockModel;
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	/**
	 * The dry-docked ship from "ship2_model_extra"; it is the one swapped in or deleted on sale,
	 * and fills the "hostile_display" views.
	 */
	private ShipModel mSaleShipModel;
	private SectorModel mSectorModel;
	private RankModel mRankModel;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Pull in data for this sector
		Bundle i = getIntent().getExtras();

		// populateData dereferences the dock, ship, character, sector and second-ship models, so
		// each of those extras must be present or the screen fails on create.
		mSectorDockModel = (SectorDockModel) i.getSerializable("dock_model_extra");
		mShipModel = (ShipModel)i.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel)i.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) i.getSerializable("sector_model_extra");
		mRankModel = (RankModel)i.getSerializable("ranks");
		mSaleShipModel = (ShipModel) i.getSerializable("ship2_model_extra");


		// The layout must be set before bindButtons and populateData, because both look views up
		// by id.
		setContentView(R.layout.sector_menu_docked_starport_drydock);
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		bindButtons();

		populateData();

	}

	// Bind up the buttons!
	private void bindButtons()
	{
		// Bind up status button
		Button statusButton = (Button) findViewById(R.id.sector_menu_status);
		statusButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent myIntent = new Intent(v.getContext(), StatusMenuCharacterTab.class);
				KeepMusicOn = true;
				SectorMenu_Docked_StarPort_DryDock.this.startActivity(myIntent);

			}
		});


		Button buySell = (Button) findViewById(R.id.sector_menu_docked_shipyard_exchange_confirm);
		buySell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog is built on click so the message uses the second ship's name as it is
				// at that moment, including after a cargo reload.
				final AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
				ald.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_ship_swap)
				.setMessage(SectorMenu_Docked_StarPort_DryDock.this.getString(R.string.switch_to_the_the) + mSaleShipModel.ShipDisplayName + "?");

				ald.setPositiveButton(R.string.dry_dock_ship, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {


						// Switch ship in character table, then put the current ship in dry dock (status 4) and make the new ship the active one (status 1).
						connectDatabase();
						// The character row is pointed at the new ship first; the local ShipID is
						// then narrowed to int to match the field and used below to reload the
						// active ship.
						mStarTraderDbAdapter.updateCharacterShip(mCharacterModel.Id,mSaleShipModel.Id);
						mCharacterModel.ShipID = (int)mSaleShipModel.Id;
						mStarTraderDbAdapter.updateShip_Status(mShipModel.Id, 4, mSectorModel.Id,mCharacterModel.Id);
						mStarTraderDbAdapter.updateShip_Status(mSaleShipModel.Id, 1, mSectorModel.Id,mCharacterModel.Id);
						// The score update is charged with the incoming ship's ShipCost, not the
						// outgoing one's.
						mStarTraderDbAdapter.updateScore_ShipCost(mCharacterModel.Id,mSaleShipModel.ShipCost);

						// Reload the player ship from the db
						Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
						// mShipModel now holds the swapped-in ship read back from the database, so
						// saveAndFinish hands the caller the new active ship with its stored
						// status.
						mShipModel = new ShipModel(cShip);
						cShip.close();
						disconnectDatabase();


						// The database is already disconnected here; saveAndFinish only packages
						// the in-memory models.
						saveAndFinish();
						KeepMusicOn=true;
					}
				});

				ald.setNegativeButton(R.string.no_nevermind, null);
				ald.show();
			}


		});

		// Normal
		Button exitMenu = (Button) findViewById(R.id.sector_menu_cancel);
		exitMenu.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {

				saveAndFinish();
				KeepMusicOn = true; // prevent killing music as we are between activities..

			}
		}); // bind exit button


		Button cargoButton = (Button) findViewById(R.id.sector_menu_docked_shipyard_exchange_cargo);
		cargoButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The cargo screen gets both ships and the character; its result comes back
				// through onActivityResult under ACTIVITY_CARGO.
				Intent i = new Intent(v.getContext(), SectorMenu_Docked_StarTrader_Cargo.class);
				i.putExtra("ship_model_extra", mShipModel);
				i.putExtra("ship2_model_extra", mSaleShipModel);
				i.putExtra("character_model_extra",mCharacterModel);

				KeepMusicOn = true;
				startActivityForResult(i, ACTIVITY_CARGO);

			}
		});


		Button buySellShip = (Button) findViewById(R.id.sector_menu_docked_shipyard_sell_confirm);
		buySellShip.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
				ald.setIcon(android.R.drawable.ic_dialog_alert)
				.setTitle(R.string.confirm_ship_purchase)
				.setMessage(MessageFormat.format(getString(R.string.sell_the_0_this_cannot_be_undone), mSaleShipModel.ShipDisplayName));

				ald.setPositiveButton(R.string.sell_ship, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {


						// The scrap price is computed from the model before connecting, then
						// scaled by the dock's StarPortScore. For example, 65723 at a score of 0.5
						// pays 32861 after truncation.
						int dealCost = makeScrapCostSaleShip();

						connectDatabase();

						dealCost = (int)(dealCost * mSectorDockModel.StarPortScore);

						// Credits are updated in memory and then stored, so the model returned by
						// saveAndFinish matches the database.
						mCharacterModel.Credits = (mCharacterModel.Credits + dealCost);
						// Only the dry-docked ship's row is deleted; the current ship and the
						// character's ShipID are untouched.
						mStarTraderDbAdapter.deleteShip(mSaleShipModel.Id);
						mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);



						// Selling costs time: the turn advances by the character's Negotiate value
						// plus 16. A Negotiate of 3 moves Turn forward by 19.
						mCharacterModel.Turn  = mCharacterModel.Turn + mCharacterModel.Negotiate + 16;
						mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
						mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);

						disconnectDatabase();

						saveAndFinish();
						KeepMusicOn = true;

					}
				});
				ald.setNegativeButton(R.string.no_nevermind, null);
				ald.show();

			}
		});

	}

	// This gets the scrap value of the dry docked ship
	protected int makeScrapCostSaleShip() {
		// Scrap value is built from per-unit prices for each stat, a quarter of ShipCost, and 2000
		// per upgrade point. For example, Armor 10, Torpedos 2, Guns 5, Hull 20, Solar 4, Engines
		// 3 give 17600; ShipCost 40000 adds (40001/4)=10000; one upgrade adds 2000, giving 29600.
		int scrap = (mSaleShipModel.Armor * 350);
		scrap += (mSaleShipModel.Torpedos * 700);
		scrap += (mSaleShipModel.Guns * 200);
		scrap += (mSaleShipModel.Hull * 500);
		scrap += (mSaleShipModel.Solar * 200);
		scrap += (mSaleShipModel.Engines * 300);
		// Adding 1 before the integer division rounds up only when the remainder is 3; a cost of 3
		// gives 1, a cost of 2 gives 0.
		scrap += ((mSaleShipModel.ShipCost + 1) / 4); // a quarter of the ship cost
		scrap += ((mSaleShipModel.Upgrade_Armor + mSaleShipModel.Upgrade_Board + mSaleShipModel.Upgrade_Crew + mSaleShipModel.Upgrade_Solar + mSaleShipModel.Upgrade_Torp) * 2000);

		// increase cost for regular players; 
		if (mCharacterModel.CharacterTypeId == 0) {
			scrap = (int) (scrap * 1.22);
		}

		// This 1.82 markup applies to every character. In the example above, a non-zero type gives
		// 29600 * 1.82 = 53872.
		scrap = (int) (scrap * 1.82);

		return scrap;
	}


	// This gets the scrap value of the current ship
	protected int makeScrapCost() {
		// Uses the same formula as makeScrapCostSaleShip but on the current ship, and without the
		// final 1.82 markup.
		int scrap = (mShipModel.Armor * 350);
		scrap += (mShipModel.Torpedos * 700);
		scrap += (mShipModel.Guns * 200);
		scrap += (mShipModel.Hull * 500);
		scrap += (mShipModel.Solar * 200);
		scrap += (mShipModel.Engines * 300);
		scrap += ((mShipModel.ShipCost + 1) / 4); // a quarter of the ship cost
		scrap += ((mShipModel.Upgrade_Armor + mShipModel.Upgrade_Board + mShipModel.Upgrade_Crew + mShipModel.Upgrade_Solar + mShipModel.Upgrade_Torp) * 2000);

		// increase cost for regular players; 
		if (mCharacterModel.CharacterTypeId == 0) {
			scrap = (int) (scrap * 1.22);
		}

		return scrap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled cargo screen or any other request code leaves the models and views as they
		// were.
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_CARGO) {
			Bundle extras = data.getExtras();

			connectDatabase();

			// The character comes back from the cargo screen, since cargo moves can change it
			// there.
			mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");

			// update ship 2, ship 1 when returning from other activities...
			Cursor selShip = mStarTraderDbAdapter.fetchShip(mSaleShipModel.Id);
			mSaleShipModel = new ShipModel(selShip);
			selShip.close();

			Cursor selShip2 = mStarTraderDbAdapter.fetchShip(mShipModel.Id);
			mShipModel = new ShipModel(selShip2);
			selShip2.close();

			// A redraw is needed so the holds, rations and scrap quote reflect the reloaded ships.
			populateData();
		}

	}

	private void populateData()
	{
		// Populate sector and cargo hold data
		TextView sectorDesc = (TextView) findViewById(R.id.sector_menu_docked_display_name);
		// The date line is derived from the character's Turn, so it advances after a sale changes
		// Turn.
		sectorDesc.setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));


		ImageView imgFlag = (ImageView) findViewById(R.id.status_display_sector_flag);
		imgFlag.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,this.getResources())));

		ImageView imgPlanet = (ImageView) findViewById(R.id.status_display_sector_planet);
		imgPlanet.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,this.getResources())));

		// Set ship names
		TextView shipNameTx = (TextView) findViewById(R.id.hostile_display_ship_name);
		shipNameTx.setText(mSaleShipModel.ShipDisplayName);

		shipNameTx = (TextView) findViewById(R.id.status_display_ship_name);
		shipNameTx.setText(mShipModel.ShipDisplayName);

		// Set these max maximum values
		TextView shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_armor);
		// The dry-docked ship's maximum values go into the "hostile_display" views, and the
		// current ship's into the "status_display" views further down.
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Armor_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_crew);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Crew_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_engine);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Engines_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_guns);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Guns_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_hold);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Hold_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_hull);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Hull_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_solar);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Solar_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.hostile_display_ship_max_torp);
		shipMaxTx.setText(Integer.toString(mSaleShipModel.Torpedos_Maximum));



		//curent values
		TextView shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_hull);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Hull));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_armor);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Armor));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_crew);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Crew));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_engine);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Engines));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_guns);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Guns));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_hold);
		// Hold shows CurrentHold() rather than a stored field, so it reflects the cargo actually
		// loaded.
		shipNumTx.setText(Integer.toString(mSaleShipModel.CurrentHold()));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_solar);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Solar));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_torp);
		shipNumTx.setText(Integer.toString(mSaleShipModel.Torpedos));

		// Set these max maximum values
		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_armor);
		shipMaxTx.setText(Integer.toString(mShipModel.Armor_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_crew);
		shipMaxTx.setText(Integer.toString(mShipModel.Crew_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_engine);
		shipMaxTx.setText(Integer.toString(mShipModel.Engines_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_guns);
		shipMaxTx.setText(Integer.toString(mShipModel.Guns_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_hold);
		shipMaxTx.setText(Integer.toString(mShipModel.Hold_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_hull);
		shipMaxTx.setText(Integer.toString(mShipModel.Hull_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_solar);
		shipMaxTx.setText(Integer.toString(mShipModel.Solar_Maximum));

		shipMaxTx = (TextView) findViewById(R.id.status_display_ship_max_torp);
		shipMaxTx.setText(Integer.toString(mShipModel.Torpedos_Maximum));



		//curent values
		shipNumTx = (TextView) findViewById(R.id.status_display_ship_hull);
		shipNumTx.setText(Integer.toString(mShipModel.Hull));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_armor);
		shipNumTx.setText(Integer.toString(mShipModel.Armor));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_crew);
		shipNumTx.setText(Integer.toString(mShipModel.Crew));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_engine);
		shipNumTx.setText(Integer.toString(mShipModel.Engines));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_guns);
		shipNumTx.setText(Integer.toString(mShipModel.Guns));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_hold);
		shipNumTx.setText(Integer.toString(mShipModel.CurrentHold()));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_solar);
		shipNumTx.setText(Integer.toString(mShipModel.Solar));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_torp);
		shipNumTx.setText(Integer.toString(mShipModel.Torpedos));

		ImageView icon = (ImageView) findViewById(R.id.ImageView04);
		// ShipTypeId indexes ShipIcons directly, so it must lie within that array; unlike speed
		// and agility, it is not guarded here.
		icon.setImageBitmap(mImageManager.getBitmap(this, ShipModel.ShipIcons[mShipModel.ShipTypeId]));

		ImageView icon2 = (ImageView) findViewById(R.id.ImageView05);
		icon2.setImageBitmap(mImageManager.getBitmap(this, ShipModel.ShipIcons[mSaleShipModel.ShipTypeId]));

		// Speed and agility values index fixed name arrays; an out-of-range value is logged and
		// skips the remaining labels in this block, but the rest of the screen still fills.
		try {

			shipNameTx = (TextView) findViewById(R.id.status_display_ship_speed);
			shipNameTx.setText(MessageModel.SPEED_NAMES[mShipModel.ShipSpeed]);

			shipNameTx = (TextView) findViewById(R.id.status_display_ship_agile);
			shipNameTx.setText(MessageModel.AGILE_NAMES[mShipModel.ShipAgile]);

			shipNameTx = (TextView) findViewById(R.id.hostile_display_ship_speed);
			shipNameTx.setText(MessageModel.SPEED_NAMES[mSaleShipModel.ShipSpeed]);

			shipNameTx = (TextView) findViewById(R.id.hostile_display_ship_agile);
			shipNameTx.setText(MessageModel.AGILE_NAMES[mSaleShipModel.ShipAgile]);


		} catch (ArrayIndexOutOfBoundsException ex)
		{
			GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", ex);

		}


		// Set ship rations

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_red);
		// calcRations comes from the base activity; selector 0 feeds the red field and 1 the green
		// field, each shown with two decimals.
		shipNumTx.setText(String.format("%.2f", calcRations(mSaleShipModel,mCharacterModel,0)));

		shipNumTx = (TextView) findViewById(R.id.hostile_display_ship_green);
		shipNumTx.setText(String.format("%.2f", calcRations(mSaleShipModel,mCharacterModel,1)));


		shipNumTx = (TextView) findViewById(R.id.status_display_ship_red);
		shipNumTx.setText(String.format("%.2f", calcRations(mShipModel,mCharacterModel,0)));

		shipNumTx = (TextView) findViewById(R.id.status_display_ship_green);
		shipNumTx.setText(String.format("%.2f", calcRations(mShipModel,mCharacterModel,1)));


		// Write game text descrption
		int scrap = makeScrapCostSaleShip();

		scrap = (int)(scrap * mSectorDockModel.StarPortScore);


		// Build the deal description
		String theDeal = MessageFormat.format(getString(R.string.this_dry_docked_ship_is_the_0_we), mSaleShipModel.ShipDisplayName, mShipModel.ShipDisplayName);
		// The price is formatted by Common.CalculateSpaceCurrency before it is placed into the
		// localized sentence.
		theDeal += MessageFormat.format("\n\n" + getString(R.string.we_could_sell_the_0_for_1), mSaleShipModel.ShipDisplayName, Common.CalculateSpaceCurrency(scrap));

		TextView txDesc = (TextView) findViewById(R.id.sector_menu_docked_starport_desc);
		txDesc.setText(theDeal);

	}

	/** This will complete the form and notify the calling activity. */
	private void saveAndFinish()
	{

		// Only the current ship and the character are returned; the caller takes its state from
		// these after any swap, sale or cargo change.
		Bundle bundle = new Bundle();

		// Return ship
		bundle.putSerializable("ship_model_extra", mShipModel);

		bundle.putSerializable("character_model_extra",mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);

		// KeepMusicOn is set after finish() as well as by each caller, so every exit path keeps
		// the music running.
		this.finish();

		KeepMusicOn=true;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// A first press of Back is routed through saveAndFinish, so the caller still receives
		// RESULT_OK with the current models; repeated key events and other keys fall through to
		// the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			saveAndFinish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
