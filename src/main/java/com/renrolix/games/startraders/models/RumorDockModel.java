/*
 * Turns one dock rumor row into an object and, on demand, into display text. The constructor
 * copies only the rumor's own columns, so mDockName, SectorId, X and Y stay at their defaults
 * until GenerateDescriptionAndUpdateCoords runs. That method looks up the dock row, then that
 * dock's sector row. It formats the description from MessageModel tables indexed by Type and
 * Resource.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.StarTraderDbAdapter;

import java.io.Serializable;

public class RumorDockModel implements Serializable{
	private static final long serialVersionUID = -8048392147716294209L;
	
	public long Id;
	public long DockId;
	public long CharacterId;
	public long SectorId;
	public int Type;
	public int TurnStarted;
	public int Resource;
	public boolean CharacterKnows;
	public int X, Y;
	
	public String mDockName;
	public static final int EVENT_TYPE_DOCK_SHORTAGE = 0;
	public static final int EVENT_TYPE_DOCK_SURPLUS = 1;
	public static final int EVENT_TYPE_DOCK_EMBARGO = 2;
	public static final int EVENT_TYPE_DOCK_SURGE = 3;
	public static final int EVENT_TYPE_DOCK_TAXES = 4;
	public static final int EVENT_TYPE_DOCK_BANNED = 5;
	public static final int EVENT_TYPE_DOCK_PRINCE_HIDDEN = 6;
	public static final int EVENT_TYPE_DOCK_STARDOCK_HIDDEN = 7;
	public static final int EVENT_TYPE_DOCK_EXCHANGE_HIDDEN = 8;
	public static final int EVENT_TYPE_DOCK_MILITARY_HIDDEN = 9;
	public static final int EVENT_TYPE_DOCK_MERCS = 10;
	public static final int EVENT_TYPE_DOCK_STARTRADERS = 11;
	public static final int EVENT_TYPE_DOCK_STAR_UPGRADES = 12;
	public static final int EVENT_TYPE_DOCK_MILIATARY_SUPRLUS = 13;
	public static final int EVENT_TYPE_DOCK_SPICE_TRADERS = 14;
	public static final int EVENT_TYPE_DOCK_SPICE_POL_OFFICER = 15;
	public static final int EVENT_TYPE_DOCK_SPICE_MECH_OFFICER = 16;
	/**
	 * Equals the number of event constants above it, one past the highest type value 16.
	 */
	public static final int EVENT_DICE = 17;
	
	public RumorDockModel(Cursor curs)
	{
		this.Id= curs.getLong(curs.getColumnIndexOrThrow("_id"));		
		this.DockId=curs.getLong(curs.getColumnIndexOrThrow("dock_id"));
		this.CharacterId=curs.getLong(curs.getColumnIndexOrThrow("character_id"));
		this.Type=curs.getInt(curs.getColumnIndexOrThrow("event_type"));
		this.TurnStarted=curs.getInt(curs.getColumnIndexOrThrow("turn_started"));
		this.Resource=curs.getInt(curs.getColumnIndexOrThrow("resource"));
		// Any positive stored value counts as known; zero or a negative value means unknown.
		this.CharacterKnows=curs.getInt(curs.getColumnIndexOrThrow("character_knows")) > 0;
		
	}

	/**
	 * Type and Resource must be valid indexes into the MessageModel arrays, or the array lookup
	 * throws.
	 */
	public String GenerateDescriptionAndUpdateCoords(StarTraderDbAdapter mStartTraderDbAdapter) {
		// DockId is narrowed to int for the lookup, so dock ids must fit in the int range.
		Cursor c= mStartTraderDbAdapter.fetchDock((int)DockId);
		this.mDockName= c.getString(c.getColumnIndexOrThrow("dock_display_name"));
		// The format gets the resource name first and the dock name second, so every dock template
		// must take its arguments in that order. For example, Type 0 with Resource 2 formats
		// DOCK_RUMOR_EVENT_DESCS[0] with ResourceNames[2].
		String retval= String.format(MessageModel.DOCK_RUMOR_EVENT_DESCS[Type], MessageModel.ResourceNames[Resource],this.mDockName);
		this.SectorId=c.getInt(c.getColumnIndexOrThrow("dock_sector_id"));
		Cursor d= mStartTraderDbAdapter.fetchSector(SectorId);
		// The y_coord column feeds X and x_coord feeds Y, the same mapping SectorModel uses for
		// its coordinates.
		this.X=d.getInt(d.getColumnIndexOrThrow("y_coord"));
		this.Y=d.getInt(d.getColumnIndexOrThrow("x_coord"));
		c.close();
		d.close();
		return retval;
	}
	
	
}
