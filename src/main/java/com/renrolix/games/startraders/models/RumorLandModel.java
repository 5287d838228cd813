/*
 * Holds one land rumor read from a row and builds its description text while filling in the land
 * name, sector id and map position. The cursor constructor sets the ids, type, start turn and
 * known flag but not Resource, which stays -1. The empty constructor leaves Type at -1, so Type
 * must be set before GenerateDescription is called. The text comes from
 * MessageModel.LAND_RUMOR_EVENT_DESCS, with the land name as its only argument.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.StarTraderDbAdapter;

import java.io.Serializable;

public class RumorLandModel implements Serializable {
 
	private static final long serialVersionUID = 1;

	public static final int EVENT_TYPE_LAND_GOLD_RUSH = 0;
	public static final int EVENT_TYPE_LAND_BARREN = 1;
	public static final int EVENT_TYPE_LAND_RUINS = 2;
	public static final int EVENT_TYPE_LAND_ROUGE_TRADER = 3;
	public static final int EVENT_TYPE_LAND_TREASURE_HUNTERS = 4;
	public static final int EVENT_TYPE_LAND_TOXIC = 5;
	public static final int EVENT_TYPE_LAND_ALIENS = 6;
	public static final int EVENT_TYPE_LAND_SCOUTS = 7;
	/**
	 * Equals the number of land event constants, one past the highest value 7.
	 */
	public static final int EVENT_DICE = 8;
	
	public long Id, LandId, CharacterId, SectorId;
	public int Type=-1, X, Y, Resource=-1, TurnStarted=-1;
	public boolean CharacterKnows=false;
	public String mLandName;

	public RumorLandModel(Cursor curs) {
		this.Id= curs.getLong(curs.getColumnIndexOrThrow("_id"));
		this.LandId=curs.getLong(curs.getColumnIndexOrThrow("land_id"));
		this.CharacterId=curs.getLong(curs.getColumnIndexOrThrow("character_id"));
		this.Type=curs.getInt(curs.getColumnIndexOrThrow("event_type"));
		this.TurnStarted=curs.getInt(curs.getColumnIndexOrThrow("turn_started"));
		this.CharacterKnows=curs.getInt(curs.getColumnIndexOrThrow("character_knows")) > 0;		
	}

	public RumorLandModel() {
	}

	public String GenerateDescription(StarTraderDbAdapter mStartTraderDbAdapter) {
		// LandId is narrowed to int for the lookup, so land ids must fit in the int range.
		Cursor c= mStartTraderDbAdapter.fetchLand((int)LandId);
		this.mLandName= c.getString(c.getColumnIndexOrThrow("land_display_name"));
		String retval= String.format(MessageModel.LAND_RUMOR_EVENT_DESCS[Type], this.mLandName);
		this.SectorId=c.getInt(c.getColumnIndexOrThrow("land_sector_id"));
		Cursor d= mStartTraderDbAdapter.fetchSector(SectorId);
		// This uses the same coordinate mapping as the dock rumor and SectorModel: y_coord goes to
		// X and x_coord goes to Y.
		this.X=d.getInt(d.getColumnIndexOrThrow("y_coord"));
		this.Y=d.getInt(d.getColumnIndexOrThrow("x_coord"));
		c.close();
		d.close();
		return retval;
	}

}
