/*
 * Runs the docked-at-a-planet screen: onCreate reads the serialized ship, character, sector and
 * dock models from the intent, then fills the screen from them and the database. That covers
 * rank-based access to each venue, highlight styling, the dock's rumor event, a contract due here
 * and the rating stars. Each venue button, or a contract due at that venue, is opened with
 * startActivityForResult and handed the current models. onActivityResult first purges expired
 * contracts with rank penalties, then adopts the models a venue returns and redraws, or closes
 * this screen after a contract or a 999 result. Officer hints live in the OFF_*_Q queues, which
 * installOfficerAdvice fills and prunes and readyOfficers turns into buttons; leaving through
 * cancel or back goes through saveAndFinish, which persists the dock cache and applies rumor
 * changes.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.LocalPersistence;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;
import java.util.ArrayList;

public class SectorMenu_Docked extends StarTraderActivity  {

	/**
	 * Request codes for the child screens; onActivityResult uses the first four to take back
	 * updated models, and ACTIVITY_CONTRACT to close this screen after a finished contract.
	 */
	private static final int ACTIVITY_HALL = 0;
	private static final int ACTIVITY_PORT = 1;
	private static final int ACTIVITY_PRINCE = 2;
	private static final int ACTIVITY_EX = 3;
	/**
	 * The officer advice screens use their own codes, 2012 to 2016, which match none of these, so
	 * their results only trigger the shared housekeeping in onActivityResult.
	 */
	private static final int ACTIVITY_CONTRACT = 4;
	
	/**
	 * Current game state for this visit; all except mContractModel, mRumorDockModel and mRankModel
	 * start from intent extras and may be replaced when a venue returns.
	 */
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	private ShipModel mShipModel;
	/**
	 * Contract for this sector, or null; populateData resets it on every redraw before looking it
	 * up again.
	 */
	private ContractModel mContractModel;
	/**
	 * Dock event found by populateData; it is assigned only when a row exists, and the venue
	 * intents add it under "rumors" only when it is non-null.
	 */
	private RumorDockModel mRumorDockModel;
	private SectorDockModel mSectorDockModel;
	/**
	 * Character's rank with this sector's empire, passed to every venue as "ranks"; when the
	 * character has no rank row, it becomes a zeroed placeholder.
	 */
	private RankModel mRankModel;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.sector_menu_docked);
	    decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);
		
	    //this they passed in.
		Bundle extras = getIntent().getExtras(); 
		// The extras keys here must match the ones the venues put back in their result intents,
		// because onActivityResult reads them under the same names.
		mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");	
		mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel)extras.getSerializable("sector_model_extra");		
		mSectorDockModel = (SectorDockModel)extras.getSerializable("dock_model_extra");

		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId,this.getResources())));
		((ImageView) findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId,this.getResources())));
		
		// populateData and installOneTimeOfficerAdvice both query mStarTraderDbAdapter without
		// opening it themselves, so the connection must be open before them and closed only after.
		connectDatabase();
		populateData();
		bindButtons();
		// Runs only from onCreate, so the trade ban and alliance hints are queued once per
		// creation of this screen, not again on every resume.
		installOneTimeOfficerAdvice();
		disconnectDatabase();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// onResume follows onCreate, so advice queued during creation is already in the queues
		// when the buttons are built here.
		installOfficerAdvice();
		// Must follow installOfficerAdvice so each button's visibility reflects the queues as they
		// were just updated.
		readyOfficers();
	}

	/**
	 * Queues the political officer's trade-ban warning (conflict type 1) and the trade officer's
	 * alliance hint (conflict type 6) when the sector belongs to an empire. The empire named in
	 * each hint comes from the character's rank row for the empire found by the conflict query.
	 * The hints are added without a contains check, so they rely on this method running once per
	 * creation.
	 */
	private void installOneTimeOfficerAdvice()
	{
		// EmpireId 0 marks an independent sector, which has no faction conflicts to report.
		if (mCharacterModel.hasPoliOfficer 
				&& mSectorModel.EmpireId != 0)
		{
			connectDatabase();
			Cursor d = this.mStarTraderDbAdapter.fetchEmpiresByConflictType(
					mSectorModel.EmpireId, 1, mCharacterModel.Id);
			
			if (d.getCount() > 0)
			{
				// Uses the "_id" of the conflicting empire from the conflict cursor to find the
				// character's rank with that empire, and takes its display name from there.
				Cursor r = this.mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));	
				// No rank row means no empire name to show, so the hint is skipped for that
				// empire.
				if (!r.isAfterLast())
				{
					r.moveToFirst();
					 RankModel mRank = new RankModel(r);
					 OFF_POLI_Q.add(String.format("Be warned, Captain, there is a Trade Ban on this Faction.  We may lose reputation with %1$s if we trade at the Exchange.", mRank.EmpireName));
				}
				r.close();
			}
			d.close();
		}
		if (mCharacterModel.hasTradeOfficer 
				&& mSectorModel.EmpireId != 0)
		{
			connectDatabase();
			Cursor d = this.mStarTraderDbAdapter.fetchEmpiresByConflictType(
					mSectorModel.EmpireId, 6, mCharacterModel.Id);
			
			if (d.getCount() > 0)
			{
				Cursor r = this.mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id, d.getInt(d.getColumnIndexOrThrow("_id")));	
				if (!r.isAfterLast())
				{
					r.moveToFirst();
					 RankModel mRank = new RankModel(r);
					 OFF_TRADER_Q.add(String.format("Be aware, Captain, there is a Trade Alliance beteween this Faction and %1$s.  We may be able to gain reputation with if we trade restricted goods at the Exchange.", mRank.EmpireName));
				}
				r.close();
			}
			d.close();
		}
	}
	
	/**
	 * Re-evaluates the ongoing officer hints each time the screen resumes, so conditions fixed in
	 * a venue, such as buying rations or hiring crew, drop their hint. Each hint is added only
	 * when its condition holds and it is not already queued, and it is removed when the condition
	 * no longer holds. That keeps the queues free of duplicates and stale advice.
	 */
	private void installOfficerAdvice()
	{
		// Rations threshold is 4 per 45 crew, in float math; with Crew 90 it is 90 / 45 * 4 = 8.0,
		// so Hold_Rations 7 raises the hint and 8 clears it.
		if (mShipModel.Hold_Rations < 
				((float)mShipModel.Crew / 45f) * 4.0f)
		{
			if (mCharacterModel.hasMateOfficer)
			{
				if (!OFF_MATE_Q.contains("The ship is in need of Water-Fuel and Luxury Rations."))
					OFF_MATE_Q.add("The ship is in need of Water-Fuel and Luxury Rations.");
			}
		}
		else 
		{
			// The removal does not depend on having a mate officer, so a hint queued earlier is
			// cleared once rations are sufficient.
			OFF_MATE_Q.remove("The ship is in need of Water-Fuel and Luxury Rations.");
		}
		
		if (mShipModel.Hold_Rations < 
				((float)mShipModel.Crew / 45f) * 4.0f)
		{
			if (mCharacterModel.hasMateOfficer)
			{
				if (!OFF_MATE_Q.contains("The ship is in need of Water-Fuel and Luxury Rations."))
					OFF_MATE_Q.add("The ship is in need of Water-Fuel and Luxury Rations.");
			}
		}
		else 
		{
			OFF_MATE_Q.remove("The ship is in need of Water-Fuel and Luxury Rations.");
		}
		
		// Integer division: with Crew_Maximum 50 the limit is 16, so Crew 15 counts as
		// under-staffed and 16 does not.
		if (mShipModel.Crew < (mShipModel.Crew_Maximum / 3))
		{
			if (mCharacterModel.hasMateOfficer)
			{
				// More than one recruit available at this dock picks the "recruit here" wording;
				// otherwise the mate suggests moving on.
				if (mSectorDockModel.Recruits > 1)
				{
					if (!OFF_MATE_Q.contains("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions."))
						OFF_MATE_Q.add("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions.");
				}
				else 
				{
					if (!OFF_MATE_Q.contains("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions.  However, this Urban Zone is empty and we should move on."))
						OFF_MATE_Q.add("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions.  However, this Urban Zone is empty and we should move on.");
				}
			}
		}
		else 
		{
			// Both under-staffing variants are removed, because either one may have been queued on
			// an earlier resume depending on recruits at the time.
			OFF_MATE_Q.remove("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions.  However, this Urban Zone is empty and we should move on.");
			OFF_MATE_Q.remove("The Ship is under-staffed and we need to recruit Crew to fill the vacant positions.");
		}
		if (mShipModel.ShipMorale < 5)
		{
			if (mCharacterModel.hasMateOfficer)
			{
				if (!OFF_MATE_Q.contains("Captain, the Crew needs time at the Hall, a few rounds of spice and some entertainment."))
					OFF_MATE_Q.add("Captain, the Crew needs time at the Hall, a few rounds of spice and some entertainment.");
			}
		}
		else 
		{
			OFF_MATE_Q.remove("Captain, the Crew needs time at the Hall, a few rounds of spice and some entertainment.");
		}
		
		// Only in the first 30 turns is this hint added or removed; from turn 30 on, whatever
		// state it was in stays unchanged.
		if (mCharacterModel.Turn < 30)
		{
			// count_CharacterContracts needs an open connection; this call leaves it open
			// afterward.
			connectDatabase();
			if (mCharacterModel.hasMateOfficer
					&& this.mStarTraderDbAdapter.count_CharacterContracts(mCharacterModel.Id) < 2L)
			{
				if (!OFF_MATE_Q.contains("The Crew might benefit from having a purpose.  Perhaps taking a few Contracts at the Spice Hall or Palace will help build up their confidence."))
					OFF_MATE_Q.add("The Crew might benefit from having a purpose.  Perhaps taking a few Contracts at the Spice Hall or Palace will help build up their confidence.");
			}
			else 
			{
				OFF_MATE_Q.remove("The Crew might benefit from having a purpose.  Perhaps taking a few Contracts at the Spice Hall or Palace will help build up their confidence.");
			}
		}

		// Health below 6 raises the military officer's warning; without that officer the warning
		// is removed even if health is low.
		if (mCharacterModel.hasMilOfficer && mCharacterModel.Health < 6)
		{
			if (!OFF_MIL_Q.contains("Captain, with all due respect, your health is starting to concern me.  The crew has not yet noticed your condition, but they will soon.  \n\nWe must seek out the services of a Technologist-Doctor."))
				OFF_MIL_Q.add("Captain, with all due respect, your health is starting to concern me.  The crew has not yet noticed your condition, but they will soon.  \n\nWe must seek out the services of a Technologist-Doctor.");
		}
		else 
		{
			OFF_MIL_Q.remove("Captain, with all due respect, your health is starting to concern me.  The crew has not yet noticed your condition, but they will soon.  \n\nWe must seek out the services of a Technologist-Doctor.");				
		}
		// Depends on mRumorDockModel, which populateData sets, so the smuggler's hint can only
		// appear after the screen has been populated.
		if (mRumorDockModel != null)
		{
			if (mCharacterModel.hasSmugOfficer)
			{
				// Rumor type 5 marks the trade-ban event that the smuggler comments on; any other
				// type removes the hint.
				if (mRumorDockModel.Type == 5)
				{
					if (!OFF_SMUG_Q.contains("The local traders are under the spectre of a Trade Ban and there are Credits to be made supplying this system."))
						OFF_SMUG_Q.add("The local traders are under the spectre of a Trade Ban and there are Credits to be made supplying this system.");
				}
				else 
				{
					OFF_SMUG_Q.remove("The local traders are under the spectre of a Trade Ban and there are Credits to be made supplying this system.");
				}
			}
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Runs for every returning child, including the officer advice screens, so the advice
    	// buttons always match the current queues.
    	readyOfficers();
		// 999 passes straight up to the caller and closes this screen, but the method carries on
		// and still runs the expired-contract pass below.
		if (resultCode == 999)
		{
			this.setResult(999);
			this.finish();
			KeepMusicOn = true;
		}
		// EXPIRED CONTRACTS HOUSEKEEPING
		this.connectDatabase();
		// Every return to this screen checks for contracts whose deadline passed at the current
		// turn, whichever child screen just closed.
		Cursor c = this.mStarTraderDbAdapter.fetchExpiredContracts(mCharacterModel.Id, mCharacterModel.Turn);
		while (!c.isAfterLast())
		{
			// Reputation lost per expired contract is 1 or 2, since nextInt(2) yields 0 or 1.
			int reploss = Common.TheDice.nextInt(2) + 1;
			ContractModel aContractModel = new ContractModel(c);
			// Contracts with EmpireId 0 are passed over here: not deleted, not scored, and no rank
			// change.
			if (aContractModel.EmpireId != 0l)
			{
				Cursor d = this.mStarTraderDbAdapter.fetchCharacterRank(
						mCharacterModel.Id, aContractModel.EmpireId);
				if (!d.isAfterLast())
				{
					RankModel mRank = new RankModel(d);
					// Update the Rank
					mRank.Rep = mRank.Rep - reploss;
					// Above rank 9 the character also drops one rank and loses 5 more reputation;
					// e.g. Rep 12, Rank 10 and reploss 2 gives Rep 5, Rank 9.
					if (mRank.Rank > 9)
					{
						mRank.Rank -= 1;
						mRank.Rep -= 5;
						String fyi = getString(R.string.failure_will_not_be_tolerated_faction_rank_lost);
						Toaster.ShowRepToast(this, fyi, R.drawable.rank);
					}
					// A failed contract of type 3 also revokes an active edict (Edict 1 becomes
					// 0).
					if (mRank.Edict == 1 && aContractModel.ContractType == 3)
					{
						mRank.Edict = 0;
						String fyi = getString(R.string.failure_will_not_be_tolerated_death_warrant_lost);
						Toaster.ShowRepToast(this, fyi, R.drawable.badge);
					}
					// Writes back all rank fields at once, including the unchanged Permit, so the
					// stored row matches the adjusted model.
					this.mStarTraderDbAdapter.updateCharacterRank(mRank.Id, mRank.Rep, mRank.Rank, mRank.Permit, mRank.Edict);
				}
				d.close();
				// Update the Contract (remove)
				this.mStarTraderDbAdapter.deleteContract(aContractModel.Id);
				String status = String.format("Contract with %s regarding %s Expired.", aContractModel.EmpireName, aContractModel.SectorName);
				Toaster.ShowHazardToast(this, status, R.drawable.flag);
				// Update Score
				this.mStarTraderDbAdapter.updateScore_JobExpire(mCharacterModel.Id);
			}
			c.moveToNext();
		}
		c.close();
		// A normal return from any of the four venues carries updated models; replacing the fields
		// and calling populateData redraws the screen with them.
		if ((resultCode == RESULT_OK &&
				(requestCode == ACTIVITY_HALL 
					|| requestCode == ACTIVITY_PORT 
					|| requestCode == ACTIVITY_PRINCE
					|| requestCode == ACTIVITY_EX )))
		{
			// data is read only on RESULT_OK from a venue, whose result intent is expected to
			// carry all three model extras.
			Bundle extras = data.getExtras();
			mSectorDockModel = (SectorDockModel)extras.getSerializable("dock_model_extra");
			mShipModel = (ShipModel)extras.getSerializable("ship_model_extra");
			mCharacterModel = (CharacterModel)extras.getSerializable("character_model_extra");
			populateData();
		}
	    else if ((requestCode == ACTIVITY_CONTRACT && resultCode == RESULT_OK) 
	    		|| resultCode == 7)
	    {
			this.setResult(RESULT_OK);
			this.finish();
			KeepMusicOn = true;
	    }
	    // Closes the connection opened for the housekeeping pass; populateData above also relies
	    // on it being open.
	    disconnectDatabase();
    }
    
    /**
     * For each of the five advice queues, shows its officer button only when the queue has entries
     * and points the click at the head of that queue. peek leaves the entry in the queue, so the
     * same advice stays until installOfficerAdvice removes it. Each officer gets its own
     * splash_art value and request code.
     */
    private void readyOfficers()
    {
		if (!OFF_MATE_Q.isEmpty())
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mate);
			officerb.setVisibility(View.VISIBLE);
			((ImageButton)findViewById(R.id.advice_officer_mate)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), Officer_Advice.class);
					myIntent.putExtra("splash_art", 1);
					// peek is read when the button is tapped, not when the listener is set, so the
					// newest head of the queue is shown.
					myIntent.putExtra("splash_text", OFF_MATE_Q.peek());
			    	startActivityForResult(myIntent, 2014);
					KeepMusicOn = true;
				}
	        });
		}
		else 
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mate);
			officerb.setVisibility(View.GONE);
		}
    	
		if (!OFF_POLI_Q.isEmpty())
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_poli);
			officerb.setVisibility(View.VISIBLE);
			((ImageButton)findViewById(R.id.advice_officer_poli)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), Officer_Advice.class);
					myIntent.putExtra("splash_art", 4);
					myIntent.putExtra("splash_text", OFF_POLI_Q.peek());
			    	startActivityForResult(myIntent, 2012);
					KeepMusicOn = true;
				}
	        });
		}
		else 
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_poli);
			officerb.setVisibility(View.GONE);
		}
		
		if (!OFF_MIL_Q.isEmpty())
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mil);
			officerb.setVisibility(View.VISIBLE);
			((ImageButton)findViewById(R.id.advice_officer_mil)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), Officer_Advice.class);
					myIntent.putExtra("splash_art", 3);
					myIntent.putExtra("splash_text", OFF_MIL_Q.peek());
			    	startActivityForResult(myIntent, 2013);
					KeepMusicOn = true;
				}
	        });
		}
		else
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mil);
			officerb.setVisibility(View.GONE);
		}

		if (!OFF_MECH_Q.isEmpty())
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mech);
			officerb.setVisibility(View.VISIBLE);
			((ImageButton)findViewById(R.id.advice_officer_mech)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), Officer_Advice.class);
					myIntent.putExtra("splash_art", 2);
					myIntent.putExtra("splash_text", OFF_MECH_Q.peek());
			    	startActivityForResult(myIntent, 2015);
					KeepMusicOn = true;
				}
	        });
		}
		else 
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_mech);
			officerb.setVisibility(View.GONE);
		}
		if (!OFF_TRADER_Q.isEmpty())
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_trade);
			officerb.setVisibility(View.VISIBLE);
			((ImageButton)findViewById(R.id.advice_officer_trade)).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent myIntent = new Intent(v.getContext(), Officer_Advice.class);
					myIntent.putExtra("splash_art", 11);
					myIntent.putExtra("splash_text", OFF_TRADER_Q.peek());
			    	startActivityForResult(myIntent, 2016);
					KeepMusicOn = true;
				}
	        });
		}
		else
		{
			ImageButton officerb = (ImageButton)findViewById(R.id.advice_officer_trade);
			officerb.setVisibility(View.GONE);
		}
    }
    
	/**
	 * Rebuilds every text, button state and star image from the current models and the database;
	 * it expects mStarTraderDbAdapter to be connected already. Rank gating runs first, and the
	 * later checks adjust the same buttons. Rumor events can then disable a venue, and contract
	 * highlights restyle it. Any later step that changes a button's typeface or background
	 * replaces an earlier one.
	 */
	private void populateData() {	
        ((TextView) findViewById(R.id.sector_menu_docked_display_name)).setText(new StringBuilder(String.valueOf(mSectorDockModel.DisplayName))
        .append("\n")
        .append(Common.CalculateCurrentDisplayDate(mCharacterModel.Turn)).toString());
        // Dock ids start at 1: dock Id 1 reads DOCK_DESCS[0].
        String genDesc = MessageModel.DOCK_DESCS[(int) (mSectorDockModel.Id - 1l)];
        String exchange = String.format("%s is the only legal place to buy, sell or trade for off world Star Traders.  It is here that you buy Water-Fuel and other supplies.  The Negotiation skill will lower the prices.",
        		mSectorDockModel.ExchangeName);
        String stardock = String.format("The dock at %s is available to traders in need of repairs.  The dock can also provide access to upgrades and new ships.", mSectorDockModel.DisplayName);
        String palace = String.format("The Palace is the home of %s and is available to all but the most despised criminals.  The court is a source of vital Rumors, Edicts and Permits.", mSectorDockModel.PrinceName);
        
        // Access limits only apply when the character has a rank row with this empire; otherwise
        // the buttons keep their earlier state and a zeroed rank is used.
        Cursor c = this.mStarTraderDbAdapter.fetchCharacterRank(mCharacterModel.Id,mSectorModel.EmpireId);
        if (!c.isAfterLast())
        {
        	mRankModel = new RankModel(c);
	        // Base reputation floors below which each venue is closed; a lower floor is more
	        // lenient.
	        int repDenyExchange = -20;
	        int repDenyStarport = -10;
	        int repDenyPrince = -30;
	        // For an elite character of type 1, the exchange floor drops by Negotiate, capped at
	        // 10; a political officer lowers it by 5 more. E.g. Negotiate 14 with the officer
	        // gives -20 - 10 - 5 = -35, so Rep -30 still gets in.
	        if (isElite() && mCharacterModel.CharacterTypeId == 1)
        	{
	        	int negbonus = mCharacterModel.Negotiate > 10 ? 10 : mCharacterModel.Negotiate;
	        	repDenyExchange -= negbonus;
        	}
	        int officerbonus = mCharacterModel.hasPoliOfficer ? 5 : 0;
	        repDenyExchange -= officerbonus;
	        
	        // Strict less-than: a reputation exactly equal to the floor still has access.
	        if (mRankModel.Rep < repDenyExchange)
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_exchange)).setEnabled(false);
	        	((Button) findViewById(R.id.sector_menu_docked_exchange)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	        	exchange = new StringBuilder(exchange).append("\n\nWith your criminal record, it is impossible to sneak into the Trade Exchange on this planet.").toString();
	        }
	        else 
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_exchange)).setEnabled(true);
	        }

	        // For an elite character of type 0, the star dock floor drops by Negotiate, capped at
	        // 10; e.g. Negotiate 4 gives -14.
	        if (isElite() && mCharacterModel.CharacterTypeId == 0)
        	{
	        	int negbonus = mCharacterModel.Negotiate > 10 ? 10 : mCharacterModel.Negotiate;
	        	repDenyStarport -= negbonus;
        	}
	        if (mRankModel.Rep < repDenyStarport)
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setEnabled(false);
	        	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	        	stardock = new StringBuilder(stardock).append("\n\nWith your criminal record the Star Dock is closed to your Ship and Crew.").toString();
	        }
	        else 
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setEnabled(true);
	        }
	        	
	        // For an elite character of type 7, the palace floor drops by Negotiate, capped at 15;
	        // e.g. Negotiate 20 gives -30 - 15 = -45.
	        if (isElite() && mCharacterModel.CharacterTypeId == 7)
        	{
	        	int negbonus = mCharacterModel.Negotiate > 15 ? 15 : mCharacterModel.Negotiate;
	        	repDenyPrince -= negbonus;
        	}
	        if (mRankModel.Rep < repDenyPrince)
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_prince)).setEnabled(false);
	        	((Button) findViewById(R.id.sector_menu_docked_prince)).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
	        	palace = new StringBuilder(palace).append("\n\nUnfortunatly, you are among those so despised that your Crew and person are no longer welcome in the Palace.  You can no longer petition for pardons.").toString();
	        }
	        else 
	        {
	        	((Button) findViewById(R.id.sector_menu_docked_prince)).setEnabled(true);
	        }
        }
        else 
        {
        	// Placeholder rank with zero values so the venues always receive a non-null "ranks"
        	// extra.
        	mRankModel = new RankModel(mCharacterModel.Id,mSectorModel.EmpireId,0,0,0,0);
        }
        c.close();
        
        // HERE IS WHERE THE INDEPEDENT GOES
        if (mSectorModel.EmpireId == 0)
        {
        	palace = new StringBuilder(palace).append("\n\nIndependents do not honor Rank, Permit or Edict from other worlds.  The leadership is still a valuable source of information and many Agents operate at the palace.").toString();
        }
        ((TextView) findViewById(R.id.palace_desc)).setText(palace);
        // MessageFormat treats a single quote as an escape, so the doubled quote prints one
        // apostrophe. HallRating also indexes HALL_RATING_TITLES and must be within that array.
        String hall = MessageFormat.format("{0} is the only legal place " +
        		"to buy, sell and use Refined Spice for off-worlders.  With " +
        		"an unhappy crew, this is the first stop of a wise captain " +
        		"just in from Orbit.\n\n{1}''s spice district is {2} ", 
        		mSectorDockModel.HallName, 
        		mSectorDockModel.DisplayName,
        		MessageModel.HALL_RATING_TITLES[mSectorDockModel.HallRating]);

        // HERE IS WHERE THE INDEPEDENT GOES
        if (mSectorModel.EmpireId == 0)
        {
        	stardock = new StringBuilder(stardock).append("\n\nIndependent Star Traders will sell to anyone but put no stock in Syndicate or Clan reputations and permits -- so no discounts here.").toString();
        }
        
        // HERE IS WHERE THE INDEPEDENT GOES
        if (mSectorModel.EmpireId == 0)
        {
        	exchange = new StringBuilder(exchange).append("\n\nIndependent Star Traders will trade with anyone, however you will always pay top credit when dealing with these nomadic merchants.").toString();
        }
        
        // The ship counts as fully repaired only when hull, solar and engines all reach their
        // maximums; any one short highlights the star dock.
        if (mShipModel.Hull >= mShipModel.Hull_Maximum &&
 			   mShipModel.Solar >= mShipModel.Solar_Maximum &&
 			   mShipModel.Engines >= mShipModel.Engines_Maximum
 			)
        {
       	 	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
       	 	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setBackgroundResource(R.drawable.st_button_electric);
        }
        else 
        {
        	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
       	 	((Button) findViewById(R.id.sector_menu_docked_shipyard)).setBackgroundResource(R.drawable.st_button_highlighted);
       	 	// Runs after the rank check, so this typeface replaces the italic one set there, while
       	 	// the enabled state stays as the rank check left it.
       	 	stardock = new StringBuilder(stardock).append("\n\nYour Ship is in need of repairs.  Visit the Star Dock.").toString();
        }
        ((TextView) findViewById(R.id.stardock_desc)).setText(stardock);

 	   
 	   	// Set up Buttons (custom Highlight)
        if (mShipModel.Hold_Rations < 
 			   ((float)mShipModel.Crew/45f) * 4.0f)
        {
       	 	((Button) findViewById(R.id.sector_menu_docked_exchange)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
       	 	((Button) findViewById(R.id.sector_menu_docked_exchange)).setBackgroundResource(R.drawable.st_button_highlighted);
       	 	// Uses the same rations threshold as the mate's advice, so the highlight and the hint
       	 	// appear together.
       	 	exchange = new StringBuilder(exchange).append("\n\nThe Ship is Low on Water-Fuel.  Visit the Trade Exchange.").toString();
        }
        else 
        {
        	((Button) findViewById(R.id.sector_menu_docked_exchange)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
       	 	((Button) findViewById(R.id.sector_menu_docked_exchange)).setBackgroundResource(R.drawable.st_button_electric);
        }
        ((TextView) findViewById(R.id.exchange_desc)).setText(exchange);
        
        if (mSectorModel.EmpireId == 0)
        {
        	hall = new StringBuilder(hall).append("\n\nThe makeshift spice halls of Independent Star Traders are often closed to off-worlders and many spice runners have little interest in selling to you and your Crew.").toString();
        }
        if (mShipModel.ShipMorale < 5)
        {
        	((Button) findViewById(R.id.sector_menu_docked_hall)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        	((Button) findViewById(R.id.sector_menu_docked_hall)).setBackgroundResource(R.drawable.st_button_highlighted);
        	hall = new StringBuilder(hall).append("\n\nThe Crew are angry.  Visit the Spice Hall.").toString();
        }
        else 
        {
       	 	((Button) findViewById(R.id.sector_menu_docked_hall)).setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
       	 	((Button) findViewById(R.id.sector_menu_docked_hall)).setBackgroundResource(R.drawable.st_button_electric);
        }
        // An under-staffed crew also highlights the hall, even when morale is fine; the text line
        // for this case is added only for low morale.
        if (mShipModel.Crew < (mShipModel.Crew_Maximum / 3))
        {
         	((Button) findViewById(R.id.sector_menu_docked_hall)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
         	((Button) findViewById(R.id.sector_menu_docked_hall)).setBackgroundResource(R.drawable.st_button_highlighted);
        }
        ((TextView) findViewById(R.id.hall_desc)).setText( hall);
		
		// Looks up an event at this dock for this character; when none is found, mRumorDockModel
		// keeps whatever value it already had.
		Cursor r = mStarTraderDbAdapter.fetchEvent_Dock(mSectorDockModel.Id, 
				mCharacterModel.Id);
		if (!r.isAfterLast())
		{
			mRumorDockModel = new RumorDockModel(r);
		}
		if (mRumorDockModel != null)
		{
			// Event types 8, 6 and 7 close the exchange, palace and star dock. Because this comes
			// after the rank checks, an event closes a venue even when reputation allows it.
			if (mRumorDockModel.Type == 8)
			{
				((Button) findViewById(R.id.sector_menu_docked_exchange)).setEnabled(false);
			}
			if (mRumorDockModel.Type == 6)
			{
				((Button) findViewById(R.id.sector_menu_docked_prince)).setEnabled(false);
			}
			if (mRumorDockModel.Type == 7)
			{
				((Button) findViewById(R.id.sector_menu_docked_shipyard)).setEnabled(false);
			}
			
			genDesc = new StringBuilder(String.valueOf(genDesc)).append(
					"\n\nIt is clear to the Captain and Crew that there has been a ").append(
					mRumorDockModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter)).toString();
			// Marks the event as known for this character, so the toast appears only on the first
			// sighting.
			if (!mRumorDockModel.CharacterKnows)
			{
				// First sighting of this event: mark it known and notify the captain.
				mStarTraderDbAdapter.updateEvent_Dock_ToKnown(mCharacterModel.Id, mRumorDockModel.DockId);
				Toaster.ShowOperationToast(this, "The Captain notes that there is a " + 
						mRumorDockModel.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter),R.drawable.flag);
			}
		}
		r.close();
		
		// Only the first contract row for this character and sector is used.
		Cursor b = mStarTraderDbAdapter.fetchCharacterContracts(mCharacterModel.Id, mSectorModel.Id);
		mContractModel = null;
		if (!b.isAfterLast())
		{
			mContractModel = new ContractModel(b);
		}
		b.close();
		if (mContractModel != null)
		{
	       	// For contracts taken here highlight the button.
	        if (mContractModel.ContractAction == 2)
	        {
		       	 ((Button) findViewById(R.id.sector_menu_docked_hall)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		       	 ((Button) findViewById(R.id.sector_menu_docked_hall)).setBackgroundResource(R.drawable.st_button_highlighted);
	        }
	        // For contracts taken here highlight the button.
	        else if (mContractModel.ContractAction == 1)
	        {
		       	 ((Button) findViewById(R.id.sector_menu_docked_prince)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		       	 ((Button) findViewById(R.id.sector_menu_docked_prince)).setBackgroundResource(R.drawable.st_button_highlighted);
	        }
	        else if (mContractModel.ContractAction == 3)
	        {
		       	 ((Button) findViewById(R.id.sector_menu_docked_shipyard)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		       	 ((Button) findViewById(R.id.sector_menu_docked_shipyard)).setBackgroundResource(R.drawable.st_button_highlighted);
	        }
	        else if (mContractModel.ContractAction == 7)
	        {
		       	 ((Button) findViewById(R.id.sector_menu_docked_exchange)).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
		       	 ((Button) findViewById(R.id.sector_menu_docked_exchange)).setBackgroundResource(R.drawable.st_button_highlighted);
	        }
		}
		((TextView) findViewById(R.id.dock_desc)).setText(genDesc);    

		// RATINGS
		((TextView) findViewById(R.id.exchange_rating)).setText("Exchng: " + mSectorDockModel.ExchangeRating);
		((TextView) findViewById(R.id.econ_rating)).setText("Econ: " + mSectorDockModel.EconRating);
		((TextView) findViewById(R.id.hall_rating)).setText("Hall: " + mSectorDockModel.HallRating);
		((TextView) findViewById(R.id.sec_rating)).setText("Secure: " + mSectorDockModel.SecurityRating);
		((TextView) findViewById(R.id.palace_rating)).setText("Palace: " + mSectorDockModel.PrinceRating);
		((TextView) findViewById(R.id.econ_type)).setText("Economy:" + MessageModel.ECON_TYPE_NAMES[mSectorDockModel.EconType]);

		// Ratings 0 to 9 map to half-star steps from zero to four and a half stars; any other
		// value, including 10 or above, shows five stars. The four switches below apply the same
		// mapping.
		switch(mSectorDockModel.HallRating)
		{
			case 0:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this, R.drawable.stars0));
				break;
			case 1:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0_5));
				break;
			case 2:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1));
				break;
			case 3:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1_5));
				break;
			case 4:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2));
				break;
			case 5:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2_5));
				break;
			case 6:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3));
				break;
			case 7:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3_5));
				break;
			case 8:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4));
				break;
			case 9:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4_5));
				break;
			default:
				((ImageView) findViewById(R.id.rate_hall_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars5));
				break;
		}
		
		switch(mSectorDockModel.PrinceRating)
		{
			case 0:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0));
				break;
			case 1:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0_5));
				break;
			case 2:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1));
				break;
			case 3:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1_5));
				break;
			case 4:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2));
				break;
			case 5:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2_5));
				break;
			case 6:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3));
				break;
			case 7:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3_5));
				break;
			case 8:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4));
				break;
			case 9:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4_5));
				break;
			default:
				((ImageView) findViewById(R.id.rate_prince_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars5));
				break;
		}
		
		switch(mSectorDockModel.SecurityRating)
		{
			case 0:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0));
				break;
			case 1:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0_5));
				break;
			case 2:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1));
				break;
			case 3:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1_5));
				break;
			case 4:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2));
				break;
			case 5:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2_5));
				break;
			case 6:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3));
				break;
			case 7:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3_5));
				break;
			case 8:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4));
				break;
			case 9:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4_5));
				break;
			default:
				((ImageView) findViewById(R.id.rate_security_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars5));
				break;
		}
		
		switch(mSectorDockModel.ExchangeRating)
		{
			case 0:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0));
				break;
			case 1:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0_5));
				break;
			case 2:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1));
				break;
			case 3:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1_5));
				break;
			case 4:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2));
				break;
			case 5:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2_5));
				break;
			case 6:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3));
				break;
			case 7:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3_5));
				break;
			case 8:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4));
				break;
			case 9:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4_5));
				break;
			default:
				((ImageView) findViewById(R.id.rate_exchange_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars5));
				break;
		}
		
		switch(mSectorDockModel.EconRating)
		{
			case 0:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0));
				break;
			case 1:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars0_5));
				break;
			case 2:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1));
				break;
			case 3:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars1_5));
				break;
			case 4:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2));
				break;
			case 5:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars2_5));
				break;
			case 6:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3));
				break;
			case 7:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars3_5));
				break;
			case 8:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4));
				break;
			case 9:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars4_5));
				break;
			default:
				((ImageView) findViewById(R.id.rate_econ_img)).setImageBitmap(mImageManager.getBitmap(this,R.drawable.stars5));
				break;
		}
	}

	/**
	 * Sets up the status, cancel and venue buttons. The hall, palace and star dock each start the
	 * pending contract when its ContractAction names that venue; otherwise they open the venue
	 * itself. Listeners read the fields when clicked, so they always pass the models as they stand
	 * after the latest onActivityResult.
	 */
	private void bindButtons() {
		
		((Button) findViewById(R.id.sector_menu_status)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), StatusMenuCharacterTab.class);
				KeepMusicOn = true;
				// Started without a request code, so the status screen's return does not go
				// through onActivityResult.
				startActivity(myIntent);
			}
	     });
		
		Button abortButton = (Button) findViewById(R.id.sector_menu_cancel);
		abortButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Cancel leaves the same way as the back key, so the dock cache and rumor updates
				// are saved on either path.
				saveAndFinish();
			}
		});
		
		Button eButton = (Button) findViewById(R.id.sector_menu_docked_exchange);
		// The exchange always opens the exchange screen, with no check for a contract.
		eButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange.class);
				myIntent.putExtra("dock_model_extra", mSectorDockModel);
				myIntent.putExtra("sector_model_extra", mSectorModel);
				myIntent.putExtra("ship_model_extra", mShipModel);
				myIntent.putExtra("character_model_extra", mCharacterModel);
				if (mRumorDockModel != null)
					myIntent.putExtra("rumors", mRumorDockModel);
				myIntent.putExtra("ranks", mRankModel);
				startActivityForResult(myIntent, ACTIVITY_EX);
				KeepMusicOn = true;
			}
		});
		Button hButton = (Button) findViewById(R.id.sector_menu_docked_hall);
		hButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ContractAction 2 routes the hall button to the contract attempt instead of the
				// hall.
				if (mContractModel != null && 
						mContractModel.ContractAction == 2)
				{
					startContract(v);
				}
				else 
				{
					Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Hall.class);
					myIntent.putExtra("dock_model_extra", mSectorDockModel);
					myIntent.putExtra("sector_model_extra", mSectorModel);
					myIntent.putExtra("ship_model_extra", mShipModel);
					myIntent.putExtra("character_model_extra", mCharacterModel);
					myIntent.putExtra("ranks", mRankModel);
					if (mRumorDockModel != null)
						myIntent.putExtra("rumors", mRumorDockModel);
					startActivityForResult(myIntent, ACTIVITY_HALL);
					KeepMusicOn = true;
				}
			}
		});
		
		Button pButton = (Button) findViewById(R.id.sector_menu_docked_prince);
		pButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ContractAction 1 routes the palace button to the contract attempt.
				if (mContractModel != null && 
						mContractModel.ContractAction == 1)
				{
					startContract(v);
				}
				else 
				{
					Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Prince.class);
					myIntent.putExtra("dock_model_extra", mSectorDockModel);
					myIntent.putExtra("sector_model_extra", mSectorModel);
					myIntent.putExtra("ship_model_extra", mShipModel);
					myIntent.putExtra("character_model_extra", mCharacterModel);
					myIntent.putExtra("ranks", mRankModel);
					if (mRumorDockModel != null)
						myIntent.putExtra("rumors", mRumorDockModel);
					startActivityForResult(myIntent, ACTIVITY_PRINCE);
					KeepMusicOn = true;
				}
			}
		});	
		
		Button sButton = (Button) findViewById(R.id.sector_menu_docked_shipyard);
		sButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// ContractAction 3 routes the star dock button to the contract attempt.
				if (mContractModel != null && 
						mContractModel.ContractAction == 3)
				{
					startContract(v);
				}
				else 
				{
					Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_StarPort.class);
					myIntent.putExtra("dock_model_extra", mSectorDockModel);
					myIntent.putExtra("sector_model_extra", mSectorModel);
					myIntent.putExtra("ship_model_extra", mShipModel);
					myIntent.putExtra("character_model_extra", mCharacterModel);
					myIntent.putExtra("ranks", mRankModel);
					if (mRumorDockModel != null)
						myIntent.putExtra("rumors", mRumorDockModel);
					startActivityForResult(myIntent, ACTIVITY_PORT);
					KeepMusicOn = true;
				}
			}
		});	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press is handled; repeated key events and other keys go to the default
		// handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			this.saveAndFinish();
			KeepMusicOn = true;
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Returns RESULT_OK to the caller and leaves, after storing this dock's current model in the
	 * shared cache. The whole cache is written to a per-character file, "docks_" plus the
	 * character Id. Rumor deltas for this sector are then generated and their summary is shown as
	 * a toast. setResult is called before finish so the caller receives the result.
	 */
	private void saveAndFinish()
	{
		connectDatabase();
		Intent mIntent = new Intent();
		setResult(RESULT_OK, mIntent);
		// Updating the cache with the changed dock.
		Common.SectorDockCache.put(mSectorDockModel.Id, mSectorDockModel);
		// Writes a fresh list of all cached docks, not just this one, so the file holds the whole
		// cache.
		LocalPersistence.writeObjectToFile(this, new ArrayList<SectorDockModel>(Common.SectorDockCache.values()), ("docks_" + mCharacterModel.Id));
		
		// RUMORS
		GameModel.TurnResultsMessage = "";
		GameModel.GenerateRumorDeltas(mStarTraderDbAdapter, mCharacterModel, mSectorModel);
		Toaster.ShowRepToast(this, GameModel.TurnResultsMessage, R.drawable.globe);
        GameModel.TurnResultsMessage = "";
        
		finish();
		KeepMusicOn = true;
		disconnectDatabase();
	}

	/**
	 * Starts the contract attempt with the current sector, character and ship, and passes the
	 * contract under the "game_model_extra" key. A RESULT_OK from it closes this screen in
	 * onActivityResult.
	 */
	protected void startContract(View v) {
		Intent myIntent = new Intent(v.getContext(), Contract_Attempt.class);
		myIntent.putExtra("sector_model_extra",mSectorModel);
		myIntent.putExtra("character_model_extra",mCharacterModel);
		myIntent.putExtra("ship_model_extra",mShipModel);
		myIntent.putExtra("game_model_extra", mContractModel);
		startActivityForResult(myIntent, ACTIVITY_CONTRACT);
		KeepMusicOn = true;
	}
}
