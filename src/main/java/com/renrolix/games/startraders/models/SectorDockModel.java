/*
 * Holds one sector dock's ratings and names, loaded from a database cursor, and generates its
 * market, spice hall, prince and star port offers on request from those ratings, caller-supplied
 * player factors and rolls from Common.TheDice. CreateExchange, CreateHall, CreatePrince and
 * CreateStarport each run their body once per instance, guarded by a flag that is serialized with
 * the object. They share state through the Dock_* stock counts: CreateHall reads spice and vodka
 * stock, CreatePrince reads records stock and adds to HallRumors, and CreateStarport reads metals,
 * artifacts and weapons stock. Calling CreateExchange first therefore lets stock shape the other
 * offers, and calling CreateHall after CreatePrince overwrites the rumors CreatePrince added. The
 * thirteen resources share one index order, used by the rumor switches, calculateResourceDockQty
 * and the three snapshot arrays.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.GameLogger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Serializable, so every non-transient field travels with the object, including the private done
 * flags; a deserialized dock keeps its generated offers and does not roll them again.
 */
public class SectorDockModel implements Serializable
{
	/**
	 * Ratings are filled by the constructor from the cursor row and drive nearly every formula
	 * below; the zero defaults only hold for objects that skip that constructor.
	 */
	public int HallRating = 0;
	public int PrinceRating = 0;
	public int ExchangeRating = 0;
	public int EconRating = 0;
	public int SecurityRating = 0;
	/**
	 * Expected to match one of the ECON_TYPE_* constants; any other value gets no economy-specific
	 * price or stock change in CreateExchange.
	 */
	public int EconType;
	/**
	 * Hall and star port counts stay zero until CreateHall or CreateStarport runs, and prince
	 * counts until CreatePrince runs.
	 */
	public int SpiceRoundsRemaining = 0;
	public int Entertainers = 0;
	public int Recruits = 0;
	public int PrinceRumors = 0;
	public int HallRumors = 0;
	public int HallContracts = 0;
	public int PrinceContracts = 0;
	public int StarPortRepairs = 0;
	public int StarPortUpgrades = 0;
	public int StarPortNewShips = 0;
	public int StarPortTorpsRemaining = 0;
	public boolean RecordsCreated = false;
	/**
	 * These placeholder names are replaced by the constructor with the cursor's display-name
	 * columns.
	 */
	public String PrinceName = "DEFAULT PRINCE";
	public String HallName = "DEFAULT HALL";
	public String ExchangeName = "DEFAULT EXCHANGE";
	
	public long SectorId;
	public long Id;
	public int TurnModelCreated;
	public int distance;
	
	/**
	 * Grid of 5 rows by 13 columns of offered upgrades; CreateStarport marks entries true, either
	 * a random sample or the whole grid.
	 */
	public boolean[][] StarPortUpgradesList = new boolean[5][13];	
	public ArrayList<ShipModel> StarPortShipCatalog = new ArrayList<ShipModel>();
	public int Prince_Rumor_Rate = 25;
	public int Hall_Rumor_Rate = 15;
	/**
	 * Records the final score CreateExchange applied to prices, after the EmpireId and rumor
	 * adjustments.
	 */
	public float ExchangeScore = 0;
	
	/**
	 * Base sell multipliers per resource; CreateExchange shifts them by economy type, rumor and
	 * score, then keeps each below its matching buy value and above zero.
	 */
	public float Dock_Sell_Rations = 0.95f;
	public float Dock_Sell_Lux_Rations = 0.90f;
	public float Dock_Sell_Weapons = 1.02f;
	public float Dock_Sell_Artifacts = 1.02f;
	public float Dock_Sell_Records = 0.88f;
	public float Dock_Sell_Electronics = 1.08f;
	public float Dock_Sell_Chemicals = 1.74f;
	public float Dock_Sell_Vodka = 1.51f;
	public float Dock_Sell_Clothing = 1.68f;
	public float Dock_Sell_Plants = 1.68f;
	public float Dock_Sell_Spice = 1.71f;
	public float Dock_Sell_Crystals = 1.58f;
	public float Dock_Sell_Metals = 1.64f;
			
	/**
	 * Base buy multipliers; CreateExchange lowers each by the full score, while sell values rise
	 * by only half of it.
	 */
	public float Dock_Buy_Records = 1.81f;
	public float Dock_Buy_Electronics = 1.81f;
	public float Dock_Buy_Weapons = 1.81f;
	public float Dock_Buy_Artifacts = 1.81f;
	public float Dock_Buy_Chemicals = 1.81f;
	public float Dock_Buy_Vodka = 1.81f;
	public float Dock_Buy_Clothing = 1.81f;
	public float Dock_Buy_Plants = 1.81f;
	public float Dock_Buy_Rations = 1.81f;
	public float Dock_Buy_Lux_Rations = 1.81f;
	public float Dock_Buy_Spice = 1.81f;
	public float Dock_Buy_Crystals = 1.71f;
	public float Dock_Buy_Metals = 1.88f;
			
	/**
	 * Stock counts stay zero until CreateExchange rolls them, so formulas in the other Create
	 * methods that read stock see zero if called first.
	 */
	public int Dock_Rations = 0;
	public int Dock_Lux_Rations = 0;
	public int Dock_Records = 0;
	public int Dock_Electronics = 0;
	public int Dock_Weapons = 0;
	public int Dock_Artifacts = 0;
	public int Dock_Chemicals = 0;
	public int Dock_Vodka = 0;
	public int Dock_Clothing = 0;
	public int Dock_Plants = 0;
	public int Dock_Spice = 0;
	public int Dock_Crystals = 0;
	public int Dock_Metals = 0;
	
	/**
	 * Set once CreateExchange has run; it also guards the snapshot arrays, which are only built on
	 * that first run.
	 */
	public boolean ExchangeInitDone = false;
	public boolean OfficerRecruited = false;
	/**
	 * Once-only guards for CreateHall, CreatePrince and CreateStarport; they are not exposed, so
	 * only these methods can clear or read them.
	 */
	private boolean hallDone = false;
	private boolean princeDone = false;
	private boolean starPortDone = false;
	/**
	 * Starts at 1.5 and is lowered by CreateStarport, which clamps it to at least 0.33.
	 */
	public float StarPortScore = 1.5f;
	
	/**
	 * Snapshots built at the end of CreateExchange in resource index order; they stay null until
	 * then and do not follow later changes to the Dock_* fields.
	 */
	public float[] dockBuyArrays = null;
	public float[] dockSellArrays = null;
	public float[] dockQtyArrays = null;
	public String DisplayName;
	public boolean DoctorIsIn = true;
	
	/**
	 * Economy types read from the dock_economy_type column; CreateExchange scales the base value
	 * and adjusts prices and stock per type.
	 */
	public static final int ECON_TYPE_HIVE = 1;
	public static final int ECON_TYPE_MINE = 2;
	public static final int ECON_TYPE_ARGO = 3;
	public static final int ECON_TYPE_TRADE = 4;
	public static final int ECON_TYPE_MILITARY = 5;
	public static final int ECON_TYPE_RELIC = 6;
	public static final int ECON_TYPE_FACTORY = 7;
	
	/**
	 * Fixed serialization id, so saved docks stay readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1894175789069084266L;
	
	/**
	 * Reads one dock row; the cursor must already sit on a valid row, and getColumnIndexOrThrow
	 * throws if a named column is missing from the query.
	 */
	public SectorDockModel(Cursor cDock)
	{
		// Only identity, ratings, type and names come from the row; stock, prices and offers keep
		// their defaults until the Create methods run.
		SectorId = cDock.getLong(cDock.getColumnIndexOrThrow("dock_sector_id"));
		Id = cDock.getLong(cDock.getColumnIndexOrThrow("_id"));
		HallRating = cDock.getInt(cDock.getColumnIndexOrThrow("spice_hall_rating"));
		PrinceRating = cDock.getInt(cDock.getColumnIndexOrThrow("prince_rating"));
		ExchangeRating = cDock.getInt(cDock.getColumnIndexOrThrow("dock_exchange_rating"));
		EconRating = cDock.getInt(cDock.getColumnIndexOrThrow("dock_economy_rating"));
		SecurityRating = cDock.getInt(cDock.getColumnIndexOrThrow("dock_security_rating"));
		EconType = cDock.getInt(cDock.getColumnIndexOrThrow("dock_economy_type"));
		DisplayName = cDock.getString(cDock.getColumnIndexOrThrow("dock_display_name"));
		PrinceName = cDock.getString(cDock.getColumnIndexOrThrow("prince_display_name"));
		HallName = cDock.getString(cDock.getColumnIndexOrThrow("spice_hall_display_name"));
		ExchangeName = cDock.getString(cDock.getColumnIndexOrThrow("dock_exchange_display_name"));
	}

	/**
	 * Rolls stock and prices once, then sets ExchangeScore and the snapshot arrays. rumor selects
	 * a market event for resource index rumor_resource (0 rations through 12 metals): 0 out of
	 * stock and expensive, 1 cheap and plentiful, 2 lowers value and score, 3 raises them, 4 a
	 * higher price for that resource, 5 no stock of it. EmpireId 0 lowers the score. Later calls
	 * change nothing.
	 */
	public void CreateExchange(int rep, int rank, int rumor, int rumor_resource, int negotiation_skill, int difficulty, int EmpireId) 
	{ 
		//Randomly set up exchange
		if(!ExchangeInitDone)
		{
			GameLogger.PerformLog("CreateExchange()");
			// Base stock scale grows with the square of both ratings. Example: EconRating 5 and
			// ExchangeRating 3 give 25 + 18 = 43.
			int value = (EconRating * EconRating) + (ExchangeRating * ExchangeRating * 2);
			
			// value is an int, so the fractional multipliers truncate: 43 becomes 75 for a factory
			// dock and 27 for a relic dock.
			if(EconType == ECON_TYPE_HIVE) value *= 2;
			else if(EconType == ECON_TYPE_FACTORY) value *= 1.75;
			else if(EconType == ECON_TYPE_RELIC) value *= 0.65;
			// Integer division: EconRating 5 multiplies value by 2, and EconRating 0 or 1
			// multiplies it by 0.
			if(rumor == 3) value *= (EconRating / 2);
			if(rumor == 2) value *= 0.4;
				
			// Each bound adds 1 so it stays at least 1 even when value is 0. Rations also get a
			// fixed floor: with value 86 and difficulty 1 the roll is below 22, plus 17.2 + 2 + 1,
			// truncated, so 20 to 41.
			Dock_Rations = (int)(Common.TheDice.nextInt((int)(value * 0.25) + 1) + (value * 0.2) + (difficulty * 2) + 1);
			Dock_Lux_Rations = Common.TheDice.nextInt((int)(value * 0.09) + 1);
			Dock_Records = Common.TheDice.nextInt((int)(value * 0.05) + 1);
			Dock_Electronics = Common.TheDice.nextInt((int)(value * 0.08) + 1);
			Dock_Weapons = Common.TheDice.nextInt((int)(value * 0.06) + 1);
			Dock_Artifacts = Common.TheDice.nextInt((int)(value * 0.08) + 1);
			Dock_Chemicals = Common.TheDice.nextInt((int)(value * 0.21) + 1);
			Dock_Vodka = Common.TheDice.nextInt((int)(value * 0.21) + 1);
			Dock_Clothing = Common.TheDice.nextInt((int)(value * 0.21) + 1);
			Dock_Plants = Common.TheDice.nextInt((int)(value * 0.21) + 1);
			Dock_Spice = Common.TheDice.nextInt((int)(value * 0.22) + 1);
			Dock_Crystals = Common.TheDice.nextInt((int)(value * 0.25) + 1);
			Dock_Metals = Common.TheDice.nextInt((int)(value * 0.25) + 1);
	
			// Set before the price steps, but nothing in between returns early, so the rest of the
			// block always completes in the same call.
			ExchangeInitDone = true;
		
			//a higher score lowers buy prices and raises sell prices
			float score = calculateScore(rep, rank, rumor, negotiation_skill, difficulty);
			
			// Lowering the score raises buy prices and lowers sell prices for this dock.
			if(EmpireId == 0) score -= 0.48f;
			
			// Each economy type shifts some buy and sell multipliers by the same amount and
			// multiplies the stock of its typical goods, on top of the rolls above.
			if(EconType == ECON_TYPE_HIVE)
			{
				Dock_Buy_Spice = Dock_Buy_Spice + 0.25f;
				Dock_Sell_Spice = Dock_Sell_Spice + 0.25f;
				Dock_Buy_Vodka = Dock_Buy_Vodka + 0.25f;
				Dock_Sell_Vodka = Dock_Sell_Vodka + 0.25f;
				Dock_Buy_Electronics = Dock_Buy_Electronics + 1.85f;
				Dock_Sell_Electronics = Dock_Sell_Electronics + 0.85f;
				Dock_Buy_Metals = Dock_Buy_Metals + 0.40f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.40f;
				Dock_Buy_Chemicals = Dock_Buy_Chemicals + 0.40f;
				Dock_Sell_Chemicals = Dock_Sell_Chemicals + 0.40f;
				Dock_Buy_Clothing = Dock_Buy_Clothing + 0.35f;
				Dock_Sell_Clothing = Dock_Sell_Clothing + 0.35f;
				Dock_Records = Dock_Records *2;
				Dock_Artifacts = Dock_Artifacts * 2;
				Dock_Rations = Dock_Rations * 3;
			}
			else if(EconType==ECON_TYPE_MINE)
			{
				// Mines make metals and chemicals cheaper and food and clothing dearer, and
				// multiply metals, crystals and chemicals stock by 5.
				Dock_Buy_Metals = Dock_Buy_Metals - 0.40f;
				Dock_Sell_Metals = Dock_Sell_Metals - 0.40f;
				Dock_Buy_Chemicals = Dock_Buy_Chemicals - 0.40f;
				Dock_Sell_Chemicals = Dock_Sell_Chemicals - 0.40f;
				Dock_Buy_Clothing = Dock_Buy_Clothing + 0.35f;
				Dock_Sell_Clothing = Dock_Sell_Clothing + 0.35f;
				Dock_Buy_Plants = Dock_Buy_Plants + 0.35f;
				Dock_Sell_Plants = Dock_Sell_Plants + 0.35f;
				Dock_Buy_Rations = Dock_Buy_Rations + 0.35f;
				Dock_Sell_Rations = Dock_Sell_Rations + 0.35f;
				Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations + 0.35f;
				Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + 0.35f;
				Dock_Metals = Dock_Metals * 5;
				Dock_Crystals = Dock_Crystals * 5;
				Dock_Chemicals = Dock_Chemicals * 5;
				Dock_Lux_Rations = Dock_Lux_Rations * 3;
			}
			else if(EconType==ECON_TYPE_ARGO)
			{
				// Agricultural docks cut clothing and plant prices and hold twelve times the
				// rolled rations.
				Dock_Buy_Clothing = Dock_Buy_Clothing - 0.55f;
				Dock_Sell_Clothing = Dock_Sell_Clothing - 0.55f;
				Dock_Buy_Plants = Dock_Buy_Plants - 0.45f;
				Dock_Sell_Plants = Dock_Sell_Plants - 0.45f;
				Dock_Rations = Dock_Rations * 12;
				Dock_Lux_Rations = Dock_Lux_Rations * 12;
				Dock_Plants = Dock_Plants * 6;
			}
			else if(EconType==ECON_TYPE_TRADE)
			{
				// Trade docks cut spice prices and multiply spice and vodka stock by 12.
				Dock_Buy_Artifacts = Dock_Buy_Artifacts + 0.25f;
				Dock_Sell_Artifacts = Dock_Sell_Artifacts + 0.25f;
				Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations + 0.35f;
				Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + 0.35f;
				Dock_Buy_Clothing = Dock_Buy_Clothing + 0.35f;
				Dock_Sell_Clothing = Dock_Sell_Clothing + 0.35f;
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Buy_Spice = Dock_Buy_Spice - 0.65f; 
				Dock_Sell_Spice = Dock_Sell_Spice - 0.65f;
				Dock_Spice = Dock_Spice * 12;
				Dock_Vodka = Dock_Vodka * 12;
				Dock_Electronics = Dock_Electronics * 3;
				Dock_Rations = Dock_Rations * 5;
			}
			else if(EconType==ECON_TYPE_MILITARY)
			{
				// Metals are raised here and again four lines below, so their net rise at a
				// military dock is 0.60.
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Buy_Crystals = Dock_Buy_Crystals + 0.30f;
				Dock_Sell_Crystals = Dock_Sell_Crystals + 0.30f;
				Dock_Buy_Rations = Dock_Buy_Rations + 0.35f;
				Dock_Sell_Rations = Dock_Sell_Rations + 0.35f;
				Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations - 0.55f;
				Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations - 0.55f;
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Buy_Artifacts = Dock_Buy_Artifacts + 0.65f;
				Dock_Sell_Artifacts = Dock_Sell_Artifacts + 0.65f;
				Dock_Rations = Dock_Rations * 6;
				Dock_Metals = Dock_Metals * 12;
				Dock_Weapons = Dock_Weapons * 5;
				Dock_Chemicals =Dock_Chemicals * 8;
			}
			else if(EconType==ECON_TYPE_RELIC)  //Relic site - high electronics, records, artifacts
			{
				// Relic docks cut spice and artifact prices and multiply electronics, records and
				// artifacts stock by 5.
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Buy_Clothing = Dock_Buy_Clothing + 0.35f;
				Dock_Sell_Clothing = Dock_Sell_Clothing + 0.35f;
				Dock_Buy_Spice = Dock_Buy_Spice - 0.25f; 
				Dock_Sell_Spice = Dock_Sell_Spice - 0.25f;
				Dock_Buy_Artifacts = Dock_Buy_Artifacts - 0.35f; 
				Dock_Sell_Artifacts = Dock_Sell_Artifacts - 0.35f;
				Dock_Electronics = Dock_Electronics * 5;
				Dock_Records = Dock_Records * 5;
				Dock_Artifacts = Dock_Artifacts * 5;
			}
			else if(EconType==ECON_TYPE_FACTORY)  //Factory site - high factory goods
			{
				// Plants drop by 0.35 here and rise by 0.35 below, so their net change is zero;
				// metals are raised twice, a net 0.60.
				Dock_Buy_Plants = Dock_Buy_Plants - 0.35f; 
				Dock_Sell_Plants = Dock_Sell_Plants - 0.35f;
				Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations + 0.35f; 
				Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + 0.35f;
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;          
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Buy_Clothing = Dock_Buy_Clothing - 0.35f;
				Dock_Sell_Clothing = Dock_Sell_Clothing - 0.35f;
				Dock_Buy_Plants = Dock_Buy_Plants + 0.35f;
				Dock_Sell_Plants = Dock_Sell_Plants + 0.35f;
				Dock_Buy_Rations = Dock_Buy_Rations + 0.35f;
				Dock_Sell_Rations = Dock_Sell_Rations + 0.35f;
				Dock_Buy_Spice = Dock_Buy_Spice - 0.25f;
				Dock_Sell_Spice = Dock_Sell_Spice - 0.25f;
				Dock_Buy_Metals = Dock_Buy_Metals + 0.30f;
				Dock_Sell_Metals = Dock_Sell_Metals + 0.30f;
				Dock_Rations = Dock_Rations * 3;
				Dock_Metals = Dock_Metals * 6;
				Dock_Chemicals = Dock_Chemicals * 6;
				
				Dock_Electronics = Dock_Electronics * 3;
				Dock_Clothing = Dock_Clothing * 3;
			}
			
			// Rumors 3 and 2 also shift the score, which moves every price in the final score step
			// below.
			if(rumor == 3) score = (float) (score + 0.35);
			if(rumor == 2) score = (float) (score - 0.35);
			
			if(rumor == 4) //rumored resource fetches higher prices
			{
				// Buy rises by 1.85 but sell only by 0.85, so the rumored resource mostly becomes
				// dearer on the buy side.
				switch(rumor_resource)
				{
					case 0:
						Dock_Buy_Rations = Dock_Buy_Rations + 1.85f;
						Dock_Sell_Rations = Dock_Sell_Rations + 0.85f;
					break;
					
					case 1:
						Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations + 1.85f;
						Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + 0.85f;
					break;
					
					case 2:
						Dock_Buy_Records = Dock_Buy_Records + 1.85f;
						Dock_Sell_Records = Dock_Sell_Records + 0.85f;
					break;
					
					case 3:
						Dock_Buy_Electronics = Dock_Buy_Electronics + 1.85f;
						Dock_Sell_Electronics = Dock_Sell_Electronics + 0.85f;
					break;
					
					case 4:
						Dock_Buy_Weapons = Dock_Buy_Weapons + 1.85f;
						Dock_Sell_Weapons = Dock_Sell_Weapons + 0.85f;
					break;
					
					case 5:
						Dock_Buy_Artifacts = Dock_Buy_Artifacts + 1.85f;
						Dock_Sell_Artifacts = Dock_Sell_Artifacts + 0.85f;
					break;
					
					case 6:
						Dock_Buy_Chemicals = Dock_Buy_Chemicals + 1.85f;
						Dock_Sell_Chemicals = Dock_Sell_Chemicals + 0.85f;
					break;
					
					case 7:
						Dock_Buy_Vodka = Dock_Buy_Vodka + 1.85f;
						Dock_Sell_Vodka = Dock_Sell_Vodka + 0.85f;
					break;
					
					case 8:
						Dock_Buy_Clothing = Dock_Buy_Clothing + 1.85f;
						Dock_Sell_Clothing = Dock_Sell_Clothing + 0.85f;
					break;
					
					case 9:
						Dock_Buy_Plants = Dock_Buy_Plants + 1.85f;
						Dock_Sell_Plants = Dock_Sell_Plants + 0.85f;
					break;
					
					case 10:
						Dock_Buy_Spice = Dock_Buy_Spice + 1.85f;
						Dock_Sell_Spice = Dock_Sell_Spice + 0.85f;
					break;
					
					case 11:
						Dock_Buy_Crystals = Dock_Buy_Crystals + 1.85f;
						Dock_Sell_Crystals = Dock_Sell_Crystals + 0.85f;
					break;
					
					case 12:
						Dock_Buy_Metals = Dock_Buy_Metals + 1.85f;
						Dock_Sell_Metals = Dock_Sell_Metals + 0.85f;
					break;
				}
			}
			else if(rumor == 5) //rumored resource is not sold here
			{
				// Sell value and stock are zeroed, but the score step and the floors below still
				// change this sell value, so it ends at score / 2 or at 0.16.
				switch(rumor_resource)
				{
					case 0:
						// Index 0 is rations; the case numbers follow the same resource order as
						// calculateResourceDockQty and the snapshot arrays.
						Dock_Sell_Rations = 0.0f;
						Dock_Rations= 0;
					break;
					
					case 1:
						Dock_Sell_Lux_Rations= 0.0f;
						Dock_Lux_Rations= 0;
					break;
					
					case 2:
						Dock_Sell_Records= 0.0f;
						Dock_Records= 0;
					break;
					
					case 3:
						Dock_Sell_Electronics= 0.0f;
						Dock_Electronics= 0;
					break;
					
					case 4:
						Dock_Sell_Weapons= 0.0f;
						Dock_Weapons= 0;
					break;
					
					case 5:
						Dock_Sell_Artifacts= 0.0f;
						Dock_Artifacts= 0;
					break;
					
					case 6:
						Dock_Sell_Chemicals= 0.0f;
						Dock_Chemicals= 0;
					break;
					
					case 7:
						Dock_Sell_Vodka= 0.0f;
						Dock_Vodka= 0;
					break;
					
					case 8:
						Dock_Sell_Clothing= 0.0f;
						Dock_Clothing= 0;
					break;
					
					case 9:
						Dock_Sell_Plants= 0.0f;
						Dock_Plants= 0;
					break;
					
					case 10:
						Dock_Sell_Spice= 0.0f;
						Dock_Spice= 0;
					break;
					
					case 11:
						Dock_Sell_Crystals= 0.0f;
						Dock_Crystals= 0;
					break;
					
					case 12:
						Dock_Sell_Metals= 0.0f;
						Dock_Metals= 0;
					break;
				}
			}
			else if(rumor == 1) //rumored resource is cheap and plentiful
			{
				// Prices drop and stock is padded before a multiplier. Example: 20 rations with
				// EconRating 5 become (20 + 5) * 7.6 = 190.
				switch(rumor_resource)
				{
					case 0:
						Dock_Sell_Rations = Dock_Sell_Rations - 0.65f; 
						Dock_Buy_Rations = Dock_Buy_Rations - 1.65f;
						// The padding differs per resource: a rating for rations, records,
						// weapons, vodka and spice, and a fixed number for the rest.
						Dock_Rations = Dock_Rations + EconRating;
						Dock_Rations = (int) (Dock_Rations * 7.6f);
					break;

					case 1:
						Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations - 0.65f; 
						Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations - 1.65f;
						Dock_Lux_Rations = Dock_Lux_Rations + 3;
						Dock_Lux_Rations = (int) (Dock_Lux_Rations * 5.6f);
					break;

					case 2:
						Dock_Sell_Records = Dock_Sell_Records - 0.65f; 
						Dock_Buy_Records = Dock_Buy_Records - 1.65f;
						Dock_Records = Dock_Records + 3 + SecurityRating;
						Dock_Records = (int) (Dock_Records * 3.6f);
					break;

					case 3:
						Dock_Sell_Electronics = Dock_Sell_Electronics - 0.65f; 
						Dock_Buy_Electronics = Dock_Buy_Electronics - 1.65f;
						Dock_Electronics = Dock_Electronics + 3;
						Dock_Electronics = (int) (Dock_Electronics * 1.6f);
					break;

					case 4:
						Dock_Sell_Weapons = Dock_Sell_Weapons - 0.65f; 
						Dock_Buy_Weapons = Dock_Buy_Weapons - 1.65f;
						Dock_Weapons = Dock_Weapons + PrinceRating;
						Dock_Weapons = (int) (Dock_Weapons * 7.0f);
					break;

					case 5:
						Dock_Sell_Artifacts = Dock_Sell_Artifacts - 0.65f; 
						Dock_Buy_Artifacts = Dock_Buy_Artifacts - 1.65f;
						Dock_Artifacts = Dock_Artifacts + 6;
						Dock_Artifacts = (int) (Dock_Artifacts * 1.6f);
					break;

					case 6:
						Dock_Sell_Chemicals = Dock_Sell_Chemicals - 0.65f; 
						Dock_Buy_Chemicals = Dock_Buy_Chemicals - 1.65f;
						Dock_Chemicals = Dock_Chemicals + 3;
						Dock_Chemicals = (int) (Dock_Chemicals * 3.6f);
					break;

					case 7:
						Dock_Sell_Vodka = Dock_Sell_Vodka - 0.65f; 
						Dock_Buy_Vodka = Dock_Buy_Vodka - 1.65f;
						Dock_Vodka = Dock_Vodka + HallRating;
						Dock_Vodka = (int) (Dock_Vodka * 10.6f);
					break;

					case 8:
						Dock_Sell_Clothing = Dock_Sell_Clothing - 0.65f; 
						Dock_Buy_Clothing = Dock_Buy_Clothing - 1.65f;
						Dock_Clothing = Dock_Clothing + 3;
						Dock_Clothing = (int) (Dock_Clothing * 2.6f);
					break;

					case 9:
						Dock_Sell_Plants = Dock_Sell_Plants - 0.65f; 
						Dock_Buy_Plants = Dock_Buy_Plants - 1.65f;
						Dock_Plants = Dock_Plants + 3;
						Dock_Plants = (int) (Dock_Plants * 3.6f);
					break;

					case 10:
						Dock_Sell_Spice = Dock_Sell_Spice - 0.65f; 
						Dock_Buy_Spice = Dock_Buy_Spice - 1.65f;
						Dock_Spice = Dock_Spice + HallRating;
						Dock_Spice = (int) (Dock_Spice * 10.6f);
					break;

					case 11:
						Dock_Sell_Crystals = Dock_Sell_Crystals - 0.65f; 
						Dock_Buy_Crystals = Dock_Buy_Crystals - 1.65f;
						Dock_Crystals = Dock_Crystals + 3;
						Dock_Crystals = (int) (Dock_Crystals * 2.6f);
					break;

					case 12:
						Dock_Sell_Metals = Dock_Sell_Metals - 0.65f; 
						Dock_Buy_Metals = Dock_Buy_Metals - 1.65f;
						Dock_Metals = Dock_Metals + 3;
						Dock_Metals = (int) (Dock_Metals * 4.6f);
					break;
				}
			}
			else if(rumor == 0) //rumored resource is out of stock and expensive
			{
				// Stock is emptied and both prices jump, with buy rising more than sell so the
				// ordering step below leaves sell as it is unless score pushes it past buy.
				switch(rumor_resource)
				{
					case 0:
						Dock_Sell_Rations = Dock_Sell_Rations + 15.9f; 
						Dock_Buy_Rations = Dock_Buy_Rations + 16.9f;
						Dock_Rations = 0;
					break;

					case 1:
						Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + 8.9f; 
						Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations + 9.9f;
						Dock_Lux_Rations = 0;
					break;

					case 2:
						Dock_Sell_Records = Dock_Sell_Records + 1.8f; 
						Dock_Buy_Records = Dock_Buy_Records + 3.8f;
						Dock_Records = 0;
					break;

					case 3:
						Dock_Sell_Electronics = Dock_Sell_Electronics + 2.8f; 
						Dock_Buy_Electronics = Dock_Buy_Electronics + 3.8f;
						Dock_Electronics = 0;
					break;

					case 4:
						Dock_Sell_Weapons = Dock_Sell_Weapons + 7.8f; 
						Dock_Buy_Weapons = Dock_Buy_Weapons + 9.8f;
						Dock_Weapons = 0;
					break;

					case 5:
						Dock_Sell_Artifacts = Dock_Sell_Artifacts + 1.8f; 
						Dock_Buy_Artifacts = Dock_Buy_Artifacts + 3.8f;
						Dock_Artifacts = 0;
					break;

					case 6:
						Dock_Sell_Chemicals = Dock_Sell_Chemicals + 5.8f; 
						Dock_Buy_Chemicals = Dock_Buy_Chemicals + 6.8f;
						Dock_Chemicals = 0;
					break;

					case 7:
						Dock_Sell_Vodka = Dock_Sell_Vodka + 8.8f; 
						Dock_Buy_Vodka = Dock_Buy_Vodka + 10.8f;
						Dock_Vodka = 0;
					break;

					case 8:
						Dock_Sell_Clothing = Dock_Sell_Clothing + 7.8f; 
						Dock_Buy_Clothing = Dock_Buy_Clothing + 8.8f;
						Dock_Clothing = 0;
					break;

					case 9:
						Dock_Sell_Plants = Dock_Sell_Plants + 6.8f; 
						Dock_Buy_Plants = Dock_Buy_Plants + 7.8f;
						Dock_Plants = 0;
					break;

					case 10:
						Dock_Sell_Spice = Dock_Sell_Spice + 7.8f; 
						Dock_Buy_Spice = Dock_Buy_Spice + 9.8f;
						Dock_Spice = 0;
					break;

					case 11:
						Dock_Sell_Crystals = Dock_Sell_Crystals + 3.8f; 
						Dock_Buy_Crystals = Dock_Buy_Crystals + 4.8f;
						Dock_Crystals = 0;
					break;

					case 12:
						Dock_Sell_Metals = Dock_Sell_Metals + 10.8f; 
						Dock_Buy_Metals = Dock_Buy_Metals + 12.8f;
						Dock_Metals = 0;
					break;
				}
			}

			// The final score step applies to every resource in the same way. Example: score 0.35
			// lowers a 1.81 buy to 1.46 and raises a 0.95 sell to 1.125.
			ExchangeScore = score;
			Dock_Buy_Artifacts = Dock_Buy_Artifacts - score;
			Dock_Buy_Chemicals = Dock_Buy_Chemicals - score;
			Dock_Buy_Clothing = Dock_Buy_Clothing - score;
			Dock_Buy_Crystals = Dock_Buy_Crystals - score;
			Dock_Buy_Electronics = Dock_Buy_Electronics - score;
			Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations - score;
			Dock_Buy_Metals = Dock_Buy_Metals - score;
			Dock_Buy_Plants = Dock_Buy_Plants - score;
			Dock_Buy_Rations = Dock_Buy_Rations - score;
			Dock_Buy_Records = Dock_Buy_Records - score;
			Dock_Buy_Spice = Dock_Buy_Spice - score;
			Dock_Buy_Vodka = Dock_Buy_Vodka - score;
			Dock_Buy_Weapons = Dock_Buy_Weapons - score;
			
			// Sell gains only half the score, so a positive score narrows the gap between buy and
			// sell from both sides.
			Dock_Sell_Artifacts = Dock_Sell_Artifacts + (score / 2);
			Dock_Sell_Chemicals = Dock_Sell_Chemicals + (score / 2);
			Dock_Sell_Clothing = Dock_Sell_Clothing + (score / 2);
			Dock_Sell_Crystals = Dock_Sell_Crystals + (score / 2);
			Dock_Sell_Electronics = Dock_Sell_Electronics + (score / 2);
			Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations + (score / 2);
			Dock_Sell_Metals = Dock_Sell_Metals + (score / 2);
			Dock_Sell_Plants = Dock_Sell_Plants + (score / 2);
			Dock_Sell_Rations = Dock_Sell_Rations + (score / 2);
			Dock_Sell_Records = Dock_Sell_Records + (score / 2);
			Dock_Sell_Spice = Dock_Sell_Spice + (score / 2);
			Dock_Sell_Vodka = Dock_Sell_Vodka + (score / 2);
			Dock_Sell_Weapons = Dock_Sell_Weapons + (score / 2);
			
			// Keeps sell strictly below buy: when buy is not greater, sell becomes buy minus 0.04.
			// Example: buy 1.46 and sell 1.50 give sell 1.42.
			Dock_Sell_Artifacts = Dock_Buy_Artifacts > Dock_Sell_Artifacts ? Dock_Sell_Artifacts: Dock_Buy_Artifacts - 0.04f;
			Dock_Sell_Chemicals = Dock_Buy_Chemicals > Dock_Sell_Chemicals ? Dock_Sell_Chemicals: Dock_Buy_Chemicals - 0.04f;
			Dock_Sell_Clothing = Dock_Buy_Clothing > Dock_Sell_Clothing ? Dock_Sell_Clothing: Dock_Buy_Clothing - 0.04f;
			Dock_Sell_Crystals = Dock_Buy_Crystals > Dock_Sell_Crystals ? Dock_Sell_Crystals: Dock_Buy_Crystals - 0.04f;
			Dock_Sell_Electronics = Dock_Buy_Electronics > Dock_Sell_Electronics ? Dock_Sell_Electronics: Dock_Buy_Electronics - 0.04f;
			Dock_Sell_Lux_Rations = Dock_Buy_Lux_Rations > Dock_Sell_Lux_Rations ? Dock_Sell_Lux_Rations: Dock_Buy_Lux_Rations - 0.04f;
			Dock_Sell_Metals = Dock_Buy_Metals > Dock_Sell_Metals ? Dock_Sell_Metals: Dock_Buy_Metals - 0.04f;
			Dock_Sell_Plants = Dock_Buy_Plants > Dock_Sell_Plants ? Dock_Sell_Plants: Dock_Buy_Plants - 0.04f;
			Dock_Sell_Rations = Dock_Buy_Rations > Dock_Sell_Rations ? Dock_Sell_Rations: Dock_Buy_Rations - 0.04f;
			Dock_Sell_Records = Dock_Buy_Records > Dock_Sell_Records ? Dock_Sell_Records: Dock_Buy_Records - 0.04f;
			Dock_Sell_Spice = Dock_Buy_Spice > Dock_Sell_Spice ? Dock_Sell_Spice: Dock_Buy_Spice - 0.04f;
			Dock_Sell_Vodka = Dock_Buy_Vodka > Dock_Sell_Vodka ? Dock_Sell_Vodka: Dock_Buy_Vodka - 0.04f;
			Dock_Sell_Weapons = Dock_Buy_Weapons > Dock_Sell_Weapons ? Dock_Sell_Weapons: Dock_Buy_Weapons - 0.04f;
			
			// Buy values at or below zero, possible after a large score or a cheap rumor, are
			// replaced by 0.22.
			Dock_Buy_Artifacts = Dock_Buy_Artifacts > 0.0f ? Dock_Buy_Artifacts: 0.22f;
			Dock_Buy_Chemicals = Dock_Buy_Chemicals > 0.0f ? Dock_Buy_Chemicals: 0.22f;
			Dock_Buy_Clothing = Dock_Buy_Clothing > 0.0f ? Dock_Buy_Clothing: 0.22f;
			Dock_Buy_Crystals = Dock_Buy_Crystals > 0.0f ? Dock_Buy_Crystals: 0.22f;
			Dock_Buy_Electronics = Dock_Buy_Electronics > 0.0f ? Dock_Buy_Electronics: 0.22f;
			Dock_Buy_Lux_Rations = Dock_Buy_Lux_Rations > 0.0f ? Dock_Buy_Lux_Rations: 0.22f;
			Dock_Buy_Metals = Dock_Buy_Metals > 0.0f ? Dock_Buy_Metals: 0.22f;
			Dock_Buy_Plants = Dock_Buy_Plants > 0.0f ? Dock_Buy_Plants: 0.22f;
			Dock_Buy_Rations = Dock_Buy_Rations > 0.0f ? Dock_Buy_Rations: 0.22f;
			Dock_Buy_Records = Dock_Buy_Records > 0.0f ? Dock_Buy_Records: 0.22f;
			Dock_Buy_Spice = Dock_Buy_Spice > 0.0f ? Dock_Buy_Spice: 0.22f;
			Dock_Buy_Vodka = Dock_Buy_Vodka > 0.0f ? Dock_Buy_Vodka: 0.22f;
			Dock_Buy_Weapons = Dock_Buy_Weapons > 0.0f ? Dock_Buy_Weapons: 0.22f;
			
			// Sell floors run after the ordering step, so a non-positive sell becomes 0.16
			// whatever the buy value is.
			Dock_Sell_Artifacts = Dock_Sell_Artifacts > 0.0f ? Dock_Sell_Artifacts: 0.16f;
			Dock_Sell_Chemicals = Dock_Sell_Chemicals > 0.0f ? Dock_Sell_Chemicals: 0.16f;
			Dock_Sell_Clothing = Dock_Sell_Clothing > 0.0f ? Dock_Sell_Clothing: 0.16f;
			Dock_Sell_Crystals = Dock_Sell_Crystals > 0.0f ? Dock_Sell_Crystals: 0.16f;
			Dock_Sell_Electronics = Dock_Sell_Electronics > 0.0f ? Dock_Sell_Electronics: 0.16f;
			Dock_Sell_Lux_Rations = Dock_Sell_Lux_Rations > 0.0f ? Dock_Sell_Lux_Rations: 0.16f;
			Dock_Sell_Metals = Dock_Sell_Metals > 0.0f ? Dock_Sell_Metals: 0.16f;
			Dock_Sell_Plants = Dock_Sell_Plants > 0.0f ? Dock_Sell_Plants: 0.16f;
			Dock_Sell_Rations = Dock_Sell_Rations > 0.0f ? Dock_Sell_Rations: 0.16f;
			Dock_Sell_Records = Dock_Sell_Records > 0.0f ? Dock_Sell_Records: 0.16f;
			Dock_Sell_Spice = Dock_Sell_Spice > 0.0f ? Dock_Sell_Spice: 0.16f;
			Dock_Sell_Vodka = Dock_Sell_Vodka > 0.0f ? Dock_Sell_Vodka: 0.16f;
			Dock_Sell_Weapons = Dock_Sell_Weapons > 0.0f ? Dock_Sell_Weapons: 0.16f;
			
			// Arrays copy the final values in resource index order: rations, lux rations, records,
			// electronics, weapons, artifacts, chemicals, vodka, clothing, plants, spice,
			// crystals, metals.
			dockBuyArrays = new float[] { 
					Dock_Buy_Rations
					,Dock_Buy_Lux_Rations
					,Dock_Buy_Records
					,Dock_Buy_Electronics
					,Dock_Buy_Weapons
					,Dock_Buy_Artifacts
					,Dock_Buy_Chemicals
					,Dock_Buy_Vodka
					,Dock_Buy_Clothing
					,Dock_Buy_Plants
					,Dock_Buy_Spice
					,Dock_Buy_Crystals
					,Dock_Buy_Metals };
					// Same index order as the buy snapshot, so index i of either array describes
					// one resource.
					dockSellArrays = new float[] { 
					Dock_Sell_Rations
					,Dock_Sell_Lux_Rations
					,Dock_Sell_Records
					,Dock_Sell_Electronics
					,Dock_Sell_Weapons
					,Dock_Sell_Artifacts
					,Dock_Sell_Chemicals
					,Dock_Sell_Vodka
					,Dock_Sell_Clothing
					,Dock_Sell_Plants
					,Dock_Sell_Spice
					,Dock_Sell_Crystals
					,Dock_Sell_Metals };
			// Quantities are widened from int to float to match the other two snapshots.
			dockQtyArrays = new float[]{
					Dock_Rations
					,Dock_Lux_Rations
					,Dock_Records
					,Dock_Electronics
					,Dock_Weapons
					,Dock_Artifacts
					,Dock_Chemicals
					,Dock_Vodka
					,Dock_Clothing
					,Dock_Plants
					,Dock_Spice
					,Dock_Crystals
					,Dock_Metals };
		}
	}
	
	/**
	 * Maps a resource index to its live stock field, not to the dockQtyArrays snapshot, so it
	 * reflects later changes to the Dock_* fields.
	 */
	public int calculateResourceDockQty(int resource)
	{ int hasQty = -1;
		switch(resource)
		{
			case 0:
				hasQty = Dock_Rations;
			break;
			
			case 1:
				hasQty = Dock_Lux_Rations;
			break;
			
			case 2:
				hasQty = Dock_Records;
			break;
			
			case 3:
				hasQty = Dock_Electronics;
			break;
			
			case 4:
				hasQty = Dock_Weapons;
			break;
			
			case 5:
				hasQty = Dock_Artifacts;
			break;
			
			case 6:
				hasQty = Dock_Chemicals;
			break;
			
			case 7:
				hasQty = Dock_Vodka;
			break;
			
			case 8:
				hasQty = Dock_Clothing;
			break;
			
			case 9:
				hasQty = Dock_Plants;
			break;
			
			case 10:
				hasQty = Dock_Spice;
			break;
			
			case 11:
				hasQty = Dock_Crystals;
			break;
			
			case 12:
				hasQty = Dock_Metals;
			break;
		}
		// Returns -1 for any index outside 0 to 12, since hasQty keeps its starting value when no
		// case matches.
		return hasQty;
	}
	
	/**
	 * Builds a trading score out of 100 and scales it to a fraction. rep counts at most 20 and has
	 * no lower bound; skill counts double; EconRating subtracts double. Example: rep 30, skill 5,
	 * rank 3, EconRating 4 and a roll of 10 give 20 + 10 + 3 - 8 + 10 = 35, returned as 0.35.
	 */
	public float calculateScore(int rep, int rank, int rumor, int negotiation_skill,int difficulty)
	{ float score = 0.0f;
		score += rep > 20 ? 20 : rep;
	    score += negotiation_skill * 2;
		score += rank;
		score -= EconRating * 2;
		// The random term makes two calls with the same inputs give different scores;
		// calculateScoreNotRandom leaves it out.
		score += Common.TheDice.nextInt(32);
				
		// Only an upper cap exists, so the result is at most 1.5 but can be negative.
		if(score > 150) score = 150;
		return score / 100.0f;
	}
	
	/**
	 * Same formula as calculateScore without the nextInt(32) roll, so it returns the score's
	 * lowest value for these inputs and draws nothing from Common.TheDice.
	 */
	public float calculateScoreNotRandom(int rep, int rank, int rumor, int negotiation_skill,int difficulty)
	{ float score = 0.0f;

		score += rep > 20 ? 20 : rep;
	    score += negotiation_skill * 2;
		score += rank;
		score -= EconRating * 2;
				
		if(score > 150) score = 150;
		return score / 100.0f;
	}

	/**
	 * Rolls spice rounds, entertainers, recruits, hall rumors and contracts once. rumor 10 and 14
	 * boost recruits; characterTypeId 5 and 9 change recruits; HallRating 0 or below 5 caps the
	 * hall's services at the end.
	 */
	public void CreateHall(int rumor, int rep, int characterTypeId) 
	{
		if(!hallDone)
		{
			// Integer division runs before the random terms. Example: HallRating 6 and EconRating
			// 5 give 30 / 10 = 3, plus up to 5 from the first roll, scaled by the second roll,
			// plus Dock_Spice / 5.
			SpiceRoundsRemaining = (int)(((HallRating * EconRating / 10) + (EconRating * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Spice / 5)) ;
			Entertainers = (int) (((HallRating * EconRating / 20) + (EconRating * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Vodka / 5)) ;
			// The spread term is Security plus Econ minus Prince, so a high PrinceRating can make
			// it negative and lower recruits.
			Recruits = (int) (((HallRating * EconRating / 20) + (((SecurityRating + EconRating) - PrinceRating) * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble()) ;
			// Rumors and contracts use one roll each, so they range from zero up to the bracketed
			// amount, truncated.
			HallRumors = (int) (((HallRating * EconRating / 20) + (PrinceRating * (SecurityRating + 2) / 16)) * Common.TheDice.nextDouble());
			HallContracts = (int) (((HallRating * EconRating / 20) + (ExchangeRating * (SecurityRating + 1) / 14)) * Common.TheDice.nextDouble());
			
			// Example: 2 recruits with rumor 10 become (2 + 6) * 6.145 = 49.16, truncated to 49.
			if(rumor == 10) { Recruits = Recruits + 6; Recruits = (int) (Recruits * 6.145); Entertainers = Entertainers * 2; }
			// rumor 14 boosts spice rounds and recruits by pad-and-multiply steps and doubles
			// contracts.
			if(rumor == 14) { SpiceRoundsRemaining = SpiceRoundsRemaining + 10; SpiceRoundsRemaining = (int) (SpiceRoundsRemaining * 3.145); Recruits = Recruits + 6; Recruits = (int) (Recruits * 2.845); HallContracts = HallContracts * 2; }
			
			// Large spice stock from CreateExchange adds one hall rumor per 5 units, but only
			// above 5 units.
			if(Dock_Spice > 5) { HallRumors = HallRumors + (Dock_Spice / 5); }
			
			// These multipliers use the counts before the HallRating checks below, so a zero roll
			// boosts recruits even when the hall then keeps its rolled services.
			if(Entertainers == 0) { Recruits = (int) (Recruits * 2.5); } 
			if(SpiceRoundsRemaining == 0) { Recruits = (int) (Recruits * 3.5); }
			
			// The bound is 22 minus EconRating, so higher economy ratings narrow this bonus.
			Recruits = Recruits + Common.TheDice.nextInt(22 - EconRating);
			// Absolute value makes strongly negative reputation add recruits just as positive
			// reputation does: rep -32 adds 2.
			Recruits = Recruits + (Math.abs(rep) / 16);
			
			if(characterTypeId == 5) Recruits = (int) (Recruits * 1.1);
			// Type 9 is a coin flip between 40 percent and double the recruits.
			if(characterTypeId == 9) 
			{
				if(Common.TheDice.nextBoolean()) Recruits = (int) (Recruits * 0.4);
				else Recruits = (int) (Recruits * 2.00);
			}
			// A zero HallRating removes spice rounds and entertainers after all other steps, and a
			// rating below 5 caps entertainers at 1 while leaving zero or negative counts as they
			// are.
			if(HallRating == 0)
			{
				SpiceRoundsRemaining = 0;
				Entertainers = 0;
			}
			else if(HallRating < 5)
			{
				Entertainers = Math.min(1, Entertainers);
			}
			// Set only after every count is final, so the whole block runs or none of it does
			// within one call.
			hallDone = true;
		}
	}
	/**
	 * Rolls prince rumors and contracts once and adds to HallRumors, so it depends on and
	 * interacts with CreateHall's counts.
	 */
	public void CreatePrince()
	{
		if(!princeDone)
		{
			PrinceRumors = (int) (((PrinceRating * EconRating / 20) + (PrinceRating * (SecurityRating + 2) / 16)) * Common.TheDice.nextDouble()) ;
			PrinceContracts = (int) (((PrinceRating * (SecurityRating) / 10) + (PrinceRating * (0.5))) * Common.TheDice.nextDouble()) ;
			// Reads records stock from CreateExchange; with no exchange yet it is zero and the
			// bonus is skipped.
			if(Dock_Records > 10) HallRumors = HallRumors + 2;
			// Every first call adds 20 hall rumors; if CreateHall runs afterwards it replaces
			// HallRumors and these additions are lost.
			HallRumors = HallRumors + 20;
			
			princeDone = true;
		}
	}
	
	/**
	 * Lowers StarPortScore and rolls repairs, new ships, torpedoes and upgrades once, then fills
	 * StarPortUpgradesList. rumor 11, 12 and 13 boost ships or upgrades; isElite doubles them;
	 * rumor 12 or more than 40 upgrades offers the whole grid.
	 */
	public void CreateStarport(int rep, int rank, int rumor, int negotiation_skill,int difficulty, boolean isElite, int profession, int empireId)
	{
		//starport upgrade/repair/ships
		//reducing starportscore by stuff
		if(!starPortDone)
		{
			// A better trading score lowers StarPortScore; because calculateScore is called here,
			// this draws another roll from Common.TheDice.
			StarPortScore -= calculateScore(rep, rank, rumor, negotiation_skill,difficulty);
			// These terms use integer division, so they move the score only in whole steps.
			// Example: rank 21 subtracts 0 and rank 22 subtracts 1; difficulty 6 subtracts 0 and
			// difficulty 7 subtracts 1; EconRating 12 adds 1.
			StarPortScore -= (rank/22);
			StarPortScore -= ((difficulty + 1)/8);
			StarPortScore += (EconRating / 12);
			if(StarPortScore < 0.33f) StarPortScore = 0.33f;
		
			//Sets up how many of each star port resource will be able to be bought
			StarPortRepairs = (int) (((EconRating * EconRating / 10) + (SecurityRating * 2 * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Metals / 3));
			// Ship count rises with economy and security and with half the artifacts stock.
			// Example: EconRating 7 and SecurityRating 5 give 35 / 35 = 1 before the rolls.
			StarPortNewShips = (int) (((EconRating * SecurityRating / 35) + (SecurityRating * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Artifacts / 2));
			// rumor 11 boosts both ships here and upgrades further below; rumor 13 boosts
			// torpedoes and upgrades; rumor 12 boosts ships and later offers every upgrade.
			if(rumor == 11)
			{
				StarPortNewShips = StarPortNewShips + 2;
				StarPortNewShips = (int) (StarPortNewShips * 3.145);
			}
			// Torpedo stock adds half of the weapons stock from CreateExchange on top of the
			// rolled base.
			StarPortTorpsRemaining = (int) (((EconRating * EconRating / 10) + (SecurityRating * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Weapons / 2));
			if(rumor == 13)
			{
				StarPortTorpsRemaining = StarPortTorpsRemaining + 1;
				StarPortTorpsRemaining = (int) (StarPortTorpsRemaining * 3.145);
			}
			
			// Upgrades halve the economy term compared with repairs, so EconRating 6 gives 36 / 20
			// = 1 here but 36 / 10 = 3 for repairs.
			StarPortUpgrades = (int) (((EconRating * EconRating / 20) + (SecurityRating * Common.TheDice.nextDouble())) * Common.TheDice.nextDouble() + (Dock_Artifacts / 2));
			if(rumor == 11)
			{
				StarPortUpgrades = StarPortUpgrades + 1;
				StarPortUpgrades = (int) (StarPortUpgrades * 2.145);
			}
			if(rumor == 13) 
			{
				StarPortUpgrades = StarPortUpgrades + 3;
				StarPortUpgrades = (int) (StarPortUpgrades * 3.145);
			}
			if(rumor == 12)
			{
				StarPortNewShips = StarPortNewShips + 1;
				StarPortNewShips = (int) (StarPortNewShips * 2.145);
			}
			
			// Integer division: difficulty 1 adds nothing, difficulty 2 or 3 adds 1 to each count.
			StarPortRepairs += difficulty / 2;
			StarPortUpgrades += difficulty / 2;
			
			// Profession 0 together with empire 0 adds a small random bonus to repairs and
			// upgrades.
			if((profession == 0) && (empireId == 0))
			{
				StarPortRepairs += Common.TheDice.nextInt(3); 
				StarPortUpgrades += Common.TheDice.nextInt(3);
			}
			
			// Elite docks pad new ships by 2 before doubling them, so 3 ships become 10.
			if(isElite)
			{
				StarPortNewShips = StarPortNewShips + 2;
				StarPortUpgrades = StarPortUpgrades * 2;
				StarPortNewShips = StarPortNewShips * 2;
			}
			
			// Counts grid entries newly switched on by the sampling loop; picks that land on an
			// already offered entry are not counted.
			int ups = 0;
			if((StarPortUpgrades <= 40) && (rumor != 12)) //otherwise every upgrade is offered
			{
				// Above 20 but at most 40 upgrades, the count is cut to 20 before sampling.
				if(StarPortUpgrades > 20) StarPortUpgrades = 20;
				
				// Each pass picks one random cell of the 5 by 13 grid, so the offered count is at
				// most StarPortUpgrades and smaller when picks repeat.
				for(int i = 0; i < (StarPortUpgrades) && (i < 21); i++)
				{
					int a = Common.TheDice.nextInt(5);
					int b = Common.TheDice.nextInt(13);
					
					// Only a newly set cell increases ups, which becomes the final
					// StarPortUpgrades.
					if(StarPortUpgradesList[a][b] == false)
					{ 
						StarPortUpgradesList[a][b] = true;
						ups++;
					}
					// Draws and discards values to advance Common.TheDice; the loop bound is
					// redrawn on every pass, so the number of discarded draws varies.
					for(int j = 0; j < Common.TheDice.nextInt(4); j++) //discard some
					{
						Common.TheDice.nextInt(5);
						Common.TheDice.nextInt(13);
						Common.TheDice.nextInt();
					}
					if(ups > StarPortUpgrades) break;
				}
				// StarPortUpgrades is replaced by the count of distinct cells actually set, so it
				// matches the grid after the loop.
				starPortDone = true;
				StarPortUpgrades = ups;
				// One more random cell, limited to the first 11 columns, is always switched on; if
				// it was unset it is not added to StarPortUpgrades.
				StarPortUpgradesList[Common.TheDice.nextInt(5)][Common.TheDice.nextInt(11)] = true;
			}
			else
			{
				// Rumor 12 or more than 40 rolled upgrades offers all 65 grid entries.
				starPortDone = true;
				for(int i = 0; i < 5; i++)
				{
					StarPortUpgradesList[i][0] = true;
					StarPortUpgradesList[i][1] = true;
					StarPortUpgradesList[i][2] = true;
					StarPortUpgradesList[i][3] = true;
					StarPortUpgradesList[i][4] = true;
					StarPortUpgradesList[i][5] = true;
					StarPortUpgradesList[i][6] = true;
					StarPortUpgradesList[i][7] = true;
					StarPortUpgradesList[i][8] = true;
					StarPortUpgradesList[i][9] = true;
					StarPortUpgradesList[i][10] = true;
					StarPortUpgradesList[i][11] = true;
					StarPortUpgradesList[i][12] = true;
				}
				
				// The count is fixed at 45 here rather than the number of entries marked above.
				StarPortUpgrades = 45;
			}
		}
	}

	/**
	 * Lists every field, including the private done flags, for logging and debugging.
	 */
	@Override
	public String toString()
	{
		// Arrays.deepToString prints the nested upgrade grid; Arrays.toString prints the
		// snapshots, or null before CreateExchange has run.
		return "SectorDockModel [DisplayName=" + DisplayName + ", SectorId=" + SectorId
				+ ", Id=" + Id + ", TurnModelCreated=" + TurnModelCreated + ", HallRating=" + HallRating
				+ ", PrinceRating=" + PrinceRating + ", ExchangeRating=" + ExchangeRating + ", EconRating="
				+ EconRating + ", SecurityRating=" + SecurityRating + ", EconType=" + EconType + ", PrinceName="
				+ PrinceName + ", HallName=" + HallName + ", ExchangeName=" + ExchangeName
				+ ", SpiceRoundsRemaining=" + SpiceRoundsRemaining + ", Entertainers=" + Entertainers
				+ ", Recruits=" + Recruits + ", PrinceRumors=" + PrinceRumors + ", HallRumors=" + HallRumors
				+ ", HallContracts=" + HallContracts + ", PrinceContracts=" + PrinceContracts + ", StarPortRepairs="
				+ StarPortRepairs + ", StarPortUpgrades=" + StarPortUpgrades + ", StarPortNewShips="
				+ StarPortNewShips + ", StarPortTorpsRemaining=" + StarPortTorpsRemaining + ", RecordsCreated="
				+ RecordsCreated + ", StarPortUpgradesList=" + Arrays.deepToString(StarPortUpgradesList)
				+ ", StarPortShipCatalog=" + StarPortShipCatalog + ", Prince_Rumor_Rate=" + Prince_Rumor_Rate
				+ ", Hall_Rumor_Rate=" + Hall_Rumor_Rate + ", ExchangeScore=" + ExchangeScore
				+ ", Dock_Sell_Rations=" + Dock_Sell_Rations + ", Dock_Sell_Lux_Rations=" + Dock_Sell_Lux_Rations
				+ ", Dock_Sell_Weapons=" + Dock_Sell_Weapons + ", Dock_Sell_Artifacts=" + Dock_Sell_Artifacts
				+ ", Dock_Sell_Records=" + Dock_Sell_Records + ", Dock_Sell_Electronics=" + Dock_Sell_Electronics
				+ ", Dock_Sell_Chemicals=" + Dock_Sell_Chemicals + ", Dock_Sell_Vodka=" + Dock_Sell_Vodka
				+ ", Dock_Sell_Clothing=" + Dock_Sell_Clothing + ", Dock_Sell_Plants=" + Dock_Sell_Plants
				+ ", Dock_Sell_Spice=" + Dock_Sell_Spice + ", Dock_Sell_Crystals=" + Dock_Sell_Crystals
				+ ", Dock_Sell_Metals=" + Dock_Sell_Metals + ", Dock_Buy_Records=" + Dock_Buy_Records
				+ ", Dock_Buy_Electronics=" + Dock_Buy_Electronics + ", Dock_Buy_Weapons=" + Dock_Buy_Weapons
				+ ", Dock_Buy_Artifacts=" + Dock_Buy_Artifacts + ", Dock_Buy_Chemicals=" + Dock_Buy_Chemicals
				+ ", Dock_Buy_Vodka=" + Dock_Buy_Vodka + ", Dock_Buy_Clothing=" + Dock_Buy_Clothing
				+ ", Dock_Buy_Plants=" + Dock_Buy_Plants + ", Dock_Buy_Rations=" + Dock_Buy_Rations
				+ ", Dock_Buy_Lux_Rations=" + Dock_Buy_Lux_Rations + ", Dock_Buy_Spice=" + Dock_Buy_Spice
				+ ", Dock_Buy_Crystals=" + Dock_Buy_Crystals + ", Dock_Buy_Metals=" + Dock_Buy_Metals
				+ ", Dock_Rations=" + Dock_Rations + ", Dock_Lux_Rations=" + Dock_Lux_Rations
				+ ", Dock_Records=" + Dock_Records + ", Dock_Electronics=" + Dock_Electronics
				+ ", Dock_Weapons=" + Dock_Weapons + ", Dock_Artifacts=" + Dock_Artifacts
				+ ", Dock_Chemicals=" + Dock_Chemicals + ", Dock_Vodka=" + Dock_Vodka + ", Dock_Clothing="
				+ Dock_Clothing + ", Dock_Plants=" + Dock_Plants + ", Dock_Spice=" + Dock_Spice
				+ ", Dock_Crystals=" + Dock_Crystals + ", Dock_Metals=" + Dock_Metals + ", ExchangeInitDone="
				+ ExchangeInitDone + ", OfficerRecruited=" + OfficerRecruited + ", hallDone=" + hallDone
				+ ", princeDone=" + princeDone + ", starPortDone=" + starPortDone + ", StarPortScore="
				+ StarPortScore + ", dockBuyArrays=" + Arrays.toString(dockBuyArrays) + ", dockSellArrays="
				+ Arrays.toString(dockSellArrays) + ", dockQtyArrays=" + Arrays.toString(dockQtyArrays)
				+ ", DoctorIsIn=" + DoctorIsIn + "]";
	}
}
