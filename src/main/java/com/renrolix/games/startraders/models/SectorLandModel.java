/*
 * Holds the fixed attributes of one land site inside a sector, read from a single land row, and is
 * Serializable.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import java.io.Serializable;

public class SectorLandModel implements Serializable
{
	
	private static final long serialVersionUID = 3723240341332374818L;
	public Long Id;
	public String DisplayName;
	public int SectorId;
	public int Richness;
	public int Danger;
	public int ExplorerRating;
	public int GatherRating;
	public int CacheRating;
	/**
	 * The cursor constructor never sets this field, so it stays 0 unless a caller assigns it.
	 */
	public int TurnModelCreated;
	
	/**
	 * Id is a boxed Long, but getLong returns a primitive, so Id is non-null after this
	 * constructor.
	 */
	public SectorLandModel(Cursor curs) {
		this.Id=curs.getLong(curs.getColumnIndexOrThrow("_id"));
		this.DisplayName=curs.getString(curs.getColumnIndexOrThrow("land_display_name"));
		this.SectorId=curs.getInt(curs.getColumnIndexOrThrow("land_sector_id"));
		this.ExplorerRating=curs.getInt(curs.getColumnIndexOrThrow("explorer_rating"));
		this.GatherRating=curs.getInt(curs.getColumnIndexOrThrow("gather_rating"));
		this.CacheRating=curs.getInt(curs.getColumnIndexOrThrow("cache_rating"));
		this.Richness=curs.getInt(curs.getColumnIndexOrThrow("richness"));
		this.Danger=curs.getInt(curs.getColumnIndexOrThrow("danger"));
	}

}
