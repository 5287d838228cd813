/*
 * Shows a docked prince's court for one captain and lets the captain buy a promotion, trade
 * permit, edict or pardon, or open the rumor, contract, records and officer screens. onCreate
 * unpacks the dock, ship, character, sector and optional rumor models from the launching intent.
 * populateData then loads the captain's rank with the sector's empire from the database, prices
 * each offer, writes the court text and enables or hides the buttons. Each purchase dialog prices
 * its offer again, checks credits, writes rank, credits, log and sometimes turn through the
 * database adapter, and calls populateData to redraw. Sub-screens return through onActivityResult,
 * which refreshes the shared models and redraws, and saveAndFinish hands the dock, ship and
 * character models back to the caller.
 */
package com.renrolix.games.startraders.sector;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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

/**
 * Activity whose fields hold the models passed between screens. The character and dock models are
 * changed in place here and are the ones saveAndFinish returns.
 */
public class SectorMenu_Docked_Prince extends StarTraderActivity {

	/**
	 * Captain being served. Purchase handlers change its Credits and Turn in memory and also write
	 * them to the database. A rumor or officer screen that returns OK replaces it with its own
	 * copy.
	 */
	private CharacterModel mCharacterModel;
	private ShipModel mShipModel;
	/**
	 * Dock model. Its rumor and contract counters drop on each visit to those screens, and
	 * OfficerRecruited is set after an officer screen returns OK.
	 */
	private SectorDockModel mSectorDockModel;
	private SectorModel mSectorModel;
	/**
	 * Rumor from the launching intent, null when none was passed. Its Type changes the pardon and
	 * promotion prices and decides which officer can be offered.
	 */
	private RumorDockModel mRumorDockModel;
	/**
	 * Rank for this sector's empire, rebuilt on every populateData call. When a stored row exists
	 * it is read from the database, so changes made in memory survive a redraw only after
	 * updateCharacterRank has stored them.
	 */
	private RankModel mRankModel;

	/**
	 * Request codes that onActivityResult switches on to decide which models to read back.
	 */
	private static final int ACTIVITY_CONTRACT_OFFER = 0;
	protected static final int ACTIVITY_RUMOR_OFFER = 1;
	protected static final int ACTIVITY_RECORDS = 2;
	protected static final int ACTIVITY_OFFICERS = 3;
	/**
	 * Home sector id for each empire, indexed by empire id. It is read by the officer check in
	 * populateData and again by the officer button handler.
	 */
	private int[] homeSectors;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sector_menu_docked_prince);
		this.decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		// The extras keys must match what the launching screen put in. "rumors" may be absent,
		// which leaves mRumorDockModel null, and each later use checks for that.
		Bundle extras = getIntent().getExtras();
		mSectorDockModel = (SectorDockModel) extras
				.getSerializable("dock_model_extra");
		mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
		mCharacterModel = (CharacterModel) extras
				.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras
				.getSerializable("sector_model_extra");
		mRumorDockModel = (RumorDockModel) extras.getSerializable("rumors");

		// CreatePrince runs on the dock before the first draw reads the dock's fields.
		mSectorDockModel.CreatePrince();
		// Loaded before populateData, because the officer check there indexes this array.
		homeSectors = this.getResources().getIntArray(R.array.faction_homeworlds);
		
		// populateData runs before bindButtons, so each button's enabled state is set before its
		// listener is attached.
		populateData();

		bindButtons();
	}

	/**
	 * Rebuilds the whole screen from the current model state. It is called on create, after every
	 * dialog choice and after sub-screen results, so it must stay repeatable. It enables the
	 * officers button but never disables it; only that button's own click turns it off.
	 */
	private void populateData() {
		// The caption is the dock's display name above the date derived from the captain's turn
		// count.
		CharSequence caption = new StringBuilder(String.valueOf(mSectorDockModel.DisplayName))
				.append("\n").append(
						Common.CalculateCurrentDisplayDate(mCharacterModel.Turn)).toString();
		TextView statusSectorDisplayName = (TextView) findViewById(R.id.sector_menu_docked_display_name);
		statusSectorDisplayName.setText(caption);

		Bitmap sectorFlagBitmap = this.mImageManager.getBitmap(
				this,
				Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,
						this.getResources()));
		ImageView statusSectorFlag = (ImageView) findViewById(R.id.status_display_sector_flag);
		statusSectorFlag.setImageBitmap(sectorFlagBitmap);

		int appropriateIcon = Common.IconHelper.GetPlanetIcon(
				mSectorModel.SectorTypeId, this.getResources());

		Bitmap sectorPlanetBitmap = this.mImageManager.getBitmap(this, appropriateIcon);
		ImageView statusSectorPlanet = (ImageView) findViewById(R.id.status_display_sector_planet);
		statusSectorPlanet.setImageBitmap(sectorPlanetBitmap);
		
		((Button) findViewById(R.id.sector_menu_docked_prince_records))
		.setEnabled(true);
		
		// Each call reconnects before querying. The rank cursor is empty when the captain has no
		// stored rank with this empire, and a fresh RankModel is then built from the two ids.
		this.connectDatabase();
		Cursor c = this.mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,
				mSectorModel.EmpireId);
		if (!c.isAfterLast()) {
			this.mRankModel = new RankModel(c);
		} else {
			this.mRankModel = new RankModel(mCharacterModel.Id, mSectorModel.EmpireId);
		}
		c.close();

		// The empire name falls back to a fixed label when no empire row matches the sector's
		// EmpireId.
		Cursor e = this.mStarTraderDbAdapter
				.fetchEmpire(mSectorModel.EmpireId);
		if (!e.isAfterLast()) {
			this.mRankModel.EmpireName = e.getString(e.getColumnIndexOrThrow("empire_display_name"));
		} else {
			this.mRankModel.EmpireName = "Independent Star Traders";
		}
		e.close();
		
		// The opening line names the prince, the empire and the reputation title. The paragraphs
		// appended below depend on Edict, Permit, Rank and the price checks.
		StringBuilder desc = new StringBuilder(
				String.format("The prince, %s, greets in the name of %s.  You are announced to the court as a %s.", mSectorDockModel.PrinceName, mRankModel.EmpireName, MessageModel.FormatRepTitle(this.mRankModel.Rep)));

		// The pardon price grows with the square of reputation. For example, Rep -4 gives 16 * 120
		// = 1920.
		int pardonCost = Math.abs(mRankModel.Rep * mRankModel.Rep * 120);
		int permitCost = 1001;
		// The promotion price is linear in the next rank at 2331 per level, and is doubled once
		// the current rank passes 12. Rank 2 costs 3 * 2331 = 6993; rank 13 costs 14 * 2331 * 2 =
		// 65268.
		int promoteCost = (mRankModel.Rank + 1) * 2331;
		int costOfEdict = 1441;
		
		if (mRankModel.Rank > 12) {
			promoteCost = promoteCost * 2;
		}

		// The character-type and rumor modifiers follow. The purchase dialogs compute these prices
		// again, so any change here must be mirrored in them.
		if (mCharacterModel.CharacterTypeId == 1) {
			permitCost = 25;
		}
		
		// The two pardon halvings stack. A price of 1920 becomes 960 for type 7, then 480 if the
		// rumor Type is also 14.
		if (mCharacterModel.CharacterTypeId == 7) {
			pardonCost = (int)(pardonCost * 0.5);
		}

		if (mRumorDockModel != null){
			if(mRumorDockModel.Type == 14){
				pardonCost = (int)(pardonCost * 0.5);
			}
		}

		// The promotion modifiers exclude each other. Type 5 pays 80 percent; type 9 pays 30
		// percent in its own empire and 176 percent elsewhere; only other types get the rumor-14
		// half. At rank 13, type 5 pays 52214, because the int cast truncates 52214.4.
		if (mCharacterModel.CharacterTypeId == 5){
			promoteCost = (int)(promoteCost * 0.8);
		} else if (mCharacterModel.CharacterTypeId == 9){
			if(mSectorModel.EmpireId == mCharacterModel.EmpireID){
				promoteCost = (int)(promoteCost * 0.3);
			} else {
				promoteCost = (int)(promoteCost * 1.76);
			}
		} else if (mRumorDockModel != null){
			if(mRumorDockModel.Type == 14){
				promoteCost = (int)(promoteCost * 0.5);
			}
		}
		
		// The edict price is 1441 by default, 250 for type 4, and for type 9 either 5 in its own
		// empire or 2882 elsewhere.
		if (mCharacterModel.CharacterTypeId == 4){
			costOfEdict = 250;
		} else if (mCharacterModel.CharacterTypeId == 9){
			if(mSectorModel.EmpireId == mCharacterModel.EmpireID){
				costOfEdict = 5;
			} else {
				costOfEdict = 2882;
			}
		}

		// creditsShow makes the bankroll sentence appear once, on the first paid offer in the
		// text. Later offers use the shorter wording.
		boolean creditsShow= false;
		if (mRankModel.Edict == 1) {
			desc.append("\n\nThe members of the Court acknowledge the Captain's status as a Licensed Justice of Shalun Law, a Bounty Hunter.  Here in the Palace you are known, and proudly display the blood red badge of an Ardok Death Warrant.  None dare approach you without permission.");
		}
		if (mRankModel.Permit == 1) {
			desc.append("\n\nMany members of the court note that the Captain is carrying a Trade Permit for any Exchange owned and operated by this Palace.  The respect shown to a licensed Rogue Trader is obvious, immediate and seen just as much in the Palace as in the Exchange.  Star Traders keep the Palace supplied with essential Artifacts, Weapons and Electronics.");
		}
		// The military paragraph appears only from rank 1 up, with the title chosen by rank and
		// empire type.
		if (mRankModel.Rank > 0) {
			desc.append(MessageFormat.format("\n\nIn the military of {0} you are a {1}, a Level {2} officer.",
					mRankModel.EmpireName,
					MessageModel.FormatRankTitle(this.mRankModel.Rank, this.mRankModel.EmpireType),  mRankModel.Rank));
		}
		// A pardon is offered only to a captain with negative reputation who holds strictly more
		// credits than its price.
		if(mRankModel.Rep < 0 && pardonCost < mCharacterModel.Credits){
			((Button) findViewById(R.id.sector_menu_docked_prince_pardon))
					.setEnabled(true);
					desc.append(String.format("\n\nA courtesan informs you that the prince, %s, is willing to extend an offer.  If you are willing to pay %s of restitution for your crimes, he will erase your criminal records from the Central Database. Your bankroll is %s.", mSectorDockModel.PrinceName, Common.CalculateSpaceCurrency(pardonCost), Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
					creditsShow= true;
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_pardon))
					.setEnabled(false);
		}
		// A permit needs reputation above 3, no permit yet, and credits strictly above the price.
		if (mRankModel.Rep > 3 && mRankModel.Permit == 0 && mCharacterModel.Credits > permitCost){
			((Button) findViewById(R.id.sector_menu_docked_prince_permit))
					.setEnabled(true);
			if(creditsShow){
				desc.append(String.format("\n\nA well dressed madam from the Council of Commerce extends her warm wishes saying that %s has secured a number of Shalun Trade Permits for reputable Star Traders, such as yourself.  If you are willing to engage in an increased level of economic activity with %s, he will commit you to the records in the Central Database, for a mere %s credits.", mSectorDockModel.PrinceName, mSectorDockModel.ExchangeName, Common.CalculateSpaceCurrency(permitCost)));
			} else {
				desc.append(String.format("\n\nA well dressed madam from the Council of Commerce extends her warm wishes saying that %s has secured a number of Shalun Trade Permits for reputable Star Traders, such as yourself.  If you are willing to engage in an increased level of economic activity with %s, he will commit you to the records in the Central Database, for a mere %s credits. Your bankroll is %s.", mSectorDockModel.PrinceName, mSectorDockModel.ExchangeName, Common.CalculateSpaceCurrency(permitCost), Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
				creditsShow= true;
			}
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_permit))
					.setEnabled(false);
		}
		// An edict needs reputation above 5, no edict yet, and credits strictly above the price.
		if (mRankModel.Rep > 5 && mRankModel.Edict == 0 && mCharacterModel.Credits > costOfEdict ){
			((Button) findViewById(R.id.sector_menu_docked_prince_edict))
					.setEnabled(true);
			if(creditsShow){
				desc.append(String.format("\n\nAn armed officer of the palace discreetly delivers the message that, %s, is authorized to extend a number of Shalun Edicts to selected reputable Star Traders.  If you are willing take up duties as a Duellist and Hunter, he will commit you to the Central Database, for a mere %s credits.", mSectorDockModel.PrinceName, Common.CalculateSpaceCurrency(costOfEdict)));
			} else {
				desc.append(String.format("\n\nAn armed officer of the palace discreetly delivers the message that, %s, is authorized to extend a number of Shalun Edicts to selected reputable Star Traders.  If you are willing take up duties as a Duellist and Hunter, he will commit you to the Central Database, for a mere %s credits. Your bankroll is %s.", mSectorDockModel.PrinceName, Common.CalculateSpaceCurrency(costOfEdict), Common.CalculateSpaceCurrency(mCharacterModel.Credits)));
				creditsShow= true;
			}
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_edict))
					.setEnabled(false);
		}
		// Rumors need at least one left at this prince and reputation above -30. A captain at
		// exactly -30 is refused.
		if (mSectorDockModel.PrinceRumors > 0 && mRankModel.Rep > -30) {
			((Button) findViewById(R.id.sector_menu_docked_prince_rumors))
					.setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_rumors))
					.setEnabled(false);
		}
		// Contracts need only one left. The counter is lowered in the contract click handler.
		if (mSectorDockModel.PrinceContracts > 0) {
			((Button) findViewById(R.id.sector_menu_docked_prince_contracts))
					.setEnabled(true);
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_contracts))
					.setEnabled(false);
		}
		// Integer division sets the bar for promotion. Rep 27 at Rank 2 gives 27 / 9 = 3, which is
		// greater than 2, so a promotion is due; Rep 26 gives 2 and is not. A negative reputation
		// gives 0 or less and never qualifies. Rank 21 is the cap. When a promotion is due but the
		// captain cannot pay, the next branch still shows the price.
		if (mRankModel.Rep / 9 > mRankModel.Rank && mRankModel.Rank < 21 && mCharacterModel.Credits > promoteCost) {
			((Button) findViewById(R.id.sector_menu_docked_prince_promote))
					.setEnabled(true);
			if(creditsShow){
				desc.append(MessageFormat.format(
						"\n\nYour Reputation precedes you -- the court is excited about the opportunity to celebrate your new promotion, if you are willing to pay for the ceremony and necessary fees and associated costs.  The cost of the promotion ceremony and new uniform is {0}.",
						 Common
						.CalculateSpaceCurrency(promoteCost)));
			} else {
				desc.append(MessageFormat.format(
						"\n\nYour Reputation precedes you -- the court is excited about the opportunity to celebrate your new promotion, if you are willing to pay for the ceremony and necessary fees and associated costs.  The cost of the promotion ceremony and new uniform is {0}. Your bankroll is {1}.",
						 Common
						.CalculateSpaceCurrency(promoteCost),
						Common
								.CalculateSpaceCurrency(mCharacterModel.Credits)));
			}
		} else if (mRankModel.Rep / 9 > mRankModel.Rank && mRankModel.Rank < 21) {
			desc.append(MessageFormat.format(
					"\n\nYour Reputation precedes you -- the court is excited about the opportunity to celebrate your new promotion, if you are willing to pay for the ceremony and necessary fees and associated costs.  The cost of the promotion ceremony and new uniform is {0}.",
					 Common
					.CalculateSpaceCurrency(promoteCost)));
		} else {
			((Button) findViewById(R.id.sector_menu_docked_prince_promote))
					.setEnabled(false);
		}
		((TextView) findViewById(R.id.sector_menu_docked_prince_desc))
				.setText(desc.toString());
		
		// Sectors with EmpireId 0 hide all four purchase buttons. This happens after the
		// description has already been built from the price checks.
		if (mSectorModel.EmpireId == 0){
			((Button) findViewById(R.id.sector_menu_docked_prince_permit))
			.setVisibility(View.GONE);
			((Button) findViewById(R.id.sector_menu_docked_prince_edict))
			.setVisibility(View.GONE);
			((Button) findViewById(R.id.sector_menu_docked_prince_pardon))
			.setVisibility(View.GONE);
			((Button) findViewById(R.id.sector_menu_docked_prince_promote))
			.setVisibility(View.GONE);
		}
		// Officer offers stop once OfficerRecruited is set. With a rumor, each listed rumor Type
		// pairs with one officer flag that must be false. Without a rumor, a missing mate officer
		// qualifies only in the home sector of the captain's own empire, and never where EmpireId
		// is 0. The officer click handler repeats these pairs to choose the office, so the two
		// must change together.
		if(!this.mSectorDockModel.OfficerRecruited){
			boolean offPossible = false;
			if (this.mRumorDockModel != null) {
				if (this.mRumorDockModel.Type == 8
						&& this.mCharacterModel.hasPoliOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 10
						&& this.mCharacterModel.hasMilOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 11
						&& this.mCharacterModel.hasMateOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 12
						&& this.mCharacterModel.hasMechOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 13
						&& this.mCharacterModel.hasMilOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 15
						&& this.mCharacterModel.hasPoliOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 16
						&& this.mCharacterModel.hasMechOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 7
						&& this.mCharacterModel.hasSpyOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 14
						&& this.mCharacterModel.hasPilotOfficer == false) {
					offPossible = true;
				} else if (this.mRumorDockModel.Type == 2
						&& this.mCharacterModel.hasTradeOfficer == false) {
					offPossible = true;
				}
			} else if (this.mCharacterModel.hasMateOfficer == false
					&& this.mSectorModel.EmpireId != 0 
					&& this.mCharacterModel.EmpireID == this.mSectorModel.EmpireId
					&& this.homeSectors[this.mSectorModel.EmpireId] == this.mSectorModel.Id) {
				offPossible = true;
			}

			// The button is enabled only when an offer is possible and the captain's
			// hasOfficerSpace flag is set.
			if (offPossible && this.mCharacterModel.hasOfficerSpace) {
				((Button) findViewById(R.id.sector_menu_docked_prince_officers))
						.setEnabled(true);
			}
		}
		
	}

	/**
	 * Attaches each listener once. Each handler disables its own button on click, so a second tap
	 * cannot act again before populateData or a sub-screen result redraws.
	 */
	private void bindButtons() {
		
		((Button) findViewById(R.id.sector_menu_docked_prince_promote))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_promote))
								.setEnabled(false);

						// Confirmation dialog. Both of its buttons end in populateData, which
						// decides the promote button's state again.
						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());
						ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_promotion)
								.setMessage(
										R.string.purchase_the_new_rank_this_cannot_be_undone);
						ald.setPositiveButton(R.string.promote_rank,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {

										// Computes the price again with the same rules as
										// populateData, from the rank held now.
										int rankCost = (mRankModel.Rank + 1) * 2331;
										if (mRankModel.Rank > 12) {
											rankCost = rankCost * 2;
										}
										if (mCharacterModel.CharacterTypeId == 5) {
											rankCost = (int) (rankCost * 0.8);
										} else if (mCharacterModel.CharacterTypeId == 9) {
											if(mSectorModel.EmpireId == mCharacterModel.EmpireID){
												rankCost = (int) (rankCost * 0.3);
											} else {
												rankCost = (int) (rankCost * 1.76);
											}
										} else if (mRumorDockModel != null && mRumorDockModel.Type == 14) {
											rankCost = (int) (rankCost * 0.5);
										}
										// Eligibility is checked again at confirm time, and here
										// credits equal to the price are enough.
										if (mRankModel.Rep / 9 > mRankModel.Rank
												&& mRankModel.Rank < 21
												&& mCharacterModel.Credits >= rankCost) {
											mCharacterModel.Credits -= rankCost;
											// Rank rises by one. The new rank earns a reputation
											// point when it is below 3 and another when it is
											// divisible by 5, so both 0 to 1 and 4 to 5 add one
											// point.
											mRankModel.Rank++;
											if (mRankModel.Rank < 3) {
												mRankModel.Rep++;
											}
											if (mRankModel.Rank % 5 == 0) {
												mRankModel.Rep++;
											}
											// Rank and credits are stored before populateData,
											// which reloads the rank from the database.
											mStarTraderDbAdapter
													.updateCharacterRank(
															mRankModel.Id,
															mRankModel.Rep,
															mRankModel.Rank,
															mRankModel.Permit,
															mRankModel.Edict);
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format(
																			"Today I was promoted to Rank {0}, known as the ''{1}'' among the {2}.",
																			mRankModel.Rank,
																			MessageModel.FormatRankTitle(mRankModel.Rank, mRankModel.EmpireType),
																			mRankModel.EmpireName));
											// The turn advances by a random 1 to Rank + 1 using
											// the new rank. At Rank 5, nextInt(6) + 1 gives 1 to 6
											// turns.
											mCharacterModel.Turn += Common.TheDice
													.nextInt(mRankModel.Rank + 1) + 1;
											mStarTraderDbAdapter
													.updateCharacterTurn(
															mCharacterModel.Id,
															mCharacterModel.Turn);
											populateData();
										} else {
											// When the captain cannot pay, a toast is shown and
											// the screen is redrawn with nothing stored.
											Toaster
													.ShowHazardToast(
															SectorMenu_Docked_Prince.this,
															"The Captain does not have enough Credits to complete this transaction.",
															R.drawable.water_fuel_hud);
											populateData();
										}
									}
								});
						ald.setNegativeButton(R.string.no_nevermind,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										populateData();
									}
								});
						ald.show();
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_rumors))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_rumors))
								.setEnabled(false);
						// The counter drops before the screen opens and stays lowered even if that
						// screen is cancelled, because the cancel path in onActivityResult only
						// redraws.
						mSectorDockModel.PrinceRumors--;
						Intent myIntent = new Intent(v.getContext(),
								Rumor_Offer.class);
						myIntent.putExtra("dock_model_extra",
								mSectorDockModel);
						myIntent.putExtra("sector_model_extra",
								mSectorModel);
						myIntent.putExtra("character_model_extra",
								mCharacterModel);
						myIntent.putExtra("purple_rain", 1);
						// KeepMusicOn is set on every screen change this activity makes.
						KeepMusicOn = true;
						startActivityForResult(myIntent, ACTIVITY_RUMOR_OFFER);
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_records))
		.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				((Button) findViewById(R.id.sector_menu_docked_prince_records))
						.setEnabled(false);
				// The records screen also gets the current rank model under "ranks".
				Intent myIntent = new Intent(v.getContext(),
						SectorMenu_Docked_Prince_Records.class);
				myIntent.putExtra("dock_model_extra",
						mSectorDockModel);
				myIntent.putExtra("sector_model_extra",
						mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra",
						mCharacterModel);
				myIntent.putExtra("ranks", mRankModel);
				KeepMusicOn = true;
				startActivityForResult(myIntent, ACTIVITY_RECORDS);
			}
		});
		((Button) findViewById(R.id.sector_menu_docked_prince_officers))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_officers))
								.setEnabled(false);
						Intent myIntent = new Intent(v.getContext(),
								Officer_Offer.class);
						myIntent.putExtra("character_model_extra",
								mCharacterModel);
						// Picks the office number from the same Type and empty-flag pairs as
						// populateData. Types 8 and 15 map to 4, 10 and 13 to 3, 11 to 1, 12 and
						// 16 to 2, 7 to 6, 14 to 8, and 2 to 11. If no pair matches, no office
						// extra is added.
						if (mRumorDockModel != null) {
							if (mRumorDockModel.Type == 8
									&& mCharacterModel.hasPoliOfficer == false) {
								myIntent.putExtra("office", 4);
							} else if (mRumorDockModel.Type == 10
									&& mCharacterModel.hasMilOfficer == false) {
								myIntent.putExtra("office", 3);
							} else if (mRumorDockModel.Type == 11
									&& mCharacterModel.hasMateOfficer == false) {
								myIntent.putExtra("office", 1);
							} else if (mRumorDockModel.Type == 12
									&& mCharacterModel.hasMechOfficer == false) {
								myIntent.putExtra("office", 2);
							} else if (mRumorDockModel.Type == 13
									&& mCharacterModel.hasMilOfficer == false) {
								myIntent.putExtra("office", 3);
							} else if (mRumorDockModel.Type == 15
									&& mCharacterModel.hasPoliOfficer == false) {
								myIntent.putExtra("office", 4);
							} else if (mRumorDockModel.Type == 16
									&& mCharacterModel.hasMechOfficer == false) {
								myIntent.putExtra("office", 2);
							} else if (mRumorDockModel.Type == 7
									&& mCharacterModel.hasSpyOfficer == false) {
								myIntent.putExtra("office", 6);
							} else if (mRumorDockModel.Type == 14
									&& mCharacterModel.hasPilotOfficer == false) {
								myIntent.putExtra("office", 8);
							} else if (mRumorDockModel.Type == 2
									&& mCharacterModel.hasTradeOfficer == false) {
								myIntent.putExtra("office", 11);
							}
						} else if (mCharacterModel.hasMateOfficer == false
								&& mSectorModel.EmpireId != 0 
								&& mCharacterModel.EmpireID == mSectorModel.EmpireId
								&& homeSectors[mSectorModel.EmpireId] == mSectorModel.Id) {
							myIntent.putExtra("office", 1);
						}
						myIntent.putExtra("sector_model_extra",
								mSectorModel);
						KeepMusicOn = true;
						startActivityForResult(myIntent, ACTIVITY_OFFICERS);
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_contracts))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_contracts))
								.setEnabled(false);
						// The same counter rule as the rumor button: the count drops whether or
						// not the contract screen returns OK.
						mSectorDockModel.PrinceContracts--;
						Intent myIntent = new Intent(v.getContext(),
								Contract_Offer.class);
						myIntent.putExtra("dock_model_extra",
								mSectorDockModel);
						myIntent.putExtra("sector_model_extra",
								mSectorModel);
						myIntent.putExtra("ship_model_extra", mShipModel);
						myIntent.putExtra("character_model_extra",
								mCharacterModel);
						myIntent.putExtra("purple_rain", true);
						KeepMusicOn = true;
						startActivityForResult(myIntent, ACTIVITY_CONTRACT_OFFER);
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_edict))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_edict))
								.setEnabled(false);

						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());
						ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_edict_of_hunter)
								.setMessage(
										R.string.purchase_the_death_warrant_this_cannot_be_undone_);
						ald.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// The edict price mirrors costOfEdict in populateData, and
										// a purchase needs credits strictly above it. On success
										// it sets Edict and stores rank, log and credits. If the
										// check fails, nothing changes and the screen only
										// redraws.
										int rankCost = 1441;
										if (mCharacterModel.CharacterTypeId == 4) {
											rankCost = 250;
										} else if (mCharacterModel.CharacterTypeId == 9) {
											if(mSectorModel.EmpireId == mCharacterModel.EmpireID){
												rankCost = 5;
											} else {
												rankCost = 2882;
											}
										}
										if (rankCost < mCharacterModel.Credits) {
											mCharacterModel.Credits = mCharacterModel.Credits
													- rankCost;
											mRankModel.Edict = 1;
											mStarTraderDbAdapter
													.updateCharacterRank(
															mRankModel.Id,
															mRankModel.Rep,
															mRankModel.Rank,
															mRankModel.Permit,
															mRankModel.Edict);
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format("I have decided that it will be advantageous to carry a Death Warrant for the {0} and have so, on this day purchased one from {1} in {2}.",
																			mRankModel.EmpireName,
																			mSectorDockModel.PrinceName,
																			mSectorDockModel.DisplayName));
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);
										}
										populateData();
									}
								});
						ald.setNegativeButton(R.string.no_nevermind,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										populateData();
									}
								});
						ald.show();
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_permit))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_permit))
								.setEnabled(false);

						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());
						ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_faction_permit)
								.setMessage(
										R.string.purchase_the_trade_permit_this_cannot_be_undone_);
						ald.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// The permit price mirrors permitCost in populateData,
										// with the same strict credit check. On success it sets
										// Permit, stores rank, log and credits, and advances two
										// turns.
										int rankCost = 1001;
										if (mCharacterModel.CharacterTypeId == 1) {
											rankCost = 25;
										}
										if (rankCost < mCharacterModel.Credits) {
											mCharacterModel.Credits = mCharacterModel.Credits
													- rankCost;
											mRankModel.Permit = 1;
											mStarTraderDbAdapter
													.updateCharacterRank(
															mRankModel.Id,
															mRankModel.Rep,
															mRankModel.Rank,
															mRankModel.Permit,
															mRankModel.Edict);
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format("To carry Technology and Licensed Goods for {0} I have purchased a Trade Permit stamped with {1} and {2} personally delivered it by hand.",
																			mRankModel.EmpireName,
																			mSectorDockModel.ExchangeName,
																			mSectorDockModel.PrinceName));
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);
											mCharacterModel.Turn += 2;
											mStarTraderDbAdapter
													.updateCharacterTurn(
															mCharacterModel.Id,
															mCharacterModel.Turn);
										}
										populateData();
									}
								});
						ald.setNegativeButton(R.string.no_nevermind,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										populateData();
									}
								});
						ald.show();
					}
				});
		((Button) findViewById(R.id.sector_menu_docked_prince_pardon))
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						((Button) findViewById(R.id.sector_menu_docked_prince_pardon))
								.setEnabled(false);

						AlertDialog.Builder ald = new AlertDialog.Builder(v
								.getContext());
						ald
								.setIcon(android.R.drawable.ic_dialog_alert)
								.setTitle(R.string.confirm_pardon_purchase)
								.setMessage(
										R.string.purchase_the_legal_pardon_this_cannot_be_undone_);
						ald.setPositiveButton(R.string.purchase,
								new DialogInterface.OnClickListener() {

									public void onClick(DialogInterface dialog,
											int which) {
										// The pardon price is rebuilt from the current reputation
										// with both halvings, as in populateData.
										int pardonCost = Math.abs(mRankModel.Rep
												* mRankModel.Rep * 120);

										if (mCharacterModel.CharacterTypeId == 7) {
											pardonCost = (int)(pardonCost * 0.5);
										}

										if (mRumorDockModel != null && mRumorDockModel.Type == 14) {
											pardonCost = (int)(pardonCost * 0.5);
										}
										
										if (pardonCost < mCharacterModel.Credits) {
											mCharacterModel.Credits = mCharacterModel.Credits
													- pardonCost;
											// Reputation returns to zero and is stored before the
											// criminal flags are handled.
											mRankModel.Rep = 0;
											mStarTraderDbAdapter
													.updateCharacterRank(
															mRankModel.Id,
															mRankModel.Rep,
															mRankModel.Rank,
															mRankModel.Permit,
															mRankModel.Edict);
											mStarTraderDbAdapter
													.updateCharacterCredits(
															mCharacterModel.Id,
															mCharacterModel.Credits);
											mStarTraderDbAdapter
													.createLogEntry(
															mCharacterModel.Id,
															mCharacterModel.Turn,
															MessageFormat
																	.format("We purchased a pardon for the substantial sum of {0} from {1} on {2}.",
																			Common
																					.CalculateSpaceCurrency(pardonCost),
																			mSectorDockModel.PrinceName,
																			mSectorDockModel.DisplayName));
											// EmpireType 0 clears the clan flag and EmpireType 1
											// clears the syndicate flag, each only if it is set
											// and each with its own log line. The flag is updated
											// in both the database and the model.
											if(mRankModel.EmpireType == 0 && mCharacterModel.ClanCriminal == 1){
												mStarTraderDbAdapter
												.updateCharacter_Criminal_Clan(
														mCharacterModel.Id, 0);
												mCharacterModel.ClanCriminal = 0;
												mStarTraderDbAdapter
												.createLogEntry(
														mCharacterModel.Id,
														mCharacterModel.Turn,
														MessageFormat
																.format("Under protection and order of {0}, warrants for my arrest has been suspended and my status as a Wanted Criminal lifted, pending any further reports or evidence.",
																		mSectorDockModel.DisplayName));
											} else if(mRankModel.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 1){
												mStarTraderDbAdapter
												.updateCharacter_Criminal_Syndicate(
														mCharacterModel.Id, 0);
												mCharacterModel.SyndicateCriminal = 0;
												mStarTraderDbAdapter
												.createLogEntry(
														mCharacterModel.Id,
														mCharacterModel.Turn,
														MessageFormat
																.format("Under Authorization and Form X35k-Df2 filed by {0}, the Warrant for our Nullification and Execution have been temporarily lifted and our status as a Banned Person lifted, pending any further reports or evidence.",
																		mSectorDockModel.DisplayName));
											}
											// A pardon costs five turns, stored after the log
											// entries made on the old turn.
											mCharacterModel.Turn += 5;
											mStarTraderDbAdapter
													.updateCharacterTurn(
															mCharacterModel.Id,
															mCharacterModel.Turn);
										}
										populateData();
									}
								});
						ald.setNegativeButton(R.string.no_nevermind,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										populateData();
									}
								});
						ald.show();
					}
				});

		// Leaving through the cancel button saves the models into the result and finishes.
		Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				saveAndFinish();
				KeepMusicOn = true;
			}
		});

	}



	/**
	 * Only OK and CANCELED results redraw; any other result code changes nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// Contract and records results keep the local models and only redraw.
			case ACTIVITY_CONTRACT_OFFER:
				populateData();
				break;
			case ACTIVITY_RUMOR_OFFER:
				// The rumor screen returns its own dock model and the charged captain, which replace
				// the ones held here.
				mSectorDockModel = (SectorDockModel) data.getExtras().getSerializable("dock_model_extra");				
				mCharacterModel = (CharacterModel) data.getExtras().getSerializable("character_model_extra");
				populateData();
				break;
			// Marks the dock so no further officer is offered here, then takes the captain model
			// the officer screen returns.
			case ACTIVITY_OFFICERS:
				mSectorDockModel.OfficerRecruited = true;
				mCharacterModel = (CharacterModel) data.getExtras().getSerializable("character_model_extra");				
				populateData();
				break;
			case ACTIVITY_RECORDS:
				populateData();
				break;
			}
		} else if (resultCode == RESULT_CANCELED) {
			populateData();
		}
	}
	
	/**
	 * Only the dock, ship and character models go into the result. Rank changes made here exist
	 * only in the rank model and the database writes.
	 */
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra",
				this.mSectorDockModel);
		bundle.putSerializable("ship_model_extra", this.mShipModel);
		bundle.putSerializable("character_model_extra",
				this.mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
		KeepMusicOn = true;
	}
	
	/**
	 * The back key saves like the cancel button on its first press. Repeated key events go to the
	 * base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (event.getRepeatCount() == 0) {
				saveAndFinish();
				KeepMusicOn = true;
				value = true;
			} else {
				value = super.onKeyDown(keyCode, event);
			}
			break;

		default:
			value = super.onKeyDown(keyCode, event);
		}

		return value;
	}
}
