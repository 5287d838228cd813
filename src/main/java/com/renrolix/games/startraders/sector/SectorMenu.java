/*
 * Runs the sector menu screen. It reads the sector, ship and character models from the launching
 * intent and builds the description text and button states from the database. It wires the dock,
 * land, inspect, blockade, search, status and cancel buttons. Each action asks GameModel for a
 * turn result, advances the character's turn, charges water-fuel through doSuppliesUse and saves
 * the turn. It then branches on the result code to combat, mutiny, the docked or landed screen, a
 * contract attempt, or a refresh. Models handed to a child screen are nulled so populateModels
 * reloads them; onActivityResult routes each return by request and result code.
 */
package com.renrolix.games.startraders.sector;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.LocalPersistence;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.combat.CombatMenu;
import com.renrolix.games.startraders.combat.CombatMutiny;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.RumorSectorModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sector Menu
 * Main accessible menu screen where player can jump to other menus or
 * perform an action in the current sector
 */
public class SectorMenu extends StarTraderActivity {
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult. The
	 * two COMBAT_DOCK and COMBAT_LAND codes mark combat started by a dock or land attempt, so a
	 * later return can resume docking or landing.
	 */
	protected static final int ACTIVITY_COMBAT = 0;
	protected static final int ACTIVITY_DOCK = 1;
	protected static final int ACTIVITY_LAND = 2;
	protected static final int ACTIVITY_CONTRACT = 3;

	private static final int ACTIVITY_MUTINY = 4;
	private static final int ACTIVITY_STATUS = 5;

	protected static final int ACTIVITY_COMBAT_DOCK = 6;
	protected static final int ACTIVITY_COMBAT_LAND = 7;

	/**
	 * Shared by every handler. The character and ship models, and in some paths others, are set to
	 * null when a child screen starts; populateModels refills any null one from the database
	 * before it is used.
	 */
	private SectorModel mSectorModel;
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	private GameModel mGameModel;
	private SectorDockModel mDockModel;
	private ContractModel mContractModel;
	private SectorLandModel mLandModel;
	
	/**
	 * Water-fuel charged by the most recent doSuppliesUse call. While it is still 0, populateData
	 * leaves the consumption figure out of the description.
	 */
	private float rationsNeeded=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sector_menu);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
		
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with the three model extras.
		Bundle extras = getIntent().getExtras(); 
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		// A "menmode" of 1 starts a dock attempt and 2 starts a land attempt as soon as the screen
		// is built; any other value just shows the menu.
		int mode = extras.getInt("menmode", 0);
		
		// Both populateContract and populateData query mStarTraderDbAdapter, so the connection
		// must be open first.
		connectDatabase();
		
		populateContract();
		
		populateData();
		bindButtons();
		
		// The automatic attempt runs only after populateData and bindButtons. do_Dock hands
		// mDockModel to the docked screen, and populateData is what fills that model.
		if (mode == 1) {
			do_Dock(findViewById(R.id.sector_menu_civilian_dock));
		} else if (mode == 2) {
			do_Land(findViewById(R.id.sector_menu_civilian_land));
		}
	}
	
	/**
	 * Takes the first contract row for this character in this sector and highlights the one action
	 * button that works toward it.
	 */
	private void populateContract() {
		Cursor c = mStarTraderDbAdapter.fetchCharacterContracts(mCharacterModel.Id, mSectorModel.Id);
		// A cursor already past its last row means no contract, so mContractModel keeps its
		// current value, which is null on the first call.
		if (!c.isAfterLast()) {
			mContractModel = new ContractModel(c);
		}
		c.close();
		
		((Button)findViewById(R.id.sector_menu_military_search)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		((Button)findViewById(R.id.sector_menu_civilian_land)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		((Button)findViewById(R.id.sector_menu_civilian_dock)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		((Button)findViewById(R.id.sector_menu_military_inspect)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
		((Button)findViewById(R.id.sector_menu_military_blockade)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);

		((Button)findViewById(R.id.sector_menu_military_search)).setBackgroundResource(R.drawable.st_button_electric);
		((Button)findViewById(R.id.sector_menu_civilian_land)).setBackgroundResource(R.drawable.st_button_electric);
		((Button)findViewById(R.id.sector_menu_civilian_dock)).setBackgroundResource(R.drawable.st_button_electric);
		((Button)findViewById(R.id.sector_menu_military_inspect)).setBackgroundResource(R.drawable.st_button_electric);
		((Button)findViewById(R.id.sector_menu_military_blockade)).setBackgroundResource(R.drawable.st_button_electric);

		// Every button was reset to plain style above, so at most one ends up highlighted. Action
		// 4 maps to search, 0 to land, 1 to 3 to dock, 6 to blockade and 5 to inspect. Any other
		// action value leaves all five plain.
		if (mContractModel != null) {
			if (mContractModel.ContractAction == 4) {
				((Button)findViewById(R.id.sector_menu_military_search)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_military_search)).setBackgroundResource(R.drawable.st_button_highlighted);
			} else if (mContractModel.ContractAction == 0) {
				((Button)findViewById(R.id.sector_menu_civilian_land)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_civilian_land)).setBackgroundResource(R.drawable.st_button_highlighted);
			} else if (mContractModel.ContractAction == 2 || mContractModel.ContractAction == 1 || mContractModel.ContractAction == 3) {
				((Button)findViewById(R.id.sector_menu_civilian_dock)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_civilian_dock)).setBackgroundResource(R.drawable.st_button_highlighted);
			} else if (mContractModel.ContractAction == 6) {
				((Button)findViewById(R.id.sector_menu_military_blockade)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_military_blockade)).setBackgroundResource(R.drawable.st_button_highlighted);
			} else if (mContractModel.ContractAction == 5) {
				((Button)findViewById(R.id.sector_menu_military_inspect)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_military_inspect)).setBackgroundResource(R.drawable.st_button_highlighted);
			}
		}


	}
	
	/**
	 * The dock button stays disabled until populateData enables it again.
	 */
	private void do_Dock(View v) {
		((Button)findViewById(R.id.sector_menu_civilian_dock)).setEnabled(false);
		// This method and do_Land close the adapter when they finish, and onActivityResult
		// disconnects it, so it is reopened here before any query.
		connectDatabase(); // connect to the database
		populateModels();
		
		// Falls back to a RumorSectorModel built with no cursor when this sector has no event row
		// for the character.
		Cursor r = mStarTraderDbAdapter.fetchEvent_Sector(mSectorModel.Id, mCharacterModel.Id);
		RumorSectorModel mRumorSectorModel;
		if (!r.isAfterLast()) {
			mRumorSectorModel = new RumorSectorModel(r);
		} else {
			mRumorSectorModel = new RumorSectorModel();					
		}
		r.close();
		
		// Falls back to a RankModel built from just the character and empire ids when no rank row
		// exists.
		Cursor ca = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mSectorModel.EmpireId);
		RankModel mRankModel;
		if (!ca.isAfterLast()) {
			mRankModel = new RankModel(ca);
		} else {
			mRankModel = new RankModel(mCharacterModel.Id, mSectorModel.EmpireId);
		}
		ca.close();
		
		//DO AN ATTEMPT TO DOCK!
		int turnResult = mGameModel.AttemptDockTurn(mStarTraderDbAdapter, mSectorModel, mShipModel, mCharacterModel, mRumorSectorModel, mDockModel, mRankModel);				

		// The turn counter advances and water-fuel is charged whatever the dock attempt returned,
		// before any branch runs. The new turn is saved after supplies are used.
		mCharacterModel.Turn+=1;		
		doSuppliesUse(v);
		mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
		
		// Result 2 may lead to combat or to docking, 5 docks directly and 7 starts a mutiny. Any
		// other code changes no screen here.
		switch (turnResult) {
		case 2:
			// The rank is read again after AttemptDockTurn rather than reusing mRankModel, with
			// the same id-only fallback when no row exists.
			Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,
					mSectorModel.EmpireId);

			RankModel mRank = new RankModel(
					mCharacterModel.Id, mSectorModel.EmpireId);
			if (!c.isAfterLast()) {
				mRank = new RankModel(c);
			}
			c.close();

			// Combat follows when the reputation is 0. It also follows when the combat captain
			// belongs to this sector's empire. Otherwise the ship docks if the rank is above 1 or
			// a permit is held, and fights when neither holds.
			if (mRank.Rep != 0) {
				if (mSectorModel.EmpireId == mGameModel.TurnCombatCaptain.EmpireID){
					startCombatActivity(v,ACTIVITY_COMBAT_DOCK);
				} else if (mRank.Rank > 1 || mRank.Permit == 1) {
					Intent myIntent1 = new Intent(this, SectorMenu_Docked.class);
					myIntent1.putExtra("sector_model_extra", mSectorModel);
					myIntent1.putExtra("dock_model_extra",mDockModel);
					myIntent1.putExtra("character_model_extra", mCharacterModel);
					myIntent1.putExtra("ship_model_extra", mShipModel);
					// The models are dropped once they are in the intent, so populateModels
					// rebuilds them from the database the next time they are needed.
					mShipModel = null;
					mCharacterModel = null;
					startActivityForResult(myIntent1,ACTIVITY_DOCK);
					KeepMusicOn = true;
				} else {
					startCombatActivity(v,ACTIVITY_COMBAT_DOCK);
				}

			} else {
				startCombatActivity(v,ACTIVITY_COMBAT_DOCK);
			}
		break;

		case 5:
			Intent myIntent1 = new Intent(this, SectorMenu_Docked.class);
			myIntent1.putExtra("sector_model_extra", mSectorModel);
			myIntent1.putExtra("dock_model_extra",mDockModel);
			myIntent1.putExtra("character_model_extra", mCharacterModel);
			myIntent1.putExtra("ship_model_extra", mShipModel);
			mShipModel = null;
			mCharacterModel = null;
			startActivityForResult(myIntent1,ACTIVITY_DOCK);    		
			KeepMusicOn = true;

			break;

		case 7:
			startMutiny(v);
			break;
		}


		// The adapter is closed even when a child screen was just launched; onActivityResult
		// reconnects on return.
		mStarTraderDbAdapter.close();
	}

	/**
	 * Follows the same pattern as do_Dock but with AttemptLandTurn and no rumor or rank lookup.
	 */
	private void do_Land(View v) {
		((Button)findViewById(R.id.sector_menu_civilian_land)).setEnabled(false);
		connectDatabase(); // connect to the database
		populateModels();
		
		int turnResult = mGameModel.AttemptLandTurn(mStarTraderDbAdapter, mSectorModel, mShipModel, mCharacterModel);
		mCharacterModel.Turn+=1;		
		doSuppliesUse(v);
		// The second call charges a second round of water-fuel for landing. rationsNeeded keeps
		// only this second amount, so the description shows one round, not the total.
		doSuppliesUse(v);
		mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
		
		// Result 2 starts combat under ACTIVITY_COMBAT_LAND, 4 opens the landed screen with the
		// game model as well, and 7 starts a mutiny.
		switch (turnResult) {
		case 2:
			startCombatActivity(v,ACTIVITY_COMBAT_LAND);
			break;
		case 4:
			Intent myIntent1 = new Intent(this, SectorMenu_Landed.class);
			myIntent1.putExtra("sector_model_extra", mSectorModel);
			myIntent1.putExtra("land_model_extra", mLandModel);
			myIntent1.putExtra("character_model_extra", mCharacterModel);
			myIntent1.putExtra("ship_model_extra", mShipModel);
			myIntent1.putExtra("game_model_extra", mGameModel);
			mShipModel = null;
			mCharacterModel = null;
			KeepMusicOn = true;
			startActivityForResult(myIntent1,ACTIVITY_LAND);
			break;
		case 7:
			startMutiny(v);
			break;
		}
		mStarTraderDbAdapter.close();

	}
	
	private void bindButtons() {
		// Cancel finishes without calling setResult, so the caller receives the default
		// RESULT_CANCELED.
		Button abortButton = (Button)findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SectorMenu.this.finish();
				KeepMusicOn = true;
			}});

		// Opens the character status screen with "rw_char" set. The character model is dropped so
		// it is reloaded after the screen returns; onActivityResult refreshes the view on
		// RESULT_OK.
		Button statusButton = (Button)findViewById(R.id.sector_menu_status);
		statusButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(SectorMenu.this, StatusMenuCharacterTab.class); 
				myIntent.putExtra("rw_char", true);
				KeepMusicOn = true;
				startActivityForResult(myIntent,ACTIVITY_STATUS);  
				if (mCharacterModel != null) {
					mCharacterModel = null;
				}
			}});
		

		Button dockButton = (Button)findViewById(R.id.sector_menu_civilian_dock);
		dockButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				do_Dock(v);


			}});

		Button landButton = (Button)findViewById(R.id.sector_menu_civilian_land);
		landButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				do_Land(v);


			}});

		Button inspectButton = (Button)findViewById(R.id.sector_menu_military_inspect);
		inspectButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				// mBlockTouchEvents stays true while the turn resolves. It is cleared in the
				// refresh branches and once more after the switch.
				mBlockTouchEvents=true;

				// Inside the anonymous listener, this refers to the listener object, not the
				// activity, so the lock is held on that listener.
				synchronized(this) {
					v.setEnabled(false);
					connectDatabase(); // connect to the database
					populateModels();

				
					Cursor r = mStarTraderDbAdapter.fetchEvent_Sector(mSectorModel.Id, mCharacterModel.Id);
					RumorSectorModel mRumorSectorModel;
					if (!r.isAfterLast()) {
						mRumorSectorModel = new RumorSectorModel(r);
					} else {
						mRumorSectorModel = new RumorSectorModel();					
					}
					r.close();

					// doSuppliesUse does not read Turn, so charging supplies before the increment
					// gives the same charge as the dock path's order.
					int turnResult = mGameModel.AttemptInspectTurn(mStarTraderDbAdapter, mSectorModel, mCharacterModel, mShipModel,mRumorSectorModel);
					doSuppliesUse(v);
					mCharacterModel.Turn+=1;
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
					
					String alt_turn_result_string="";
					boolean repLost=false;
					// Result 8 rewards each empire returned for conflict type 3 against this
					// sector's empire, where the character holds a rank row. Each such rank gains
					// 1 to 3 reputation. With an Edict it gains another 1 to 3 and a coin flip
					// grants XP or commits a crime; without one, a coin flip may commit a crime.
					// Each rank is saved and its empire name is added to the extra message.
					if (turnResult == 8) {
						Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mSectorModel.EmpireId, 3,mCharacterModel.Id);
						while (!d.isAfterLast()) {
							Cursor r2 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
							if (!r2.isAfterLast()) {
								RankModel mRank = new RankModel(r2);
									GameLogger.PerformLog(mRank.toString());
									// Random.nextInt(3) returns 0, 1 or 2, so the +1 makes each
									// gain 1, 2 or 3.
									mRank.Rep += Common.TheDice.nextInt(3)+1;
									if (mRank.Edict > 0) {
										mRank.Rep += Common.TheDice.nextInt(3)+1;
										if (Common.TheDice.nextBoolean()) {
											mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
											mCharacterModel.Experience++;
										} else {						
											commitCrime();
											// repLost records that the loop has already committed
											// a crime, so the extra coin-flip crime after the loop
											// is skipped.
											repLost=true;
										}
									} else {
										if (Common.TheDice.nextBoolean()) {
											commitCrime();
											repLost=true;
										}
									}
									mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
									alt_turn_result_string += " " + MessageFormat.format(getString(R.string.your_spy_raid_assists_conflict),mRank.EmpireName);
									
							}
							r2.close();
							d.moveToNext();
						}
						d.close();
					}
					// When the loop committed no crime, or did not run at all, one coin flip may
					// still commit a crime. Inspecting can therefore cost reputation on any
					// result.
					if (!repLost) {
						if (Common.TheDice.nextBoolean()) {
							commitCrime();
						}
					}
					// Result 1 shows the turn message and refreshes, 2 starts combat, 8 pays out
					// and advances any inspect contract, and 7 starts a mutiny.
					switch (turnResult) {
					case 1:
						Toaster.ShowOperationToast(SectorMenu.this,GameModel.TurnResultsMessage,R.drawable.flag);
						GameModel.TurnResultsMessage = "";
						populateData();
						mBlockTouchEvents=false;
						break;
					case 2:
						// Opponents of enemy type 4 or 2 take the sector's empire id, and a
						// display name from EMPIRE_NAMES_LOOKUP indexed by that id, before combat
						// starts.
						if (mGameModel.TurnCombatCaptain.EnemyType == 4 ||
								mGameModel.TurnCombatCaptain.EnemyType == 2) {
							mGameModel.TurnCombatCaptain.EmpireID=mSectorModel.EmpireId;
							mGameModel.TurnCombatCaptain.DisplayName=MessageModel.EMPIRE_NAMES_LOOKUP[mSectorModel.EmpireId];
							mGameModel.TurnCombatShip.ShipEmpireId=mSectorModel.EmpireId;
						}
						startCombatActivity(v,ACTIVITY_COMBAT);
						break;
					case 8:
						// In a claimed sector, 1 to 3 records are earned, but only when the free
						// hold space covers the whole roll. For example, a hold maximum of 50 with
						// 48 used leaves 2 free, so a roll of 3 adds nothing.
						if (mSectorModel.EmpireId != 0) {
							Toaster.ShowOperationToast(SectorMenu.this,GameModel.TurnResultsMessage + "\n" + alt_turn_result_string,R.drawable.flag);
							GameModel.TurnResultsMessage="";

							int recordsEarn = Common.TheDice.nextInt(3)+1;

							int HoldEmptyUnits = mShipModel.Hold_Maximum - mShipModel.CurrentHold();
							if (HoldEmptyUnits >= recordsEarn) {
								mStarTraderDbAdapter.updateShip_Records(mShipModel.Id, mShipModel.Hold_Records+recordsEarn);
								mShipModel.Hold_Records += recordsEarn;
							}
						}
						// An inspect contract (action 5) loses one remaining step per successful
						// inspect, and a coin flip grants XP or commits a crime. When no steps
						// remain, Contract_Attempt opens with the contract under the
						// "game_model_extra" key.
						if (mContractModel != null && mContractModel.ContractAction == 5) {
							mContractModel.Removes--;
							mStarTraderDbAdapter.updateContractRemoves(mContractModel.Id, mContractModel.Removes);
							if (Common.TheDice.nextBoolean()) {
								mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
								mCharacterModel.Experience++;
							} else {						
								commitCrime();
							}
							if (mContractModel.Removes <= 0) {
								Intent myIntent = new Intent(SectorMenu.this, Contract_Attempt.class);
								myIntent.putExtra("sector_model_extra", mSectorModel);
								myIntent.putExtra("character_model_extra", mCharacterModel);
								myIntent.putExtra("ship_model_extra", mShipModel);
								myIntent.putExtra("game_model_extra", mContractModel);
								mShipModel = null;
								mCharacterModel = null;
								KeepMusicOn = true;
								startActivityForResult(myIntent,ACTIVITY_CONTRACT);  
							} else {
								populateData();
								mBlockTouchEvents=false;
							}
						} else if (mContractModel !=null && (mContractModel.ContractType == 3 || mContractModel.ContractType == 1)) {
							if ((mShipModel.Upgrade_Torp == 7) || (mCharacterModel.CharacterTypeId == 4) || (mCharacterModel.CharacterTypeId == 5)) {
								mContractModel.Removes += 2;
								mStarTraderDbAdapter.updateContractRemoves(mContractModel.Id, mContractModel.Removes);
								Toaster.ShowOperationToast(SectorMenu.this,getString(R.string.information_gathered_regarding),R.drawable.globe);
								populateData();
								mBlockTouchEvents=false;
							} else {
								populateData();
								mBlockTouchEvents=false;
							}
						} else {
							populateData();
							mBlockTouchEvents=false;
						}
						break;
					case 7:
						startMutiny(v);
						break;				
					} 

					// Cleared on every path, including after a child screen has been launched.
					mBlockTouchEvents=false;
				}}});

		Button blockadeButton = (Button)findViewById(R.id.sector_menu_military_blockade);
		blockadeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				mBlockTouchEvents=true;

				synchronized(this) {
					// runupdate turns false whenever a child screen is started, so populateData
					// after the switch runs only when this screen stays in front.
					boolean runupdate=true;
					boolean repLost=false;
					v.setEnabled(false);
					connectDatabase(); // connect to the database
					populateModels();
					
					Cursor rk = mStarTraderDbAdapter.fetchEvent_Sector(mSectorModel.Id, mCharacterModel.Id);
					RumorSectorModel mRumorSectorModel;
					if (!rk.isAfterLast()) {
						mRumorSectorModel = new RumorSectorModel(rk);
					} else {
						mRumorSectorModel = new RumorSectorModel();					
					}
					rk.close();
					int turnResult = mGameModel.AttemptBlockadeTurn(mStarTraderDbAdapter, mSectorModel, mCharacterModel, mShipModel,mRumorSectorModel);
					doSuppliesUse(v);
					mCharacterModel.Turn+=1;
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);

					String alt_turn_result_string="";
					// A blockade that returns 8 always commits a crime, then pays credits. threat
					// is a roll below Intimidate plus a roll below Charisma; credits adds a roll
					// below Negotiate and 6 with a bodyguard officer. Rolls of 2 and 1 give threat
					// 3; a Negotiate roll of 3 gives 6, paid as 300. Random.nextInt needs a
					// positive bound, so these three skills must each be at least 1.
					if (turnResult == 8) {
						commitCrime();
						int threat = Common.TheDice.nextInt(mCharacterModel.Intimidate) + Common.TheDice.nextInt(mCharacterModel.Charisma);
						int credits = Common.TheDice.nextInt(mCharacterModel.Negotiate) + threat + (mCharacterModel.hasBodyguardOfficer ? 6 : 0);
						mCharacterModel.Credits += credits*50;
						mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
						String s=GameModel.TurnResultsMessage;
						GameModel.TurnResultsMessage=s+MessageFormat.format(getString(R.string.blockade_toast),Common.CalculateSpaceCurrency(credits*50),mSectorModel.DisplayName);

						// Works like the inspect loop but for conflict type 4, and the second gain
						// and XP coin flip depend on Rank > 0 rather than Edict. The crime
						// committed unconditionally above does not set repLost.
						Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mSectorModel.EmpireId, 4,mCharacterModel.Id);
						while (!d.isAfterLast()) {
							Cursor r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
							if (!r.isAfterLast()) {
								RankModel mRank = new RankModel(r);
								GameLogger.PerformLog(mRank.toString());
								mRank.Rep += Common.TheDice.nextInt(3)+1;
								if (mRank.Rank > 0) {
									mRank.Rep += Common.TheDice.nextInt(3)+1;
									if (Common.TheDice.nextBoolean()) {
										mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
										mCharacterModel.Experience++;
									} else {						
										commitCrime();
										repLost=true;
									}
								} else {
									if (Common.TheDice.nextBoolean()) {
										commitCrime();
										repLost=true;
									}
								}
								mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
								alt_turn_result_string += " " + MessageFormat.format(getString(R.string.conflict_blockade),mRank.EmpireName);

							}
							r.close();
							d.moveToNext();
						}
						d.close();
					}
					if (!repLost) {
						if (Common.TheDice.nextBoolean()) {
							commitCrime();
						}
					}
					// Result 1 has no populateData call of its own; it relies on the runupdate
					// refresh after the switch.
					switch (turnResult) {
					case 1:
						Toaster.ShowOperationToast(SectorMenu.this,GameModel.TurnResultsMessage,R.drawable.flag);
						GameModel.TurnResultsMessage = "";
						mBlockTouchEvents=false;
						break;
					case 2:
						if (mGameModel.TurnCombatCaptain.EnemyType == 4 ||
								mGameModel.TurnCombatCaptain.EnemyType == 2) {
							mGameModel.TurnCombatCaptain.EmpireID=mSectorModel.EmpireId;
							mGameModel.TurnCombatCaptain.DisplayName=MessageModel.EMPIRE_NAMES_LOOKUP[mSectorModel.EmpireId];
							mGameModel.TurnCombatShip.ShipEmpireId=mSectorModel.EmpireId;
						}
						startCombatActivity(v,ACTIVITY_COMBAT);
						runupdate=false;
						break;
					case 8:

						Toaster.ShowOperationToast(SectorMenu.this,GameModel.TurnResultsMessage+ "\n" + alt_turn_result_string,R.drawable.flag);
						GameModel.TurnResultsMessage="";


						// A blockade contract (action 6) loses one step per success. Its Removes
						// is saved after the XP or crime flip, and when no steps remain
						// Contract_Attempt opens.
						if (mContractModel != null && mContractModel.ContractAction == 6) {
							mContractModel.Removes--;
							if (Common.TheDice.nextBoolean()) {
								mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
								mCharacterModel.Experience++;
							} else {						
								commitCrime();
							}
							mStarTraderDbAdapter.updateContractRemoves(mContractModel.Id, mContractModel.Removes);
							if (mContractModel.Removes <= 0) {
								Intent myIntent = new Intent(SectorMenu.this, Contract_Attempt.class);
								myIntent.putExtra("sector_model_extra", mSectorModel);
								myIntent.putExtra("character_model_extra", mCharacterModel);
								myIntent.putExtra("ship_model_extra", mShipModel);
								myIntent.putExtra("game_model_extra", mContractModel);
								mShipModel = null;
								mCharacterModel = null;
								KeepMusicOn = true;
								startActivityForResult(myIntent,ACTIVITY_CONTRACT);  
								runupdate=false;
								// Every branch of case 8 ends in break, so control never falls
								// into case 7.
								break;  
							} else {
								mBlockTouchEvents=false;
								break;
							}
						} else {
							mBlockTouchEvents=false;
							break;
						}
					case 7:
						startMutiny(v);
						runupdate=false;
						break;
					}

					if (runupdate) {
						populateData();
					}
				}}});

		Button searchButton = (Button)findViewById(R.id.sector_menu_military_search);
		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				mBlockTouchEvents=true;

				synchronized(this) {
					v.setEnabled(false);
					connectDatabase(); // connect to the database
					populateModels();

					Cursor r = mStarTraderDbAdapter.fetchEvent_Sector(mSectorModel.Id, mCharacterModel.Id);
					RumorSectorModel mRumorSectorModel;
					if (!r.isAfterLast()) {
						mRumorSectorModel = new RumorSectorModel(r);
					} else {
						mRumorSectorModel = new RumorSectorModel();					
					}
					r.close();

					int turnResult;
					// With a search contract (action 4), AttemptSearchTurn is skipped and the
					// result is forced to 6. Search then goes straight to Contract_Attempt.
					if (mContractModel != null && mContractModel.ContractAction == 4) {
						turnResult = 6;
					} else
						turnResult = mGameModel.AttemptSearchTurn(mStarTraderDbAdapter, mSectorModel, mShipModel, mCharacterModel,mRumorSectorModel);

					doSuppliesUse(v);
					mCharacterModel.Turn+=1;
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
					// Result 6 always costs reputation in a claimed sector, through commitCrime.
					if (turnResult == 6) {
						commitCrime();
					}
					switch (turnResult) {
					case 1:
						Toaster.ShowOperationToast(SectorMenu.this,GameModel.TurnResultsMessage,R.drawable.flag);
						GameModel.TurnResultsMessage = "";
						populateData();
						mBlockTouchEvents=false;
						break;
					case 2:
						startCombatActivity(v,ACTIVITY_COMBAT);
						break;
					case 6:
						Intent myIntent = new Intent(SectorMenu.this, Contract_Attempt.class);
						myIntent.putExtra("sector_model_extra", mSectorModel);
						myIntent.putExtra("character_model_extra", mCharacterModel);
						myIntent.putExtra("ship_model_extra", mShipModel);
						myIntent.putExtra("game_model_extra", mContractModel);
						mShipModel = null;
						mCharacterModel = null;
						KeepMusicOn = true;
						startActivityForResult(myIntent,ACTIVITY_CONTRACT);  

						break;
					case 7:
						startMutiny(v);
						break;			
					}


				}}});

	}


	/**
	 * Overridden behavior so that the 'back' key exits the activity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled here; repeated key events from a held key go to the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			KeepMusicOn = true;
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Rebuilds each null model in dependency order and keeps any model that is not null. The game
	 * row supplies the current character id, the character supplies ShipID and CharacterSectorId,
	 * and the sector gets its type data added. The adapter must already be connected.
	 */
	protected void populateModels() {
		if (mGameModel == null) {
			// Columns are read without moving the cursor, so fetchCurrentGame must return it
			// already positioned on the game row.
			Cursor currentGame = mStarTraderDbAdapter.fetchCurrentGame();
			long characterId = currentGame.getLong(currentGame
					.getColumnIndexOrThrow("current_character_id"));
			long gameId = currentGame.getLong(currentGame
					.getColumnIndexOrThrow("_id"));
			currentGame.close();
			
			mGameModel = new GameModel(gameId);
			mGameModel.CurrentCharacterId=characterId;
		}
		
		if (mCharacterModel == null) {
			Cursor cChar = mStarTraderDbAdapter.fetchCharacter(mGameModel.CurrentCharacterId);
			mCharacterModel = new CharacterModel(cChar);
			cChar.close();			
		}
		
		if (mShipModel == null) {
			Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
			mShipModel = new ShipModel(cShip);
			cShip.close();			
		}


		if (mSectorModel == null) {
			Cursor cSect = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
			mSectorModel = new SectorModel(cSect);
			cSect.close();	
			
			Cursor cType = mStarTraderDbAdapter.fetchSectorType(mSectorModel.SectorTypeId);
			mSectorModel.AddTypeData(cType);
			cType.close();
		}

		
	}
	
	protected void populateData() {
		populateModels();

		Button allowDockButton = (Button)findViewById(R.id.sector_menu_civilian_dock);
		Button allowLandButton = (Button)findViewById(R.id.sector_menu_civilian_land);

		((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, 
				Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,getResources())));

		((ImageView)findViewById(R.id.sector_menu_image)).setImageBitmap(mImageManager.getBitmap(this, 
				Common.IconHelper.GetWindowImage((int)mSectorModel.Id,mSectorModel.SectorTypeId,getResources())));

		// Sector types 3 to 6 show a planet icon; every other type hides the planet image.
		if ((mSectorModel.SectorTypeId >= 3) && (mSectorModel.SectorTypeId <= 6)) {
			((ImageView)findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, 
					Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,getResources())));
		} else {
			((ImageView)findViewById(R.id.status_display_sector_planet)).setVisibility(ImageView.INVISIBLE);
		}
		
		((TextView)findViewById(R.id.sector_menu_display_grid_ref)).setText(Common.CalculatePlayerCoordinates(mSectorModel.xCo, mSectorModel.yCo));

		String genDesc = "";
		if (rationsNeeded == 0) {
			genDesc += String.format("This ship has %1$d Water-Fuel and %2$d Luxury Rations in the Cargo Hold. Ship Morale is %3$d and the Captain has %4$d Health remaining.\n\n",mShipModel.Hold_Rations,mShipModel.Hold_Lux_Rations,mShipModel.ShipMorale,mCharacterModel.Health);
		} else {
			genDesc += String.format("This ship has %1$d Water-Fuel and %2$d Luxury Rations in the Cargo Hold. Ship Morale is %3$d and the Captain has %4$d Health remaining. Previous Operation consumed %5$.2f Water-Fuel.\n\n",mShipModel.Hold_Rations,mShipModel.Hold_Lux_Rations,mShipModel.ShipMorale,mCharacterModel.Health,rationsNeeded);

		}
		// Only claimed sectors (EmpireId > 0) describe faction standing. A missing rank row is
		// shown with default values, named through EMPIRE_NAMES_LOOKUP.
		if (mSectorModel.EmpireId > 0) {
			Cursor x = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,mSectorModel.EmpireId);
			RankModel mRank;
			if (!x.isAfterLast()) {
				mRank = new RankModel(x);
			} else {
				mRank = new RankModel(mCharacterModel.Id, mSectorModel.EmpireId);
				mRank.EmpireName = MessageModel.EMPIRE_NAMES_LOOKUP[mSectorModel.EmpireId];
			}
			x.close();
			genDesc += "Our reputation with " + mRank.EmpireName + " is " + mRank.Rep + ", a " + MessageModel.FormatRepTitle(mRank.Rep) + ".  ";
			if (mRank.Permit > 0)
				genDesc += "We hold a trade permit with them.  ";
			if (mRank.Edict > 0)
				genDesc += "We hold a Death Warrant on their behalf.  ";
			if (mRank.Rank > 0)
				genDesc += "We are a " + MessageModel.FormatRankTitle(mRank.Rank, mRank.EmpireType) + " in the Faction military.  ";
			genDesc += "\n\n";
		}
		
		// Replaces mContractModel when a contract row exists and keeps the previous model when
		// none does.
		Cursor b = mStarTraderDbAdapter.fetchCharacterContracts(mCharacterModel.Id,mSectorModel.Id);
		if (!b.isAfterLast()) {
			mContractModel = new ContractModel(b);
			genDesc += mContractModel.DescribeContractMenu() + "\n\n";
		}
		
		b.close();

		Cursor r = mStarTraderDbAdapter.fetchEvent_Sector(mSectorModel.Id, mCharacterModel.Id);
		if (!r.isAfterLast()) {
			RumorSectorModel mRumorSectorModel = new RumorSectorModel(r);
			genDesc += getString(R.string.there_has_been_a) + mRumorSectorModel.GenerateDescription(mStarTraderDbAdapter) + "\n\n";			
		}
		r.close();

		if (mSectorModel.allowsDocking) {
			allowDockButton.setVisibility(Button.VISIBLE);	
			
			// The in-memory dock cache is filled from the "docks_" file for this character only
			// when the cache is empty. A file that does not hold an ArrayList is ignored.
			if (Common.SectorDockCache.size() == 0) {
				Object map = LocalPersistence.readObjectFromFile(this, "docks_" + mCharacterModel.Id);
				GameLogger.PerformLog("LOADING FROM DISK!");
				if (map != null && map instanceof ArrayList) {
					ArrayList<SectorDockModel> mArray = (ArrayList<SectorDockModel>) map;
					Iterator<SectorDockModel> i = mArray.iterator();
					while (i.hasNext()) {
						SectorDockModel obj = i.next();
						Common.SectorDockCache.put(obj.Id, obj);
					}
				}
			}		
			
			
			Cursor cDock = mStarTraderDbAdapter.fetchDockBySectorId(mSectorModel.Id);
			// A docking sector with no dock row ends the screen. The return also skips landing
			// setup, the description text, button re-enabling and populateTurn.
			if (cDock.isAfterLast()) {
				// No dock data for this sector
				cDock.close();
				finish();
				return;
			} else {
				mDockModel = new SectorDockModel(cDock);    

				// A freshly read dock expires 35 to 90 turns ahead, since nextInt(56) returns 0 to
				// 55. At turn 100 that is turn 135 to 190.
				mDockModel.TurnModelCreated = mCharacterModel.Turn + Common.TheDice.nextInt(56)+35;
				cDock.close();					
			
				// An unexpired cached dock (created turn after the current turn) replaces the
				// fresh model. An expired one is dropped, and the fresh model takes its place.
				if (Common.SectorDockCache.containsKey(mDockModel.Id)) {
					if (Common.SectorDockCache.get(mDockModel.Id).TurnModelCreated > mCharacterModel.Turn) {
						mDockModel = Common.SectorDockCache.get(mDockModel.Id);

						// Restocks when the turns left before expiry exceed the dock's rations.
						// The boost is a roll from 0 to EconRating plus difficulty, plus
						// Dock_Rations times EconRating over 15. Econ 5, difficulty 2, rations 6
						// and a roll of 3 give 3 plus 30/15, so 5. Because 6 is below 10, another
						// 0 to 20 is added.
						if ((mDockModel.TurnModelCreated - mCharacterModel.Turn) > mDockModel.Dock_Rations) {
							int rations_boost=Common.TheDice.nextInt(mDockModel.EconRating + mCharacterModel.GameDifficult + 1);
							rations_boost += mDockModel.Dock_Rations * mDockModel.EconRating / 15;
							if (mDockModel.Dock_Rations < 10) {
								mDockModel.Dock_Rations += Common.TheDice.nextInt(21);
							}
							mDockModel.Dock_Rations += rations_boost;
							GameLogger.PerformLog("Boosting Rations Model Turn: " + mDockModel.TurnModelCreated + " GameTurn: " + mCharacterModel.Turn + " Boost: " + rations_boost);

						}
						
					} else {
						GameLogger.PerformLog("Clearing Cache");
						Common.SectorDockCache.remove(mDockModel.Id);
					}					
				}

				// The chosen dock goes back into the cache, and the whole cache is written to this
				// character's file on every refresh.
				Common.SectorDockCache.put(mDockModel.Id, mDockModel);			
				LocalPersistence.writeObjectToFile(this, new ArrayList<SectorDockModel>(Common.SectorDockCache.values()), "docks_" + mCharacterModel.Id);
				
				Cursor rd = mStarTraderDbAdapter.fetchEvent_Dock(mDockModel.Id, mCharacterModel.Id);
				if (!rd.isAfterLast()) {
					RumorDockModel mRumorDockModel = new RumorDockModel(rd);
					genDesc += "The urban zone below has a " + mRumorDockModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter) + "\n\n";			
				}
				rd.close();
			}
		} else {
			allowDockButton.setVisibility(Button.INVISIBLE);			
		}

		if (mSectorModel.allowLanding) {
			allowLandButton.setVisibility(Button.VISIBLE);	
			
			if (Common.SectorLandCache.containsKey(mSectorModel.Id)) {
				mLandModel = Common.SectorLandCache.get(mSectorModel.Id);

				// A cached land model is thrown away when the current turn passes its creation
				// turn by more than a random 35 to 134. It is also thrown away when it was created
				// at a later turn than the current one. For example, created at 100 with a roll of
				// 20 gives a limit of 155, so turn 160 discards it.
				if (((mLandModel.TurnModelCreated + Common.TheDice.nextInt(100) + 35) < mCharacterModel.Turn) || (mLandModel.TurnModelCreated > mCharacterModel.Turn)) {
					mLandModel = null;
				}			
			} 

			// Reloaded from the database, stamped with the current turn, and cached under the
			// sector id.
			if (mLandModel == null) {
				Cursor cDock = mStarTraderDbAdapter.fetchLandBySectorId(mSectorModel.Id);
				mLandModel = new SectorLandModel(cDock);
				mLandModel.TurnModelCreated = mCharacterModel.Turn;
				cDock.close();
				Common.SectorLandCache.put(mSectorModel.Id, mLandModel);
			}

			
			Cursor rl = mStarTraderDbAdapter.fetchEvent_Land(mLandModel.Id, mCharacterModel.Id);
			if (!rl.isAfterLast()) {
				RumorLandModel mRumorLandModel = new RumorLandModel(rl);
				genDesc += "There is a " + mRumorLandModel.GenerateDescription(mStarTraderDbAdapter) + "\n\n";			
			}
			rl.close();
		} else {
			allowLandButton.setVisibility(Button.INVISIBLE);			
		}

		((TextView)findViewById(R.id.textView1)).setText(genDesc);

		// Re-enables the buttons that do_Dock and do_Land disable.
		allowDockButton.setEnabled(true);
		allowLandButton.setEnabled(true);

		populateTurn();

	}
	
	/**
	 * Search is always shown and enabled. Inspect appears in claimed sectors, or in unclaimed ones
	 * with the contract and ship or character conditions. Blockade appears only in sector types 3
	 * and 4.
	 */
	private void populateTurn() {
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		((Button)findViewById(R.id.sector_menu_military_search)).setVisibility(Button.VISIBLE);	
		((Button)findViewById(R.id.sector_menu_military_search)).setEnabled(true);	
		if (mSectorModel.EmpireId != 0) {
			((Button)findViewById(R.id.sector_menu_military_inspect)).setVisibility(Button.VISIBLE);    
			((Button)findViewById(R.id.sector_menu_military_inspect)).setEnabled(true);	
		} else {
			if (mContractModel != null && (mContractModel.ContractType == 3 || mContractModel.ContractType == 1) &&
					(mShipModel.Upgrade_Torp == 7 || mCharacterModel.CharacterTypeId == 4 || mCharacterModel.CharacterTypeId == 5)) {
				((Button)findViewById(R.id.sector_menu_military_inspect)).setVisibility(Button.VISIBLE);    
				((Button)findViewById(R.id.sector_menu_military_inspect)).setEnabled(true);	
			} else {
				((Button)findViewById(R.id.sector_menu_military_inspect)).setVisibility(Button.INVISIBLE);    
			}
		}

		

		if ((mSectorModel.SectorTypeId == 3) || (mSectorModel.SectorTypeId == 4)) {
			((Button)findViewById(R.id.sector_menu_military_blockade)).setVisibility(Button.VISIBLE);    
			((Button)findViewById(R.id.sector_menu_military_blockade)).setEnabled(true);	
		} else {
			((Button)findViewById(R.id.sector_menu_military_blockade)).setVisibility(Button.INVISIBLE);  
		}
		
		// Uses the non-short-circuit &, so both operands are checked. The status button is bolded
		// when Experience is above the "exp_list_pref" preference, which defaults to "3" and is
		// parsed as an int.
		boolean has_assets = ((mCharacterModel!=null)&(mPrefs!=null));

		if (has_assets) {
			if (mCharacterModel.Experience > Integer.parseInt(mPrefs
					.getString("exp_list_pref", "3"))) {
				((Button)findViewById(R.id.sector_menu_status)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button)findViewById(R.id.sector_menu_status)).setBackgroundResource(R.drawable.st_button_highlighted);
			} else {
				((Button)findViewById(R.id.sector_menu_status)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				((Button)findViewById(R.id.sector_menu_status)).setBackgroundResource(R.drawable.st_button_electric);
				
			}
		}

	}
	
	
	/**
	 * Charges one round of water-fuel. The base is crew plus twice the hull, divided by 45 plus
	 * Intimidate, Pilot and twice the difficulty; Pilot counts twice in claimed sectors. Crew 20,
	 * hull 10, Intimidate 3, Pilot 2, difficulty 2 in a claimed sector gives 40/56, about 0.714.
	 */
	private void doSuppliesUse(View v) {
		// Base use from crew and hull, lowered by the captain's skills and difficulty.
		if (mSectorModel != null && mSectorModel.EmpireId == 0) {
			rationsNeeded = (mShipModel.Crew + (mShipModel.Hull * 2)) /
					(45.0f + mCharacterModel.Intimidate + mCharacterModel.Pilot + mCharacterModel.GameDifficult*2);
		} else {
			rationsNeeded = (mShipModel.Crew + (mShipModel.Hull * 2)) /
					(45.0f + mCharacterModel.Intimidate + (mCharacterModel.Pilot*2) + mCharacterModel.GameDifficult*2);
		}
		
		// The unclaimed surcharge falls from 1.42 at difficulty 0 to 0.52 at difficulty 7, and
		// solar upgrade 11 cuts it by 0.39. Difficulties outside 0 to 7 add nothing here.
		if (mSectorModel != null && mSectorModel.EmpireId == 0) {
			// Unclaimed sectors cost extra, more on lower difficulty settings.
			switch (mCharacterModel.GameDifficult) {
			case 0:
				rationsNeeded+=1.42;
				break;
			case 1:
				rationsNeeded+=1.32;
				break;
			case 2:
				rationsNeeded+=1.12;
				break;
			case 3:
				rationsNeeded+=1.04;
				break;
			case 4:
				rationsNeeded+=.94;
				break;
			case 5:
				rationsNeeded+=.82;
				break;	
			case 6:
				rationsNeeded+=.72;
				break;	
			case 7:
				rationsNeeded+=.52;
				break;	
			}
			
			if (mShipModel.Upgrade_Solar == 11)
				rationsNeeded-=.39;

			
		}

		// Flat cost by difficulty setting.
		switch (mCharacterModel.GameDifficult) {
		case 0:
			rationsNeeded+=0.59;
			break;
		case 1:
			rationsNeeded+=0.49;
			break;
		case 2:
			rationsNeeded+=0.39;
			break;
		case 3:
			rationsNeeded+=0.29;
			break;
		case 4:
			rationsNeeded+=0.19;
			break;
		case 5:
			rationsNeeded+=0.09;
			break;	
		}

		// Ship agility adds to the cost, scaled by difficulty setting.
		switch (mCharacterModel.GameDifficult) {
		// Continuing the example, difficulty 2 first adds the flat 0.39, giving 1.104. An agility
		// of 3 then adds 3 × 0.16, giving 1.584.
		case 0:
			rationsNeeded+=0.200*mShipModel.ShipAgile;
			break;
		case 1:
			rationsNeeded+=0.180*mShipModel.ShipAgile;
			break;
		case 2:
			rationsNeeded+=0.160*mShipModel.ShipAgile;
			break;
		case 3:
			rationsNeeded+=0.140*mShipModel.ShipAgile;
			break;
		case 4:
			rationsNeeded+=0.120*mShipModel.ShipAgile;
			break;
		case 5:
			rationsNeeded+=0.100*mShipModel.ShipAgile;
			break;	
		case 6:
			rationsNeeded+=0.080*mShipModel.ShipAgile;
			break;	
		case 7:
			rationsNeeded+=0.050*mShipModel.ShipAgile;
			break;	
		}

		// Above 3, the whole part is capped while the fraction is kept.
		if (rationsNeeded > 3.00) { 
			// Only the fractional part survives above 3. A value of 4.3 becomes 3.29 in unclaimed
			// space or 3.14 in claimed space. Difficulty 2 or lower then adds 1, giving 4.29 or
			// 4.14.
			if (mSectorModel != null && mSectorModel.EmpireId == 0) {
				rationsNeeded=(float) (2.99f+(rationsNeeded-Math.floor(rationsNeeded)));
			}
			else
				rationsNeeded=(float) (2.84f+(rationsNeeded-Math.floor(rationsNeeded)));

			if (mCharacterModel.GameDifficult <= 2) {
				rationsNeeded+=1;
			}
		}

		// The engine value used in the subtraction below is capped at 52.
		int engines = mShipModel.Engines;
		if (engines>52) {
			engines=52;
		}
		
		rationsNeeded-=engines/60;

		// Engines at maximum remove 0.26, and solar upgrade 11 removes another 0.09. Engines one
		// short of maximum add 0.06, plus 0.12 with solar 11. Anything lower adds 0.21, so the
		// example becomes 1.794.
		if (mShipModel.Engines == mShipModel.Engines_Maximum) {
			rationsNeeded-=0.26f;
			if (mShipModel.Upgrade_Solar == 11)
				rationsNeeded-=0.09;
		} else if ((mShipModel.Engines+1) == mShipModel.Engines_Maximum) {
			if (mShipModel.Upgrade_Solar == 11)
				rationsNeeded+=0.12;

			rationsNeeded+=0.06;
		} else {
			rationsNeeded+=0.21;
		}

		// Only unclaimed sectors replace a negative charge, with 0.142; in claimed sectors a
		// negative value is passed on unchanged.
		if (mSectorModel != null && mSectorModel.EmpireId == 0) {
			if (rationsNeeded < 0.000) 
				rationsNeeded=0.142f;
		}

		// Without enough water-fuel, crew may die, or luxury rations or morale are spent.
		if (mShipModel.useRations(rationsNeeded)) {
			// On success, the ship's ration fields are saved; on failure, one of three penalties
			// below applies.
			mStarTraderDbAdapter.updateShip_UnpackRations(mShipModel.Id, mShipModel.ShipRations, mShipModel.Hold_Rations);
		} else {
			// When CheckMorale passes, CheckDead decides crew deaths and a toast reports any.
			// Otherwise luxury rations are spent, if enough are held, or morale drops by one.
			if (mGameModel.CheckMorale(mShipModel.Crew, mShipModel.ShipMorale, mCharacterModel.Charisma,
					mCharacterModel.Wisdom, mCharacterModel.Negotiate + (mCharacterModel.hasMateOfficer ? 4 : 0), mCharacterModel.Intimidate, mShipModel.Crew_Maximum)) {					
				int dead = mGameModel.CheckDead(mShipModel.Crew);
				mShipModel.Crew -= dead;
				mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);

				if (dead > 0) {
					Toaster.ShowExtremeHazardToast(this,MessageFormat.format(getString(R.string.water_fuel_critical_crew_die),dead),R.drawable.sad);
				}
			} else if (mShipModel.Hold_Lux_Rations > mShipModel.Crew / 45.0f) {
				// The luxury charge is crew divided by 45, so 90 crew use 2 luxury rations. The
				// stock must be strictly greater than that amount.
				mShipModel.Hold_Lux_Rations -= mShipModel.Crew / 45.0f;
				mStarTraderDbAdapter.updateShip_Lux_Rations(mShipModel.Id, mShipModel.Hold_Lux_Rations);

			} else {
				mShipModel.ShipMorale--;
				mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);

				// Morale above 2 and morale of 1 or 2 get different warnings; morale of 0 or below
				// gets no toast.
				if (mShipModel.ShipMorale > 2) {
					Toaster.ShowRationsToast(this,getString(R.string.water_fuel_critically_low_and_morale_drops),R.drawable.sad);
				} else if (mShipModel.ShipMorale > 0) {
					Toaster.ShowRationsToast(this,getString(R.string.morale_critically_low),R.drawable.sad);
				}
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Reconnects because the action handlers close the adapter before a child screen returns;
		// it is disconnected again at the end.
		connectDatabase(); // connect to the database
		connectPreferences();

		// Result 999 is checked first, so it wins over every request code and is passed on to this
		// screen's caller.
		if (resultCode == 999) {
			setResult(999);
			finish();
			KeepMusicOn = true;
		} else if (requestCode == ACTIVITY_COMBAT) {
			populateData();
		} else if (resultCode == ACTIVITY_STATUS &&  requestCode == ACTIVITY_COMBAT_LAND) {
			populateData();
			
			Intent myIntent1 = new Intent(this, SectorMenu_Landed.class);
			boolean land_error = false;
			SectorLandModel mLandModel = null;

			if (Common.SectorLandCache.containsKey(mSectorModel.Id)) {
				mLandModel = Common.SectorLandCache.get(mSectorModel.Id);

			}  else if (!land_error) { 
				Cursor cDock = mStarTraderDbAdapter.fetchLandBySectorId(mSectorModel.Id);
				mLandModel = new SectorLandModel(cDock);
				mLandModel.TurnModelCreated = mCharacterModel.Turn;
				cDock.close();
				Common.SectorLandCache.put(mSectorModel.Id, mLandModel);
			}
			
			myIntent1.putExtra("sector_model_extra", mSectorModel);
			myIntent1.putExtra("land_model_extra", mLandModel);
			myIntent1.putExtra("character_model_extra", mCharacterModel);
			myIntent1.putExtra("ship_model_extra", mShipModel);
			myIntent1.putExtra("game_model_extra", mGameModel);
			mShipModel = null;
			mCharacterModel = null;
			KeepMusicOn = true;
			startActivityForResult(myIntent1, ACTIVITY_LAND);    	

		} else if (resultCode == ACTIVITY_STATUS && requestCode == ACTIVITY_COMBAT_DOCK) {
			populateData();
			Intent myIntent1 = new Intent(this, SectorMenu_Docked.class);
			myIntent1.putExtra("sector_model_extra", mSectorModel);
			myIntent1.putExtra("dock_model_extra",mDockModel);
			myIntent1.putExtra("character_model_extra", mCharacterModel);
			myIntent1.putExtra("ship_model_extra", mShipModel);
			mShipModel = null;
			mCharacterModel = null;
			KeepMusicOn = true;
			startActivityForResult(myIntent1,ACTIVITY_DOCK); 
		} else if (requestCode == ACTIVITY_COMBAT_LAND ||
				requestCode == ACTIVITY_COMBAT_DOCK ) {
			populateData();
		} else if ((resultCode == Activity.RESULT_OK) && (
				(requestCode == ACTIVITY_DOCK) || (requestCode == ACTIVITY_LAND)
		)) {
			// An OK result from the docked or landed screen closes this menu too and passes OK
			// back.
			setResult(Activity.RESULT_OK);
			finish();
			KeepMusicOn = true;
		} else if (requestCode == ACTIVITY_MUTINY 	&& resultCode == Activity.RESULT_OK) {
			populateData();
		} else if (requestCode == ACTIVITY_STATUS && resultCode == Activity.RESULT_OK) {			
			populateData();
		} else if (requestCode == ACTIVITY_CONTRACT && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
			KeepMusicOn = true;
		} else if (requestCode == ACTIVITY_CONTRACT && resultCode == Activity.RESULT_CANCELED) {
			populateData();
		} 
		disconnectDatabase();
	}
	/**
	 * Passes the opponent captain and ship left in mGameModel by the last turn attempt. The caller
	 * picks the request code, which later tells onActivityResult whether docking or landing should
	 * resume.
	 */
	private void startCombatActivity(View v, int activity) {
		Intent myIntent2 = new Intent(this, CombatMenu.class); 
		myIntent2.putExtra("character_sector_id", mSectorModel.Id);
		myIntent2.putExtra("character_model_extra", mCharacterModel);
		myIntent2.putExtra("ship_model_extra", mShipModel);
		myIntent2.putExtra("character2_model_extra", mGameModel.TurnCombatCaptain);
		myIntent2.putExtra("ship2_model_extra", mGameModel.TurnCombatShip);
		myIntent2.putExtra("sector_model_extra", mSectorModel);
		mShipModel = null;
		mCharacterModel = null;
		KeepMusicOn = true;
		startActivityForResult(myIntent2, activity);   	
	}

	/**
	 * Hands only the character and ship to the mutiny screen. An OK result from it refreshes this
	 * menu.
	 */
	private void startMutiny(View v) {
		Intent myIntentM = new Intent(this, CombatMutiny.class);
		myIntentM.putExtra("character_model_extra", mCharacterModel);
		myIntentM.putExtra("ship_model_extra", mShipModel);
		mShipModel = null;
		mCharacterModel = null;
		KeepMusicOn = true;
		startActivityForResult(myIntentM,ACTIVITY_MUTINY); 		    	
	}

	/**
	 * Has an effect only in a claimed sector where the character has a rank row there. Reputation
	 * drops by 1. Below -10, each crime also costs one rank while the rank is positive and logs
	 * the loss. It flags the character as a clan (empire type 0) or syndicate (type 1) criminal
	 * once, with a toast. Reputation -10 becomes -11 and triggers this.
	 */
	protected void commitCrime() { 
		if (mSectorModel.EmpireId != 0) {
			Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mSectorModel.EmpireId);
			if (!c.isAfterLast()) {
				RankModel mRank = new RankModel(c);
				mRank.Rep -= 1;
				if (mRank.Rep < -10) {
					if (mRank.Rank > 0) {
						mRank.Rank -= 1;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, getString(R.string.log_entry_rank_loss));

					}
					if (mRank.EmpireType == 0 && mCharacterModel.ClanCriminal == 0) {
						mStarTraderDbAdapter.updateCharacter_Criminal_Clan(mCharacterModel.Id, 1);
						mCharacterModel.ClanCriminal = 1;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, getString(R.string.log_entry_house_crim));
						Toaster.ShowRepToast(this,getString(R.string.wanted_toast),R.drawable.wanted);
					} else if (mRank.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 0) {
						mStarTraderDbAdapter.updateCharacter_Criminal_Syndicate(mCharacterModel.Id, 1);
						mCharacterModel.SyndicateCriminal = 1;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, getString(R.string.log_entry_syn_crim));
						Toaster.ShowRepToast(this,getString(R.string.wanted_toast),R.drawable.wanted);

					}
				}				
				mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
			}
			c.close();
		}
	}	

}
