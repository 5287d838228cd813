/*
 * Common holds the shared constants, lookup tables and static helpers used across the game. Its
 * helpers format money, star dates, coordinates and ship condition as display strings, and
 * ReadyRanks makes sure a character has a rank row for each of the six empires. The IconHelper
 * methods turn an empire id, sector type or sector id into a drawable id by indexing typed arrays
 * from the app resources. The static caches and destination fields are mutable state shared by
 * every caller in the process.
 */
package com.renrolix.games.startraders.models;

import android.content.res.Resources;
import android.database.Cursor;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

/**
 * Shared constants and utility functions for Star Traders.
 */
public final class Common {
	public static final String LOGTAG="com.renrolix.games.startraders";
	static final int RESOURCE_DICE = 13;
	public static final Random TheDice = new Random();
	/**
	 * Cached dock models keyed by a Long id; the map is static, so entries persist across screens
	 * until something removes them.
	 */
	public static HashMap<Long, SectorDockModel> SectorDockCache = new HashMap<Long, SectorDockModel>();
	public static HashMap<Long, SectorLandModel> SectorLandCache = new HashMap<Long, SectorLandModel>();
    /**
     * Destination fields start at -6 and an empty direction string until other code assigns them.
     */
    public static int DestinationX=-6;
    public static int DestinationY=-6;
    public static String DestDir="";
    public static boolean IsEliteShips=false;
    // The events the status screen's events tab lists; its clear button empties it.
    public static ArrayList<LogEntryModel> eventList = new ArrayList<LogEntryModel>();
    /**
     * The formatter and its symbols are single shared instances that CalculateSpaceCurrency
     * reconfigures on each call.
     */
    public static final DecimalFormat df=new DecimalFormat();
    public static final DecimalFormatSymbols dfs=new DecimalFormatSymbols();
    
	/**
	 * Builds a "value / 10" string from the given number, e.g. 7 gives "7 / 10".
	 */
	public static String CalculateCondition (int maxhealth)
	{
		StringBuilder relvalue=new StringBuilder();
		
		//TODO remove hard coded health value
		relvalue.append(maxhealth);
		relvalue.append(" / ");
		relvalue.append("10");
		
		return relvalue.toString();
	}
	
    /* ******************************** 
     * STAR DATE SHARED CALCULATIONS
     * ******************************** */
	public final static int CREDIT_MULTIPLER=1800;
    /**
     * Forces ',' as the grouping separator before formatting, so 1234567 gives "$1,234,567"
     * whatever the locale's own separator is.
     */
    public final static String CalculateSpaceCurrency(final int players_credits)
    {
    	dfs.setGroupingSeparator(',');
    	df.setDecimalFormatSymbols(dfs);

    	return "$"+df.format(players_credits);
    }
    /**
     * Each 52 turns is one year added to a base of 57, and the remainder is the turn within that
     * year: turn 110 gives year 2 and remainder 6, so "59.6AE"; turn 0 gives "57.0AE".
     */
    public final static String CalculateCurrentDisplayDate(final int curturn)
    {
    	final int epic=57;
        final int year=curturn/52;
        final int relativeturn=curturn%52;
        return new StringBuilder().append(epic+year).append(".").append(relativeturn).append("AE").toString();
    }
    
    /**
     * Coordinate response message for player movement.
     */
    public final static String CalculatePlayerCoordinates(int y, int x)
    {
    	// Takes y first but prints x first, shifting both by 11 so that grid cell (11, 11) reads
    	// as the origin: y=11, x=15 gives "[4, 0]".
    	StringBuilder sb=new StringBuilder().append("[").append(x-11).append(", ").append(y-11).append("]");
    	return sb.toString();
    }
    
    /**
     * Adds a record for each empire we don't have a rank record for yet.
     */
    public final static void ReadyRanks(StarTraderDbAdapter mStarTraderDbAdapter,long currentCharacterId) {
    	//STEP 1: Initialize a blank spot for each empire
		boolean[] records=new boolean[] { true,true,true,true,true,true };
		
		// When the character already has six rank rows, nothing is read or created and the cursor
		// is only closed.
		Cursor c = mStarTraderDbAdapter.fetchAllCharacterRanks(currentCharacterId);
		if(!(c.getCount() == 6)) //ENSURE THE COUNT IS 6(yes, it's a magic number)
		{
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					// Empire ids are taken to run from 1 to 6, so id minus one is the slot in
					// records; an id outside that range would index out of bounds.
					records[c.getInt(c.getColumnIndexOrThrow("empire_id"))-1]=false;
					c.moveToNext();
				}
			}
			// emp tracks the empire id for each slot, so slot 0 is empire 1. For example, if only
			// empires 2 and 5 have rows, ranks with zeroed values are created for empires 1, 3, 4
			// and 6.
			int emp=1;
			for(boolean record:records)
			{
				if(record) {
				  //create an element for each empire we have not played yet
				  mStarTraderDbAdapter.createCharacterRank(currentCharacterId, emp,0,0,0,0);
				}
				emp++;
			}
		}
		// The cursor is closed on both paths, whether or not any rows were created.
		c.close();
    }

    public final static class ResourceCosts
    {
    	public final static int Dock_Rations=50;
    	public final static int Dock_Lux_Rations=150;
    	public final static int Dock_Records=600;
    	public final static int Dock_Electronics=900;
    	public final static int Dock_Weapons=600;
    	public final static int Dock_Artifacts=1500;
    	public final static int Dock_Chemicals=240;
    	public final static int Dock_Vodka=120;
    	public final static int Dock_Clothing=180;
    	public final static int Dock_Plants=120;
    	public final static int Dock_Spice=300;
    	public final static int Dock_Crystals=360;
    	public final static int Dock_Metals=300;
    	
    	/**
    	 * Dock costs indexed by trade resource id.
    	 */
    	public final static int[] ResourceCostsList=
    		{
    		ResourceCosts.Dock_Rations,
    		ResourceCosts.Dock_Lux_Rations,
    		
    		ResourceCosts.Dock_Records,
    		ResourceCosts.Dock_Electronics,
    		ResourceCosts.Dock_Weapons,
    		ResourceCosts.Dock_Artifacts,
    		
    		ResourceCosts.Dock_Chemicals,
    		ResourceCosts.Dock_Vodka,
    		ResourceCosts.Dock_Clothing,
    		
    		ResourceCosts.Dock_Plants,
    		ResourceCosts.Dock_Spice,
    		ResourceCosts.Dock_Crystals,
    		        		
    		ResourceCosts.Dock_Metals
    		};

    }

    public final class ResultCodes
    {
        public static final int RESULT_VICTORY_CAPTURED=1;
        public static final int RESULT_VICTORY_DESTROYED=2;
        public static final int RESULT_DEFEATED=3;
        public static final int RESULT_DRAW=4;
        public static final int RESULT_PEACE=5;
        public static final int RESULT_ESCAPE=6;
        public static final int RESULT_EXIT=7;
        public static final int RESULT_DEAD=999;
    }

    public final static class ResourceInfo
    {
    	/**
    	 * Twenty drawables indexed by the TradeResources ids: slot 0 is water_fuel where RATIONS
    	 * points, 1 to 12 are the other trade goods, and 13 to 19 are the special resources from
    	 * GUNS to HEALTH.
    	 */
    	public static final int[] ResourceRes=
		{
			R.drawable.water_fuel,
			   //Trade resources:
			   R.drawable.lux_resources,
			   R.drawable.records,
			   R.drawable.electronics,
			   R.drawable.weapons,
			   R.drawable.artifacts,
	
			   R.drawable.chemicals,
			   R.drawable.vudka,
			   R.drawable.clothing,
			   R.drawable.plants,
			   R.drawable.spice,
			   R.drawable.crystals,
			   R.drawable.metal,
	
			   //Special Resources:
			   R.drawable.barrage_guns,
			   R.drawable.torpedo,
			   R.drawable.armor,
			   R.drawable.solar_sail,
			   R.drawable.engines,
			   R.drawable.hull,
			   R.drawable.health
			   
       };

    	public final static class TradeResources
    	{
    		public final static int RATIONS=0;
    		public final static int LUX_RATIONS=1;
    		public final static int RECORDS=2;
    	
    		public final static int ELECTRONICS=3;
    		public final static int WEAPONS=4;
    		public final static int ARTIFACTS=5;
    	
    		public final static int CHEMICALS=6;
    		public final static int VODKA=7;
       	 	   	
    		public final static int CLOTHING=8;
    		public final static int PLANTS=9;
    		public final static int SPICE=10;
    		public final static int CRYSTALS=11;
    		public final static int METALS=12;
    		
    		
    		/**
    		 * Special Resources
    		 */
    	   	public final static int GUNS=13;
    	   	public final static int TORPS=14;
    	   	public final static int ARMOR=15;
    	   	public final static int SOLAR=16;
    	   	public final static int ENGINE=17;
    	   	public final static int HULL=18;
    	   	public final static int HEALTH=19;
    	}
    	
    }

    public static class RepairCosts
    {
    	public final static int ENGINE=300;
    	public final static int HULL=500;
    	public final static int MIL_ARMOR=350;
    	public final static int MIL_TORP=700;
    	public final static int MIL_GUN=200;
    	public final static int SOLAR=200;
    }
    
    public static class IconHelper
    {

        /**
         * Sector type codes 2 to 6 match the SectorTypeList values; 99 is a separate code for the
         * landed view.
         */
        public static final int LANDED_IMAGE=99;
    	public static final int CIV_IMAGE=3;
    	public static final int DEAD_IMAGE=6;
    	public static final int DEEP_IMAGE=2;
    	public static final int FERAL_IMAGE=5;
    	public static final int FRINGE_IMAGE=4;
    	

        /**
         * Retrieves the empire flag icon from the flags TypedArray; flag_0 for unknown empires.
         */
        public static int GetFlagIcon(int empId, Resources res)
        {
            // Only ids 1 to 6 are looked up in the flags array; zero, negative and larger ids all
            // fall back to flag_0.
            if (empId>0 && empId<7)
            {
                return res.obtainTypedArray(R.array.flags).getResourceId(empId,R.drawable.flag_0);
            }
            return R.drawable.flag_0;
        }
        
        /**
         * Extracts the relevant planet icon which is being accomplished with a TypedArray which can be obtained from the Resource class.
         */
        public static int GetPlanetIcon(int sectorType, Resources res)
        {
            // sectorType is used directly as the index into the planets array, with planet_1 as
            // the fallback resource.
            return res.obtainTypedArray(R.array.planets).getResourceId(sectorType,R.drawable.planet_1);
        }
        
        public static int GetWindowImage(int currentSectorId, int sectorType,Resources res)
        {
        	// Any code with no case here, such as STAR (1), falls back to the capital image.
        	switch(sectorType)
        	{

	        	case LANDED_IMAGE:
	        		return GetLandedImage(currentSectorId,res);
	        	case CIV_IMAGE:
	        		return GetCivImage(currentSectorId,res);
	        	case DEEP_IMAGE:
	        		return GetDeepImage(currentSectorId,res);
	        	case FRINGE_IMAGE:
	        		return GetFringeImage(currentSectorId,res);
	        	case FERAL_IMAGE:
	        		return GetFeralImage(currentSectorId,res);
	        	case DEAD_IMAGE:
	        		return GetDeadImage(currentSectorId,res);
	        	default:
	        		return R.drawable.capital1;
        	}
        }
        
        public static int GetCivImage(final int sectorId ,Resources res){
            int civ_img=R.drawable.civilized1;
            // These four sector ids always show the capital image instead of an entry from the
            // civilized art array.
            if (sectorId==355 || sectorId==81 || sectorId==445 || sectorId==343) {
                //capital sectors
                civ_img=R.drawable.capital1;
            }else{
                // The sector id modulo the array length picks a stable image for each sector: with
                // four images, sector 10 uses index 2. The array must not be empty, since its
                // length is the divisor.
                int imgIndex=sectorId%res.obtainTypedArray(R.array.art_planets_civ).length();
                civ_img=res.obtainTypedArray(R.array.art_planets_civ).getResourceId(imgIndex,R.drawable.civilized1);
            }
            return civ_img;
        }
        public static int GetDeepImage(final int sectorId,Resources res){
            // The same modulo scheme as the civilized images is used, with dead1 as the fallback.
            int imgIndex=sectorId%res.obtainTypedArray(R.array.art_deep).length();
            return res.obtainTypedArray(R.array.art_deep).getResourceId(imgIndex,R.drawable.dead1);
        }
        public static int GetLandedImage(final int sectorId,Resources res){
            int imgIndex=sectorId%res.obtainTypedArray(R.array.art_landed).length();
            return res.obtainTypedArray(R.array.art_landed).getResourceId(imgIndex,R.drawable.landed1);
        }
        public static int GetFeralImage(final int sectorId,Resources res){
            int imgIndex=(sectorId)%res.obtainTypedArray(R.array.art_planets_feral).length();
            return res.obtainTypedArray(R.array.art_planets_feral).getResourceId(imgIndex,R.drawable.feral1);
        }
        public static int GetFringeImage(final int sectorId,Resources res){
            int imgIndex=sectorId%res.obtainTypedArray(R.array.art_planets_fringe).length();
            return res.obtainTypedArray(R.array.art_planets_fringe).getResourceId(imgIndex,R.drawable.fring1);
        }
        public static int GetDeadImage(final int sectorId,Resources res){
            int imgIndex=sectorId%res.obtainTypedArray(R.array.art_planets_dead).length();
            return res.obtainTypedArray(R.array.art_planets_dead).getResourceId(imgIndex,R.drawable.dead1);
        }
        
    }

   public final static class SectorTypeList {

    	public final static int STAR=1;
    	public final static int SPACE=2;
    	public final static int CIVILIZED=3;
    	public final static int FRINGE=4;
    	public final static int FERAL=5;
    	public final static int DEAD=6;
    }

   public final static class EnemyTypes
   {
	    public final static int MERCHANTS=0;
	   	public final static int SMUGGLERS=1;
     	public final static int BOUNTY=2;
     	public final static int PIRATES=3;
     	public final static int WARSHIP=4;
     	public final static int ALIEN=5;
     	public final static int HULK=6;
   }
   
}
