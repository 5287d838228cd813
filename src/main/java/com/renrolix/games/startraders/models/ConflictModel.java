/*
 * ConflictModel holds one relationship record between two empires for a character: its type, the
 * turn it began and the pair of empire ids. It can be built from explicit values or from the
 * current row of a database cursor. The type constants run from 0 for assassins up to 6 for trade
 * alliance.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

/**
 * Model for a conflict between two empires.
 */
public class ConflictModel {
	public long Id;
	public int Empire_Id1;
	public int Empire_Id2;
	public int ConflictType;
	public int TurnStarted;
	public int CharacterId;
	
	public static final int CONFLICT_TYPE_ASSASSINS=0;
	public static final int CONFLICT_TYPE_TRADE_BAN=1;
	public static final int CONFLICT_TYPE_TRADE_WAR=2;
	public static final int CONFLICT_TYPE_INFO_WAR=3;
	public static final int CONFLICT_TYPE_OPEN_WAR=4;
	public static final int CONFLICT_TYPE_ALLIANCE=5;
    public static final int CONFLICT_TYPE_TRADE_ALLIANCE=6;
	
	
	public ConflictModel(long _id, int empire_id1, int empire_id2,
			int conflict_type, int turnStarted, int charId){
		Id=_id;
		Empire_Id1=empire_id1;
		Empire_Id2=empire_id2;
		ConflictType=conflict_type;
		TurnStarted=turnStarted;
		CharacterId=charId;
	}
	
	/**
	 * Reads the cursor's current row without moving it; the empire_id column fills Empire_Id1, and
	 * a missing column throws IllegalArgumentException.
	 */
	public ConflictModel(final Cursor pivot){
	    	Id=pivot.getLong(pivot.getColumnIndexOrThrow("_id"));
	        CharacterId=pivot.getInt(pivot.getColumnIndexOrThrow("character_id"));
	        Empire_Id1=pivot.getInt(pivot.getColumnIndexOrThrow("empire_id"));
	        Empire_Id2=pivot.getInt(pivot.getColumnIndexOrThrow("empire_id2"));
	        TurnStarted=pivot.getInt(pivot.getColumnIndexOrThrow("turn_started"));
	        ConflictType=pivot.getInt(pivot.getColumnIndexOrThrow("conflict_type"));
	}	
}
