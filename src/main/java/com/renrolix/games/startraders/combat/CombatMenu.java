package com.renrolix.games.startraders.combat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.CombatModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ConflictModel;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;

/**
 * Ship to ship combat screen.
 * Shows the encounter introduction, runs the combat turns and
 * hands the outcome on to the victory or defeat screens.
 */
public class CombatMenu extends StarTraderActivity {
	
	//CombatModel + ShipModels, CharacterModels
	private ShipModel mShipModel;
	/**
	 * Opponent ship, filled from the intent extras in onCreate. Every later method dereferences it
	 * without a null check, so the launching screen must supply it.
	 */
	private ShipModel mHostileShip = null;
	/**
	 * The player's character. Its Id keys every rank lookup, log entry, score and XP write in this
	 * class.
	 */
	private CharacterModel mCharacterModel;
	/**
	 * May be null. When present, onCreate highlights the ready button, and the model is handed to
	 * the victory screen under the same "game_model_extra" key it arrived with.
	 */
	private ContractModel mContractModel;
	/**
	 * Sector of the encounter. Its EmpireId decides whose law applies in the hostility rules, the
	 * introduction text, the escape penalties and the flag shown.
	 */
	private SectorModel mSectorModel;
	/**
	 * The player's standing with the opponent's faction, read once in onCreate and never changed.
	 * Later rank changes in playerDepartAction and onActivityResult work on fresh RankModel copies
	 * read from the database, so this keeps the values from the start of combat.
	 */
	private RankModel mRankModel;
	/**
	 * EnemyType selects nearly every branch; the introduction text names 0 Merchant, 1 Smuggler, 2
	 * Bounty Hunter, 3 Pirate, 4 military patrol and 5 Alien. onCreate may set EnemyIsHostile to
	 * true before CombatModel is built from this model.
	 */
	private CharacterModel mHosileCharacter = null;
	/**
	 * Built in onCreate from the four models. It holds the range, both turn codes, damage flags,
	 * event flags and outcome flags that populateData, saveState and playerDepartAction read and
	 * that the button handlers change.
	 */
	private CombatModel mCombatModel = null;
	
	//Let's Keep the animations for the fight here.
	private AnimationDrawable animation;
	/**
	 * animation and animation2 are explosions on the enemy's and the player's ship; animation3 and
	 * animation4 are gunfire hits on the enemy's and the player's ship. populateData picks one per
	 * hit, and the Starter runnables restart it.
	 */
	private AnimationDrawable animation2;
	private AnimationDrawable animation3;
	private AnimationDrawable animation4;
	
	//Preferences
	private SharedPreferences mSP;
	
	/**
	 * Indices into playerShip and enemyShip. populateData also compares the turn codes with
	 * ROTATE_DOWN, so turn code 0, which the distance button sets, selects the turned-away player
	 * sprite and the turned-towards enemy sprite.
	 */
	private final int ROTATE_DOWN = 0;
	private final int ROTATE_AWAY = 1;
	private final int ROTATE_TOWARDS = 2;
	
	/**
	 * Index 0 holds the unrotated ship icon, ROTATE_AWAY the icon turned 90 degrees and
	 * ROTATE_TOWARDS the icon turned 270 degrees; onCreate fills all three.
	 */
	private final Bitmap[] enemyShip = new Bitmap[3];
	private final Bitmap[] playerShip = new Bitmap[3];
	/**
	 * A single frame used as the empty picture. populateData puts it on all six ship slots before
	 * drawing the two ships for the current range.
	 */
	private final Bitmap[] specialFrames = new Bitmap[1];
	
	/**
	 * Request codes for startActivityForResult and result codes for setResult. onActivityResult
	 * tests the looted and prison results and then passes resultCode to this screen's caller
	 * unchanged.
	 */
	private static final int ACTIVITY_VICTORY = 0;
	private static final int ACTIVITY_PRISON = 1;
	private static final int ACTIVITY_LOOTED = 2;
	private static final int ACTIVITY_DISGRACE = 3;
	private static final int ACTIVITY_DESTROYED = 4;
	private static final int ACTIVITY_DEATH = 5;
	/**
	 * Returned with setResult on the release outcomes that open no further screen, and used as the
	 * request code when the searched screen is opened.
	 */
	private static final int ACTIVITY_SEARCHED= 5;
	
	//Starts the combat music and loads the sounds
	Runnable musicRunner = new Runnable() {
		// onCreate posts this to mHandler, so music start and sound loading run as a separate
		// message rather than inside onCreate itself.
		public void run() {
			MusicManager.start(CombatMenu.this, 2);
			MusicManager.initSounds(CombatMenu.this);
		}
	};
	
	    /**
	     * Called when activity is started. 
	     */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // Order matters: the models must be read and the rank fetched before the hostility
	        // rules run, CombatModel and the sprite arrays must exist before populateData, and the
	        // hostility text must be ready before populateIntroduction.
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.combat_menu);
	        
	        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
	        
	        //Handler Start Music Player
	        mHandler.post(musicRunner);
	        
	        //Get Passed Characters, Ships and Contracts
	        Bundle extras = getIntent().getExtras();
	        // All models arrive as Serializable extras. Intent.getExtras returns null for an
	        // intent with none, so this screen must be started with them. The contract is read
	        // from the "game_model_extra" key.
	        mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
	        mShipModel = (ShipModel) extras.getSerializable("ship_model_extra");
	        mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		    mHostileShip = (ShipModel) extras.getSerializable("ship2_model_extra");
			mHosileCharacter = (CharacterModel) extras.getSerializable("character2_model_extra");
	        mContractModel = (ContractModel) extras.getSerializable("game_model_extra");
	        
	        //Start DB
	        connectDatabase();
	        
	        //Pref
	        mSP = PreferenceManager.getDefaultSharedPreferences(this);
			
	        //Get Rank Model for Faction of NPC
	        Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mHosileCharacter.EmpireID);
			// An empty cursor reports isAfterLast as true, so a player with no stored row for this
			// faction gets a RankModel built from the character, the faction and zeros instead of
			// a read from an empty cursor.
			if (!c.isAfterLast()) {
				mRankModel = new RankModel(c);
			}
			else {
				mRankModel = new RankModel(mCharacterModel.Id, mHosileCharacter.EmpireID, 0, 0, 0, 0);
			}
			c.close();
			
			// When a contract is being carried, the ready button on the introduction panel is
			// shown bold and highlighted.
			if (mContractModel != null) {
				((Button) findViewById(R.id.combat_menu_ready_button)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
				((Button) findViewById(R.id.combat_menu_ready_button)).setBackgroundResource(R.drawable.st_button_highlighted);
			}
			
			// Reason text added to the introduction. It stays empty when no rule below fires, and
			// populateIntroduction inserts it only when EnemyIsHostile is true.
			String mHostilityWhy= "";
			// Bounty hunter rules (type 2) are tried in order and only the first match applies:
			// syndicate criminal, clan criminal, independent hunter against any criminal, then
			// illegal cargo. The faction cases need Rank 0 and Edict 0, so holding either protects
			// the player from that faction's hunters.
			if (mHosileCharacter.EnemyType == 2) {
		   		
				//Did We Piss off the Syndicate?
				if (mHosileCharacter.EmpireID != 0 && GameModel.syndicateList.contains(mHosileCharacter.EmpireID) && mCharacterModel.SyndicateCriminal == 1 && mRankModel.Rank == 0 && mRankModel.Edict == 0) {
					mHosileCharacter.EnemyIsHostile = true;
					mHostilityWhy = "\n\nCaptain, you are a Banned Person and State Enemy to all Syndicates.  We have no Rank or Death Warrant with this particular Syndicate.  They intend to arrest us for the bounties on our heads."; 
				}
				
				//Did We Piss off the Clans?
				else if (mHosileCharacter.EmpireID != 0 && GameModel.clanList.contains(mHosileCharacter.EmpireID) && mCharacterModel.ClanCriminal == 1 && mRankModel.Rank == 0 && mRankModel.Edict == 0) {
					mHosileCharacter.EnemyIsHostile = true;
					mHostilityWhy = "\n\nCaptain, you are a Wanted Criminal and an Outcast to all Houses.  You have no Rank or Death Warrant with this particular House and they intent to arrest us all for the bounties on our heads."; 
				}
				
				//Independent Bounty Hunters?  They kill Criminals or arrest them.
				else if (mHosileCharacter.EmpireID == 0 && (mCharacterModel.SyndicateCriminal == 1  || mCharacterModel.ClanCriminal == 1) ) {
					// Independent hunters (EmpireID 0) ignore rank and edict; either criminal flag
					// alone is enough.
					mHosileCharacter.EnemyIsHostile = true;
					mHostilityWhy = "\n\nCaptain, you are a wanted criminal and an enemy of the State.  These independents honor no Rank or Warrant and they intent to arrest us for the bounties on our heads.";
				}
				
				//Did we get caught smuggling or raiding?
				else if ((mShipModel.Hold_Artifacts > 0 || mShipModel.Hold_Weapons > 0 || mShipModel.Hold_Electronics > 0) && mRankModel.Rank == 0 &&  mRankModel.Edict == 0 && mRankModel.Permit == 0 && mCharacterModel.Turn > (mCharacterModel.GameDifficult * 10) + 25 && (mHosileCharacter.EmpireID == mSectorModel.EmpireId || mHosileCharacter.EmpireID == 0)) {
					// Cargo rule: artifacts, weapons or electronics aboard, no rank, edict or
					// permit, a hunter from the sector's faction or an independent one, and Turn
					// above GameDifficult * 10 + 25. At difficulty 2 that threshold is 45, so the
					// rule can fire from turn 46.
					mHosileCharacter.EnemyIsHostile = true;
					mHostilityWhy = "\n\nCaptain, they have detected the illegal cargo that we have on the ship.  We have no Rank, Permit or Edict with this particular Faction.  They intend to search the ship and will possibly arrest us."; 
				}
			}
			
			//Non Hostile but probably will RAID
			if (mHosileCharacter.EnemyType == 3) {
				// Faction pirates (type 3) only raid a player without a permit, below rank 6 and
				// past the same turn threshold; at difficulty 0 that means turn 26 or later.
				if(mHosileCharacter.EmpireID != 0 && mRankModel.Permit != 1 && mRankModel.Rank <6 && mCharacterModel.Turn > (mCharacterModel.GameDifficult * 10) + 25) {
					//We have to do the Calculus first to see if cargo is Valuable
					if (mShipModel.CurrentHold() > mHostileShip.CurrentHold() || mShipModel.Hold_Artifacts > 0 || mShipModel.Hold_Weapons > 0 || mShipModel.Hold_Electronics > 0){
						mHosileCharacter.EnemyIsHostile = true;
						mHostilityWhy = "\n\nCaptain, they have detected the valuable goods in the cargo hold.  We do not have a Trade Permit with this Faction to protect us from their privateers.";
					}
				}
				
				//Independent High-Jackers
				else if (mHosileCharacter.EmpireID == 0 && mShipModel.CurrentHold() > mHostileShip.CurrentHold()){
					// This else belongs to the faction test and its own condition requires
					// EmpireID 0, so it only covers independent pirates. They ignore permits and
					// turn count and look at hold size alone, not contraband.
					mHosileCharacter.EnemyIsHostile = true;
					mHostilityWhy = "\n\nCaptain, they have detected the valuable cargo we have on the ship.  These Independent Spacers do not honor Trade Permits and the Captain will attempt to take it from us.";
				}
			}
			
			//Always Hostile to Life
			if (mHosileCharacter.EnemyType == 5) {
				// Aliens (type 5) turn hostile in every case, and the meeting is written to the
				// captain's log at the current turn.
				mHosileCharacter.EnemyIsHostile = true;
				mHostilityWhy = "\n\nCaptain, the Alien detests all life and will attack without mercy.";
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, 
						String.format("We have encountered the Alien, a vile Ship I identified as a %s. Hostile to all life, the Alien ship turns and battle is inevitable.",mHostileShip.ShipDisplayName));
			}
			
			//Patrols check for various and sundry things.
			if (mHosileCharacter.EnemyType == 4) {
		   		
				//Char holds a high Rank
				if (mRankModel.Rank > 2) {
					//Don't Piss These Folks Off Though
					if (mRankModel.Rep < -24) {
						// Patrols (type 4) leave officers above rank 2 alone unless Rep is below
						// -24: Rep -25 makes them hostile, Rep -24 does not.
						mHosileCharacter.EnemyIsHostile = true;
						mHostilityWhy = "\n\nCaptain, while we hold military Rank with this Faction, we are being charged with crimes and our reputation is far from spotless.  They mean to take us in for questioning.";
					}
				}
				
				//Char holds a low Rank or none
				else {
					// At rank 2 or below the bar is lower: Rep below -18, or contraband without a
					// permit after the turn threshold, turns the patrol hostile.
					if (mRankModel.Rep < -18) {
						mHosileCharacter.EnemyIsHostile = true;
						mHostilityWhy = "\n\n" + getString(R.string.captain_we_have_been_earned_a_vile_reputation_with_the_captains_of_this_faction_they_mean_to_arrest_or_kill_us);
					}
					else if (mRankModel.Permit != 1 && (mShipModel.Hold_Artifacts > 0 || mShipModel.Hold_Weapons > 0 || mShipModel.Hold_Electronics > 0) && mCharacterModel.Turn > (mCharacterModel.GameDifficult * 10) + 25) {
						mHosileCharacter.EnemyIsHostile = true;
						mHostilityWhy = "\n\nCaptain, they have detected the contraband cargo we have on the ship.  We have no Permit with this particular Faction.  They intend to search the ship and will possibly arrest us.";
					}
				}
			}
			
	        //Set Log Text
	        ((TextView) findViewById(R.id.combat_menu_log)).setText(String.format("Radar Contact in %s at 100,000 Meters, Captain!", mSectorModel.DisplayName));
			
	        //Create new CombatModel
	        mCombatModel = new CombatModel(mShipModel, mHostileShip, mCharacterModel, mHosileCharacter);
			
			//Used for sprites
			playerShip[0] = mImageManager.getBitmap(this, ShipModel.ShipIcons[mShipModel.ShipTypeId]);
			// Sprites are looked up by ship type, so ShipModel.ShipIcons needs an entry for both
			// ShipTypeIds.
			enemyShip[0] = mImageManager.getBitmap(this, ShipModel.ShipIcons[mHostileShip.ShipTypeId]);
			// exp00 becomes the empty frame that populateData puts on every ship slot.
			specialFrames[0] = mImageManager.getBitmap(this, R.drawable.exp00);
			
			// One matrix is reused. setRotate replaces the previous rotation instead of adding to
			// it, so the second pair of bitmaps is turned 270 degrees, not 360.
			Matrix matrix = new Matrix();
		    matrix.setRotate(90);
		    
		    // The full width and height of the unrotated bitmap are passed, so each rotated sprite
		    // covers the whole icon.
		    enemyShip[ROTATE_AWAY] = mImageManager.transformBitmap(enemyShip[0], 0, 0, enemyShip[0].getWidth(), enemyShip[0].getHeight(), matrix, false, 23);
		    playerShip[ROTATE_AWAY] = mImageManager.transformBitmap(playerShip[0], 0, 0, playerShip[0].getWidth(), playerShip[0].getHeight(), matrix, false, 24);
		    
		    matrix.setRotate(270);
		    enemyShip[ROTATE_TOWARDS] = mImageManager.transformBitmap(enemyShip[0], 0, 0, enemyShip[0].getWidth(), enemyShip[0].getHeight(), matrix, false, 25);
		    playerShip[ROTATE_TOWARDS] = mImageManager.transformBitmap(playerShip[0], 0, 0, playerShip[0].getWidth(), playerShip[0].getHeight(), matrix, false, 26);

		    //Used for explosions
		    animation = new AnimationDrawable();
		    
			// Twenty-five frames of 50 ms make an explosion of 1.25 seconds. AnimationDrawable
			// loops unless set to one-shot, and the Starter runnables restart it from the first
			// frame on each hit.
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp1), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp2), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp3), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp4), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp5), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp6), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp7), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp8), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp9), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp10), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp11), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp12), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp13), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp14), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp15), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp16), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp17), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp18), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp19), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp20), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp21), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp22), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp23), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp24), 50);
			animation.addFrame(mImageManager.getDrawable(this, R.drawable.exp25), 50);
			
			// A second explosion built from the same frames. It has its own frame position and is
			// stopped and started by its own Starter2, independent of the enemy's explosion.
			animation2 = new AnimationDrawable();
		    
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp1), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp2), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp3), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp4), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp5), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp6), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp7), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp8), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp9), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp10), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp11), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp12), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp13), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp14), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp15), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp16), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp17), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp18), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp19), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp20), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp21), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp22), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp23), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp24), 50);
			animation2.addFrame(mImageManager.getDrawable(this, R.drawable.exp25), 50);
			
			// Both explosions are started once here. populateData clears the overlays each turn
			// and only attaches one again when a hit is drawn.
			animation.start();
			animation2.start();
			
			// Gunfire animation for hits on the enemy after the guns, decks or cripple actions
			// (turn codes 7, 4 and 3), also 25 frames of 50 ms.
			animation3 = new AnimationDrawable();
		    
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun01), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun02), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun03), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun04), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun05), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun06), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun07), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun08), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun09), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun10), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun11), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun12), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun13), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun14), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun15), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun16), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun17), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun18), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun19), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun20), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun21), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun22), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun23), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun24), 50);
			animation3.addFrame(mImageManager.getDrawable(this, R.drawable.gun25), 50);
			
			// Mirror of animation3 for gunfire hits on the player's ship, chosen when the
			// opponent's turn code is 7, 3 or 4.
			animation4= new AnimationDrawable();
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun201), 50);
			    
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun202), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun203), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun204), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun205), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun206), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun207), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun208), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun209), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun210), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun211), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun212), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun213), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun214), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun215), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun216), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun217), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun218), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun219), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun220), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun221), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun222), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun223), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun224), 50);
			 animation4.addFrame(mImageManager.getDrawable(this, R.drawable.gun225), 50);
		
			 // Started once like the explosions; Starter3_Gun and Starter4_Gun restart them per
			 // hit.
			 animation3.start();
			 animation4.start();
			 
			//Lock buttons
			LockButtons();
			
			//Populate DisplayData
			populateData();
			// Buttons were locked just before this, so populateData can enable only those that fit
			// the starting range.
			populateStaticData();
			bindButtonEvents();
			
			// The introduction is built last, from the reason gathered above and the
			// EnemyIsHostile flag set there.
			populateIntroduction(mHostilityWhy);
	    }
	    
	    /**
	     * Builds the encounter introduction text, sector flag and conflict list.
	     */
	    private void populateIntroduction(String whyText) {
	    	// Text is built in a fixed order: identification, hostility reason, the player's
	    	// standing, the ship's role, the patrol note, then the opponent faction's alliances
	    	// and wars in a separate box.
	    	String desc = String.format("We have a new radar contact, Captain.\n\n Identifying her as a standard %s and apparently operating for %s.", mHostileShip.ShipDisplayName,mHosileCharacter.DisplayName); 
			
	    	// The reason is inserted only here. If the extras already marked the opponent hostile
	    	// and no rule fired, whyText is empty and only the attack sentence is added.
	    	if (mHosileCharacter.EnemyIsHostile) {
	    		desc += String.format("%s\n\nThe %s has turned her Prow and is coming around to attack.", whyText, mHostileShip.ShipDisplayName);
	    	}
	    	
	    	// The standing paragraphs form one else-if ladder and only the first match is used.
	    	// Rep below -10 comes first, so Rep -11 gives the bounty note even for a syndicate
	    	// criminal.
	    	if(mRankModel.Rep < -10) {
	    		desc +="\n\nI am well known as a criminal on these planets and there are several bounties for the me and members of my Crew.  Bounty Hunters, Mercenaries and the Navy may all try to arrest or kill us.";
	    	}
	    	else if(mRankModel.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 1) {
	    		// The syndicate-criminal note applies when the rank's EmpireType is 1. A positive
	    		// rank together with positive Rep adds the hope of safe passage, as the clan
	    		// branch below does.
	    		desc +="\n\nUnder the specter of accusations involving piracy, treason and murder, this Ship and Captain are Banned and are deemed Enemies of the State by the Board of the Syndicate .";
	    		
	    		if (mRankModel.Rank > 0 && mRankModel.Rep > 0) {
	    			desc += String.format("\n\nWe can only hope that our good relationship with %s will allow us safe passage and avoid any corporate entanglements.", mHosileCharacter.DisplayName);
	    		}
	    	}
	    	else if(mRankModel.EmpireType == 0 && mCharacterModel.ClanCriminal == 1) {
	    		desc +="\n\nUnder the shadow of mass-murder accusations, this Ship, its Crew and Captain are Wanted Criminals and Outcasts to all Clans.";
	    		if (mRankModel.Rank > 0 && mRankModel.Rep > 0) {
	    			desc += String.format("\n\nWe can only hope that our good relationship with %s will allow us safe passage and avoid any legal issues.", mHosileCharacter.DisplayName);
	    		}
	    	}
	    	else if (mRankModel.EmpireId != 0) {

	    		// For a faction opponent (rank EmpireId not 0), Rep more than 5 away from zero in
	    		// either direction is named by MessageModel.FormatRepTitle. Rep -7 and Rep 8 both
	    		// reach it; Rep 5 falls through to the sector-law sentences.
	    		if (Math.abs(mRankModel.Rep) > 5) {
	    			desc += String.format("\n\nI am well known to %s and they consider us a %s.", mHosileCharacter.DisplayName, MessageModel.FormatRepTitle(mRankModel.Rep));
	    		}
	    		else if(mHostileShip.ShipEmpireId == mSectorModel.EmpireId && (mHosileCharacter.EnemyType == 2 || mHosileCharacter.EnemyType == 4) ) {
	    			// Bounty hunters and patrols of the sector's own faction claim inspection
	    			// rights. Other ships of that faction get the no-authority sentence, and ships
	    			// outside their own space get the last one.
	    			desc += String.format("\n\nWe are travelling in a Sector controlled by %s and legally we must stop for inspection.",mHosileCharacter.DisplayName);
	    		}
	    		else if(mHostileShip.ShipEmpireId == mSectorModel.EmpireId ) {
	    			desc += String.format("\n\nWe are within space controlled by %s but this Captain has no legal authority under Shalun Law!",mHosileCharacter.DisplayName);
	    		}
	    		else {
	    			desc +=  String.format("\n\nWe are outside space controlled by %s so they have no legal authority here.",mHosileCharacter.DisplayName);
	    		}
	    	}
	    	else {
	    		// Reached when the rank's EmpireId is 0, the value used for independents
	    		// throughout this class.
	    		desc += "\n\nThese are Independent Star Traders, however, and can be unpredictable.  They do not recognize Syndicate or Clan Permits or Edicts and operate outside of Legal Space.";
	    	}
	    	
	    	// Role sentences follow. Each EnemyType adds at most one, and types 5 and 6 add none
	    	// here.
	    	if (mHosileCharacter.EnemyType == 0) {
	    		desc += String.format("\n\nThis ship is operating as a Merchant, carrying only legal licensed goods between the ports and settlements of %s.  They are certain to avoid us.", mHosileCharacter.DisplayName);
	    	}
	    	
	    	if (mHosileCharacter.EnemyType == 1) {
	    		desc  += String.format("\n\nThis ship is operating as a Smuggler, possibly carrying unlicensed or stolen goods between the ports and shadowy backwaters of %s.  They are likely to avoid us.", mHosileCharacter.DisplayName);
	    	}
	    	
	    	if ( mHosileCharacter.EnemyType == 3) {
	    		// For pirates, the Permit decides which surrender promise is shown.
	    		// playerDepartAction does release a surrendering player who holds a Permit and did
	    		// not attack, unless Rep is below -55.
	    		if (mRankModel.Permit == 1) {
	    			desc += "\n\nThis ship is operating as a Pirate but will not loot us if we surrender because we carry a valid Trade Permit.";
	    		}
	    		else {
	    			desc += "\n\nThis ship is operating as a Pirate, and will not kill us if we surrender, but they will definitely loot our Hold.";
	    		}
	    	}
	
	    	// The bounty hunter sentence appears only when the opponent is hostile, whether from a
	    	// rule in onCreate or from the extras.
	    	if(mHosileCharacter.EnemyType == 2 && mHosileCharacter.EnemyIsHostile) {
	    		desc += "\n\nThis ship is a Bounty Hunter, and may wish to search our vessel for fugitives and any illegal cargo.";
	    	}
	    	
	    	// The patrol text depends on rank: below 1 gives the inspection and warning lines, a
	    	// positive rank gives the officer line. The warnings test -25 before -11, so Rep -30
	    	// gets only the wanted line.
	    	if (mHosileCharacter.EnemyType == 4 && mRankModel.Rank < 1) {
	    		desc +=MessageFormat.format("\n\nThis is a military patrol ship sent by the security forces of {0}.",mHosileCharacter.DisplayName);	
	    		if (mHosileCharacter.EmpireID == mSectorModel.EmpireId) {
	    			desc+= "  They will want to search us for contraband or illegal people.  They should allow us to pass if we if we submit to inspection.";
	    		}
	    		
	    		if (mRankModel.Rep < -25) {
	    			desc += "\n\nWe are Wanted Criminals on these planets and if they have recognized our ship they will open fire.";
	    		}
	    		else if (mRankModel.Rep < -11) {
	    			desc += "\n\nWe are known criminals in these parts and the military may arrest or fine us if they recognize us.";
	    		}
	    	}
	    	else if (mRankModel.Rank > 0 && mHosileCharacter.EnemyType == 4) {
	    		desc +=String.format("\n\nI am a ranking Officer with %s and have nothing to fear from a Warship.", mHosileCharacter.DisplayName);
	    	}
	    	
	    	// Are we against allies?
	    	String conflicts = "";
	    	
	    	// Conflicts of the opponent's faction for this character. The first-row test skips the
	    	// whole loop for an empty cursor.
	    	Cursor d = mStarTraderDbAdapter.fetchConflictsByEmpire(mCharacterModel.Id, mHosileCharacter.EmpireID);
			if (!d.isAfterLast()) {
				d.moveToFirst();
				ConflictModel mConflictModel;
				while (!d.isAfterLast()) {
					mConflictModel = new ConflictModel(d);
					// Type 5 uses the alliance wording, types 0, 2 and 4 use the war wording, and
					// any other type is left out. Both formats get the two faction names, the
					// type's name and an empty fourth argument, and each entry is followed by a
					// blank line.
					if (mConflictModel.ConflictType == 5) {
						conflicts += String.format(getString(R.string.alliance_conflict), 
								d.getString(d.getColumnIndexOrThrow("name1")),
								d.getString(d.getColumnIndexOrThrow("name2")),
								MessageModel.CONFLICT_TYPE_NAMES[mConflictModel.ConflictType],
								"");
						conflicts += "\n\n";
					}
					else if (mConflictModel.ConflictType == 4 || 
							mConflictModel.ConflictType == 2 ||
							mConflictModel.ConflictType == 0) {
						conflicts += String.format(getString(R.string.war_conflict), 
								d.getString(d.getColumnIndexOrThrow("name1")),
								d.getString(d.getColumnIndexOrThrow("name2")),
								MessageModel.CONFLICT_TYPE_NAMES[mConflictModel.ConflictType],
								"");
						conflicts += "\n\n";
					}
					// Moving past the last row makes isAfterLast true, which ends the loop.
					d.moveToNext();
				}
			}
			d.close();
	    	
	    	
	    	((TextView) findViewById(R.id.combat_intro_desc)).setText(desc);
	    	
	    	// The sector caption and flag name the faction that owns the sector, looked up by
	    	// EmpireId in MessageModel.EMPIRE_NAMES_LOOKUP.
	    	String txt = String.format(getString(R.string.this_conflict_is_happening_within_space_controlled,
	    			MessageModel.EMPIRE_NAMES_LOOKUP[mSectorModel.EmpireId]));
			((TextView) findViewById(R.id.sector_flag_desc)).setText(txt);
	    	((ImageView) findViewById(R.id.sector_flag_icon)).setImageBitmap(mImageManager.getBitmap(this, 
					Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
	    	
	    	// An independent opponent, or a faction with no listed conflict, hides the alliance
	    	// box. Otherwise the list and the opponent's flag are shown.
	    	if (mHosileCharacter.EmpireID == 0 || conflicts.length() == 0) {
	    		((LinearLayout) findViewById(R.id.empire_alliance_container)).setVisibility(View.GONE);
	    	}
	    	else {
	    		((TextView) findViewById(R.id.conflict_desc)).setText(conflicts);
	    		((ImageView) findViewById(R.id.empire_flag_icon)).setImageBitmap(mImageManager.getBitmap(this, 
   						Common.IconHelper.GetFlagIcon(mHosileCharacter.EmpireID, getResources())));
	    	}

	    }
	    
	    /**
	     * Bind the static data once.
	     */
	    private void populateStaticData(){	     
	    	
	    	//Set ship name
	    	TextView name = (TextView) findViewById(R.id.status_display_ship_name);
	        // Called once from onCreate. The names, flags and maximum stats set here are never
	        // rewritten by populateData.
	        name.setText(mShipModel.ShipDisplayName);
	        
	        TextView name2 = (TextView) findViewById(R.id.hostile_display_ship_name);
	        // The title below shows the opponent's level clamped at 0 (a CharacterLevel of -1
	        // prints "Lvl: 0"), followed by MessageModel.TypeNames for its EnemyType. Alien and
	        // type 6 opponents get fixed flags instead of their faction's flag.
	        name2.setText(mHostileShip.ShipDisplayName);
	        
	        //Set Character Name to Vs + Hostile Name
	        ((TextView) findViewById(R.id.status_display_character_name)).setText(mCharacterModel.DisplayName + "\nv.\n" + mHosileCharacter.DisplayName);
	        
	        ((TextView) findViewById(R.id.combat_sector_display_name_title)).setText("Lvl: " + ((mHosileCharacter.CharacterLevel() > 0) ? mHosileCharacter.CharacterLevel() : 0) + " " + MessageModel.TypeNames[mHosileCharacter.EnemyType]);
	        
	        //Set Flag Icons	            
	        	        
	        if (mHosileCharacter.EnemyType == 5) {
	        	((ImageView) findViewById(R.id.hostile_flag)).setImageBitmap(mImageManager.getBitmap(this, R.drawable.evil_flag_0));
	        }
	        else if (mHosileCharacter.EnemyType == 6) {
	        	((ImageView) findViewById(R.id.hostile_flag)).setImageBitmap(mImageManager.getBitmap(this, R.drawable.flag_10));
	        }
	        else {
	        	((ImageView) findViewById(R.id.hostile_flag)).setImageBitmap(mImageManager.getBitmap(this, 
	        			Common.IconHelper.GetFlagIcon(mHosileCharacter.EmpireID, getResources())));
	        }
       
	        ((ImageView) findViewById(R.id.character_flag)).setImageBitmap(mImageManager.getBitmap(this, 
	        			Common.IconHelper.GetFlagIcon(mCharacterModel.EmpireID, getResources())));
	        
	        //Ship Max
	        ((TextView) findViewById(R.id.status_display_ship_max_armor)).setText(Integer.toString(mShipModel.Armor_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_crew)).setText(Integer.toString(mShipModel.Crew_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_engine)).setText(Integer.toString(mShipModel.Engines_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_guns)).setText(Integer.toString(mShipModel.Guns_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_hold)).setText(Integer.toString(mShipModel.Hold_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_hull)).setText(Integer.toString(mShipModel.Hull_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_solar)).setText(Integer.toString(mShipModel.Solar_Maximum));
	        ((TextView) findViewById(R.id.status_display_ship_max_torp)).setText(Integer.toString(mShipModel.Torpedos_Maximum));

	       //Enemy Ship Max
	        ((TextView) findViewById(R.id.hostile_display_ship_max_armor)).setText(Integer.toString(mHostileShip.Armor_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_crew)).setText(Integer.toString(mHostileShip.Crew_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_engine)).setText(Integer.toString(mHostileShip.Engines_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_guns)).setText(Integer.toString(mHostileShip.Guns_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_hold)).setText(Integer.toString(mHostileShip.Hold_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_hull)).setText(Integer.toString(mHostileShip.Hull_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_solar)).setText(Integer.toString(mHostileShip.Solar_Maximum));
	        ((TextView) findViewById(R.id.hostile_display_ship_max_torp)).setText(Integer.toString(mHostileShip.Torpedos_Maximum));
	    }

	    /**
	     * Bind the data for the operation
	     */
	    private void populateData(){
	    	
	    	//Update buttons and Distance Values
	    	if (mCombatModel.hCharacterModel.EnemyWasAttacked || mCombatModel.hCharacterModel.EnemyIsHostile || mCombatModel.hCharacterModel.EnemyType == 3 || mCombatModel.hCharacterModel.EnemyType == 5 || mCombatModel.hCharacterModel.EnemyType == 6) {
	    		((Button) findViewById(R.id.combat_menu_button_submit)).setText(getResources().getString(R.string.combat_menu_button_submit));
	    		((Button) findViewById(R.id.combat_menu_button_submit2)).setText(getResources().getString(R.string.combat_menu_button_submit));
	    	}
	    	else {
	    		// With no attack or hostility, the submit buttons read parlay when any of these
	    		// hold: an Edict, a Permit, rank above 0 with Rep above 5 against a bounty hunter
	    		// or patrol, or Rep above -15 against a smuggler or merchant. The test around this
	    		// has already forced the submit wording for attacked, hostile, pirate, alien and
	    		// type 6 opponents.
	    		if ((mRankModel.Edict == 1) || 
	    				((mRankModel.Rank > 0) && (mRankModel.Rep > 5) &&   (mCombatModel.hCharacterModel.EnemyType == 2)) ||
	    				(mRankModel.Edict == 1) || (mRankModel.Permit == 1) ||
	    				((mRankModel.Rank > 0) && (mRankModel.Rep > 5) && (mCombatModel.hCharacterModel.EnemyType == 4)) ||
	    				((mRankModel.Rep > -15) && (mCombatModel.hCharacterModel.EnemyType == 1)) ||
	    				((mRankModel.Rep > -15) && (mCombatModel.hCharacterModel.EnemyType == 0))) {
	    			
	    			((Button) findViewById(R.id.combat_menu_button_submit)).setText(getResources().getString(R.string.combat_menu_button_parlay));
	    			((Button) findViewById(R.id.combat_menu_button_submit2)).setText(getResources().getString(R.string.combat_menu_button_parlay));
	    		}
	    		else {
	    			((Button) findViewById(R.id.combat_menu_button_submit)).setText(getResources().getString(R.string.combat_menu_button_submit));
	    			((Button) findViewById(R.id.combat_menu_button_submit2)).setText(getResources().getString(R.string.combat_menu_button_submit));
	    		}
	    	}
	    	
	    	// The combined name label turns bold italic red for a hostile opponent, or takes the
	    	// -4901373 colour when the opponent was only attacked.
	    	if (mCombatModel.hCharacterModel.EnemyIsHostile) {
	    		((TextView) findViewById(R.id.status_display_character_name)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
    			((TextView) findViewById(R.id.status_display_character_name)).setTextColor(Color.RED);
	    	}
	    	else if (mCombatModel.hCharacterModel.EnemyWasAttacked) {
	    		((TextView) findViewById(R.id.status_display_character_name)).setTextColor(-4901373);
	    	}

	    	//If Ships Not At Max, Set Their Colors
		    if (mShipModel.Hull < mShipModel.Hull_Maximum) {
		    	// Stat colours apply only below the maximum. Hull under 3 is bold red, under half
		    	// the maximum (integer division) gets -4901373, otherwise -1219. With Hull_Maximum
		    	// 15 the half mark is 7, so hull 6 gets -4901373 and hull 7 gets -1219.
		    	if (mShipModel.Hull < 3) {
	    			((TextView) findViewById(R.id.status_display_ship_hull)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
	    			((TextView) findViewById(R.id.status_display_ship_hull)).setTextColor(Color.RED);
		    	}
		    	else if (mShipModel.Hull < mShipModel.Hull_Maximum / 2) {
		    		((TextView) findViewById(R.id.status_display_ship_hull)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.status_display_ship_hull)).setTextColor(-1219);
		    	}
		    }
		    // Crew uses an inclusive limit, so crew 3 is already bold red, while hull has to fall
		    // to 2.
		    if (mShipModel.Crew < mShipModel.Crew_Maximum) {
		    	if (mShipModel.Crew<= 3) {
		    		((TextView) findViewById(R.id.status_display_ship_crew)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
		    		((TextView) findViewById(R.id.status_display_ship_crew)).setTextColor(Color.RED);
		    	}
		    	else if (mShipModel.Crew < mShipModel.Crew_Maximum / 2) {
		    		((TextView) findViewById(R.id.status_display_ship_crew)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.status_display_ship_crew)).setTextColor(-1219);
		    	}
		    }
		    // Engines use the same inclusive limit of 3 as crew.
		    if (mShipModel.Engines < mShipModel.Engines_Maximum) {
		    	if (mShipModel.Engines <= 3) {
		    		((TextView) findViewById(R.id.status_display_ship_engine)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
	    			((TextView) findViewById(R.id.status_display_ship_engine)).setTextColor(Color.RED);
		    	}
		    	else if (mShipModel.Engines < mShipModel.Engines_Maximum / 2) {
		    		((TextView) findViewById(R.id.status_display_ship_engine)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.status_display_ship_engine)).setTextColor(-1219);
		    	}
		    }
		    
		    // Solar has no red tier, only the two lighter colours.
		    if (mShipModel.Solar < mShipModel.Solar_Maximum) {
		    	if (mShipModel.Solar < (mShipModel.Solar_Maximum / 2)) {
	    			((TextView) findViewById(R.id.status_display_ship_solar)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.status_display_ship_solar)).setTextColor(-1219);
		    	}
		    }		    
		    
		    // The opponent's hull uses the inclusive limit of 3 and -2279936 instead of -1219 for
		    // light damage.
		    if (mHostileShip.Hull < mHostileShip.Hull_Maximum) {
		    	if (mHostileShip.Hull <= 3) {
		    		((TextView) findViewById(R.id.hostile_display_ship_hull)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
	    			((TextView) findViewById(R.id.hostile_display_ship_hull)).setTextColor(Color.RED);
		    	}
		    	else if (mHostileShip.Hull < mHostileShip.Hull_Maximum / 2) {
		    		((TextView) findViewById(R.id.hostile_display_ship_hull)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.hostile_display_ship_hull)).setTextColor(-2279936);
		    	}
		    }
		    // The opponent's crew and engines use an exclusive limit, so a value of 3 stays in the
		    // colour tiers.
		    if (mHostileShip.Crew < mHostileShip.Crew_Maximum) {
		    	if (mHostileShip.Crew < 3) {
		    		((TextView) findViewById(R.id.hostile_display_ship_crew)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
	    			((TextView) findViewById(R.id.hostile_display_ship_crew)).setTextColor(Color.RED);
		    	}
		    	else if (mHostileShip.Crew < mHostileShip.Crew_Maximum / 2) {
		    		((TextView) findViewById(R.id.hostile_display_ship_crew)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.hostile_display_ship_crew)).setTextColor(-1219);
		    	}
		    }
		    if (mHostileShip.Engines < mHostileShip.Engines_Maximum) {
		    	if (mHostileShip.Engines < 3) {
		    		((TextView) findViewById(R.id.hostile_display_ship_engine)).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
	    			((TextView) findViewById(R.id.hostile_display_ship_engine)).setTextColor(Color.RED);
		    	}
		    	else if (mHostileShip.Engines < mHostileShip.Engines_Maximum / 2) {
		    		((TextView) findViewById(R.id.hostile_display_ship_engine)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.hostile_display_ship_engine)).setTextColor(-1219);
		    	}
		    }  
		    
		    // The opponent's solar, like the player's, has only the two colour tiers.
		    if (mHostileShip.Solar < mHostileShip.Solar_Maximum) {
		    	if (mHostileShip.Solar < (mHostileShip.Solar_Maximum / 2)) {
	    			((TextView) findViewById(R.id.hostile_display_ship_solar)).setTextColor(-4901373);
		    	}
		    	else {
		    		((TextView) findViewById(R.id.hostile_display_ship_solar)).setTextColor(-1219);
		    	}
		    }		 

		    ((TextView) findViewById(R.id.status_display_ship_hull)).setText(Integer.toString(mShipModel.Hull));
	        ((TextView) findViewById(R.id.status_display_ship_armor)).setText(Integer.toString(mShipModel.Armor));
	        ((TextView) findViewById(R.id.status_display_ship_crew)).setText(Integer.toString(mShipModel.Crew));
	        ((TextView) findViewById(R.id.status_display_ship_engine)).setText(Integer.toString(mShipModel.Engines));
	        ((TextView) findViewById(R.id.status_display_ship_guns)).setText(Integer.toString(mShipModel.Guns));
	        ((TextView) findViewById(R.id.status_display_ship_hold)).setText(Integer.toString(mShipModel.CurrentHold()));
	        ((TextView) findViewById(R.id.status_display_ship_solar)).setText(Integer.toString(mShipModel.Solar));
	        ((TextView) findViewById(R.id.status_display_ship_torp)).setText(Integer.toString(mShipModel.Torpedos));
	        
	        // Below difficulty 3, the opponent's hold, torpedoes and crew read "??" until the
	        // ships close in. From difficulty 3 every opponent value is shown at every range.
	        if (mCharacterModel.GameDifficult < 3) {

		        ((TextView) findViewById(R.id.hostile_display_ship_hull)).setText(Integer.toString(mHostileShip.Hull));
		        ((TextView) findViewById(R.id.hostile_display_ship_armor)).setText(Integer.toString(mHostileShip.Armor));
		        ((TextView) findViewById(R.id.hostile_display_ship_engine)).setText(Integer.toString(mHostileShip.Engines));
		        ((TextView) findViewById(R.id.hostile_display_ship_guns)).setText(Integer.toString(mHostileShip.Guns));
		        
		        // The hold shows at ranges 0 to 2, torpedoes and crew only at ranges 0 and 1, so
		        // at range 3 all three read "??".
		        if (mCombatModel.CombatRange < 3) {
		        	((TextView) findViewById(R.id.hostile_display_ship_hold)).setText(Integer.toString(mHostileShip.CurrentHold())); 
		        }
		        else {
		        	((TextView) findViewById(R.id.hostile_display_ship_hold)).setText("??"); 
		        }
		        
		        if (mCombatModel.CombatRange < 2) {
		        	((TextView) findViewById(R.id.hostile_display_ship_torp)).setText(Integer.toString(mHostileShip.Torpedos));
		        	((TextView) findViewById(R.id.hostile_display_ship_crew)).setText(Integer.toString(mHostileShip.Crew));
		        }
		        else {
		        	((TextView) findViewById(R.id.hostile_display_ship_torp)).setText("??");
		        	((TextView) findViewById(R.id.hostile_display_ship_crew)).setText("??");
		        }
		        
		        ((TextView) findViewById(R.id.hostile_display_ship_solar)).setText(Integer.toString(mHostileShip.Solar));
	        }
	        else {

		        ((TextView) findViewById(R.id.hostile_display_ship_hull)).setText(Integer.toString(mHostileShip.Hull));
		        ((TextView) findViewById(R.id.hostile_display_ship_armor)).setText(Integer.toString(mHostileShip.Armor));
		        ((TextView) findViewById(R.id.hostile_display_ship_crew)).setText(Integer.toString(mHostileShip.Crew));
		        ((TextView) findViewById(R.id.hostile_display_ship_engine)).setText(Integer.toString(mHostileShip.Engines));
		        ((TextView) findViewById(R.id.hostile_display_ship_guns)).setText(Integer.toString(mHostileShip.Guns));
		        ((TextView) findViewById(R.id.hostile_display_ship_hold)).setText(Integer.toString(mHostileShip.CurrentHold()));
		        ((TextView) findViewById(R.id.hostile_display_ship_solar)).setText(Integer.toString(mHostileShip.Solar));
		        ((TextView) findViewById(R.id.hostile_display_ship_torp)).setText(Integer.toString(mHostileShip.Torpedos));
	        }
		    
	        //Populate the Log
	        if (mCombatModel.TurnResults.length() > 1) {
	        	// With the toast_combat_results preference on, the turn report goes to a combat
	        	// toast instead of the log view. A report of one character or less is not shown at
	        	// all.
	        	if (mSP.getBoolean("toast_combat_results", false)) {
	        		Toaster.ShowCombatToast(this, "Turn # " + mCombatModel.CombatRound + " " + mCombatModel.TurnResults, R.drawable.cards);
	        	}
	        	else {
	        		((TextView) findViewById(R.id.combat_menu_log)).setText("Turn # " + mCombatModel.CombatRound + " " + mCombatModel.TurnResults);
	        	}
	        }
	        
	        // Clearing after display keeps a report from repeating on the next refresh. It also
	        // leaves the literal "" that saveState tests for after the next action.
	        mCombatModel.TurnResults = "";
	        

	    	//Image Manipulations
			((ImageView) findViewById(R.id.ImageView01)).setImageBitmap(specialFrames[0]);
			((ImageView) findViewById(R.id.ImageView02)).setImageBitmap(specialFrames[0]);
			((ImageView) findViewById(R.id.ImageView03)).setImageBitmap(specialFrames[0]);
			((ImageView) findViewById(R.id.ImageView04)).setImageBitmap(specialFrames[0]);
			((ImageView) findViewById(R.id.ImageView05)).setImageBitmap(specialFrames[0]);
			((ImageView) findViewById(R.id.ImageView06)).setImageBitmap(specialFrames[0]);
			
			((ImageView) findViewById(R.id.ImageView01E)).setBackgroundResource(0);
			((ImageView) findViewById(R.id.ImageView02E)).setBackgroundResource(0);
			((ImageView) findViewById(R.id.ImageView03E)).setBackgroundResource(0);
			((ImageView) findViewById(R.id.ImageView04E)).setBackgroundResource(0);
			((ImageView) findViewById(R.id.ImageView05E)).setBackgroundResource(0);
			((ImageView) findViewById(R.id.ImageView06E)).setBackgroundResource(0);
			
			// The range picks the pair of image slots (03 and 04 at ranges 0 and 1, 02 and 05 at
			// 2, 01 and 06 at 3), the button emphasis, which of ram and close is visible, and the
			// range caption. All six slots and overlays were just cleared, so only this pair shows
			// ships.
			switch (mCombatModel.CombatRange) {	   		
	   		// Range 0 highlights boarding and distance and gives board its second label. Neither
	   		// ram nor close is visible.
	   		case 0:
	   			//DISPLAY BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_board)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_board)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			//ENABLE BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_submit)).setEnabled(true);

		        ((Button) findViewById(R.id.combat_menu_button_board)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_board)).setText(R.string.combat_menu_button_board2);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setEnabled(true);
	   			
		        ((Button) findViewById(R.id.combat_menu_button_ram)).setVisibility(View.GONE);
		        
		        ((Button) findViewById(R.id.combat_menu_button_close)).setVisibility(View.GONE);
	   			
		        //Populate Data
	   			//FORMAT RANGE
	   			((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_range_zero_title));
		        
	   			// Turn code 0 (distance) equals ROTATE_DOWN, so a player who just opened distance
	   			// is drawn turned away; any other action shows the unrotated icon at this range.
	   			if (mCombatModel.mPlayerTurn == ROTATE_DOWN) {
	   				((ImageView) findViewById(R.id.ImageView03)).setImageBitmap(playerShip[ROTATE_AWAY]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView03)).setImageBitmap(playerShip[ROTATE_DOWN]); 
	   			}
	   			
	   			// The opponent is drawn turned towards after its code 0, otherwise unrotated.
	   			// CombatModel's damage flags then choose the overlay: a hit on the opponent after
	   			// the player's guns, decks or cripple (codes 7, 4, 3) plays gunfire, and any other
	   			// damaging action plays the explosion. The player's overlay uses the opponent's
	   			// code the same way.
	   			if (mCombatModel.mComputerTurn == ROTATE_DOWN) {
	   				((ImageView) findViewById(R.id.ImageView04)).setImageBitmap(enemyShip[ROTATE_TOWARDS]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView04)).setImageBitmap(enemyShip[ROTATE_DOWN]);
	   			}
	   			
	   			//EXPLOSIONS
	   			//C DAMAGE
	   			if (mCombatModel.ShipDamageComputer  && (mCombatModel.mPlayerTurn == 7 || mCombatModel.mPlayerTurn == 4 || mCombatModel.mPlayerTurn == 3)) {
	   				((ImageView) findViewById(R.id.ImageView04E)).setBackgroundDrawable(animation3);		 
	   				((ImageView) findViewById(R.id.ImageView04E)).post(new Starter3_Gun());
	   			}
	   			else if (mCombatModel.ShipDamageComputer ) {
	   				((ImageView) findViewById(R.id.ImageView04E)).setBackgroundDrawable(animation);
	   				((ImageView) findViewById(R.id.ImageView04E)).post(new Starter());
	   			}
	   			
	   			//PLAYER DAMAGE
	   			if (mCombatModel.ShipDamagePlayer  && (mCombatModel.mComputerTurn == 7 || mCombatModel.mComputerTurn == 3 || mCombatModel.mComputerTurn == 4)) {
	   				((ImageView) findViewById(R.id.ImageView03E)).setBackgroundDrawable(animation4);
	   				((ImageView) findViewById(R.id.ImageView03E)).post(new Starter4_Gun());
	   			}
	   			else if (mCombatModel.ShipDamagePlayer  ) {
	   				((ImageView) findViewById(R.id.ImageView03E)).setBackgroundDrawable(animation2);
	   				((ImageView) findViewById(R.id.ImageView03E)).post(new Starter2());	   	   			
	   			}
	   			
	   			break;
	   		// Range 1 highlights boarding, crippling and deck fire, and shows and enables ram;
	   		// board gets its first label.
	   		case 1:
	   			//DISPLAY BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_board)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_board)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			//ENABLE BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_submit)).setEnabled(true);
	   			
		        ((Button) findViewById(R.id.combat_menu_button_board)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_board)).setText(R.string.combat_menu_button_board);
		        
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_ram)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_ram)).setVisibility(View.VISIBLE);
		        ((Button) findViewById(R.id.combat_menu_button_close)).setVisibility(View.GONE);
	   			
		        //Populate Data
		        ((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_range_short_title));
		        
	   			// At this range any code other than 0 turns the player towards the opponent,
	   			// unlike range 0 where it leaves the icon unrotated. The opponent faces away
	   			// unless its code is 0.
	   			if (mCombatModel.mPlayerTurn == ROTATE_DOWN) {
	   				((ImageView) findViewById(R.id.ImageView03)).setImageBitmap(playerShip[ROTATE_AWAY]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView03)).setImageBitmap(playerShip[ROTATE_TOWARDS]); 
	   			}
	   			
	   			if (mCombatModel.mComputerTurn == ROTATE_DOWN) {
	   				((ImageView) findViewById(R.id.ImageView04)).setImageBitmap(enemyShip[ROTATE_TOWARDS]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView04)).setImageBitmap(enemyShip[ROTATE_AWAY]); 
	   			}
	   			
	   			//EXPLOSIONS
	   			//C DAMAGE
	   			if (mCombatModel.ShipDamageComputer  && (mCombatModel.mPlayerTurn == 7 || mCombatModel.mPlayerTurn == 4 || mCombatModel.mPlayerTurn == 3)) {
	   				((ImageView) findViewById(R.id.ImageView04E)).setBackgroundDrawable(animation3);		 
	   				((ImageView) findViewById(R.id.ImageView04E)).post(new Starter3_Gun());
	   			}
	   			else if (mCombatModel.ShipDamageComputer ) {
	   				((ImageView) findViewById(R.id.ImageView04E)).setBackgroundDrawable(animation);
	   				((ImageView) findViewById(R.id.ImageView04E)).post(new Starter());
	   			}
	   			
	   			//PLAYER DAMAGE
	   			if (mCombatModel.ShipDamagePlayer  && (mCombatModel.mComputerTurn == 7 || mCombatModel.mComputerTurn == 3 || mCombatModel.mComputerTurn == 4)) {
	   				((ImageView) findViewById(R.id.ImageView03E)).setBackgroundDrawable(animation4);				
	   				((ImageView) findViewById(R.id.ImageView03E)).post(new Starter4_Gun());
	   			}
	   			else if (mCombatModel.ShipDamagePlayer  ) {
	   				((ImageView) findViewById(R.id.ImageView03E)).setBackgroundDrawable(animation2);	   	
	   				((ImageView) findViewById(R.id.ImageView03E)).post(new Starter2());
	   			}
	   			
	   			break;
	   		// Range 2 highlights guns and swaps ram for close. Board, cripple and decks stay
	   		// disabled, because LockButtons turned them off and nothing at this range enables them
	   		// again.
	   		case 2:
	   			
	   			//DISPLAY BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_ram)).setVisibility(View.GONE);
		        ((Button) findViewById(R.id.combat_menu_button_close)).setVisibility(View.VISIBLE);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_board)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_board)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			//ENABLE BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_close)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_submit)).setEnabled(true);
	   			
	   			//Populate Data
	   			((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_range_medium_title));	   			

	   			// Codes 0 (distance) and 8 (disengage) both draw the ship turned away, here and at
	   			// range 3.
	   			if (mCombatModel.mPlayerTurn == ROTATE_DOWN || mCombatModel.mPlayerTurn == 8) {
	   				((ImageView) findViewById(R.id.ImageView02)).setImageBitmap(playerShip[ROTATE_AWAY]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView02)).setImageBitmap(playerShip[ROTATE_TOWARDS]); 
	   			}
	   			
	   			if (mCombatModel.mComputerTurn == ROTATE_DOWN || mCombatModel.mComputerTurn == 8) {
	   				((ImageView) findViewById(R.id.ImageView05)).setImageBitmap(enemyShip[ROTATE_TOWARDS]);
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView05)).setImageBitmap(enemyShip[ROTATE_AWAY]);
	   			}
	   			
	   			//EXPLOSIONS
	   			//C DAMAGE
	   			if (mCombatModel.ShipDamageComputer  && (mCombatModel.mPlayerTurn == 7 || mCombatModel.mPlayerTurn == 4 || mCombatModel.mPlayerTurn == 3)) {
	   				// The four log lines record which overlay animation was chosen at medium
	   				// range.
	   				GameLogger.PerformLog("C DAMAGE : TORP RANGE_MEDIUM");
	   				((ImageView) findViewById(R.id.ImageView05E)).setBackgroundDrawable(animation3);		 
	   				((ImageView) findViewById(R.id.ImageView05E)).post(new Starter3_Gun());
	   			}
	   			else if (mCombatModel.ShipDamageComputer ) {
	   				GameLogger.PerformLog("C DAMAGE : RANGE_MEDIUM");
	   				((ImageView) findViewById(R.id.ImageView05E)).setBackgroundDrawable(animation);
	   				((ImageView) findViewById(R.id.ImageView05E)).post(new Starter());
	   			}
	   			
	   			
	   			//PLAYER DAMAGE
	   			if (mCombatModel.ShipDamagePlayer  && (mCombatModel.mComputerTurn == 7 || mCombatModel.mComputerTurn == 3 || mCombatModel.mComputerTurn == 4)) {
	   				GameLogger.PerformLog("DAMAGE : TORP RANGE_MEDIUM");
	   				((ImageView) findViewById(R.id.ImageView02E)).setBackgroundDrawable(animation4);	  
	   				((ImageView) findViewById(R.id.ImageView02E)).post(new Starter4_Gun());
	   			}
	   			else if (mCombatModel.ShipDamagePlayer  ) {
	   				GameLogger.PerformLog("DAMAGE : GUN RANGE_MEDIUM");
	   				((ImageView) findViewById(R.id.ImageView02E)).setBackgroundDrawable(animation2);
	   				((ImageView) findViewById(R.id.ImageView02E)).post(new Starter2());
	   			}
	   			
	   			break;
	   		// Range 3 highlights torpedoes. Here the distance button disengages, through its own
	   		// range check in bindButtonEvents.
	   		case 3:
	   			
	   			//DISPLAY BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setBackgroundResource(R.drawable.st_button_highlighted);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_board)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_board)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_cripple)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_decks)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
	   			((Button) findViewById(R.id.combat_menu_button_distance)).setBackgroundResource(R.drawable.st_button_electric);
	   			
	   			((Button) findViewById(R.id.combat_menu_button_ram)).setVisibility(View.GONE);
		        ((Button) findViewById(R.id.combat_menu_button_close)).setVisibility(View.VISIBLE);
	   			
	   			//ENABLE BUTTONS BY RANGE
	   			((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(true);
	   			((Button) findViewById(R.id.combat_menu_button_close)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(true);
		        ((Button) findViewById(R.id.combat_menu_button_submit)).setEnabled(true);
	   			
	   			//Populate Data
		        ((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_range_long_title));			        			        
	   			
		        if (mCombatModel.mPlayerTurn == ROTATE_DOWN || mCombatModel.mPlayerTurn == 8) {
	   				((ImageView) findViewById(R.id.ImageView01)).setImageBitmap(playerShip[ROTATE_AWAY]); 
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView01)).setImageBitmap(playerShip[ROTATE_TOWARDS]); 
	   			}
	   			
		        if (mCombatModel.mComputerTurn == ROTATE_DOWN || mCombatModel.mComputerTurn == 8) {
	   				((ImageView) findViewById(R.id.ImageView06)).setImageBitmap(enemyShip[ROTATE_TOWARDS]);
	   			}
	   			else {
	   				((ImageView) findViewById(R.id.ImageView06)).setImageBitmap(enemyShip[ROTATE_AWAY]);
	   			}
	   			
	   			//EXPLOSIONS
		        if (mCombatModel.ShipDamageComputer  && (mCombatModel.mPlayerTurn == 7 || mCombatModel.mPlayerTurn == 4 || mCombatModel.mPlayerTurn == 3)) {
	   				((ImageView) findViewById(R.id.ImageView06E)).setBackgroundDrawable(animation3);		 				
	   				((ImageView) findViewById(R.id.ImageView06E)).post(new Starter3_Gun());
	   			}
	   			else if (mCombatModel.ShipDamageComputer ) {
	   				((ImageView) findViewById(R.id.ImageView06E)).setBackgroundDrawable(animation);	   	
	   				((ImageView) findViewById(R.id.ImageView06E)).post(new Starter());
	   			}
	   			
	   			if (mCombatModel.ShipDamagePlayer  && (mCombatModel.mComputerTurn == 7 || mCombatModel.mComputerTurn == 3 || mCombatModel.mComputerTurn == 4)) {
	   				((ImageView) findViewById(R.id.ImageView01E)).setBackgroundDrawable(animation4);		 			
	   				((ImageView) findViewById(R.id.ImageView01E)).post(new Starter4_Gun());
	   			}
	   			else if (mCombatModel.ShipDamagePlayer  ) {
	   				((ImageView) findViewById(R.id.ImageView01E)).setBackgroundDrawable(animation2);	   	
	   				((ImageView) findViewById(R.id.ImageView01E)).post(new Starter2());
	   			}
	   			
	   			break;
	   		}
			
			// While combat goes on, empty weapons disable their buttons: no guns blocks guns,
			// cripple and decks, and no torpedoes blocks torpedoes. These run after the range
			// switch, so they override its setEnabled(true) calls.
			if (!mCombatModel.CombatIsOver) {
				if (mShipModel.Guns == 0) {
					((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(false);
					((Button) findViewById(R.id.combat_menu_button_cripple)).setEnabled(false);
					((Button) findViewById(R.id.combat_menu_button_decks)).setEnabled(false);
				}
    			if (mShipModel.Torpedos == 0) {
        			((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(false);
    			}			    			
    			((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.VISIBLE);
    			((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.GONE);
    			//Remember this turn and clear the damage flags
			    mCombatModel.CombatRangePrevious = mCombatModel.CombatRange;
			    // The range and both turn codes are copied to the Previous fields before the next
			    // action replaces them.
			    mCombatModel.mComputerTurnPrevious = mCombatModel.mComputerTurn;
			    mCombatModel.mPlayerTurnPrevious = mCombatModel.mPlayerTurn;
			    
				// Clearing the damage flags means a later refresh without a new hit attaches no
				// overlay animation.
				mCombatModel.ShipDamageComputer = false;
				mCombatModel.ShipDamagePlayer = false;
			}
			
			//Guard against endless combat
			if (mCombatModel.CombatRound > 1001) {
				// A round count above 1001 ends combat. If no defeat or surrender flag is set, the
				// block below then shows the draw caption.
				mCombatModel.CombatIsOver = true;
			}
			
			// Once combat is over, every action button is disabled and abort is enabled. The
			// caption follows the flags in the order surrender, player defeat, opponent defeat,
			// else draw, so a surrender, which is also marked as a defeat, shows the surrender
			// text.
			if (mCombatModel.CombatIsOver) {
				((Button) findViewById(R.id.combat_menu_button_board)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_cripple)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_decks)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_ram)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_close)).setEnabled(false);
   				((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(false);   				
   				((Button) findViewById(R.id.combat_menu_button_abort)).setEnabled(true);
				if(mCombatModel.CharacterSurrendered) {
					((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_menu_surrender));
	    			((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
					((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
	    		} 
				else if (mCombatModel.CharacterDefeated) {
					((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_menu_defeat));
					((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
					((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
				}
				else if (mCombatModel.ComputerDefeated) {
					((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_menu_win));
					((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
					((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
				}
				else {
					((TextView) findViewById(R.id.combat_menu_range)).setText(getResources().getString(R.string.combat_menu_draw));
					((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
					((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
				}
			}
			
	    }
	    
		/**
		 * Saves the state of the activity
		 */
		private void saveState() {
			
			// Runs after every combat action and on surrender or parlay, before populateData shows
			// TurnResults. populateData resets TurnResults to the literal "", so an action that
			// leaves it untouched is caught by this reference comparison with the same interned
			// literal and gets the placeholder text.
			if (mCombatModel.TurnResults == null || mCombatModel.TurnResults == "") {
				mCombatModel.TurnResults = "ERROR TURN";
			}
			
			// Event notes are added in a fixed order. Health is formatted with MessageFormat, so
			// Health 3 gives "Health: 3".
			if (mCombatModel.PlayerCaptainWounded) {
				mCombatModel.TurnResults += MessageFormat.format(" ... the Captain has been wounded.  Health: {0}", mCharacterModel.Health);
			}
			
			if (mCombatModel.ComputerCaptainWounded ){
				mCombatModel.TurnResults += " ... the enemy Captain has been Wounded";
			}
			
			if (mCombatModel.DuelOnDeck) {
				mCombatModel.TurnResults += " ... the Captains duel to an epic standoff!";
			}
			
			// The "KILLED" suffix depends on the defeat flags that CombatModel set in the same
			// turn.
			if(mCombatModel.DuelOnDeckComputer) {
				mCombatModel.TurnResults += " ... the enemy Captain was wounded in a Duel";	
				if (mCombatModel.ComputerDefeated) {
					mCombatModel.TurnResults += " ... and KILLED!";
				}
			}
			
			if (mCombatModel.DuelOnDeckPlayer) {
				mCombatModel.TurnResults += MessageFormat.format(" ... the Captain was wounded in a duel.  Health: {0}", mCharacterModel.Health);	
				if (mCombatModel.CharacterDefeated) {
					mCombatModel.TurnResults += " ... and KILLED!";
				}
			}
			// All five event flags are cleared after being reported, so each event is described
			// for one turn only.
			mCombatModel.DuelOnDeckPlayer = false;
			mCombatModel.DuelOnDeck = false;
			mCombatModel.DuelOnDeckComputer = false;
			mCombatModel.PlayerCaptainWounded = false;
			mCombatModel.ComputerCaptainWounded = false;
			
			// Health is written only when CombatModel asked for it. The log entry picks a random
			// injury, and nextInt over the array length always gives a valid index.
			if (mCombatModel.CharacterRequiresSaveToDb) {
			    connectDatabase();
				mStarTraderDbAdapter.updateCharacter_UpdateHealth(mCharacterModel.Id, mCharacterModel.Health );
				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
						String.format("Today, on board the %s, I was locked in battle with a %s and was wounded while defending my Ship and Crew.    The cowards managed to get a good hit in on me and I was %s.",
								mShipModel.ShipDisplayName,
								mHosileCharacter.DisplayName,
								MessageModel.INJURY_TYPES[ Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)] ));
				// Clearing the request stops the same wound from being written and logged again
				// after the next action.
				mCombatModel.CharacterRequiresSaveToDb = false;
			}
				
			// The ship write covers hull, armor, engines, solar, crew, guns and torpedoes, and its
			// request flag is cleared the same way.
			if (mCombatModel.ShipRequiresSaveToDb) {
		    	connectDatabase();
				mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, 
					mShipModel.Hull, mShipModel.Armor, 
					mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, 
					mShipModel.Guns, mShipModel.Torpedos);
				mCombatModel.ShipRequiresSaveToDb = false;
			}
		}

		/**
		 * Disables all ten combat buttons, including submit and abort. Every action calls it
		 * first, and populateData then enables only what the new range and outcome allow; after
		 * closing to range 2, for example, board stays disabled.
		 */
		private void LockButtons() {
			((Button) findViewById(R.id.combat_menu_button_board)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_cripple)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_decks)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_ram)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_guns)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_torpedos)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_close)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_distance)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_abort)).setEnabled(false);
	   		((Button) findViewById(R.id.combat_menu_button_submit)).setEnabled(false);
		}
	    
	    /**
	     * Event Bindings
	     */
	    private void bindButtonEvents() {
	    	// Wires every button once from onCreate. Each combat action runs LockButtons, sets
	    	// mCombatModel.mPlayerTurn to its code, calls the matching CombatModel method, then
	    	// saveState and populateData. The codes are 0 distance, 1 close, 2 ram, 3 cripple, 4
	    	// decks, 5 board, 6 torpedoes, 7 guns and 8 disengage, and populateData reads them
	    	// back to choose sprites and animations.
	    	Button readyButton = (Button) findViewById(R.id.combat_menu_ready_button);
	    	readyButton.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					// Ready only swaps the introduction panel for the combat panel; no turn is
					// taken.
					findViewById(R.id.combat_intro_layout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.combat_display_layout)).setVisibility(View.VISIBLE);
				}
			});
	    	
	    	Button readyMenu = (Button) findViewById(R.id.combat_menu_status_button);
	    	readyMenu.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// Opens the character status screen with "rw_char" false, setting KeepMusicOn
					// before leaving as the other screen changes in this class do.
					Intent myIntent = new Intent(CombatMenu.this, StatusMenuCharacterTab.class);
				    myIntent.putExtra("rw_char", false);
				    KeepMusicOn = true;
				    startActivity(myIntent);		
				}
			});
	    	
			Button ignoreButton = (Button) findViewById(R.id.combat_menu_button_ignore);
			ignoreButton.setOnClickListener(new View.OnClickListener() {		
				public void onClick(View v) {
					// Ignoring from the introduction runs a disengage turn (code 8) at once, then
					// shows the combat panel with its result.
					LockButtons();
	    			
	    			//Disengage Start
					mCombatModel.mPlayerTurn = 8;
	    			mCombatModel.Range_Disengage();
	    			saveState();
	    			populateData();
	    			findViewById(R.id.combat_intro_layout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.combat_display_layout)).setVisibility(View.VISIBLE);
				}
			});
	    	
	    	Button ramButton = (Button) findViewById(R.id.combat_menu_button_ram);
	    	ramButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Ramming needs confirmation. The negative button has a null listener, so
	    			// cancelling leaves the buttons and the model untouched.
	    			AlertDialog.Builder ald = new AlertDialog.Builder(CombatMenu.this);
	    			ald.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle( R.string.really_ram)
					.setMessage( R.string.we_may_damage_our_ship);
					ald.setPositiveButton( R.string.ramming_speed, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int which) {		    		
			    			LockButtons();
			    			
			    			//Fire Ram
			    			mCombatModel.mPlayerTurn = 2;
			    			mCombatModel.Combat_Ram();
			    			saveState();
			    			populateData();
			    			}
					}).setNegativeButton( R.string.negative, null).show();
				}
			});
	    	
	    	Button crippleButton = (Button) findViewById(R.id.combat_menu_button_cripple);
	    	crippleButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// At range 0 crippling fire needs confirmation; at other ranges it fires at
	    			// once. Both paths call Combat_Fire_Guns(true, true) with code 3. Decks and
	    			// guns below follow the same pattern with (false, true) and code 4, and
	    			// (false, false) and code 7.
	    			if (mCombatModel.CombatRange == 0) {
	    				AlertDialog.Builder ald = new AlertDialog.Builder(CombatMenu.this);
		    			ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle( R.string.really_fire_sir)
						.setMessage( R.string.we_may_hit_our_crew_or_ship_firing_this_close);
						ald.setPositiveButton( R.string.open_fire, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {		    		
				    			LockButtons();
				    			//Fire Cripple
				    			mCombatModel.mPlayerTurn = 3;
				    			mCombatModel.Combat_Fire_Guns(true, true);
				    			saveState();
				    			populateData();		    			
				    			}
						}).setNegativeButton( R.string.negative, null).show();
	    			}
	    			else {
	    				LockButtons();
		    			//Fire Cripple
		    			mCombatModel.mPlayerTurn = 3;
		    			mCombatModel.Combat_Fire_Guns(true, true);
		    			saveState();
		    			populateData();
	    			}
	    		}
	    	});
	    	
	    	Button decksButton = (Button) findViewById(R.id.combat_menu_button_decks);
	    	decksButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			if (mCombatModel.CombatRange == 0) {
	    				AlertDialog.Builder ald = new AlertDialog.Builder(CombatMenu.this);
		    			ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle( R.string.really_fire_sir)
						.setMessage( R.string.we_may_hit_our_crew_or_ship_firing_this_close);
						ald.setPositiveButton( R.string.open_fire, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {		    		
				    			LockButtons();
				    			//Fire Decks
				    			mCombatModel.mPlayerTurn = 4;
				    			mCombatModel.Combat_Fire_Guns(false, true);
				    			saveState();
				    			populateData();		    			
				    			
				    			}
						}).setNegativeButton( R.string.negative, null).show();
	    			}
	    			else {	    				
	    				LockButtons();
		    			//Fire Decks
		    			mCombatModel.mPlayerTurn = 4;
		    			mCombatModel.Combat_Fire_Guns(false, true);
		    			saveState();
		    			populateData();		
	    			}
	    		}
	    	});
	    	
	    	Button boardButton = (Button) findViewById(R.id.combat_menu_button_board);
	    	boardButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Boarding has no confirmation; Range_Board resolves it with code 5.
	    			LockButtons();
	    			//Ready Boarders
	    			mCombatModel.mPlayerTurn = 5;
	    			mCombatModel.Range_Board();
	    			saveState();
	    			populateData();
	    		}
	    	});
	    	
	    	Button torpsButton = (Button) findViewById(R.id.combat_menu_button_torpedos);
	    	torpsButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Torpedoes (code 6) have no confirmation at any range; populateData disables
	    			// the button when none are left.
	    			LockButtons();
	    			//Fire Torps
	    			mCombatModel.mPlayerTurn = 6;
	    			mCombatModel.Combat_Fire_Torpedos();
	    			saveState();
	    			populateData();
	    		}
	    	});
	    	
	    	Button gunsButton = (Button) findViewById(R.id.combat_menu_button_guns);
	    	gunsButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			if (mCombatModel.CombatRange == 0) {
	    				AlertDialog.Builder ald = new AlertDialog.Builder(CombatMenu.this);
		    			ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle( R.string.really_fire_sir)
						.setMessage( R.string.we_may_hit_our_crew_or_ship_firing_this_close);
						ald.setPositiveButton( R.string.open_fire, new DialogInterface.OnClickListener() {
						    public void onClick(DialogInterface dialog, int which) {		    		
				    			LockButtons();
				    			//Fire Guns
				    			mCombatModel.mPlayerTurn = 7;
				    			mCombatModel.Combat_Fire_Guns(false, false);
				    			saveState();
				    			populateData();		    			
				    			}
						}).setNegativeButton( R.string.negative, null).show();
	    			}
	    			else {	    				
	    				LockButtons();
		    			//Fire Guns
		    			mCombatModel.mPlayerTurn = 7;
		    			mCombatModel.Combat_Fire_Guns(false, false);
		    			saveState();
		    			populateData();
	    			}
	    		}
	    	});
	    	
	    	Button distanceButton = (Button) findViewById(R.id.combat_menu_button_distance);
	    	distanceButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			LockButtons();
	    			// At range 3 the distance button disengages (code 8, Range_Disengage); at
	    			// closer ranges it opens distance (code 0, Range_Distance).
	    			if (mCombatModel.CombatRange == 3) {
	    				//Disengage
		    			mCombatModel.mPlayerTurn = 8;
		    			mCombatModel.Range_Disengage();
		    			saveState();
		    			populateData();
	    			}
	    			else {
		    			//Put Distance
		    			mCombatModel.mPlayerTurn = 0;
		    			mCombatModel.Range_Distance();
		    			saveState();
		    			populateData();
	    			}
	    		}
	    	});
	    	
	    	Button closeButton = (Button) findViewById(R.id.combat_menu_button_close);
	    	closeButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Closing (code 1) can only be chosen at ranges 2 and 3, where populateData
	    			// shows and enables the close button.
	    			LockButtons();
	    			
	    			//Get Closer
	    			mCombatModel.mPlayerTurn = 1;
	    			mCombatModel.Range_Close();		
	    			saveState();
	    			populateData();
	    		}
	    	});
	    	
	    	Button submitButton = (Button) findViewById(R.id.combat_menu_button_submit);
	    	submitButton.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			// Both submit buttons share playerSubmitAction, which chooses between parlay
	    			// and surrender.
	    			playerSubmitAction(v);
	    		}
	    	});
	    	
	    	Button submitButton2 = (Button) findViewById(R.id.combat_menu_button_submit2);
	    	submitButton2.setOnClickListener(new View.OnClickListener() {
	    		public void onClick(View v) {
	    			playerSubmitAction(v);
	    		}
	    	});
	    	
	    	Button abortButton = (Button) findViewById(R.id.combat_menu_button_abort);
	        abortButton.setOnClickListener(new View.OnClickListener() {
	            public void onClick(View v) {
	            	// Abort is enabled only in populateData's combat-over block, so
	            	// playerDepartAction always finds CombatIsOver true when reached from here.
	            	playerDepartAction();
	            }
	        });
	        

	    }
	    
	    /**
	     * When this activity completes/returns
	     */
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	    	
	    	// Called when a defeat or victory screen returns. It may change the rank and repair
	    	// the ship, then always passes resultCode on with setResult and finishes, so this
	    	// screen never resumes after a child screen.
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	//Rank penalties when the victory screen ends in prison or looting
			if ( (mHosileCharacter.EnemyType == 2 || mHosileCharacter.EnemyType == 0 || mHosileCharacter.EnemyType == 4 || mHosileCharacter.EnemyType == 1) && (resultCode == ACTIVITY_LOOTED ||  resultCode == ACTIVITY_PRISON) && requestCode == 0 && mCombatModel.hCharacterModel.EmpireID != 0) {
				// Rank penalties apply only after the victory screen (request 0) returns looted or
				// prison, for a merchant, smuggler, bounty hunter or patrol of a faction. Example,
				// looted with Rep -5 and Rank 3: -2 gives Rep -7 and Rank 2; looting takes 3 more
				// to -10, Rank 1 and 2 more to -12; below -10 it falls to Rank 0 and Rep -13.
				connectDatabase();
				Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID);
				RankModel mRank = new RankModel(c);
				mRank.Rep -= 2;
				if (mRank.Rank > 1) {
					mRank.Rank--;
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
							String.format("I have been stripped of a military rank on accusations of Murder, Treason and Piracy by the %s.",mRankModel.EmpireName));
				}
			
				if (resultCode == ACTIVITY_LOOTED) {
					mRank.Rep -= 3;
					if (mRank.Rank > 0) {
						mRank.Rank--;
						mRank.Rep -= 2;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
								String.format("I have been stripped of a military rank on accusations of Murder, Treason and Piracy by the %s.",mRankModel.EmpireName));
					}
		
				}
				if (mRank.Rep < -10) {
					if (mRank.Rank >0) {
						mRank.Rank--;
						mRank.Rep--;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
								String.format("I have been stripped of a military rank on accusations of Murder, Treason and Piracy by the %s.",mRankModel.EmpireName));
					}
		
					
					// Below -10 the criminal flag matching the rank's EmpireType is set in the
					// database and in mCharacterModel, but only when not already set.
					if (mRank.EmpireType == 0 && mCharacterModel.ClanCriminal == 0 ) {
						mStarTraderDbAdapter.updateCharacter_Criminal_Clan(mCharacterModel.Id, 1);		
						mCharacterModel.ClanCriminal = 1;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,String.format("Under the shadow of mass-murder accusations made by %s, I am now known as a Wanted Criminal and an Outcast to all Clans.",mRankModel.EmpireName));
					}
					else if (mRank.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 0) {
						mStarTraderDbAdapter.updateCharacter_Criminal_Syndicate(mCharacterModel.Id, 1);		
						mCharacterModel.SyndicateCriminal = 1;
						mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,String.format("Under the shadow of accusations of piracy and murder made by %s, I am now known as a Banned Person and an Enemy of the State to all Syndicates.",mRankModel.EmpireName));
					}
				}
				
				
				// With neither Permit nor Edict the new values are simply written. Otherwise
				// nextInt(10) > 5 (6 to 9, a 4 in 10 chance) clears the Edict and other rolls
				// clear the Permit, each with a log entry, so only one of the two is lost.
				if (mRank.Permit == 0 && mRank.Edict == 0) {
			    	mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
				}			
				else if (Common.TheDice.nextInt(10) > 5) {
			    	mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, 0);
			    	mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
			    			String.format("We lost our Bounty Hunter License with %s under accusation of Murder.",mRank.EmpireName));
				}
				else {
					mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, 0, mRank.Edict);
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
							String.format("We lost our Bounty Hunter License with %s under accusation of Murder and Treason.",mRank.EmpireName));
				}
				
				c.close();	
				disconnectDatabase();
			}

		    //Check for DEAD SHIP - for everyone involved
		    if ((resultCode != 999 && resultCode != 6) && (mShipModel.Solar == 0 ||  mShipModel.Engines == 0 || mShipModel.Crew < 5)) {
		    	// Emergency repair after any result except 999 and 6: when solar or engines are 0
		    	// or crew is under 5, solar and engines under 3 become 2 or 3 and crew under 5
		    	// becomes 4 to 6. For example Solar 0, Engines 4, Crew 2 becomes Solar 2 or 3,
		    	// Engines 4, Crew 4, 5 or 6.
		    	connectDatabase();
	    		mShipModel.Solar = (mShipModel.Solar < 3) ? Common.TheDice.nextInt(2) + 2 : mShipModel.Solar;
	    		mShipModel.Engines = (mShipModel.Engines < 3)? Common.TheDice.nextInt(2) + 2 : mShipModel.Engines;
	    		mShipModel.Crew = (mShipModel.Crew < 5) ? Common.TheDice.nextInt(3) + 4 : mShipModel.Crew;
	    		mStarTraderDbAdapter.updateShip_Combat(mShipModel.Id, 
			    		mShipModel.Hull, mShipModel.Armor, 
			    		mShipModel.Engines, mShipModel.Solar, mShipModel.Crew, 
			    		mShipModel.Guns, mShipModel.Torpedos);
			        	
	    		mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
	    				String.format("The %s was very nearly destroyed in combat and it took us several bitter weeks of drifting in deep space to get her repaired enough to make our way to the nearest planet.",mShipModel.ShipDisplayName));
	    		
	    		//Penalize Turn unless we went to prison
		        if (requestCode != 1) {
		        	// The drift costs five turns unless the returning screen was the prison screen
		        	// (request code 1).
		        	mCharacterModel.Turn += 5;
		        	mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);
		        }
	    		disconnectDatabase();
		    }
	    	
			// The child's result goes to this screen's caller unchanged.
			setResult(resultCode);
			KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
			finish();
	    }
	    
		/**
		 * Parlay needs no attack, no hostility, a non-pirate opponent, and an Edict, a Permit, a
		 * positive rank, or Rep above -15 against a smuggler or merchant. Otherwise a surrender
		 * dialog warns of the likely outcome. Both paths set the same three outcome flags, so
		 * playerDepartAction treats them as a surrendered defeat.
		 */
		private void playerSubmitAction(View v) {
			if (!mCombatModel.hCharacterModel.EnemyWasAttacked && !mCombatModel.hCharacterModel.EnemyIsHostile && mCombatModel.hCharacterModel.EnemyType != 3 && (mRankModel.Edict == 1 || mRankModel.Permit == 1 || mRankModel.Rank > 0 || (mRankModel.Rep > -15 && mCombatModel.hCharacterModel.EnemyType == 1) || (mRankModel.Rep > -15 && mCombatModel.hCharacterModel.EnemyType == 0))) {

				//Parlay - we stop without a fight
				mCombatModel.CombatIsOver = true;
				// Parlay sets the same flags as surrender, so playerDepartAction routes it through
				// the defeat outcomes by EnemyType and records it with the one-argument score
				// call.
				mCombatModel.CharacterDefeated = true;
				mCombatModel.CharacterSurrendered = true;
				saveState();
				// With the rapid_victory_exit preference on, the outcome is resolved at once.
				// Otherwise the combat panel shows the stop message, and populateData's over block
				// swaps submit for abort.
				if (mSP.getBoolean("rapid_victory_exit", false)) {
					playerDepartAction();
				}
				else {
					findViewById(R.id.combat_intro_layout).setVisibility(View.GONE);
					((LinearLayout) findViewById(R.id.combat_display_layout)).setVisibility(View.VISIBLE);

					mCombatModel.TurnResults = "To avoid complications and the threat of being branded an unlicensed Star Trader, the Captain has Acknowledged and Stopped Engines ...";
					populateData();
					((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
					((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
				}
			}
			else {
				//Get current Rank with the Faction from the database
	    		Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID);
	    		RankModel mRank;
				// The rank is read fresh from the database; an empty cursor gives the zero rank,
				// as in onCreate.
				if (!c.isAfterLast()) {
					mRank = new RankModel(c);				
				}
				else {
					mRank = new RankModel(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID, 0, 0, 0, 0);
				}
				c.close();	
	    		
	    		AlertDialog.Builder ald = new AlertDialog.Builder(this);
	    		// The warnings follow playerDepartAction's execution thresholds: a patrol with Rep
	    		// below -35 and no rank, a pirate below -55 and a bounty hunter below -25. Rep -40
	    		// with rank 0 against a patrol warns of death, while rank 1 warns only of a
	    		// search. The Rep shown is before the defeat penalties, which can still lower it.
	    		if (mCombatModel.hCharacterModel.EnemyType == 4) {
	    			if (mRank.Rep < -35 && mRank.Rank == 0) {
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.you_will_probably_be_killed);
	    			}
	    			else
	    			{
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.the_ship_may_be_searched_and_contraband_confiscated);
	    			}
	    		}
	    		else if (mCombatModel.hCharacterModel.EnemyType == 3) {
	    			if (mRank.Rep < -55) {
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.you_will_probably_be_killed);
	    			}
	    			else
	    			{
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.the_ship_may_be_searched_and_contraband_confiscated);
	    			}
	    		}
	    		else if (mCombatModel.hCharacterModel.EnemyType == 2) {
	    			if (mRank.Rep < -25) {
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.you_will_probably_be_killed);
	    			}
	    			else
	    			{
	    				ald.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.really_surrender)
						.setMessage( R.string.the_ship_may_be_searched_and_contraband_confiscated);
	    			}
	    		}
	    		else {
	    			ald.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.really_surrender)
					.setMessage( R.string.the_ship_may_be_searched_and_contraband_confiscated);
	    		}
	    		
	    		// Only the surrender button acts; battle stations has a null listener and leaves
	    		// combat running.
	    		ald.setPositiveButton(R.string.surrender, new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    	mCombatModel.CombatIsOver = true;
				    	mCombatModel.CharacterDefeated = true;
				    	mCombatModel.CharacterSurrendered = true;
				    	saveState();
				    	if (mSP.getBoolean("rapid_victory_exit", false)) {
				    		playerDepartAction();
				    	}
				    	else {
			    			findViewById(R.id.combat_intro_layout).setVisibility(View.GONE);
							((LinearLayout) findViewById(R.id.combat_display_layout)).setVisibility(View.VISIBLE);

							mCombatModel.TurnResults = "To avoid complications and the threat of being branded an unlicensed Star Trader, the Captain has Acknowledged and Stopped Engines ...";
							populateData();
							((Button) findViewById(R.id.combat_menu_button_submit)).setVisibility(View.GONE);
							((Button) findViewById(R.id.combat_menu_button_abort)).setVisibility(View.VISIBLE);
				    	}
			    	}
				}).setNegativeButton(R.string.battle_stations, null).show();
			}
		}
	    
	    /**
		 * Method for key events
		 */
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			//The back key is swallowed during combat
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				// Only the first back press (repeat count 0) is consumed, so the back key cannot
				// leave combat; key repeats and every other key get default handling.
				return true;
			}
			return super.onKeyDown(keyCode, event);
		}
	    
	    /**
	     * A rumour update is toasted first and, from difficulty 3, random cargo may be added to
	     * the opponent's hold. Then one branch runs by the outcome flags: escape, player defeated,
	     * or opponent defeated; if combat is not over, none of them runs. Each branch updates
	     * scores, reputation, licences, morale and XP, then finishes with a result code or opens a
	     * follow-up screen whose result comes back to onActivityResult.
	     */
	    private void playerDepartAction() {
	    	connectDatabase();
	    	
			//Turnresults
			GameModel.TurnResultsMessage = "";
			// TurnResultsMessage is cleared first, so the toast shows only what
			// GenerateRumorDeltas builds in this call.
			GameModel.GenerateRumorDeltas(mStarTraderDbAdapter, mCharacterModel, mSectorModel);
			Toaster.ShowRepToast(this, GameModel.TurnResultsMessage, R.drawable.globe);
	    	
			
	    	if(mCharacterModel.GameDifficult > 2) {
	    		// Each roll gives 0 to GameDifficult * 2, for example 0 to 6 at difficulty 3:
	    		// first for electronics, then for records.
	    		int elt = Common.TheDice.nextInt((mCharacterModel.GameDifficult *2) + 1);
	    		if(mHostileShip.Hold_Maximum <= mHostileShip.CurrentHold() + elt) {
	    		mHostileShip.Hold_Electronics += elt;
	    		}
	    		
	    		elt = Common.TheDice.nextInt((mCharacterModel.GameDifficult *2) + 1);
	    		if(mHostileShip.Hold_Maximum <= mHostileShip.CurrentHold() + elt) {
	    		mHostileShip.Hold_Records += elt;
	    		}
	    	}
	    	
	    	
    		
    		//Escaping Combat
	    	if (mCombatModel.CombatIsOver && !mCombatModel.CharacterDefeated && !mCombatModel.ComputerDefeated) {
	    		
	    		//Bad Rep if we shot at them, they were hostile, or we fled a patrol or bounty hunter in their own sector
	    		if (mCombatModel.hCharacterModel.EnemyWasAttacked || mCombatModel.hCharacterModel.EnemyIsHostile || 
	    				((mCombatModel.hCharacterModel.EmpireID == mSectorModel.EmpireId) && 
	    						(mCombatModel.hCharacterModel.EnemyType != 3 ) &&
	    						(mCombatModel.hCharacterModel.EnemyType == 4 || mCombatModel.hCharacterModel.EnemyType == 2)  
	    				)) {
	    				
	    				//Lose Rep, maybe Permit or Edict
	    				if (mCombatModel.hCharacterModel.EmpireID != 0 && mCombatModel.hCharacterModel.EnemyType != 3) {
		    				// Escape branch (over, with neither side defeated). Reputation suffers
		    				// when the opponent was attacked or hostile, or when a patrol or
		    				// bounty hunter of the sector's own faction was fled. A faction rank
		    				// that exists loses 1 Rep.
		    				Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID);
		    				if (!c.isAfterLast()) {	
				    			RankModel mRank = new RankModel(c);
				    			mRank.Rep--;
				    			// newp and newe are 0, 1 or 2, so a held licence is lost whenever
				    			// its roll is not 1, a 2 in 3 chance. The Permit can only go after
				    			// attacking and the Edict only against a hostile opponent, and the
				    			// else-if allows at most one loss per escape.
				    			int newp = Common.TheDice.nextInt(3);
				    			int newe = Common.TheDice.nextInt(3);   
				    			
				    			if (mRank.Permit == 1 && mRank.Permit !=newp && mCombatModel.hCharacterModel.EnemyWasAttacked) { 
				    				mRank.Permit = 0;
				    				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
				    						String.format("We lost our Trade Permit with %s for attacking licensed vessels in violation of Shalun Law.", mRank.EmpireName));		    				
					    			Toaster.ShowRepToast(this, getString(R.string.trade_permit_lost), R.drawable.permit);
				    			}	
				    			else if (mRank.Edict == 1 && mRank.Edict !=newe && mCombatModel.hCharacterModel.EnemyIsHostile) { 
				    				mRank.Edict = 0;
				    				
				    				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, 
				    						String.format("We lost our Bounty Hunter License with %s for violations of Shalun Law.", mRank.EmpireName)); 
				    			
				    				Toaster.ShowRepToast(this, getString(R.string.death_warrant_lost), R.drawable.badge);
				    			}
				    			
				    			// Written even when neither licence changed, to store the Rep
				    			// drop.
				    			mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);		    	    		   
		    				}
		    				
		    				c.close();
	    				}
	    				
	    				//Lose Rep with Alliances
	    				Cursor m = mStarTraderDbAdapter.fetchEmpiresByConflictType(mCombatModel.hCharacterModel.EmpireID, 5, mCharacterModel.Id);
			    		Cursor r;
			    		RankModel mRank;
			    		// Each faction allied with the opponent (conflict type 5) with a rank row
			    		// loses 1 or 2 Rep with the player.
			    		while (!m.isAfterLast()) {
			    			r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, m.getInt(m.getColumnIndexOrThrow("_id")));	    				
			    			if (!r.isAfterLast()) {
				    			mRank = new RankModel(r);
	
				    			mRank.Rep -= Common.TheDice.nextInt(2) + 1;
		    				
				    			mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);		
			    			}
			    			
			    			r.close();
			    			m.moveToNext();
			    		}
		    		
			    		m.close();
			    		
	    				
	    				// nextInt(10) > 7 holds for 8 or 9, a 2 in 10 chance to lower morale,
	    				// which also grants XP.
	    				if (Common.TheDice.nextInt(10) > 7) {
	    					mShipModel.ShipMorale--;
	    					mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
	    					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
	    				}	    				
	    			}
	    		
	    		// Record Outcome
	    		mStarTraderDbAdapter.updateScore_Battle(mCharacterModel.Id);

	    		// Every escape records a battle score and returns ACTIVITY_DESTROYED to the
	    		// caller, whether or not reputation changed.
	    		setResult(ACTIVITY_DESTROYED);
	    		KeepMusicOn = true;
	    		finish();
	    	}
	    	
	    	//Character Defeated
	    	else if (mCombatModel.CombatIsOver && mCombatModel.CharacterDefeated && (!mCombatModel.ComputerDefeated ||  mCombatModel.ComputerDefeated) ){	    		    	    			 
    			
	    		//Last man standing - the Captain is wounded
	    		if (mShipModel.Crew <= 1) {
	        		// Defeat branch: the ComputerDefeated test in its condition accepts both
	        		// values, so it runs whenever combat is over and the player is defeated,
	        		// including surrender and parlay. With one crew or fewer left, the captain
	        		// loses one health in the database and in the model.
	        		mStarTraderDbAdapter.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
	        		mCombatModel.mCharacterModel.Health--;
	        		Toaster.ShowExtremeHazardToast(this, MessageFormat.format("The Captain has been wounded.  Health: {0}",mCharacterModel.Health), R.drawable.hazard_2 );
					mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("I fought them until I was the last man standing leaving myself on the bridge of %s and who knows how many scum-dogs on the %s.  During final moments of the battle I was %s. However, I believe I will survive."
							,mShipModel.ShipDisplayName, mCombatModel.hShipModel.ShipDisplayName, 
	    					MessageModel.INJURY_TYPES[ Common.TheDice.nextInt(MessageModel.INJURY_TYPES.length)]));
	    		}

	    		// Record Outcome
	    		if (!mCombatModel.CharacterSurrendered) {
	    			// A fought defeat records updateScore_Battle with false; a surrender or parlay
	    			// records the one-argument form that escapes also use.
	    			mStarTraderDbAdapter.updateScore_Battle(mCharacterModel.Id, false);
	    		}
	    		else {
	    			mStarTraderDbAdapter.updateScore_Battle(mCharacterModel.Id);
	    		}
	    		//Any Punish/Rewards?
		    	if (mCombatModel.mCharacterModel.Health < 1 || mCombatModel.mShipModel.Crew < 1) {
		    		//DEATH FINISH
                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Death.class);
                    // Checks run in order: health below 1 or no crew opens the death screen, then
                    // hull below 1 the destroyed screen, and only otherwise the per-type outcome.
                    // A ship with Hull 0 and Crew 0 therefore shows death, not destruction.
                    myIntent.putExtra("ship_model_extra", mShipModel);
                    myIntent.putExtra("ship2_model_extra", mHostileShip);
                    myIntent.putExtra("character_model_extra", mCharacterModel);
                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
                	startActivityForResult(myIntent,ACTIVITY_DEATH);
		    	}
		    	else if (mCombatModel.mShipModel.Hull < 1) {
		    		//SHIP DESTROYED
                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Destroyed.class);
                    myIntent.putExtra("ship_model_extra", mShipModel);
                    myIntent.putExtra("ship2_model_extra", mHostileShip);
                    myIntent.putExtra("character_model_extra", mCharacterModel);
                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
                	startActivityForResult(myIntent, ACTIVITY_DESTROYED);
		    	}
		    	else {
		    		//STANDARD DEFEAT
		    		RankModel mRank = null;

		    		//Ship Morale and Rep go down
		    		if(mCombatModel.hCharacterModel.EnemyWasAttacked || mCombatModel.hCharacterModel.EnemyIsHostile) {
		    			// A standard defeat after an attack or against a hostile opponent costs
		    			// one morale and, with a faction opponent, reputation.
		    			mShipModel.ShipMorale--;
						mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
						if (mCombatModel.hCharacterModel.EmpireID != 0) {
							Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID);
							if (!c.isAfterLast()) {			
								mRank = new RankModel(c);
								// Rep drops by 1 or 2, and by another 1 or 2 against a merchant or
								// patrol, so 1 to 4 in all. Rep -8 minus 3 gives -11, which
								// crosses the -10 line below.
								mRank.Rep -= (Common.TheDice.nextInt(2)+1);									    			
								
								if (mCombatModel.hCharacterModel.EnemyType == 0 || mCombatModel.hCharacterModel.EnemyType == 4) { 
										mRank.Rep -= (Common.TheDice.nextInt(2)+1);	
								}
								
								// Below -10 both licences are lost, with toasts for those that
								// were held. The first criminal flag for the faction's EmpireType
								// (0 clan, 1 syndicate, per the log texts) is set in the database
								// and in mCharacterModel.
								if (mRank.Rep < -10) {
									if(mRank.Permit == 1) {
										Toaster.ShowRepToast(this, getString(R.string.trade_permit_lost), R.drawable.permit);
									}
									
									if(mRank.Edict == 1) {
										Toaster.ShowRepToast(this, getString(R.string.death_warrant_lost), R.drawable.badge);
									}
									
									mRank.Permit = 0;
									mRank.Edict = 0;
									if (mRank.EmpireType == 0 && mCharacterModel.ClanCriminal == 0 ) {
										mStarTraderDbAdapter.updateCharacter_Criminal_Clan(mCharacterModel.Id, 1);		
										mCharacterModel.ClanCriminal = 1;
										mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,"I am now known as a Wanted Criminal and Outcast to all Noble Houses.");
										Toaster.ShowRepToast(CombatMenu.this, getString(R.string.warning_you_are_now_a_wanted_criminal) , R.drawable.wanted);
									}
									else if (mRank.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 0) {
										mStarTraderDbAdapter.updateCharacter_Criminal_Syndicate(mCharacterModel.Id, 1);		
										mCharacterModel.SyndicateCriminal = 1;
										mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,"I am now known as a Banned Person and deemed an Enemy of the State to all Syndicates.");
										Toaster.ShowRepToast(CombatMenu.this,getString(R.string.warning_you_are_now_a_banned_person), R.drawable.wanted);
									}
								}
								//Merchants always cost us the Permit
								if (mHosileCharacter.EnemyType == 0) {
									// Losing to a merchant always clears the Permit. Against other
									// non-pirates a held Permit goes on a roll of 0 from
									// nextInt(2), a 1 in 2 chance.
									mRank.Permit = 0;
									mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
											String.format("We lost our Trade Permit with %s for interfering with Merchant Ships.", mRank.EmpireName));	
									
								}	
								else if (mHosileCharacter.EnemyType != 3) {
								//Chance to lose the Permit
									int newp = Common.TheDice.nextInt(2);
									if(mRank.Permit == 1 && mRank.Permit != newp) {
										mRank.Permit = 0;
										Toaster.ShowRepToast(this, getString(R.string.trade_permit_lost), R.drawable.permit);
										mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
												String.format("We lost our Trade Permit with %s for interfering with Faction Ships.", mRank.EmpireName));
									}
								}
								
								
								// The edited rank is written once, after all the changes above.
								mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);	
							}
							c.close();
						}
		    		}
		    		
		    		
	    				// Every standard defeat grants XP, whether or not the rank was changed
	    				// above.
	    				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
		    		
			    		// The outcome table below needs a rank even when the penalty block was
			    		// skipped; a missing row gives the zero rank.
			    		if (mRank == null) {
				    		Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID);
				    		if (!c.isAfterLast()) {				
								mRank = new RankModel(c);
				    		}
				    		else {
				    			mRank = new RankModel(mCharacterModel.Id, mCombatModel.hCharacterModel.EmpireID, 0, 0, 0, 0);
				    		}
				    		c.close();
			    		}

		    		
                	//Quick Exits
		    		if (mCombatModel.hCharacterModel.EnemyType == 0) {
		    			// A merchant releases a player who neither attacked nor met hostility,
		    			// with ACTIVITY_SEARCHED and no further screen; otherwise the disgrace
		    			// screen opens.
		    			if (!mCombatModel.hCharacterModel.EnemyWasAttacked && !mCombatModel.hCharacterModel.EnemyIsHostile) {
		    				//Release Plea

		    	    		setResult(ACTIVITY_SEARCHED);
		    	    		KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		    	    		finish();
		    			}
		    			//Accused
		    			else {
		                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Disgrace.class);
		                    myIntent.putExtra("ship_model_extra", mShipModel);
		                    myIntent.putExtra("ship2_model_extra", mHostileShip);
		                    myIntent.putExtra("character_model_extra", mCharacterModel);
		                    myIntent.putExtra("character2_model_extra", mHosileCharacter);
		                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                	startActivityForResult(myIntent, ACTIVITY_DISGRACE);	
		    			}
		    		}
			        else if (mCombatModel.hCharacterModel.EnemyType == 4) {
	                	// Patrol outcomes: below -35 with no rank, execution; below -35 with rank,
	                	// prison; -10 or better without an attack, release for Edict, Permit or
	                	// rank holders and a search for others; anything else, prison. Rep -20
	                	// without an attack therefore falls through to prison.
	                	if (mRank.Rep < -35 && mRank.Rank == 0) {
	                		//DEATH
	                		Intent myIntent = new Intent(this, CombatMenu_Defeat_Executed.class);
	                        myIntent.putExtra("ship_model_extra", mShipModel);
	                        myIntent.putExtra("ship2_model_extra", mHostileShip);
	                        myIntent.putExtra("character_model_extra", mCharacterModel);
	                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	                    	startActivityForResult(myIntent,ACTIVITY_DEATH);
	                	}
	                	else if (mRank.Rep < -35 && mRank.Rank > 0) {
	                		//Arrest and Trial
	                		Intent myIntent = new Intent(this, CombatMenu_Defeat_Prison.class);
	                        myIntent.putExtra("ship_model_extra", mShipModel);
	                        myIntent.putExtra("ship2_model_extra", mHostileShip);
	                        myIntent.putExtra("character_model_extra", mCharacterModel);
	                        myIntent.putExtra("character2_model_extra", mHosileCharacter);
	                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	                    	startActivityForResult(myIntent,ACTIVITY_PRISON);
	                	}
	                	else if (mRank.Rep >= -10 && !mCombatModel.hCharacterModel.EnemyWasAttacked) {
	                		//Search Warn
	                		if (!mCombatModel.hCharacterModel.EnemyWasAttacked && (mRank.Edict == 1 || mRank.Permit == 1 || mRank.Rank > 0)) {
	                			//Release Plea

			    	    		setResult(ACTIVITY_SEARCHED);
			    	    		KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
			    	    		finish();
	                		}
	                		else {
	                			Intent myIntent = new Intent(this, CombatMenu_Defeat_Searched.class);
		                		myIntent.putExtra("ship_model_extra", mShipModel);
		                        myIntent.putExtra("ship2_model_extra", mHostileShip);
		                        myIntent.putExtra("character_model_extra", mCharacterModel);
		                        myIntent.putExtra("character2_model_extra", mHosileCharacter);
		                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                        startActivityForResult(myIntent, ACTIVITY_SEARCHED);
	                		}
	                	}
	                	else {
	                		//Jails
	                		Intent myIntent = new Intent(this, CombatMenu_Defeat_Prison.class);
	                        myIntent.putExtra("ship_model_extra", mShipModel);
	                        myIntent.putExtra("ship2_model_extra", mHostileShip);
	                        myIntent.putExtra("character_model_extra", mCharacterModel);
	                        myIntent.putExtra("character2_model_extra", mHosileCharacter);
	                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	                    	startActivityForResult(myIntent,ACTIVITY_PRISON); 
	                	}   
			        }
			        else if (mCombatModel.hCharacterModel.EnemyType == 1) {
			    		// Smugglers jail below -30, loot below -15 or after an attack or
			    		// hostility, and release otherwise; looting also grants XP.
			    		if (mRank.Rep < -30) {
			    			//Jails
		               		Intent myIntent = new Intent(this, CombatMenu_Defeat_Prison.class);
		                    myIntent.putExtra("ship_model_extra", mShipModel);
		                    myIntent.putExtra("ship2_model_extra", mHostileShip);
		                    myIntent.putExtra("character_model_extra", mCharacterModel);
		                    myIntent.putExtra("character2_model_extra", mHosileCharacter);
		                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                	startActivityForResult(myIntent,ACTIVITY_PRISON); 
		            	}
			    		else if (mRank.Rep < -15 || (mCombatModel.hCharacterModel.EnemyWasAttacked || mCombatModel.hCharacterModel.EnemyIsHostile)) {
	                		//Looties
	                		Intent myIntent = new Intent(this, CombatMenu_Defeat_Looted.class);
	                        myIntent.putExtra("ship_model_extra", mShipModel);
	                        myIntent.putExtra("ship2_model_extra", mHostileShip);
	                        myIntent.putExtra("character_model_extra", mCharacterModel);
	                        myIntent.putExtra("character2_model_extra", mHosileCharacter);
	                        mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
	                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	                    	startActivityForResult(myIntent,ACTIVITY_LOOTED);
	                	}
	                	else {
	                		//Release Plea

	        	    		setResult(ACTIVITY_SEARCHED);
	        	    		KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	        	    		finish();
	                	}
			        }
			        else if (mCombatModel.hCharacterModel.EnemyType == 3) {	                	
			        	
			        	// Pirates execute below -55. Otherwise a player who did not attack and
			        	// holds a Permit is released, and anyone else is looted, which grants XP.
			        	if (mRank.Rep < -55) {
		                	//DEATH - CREW EXECUTED AS PIRATE
		                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Executed.class);
		                    myIntent.putExtra("ship_model_extra", mShipModel);
		                    myIntent.putExtra("ship2_model_extra", mHostileShip);
		                    myIntent.putExtra("character_model_extra", mCharacterModel);
		                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                	startActivityForResult(myIntent,ACTIVITY_DEATH);
		                }
	                	else {
	                		if (!mCombatModel.hCharacterModel.EnemyWasAttacked && mRank.Permit == 1) {
	                			//Release Plea

			    	    		setResult(ACTIVITY_SEARCHED);
			    	    		KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
			    	    		finish();
	                		}
	                		else {
	                			//LOOTED
	                			Intent myIntent = new Intent(this, CombatMenu_Defeat_Looted.class);
		                		myIntent.putExtra("ship_model_extra", mShipModel);
		                        myIntent.putExtra("ship2_model_extra", mHostileShip);
		                        myIntent.putExtra("character_model_extra", mCharacterModel);
		                        myIntent.putExtra("character2_model_extra", mHosileCharacter);
		                        mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
		                        KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                        startActivityForResult(myIntent, ACTIVITY_LOOTED);
	                		}
	                		
	                	}
			        }
			        else if (mCombatModel.hCharacterModel.EnemyType == 2) {
			        	// Bounty hunters execute below -25 and imprison below -15. A player with
			        	// no Edict and no positive rank is imprisoned after attacking and searched
			        	// otherwise, and Edict or rank holders are released. Rep -20 imprisons
			        	// whatever the rank.
			        	if (mRank.Rep < -25) {
		                	//DEATH AS BOUNTY
		                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Executed.class);
		                    myIntent.putExtra("ship_model_extra", mShipModel);
		                    myIntent.putExtra("ship2_model_extra", mHostileShip);
		                    myIntent.putExtra("character_model_extra", mCharacterModel);
		                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                	startActivityForResult(myIntent,ACTIVITY_DEATH);
		                }
			        	else if (mRank.Rep < -15) {
			        		//Convict
			        		Intent myIntent = new Intent(this, CombatMenu_Defeat_Prison.class);
		                    myIntent.putExtra("ship_model_extra", mShipModel);
		                    myIntent.putExtra("ship2_model_extra", mHostileShip);
		                    myIntent.putExtra("character_model_extra", mCharacterModel);
		                    myIntent.putExtra("character2_model_extra", mHosileCharacter);
		                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		                    startActivityForResult(myIntent,ACTIVITY_PRISON);
			        	}
			        	else if (mRank.Edict != 1 && mRank.Rank <= 0) {
			        		if (mCombatModel.hCharacterModel.EnemyWasAttacked) {
				        		//Searched and Arrest
				        		Intent myIntent = new Intent(this, CombatMenu_Defeat_Prison.class);
			                    myIntent.putExtra("ship_model_extra", mShipModel);
			                    myIntent.putExtra("ship2_model_extra", mHostileShip);
			                    myIntent.putExtra("character_model_extra", mCharacterModel);
			                    myIntent.putExtra("character2_model_extra", mHosileCharacter);
			                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
			                	startActivityForResult(myIntent, ACTIVITY_PRISON);	
			        		}
			        		else {
				                //Searched and Safe
			        			Intent myIntent = new Intent(this, CombatMenu_Defeat_Searched.class);
			                    myIntent.putExtra("ship_model_extra", mShipModel);
			                    myIntent.putExtra("ship2_model_extra", mHostileShip);
			                    myIntent.putExtra("character_model_extra", mCharacterModel);
			                    myIntent.putExtra("character2_model_extra", mHosileCharacter);
			                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
			                	startActivityForResult(myIntent, ACTIVITY_SEARCHED);
			        		}
			        	}
			        	else {
			        		//Search and Release
			        		setResult(ACTIVITY_SEARCHED);
		    	    		KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
		    	    		finish();
			        	}
			        }
			        else if (mCombatModel.hCharacterModel.EnemyType == 5) {
		        		//DEATH
	                	Intent myIntent = new Intent(this, CombatMenu_Defeat_Death.class);
	                    // Defeat by the Alien always opens the death screen.
	                    myIntent.putExtra("ship_model_extra", mShipModel);
	                    myIntent.putExtra("ship2_model_extra", mHostileShip);
	                    myIntent.putExtra("character_model_extra", mCharacterModel);
	                    KeepMusicOn = true;// Allows Music To Pass to Game Scenes from launch.
	                	startActivityForResult(myIntent,ACTIVITY_DEATH);
	                }
		        }
	        }
	    	
	    	//If Computer Player is Defeated!
	    	else if (mCombatModel.CombatIsOver && !mCombatModel.CharacterDefeated && mCombatModel.ComputerDefeated){
	    		
	    		// Victory branch (only the opponent defeated). A faction opponent gives a win
	    		// score, one morale and XP, and a second XP when the player's level does not
	    		// exceed the opponent's.
	    		if (mCombatModel.hCharacterModel.EmpireID != 0) {
		    		mStarTraderDbAdapter.updateScore_Battle(mCharacterModel.Id, true);				    		
		    				    	
					mShipModel.ShipMorale++;			    	
			    	mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
			    	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
			    	
			    	if (mCharacterModel.CharacterLevel() <= mHosileCharacter.CharacterLevel()) {
			    		mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
			    	}
	
			    //Rep loss with the Faction of the ship we beat
			    
			    if (mHosileCharacter.EnemyType != 3) {
					Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,  mCombatModel.hCharacterModel.EmpireID);
		    		// Beating a non-pirate of a faction costs 1 to 3 Rep with it. Below rank 2 a
		    		// held Edict goes on a 0 from nextInt(2). Beating a merchant while holding a
		    		// Permit sets Permit to that roll, so it is lost on 0. Rep -9 with a loss of 2
		    		// reaches -11 and triggers the block below.
		    		int repLoss = (Common.TheDice.nextInt(3)+1);
					if (!c.isAfterLast()) {
						//Decrease Rep Slightly - friend of enemy
						RankModel mRank = new RankModel(c);
						mRank.Rep -= repLoss;   
						
						//Low Rank may lose the Bounty Hunter License
						if (mRank.Rank < 2) {
							
			    			
							int newe = Common.TheDice.nextInt(2);
			    			if (mRank.Edict == 1 && mRank.Edict !=newe) {
			    				mRank.Edict = 0;
			    				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
			    						String.format("We lost our Bounty Hunter License with %s for attacking licensed Star Traders.", mRank.EmpireName));
				    		}
			    		}
						
						if (mHosileCharacter.EnemyType == 0 && mRank.Permit == 1) {
							//Chance to lose the Permit for Bad Merchant Behavior
			    			int newp = Common.TheDice.nextInt(2);
			    			if(mRank.Permit == 1 && mRank.Permit != newp) {
								mRank.Permit = newp;
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
		    							String.format("We lost our Trade Permit with %s for interfering with licensed Merchants.", mRank.EmpireName));
							}
						}
			    		

							
						//Reputation too low - lose licences, Rank and standing
						if (mRank.Rep < -10) {
							// Below -10 both licences are cleared, a positive rank drops by one
							// with a log entry, and the criminal flag for the faction's type is
							// set once, with a log entry and a toast.
							mRank.Permit = 0;
							mRank.Edict = 0;
							if (mRank.Rank > 0) {

								//Demote
								mRank.Rank = (mRank.Rank > 0) ? mRank.Rank -1 : 0;
								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
    									String.format("I lost a Rank in the military of %s on accusations of Treason and Piracy.",mRankModel.EmpireName));
							}
							
							if (mRank.EmpireType == 0 && mCharacterModel.ClanCriminal == 0 ) {
								mStarTraderDbAdapter.updateCharacter_Criminal_Clan(mCharacterModel.Id, 1);		
								mCharacterModel.ClanCriminal = 1;

								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
    									String.format("I am now known as a Wanted Criminal and an Outcast to all Noble Houses due to accusations made by %s.", mRankModel.EmpireName));
								Toaster.ShowRepToast(this, getString(R.string.warning_you_are_now_a_wanted_criminal) , R.drawable.wanted);
								
							}
							else if (mRank.EmpireType == 1 && mCharacterModel.SyndicateCriminal == 0) {
								mStarTraderDbAdapter.updateCharacter_Criminal_Syndicate(mCharacterModel.Id, 1);		
								mCharacterModel.SyndicateCriminal = 1;

								mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn,
    									String.format("I am now known as a Banned Person and an Enemy of the State to all Syndicates due to accusations made by %s.", mRankModel.EmpireName));
								Toaster.ShowRepToast(this, getString(R.string.warning_you_are_now_a_banned_person), R.drawable.wanted);
								
							}
						}
						
						mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);					
					}
					c.close();
			    }
			    
			    
	    		//Lose some game standing with Alliances
	    		Cursor m = mStarTraderDbAdapter.fetchEmpiresByConflictType(mCombatModel.hCharacterModel.EmpireID, 5, mCharacterModel.Id);
	    		Cursor r;
	    		RankModel mRank;
	    		// Each ally (conflict type 5) of the beaten faction loses two rolls, 1 to 2 plus 1
	    		// to 4, so 2 to 6 Rep. Above rank 5 one rank is lost as well; otherwise only a
	    		// toast is shown.
	    		while (!m.isAfterLast()) {
	    			
	    			r = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, m.getInt(m.getColumnIndexOrThrow("_id")));	    				
	    			if (!r.isAfterLast()) {
		    			mRank = new RankModel(r);		    			
		    			
		    			mRank.Rep -= Common.TheDice.nextInt(2) + 1;
		    			mRank.Rep -= Common.TheDice.nextInt(4) + 1;
		    			if (mRank.Rank > 5) {
		    				Toaster.ShowRepToast(this, "I have lost a Rank for violations of my Faction Oaths." + mRank.EmpireName, R.drawable.seal);
		    				mStarTraderDbAdapter.createLogEntry(mCharacterModel.Id, mCharacterModel.Turn, String.format("I was forced to violate my Officer\u2019s Oath with %s by making War on Alliance members.", mRank.EmpireName));
		    				mRank.Rank--;
		    			}
		    			else {
		    				Toaster.ShowRepToast(this, String.format("We struck a blow against %s.",mRank.EmpireName), R.drawable.seal);		    			
		    			}
		    			
		    			mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);		
	    			}
	    			r.close();
	    			m.moveToNext();
	    		}
	    		
	    		m.close();
	    		
	    		//gain some game standing with trade wars - if we beat a Merchant
	    		if (mHosileCharacter.EnemyType == 0) {
		    		// Beating a merchant also raises standing with its trade-war enemies (conflict
		    		// type 2): 1 to 2 Rep, 1 to 3 more when CharacterTypeId is 3, and 1 to 2 more
		    		// plus XP when that faction's Permit is held, so 3 to 7 when all three apply.
		    		Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mCombatModel.hCharacterModel.EmpireID, 2, mCharacterModel.Id);
		    		while (!d.isAfterLast()) {
		    			Cursor r2 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));	    				
		    			if (!r2.isAfterLast()) {
			    			RankModel mRank2 = new RankModel(r2);		    			
			    			mRank2.Rep += Common.TheDice.nextInt(2) + 1;

			    			//More if Merchant
			    			if (mCharacterModel.CharacterTypeId == 3) { mRank2.Rep += Common.TheDice.nextInt(3) + 1; }
			    			
			    			//More if Permit
			    			if (mRank2.Permit > 0) {
			    				mRank2.Rep += Common.TheDice.nextInt(2) + 1;
			    				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
			    			}
			    			
			    			mStarTraderDbAdapter.updateCharacterRank(mRank2.Id, mRank2.Rep, mRank2.Rank, mRank2.Permit, mRank2.Edict);		
			    			Toaster.ShowRepToast(this, String.format("We struck a blow for %s in the Trade Wars.",mRank2.EmpireName), R.drawable.seal);
		    			}
		    			r2.close();
		    			d.moveToNext();
		    		}
		    		
		    		d.close();
	    		}
	    		
	    		//gain some game standing with those at war with them
	    		Cursor d = mStarTraderDbAdapter.fetchEmpiresByConflictType(mCombatModel.hCharacterModel.EmpireID, 4, mCharacterModel.Id);
	    		// Factions at war with the beaten one (conflict type 4) gain 1 to 2 Rep, or 2 to 4
	    		// plus XP where the player holds rank, and each gain is toasted.
	    		while (!d.isAfterLast()) {
	    			Cursor r2 = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));
	    			if (!r2.isAfterLast()) {
		    			RankModel mRank2 = new RankModel(r2);		    			
		    			mRank2.Rep += Common.TheDice.nextInt(2) + 1;
		    			if (mRank2.Rank > 0) {
		    				mRank2.Rep += Common.TheDice.nextInt(2) + 1;
		    				mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
		    			}
		    			mStarTraderDbAdapter.updateCharacterRank(mRank2.Id, mRank2.Rep, mRank2.Rank, mRank2.Permit, mRank2.Edict);		
		    			Toaster.ShowRepToast(this, String.format("We struck a blow for %s in the Solar War.",mRank2.EmpireName), R.drawable.seal);	
	    			}
	    			r2.close();
	    			d.moveToNext();
	    		}
	    		
	    		d.close();
	    		
			}
	    	else {
	    		// An independent opponent gives a win score. When it was not hostile, nextInt(10)
	    		// > 5 (6 to 9, a 4 in 10 chance) lowers morale and grants XP.
	    		mStarTraderDbAdapter.updateScore_Battle(mCharacterModel.Id, true);
	    		if (Common.TheDice.nextInt(10) > 5 && !mHosileCharacter.EnemyIsHostile) {
	    			mShipModel.ShipMorale--;
			    	mStarTraderDbAdapter.updateShip_Morale(mShipModel.Id, mShipModel.ShipMorale);
			    	mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
			    		
	    		}
	    	}
    		
    	//Show the victory screen
    	Intent myIntent = new Intent(this, CombatMenu_Victory.class);
        // Every victory ends on the victory screen with the four models and the contract. Its
        // result returns to onActivityResult with request code 0, where a looted or prison result
        // adds rank penalties.
        myIntent.putExtra("ship_model_extra", mShipModel);
        myIntent.putExtra("ship2_model_extra", mHostileShip);
        myIntent.putExtra("character_model_extra", mCharacterModel);
        myIntent.putExtra("character2_model_extra", mHosileCharacter);
        myIntent.putExtra("game_model_extra", mContractModel);
        // No setResult or finish here; onActivityResult passes the victory screen's result on and
        // finishes this screen.
        startActivityForResult(myIntent,ACTIVITY_VICTORY);
	  }
	   
	}
	
	//ANIMATOR FOR EXPLOSIONS and GUNS
	class Starter implements Runnable {
        /**
         * Posted to an overlay view after its background is set. Stopping and then starting the
         * AnimationDrawable plays it again from its first frame, alongside an explosion sound.
         */
        public void run() {
           animation.stop();
           MusicManager.explode();
           animation.start();
        }
	}
	
	class Starter2 implements Runnable {
        /**
         * Same restart for the explosion on the player's ship.
         */
        public void run() {
           animation2.stop();
           MusicManager.explode();
           animation2.start();
        }
	}
	
	class Starter3_Gun implements Runnable {
        /**
         * Gunfire version for hits on the enemy: it restarts animation3, with MusicManager.gun
         * called before and after the start.
         */
        public void run() {
           animation3.stop();
           MusicManager.gun();
           animation3.start();
           MusicManager.gun();
        }
	}
	
	class Starter4_Gun implements Runnable {
        /**
         * Same gunfire restart for hits on the player's ship, using animation4.
         */
        public void run() {
           animation4.stop();
           MusicManager.gun();
           animation4.start();
           MusicManager.gun();
        }
	}
}
