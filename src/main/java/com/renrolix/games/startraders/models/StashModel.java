/*
 * Holds the counts of thirteen goods stored for a character at a land, filled from the current row
 * of a database cursor. CurrentHold totals the goods and MakeString lists them one per line for
 * display. SectorId, X and Y are not read from the row; they stay 0 until UpdateCoords looks up
 * the land and then its sector through the adapter.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.StarTraderDbAdapter;

import java.io.Serializable;

public class StashModel implements Serializable {
	private static final long serialVersionUID = -5750647622957665444L;

	/**
	 * Reads the row the cursor is currently positioned on, so the caller must move it to a row
	 * first; getColumnIndexOrThrow throws IllegalArgumentException if any named column is missing
	 * from the query.
	 */
	public StashModel(Cursor cursor) {
		Id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
		CharacterId = cursor.getLong(cursor.getColumnIndexOrThrow("character_id"));
		LandId = cursor.getLong(cursor.getColumnIndexOrThrow("land_id"));
		Turn = cursor.getInt(cursor.getColumnIndexOrThrow("turn"));
		Hold_Records = cursor.getInt(cursor.getColumnIndexOrThrow("records_hold"));
		Hold_Electronics = cursor.getInt(cursor.getColumnIndexOrThrow("electronics_hold"));
		Hold_Weapons = cursor.getInt(cursor.getColumnIndexOrThrow("weapons_hold"));
		Hold_Artifacts = cursor.getInt(cursor.getColumnIndexOrThrow("artifacts_hold"));
		Hold_Chemicals = cursor.getInt(cursor.getColumnIndexOrThrow("chemicals_hold"));
		Hold_Vodka = cursor.getInt(cursor.getColumnIndexOrThrow("vodka_hold"));
		Hold_Clothing = cursor.getInt(cursor.getColumnIndexOrThrow("clothing_hold"));
		Hold_Plants = cursor.getInt(cursor.getColumnIndexOrThrow("plants_hold"));
		Hold_Rations = cursor.getInt(cursor.getColumnIndexOrThrow("rations_hold"));
		Hold_Lux_Rations = cursor.getInt(cursor.getColumnIndexOrThrow("lux_rations_hold"));
		Hold_Spice = cursor.getInt(cursor.getColumnIndexOrThrow("spice_hold"));
		Hold_Crystals = cursor.getInt(cursor.getColumnIndexOrThrow("crystals_hold"));
		Hold_Metals = cursor.getInt(cursor.getColumnIndexOrThrow("metals_hold"));
	}
	
	public StashModel(){}
	public long Id;
	public long CharacterId;
	public long LandId;
	public int Turn;
	public int Hold_Records;
	public int Hold_Electronics;
	public int Hold_Weapons;
	public int Hold_Artifacts;
	public int Hold_Chemicals;
	public int Hold_Vodka;
	public int Hold_Clothing;
	public int Hold_Plants;
	public int Hold_Rations;
	public int Hold_Lux_Rations;
	public int Hold_Spice;
	public int Hold_Crystals;
	public int Hold_Metals;
	public long SectorId;
	public int X;
	public int Y;
	
	public String MakeString(){
		// Builds thirteen lines of label, two tabs and count, in a fixed order that differs from
		// the order CurrentHold adds them, with no trailing newline.
		String out = "Records\t\t"+Hold_Records+
		"\nElectronics\t\t"+Hold_Electronics+"\nWeapons\t\t"+Hold_Weapons+"\nArtifacts\t\t"+Hold_Artifacts+
		"\nChemicals\t\t"+Hold_Chemicals+"\nVudka\t\t"+Hold_Vodka+"\nClothing\t\t"+Hold_Clothing+"\nPlants\t\t"+Hold_Plants+
		"\nWater-Fuel\t\t"+Hold_Rations+"\nLuxury Rations\t\t"+Hold_Lux_Rations+"\nSpice\t\t"+Hold_Spice+"\nCrystals\t\t"+Hold_Crystals+"\nMetals\t\t"+Hold_Metals;
		return out;
	}
	
	public int CurrentHold(){
		// Adds all thirteen hold counts; for example 5 records plus 3 spice with every other count
		// at 0 gives 8.
		return Hold_Artifacts+Hold_Chemicals+Hold_Clothing+Hold_Crystals+Hold_Electronics+Hold_Lux_Rations+Hold_Metals+
		Hold_Plants+Hold_Rations+Hold_Records+Hold_Spice+Hold_Vodka+Hold_Weapons;
	}
	
	public void UpdateCoords( StarTraderDbAdapter mStartTraderDbAdapter){
		// The land row has to be read first because its land_sector_id is the key for the sector
		// lookup that supplies the coordinates; both cursors are closed only after their values
		// have been copied out.
		Cursor c = mStartTraderDbAdapter.fetchLand((int)LandId);
		SectorId = c.getInt(c.getColumnIndexOrThrow("land_sector_id"));
		Cursor d = mStartTraderDbAdapter.fetchSector(SectorId);
		X = d.getInt(d.getColumnIndexOrThrow("y_coord"));
		Y = d.getInt(d.getColumnIndexOrThrow("x_coord"));
		c.close();
		d.close();
	}
}
