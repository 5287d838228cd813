/*
 * Holds a character's standing with one empire: reputation, rank, and permit and edict counts,
 * plus the empire's name and type when read from the database. Three constructors take values
 * directly and one reads a cursor row; only the cursor constructor fills EmpireName and
 * EmpireType.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import java.io.Serializable;

public class RankModel implements Serializable {
	private static final long serialVersionUID = 7035170727807598919L;

	/**
	 * Negative reputation thresholds named for denial of the exchange, the starport and the
	 * prince; this class never compares Rep against them.
	 */
	public static final int REP_DENY_EXCHANGE = -20;
	public static final int REP_POINT_COST = 120;
	
	public static final int REP_DENY_STARPORT = -10;
	public static final int REP_DENY_PRINCE = -30;

	public static final int MAX_FUN_RANK = 12;
	public static final int MAX_PROMOTE_RANK = 21;

	/**
	 * Fixed costs for a level, an edict and a permit; nothing in this class applies them.
	 */
	public static final int COST_OF_LEVEL = 2331;
	public static final int COST_OF_EDICT = 1441;
	public static final int COST_OF_PERMIT = 1001;
	
	public long Id;
	public long CharacterId;
	public int EmpireId;
	public int Rep;
	public int Rank;
	public int Permit;
	public int Edict;
	public String EmpireName;
	public int EmpireType;

	/**
	 * Lists every field, for debugging.
	 */
	@Override
	public String toString() {
		return "RankModel [Id=" + Id + ", CharacterId=" + CharacterId
				+ ", EmpireId=" + EmpireId + ", Rep=" + Rep + ", Rank=" + Rank
				+ ", Permit=" + Permit + ", Edict=" + Edict + ", EmpireName="
				+ EmpireName + ", EmpireType=" + EmpireType + "]";
	}

	/**
	 * The only constructor that sets Id; it has no explicit super() call, which Java inserts
	 * anyway.
	 */
	public RankModel (long id, int charId, int empireId, int rep, int rank, int permit, int edict) {
		 Id = id;
		 CharacterId = charId;
		 EmpireId = empireId;
		 Rep = rep;
		 Rank = rank;
		 Permit = permit;
		 Edict = edict;
	}
	
	/**
	 * Starts a fresh standing with every counter at 0; Id stays at its default of 0.
	 */
	public RankModel(long charId, int empireId) {
		super();
		CharacterId = charId;
		EmpireId = empireId;
		Rep = 0;
		Rank = 0;
		Permit = 0;
		Edict = 0;
	}

	public RankModel(long charId, int empireId, int rep, int rank, int permit,
			int edict) {
		super();
		CharacterId = charId;
		EmpireId = empireId;
		Rep = rep;
		Rank = rank;
		Permit = permit;
		Edict = edict;
	}
	/**
	 * Reads the row at the cursor's current position. A missing column throws
	 * IllegalArgumentException, so the query must also return empire_type and empire_display_name.
	 */
	public RankModel(Cursor cursor) {
		super();
		Id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		CharacterId = cursor.getInt(cursor.getColumnIndexOrThrow("character_id"));
	
		EmpireId = cursor.getInt(cursor.getColumnIndexOrThrow("empire_id"));
		EmpireType = cursor.getInt(cursor.getColumnIndexOrThrow("empire_type"));
		EmpireName = cursor.getString(cursor.getColumnIndexOrThrow("empire_display_name"));
		
		Rep = cursor.getInt(cursor.getColumnIndexOrThrow("rep"));
		Rank = cursor.getInt(cursor.getColumnIndexOrThrow("rank"));
		Permit = cursor.getInt(cursor.getColumnIndexOrThrow("permit"));
		Edict = cursor.getInt(cursor.getColumnIndexOrThrow("edict"));
	}
}
