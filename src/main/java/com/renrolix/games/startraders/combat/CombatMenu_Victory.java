/*
 * Runs the screen shown after a battle is won. It reads both ships, both characters and an
 * optional contract from the launching intent, shows the two ships' stats side by side, and offers
 * actions on the beaten ship. onCreate loads the models, wires the buttons through bindButtons,
 * connects the database and then draws everything with populateData, which also grants awards and
 * works out the scrap value. Button handlers change the shared ship and character fields in place,
 * write each change through mStarTraderDbAdapter, and often call populateData again to redraw.
 * Looting by cargo kind runs in CombatMenu_Victory_Cargo and comes back through onActivityResult,
 * while leaving goes through saveAndFinish or destroyShip, which hand result 1 or 2 back to the
 * caller.
 */
package com.renrolix.games.startraders.combat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;

/**
 * mStarTraderDbAdapter, mImageManager, decorateBackground, connectDatabase and KeepMusicOn are not
 * declared here and come from StarTraderActivity. Every field below holds state for a single
 * showing of this screen.
 */
public class CombatMenu_Victory extends StarTraderActivity {

	/**
	 * Request code that the Loot button passes to startActivityForResult. onActivityResult matches
	 * it to recognise the cargo screen's return.
	 */
	private final int ACTIVITY_LOOTING = 0;
	/**
	 * The beaten ship. The action buttons drain its holds, crew and torpedoes in place, and the
	 * whole object is replaced when the cargo screen returns.
	 */
	private ShipModel mHostileShip = null;
	/**
	 * The player's ship, read from the intent and edited in place as cargo, crew, torpedoes and
	 * morale change. A database write mirrors each edit.
	 */
	private ShipModel mShipModel;
	/**
	 * The beaten opponent. Only its EnemyType and DisplayName are read: EnemyType chooses the
	 * awards, the scrap bonus and which buttons are offered.
	 */
	private CharacterModel mHosileCharacter = null;
	/**
	 * Supplies the ids, turn, difficulty and officer flags used in every database call. Its
	 * Credits value is raised locally in destroyShip and then written back.
	 */
	private CharacterModel mCharacterModel;
	@SuppressWarnings("unused")
	private SectorModel mSectorModel = null;
	/**
	 * May be null when the extra is missing. When it is present, its ContractType decides which
	 * button populateData highlights.
	 */
	private ContractModel mContractModel;
	/**
	 * Fetched again from the default shared preferences on each Destroy or Leave click, to read
	 * the confirm switches.
	 */
	private SharedPreferences mSP;
	/**
	 * Shared by Loot and Loot All so the pirate score is counted once per screen, however many
	 * times either button is pressed.
	 */
	private boolean captainLooted = false;
	/**
	 * Set once the alien victory log entry has been written on this screen.
	 */
	private boolean victoryLogged = false;
	/**
	 * Credit value for wrecking the beaten ship. It is recomputed from the enemy's current stats
	 * on every populateData run and is paid out only by destroyShip.
	 */
	private int scrap;


	/**
	 * The extras are read before anything else because bindButtons decides from these models which
	 * buttons stay enabled. The button handlers open the database themselves when clicked.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// Load Parameters
		Bundle extras = getIntent().getExtras();
		mShipModel = (ShipModel) extras.getSerializable( "ship_model_extra" );
		mCharacterModel = (CharacterModel) extras.getSerializable( "character_model_extra" );
		mHostileShip = (ShipModel) extras.getSerializable( "ship2_model_extra" );
		mHosileCharacter = (CharacterModel) extras.getSerializable( "character2_model_extra" );
		// The contract travels under the key "game_model_extra". A missing extra leaves
		// mContractModel null, and populateData checks for that.
		mContractModel = (ContractModel) extras.getSerializable( "game_model_extra" );


		// Set View
		setContentView(R.layout.combat_menu_victory);
		decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
		// Binding
		bindButtons();

		// Data Load
		connectDatabase();
		// populateData needs the connection made just above, because it writes the victory log
		// entry and awards as well as drawing.
		populateData();
		
		// Enemy type 5 grants one XP step, plus one more for each of the two officer flags, so up
		// to three calls in total. This runs on every onCreate.
		if ( mHosileCharacter.EnemyType == 5 ){
			mStarTraderDbAdapter.updateCharacter_AddCharacterXp( mCharacterModel.Id );
			if ( mCharacterModel.hasVetOfficer )
			{
				mStarTraderDbAdapter.updateCharacter_AddCharacterXp( mCharacterModel.Id );
			}
			if ( mCharacterModel.hasTemplarOfficer )
			{
				mStarTraderDbAdapter.updateCharacter_AddCharacterXp( mCharacterModel.Id );
			}
		}

	}




	/**
	 * Redraws the whole screen from the current models. It is called again after Enslave, Loot All
	 * and the cargo screen's return, so each side effect inside it guards against repeats: the log
	 * entry through victoryLogged and each award through a database lookup. The database must
	 * already be connected when it is called.
	 */
	private void populateData() {
		
		// Flag
		ImageView turnFlag = (ImageView) findViewById(R.id.character_flag );
		// The flag icon comes from the enemy ship's empire id, cast from long to int for the icon
		// lookup.
		turnFlag.setImageBitmap( mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon( ( int ) mHostileShip.ShipEmpireId, getResources())) );

		// Sector Name - display ship name to remind them where they are.
		TextView sectorName = (TextView) findViewById( R.id.sector_menu_docked_display_name );
		// The header shows the enemy ship's name above the current turn converted to a display
		// date.
		sectorName.setText( mHostileShip.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate( mCharacterModel.Turn ) );
		

		// Weighted sum of the enemy's current stats, divided by 8 with integer division. For
		// example, armor 10, torpedoes 4, guns 5, hull 8, solar 3 and engines 4 give (3500 + 2800
		// + 1000 + 4000 + 600 + 1200) / 8 = 13100 / 8 = 1637, with the half dropped.
		scrap = (mHostileShip.Armor * 350 + mHostileShip.Torpedos * 700 + mHostileShip.Guns * 200 + mHostileShip.Hull * 500 + mHostileShip.Solar * 200 + mHostileShip.Engines * 300) / 8;


		// Enemy type 5 adds a flat bonus: 250000 with the veteran officer flag, otherwise 25000.
		// Either templar flag adds a further 20000, counted once even when both are set, so the
		// largest bonus is 270000.
		if ( mHosileCharacter.EnemyType == 5 )
		{
			if (mCharacterModel.hasVetOfficer)
				scrap += 250000;
			else
				scrap += 25000;

			if (mCharacterModel.hasTemplarOfficer_Command)
			{
				scrap += 20000;
			}
			else
				if (mCharacterModel.hasTemplarOfficer)
					scrap += 20000;
			
			// victoryLogged limits the log entry to one per screen even though populateData runs
			// again after later actions.
			if ( !victoryLogged )
			{
				mStarTraderDbAdapter.createLogEntry( mCharacterModel.Id, mCharacterModel.Turn, "With skill, luck and the blessing of Shalun, we have somehow achieved victory over a warship of the Alien. The battle was fierce and will not be easily forgotten.");
				victoryLogged = true;
			}
		}

		
		
		// Award Check here
		
		if ( mHosileCharacter.EnemyType == 5 )
		{  // Defeated an Alien warship
			// Each award block asks the database whether this character already holds the award at
			// the current difficulty. Only an empty result creates the award and shows the toast,
			// so repeated populateData runs do not grant it twice. The cursor is closed whether or
			// not the award was given.
			int awardID = 30;
			Cursor testC = mStarTraderDbAdapter.fetchAwardsCheck( mCharacterModel.GameDifficult, mCharacterModel.Id, awardID);
			if ( testC.getCount() == 0 )
			{// Award
				mStarTraderDbAdapter.createNewCharacterAward( mCharacterModel.Id, mCharacterModel.GameDifficult, mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], awardID );
				Toaster.ShowAwardToast(this, MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], MessageModel.AWARD_UNLOCKS[awardID]), AwardModel.AWARD_ICONS[awardID]);
			}
			testC.close();
		}
		
		// Awards 30, 31 and 34 can all come from one win. For example, a type 5 enemy with
		// Hull_Maximum 120 passes all three tests in the same pass.
		if ( mHosileCharacter.EnemyType == 5 && mHostileShip.Hull_Maximum >= 20 )
		{  // Defeated an Alien warship with at least 20 max hull
			int awardID = 31;
			Cursor testC = mStarTraderDbAdapter.fetchAwardsCheck( mCharacterModel.GameDifficult, mCharacterModel.Id, awardID);
			if ( testC.getCount() == 0 )
			{// Award
				mStarTraderDbAdapter.createNewCharacterAward( mCharacterModel.Id, mCharacterModel.GameDifficult, mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], awardID );
				Toaster.ShowAwardToast(this, MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], MessageModel.AWARD_UNLOCKS[awardID]), AwardModel.AWARD_ICONS[awardID]);
			}
			testC.close();
		}
		

		
		// Award 32 needs only enemy type 6, whatever state the enemy ship is in.
		if ( mHosileCharacter.EnemyType == 6 )
		{  // Defeated a Pirate
			int awardID = 32;
			Cursor testC = mStarTraderDbAdapter.fetchAwardsCheck( mCharacterModel.GameDifficult, mCharacterModel.Id, awardID);
			if ( testC.getCount() == 0 )
			{// Award
				mStarTraderDbAdapter.createNewCharacterAward( mCharacterModel.Id, mCharacterModel.GameDifficult, mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], awardID );
				Toaster.ShowAwardToast(this, MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], MessageModel.AWARD_UNLOCKS[awardID]), AwardModel.AWARD_ICONS[awardID]);
			}
			testC.close();
		}
		
		// Award 33 also requires the enemy hull to be above zero, so a wrecked type 6 enemy earns
		// only award 32.
		if ( mHosileCharacter.EnemyType == 6 && mHostileShip.Hull >= 1 )
		{  // Defeated a Pirate with its hull intact
			int awardID = 33;
			Cursor testC = mStarTraderDbAdapter.fetchAwardsCheck( mCharacterModel.GameDifficult, mCharacterModel.Id, awardID);
			if ( testC.getCount() == 0 )
			{// Award
				mStarTraderDbAdapter.createNewCharacterAward( mCharacterModel.Id, mCharacterModel.GameDifficult, mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], awardID );
				Toaster.ShowAwardToast(this, MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], MessageModel.AWARD_UNLOCKS[awardID]), AwardModel.AWARD_ICONS[awardID]);
			}
			testC.close();
		}

		
		if ( mHosileCharacter.EnemyType == 5 && mHostileShip.Hull_Maximum >= 99 )
		{  // Defeated an Alien warship with 99 max hull
			int awardID = 34;
			Cursor testC = mStarTraderDbAdapter.fetchAwardsCheck( mCharacterModel.GameDifficult, mCharacterModel.Id, awardID);
			if ( testC.getCount() == 0 )
			{// Award
				mStarTraderDbAdapter.createNewCharacterAward( mCharacterModel.Id, mCharacterModel.GameDifficult, mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], awardID );
				Toaster.ShowAwardToast(this, MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}", mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[awardID], MessageModel.AWARD_UNLOCKS[awardID]), AwardModel.AWARD_ICONS[awardID]);
			}
			testC.close();
		}


		// Display Stats
		TextView tv = (TextView) findViewById(R.id.hostile_display_ship_max_armor);
		// The enemy column lists maxima first, then current values. The hold figure is
		// CurrentHold() rather than a stored field, so it tracks cargo moved by the loot actions.
		tv.setText(Integer.toString(mHostileShip.Armor_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_crew);
		tv.setText(Integer.toString(mHostileShip.Crew_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_engine);
		tv.setText(Integer.toString(mHostileShip.Engines_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_guns);
		tv.setText(Integer.toString(mHostileShip.Guns_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_hold);
		tv.setText(Integer.toString(mHostileShip.Hold_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_hull);
		tv.setText(Integer.toString(mHostileShip.Hull_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_solar);
		tv.setText(Integer.toString(mHostileShip.Solar_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_max_torp);
		tv.setText(Integer.toString(mHostileShip.Torpedos_Maximum));

		tv = (TextView) findViewById(R.id.hostile_display_ship_hull);
		tv.setText(Integer.toString(mHostileShip.Hull));

		tv = (TextView) findViewById(R.id.hostile_display_ship_armor);
		tv.setText(Integer.toString(mHostileShip.Armor));

		tv = (TextView) findViewById(R.id.hostile_display_ship_crew);
		tv.setText(Integer.toString(mHostileShip.Crew));

		tv = (TextView) findViewById(R.id.hostile_display_ship_engine);
		tv.setText(Integer.toString(mHostileShip.Engines));

		tv = (TextView) findViewById(R.id.hostile_display_ship_guns);
		tv.setText(Integer.toString(mHostileShip.Guns));

		tv = (TextView) findViewById(R.id.hostile_display_ship_hold);
		tv.setText(Integer.toString(mHostileShip.CurrentHold()));

		tv = (TextView) findViewById(R.id.hostile_display_ship_solar);
		tv.setText(Integer.toString(mHostileShip.Solar));

		tv = (TextView) findViewById(R.id.hostile_display_ship_torp);
		tv.setText(Integer.toString(mHostileShip.Torpedos));

		// Our ship
		tv = (TextView) findViewById(R.id.status_display_ship_max_armor);
		// The player's column uses the same layout, read from mShipModel so it reflects crew and
		// cargo already taken.
		tv.setText(Integer.toString(mShipModel.Armor_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_crew);
		tv.setText(Integer.toString(mShipModel.Crew_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_engine);
		tv.setText(Integer.toString(mShipModel.Engines_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_guns);
		tv.setText(Integer.toString(mShipModel.Guns_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_hold);
		tv.setText(Integer.toString(mShipModel.Hold_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_hull);
		tv.setText(Integer.toString(mShipModel.Hull_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_solar);
		tv.setText(Integer.toString(mShipModel.Solar_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_max_torp);
		tv.setText(Integer.toString(mShipModel.Torpedos_Maximum));

		tv = (TextView) findViewById(R.id.status_display_ship_hull);
		tv.setText(Integer.toString(mShipModel.Hull));

		tv = (TextView) findViewById(R.id.status_display_ship_armor);
		tv.setText(Integer.toString(mShipModel.Armor));

		tv = (TextView) findViewById(R.id.status_display_ship_crew);
		tv.setText(Integer.toString(mShipModel.Crew));

		tv = (TextView) findViewById(R.id.status_display_ship_engine);
		tv.setText(Integer.toString(mShipModel.Engines));

		tv = (TextView) findViewById(R.id.status_display_ship_guns);
		tv.setText(Integer.toString(mShipModel.Guns));

		tv = (TextView) findViewById(R.id.status_display_ship_hold);
		tv.setText(Integer.toString(mShipModel.CurrentHold()));

		tv = (TextView) findViewById(R.id.status_display_ship_solar);
		tv.setText(Integer.toString(mShipModel.Solar));

		tv = (TextView) findViewById(R.id.status_display_ship_torp);
		tv.setText(Integer.toString(mShipModel.Torpedos));


		// Image
		ImageView shipImageUs = (ImageView) findViewById(R.id.ImageView04);
		// Ship type ids index straight into ShipIcons with no range check.
		shipImageUs.setImageBitmap( mImageManager.getBitmap(this, ShipModel.ShipIcons[mShipModel.ShipTypeId]) );

		ImageView shipImageThem = (ImageView) findViewById(R.id.ImageView05);
		shipImageThem.setImageBitmap( mImageManager.getBitmap(this, ShipModel.ShipIcons[mHostileShip.ShipTypeId]) );


		try
		{// Speed and Agility
			// Speed and agility values index SPEED_NAMES and AGILE_NAMES. If an index is out of
			// range, the error is logged and the rest of this block is skipped, so the labels
			// after the failing one keep their previous text.
			tv = (TextView) findViewById(R.id.hostile_display_ship_speed);
			tv.setText(MessageModel.SPEED_NAMES[mHostileShip.ShipSpeed]);

			tv = (TextView) findViewById(R.id.hostile_display_ship_agile);
			tv.setText(MessageModel.AGILE_NAMES[mHostileShip.ShipAgile]);

			tv = (TextView) findViewById(R.id.status_display_ship_speed);
			tv.setText(MessageModel.SPEED_NAMES[mShipModel.ShipSpeed]);

			tv = (TextView) findViewById(R.id.status_display_ship_agile);
			tv.setText(MessageModel.AGILE_NAMES[mShipModel.ShipAgile]);

		}
		catch( ArrayIndexOutOfBoundsException ae )
		{
			GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", ae);
			// Trouble setting the values so skip this section.
		}


		// Rations
		tv = (TextView) findViewById(R.id.hostile_display_ship_red);
		// calcRations is called for each ship with selectors 0 and 1, and each result is shown to
		// two decimal places.
		tv.setText(String.format("%.2f", calcRations( mHostileShip, mCharacterModel, 0 ) ) );

		tv = (TextView) findViewById(R.id.hostile_display_ship_green);
		tv.setText(String.format("%.2f", calcRations( mHostileShip, mCharacterModel, 1 )) );

		tv = (TextView) findViewById(R.id.status_display_ship_red);
		tv.setText(String.format("%.2f", calcRations( mShipModel, mCharacterModel, 0 )) );

		tv = (TextView) findViewById(R.id.status_display_ship_green);
		tv.setText(String.format("%.2f", calcRations( mShipModel, mCharacterModel, 1 )) );

		// Relationship
		if ( mHostileShip.Hull > 0 )
		{
			// An intact enemy hull gives the long text: cargo units from CurrentHold(), the crew
			// count, the salvage price formatted from scrap, and the opponent's DisplayName as the
			// party angered by a sale. A hull of zero or below gives the short wreck text instead.
			tv = (TextView) findViewById(R.id.combat_victory_desc);
			tv.setText(
					String.format(
							"We are victorious in Combat against the %s.  The Enemy Ship's Hull is intact and they have surrendered the Bridge.  There are %d units of Cargo in the Ship's Hold and there are %d able-bodied Star Traders onboard.\n\nConscripted Crew members are less effective but are better than being under-staffed.  Depending on the Captain's Intimidate Skill, the Morale of the Crew may drop as well.\n\nWe could auction the vessel off to an Independent Salvage Guild for %s, however this will earn the ire of the %s. Salvage Guilds are notorious for paying rock bottom prices.",
							mHostileShip.ShipDisplayName, mHostileShip.CurrentHold(), mHostileShip.Crew, Common.CalculateSpaceCurrency(scrap), mHosileCharacter.DisplayName
							)
			);
		}
		else
		{
			tv = (TextView) findViewById(R.id.combat_victory_desc);
			tv.setText(
					String.format(
							"We are victorious in Combat against the %s; however the Enemy Ship's Hull has been Destroyed.  Only debris remaining of her Crew and Cargo.",
							mHostileShip.ShipDisplayName							)
			);
		}
		
		// Blinking
		if ( mContractModel != null && mContractModel.ContractType == 3)
		{
			// For ContractType 3, the Leave button is highlighted only while the enemy still has
			// both hull and crew.
			if ( mHostileShip.Hull > 0 && mHostileShip.Crew > 0)
			{// Trigger flash on Abort Button
				Button b = (Button) findViewById(R.id.combat_menu_button_abort);
				b.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				b.setBackgroundResource(R.drawable.st_button_highlighted);
			}
		}
		// For ContractType 1, the highlight goes to Destroy (relabelled) while the enemy has hull
		// and crew, and to Leave otherwise. Both checks run on every redraw but only ever add
		// highlighting.
		if ( mContractModel != null && mContractModel.ContractType == 1)
		{
			if ( mHostileShip.Hull > 0 && mHostileShip.Crew > 0)
			{// Kill Contract, trigger flash on destroy Button
				Button b = (Button) findViewById(R.id.combat_menu_victory_button_destroy);
				b.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				b.setText("Destroy");
				b.setBackgroundResource(R.drawable.st_button_highlighted);
			}
			else
			{// Kill Contract, trigger flash on Abort Button
				Button b = (Button) findViewById(R.id.combat_menu_button_abort);
				b.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				b.setBackgroundResource(R.drawable.st_button_highlighted);
			}
		}

	}

	/**
	 * Wires every button once, from the models as they stand when onCreate runs. A button whose
	 * precondition fails is disabled rather than given a listener. The enabled handlers all share
	 * and mutate the activity's model fields and do not repeat these entry tests when clicked.
	 */
	private void bindButtons(){

		// Status
		Button statusButton = (Button) findViewById( R.id.sector_menu_status );
		statusButton.setOnClickListener( new View.OnClickListener(){

			public void onClick( View v ){
				// The status screen is opened with no extras. KeepMusicOn is set to true before
				// every screen change made by this class.
				Intent myIntent = new Intent( v.getContext(), StatusMenuCharacterTab.class );
				KeepMusicOn = true;
				CombatMenu_Victory.this.startActivity( myIntent );
			}
		});

		// Enslave
		if ( mShipModel.Crew > 5 && mHostileShip.Hull > 0 && mHostileShip.Crew > 0 && mHosileCharacter.EnemyType != 5 && mHosileCharacter.EnemyType != 6 )
		{
			// Enslave is offered only when the player has more than five crew and the enemy is not
			// of type 5 or 6 and still has hull and crew.
			Button captureCrewButton = (Button) findViewById( R.id.combat_menu_victory_button_enslave);
			captureCrewButton.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){
					connectDatabase();

					// The slaver score is counted on each press, but the button disables itself at
					// the end, which limits it to one press per screen.
					mStarTraderDbAdapter.updateScore_Slaver( mCharacterModel.Id );

					// crewNeeded is the number of free berths: with Crew_Maximum 20 and Crew 12 it
					// is 8. An enemy with 10 crew then fills the player's ship to 20 and keeps 2.
					int crewNeeded = mShipModel.Crew_Maximum - mShipModel.Crew;
					if ( crewNeeded > 0 && mHostileShip.Crew >= crewNeeded )
					{
						mShipModel.Crew = mShipModel.Crew_Maximum;
						mHostileShip.Crew -= crewNeeded;
						mStarTraderDbAdapter.updateShip_Crew( mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum );
					}
					else if ( crewNeeded > 0 && mHostileShip.Crew < crewNeeded )
					{// Take all of their crew; the enemy ship is left with 1
						// Example: 8 berths free but the enemy has 5 crew, so the player rises to
						// 17 and the enemy is set to 1. When no berths are free, neither branch
						// runs and only the score and morale steps apply.
						mShipModel.Crew += mHostileShip.Crew;
						mHostileShip.Crew = 1;
						mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, mShipModel.Crew, mShipModel.Crew_Maximum );
					}

					// Morale is spared when there is a templar officer and a coin flip succeeds,
					// or when isElite() holds for character type 3 against a ship of empire 0.
					// Otherwise morale drops by one and is written back.
					if ( mCharacterModel.hasTemplarOfficer && (Common.TheDice.nextBoolean() ) )
					{
						Toaster.ShowOperationToast(CombatMenu_Victory.this, "Templar Officer Recruit Bonus.", R.drawable.seal);
					}
					else
						if ( isElite() && (mCharacterModel.CharacterTypeId == 3) && mHostileShip.ShipEmpireId == 0L)
						{
							Toaster.ShowOperationToast(CombatMenu_Victory.this, "Independent Crew have few qualms about signing on with Pirates.", R.drawable.seal);
						}
						else
						{
							mShipModel.ShipMorale--;
							mStarTraderDbAdapter.updateShip_Morale( mShipModel.Id, mShipModel.ShipMorale);
						}

					Button b = (Button) findViewById( R.id.combat_menu_victory_button_enslave );
					b.setEnabled(false);
					
					// Redraws so the crew counts and the enemy description show the new numbers.
					populateData();
				}
			});
		}
		else
		{// Enemy Disabled or Empty Crew: cannot Enslave, or it's a pirate
			Button b = (Button) findViewById( R.id.combat_menu_victory_button_enslave);
			b.setEnabled(false);
		}

		// LOOT
		if ( mHostileShip.Hull > 0 )
		{
			// Both loot buttons exist only while the enemy hull is above zero.
			Button lootC = (Button) findViewById( R.id.combat_menu_victory_button_loot);
			lootC.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){
					connectDatabase();
					if ( !captainLooted )
					{
						mStarTraderDbAdapter.updateScore_Pirate( mCharacterModel.Id );
						captainLooted = true;
					}
					// The cargo screen receives both ships and the character and returns them
					// edited. onActivityResult reads them back.
					Intent myIntent = new Intent( v.getContext(), CombatMenu_Victory_Cargo.class );
					myIntent.putExtra( "ship_model_extra", mShipModel);
					myIntent.putExtra( "ship2_model_extra", mHostileShip);
					myIntent.putExtra( "character_model_extra", mCharacterModel);
					KeepMusicOn = true;
					startActivityForResult( myIntent, ACTIVITY_LOOTING );
					return;
				}
			});		
			
			Button lootAll = (Button) findViewById( R.id.combat_menu_victory_button_loot_all);
			lootAll.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){
					// DB Connection
					connectDatabase();
					if ( !captainLooted )
					{
						mStarTraderDbAdapter.updateScore_Pirate( mCharacterModel.Id );
						captainLooted = true;
					}

					// Disable button
					Button b = (Button) findViewById( R.id.combat_menu_victory_button_loot_all);
					b.setEnabled(false);


					// A message for each cargo kind collects here, and all of them are shown
					// together in one toast.
					StringBuffer sb = new StringBuffer();
					// LOOT
					// Some upgrades give up to 25 units of extra hold space for one kind of cargo
					int HoldEmptyUnits = 0;
					// Upgrade_Crew 6 (rations), Upgrade_Board 10 (artifacts), Upgrade_Solar 8
					// (electronics), Upgrade_Armor 8 (records) and Upgrade_Board 9 (weapons) each
					// give an allowance of 25 minus what is already held of that kind. The
					// allowance is subtracted from the incoming amount in the space check.
					if ( mShipModel.Upgrade_Crew == 6 && mShipModel.Hold_Rations < 25 )
					{
						HoldEmptyUnits += 25 - mShipModel.Hold_Rations ;
					}

					// Each kind moves whole or not at all. Example: with Hold_Maximum 100,
					// CurrentHold 100, 10 rations on board and the upgrade, the allowance is 15,
					// so 15 enemy rations pass as 100 + 15 - 15 = 100, while 16 would fail.
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Rations - HoldEmptyUnits <= mShipModel.Hold_Maximum )
					{

						if ( mHostileShip.Hold_Rations > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_water_fuel) + "\n\n" );
							mShipModel.Hold_Rations += mHostileShip.Hold_Rations;
							mHostileShip.Hold_Rations = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_water_fuel) + "\n\n" );


					// Kinds are checked in a fixed order: rations, artifacts, luxury rations,
					// electronics, chemicals, crystals, clothing, metals, plants, records, spice,
					// weapons and vodka. Each test calls CurrentHold() after the earlier moves, so
					// when space is short the earlier kinds get it first.
					int artHoldEmptyUnits = 0;
					if ( mShipModel.Upgrade_Board == 10 && mShipModel.Hold_Artifacts < 25 )
					{
						artHoldEmptyUnits += 25 - mShipModel.Hold_Artifacts;
					}
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Artifacts - artHoldEmptyUnits <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Artifacts > 0 )
						{
							sb.append(  getString(R.string.looted_the_hold_of_artifacts) + "\n\n" );
							mShipModel.Hold_Artifacts += mHostileShip.Hold_Artifacts;
							mHostileShip.Hold_Artifacts = 0;
						}
					}
					else
						sb.append(  getString(R.string.not_enough_cargo_space_to_loot_artifacts) + "\n\n" );

					// Luxury rations, chemicals, crystals, clothing, metals, plants, spice and
					// vodka have no upgrade allowance and need the full amount free.
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Lux_Rations  <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Lux_Rations > 0 )
						{
							sb.append(  getString(R.string.looted_the_hold_of_luxury_rations) + "\n\n" );
							mShipModel.Hold_Lux_Rations += mHostileShip.Hold_Lux_Rations;
							mHostileShip.Hold_Lux_Rations = 0;
						}
					}
					else
						sb.append(  getString(R.string.not_enough_cargo_space_to_loot_luxury_rations) + "\n\n" );

					int eltHoldEmptyUnits = 0;
					if ( mShipModel.Upgrade_Solar == 8 && mShipModel.Hold_Electronics < 25 )
					{
						eltHoldEmptyUnits += 25 - mShipModel.Hold_Electronics;
					}
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Electronics - eltHoldEmptyUnits <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Electronics > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_electronics) + "\n\n" );
							mShipModel.Hold_Electronics += mHostileShip.Hold_Electronics;
							mHostileShip.Hold_Electronics = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_electronics) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Chemicals <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Chemicals > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_chemicals) + "\n\n" );
							mShipModel.Hold_Chemicals += mHostileShip.Hold_Chemicals;
							mHostileShip.Hold_Chemicals = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_chemicals) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Crystals <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Crystals > 0 )
						{
							sb.append(  getString(R.string.looted_the_hold_of_crystals) + "\n\n" );
							mShipModel.Hold_Crystals += mHostileShip.Hold_Crystals;
							mHostileShip.Hold_Crystals = 0;
						}
					}
					else
						sb.append(  getString(R.string.not_enough_cargo_space_to_loot_crystals) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Clothing <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Clothing > 0 )
						{
							sb.append(  getString(R.string.looted_the_hold_of_clothing) + "\n\n" );
							mShipModel.Hold_Clothing += mHostileShip.Hold_Clothing;
							mHostileShip.Hold_Clothing = 0;
						}
					}
					else
						sb.append(  getString(R.string.not_enough_cargo_space_to_loot_clothing) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Metals <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Metals > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_metals) + "\n\n" );
							mShipModel.Hold_Metals += mHostileShip.Hold_Metals;
							mHostileShip.Hold_Metals = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_metals) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Plants <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Plants > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_plants) + "\n\n" );
							mShipModel.Hold_Plants += mHostileShip.Hold_Plants;
							mHostileShip.Hold_Plants = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_plants) + "\n\n" );
					


					int recHoldEmptyUnits = 0;
					if ( mShipModel.Upgrade_Armor == 8 && mShipModel.Hold_Records < 25 )
					{
						recHoldEmptyUnits += 25 - mShipModel.Hold_Records;
					}
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Records - recHoldEmptyUnits <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Records > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_records) + "\n\n" );
							mShipModel.Hold_Records += mHostileShip.Hold_Records;
							mHostileShip.Hold_Records = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_records) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Spice <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Spice > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_spice) + "\n\n" );
							mShipModel.Hold_Spice += mHostileShip.Hold_Spice;
							mHostileShip.Hold_Spice = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_spice) + "\n\n" );


					int wepHoldEmptyUnits = 0;
					if ( mShipModel.Upgrade_Board == 9 && mShipModel.Hold_Weapons < 25 )
					{
						wepHoldEmptyUnits += 25 - mShipModel.Hold_Weapons;
					}
					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Weapons - wepHoldEmptyUnits <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Weapons > 0 )
						{
							sb.append( getString(R.string.looted_the_hold_of_weapons) + "\n\n" );
							mShipModel.Hold_Weapons += mHostileShip.Hold_Weapons;
							mHostileShip.Hold_Weapons = 0;
						}
					}
					else
						sb.append( getString(R.string.not_enough_cargo_space_to_loot_weapons) + "\n\n" );

					if ( mShipModel.CurrentHold() + mHostileShip.Hold_Vodka <= mShipModel.Hold_Maximum )
					{
						if ( mHostileShip.Hold_Vodka > 0 )
						{
							// The vodka message is appended last and so carries no trailing blank
							// lines.
							sb.append( getString(R.string.looted_the_hold_of_vudka) );
							mShipModel.Hold_Vodka += mHostileShip.Hold_Vodka;
							mHostileShip.Hold_Vodka = 0;
						}
					}
					else
						sb.append(  getString(R.string.not_enough_cargo_space_to_loot_vudka) );


					// UPDATE
					mStarTraderDbAdapter.updateShip_Weapons( mCharacterModel.ShipID, mShipModel.Hold_Weapons );
					// The player ship's hold counts are written back by mCharacterModel.ShipID for
					// every kind, whether or not anything of that kind moved.
					mStarTraderDbAdapter.updateShip_Electronics( mCharacterModel.ShipID, mShipModel.Hold_Electronics );
					mStarTraderDbAdapter.updateShip_Records( mCharacterModel.ShipID, mShipModel.Hold_Records );
					mStarTraderDbAdapter.updateShip_Artifacts( mCharacterModel.ShipID, mShipModel.Hold_Artifacts );
					mStarTraderDbAdapter.updateShip_Metals( mCharacterModel.ShipID, mShipModel.Hold_Metals );
					mStarTraderDbAdapter.updateShip_Plants( mCharacterModel.ShipID, mShipModel.Hold_Plants );
					mStarTraderDbAdapter.updateShip_Clothing( mCharacterModel.ShipID, mShipModel.Hold_Clothing );
					mStarTraderDbAdapter.updateShip_Chemicals( mCharacterModel.ShipID, mShipModel.Hold_Chemicals );
					mStarTraderDbAdapter.updateShip_Vodka( mCharacterModel.ShipID, mShipModel.Hold_Vodka );
					mStarTraderDbAdapter.updateShip_Crystals( mCharacterModel.ShipID, mShipModel.Hold_Crystals );

					mStarTraderDbAdapter.updateShip_Rations( mCharacterModel.ShipID, mShipModel.Hold_Rations );

					mStarTraderDbAdapter.updateShip_Lux_Rations( mCharacterModel.ShipID, mShipModel.Hold_Lux_Rations );

					mStarTraderDbAdapter.updateShip_Spice( mCharacterModel.ShipID, mShipModel.Hold_Spice );


					// sb stays empty only when nothing was moved and no kind lacked space, and in
					// that case the toast is skipped.
					if ( sb.length() > 4 )
						Toaster.ShowOperationToast(CombatMenu_Victory.this, sb.toString(), R.drawable.wanted );
					
					// Redraws so both ships' hold figures and the enemy's cargo count in the
					// description are updated.
					populateData();
					return;
				}
			});		


		}
		else
		{
			// Disable the loot Column
			Button b1 = (Button) findViewById( R.id.combat_menu_victory_button_loot);
			b1.setEnabled(false);
			Button b2 = (Button) findViewById( R.id.combat_menu_victory_button_loot_all);
			b2.setEnabled(false);
		}

		// DESTROY
		if ( mHostileShip.Hull > 0 )
		{
			// Destroy is offered only while the enemy hull is above zero. The confirm dialog
			// appears only when the "confirm_victory_destroy" preference is on, and that
			// preference defaults to off.
			Button destroyButton = (Button) findViewById( R.id.combat_menu_victory_button_destroy);
			destroyButton.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){
					// Retrieve prefs....
					mSP = PreferenceManager.getDefaultSharedPreferences( v.getContext() );
					boolean warnDestruction = mSP.getBoolean("confirm_victory_destroy", false);
					if ( warnDestruction )
					{// Create a confirm dialog
						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert);
						ald.setTitle( R.string.destroy_ship_ );
						ald.setMessage( MessageFormat.format( getString( R.string.destroy_the_ship_this_cannot_be_undone_any_cargo_not_transfered ), mHostileShip.ShipDisplayName ));
						// Only the positive button destroys the ship; the negative button has no
						// listener and just closes the dialog.
						ald.setPositiveButton( R.string.combat_menu_victory_button_destroy, new DialogInterface.OnClickListener(){
							public void onClick( DialogInterface dialog, int which ){
								destroyShip();
							}
						}).setNegativeButton( R.string.do_not_destroy, null).show();
					}
					else
						destroyShip();
				}
			});
		}
		else
		{
			// Disable DESTROY
			Button b1 = (Button) findViewById( R.id.combat_menu_victory_button_destroy);
			b1.setEnabled(false);
		}


		// Rearm
		if ( mHostileShip.Hull > 0 && mHostileShip.Torpedos > 0 && mShipModel.Torpedos < mShipModel.Torpedos_Maximum )
		{
			// Rearm needs an enemy with hull and torpedoes left and at least one free torpedo slot
			// on the player's ship.
			Button rearmButton = (Button) findViewById( R.id.combat_menu_victory_button_rearm);
			rearmButton.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){

					//DB Connection
					connectDatabase();

					// Only part of the enemy torpedoes can be salvaged; lower difficulties salvage less
					int div = 2;
					// div starts at 2, is doubled to 4 at GameDifficult 3 or below, then cut by
					// one with the veteran officer. With 10 enemy torpedoes: 10 / 4 = 2 at low
					// difficulty, 10 / 3 = 3 with the officer, 10 / 2 = 5 above difficulty 3, and
					// all 10 with the officer there, since div becomes 1.
					if ( mCharacterModel.GameDifficult <= 3 )
						div *= 2;
					div -= (mCharacterModel.hasVetOfficer) ? 1 : 0;
					int looted = mHostileShip.Torpedos / div;

					mShipModel.Torpedos = mShipModel.Torpedos + looted;
					// The enemy's stock is zeroed whatever was taken, and the player's count is
					// then capped at Torpedos_Maximum, so any surplus is lost.
					mHostileShip.Torpedos = 0;

					if ( mShipModel.Torpedos > mShipModel.Torpedos_Maximum )
						mShipModel.Torpedos = mShipModel.Torpedos_Maximum;

					// Update Dialog
					TextView tv = (TextView) findViewById(R.id.hostile_display_ship_torp);
					// Only the two torpedo labels are refreshed here; populateData is not called.
					tv.setText(Integer.toString(mHostileShip.Torpedos));

					tv = (TextView) findViewById(R.id.status_display_ship_torp);
					tv.setText(Integer.toString(mShipModel.Torpedos));

					// Update DB
					mStarTraderDbAdapter.updateShip_Torp( mShipModel.Id, mShipModel.Torpedos);

					// Dismiss button......
					Button b = (Button) findViewById( R.id.combat_menu_victory_button_rearm );
					b.setEnabled(false);


					// Integer division can leave looted at 0 (for example, 3 torpedoes with div
					// 4), and that case gets its own message.
					if ( looted == 0 )
					{
						Toaster.ShowOperationToast(CombatMenu_Victory.this, getString(R.string.no_useful_munitions_could_be_found_on_the_other_ship_sir), R.drawable.torpedo);
					}
					else
					{
						// TOASTER NOTE
						Toaster.ShowOperationToast(CombatMenu_Victory.this, getString(R.string.looted_rearm), R.drawable.torpedo);
					}

				}
			});
		}
		else
		{
			// Dismiss button......
			Button b = (Button) findViewById( R.id.combat_menu_victory_button_rearm );
			b.setEnabled(false);
		}

		// Leave Button
		Button abortButton = (Button) findViewById( R.id.combat_menu_button_abort );
		// Leave is always enabled. Like Destroy, it asks first only when the
		// "confirm_victory_exit" preference is on.
		abortButton.setOnClickListener( new View.OnClickListener(){
			public void onClick( View v ){
				connectDatabase();

				// Retrieve prefs....
				mSP = PreferenceManager.getDefaultSharedPreferences( v.getContext() );
				boolean warnDestruction = mSP.getBoolean("confirm_victory_exit", false);
				if ( warnDestruction )
				{// Create a confirm dialog
					AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
					ald.setIcon(android.R.drawable.ic_dialog_alert);
					ald.setTitle( R.string.leave_field_of_victory );
					ald.setMessage( MessageFormat.format( getString( R.string.depart_the_area_this_cannot_be_undone_any_cargo_not_transfered ), mHostileShip.ShipDisplayName ));
					ald.setPositiveButton( R.string.depart_victory, new DialogInterface.OnClickListener(){
						public void onClick( DialogInterface dialog, int which ){
							saveAndFinish();
						}
					}).setNegativeButton( R.string.do_not_depart, null).show();
				}
				else
					saveAndFinish();
			}
		});

		// TAKE SHIP Button
		// Only possible while the enemy hull is intact.
		if ( mHostileShip.Hull > 0  && mHosileCharacter.EnemyType != 5 && mHosileCharacter.EnemyType != 6)
		{
			// Taking the ship requires an intact hull and an enemy that is not of type 5 or 6.
			Button shipButton = (Button) findViewById( R.id.combat_menu_victory_button_ship );
			shipButton.setOnClickListener( new View.OnClickListener(){
				public void onClick( View v ){
					connectDatabase();

					// Check cargo capacity
					if ( mHostileShip.CurrentHold() > mHostileShip.Hold_Maximum )
					{
						// A ship carrying more than its own Hold_Maximum cannot be taken until
						// some of its cargo has been moved off.
						Toaster.ShowHazardToast(CombatMenu_Victory.this, "The other ship is over loaded.  We need to transfer some cargo off before we can take possession.", R.drawable.water_fuel_hud);		
					}
					else
					{
						// Create a confirm dialog
						AlertDialog.Builder ald = new AlertDialog.Builder(v.getContext());
						ald.setIcon(android.R.drawable.ic_dialog_alert);
						ald.setTitle( R.string.really_change_ships );
						// The format arguments are the player's ship name twice, then the enemy
						// ship's name.
						ald.setMessage( MessageFormat.format( getString( R.string.abandon_the_0_this_cannot_be_undone ), mShipModel.ShipDisplayName, mShipModel.ShipDisplayName, mHostileShip.ShipDisplayName ));
						ald.setPositiveButton( R.string.take_ship, new DialogInterface.OnClickListener(){
							public void onClick( DialogInterface dialog, int which ){
								// Disable loot buttons
								Button b = (Button) findViewById( R.id.combat_menu_victory_button_loot);
								b.setEnabled(false);
								b = (Button) findViewById( R.id.combat_menu_victory_button_loot_all);
								b.setEnabled(false);

								b = (Button) findViewById( R.id.combat_menu_victory_button_ship);
								b.setEnabled(false);
								b = (Button) findViewById( R.id.combat_menu_victory_button_enslave);
								b.setEnabled(false);
								b = (Button) findViewById( R.id.combat_menu_victory_button_destroy);
								b.setEnabled(false);

								b = (Button) findViewById( R.id.sector_menu_status);
								b.setEnabled(false);


								TableLayout tl = (TableLayout) findViewById( R.id.combat_victory_ship_table);
								tl.setVisibility(View.GONE);

								// The captured ship takes our sector
								mHostileShip.ShipSectorId = mShipModel.ShipSectorId;

								// Create New Ship
								long ship_id = GameModel.SaveShipToDatabase(mHostileShip.ShipDisplayName, mHostileShip, mStarTraderDbAdapter, mCharacterModel.Id);
								// Set new ship to current
								mStarTraderDbAdapter.updateCharacterShip(mCharacterModel.Id, ship_id);
								// Delete our old ship, by ID
								mStarTraderDbAdapter.deleteShip( mShipModel.Id );

								// Update Ship Count
								mStarTraderDbAdapter.updateScore_Ships( mCharacterModel.Id );
								// The enemy model is saved as a new ship row, the character is
								// pointed at it, and only then is the old row deleted. From there
								// on, ship_id rather than mShipModel.Id is the target of every
								// write, and the captured ship's ShipCost is added to the
								// ship-cost score.
								mStarTraderDbAdapter.updateScore_ShipCost( mCharacterModel.Id, mHostileShip.ShipCost );


								// The crew carried over is the player's own, capped at the new
								// ship's Crew_Maximum, and overflowing the cap costs a morale
								// point. Example: 30 crew moving into a ship with maximum 24
								// stores 24 and drops morale by one.
								if ( mShipModel.Crew > mHostileShip.Crew_Maximum )
								{
									// Update the DB
									mStarTraderDbAdapter.updateShip_Crew(ship_id, mHostileShip.Crew_Maximum, mHostileShip.Crew_Maximum );
									mShipModel.ShipMorale--;
								}
								else
								{
									// Update the DB
									mStarTraderDbAdapter.updateShip_Crew(ship_id, mShipModel.Crew, mHostileShip.Crew_Maximum );
								}

								// Hull Raised - Crew is calmed by vengeance
								if ( mShipModel.Hull < mHostileShip.Hull )
								{
									// Morale starts from the old ship's value and gains one point
									// each when the new ship has more hull or more guns than the
									// old one. The result is written to the new ship.
									mShipModel.ShipMorale++;
								}

								// Guns Raised  -	The sense of power flows through us
								if ( mShipModel.Guns < mHostileShip.Guns )
								{
									mShipModel.ShipMorale++;
								}


								// Update the DB
								mStarTraderDbAdapter.updateShip_Morale( ship_id, mShipModel.ShipMorale);


								// A captured ship with no solar or no engines, or one boarded with
								// fewer than five crew, has each of Solar and Engines below 3
								// reset to Common.TheDice.nextInt(2) + 2. Its combat stats are
								// then rewritten, with crew again capped at Crew_Maximum.
								if ( mHostileShip.Solar == 0 || mHostileShip.Engines == 0 || mShipModel.Crew < 5 )
								{// Have to repair the vessel - it's dead to us if the engines or reactor are gone
									// aswell as boarding a ship that has only a few crew
									mHostileShip.Solar = (mHostileShip.Solar < 3) ? ( Common.TheDice.nextInt(2) + 2 ) : mHostileShip.Solar;
									mHostileShip.Engines = (mHostileShip.Engines < 3) ? ( Common.TheDice.nextInt(2) + 2 ) : mHostileShip.Engines;

									mStarTraderDbAdapter.updateShip_Combat(ship_id, mHostileShip.Hull, mHostileShip.Armor, mHostileShip.Engines, mHostileShip.Solar, Math.min( mShipModel.Crew, mHostileShip.Crew_Maximum ), mHostileShip.Guns, mHostileShip.Torpedos);
								}


								// Update the log
								mStarTraderDbAdapter.createLogEntry( mCharacterModel.Id, mCharacterModel.Turn, String.format("On this fine day we have captured a new ship!  In combat aboard the %s we defeated the %s , a beautiful craft which is now ours by Shalun Law or Piracy, I care not which.", mShipModel.ShipDisplayName, mHostileShip.ShipDisplayName));
								// Capturing a ship also grants one XP step for the character.
								mStarTraderDbAdapter.updateCharacter_AddCharacterXp( mCharacterModel.Id );
							}
						}).setNegativeButton( R.string.do_not_take_ship, null).show();
					}
				}
			});
		}
		else
		{
			// Dismiss button......
			Button b = (Button) findViewById( R.id.combat_menu_victory_button_ship );
			b.setEnabled(false);
		}	

	}
	/**
	 * Ends the screen with result 2 after tallying the kill, paying out scrap and applying morale
	 * and XP rewards. The Destroy button calls it directly or through its confirm dialog.
	 */
	private void destroyShip(){
		connectDatabase();

		// Set the Result to 2 - Dead Enemy so we don't get a Cargo Window
		setResult( 2 );

		// Tally ship destroyed
		mStarTraderDbAdapter.updateScore_Destroyer( mCharacterModel.Id );

		// Award the scrap value
		mCharacterModel.Credits += scrap;
		// The payout is the scrap value from the last populateData run, added to the in-memory
		// Credits and written as the new total.
		mStarTraderDbAdapter.updateCharacterCredits( mCharacterModel.Id, mCharacterModel.Credits );

		// Check player Traits....here
		if ( mCharacterModel.CharacterTypeId == 9 ) // Bounty hunters get a boost
		{
			// Character type 9 may gain a morale point on a coin flip, but not when morale is
			// already 4 or lower, or when the enemy ship belongs to the character's own empire.
			if ( mShipModel.ShipMorale <= 4 || mCharacterModel.EmpireID == mHostileShip.ShipEmpireId )
				;	
			else
				if ( Common.TheDice.nextBoolean() )
				{
					mShipModel.ShipMorale++;
					mStarTraderDbAdapter.updateShip_Morale( mShipModel.Id, mShipModel.ShipMorale );
				}			
		}


		// Enemy types 5 and 6 add one morale point and one XP step, on top of the character type 9
		// boost above.
		if ( mHosileCharacter.EnemyType == 5 || mHosileCharacter.EnemyType == 6)
		{// Alien or Pirate killed, give the crew a Morale Boost
			mShipModel.ShipMorale++;
			mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
			mStarTraderDbAdapter.updateCharacter_AddCharacterXp( mCharacterModel.Id );
		}


		// finish
		finish();
		// finish() only schedules the close, so the flag set right after it is already in place
		// before the activity is paused.
		KeepMusicOn = true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the cargo screen is handled. The edited ships and character
		// come back under the keys they were sent with and replace the fields, while the opponent
		// and contract are left as they were. The database is opened for populateData's writes and
		// closed again afterwards.
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == ACTIVITY_LOOTING )
		{// Re populate data so the player sees the result of the looting
			Bundle extras = data.getExtras();
			mHostileShip = (ShipModel) extras.getSerializable( "ship2_model_extra" );
			mShipModel = (ShipModel) extras.getSerializable( "ship_model_extra" );
			mCharacterModel = (CharacterModel) extras.getSerializable( "character_model_extra" );
			connectDatabase();
			populateData();
			disconnectDatabase();
		}
	}	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rvalue = false;

		// The first Back press leaves through saveAndFinish, so the caller still receives result 1
		// or 2. Repeats from a held key, and every other key, go to the default handler.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// REturn to caller
			saveAndFinish();

			rvalue = true;
		} else {
			rvalue = super.onKeyDown(keyCode, event);
		}

		return rvalue;

	}
	
	/**
	 * Result 1 means the enemy still has both hull and crew. Otherwise result 2 is returned and
	 * the kill is tallied; for example, a ship with hull 5 but crew 0 counts as destroyed here
	 * even though Destroy was never pressed.
	 */
	private void saveAndFinish(){
		// REturn to caller
		if ( mHostileShip.Hull > 0 && mHostileShip.Crew > 0 )
		{
			setResult( 1 );
			finish();
			KeepMusicOn = true;
		}
		else
		{// Enemy ship is wrecked or without crew
			setResult( 2 );
			// Tally ship destroyed
			connectDatabase();
			mStarTraderDbAdapter.updateScore_Destroyer( mCharacterModel.Id );
			disconnectDatabase();
			finish();
			KeepMusicOn = true;
		}
	}

}
