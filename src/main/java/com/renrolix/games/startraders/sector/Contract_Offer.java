/*
 * Builds one randomly generated contract offer at a dock, shows it, and records whether the player
 * accepts or declines it. onCreate reads the dock, character and sector models from the launching
 * intent and loads the character's rank with the local empire. populateData then calls setupJob
 * again and again until a draw passes its checks and lies close enough. setupJob rolls the action,
 * type, target sector, payment and deadline into mContract. populateData then writes the briefing,
 * fills the header, and closes the database, so the accept, decline and Back handlers reopen it
 * before writing.
 */
package com.renrolix.games.startraders.sector;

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
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

public class Contract_Offer extends StarTraderActivity{
	
	/**
	 * Character whose turn, level, officers and difficulty drive the rolls, and whose id keys
	 * every database read and write on this screen.
	 */
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private SectorDockModel mSectorDockModel;
	/**
	 * Target sector of the latest draw, set in the branch of setupJob for the rolled action;
	 * populateData uses its type for the window image.
	 */
	private SectorModel mTargetSectorModel;
	/**
	 * Replaced by a new ContractModel at the start of every setupJob call, so after the draw loop
	 * it holds the last draw, which is the one that passed.
	 */
	private ContractModel mContract;
	/**
	 * Set from the "hard_case" extra; like princeContract it moves the action roll to 2..7, and it
	 * adds 1.35 to the payment multiplier, checked first so it wins when both flags are set.
	 */
	private boolean milContracts;
	/**
	 * Set from the "purple_rain" extra; same action range as milContracts, with a 0.85 multiplier
	 * bonus that applies only when milContracts is false.
	 */
	private boolean princeContract;
	/**
	 * Character's standing with the current sector's empire, loaded once by populateRank; its
	 * Permit, Rank and Edict gate the rolled action and many payment bonuses.
	 */
	private RankModel mRankModel;
	/**
	 * Character's standing with the target's empire, rebuilt by each draw that passes the sector
	 * checks; its Rep can move the job to the Spice Hall and is printed in the briefing.
	 */
	private RankModel tRank;
	
	/**
	 * The database must be connected before populateRank and populateData query it, and mRankModel
	 * must be loaded before setupJob reads its Permit, Rank and Edict.
	 */
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.contract_offer);

        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);

        // Extras are read without null checks, so the launcher must supply all three serialized
        // models; the two flags default to false when absent.
        Bundle extras = getIntent().getExtras();
        mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		milContracts = extras.getBoolean("hard_case", false);
		princeContract = extras.getBoolean("purple_rain", false);
		connectDatabase();
		
		populateRank();
		populateData();
		bindButtons();
	}
	
	/**
	 * Loads mRankModel for the current sector's empire; setupJob relies on it being set before the
	 * first draw.
	 */
	private void populateRank()
	{
		// A cursor already past its last row means no stored rank, so a RankModel with all four
		// values zero is built for that character and empire.
		Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mSectorModel.EmpireId);
		if (!c.isAfterLast())
			mRankModel = new RankModel(c);
		else
			mRankModel = new RankModel(mCharacterModel.Id, mSectorModel.EmpireId, 0, 0, 0, 0);
		c.close();
	}
	
	/**
	 * Draws until setupJob yields an acceptable job, then assembles the briefing from action and
	 * type. It appends target, distance, pay and deadline lines, sets the header images and text,
	 * and disables Accept when five or more contracts are already held.
	 */
	private void populateData()
	{
		// The land id list in GameModel is shared and filled only on the first offer that finds it
		// empty; NUMBER_OF_LANDS comes from the same cursor's row count.
		if (GameModel.landList.isEmpty())
		{
			GameModel.landList.clear();
			Cursor lands = mStarTraderDbAdapter.fetchLands();
			StarTraderDbAdapter.NUMBER_OF_LANDS = lands.getCount();		
			while (!lands.isAfterLast())
			{
				GameModel.landList.add(lands.getInt(0));
				lands.moveToNext();
			}
			lands.close();
		}
		
		// A draw is kept only when setupJob returns true, its sector differs from the current one,
		// and its truncated distance is below level squared plus 8. Otherwise the loop draws
		// again. Example: at level 3 the limit is 17, so a target 16.9 away (truncated to 16) is
		// kept and one 17.2 away is not.
		boolean trycontract = true;
		do
		{
			if (setupJob())
			{
				if (mContract.SectorId != mSectorModel.Id)
				{
					double dist = Math.sqrt(((mSectorModel.xCo - mContract.X)*(mSectorModel.xCo - mContract.X)) +((mSectorModel.yCo - mContract.Y)*(mSectorModel.yCo - mContract.Y)));
					
					if ((int)dist < (mCharacterModel.CharacterLevel() * mCharacterModel.CharacterLevel() + 8))
						trycontract = false;
				}
			}
		}
		while (trycontract);
		
		// The text is picked by ContractAction (0 planet surface, 1 Palace, 2 Spice Hall, 3 Star
		// Dock, 4 Deep Space) combined with ContractType (0 package, 1 kill, 2 message, 3 capture,
		// 4 passengers). Actions 5 and 6 ignore the type, and action 7 uses it as a resource
		// index.
		StringBuffer desc = new StringBuffer();
		
		if (mContract.ContractAction == 0 && mContract.ContractType == 3)
			desc.append("Find the criminal spy hiding on the surface of this remote world.  He must be captured!\n\nDo not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		else if (mContract.ContractAction == 0 && mContract.ContractType == 0)
			desc.append("Deliver this package to our allies operating on the surface of the planet.  They will be waiting for you.  Be careful with this package.  \n\nYour Contract will be cancelled if the package is seized during a search of the ship.");
		else if (mContract.ContractAction == 0 && mContract.ContractType == 1)
			desc.append("Destroy this criminal who is hiding on the planet's surface.  He is beyond Justice and he must be executed.");
		else if (mContract.ContractAction == 0 && mContract.ContractType == 2)
			desc.append("Deliver this Data Message to agents on the surface of this planet.  \n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		else if (mContract.ContractAction == 0 && mContract.ContractType == 4)
			desc.append("Provide these people (who will board your ship immediately) safe passage to the surface of this planet.   Do not worry, they will know what to do once they are there.    Be warned, enemy Bounty Hunters may try to stop you.");
		
		else if (mContract.ContractAction == 2 && mContract.ContractType == 3)
			desc.append("Locate this enemy at the Spice Hall.  Capture this dangerous agent and bring him to Justice.  Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		else if (mContract.ContractAction == 2 && mContract.ContractType == 0)
			desc.append("Deliver this package to our agents operating at the Spice Hall.  They will be waiting for you.  Be careful with this package.  \n\nYour Contract will be rescinded if the package is seized during a search of the ship.");
		else if (mContract.ContractAction == 2 && mContract.ContractType == 1)
			desc.append("Destroy this criminal who is hiding at the Spice Hall.  Locate his ship and destroy it, the criminal and his crew.");
		else if (mContract.ContractAction == 2 && mContract.ContractType == 2)
			desc.append("Deliver this message to my operatives at the Spice Hall.  \n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		else if (mContract.ContractAction == 2 && mContract.ContractType == 4)
			desc.append("Take these honored guests (who will board your craft immediately) and protect them on their journey.  They are in desperate need of safe transport for them to the Spice Hall.  Be warned, enemy Bounty Hunters may try to stop you.");
		
		else if (mContract.ContractAction == 1 && mContract.ContractType == 3)
			desc.append("Find the criminal spy among the citizens of this faraway planet.  He must be captured!\n\nLocate the agent at the Palace.  Do not kill him or destroy his ship as he must stand trial!");
		else if (mContract.ContractAction == 1 && mContract.ContractType == 0)
			desc.append("Deliver this package to agents operating within the Palace.  They will be waiting for you.  Be careful with this package.  \n\nYour Contract will be invalidated if the package is seized during a search of the ship.");
		else if (mContract.ContractAction == 1 && mContract.ContractType == 1)
			desc.append("Destroy this criminal who is hiding at the Palace.  \n\nFollow him to his ship and destroy them both -- he is beyond Justice and he must be executed.");
		else if (mContract.ContractAction == 1 && mContract.ContractType == 2)
			desc.append("Travel quickly and deliver this message to agents operating at the Palace.  \n\nThey are awaiting the information you carry.");
		else if (mContract.ContractAction == 1 && mContract.ContractType == 4)
			desc.append("Take these allies of ours (who will board your ship immediately) and provide them safe transport to the Palace -- they will know what to do once they are there.    Be warned, enemy Bounty Hunters may try to stop you.");
		
		else if (mContract.ContractAction == 4 && mContract.ContractType == 3)
			desc.append("Locate this criminal spy hiding in Deep Space.  He must be captured!\n\nDo not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		else if (mContract.ContractAction == 4 && mContract.ContractType == 0)
			desc.append("Deliver this package to agents operating in Deep Space.  They are waiting for you.  \n\nBe careful with this package.  \n\nYour Contract will be cancelled if the package is seized during a search of the ship.");
		else if (mContract.ContractAction == 4 && mContract.ContractType == 1)
			desc.append("Destroy this criminal who is hiding in Deep Space.  You must kill him and destroy his ship and crew.");
		else if (mContract.ContractAction == 4 && mContract.ContractType == 2)
			desc.append("Deliver this message to agents operating in Deep Space.  \n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		else if (mContract.ContractAction == 4 && mContract.ContractType == 4)
			desc.append("Take these honored guests (who will board your craft immediately) and protect them on their journey.  They are in desperate need of safe transport to Deep Space, where they will meet a friendly Transport ship.  Be warned, enemy Bounty Hunters may try to stop you.");
		
		else if (mContract.ContractAction == 3 && mContract.ContractType == 3)
			desc.append("Locate this terrorist at the Star Dock.  Capture this dangerous agent and bring him to Justice.  Do not kill him or destroy his ship as he must stand trial!  Be warned, enemy Military Officers may try to stop you.");
		else if (mContract.ContractAction == 3 && mContract.ContractType == 0)
			desc.append("Deliver this package to our agents operating at the Star Dock.  They will be waiting for you.  Be careful with this package.  \n\nYour Contract will be cancelled if the package is seized during a search of the ship.");
		else if (mContract.ContractAction == 3 && mContract.ContractType == 1)
			desc.append("Destroy this criminal who is hiding at the Star Dock.  Follow him to his ship and destroy them both.  There can be no Justice while he lives.");
		else if (mContract.ContractAction == 3 && mContract.ContractType == 2)
			desc.append("Deliver this message to agents operating at the Star Dock.  \n\nThe secure datapad will ensure that the message is safe, even if your ship is searched.");
		else if (mContract.ContractAction == 3 && mContract.ContractType == 4)
			desc.append("Please assist us by providing our honored guests (who will board your ship immediately) transport to the Star Dock where they will meet more legitimate transportation for the final leg.");
		
		else if (mContract.ContractAction == 6)
			desc.append("Blockade this critical location and put a stop to the progress of our enemies.  Our Agents are operating in the area and they will signal you when the Blockade has been successful.  We need a sustained effort!  Do not give up!");
		
		else if (mContract.ContractAction == 5)
			desc.append("Perform careful surveillance of this location and determine once and for all what they are up to.  Once you have uncovered sufficient Records to prove the scope of their operations you will be able to consider this Contract a success.  Do not give up!");
		
		else if (mContract.ContractAction == 7)
		{								
			// For exchange delivery, Removes holds the unit count and ContractType the
			// ResourceNames index, both set by the action 7 branch of setupJob.
			desc.append(String.format("Deliver %1$d units of %2$s to our agents operating at the Exchange. They will be posing as local trade agents. Your Contract will be cancelled if you are unable to fill the entire contracted amount.", mContract.Removes, MessageModel.ResourceNames[mContract.ContractType]));
		}
		
		else if (mContract.ContractAction == 8)
			desc.append("Smuggle");
		else if (mContract.ContractAction == 9)
			desc.append("Bounty Hunter");
		else if (mContract.ContractAction == 10)
			desc.append("Artifact Quest");
				
		// Same truncated distance as the acceptance check; setupJob used this value for pay and
		// deadline.
		int dist = (int) Math.sqrt(((mSectorModel.xCo - mContract.X)*(mSectorModel.xCo - mContract.X)) +((mSectorModel.yCo - mContract.Y)*(mSectorModel.yCo - mContract.Y)));
		desc.append(String.format("\n\nFor this job we will travel to %s %s and be watchful for %s may attempt to stop us from completing the Contract.", mContract.SectorName, Common.CalculatePlayerCoordinates(mContract.X, mContract.Y), mContract.HostileEmpireName));
		desc.append(String.format("\n\nOur Navigator reports that we are %d AU from the destination. Our ship is current located at %s.", dist, Common.CalculatePlayerCoordinates(mSectorModel.xCo, mSectorModel.yCo)));
		// Weeks left is LastTurn minus the current turn; for example, turn 100 and LastTurn 231
		// shows 131 weeks.
		desc.append(String.format("\n\nWe can offer to pay you %s, however this Contract must be completed by %s (%d weeks) or it will be Null and Void in the eyes of Shalun Law.", Common.CalculateSpaceCurrency(mContract.Payment), Common.CalculateCurrentDisplayDate(mContract.LastTurn), (mContract.LastTurn - mCharacterModel.Turn)));
		
		
		// The reputation line is shown only when the target has a nonzero empire; for empire 0,
		// tRank was built for the current sector's empire instead.
		if (mContract.HostileEmpireId != 0L)
			desc.append(String.format("\n\nThe target, %s, knows us as a %s and our reputation is %d.", mContract.HostileEmpireName, MessageModel.FormatRepTitle(tRank.Rep), tRank.Rep));
		((TextView) findViewById(R.id.contract_offer_desc)).setText(desc.toString());
		
		((ImageView)findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		
		((TextView)findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
        ((ImageView)findViewById(R.id.sector_menu_image)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetWindowImage((int)mContract.SectorId, mTargetSectorModel.SectorTypeId, getResources())));

        // The database closes after this last query, and every later handler calls connectDatabase
        // first. Five or more held contracts disables Accept and shows the warning, leaving
        // decline and the status menu.
        long c = mStarTraderDbAdapter.count_CharacterContracts(mCharacterModel.Id);
        mStarTraderDbAdapter.close();
        if (c >= 5L)
        {
        	((Button)findViewById(R.id.contract_accept_button)).setEnabled(false);
        	((TextView)findViewById(R.id.contract_toomany_desc)).setVisibility(View.VISIBLE);
        }
	}
	
	/**
	 * Rolls one candidate into mContract. It returns false when the target is the current sector,
	 * belongs to the current sector's empire or to the offering empire, or is sector 1816 for
	 * surveillance. A true result means mContract, mTargetSectorModel and tRank describe a priced
	 * offer with a deadline.
	 */
	private boolean setupJob()
	{
		mContract = new ContractModel();
		// The normal board rolls actions 0..4; only the flagged boards reach 5 (surveillance), 6
		// (blockade) and 7 (exchange delivery).
		mContract.ContractType = Common.TheDice.nextInt(5);
		if (milContracts)
		{
			mContract.ContractAction = 2 + Common.TheDice.nextInt(6);
		}
		else if (princeContract)
		{
			mContract.ContractAction = 2 + Common.TheDice.nextInt(6);
		}
		else
			mContract.ContractAction = Common.TheDice.nextInt(5);
		
		// Only the first matching rule applies, so a changed action skips the early-turn type
		// checks. Exchange delivery needs a permit and turn 200 plus 20 per difficulty level (240
		// at difficulty 2), or it rerolls 0..4. Blockade needs Rank 1 and surveillance Edict 1,
		// else both become Deep Space.
		if (mContract.ContractAction == 7 && (mRankModel.Permit != 1 || mCharacterModel.Turn < (200 + (mCharacterModel.GameDifficult * 20))))
			mContract.ContractAction = Common.TheDice.nextInt(5);
		else if (mContract.ContractAction == 6 && mRankModel.Rank < 1)
			mContract.ContractAction = 4;
		else if (mContract.ContractAction == 5 && mRankModel.Edict < 1)
			mContract.ContractAction = 4;
		else if (mCharacterModel.Turn < 13 && mContract.ContractType == 1)
			mContract.ContractType = 2; //Messages
		else if (mCharacterModel.Turn < 25 && mContract.ContractType == 3)
			mContract.ContractType = 2; //Messages
		else if (mContract.ContractType == 3 && mRankModel.Edict == 0)
			mContract.ContractType = 1;
		
		// Multiplier applied to a random base sum near the end; each bonus below adds to it.
		double Payment = 1.0;
		
		// Each action branch picks a random row from a sector query, loads it into
		// mTargetSectorModel and copies its coordinates. nextInt on the row count needs each query
		// to return at least one row.
		mContract.SectorId = 0L;
		if (mContract.ContractAction == 2 || mContract.ContractAction == 1 || mContract.ContractAction == 3)
		{
			// A coin flip chooses type 4 or type 3 sectors for Palace, Spice Hall and Star Dock
			// jobs; blockade and exchange delivery use the same pair.
			int landid = Common.TheDice.nextInt(2);
			
			Cursor m;
			
			if (landid == 0)
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(4L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			else
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(3L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			
			mTargetSectorModel = new SectorModel(d);
			
			d.close();
			
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;

		}
		else if (mContract.ContractAction == 0)
		{
			// Surface jobs choose between type 4 and type 5 sectors instead.
			int landid = Common.TheDice.nextInt(2);
			
			Cursor m;
			
			if (landid == 0)
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(4L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			else
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(5L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			
			mTargetSectorModel = new SectorModel(d);
			
			d.close();
			
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;
		}
		else if (mContract.ContractAction == 4)
		{
			// Deep Space accepts any sector not of type 1. SectorId first holds the row index, is
			// then replaced by column 0 of that row, and the job earns 0.6 more multiplier.
			Cursor m = mStarTraderDbAdapter.fetchSectorsByNotType(1L);
				
			mContract.SectorId = Common.TheDice.nextInt(m.getCount());
				
			m.moveToPosition((int)mContract.SectorId);
			mContract.SectorId = m.getLong(0);
			m.close();
			
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			
			mTargetSectorModel = new SectorModel(d);
			
			d.close();
			
			Payment += 0.6;
			
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;
		}
		else if (mContract.ContractAction == 6)
		{
			int landid = Common.TheDice.nextInt(2);
			
			Cursor m;
			
			if (landid == 0)
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(4L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			else
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(3L);
				landid = Common.TheDice.nextInt(m.getCount());
				
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			
			mTargetSectorModel = new SectorModel(d);
			
			d.close();
			
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;

			// Blockade count runs from 1 to 8 minus difficulty, e.g. 1..6 at difficulty 2;
			// difficulty must stay below 8 or nextInt rejects the bound. It later adds Removes/2
			// to the multiplier and 27 turns each to the deadline.
			mContract.Removes = Common.TheDice.nextInt(8 - mCharacterModel.GameDifficult) + 1;
		}
		else if (mContract.ContractAction == 5)
		{
			// Surveillance may target any sector whose empire is not 0.
			Cursor m = mStarTraderDbAdapter.fetchSectorsByNotEmpire(0L);
			int landid = Common.TheDice.nextInt(m.getCount());
			m.moveToPosition(landid);
			mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
			m.close();
			
			// sector 1816 is never a surveillance target
			if (mContract.SectorId == 1816L)
			{
				return false;
			}
			
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			
			mTargetSectorModel = new SectorModel(d);
			
			d.close();
			
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;
			
			// Same count rule as blockade; each unit later adds 24 turns to the deadline instead
			// of 27.
			mContract.Removes = Common.TheDice.nextInt(8 - mCharacterModel.GameDifficult) + 1;
		}
		else if (mContract.ContractAction == 7)
		{
			int landid = Common.TheDice.nextInt(2);
			Cursor m;
			if (landid == 0)
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(4L);
				landid = Common.TheDice.nextInt(m.getCount());
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			else
			{
				m = mStarTraderDbAdapter.fetchSectorsByType(3L);
				landid = Common.TheDice.nextInt(m.getCount());
				m.moveToPosition(landid);
				mContract.SectorId = m.getInt(m.getColumnIndexOrThrow("_id"));
				m.close();
			}
			Cursor d = mStarTraderDbAdapter.fetchSector(mContract.SectorId);
			mTargetSectorModel = new SectorModel(d);
			d.close();
			mContract.X = mTargetSectorModel.xCo;
			mContract.Y = mTargetSectorModel.yCo;
			// Units are 11 plus a multiple of 5, up to 11 + 5*(17 - difficulty), e.g. 11..86 at
			// difficulty 2.
			mContract.Removes = (Common.TheDice.nextInt(18 - mCharacterModel.GameDifficult) * 5) + 10 + 1;
			mContract.ContractType = Common.TheDice.nextInt(13); //index into the resource names
		}
		
		// At an unaligned sector a random empire from 1 to NUMBER_OF_EMPIRES offers the job;
		// otherwise the local empire does.
		if (mSectorModel.EmpireId == 0)
			mContract.EmpireId = Common.TheDice.nextInt(GameModel.NUMBER_OF_EMPIRES) + 1;
		else
			mContract.EmpireId = mSectorModel.EmpireId;
		
		//Do not take a job which is in the same sector or within the same empire.
		if (mTargetSectorModel.Id == mSectorModel.Id)
			return false;
		else if (mTargetSectorModel.EmpireId == mSectorModel.EmpireId)
			return false;
		else if (mTargetSectorModel.EmpireId == mContract.EmpireId)
			return false;
			
		// The target's owner becomes the opponent in the briefing; an id with no row in the empire
		// table is shown as Independent Star Traders.
		mContract.HostileEmpireId = mTargetSectorModel.EmpireId;

		Cursor m = mStarTraderDbAdapter.fetchEmpire(mContract.HostileEmpireId);
		if (m.isAfterLast())
			mContract.HostileEmpireName = "Independent Star Traders";
		else
			mContract.HostileEmpireName = m.getString(m.getColumnIndexOrThrow("empire_display_name"));
		m.close();

    	// For an unaligned target, tRank uses the two-argument constructor with the current
    	// sector's empire rather than a database row.
    	if (mContract.HostileEmpireId != 0L)
		{
    		Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mContract.HostileEmpireId);
    		tRank = new RankModel(c);
			c.close();
		}
	    else
	    	tRank = new RankModel(mCharacterModel.Id, mSectorModel.EmpireId);

    	// Low standing with the opponent sends Palace jobs (Rep below -30) and Star Dock jobs
    	// (below -10) to the Spice Hall. Exchange deliveries below -20 become a Spice Hall package
    	// with zero units. This runs before pricing, so the new action and type decide the
    	// bonuses.
    	if (tRank.Rep < -30 && mContract.ContractAction == 1) //Move the job to the Spice Hall
			mContract.ContractAction = 2;
		else if (tRank.Rep < -10 && mContract.ContractAction == 3) //Move the job to the Spice Hall
			mContract.ContractAction = 2;
    	else if (tRank.Rep < -20 && mContract.ContractAction == 7) //Change job type
    	{
			mContract.Removes = 0; //null other params
    		mContract.ContractAction = 2; //Spice Hall
    		mContract.ContractType = 0; //package
    	}

        // mRankModel here is still the field, the standing with the current sector's empire; the
        // local declared further down shadows it only from there on.
        if (mRankModel.EmpireId == 0 && mCharacterModel.EmpireID == 0)
        	Payment += 0.15;

    	// Each action block adds a base amount, then extras for Edict, Permit or Rank thresholds,
    	// a matching officer and one specific empire id. Example: a blockade with Edict 1, Rank 5
    	// and a military officer gives 1.0 + 4.9 + 1.4 + 0.3 + 0.75 = 8.35.
    	if (mContract.ContractAction == 6)
        {
    		Payment += 4.9;
    		if (mRankModel.Edict == 1)
        		Payment += 1.4;
        	if (mRankModel.Rank > 1)
            	Payment += 0.3;
        	if (mRankModel.Rank > 12)
            	Payment += 0.4;

        	if (mCharacterModel.hasMilOfficer)
        		Payment += 0.75;
        	
        	if (mRankModel.EmpireId == 2)
    			Payment += 0.15;
        }
        else if (mContract.ContractAction == 5)
        {
    		Payment += 6.25;
    		if (mRankModel.Edict == 1)
        		Payment += 2.4;
        	
    		if (mCharacterModel.hasSpyOfficer)
    			Payment += 0.75;
    		
    		if (mRankModel.EmpireId == 3)
    			Payment += 0.15;

        }
        else if (mContract.ContractAction == 7)
        {
        	Payment += 0.2;
        	if (mRankModel.Permit == 1)
        		Payment += 0.2;
        	
        	if (mCharacterModel.hasTradeOfficer)
        		Payment += 0.3;
        	
        	if (mRankModel.EmpireId == 1)
    			Payment += 0.15;
        	
        	// Exchange jobs build the dock's exchange on first use from local rank, negotiation
        	// and difficulty, before dockBuyArrays is read below.
        	if (!mSectorDockModel.ExchangeInitDone)
				mSectorDockModel.CreateExchange(mRankModel.Rep, mRankModel.Rank, 0, 0, mCharacterModel.Negotiate, mCharacterModel.GameDifficult, mSectorModel.EmpireId);

        }
        else
        {
        	// Actions 0 to 4 are priced by type; messages (type 2) get no type bonus.
        	if (mContract.ContractType == 3) //Spy it's worth more to catch
        	{
        		Payment += 4.9;
        		if (mRankModel.Edict == 1)
            		Payment += 2.9;
        		
        		if (mCharacterModel.hasTemplarOfficer)
        		Payment += 0.75;
        		
        		if (mCharacterModel.hasBodyguardOfficer)
            		Payment += 0.25;

        		if (mRankModel.EmpireId == 6)
        			Payment += 0.15;
        	}
        	else if (mContract.ContractType == 1) //Criminal to destroy it's worth more
        	{
        		Payment += 3.45;
        		if (mRankModel.Edict == 1)
            		Payment += 2.1;
            	if (mRankModel.Rank > 16)
                	Payment += 0.3;
            	
            	if (mCharacterModel.hasVetOfficer)
            		Payment += 0.75;
            	
            	if (mCharacterModel.hasBodyguardOfficer)
            		Payment += 0.15;

        		if (mRankModel.EmpireId == 6)
        			Payment += 0.15;
        	}
        	else if (mContract.ContractType == 4) //Passengers it's worth more
        	{
        		Payment += 0.45;
        		if (mRankModel.Rank > 1)
            		Payment += 0.3;
        		
        		if (mRankModel.Rank > 16)
                	Payment += 0.3;
        		
        		if (mCharacterModel.hasPilotOfficer)
            		Payment += 0.75;
        		
        		if (mCharacterModel.hasBodyguardOfficer)
            		Payment += 0.75;
        		
        		if (mRankModel.EmpireId == 5)
        			Payment += 0.15;
        	}
        	else if (mContract.ContractType == 0) //Package it's worth more
        	{
        		Payment += 0.35;
        		if (mRankModel.Permit == 1)
        			Payment += 0.4;
        		if (mCharacterModel.hasSmugOfficer)
            		Payment += 0.3;
        		
        		if (mRankModel.EmpireId == 4)
        			Payment += 0.15;
        	}
        }
        
		if (milContracts)
        	Payment += 1.35;
		else if (princeContract)
        	Payment += 0.85;
		
        if (mContract.EmpireId == 0L)
        	Payment -= 1.45;

        // Blockade and surveillance counts add Removes/2; exchange units are left out because the
        // special bonus below prices them.
        if (mContract.Removes > 0 && mContract.ContractAction != 7)
    		Payment += (mContract.Removes / 2);

        // A fresh lookup of the standing with the offering empire, zeroed when no row exists,
        // supplies the Rank/50 and Rep/50 terms.
        Cursor c = mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, mContract.EmpireId);
        RankModel mRankModel;
        if (!c.isAfterLast())
        	mRankModel = new RankModel(c);
        else
			mRankModel = new RankModel(mCharacterModel.Id, (int)mContract.EmpireId, 0, 0, 0, 0);
		c.close();

        Payment += mRankModel.Rank / 50;
        Payment += mRankModel.Rep / 50;

        Payment += mCharacterModel.CharacterLevel() / 4;
        // GameDifficult is integral, so this adds whole steps: 0 at difficulty 2, 1 at difficulty
        // 3.
        Payment += mCharacterModel.GameDifficult / 3;
        
        int dist = (int) Math.sqrt(((mSectorModel.xCo - mContract.X)*(mSectorModel.xCo - mContract.X)) +((mSectorModel.yCo - mContract.Y)*(mSectorModel.yCo - mContract.Y)));
        // dist is an int, so (dist*dist)/14 truncates; a target 10 away adds 100/14 = 7.
        Payment += (dist*dist) / 14;
        
        // The base sum ranges from 200 to 1097 and the product is truncated to int; a base of 650
        // times 8.35 gives 5427.
        mContract.Payment = (int)((int)(Common.TheDice.nextInt(400) 
        				+ Common.TheDice.nextInt(300) 
        				+ Common.TheDice.nextInt(200) 
        				+ 200) * Payment);

        // A negative product is replaced by a flat 200; zero is kept.
        if (mContract.Payment < 0)
        	mContract.Payment = 200;

        if (mContract.ContractAction == 7 && mSectorDockModel.dockBuyArrays != null)
        {
        	// Exchange deliveries add units times the dock's buy price for that resource times the
        	// same distance factor, when the array covers the index. Example: 21 units at price
        	// 30, distance 10, adds 21*30*7 = 4410.
        	if (mSectorDockModel.dockBuyArrays.length > mContract.ContractType)
        	{        	
        		GameLogger.PerformLog("Paying Special Bonus");
        		mContract.Payment += (mContract.Removes * mSectorDockModel.dockBuyArrays[mContract.ContractType] * ((dist*dist) / 14));
        	}
        }

    	mContract.SectorName = mTargetSectorModel.DisplayName;
        // The deadline is the current turn plus 0..59 plus two turns per unit of distance.
        // Example: turn 100, roll 30 and distance 10 give 150; a blockade with 3 Removes adds 81
        // for 231.
        mContract.LastTurn = mCharacterModel.Turn + Common.TheDice.nextInt(60) + (dist * 2);
        
        if (mContract.ContractAction == 6)
        	mContract.LastTurn += (mContract.Removes * 27);
        else if (mContract.ContractAction == 5)
        	mContract.LastTurn += (mContract.Removes * 24);
        else if (mContract.ContractAction == 7)
        	mContract.LastTurn += (mContract.Removes * 12);
    
        return true;
	}
    
    /**
     * Wires Accept, Decline and the status menu; handlers that write reconnect first because
     * populateData closed the database.
     */
    private void bindButtons()
    {
    	((Button)findViewById(R.id.contract_accept_button)).setOnClickListener(new View.OnClickListener() 
    	{
            public void onClick(View v)
            {
            	connectDatabase();
            	// Stores the last successful draw, then updates the take counter for the
            	// character.
            	mStarTraderDbAdapter.createContract(mCharacterModel.Id, mContract.EmpireId, mContract.ContractType, mContract.ContractAction, mContract.Payment, mContract.Removes, (int)mContract.SectorId, mContract.LastTurn);
            	mStarTraderDbAdapter.updateScore_JobTake(mCharacterModel.Id);
            	
            	// The plotted course target is the contract coordinates minus one on each axis.
            	Common.DestinationX = mContract.X - 1;
            	Common.DestinationY = mContract.Y - 1;

            	Toaster.ShowLowToast(Contract_Offer.this, getString(R.string.new_contract_course_plotted), R.drawable.globe);
				
            	setResult(RESULT_OK); 
				finish();
				// KeepMusicOn is set on every exit from this screen, including the status menu
				// launch.
				KeepMusicOn = true;
            }
        });
    	
    	((Button)findViewById(R.id.contract_reject_button)).setOnClickListener(new View.OnClickListener() 
    	{
            public void onClick(View v)
            {
            	saveAndFinish();
            	KeepMusicOn = true;
            }
        });   	
    	
    	((Button)findViewById(R.id.contract_status_menu)).setOnClickListener(new View.OnClickListener() 
    	{
            public void onClick(View view) 
            {
            	// Opens the character status screen with the rw_char flag; this activity is not
            	// finished, so it stays underneath.
            	Intent myIntent = new Intent(Contract_Offer.this, StatusMenuCharacterTab.class);
            	myIntent.putExtra("rw_char", true);

            	KeepMusicOn = true;
    			startActivity(myIntent);
            }
        });
    }
    
	/**
	 * Back without key repeat acts like Decline and is consumed; repeats and other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) 
	    {
	    	saveAndFinish();
	    	KeepMusicOn = true;
	    }
		else
			return super.onKeyDown(keyCode, event);
		
		return true;
	}
	
	/**
	 * Shared by Decline and Back. It records a rejection unless the count is exactly 5, the count
	 * at which Accept first becomes disabled, then closes with RESULT_OK as acceptance does.
	 */
	public void saveAndFinish()
	{
		// Reconnect is needed because populateData closed the database after its last query.
		connectDatabase();
        
        long c = mStarTraderDbAdapter.count_CharacterContracts(mCharacterModel.Id);
        
        if (c != 5L)
        	mStarTraderDbAdapter.updateScore_JobReject(mCharacterModel.Id);
        	
    	setResult(RESULT_OK); 
    	finish();
    	KeepMusicOn = true;
	}
}
