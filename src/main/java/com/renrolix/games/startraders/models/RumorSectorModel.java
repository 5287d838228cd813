/*
 * Represents one sector rumor and renders it as text, reading the sector's name and coordinates in
 * a single lookup. Because the rumor points straight at a sector, it needs no second query, unlike
 * the dock and land rumors. Unlike the other rumor models, it is not Serializable. X and Y stay -1
 * and mSectorName stays null until GenerateDescription runs.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.StarTraderDbAdapter;

public class RumorSectorModel {
	
	public long Id, SectorId, CharacterId;
	public int Type=-1, TurnStarted=-1, X=-1, Y=-1;
	public boolean CharacterKnows=false;
	public String mSectorName;
	
	public static final int EVENT_TYPE_SECTOR_RADATION = 0;
	public static final int EVENT_TYPE_SECTOR_PIRATES = 1;
	public static final int EVENT_TYPE_SECTOR_WARSHIPS = 2;
	public static final int EVENT_TYPE_SECTOR_ALIENS = 3;
	public static final int EVENT_TYPE_SECTOR_MERCHANTS = 4;
	public static final int EVENT_TYPE_SECTOR_VALUABLE_SHIPMENTS = 5;
	public static final int EVENT_TYPE_SECTOR_REFUGEES = 6;
	public static final int EVENT_TYPE_SECTOR_BATTLE = 7;
	/**
	 * One past the highest sector event value 7, so it equals the number of sector event types.
	 */
	public static final int EVENT_DICE = 8;
	
	public RumorSectorModel(Cursor curs) {
		this.Id= curs.getLong(curs.getColumnIndexOrThrow("_id"));
		this.SectorId=curs.getLong(curs.getColumnIndexOrThrow("sector_id"));
		this.CharacterId=curs.getLong(curs.getColumnIndexOrThrow("character_id"));
		this.Type=curs.getInt(curs.getColumnIndexOrThrow("event_type"));
		this.TurnStarted=curs.getInt(curs.getColumnIndexOrThrow("turn_started"));
		this.CharacterKnows=curs.getInt(curs.getColumnIndexOrThrow("character_knows")) > 0;		
		
	}

	public RumorSectorModel() {
		
	}

	/**
	 * Type must index SECTOR_RUMOR_EVENT_DESCS; the default of -1 left by the empty constructor
	 * makes the array lookup throw.
	 */
	public String GenerateDescription(StarTraderDbAdapter mStartTraderDbAdapter) {
		Cursor c= mStartTraderDbAdapter.fetchSector(SectorId);
		// y_coord fills X and x_coord fills Y, matching the mapping in SectorModel.
		this.X=c.getInt(c.getColumnIndexOrThrow("y_coord"));
		this.Y=c.getInt(c.getColumnIndexOrThrow("x_coord"));
		this.mSectorName=c.getString(c.getColumnIndexOrThrow("display_name"));
		String retval= String.format(MessageModel.SECTOR_RUMOR_EVENT_DESCS[Type], mSectorName);
		c.close();
		return retval;
	}


}
