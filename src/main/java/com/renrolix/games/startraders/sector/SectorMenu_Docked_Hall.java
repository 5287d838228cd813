/*
 * Runs the docked hall screen, where the captain recruits crew, buys spice or entertainment for
 * morale, and opens contract, rumor and doctor screens. onCreate reads the dock, ship, character,
 * sector, rank and optional rumor models from the intent extras, builds the hall, moves any crew
 * above the ship's maximum into the dock's recruit pool, then calls populateData and bindButtons.
 * Button handlers change those models in memory, write each change through mStarTraderDbAdapter,
 * and call populateData to redraw the text and button states. Child screens are started for a
 * result, and onActivityResult takes back any models they return. Back or cancel returns the dock,
 * ship and character models to the caller with RESULT_OK.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class SectorMenu_Docked_Hall extends StarTraderActivity {

	/**
	 * Dock being visited. Its Recruits, Entertainers, SpiceRoundsRemaining, HallRumors and
	 * HallContracts counts are spent by the handlers below and drive which buttons populateData
	 * enables.
	 */
	private SectorDockModel mSectorDockModel;
	/**
	 * Null when the launching intent has no "rumors" extra. onCreate then builds the hall with
	 * type 0, and populateData skips the rumor paragraph.
	 */
	private RumorDockModel mRumorDockModel;
	
	private ShipModel mShipModel;
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private RankModel mRankModel;
	
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to decide
	 * which returned models to take back.
	 */
	protected static final int ACTIVITY_CONTRACT_OFFER = 0;
	protected static final int ACTIVITY_RUMOR_OFFER = 1;
	protected static final int ACTIVITY_DOCTOR = 2;
	
	/*
	 * Bar Menu
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sector_menu_docked_hall);
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
		Bundle extras = getIntent().getExtras();
		// Precondition: the intent must carry extras holding the dock, ship, character, sector and
		// rank models. Only "rumors" may be absent.
		mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mRankModel = (RankModel) extras.getSerializable("ranks");
		mRumorDockModel = (RumorDockModel) extras.getSerializable("rumors");
		if (mRumorDockModel == null) {
			// The third argument is the character type id only when isElite() is true, and -1
			// otherwise.
			mSectorDockModel.CreateHall(0, mRankModel.Rep, (isElite() ? mCharacterModel.CharacterTypeId : -1));
		} else {
			mSectorDockModel.CreateHall(mRumorDockModel.Type, mRankModel.Rep, (isElite() ? mCharacterModel.CharacterTypeId : -1));
		}
		// Opens the database adapter before it is used to save the crew cap just below.
		connectDatabase();
		// Surplus crew go back to the dock as recruits. Example: Crew 120 with Crew_Maximum 100
		// adds 20 to Recruits, sets Crew to 100 and saves it. This runs before populateData, so
		// the text and the recruit button show the capped crew.
		if (mShipModel.Crew > mShipModel.Crew_Maximum) {
			mSectorDockModel.Recruits += mShipModel.Crew - mShipModel.Crew_Maximum;
			mShipModel.Crew = mShipModel.Crew_Maximum;
			mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);
		}
		populateData();
		bindButtons();
	}
	
	/**
	 * Redraws the whole screen from the current models. It is called from onCreate, after every
	 * purchase or recruit, and after child screens return. It has side effects: it clamps
	 * ShipMorale in the model, and for a type 10 rumor it calls GenerateDescriptionAndUpdateCoords
	 * on each call.
	 */
	private void populateData() {
		// Board Header
		((TextView) findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));

		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		((ImageView) findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
		
		// Buttons
		if (mShipModel.Crew < (mShipModel.Crew_Maximum / 3)) {
			//bold
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setBackgroundResource(R.drawable.st_button_highlighted);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setBackgroundResource(R.drawable.st_button_electric);
		}
		
		// The description is built one paragraph at a time, each starting with a blank line, and
		// set on the text view once at the end.
		StringBuffer desc = new StringBuffer(String.format("The %s looks like it could be a dangerous place -- full of the dock's criminals and bounty hunters.", mSectorDockModel.HallName));
		// ShipMorale is forced into 0..10 before it indexes CrewMoraleNames. The clamp changes the
		// model itself but is not written to the database here.
		if (mShipModel.ShipMorale < 0) {
			mShipModel.ShipMorale = 0;
		}
		if (mShipModel.ShipMorale > 10) {
			mShipModel.ShipMorale = 10;
		}
		desc.append(String.format("\n\nThe Ship currently has %d Crew enlisted and a morale of %d (%s).", mShipModel.Crew, mShipModel.ShipMorale, MessageModel.CrewMoraleNames[(int) mShipModel.ShipMorale]));
		
		if (mSectorDockModel.Recruits > 0) {
			desc.append(String.format("\n\nAmong the crowd you see %d men who would serve a Captain such as yourself.", mSectorDockModel.Recruits));
		}
		
		// Shows the no-spice, no-entertainers line only when both counts are zero.
		if (mSectorDockModel.Entertainers == 0 & mSectorDockModel.SpiceRoundsRemaining == 0) {
			desc.append("\n\nYou hear the crew complaining that there is nothing but dust and vudka here -- not a pile of spice or a pretty girl anywhere ...");
		}

		if (mSectorDockModel.SpiceRoundsRemaining > 0) {
			desc.append(String.format("\n\nBeyond the workers and vudka here, there is a Spice Runner with %d rounds -- costing only %s for the entire crew.  Purchasing the Crew an Evening of Spice-induced bliss will raise Morale. Your current bankroll is %s.", mSectorDockModel.SpiceRoundsRemaining, Common.CalculateSpaceCurrency(spiceCost()), Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
		}
		
		// With no spice on offer, the bankroll goes in the entertainers paragraph. When spice is
		// offered, the spice paragraph already showed it, so the second form leaves it out.
		if (mSectorDockModel.SpiceRoundsRemaining == 0 && mSectorDockModel.Entertainers > 0) {
			desc.append(String.format("\n\nThe Owner points to a group of %d entertainers, and says they'd take %s to keep the crew happy for the evening.  The entertainment is another way to raise morale, however, sometimes a Crew member or two may desert. Your current bankroll is %s.", mSectorDockModel.Entertainers, Common.CalculateSpaceCurrency(slutsCost()), Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
		} else if (mSectorDockModel.Entertainers > 0) {
			desc.append(String.format("\n\nThe Owner points to a group of %d entertainers, and says they'd take %s to keep the crew happy for the evening.  The entertainment is another way to raise morale, however, sometimes a Crew member or two may desert.", mSectorDockModel.Entertainers, Common.CalculateSpaceCurrency(slutsCost())));
		}

		if (mSectorDockModel.HallRumors > 0) {
			desc.append("\n\nStar Traders here may know about Trade Shortages, Wars or Alien incursions across the Quadrant.  It is said that a Spacer that does not listen, does not live.");
		}
		
		// This method runs again after handlers and results, so the adapter is connected again
		// before the rumor text is generated.
		if (mRumorDockModel != null && mRumorDockModel.Type == 10) {
			connectDatabase();
			desc.append("\n\nIt is clear to the Captain and Crew that there has been a " + mRumorDockModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter));
		}
		((TextView) findViewById(R.id.sector_menu_docked_hall_desc)).setText(desc.toString());

		if (mSectorDockModel.HallRumors > 0) {
			((Button) findViewById(R.id.sector_menu_docked_hall_rumors)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_rumors)).setEnabled(false);
		}
		// Each button is enabled from the same counts the text uses, so a count spent to zero
		// disables its button on the next redraw.
		if (mSectorDockModel.HallContracts > 0) {
			((Button) findViewById(R.id.sector_menu_docked_hall_contracts)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_contracts)).setEnabled(false);
		}
		// Recruiting needs both waiting recruits and room on the ship.
		if (mSectorDockModel.Recruits > 0 && mShipModel.Crew < mShipModel.Crew_Maximum) {
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setEnabled(false);
		}
		// Credits must be strictly greater than the cost, so a bankroll exactly equal to the price
		// leaves the button disabled.
		if (mSectorDockModel.Entertainers > 0 && mCharacterModel.Credits > slutsCost()) {
			((Button) findViewById(R.id.sector_menu_docked_hall_entertainment)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_entertainment)).setEnabled(false);
		}
		if (mSectorDockModel.SpiceRoundsRemaining > 0 && mCharacterModel.Credits > spiceCost()) {
			((Button) findViewById(R.id.sector_menu_docked_hall_spice)).setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_spice)).setEnabled(false);
		}
		// populateData only ever disables or hides the doctor button. Enabling it and attaching
		// its listener depend on bindButtons.
		if (!mSectorDockModel.DoctorIsIn) {
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor)).setEnabled(false);
		}
		if ( mSectorDockModel.EconRating <= 3 ) {
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor)).setVisibility(Button.GONE);
		}

	}
	
	/**
	 * Five credits per crew member, truncated: 100 crew gives 100/50 × 250 = 500. Zero crew costs
	 * nothing.
	 */
	private int spiceCost() {
		return (int) ((float) mShipModel.Crew/50f * 250);
	}
	
	/**
	 * 2.8 credits per crew member, truncated: 12 crew gives 12/5 × 14 = 33.6, which becomes 33.
	 */
	private int slutsCost() {
		return (int) ((float) mShipModel.Crew/5f * 14); 
	}
	
	/**
	 * Attaches every button listener. It runs in onCreate and again after the doctor returns, so
	 * the doctor button follows the updated health and sector.
	 */
	private void bindButtons() {
		
		// In a sector with EmpireId 0 the doctor button is hidden. Otherwise the doctor screen can
		// be opened only while Health is below 10, and the button is disabled at 10 or above.
		if (mSectorModel.EmpireId != 0) {
			if (mCharacterModel.Health < 10) {
				((Button) findViewById(R.id.sector_menu_docked_hall_doctor)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent myIntent = new Intent(SectorMenu_Docked_Hall.this, SectorMenu_Docked_Hall_Doctor.class);
						myIntent.putExtra("dock_model_extra", mSectorDockModel);
						myIntent.putExtra("sector_model_extra", mSectorModel);
						myIntent.putExtra("ship_model_extra", mShipModel);
						myIntent.putExtra("character_model_extra", mCharacterModel);
						myIntent.putExtra("ranks", mRankModel);
						
				    	KeepMusicOn = true;
						startActivityForResult(myIntent, ACTIVITY_DOCTOR);
					}
				});
			} else {
				((Button) findViewById(R.id.sector_menu_docked_hall_doctor)).setEnabled(false);
			}
		} else {
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor)).setVisibility(Button.GONE);
		}

		

		((Button) findViewById(R.id.sector_menu_docked_hall_contracts)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// The contract is spent before the offer screen opens, so the decremented dock
				// model is what gets passed on.
				mSectorDockModel.HallContracts--;
				Intent myIntent = new Intent(SectorMenu_Docked_Hall.this, Contract_Offer.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_CONTRACT_OFFER);
			}
		});
		((Button) findViewById(R.id.sector_menu_docked_hall_rumors)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// As with contracts, one hall rumor is spent before Rumor_Offer starts. The dock
				// and character models it returns replace these ones in onActivityResult.
				mSectorDockModel.HallRumors--;
				Intent myIntent = new Intent(SectorMenu_Docked_Hall.this, Rumor_Offer.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				myIntent.putExtra("purple_rain", 0);
				
		    	KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_RUMOR_OFFER);
			}
		});
		((Button) findViewById(R.id.sector_menu_docked_hall_recruit)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Fills the ship up to its maximum from the recruit pool. Example with
				// Crew_Maximum 100 and Crew 90: 15 recruits give Crew 100 with 5 left over, while
				// 6 recruits give Crew 96 with 0 left.
				if (mSectorDockModel.Recruits > 0) {
					connectDatabase();
					int crewNeeded = mShipModel.Crew_Maximum - mShipModel.Crew;
					if (crewNeeded > 0 && mSectorDockModel.Recruits > crewNeeded) {
						mShipModel.Crew = mShipModel.Crew_Maximum;
						mSectorDockModel.Recruits -= crewNeeded;
						Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, MessageFormat.format("{0} new crew Join your Ship.", crewNeeded), R.drawable.cards);
						mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);
					} else if (crewNeeded > 0 && mSectorDockModel.Recruits <= crewNeeded) {
						Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, MessageFormat.format("{0} new men and women join your ship.  Can you trust them?", mSectorDockModel.Recruits), R.drawable.cards);
						mShipModel.Crew += mSectorDockModel.Recruits;
						mSectorDockModel.Recruits = 0;
						mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);
					}
					// A turn passes whenever recruits were present, even if the ship was already
					// full and nobody joined.
					mCharacterModel.Turn += 1;
					mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
					populateData();
					
				}
			}
		});
		
		((Button) findViewById(R.id.sector_menu_docked_hall_entertainment)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// One entertainer is used up and the cost is fixed from the crew size before any
				// desertions below.
				mSectorDockModel.Entertainers -= 1;
				int mSlutsCost = slutsCost();
				connectDatabase();
				// Random.nextInt needs a positive bound, so Intimidate + Negotiate + 2 ×
				// GameDifficult must be above zero. Beating the level roll raises morale by one,
				// up to 7. Either way the credits are charged.
				if (Common.TheDice.nextInt(mCharacterModel.Intimidate + mCharacterModel.Negotiate + 2 * (mCharacterModel.GameDifficult)) > Common.TheDice.nextInt(mCharacterModel.CharacterGameLevel() * 5 + 1)) {
					mCharacterModel.Credits -= mSlutsCost;
					if (mShipModel.ShipMorale < 7) {
						mShipModel.ShipMorale += 1;
						mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
						Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, "The crew is well entertained and enjoys your hospitality.", R.drawable.cards);
					} else {
						// The mate officer speaks only when the character has one and the
						// "mate_officer_morale" preference is false or unset. Otherwise a plain
						// message appears.
						if ( mCharacterModel.hasMateOfficer && !mPrefs.getBoolean("mate_officer_morale", false) ) {
							Toaster.ShowOfficerToast(SectorMenu_Docked_Hall.this, "The Crew has had a nice vacation but they’ve been entertained enough to return to the Ship.", CharacterModel.OFFICER_IMAGES[1]);
						} else {
							Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, "The crew has another good evening in port.", R.drawable.cards);	
						}
					}
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
				} else {
					mCharacterModel.Credits -= mSlutsCost;
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
				}
				// Desertion check: the Tactics and Intimidate roll must come in below the level
				// roll for crew to be lost.
				if (Common.TheDice.nextInt(mCharacterModel.Tactics + mCharacterModel.Intimidate + 2 * mCharacterModel.GameDifficult) < Common.TheDice.nextInt(mCharacterModel.CharacterGameLevel() * 5 + 1)) {
					float roll;
					if (mShipModel.ShipMorale > 0) {
						// Integer division happens before the value becomes a float. With morale
						// 4, nextInt(7) gives 0 to 6, so roll is 0 or 1. With morale 10 it can
						// reach 2.
						roll = Common.TheDice.nextInt(3 + mShipModel.ShipMorale) / 5; 
					} else {
						roll = Common.TheDice.nextInt(3) / 5; 
					}
					// Broke Players Won't Have as Many Desertions
					if (mCharacterModel.Credits < 500) {
						// Example: roll 1 becomes 0.5 when credits are under 500. With 20 crew,
						// the loss is round(4 × 0.5) = 2 instead of 4.
						roll = roll / 2;
					}
					int crewLoss = (int) Math.round((((float) mShipModel.Crew / 5f) * roll));
					mShipModel.Crew -= crewLoss;
					if (crewLoss > 0) {
						Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, MessageFormat.format("{0} Crew depart the ship for life in port.", crewLoss), R.drawable.cards);
						mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum);
					}
				}
				// Entertainment always costs one turn and sometimes two. With GameDifficult 2,
				// nextInt(10) exceeds 4 for 5 of its 10 values. The bound must stay positive, so
				// GameDifficult must be below 12.
				if ( Common.TheDice.nextInt( (12 - mCharacterModel.GameDifficult) )  > 4){
					mCharacterModel.Turn += 1;	
				}
				mCharacterModel.Turn += 1;	
				mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
				// The cost is recomputed here with the possibly reduced crew. The following
				// populateData applies its own stricter check as well.
				if (mSectorDockModel.Entertainers == 0 || mCharacterModel.Credits < slutsCost()) {
					((Button) findViewById(R.id.sector_menu_docked_hall_entertainment)).setEnabled(false);
				}
				populateData();
			}
		});
		((Button) findViewById(R.id.sector_menu_docked_hall_spice)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				mSectorDockModel.SpiceRoundsRemaining -= 1;
				connectDatabase();
				// The cost is fixed before the roll, so it matches the crew size shown when the
				// player chose to buy.
				int mSpicesCost = spiceCost();
				// As with entertainment, morale rises only when the stat roll beats the level roll.
				// Credits are spent in both branches.
				if (Common.TheDice.nextInt(mCharacterModel.Tactics + mCharacterModel.Intimidate + 2 * (mCharacterModel.GameDifficult)) > Common.TheDice.nextInt(mCharacterModel.CharacterGameLevel() * 5 + 1)) {
					if (mShipModel.ShipMorale < 7) {
						mShipModel.ShipMorale += 1;
						mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
						Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, "The crew is refreshed and enjoying your generosity.", R.drawable.cards);
					} else {
						if ( mCharacterModel.hasMateOfficer && !mPrefs.getBoolean("mate_officer_morale", false) ) {
							Toaster.ShowOfficerToast(SectorMenu_Docked_Hall.this, "The Crew is ready to return to the Ship.  They've had enough time at the Spice plate to satisfy their appetites.  I suggest we return to profitable work.", CharacterModel.OFFICER_IMAGES[1]);	
						} else {
							Toaster.ShowRationsToast(SectorMenu_Docked_Hall.this, "The crew enjoys your hospitality.", R.drawable.cards);	
						}
					}
					mCharacterModel.Credits -= mSpicesCost;
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
					// Spice advances the turn only here, on a successful roll. With GameDifficult
					// 3, nextInt(12) exceeds 4 for 7 of its 12 values. A failed roll costs credits
					// but no turn.
					if ( Common.TheDice.nextInt( ( 15 - mCharacterModel.GameDifficult) )  > 4){
						mCharacterModel.Turn += 1;	
						mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
					}
				} else {
					mCharacterModel.Credits -= mSpicesCost;
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
				}
				if (mSectorDockModel.SpiceRoundsRemaining == 0 || mCharacterModel.Credits < spiceCost()) {
					((Button) findViewById(R.id.sector_menu_docked_hall_spice)).setEnabled(false);
				}
				populateData();
			}
		});
		
		((Button) findViewById(R.id.sector_menu_cancel)).setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Cancel returns the same models as the back key does.
				saveAndFinish();
		    	KeepMusicOn = true;
			}
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, and the models held here stay as they are.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				// Contract_Offer returns nothing that is read back. The screen is just redrawn
				// with the contract already spent.
				case ACTIVITY_CONTRACT_OFFER :
						populateData();
					break;
				case ACTIVITY_RUMOR_OFFER :
						// The returned dock and character replace the ones held here. Ship, sector
						// and rank are kept.
						mSectorDockModel = (SectorDockModel) data.getExtras().getSerializable("dock_model_extra");
						mCharacterModel = (CharacterModel) data.getExtras().getSerializable("character_model_extra");
						populateData();
					break;
				case ACTIVITY_DOCTOR :
						// The doctor may change dock, sector and character. bindButtons runs again
						// so the doctor button follows the new health.
						mSectorDockModel = (SectorDockModel) data.getExtras().getSerializable("dock_model_extra");
						mSectorModel = (SectorModel) data.getExtras().getSerializable("sector_model_extra");
						mCharacterModel = (CharacterModel) data.getExtras().getSerializable("character_model_extra");
						populateData();
						bindButtons();
					break;
			}
		}
	}
	
	/**
	 * Only the dock, ship and character models go back to the caller. Sector, rank and rumor
	 * changes are not returned. setResult must come before finish for the caller to receive them.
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retValue = true;
    	// Only the first back press, with repeat count 0, saves and closes. Repeated back events
    	// and all other keys go to the superclass.
    	if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
    		saveAndFinish();
        	KeepMusicOn = true;
    	} else {
    		retValue = super.onKeyDown(keyCode, event);
    	}	
    	
    	// Returns true when the back press was handled here.
    	return retValue;
    }

}
