/*
 * Describes one map sector: its identity, coordinates, owning empire and what ships may do there.
 * It can be built in two ways. Built from a sector row, it leaves the three permission flags false
 * until AddTypeData reads them from a sector-type row. Built from explicit values, it sets
 * everything in one call. Neither constructor sets icon.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import java.io.Serializable;

public class SectorModel implements Serializable{
	
	public SectorModel(Cursor sec) {
	      this.Id = sec.getLong(sec.getColumnIndexOrThrow("_id"));
	      // xCo comes from the y_coord column and yCo from x_coord; the rumor models apply the
	      // same mapping, so changing it here means changing it there too.
	      this.xCo = sec.getInt(sec.getColumnIndexOrThrow("y_coord"));
	      this.yCo = sec.getInt(sec.getColumnIndexOrThrow("x_coord"));
	      this.SectorTypeId = sec.getInt(sec.getColumnIndexOrThrow("sector_type_id"));
	      this.EmpireId = sec.getInt(sec.getColumnIndexOrThrow("empire_id"));
	      this.DisplayName = sec.getString(sec.getColumnIndexOrThrow("display_name"));
		
	}

	//	this populates the type specific data about a sector given it's type
	public void AddTypeData(Cursor sec)
	{
		// Only a stored 1 counts as allowed; 0, 2 or any other value leaves the flag false.
		this.allowsDocking = sec.getInt(sec.getColumnIndexOrThrow("allow_dock")) == 1;
		this.allowLanding = sec.getInt(sec.getColumnIndexOrThrow("allow_landing")) == 1;
		this.allowsMovement = sec.getInt(sec.getColumnIndexOrThrow("allow_move")) == 1;
	}

	public SectorModel(long id, int x_coord, int y_coord, String display_name, int type_id, int allow_doc, int allow_landing, int allow_move, int empire_id) {
		this.xCo = x_coord;
		this.yCo = y_coord;
		this.DisplayName = display_name;
		this.SectorTypeId = type_id;
		this.EmpireId = empire_id;
		this.Id = id;
		// Flags are only ever set to true here, so any value other than 1 leaves them at the
		// default false, matching AddTypeData.
		if(allow_doc == 1)
			this.allowsDocking = true;
		if(allow_landing == 1)
			this.allowLanding = true;
		if(allow_move == 1)
			this.allowsMovement = true;
	}

	private static final long serialVersionUID = 1L;
	
	public long Id;
	public String DisplayName;
	public int SectorTypeId;
	public int EmpireId;
	
	public int yCo;
	public int xCo;
	
	public boolean allowsDocking;
	public boolean allowLanding;
	public boolean allowsMovement;
	
	public int icon;
}
