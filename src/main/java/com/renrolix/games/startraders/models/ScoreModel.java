/*
 * Holds a snapshot of a character's career tallies, copied from one character row into integer
 * fields, and is Serializable. Every field is set once in the constructor, and nothing in the
 * class recomputes or combines them.
 */
package com.renrolix.games.startraders.models;

import android.database.Cursor;

import java.io.Serializable;

public class ScoreModel implements Serializable {
	
	/**
	 * The cursor must sit on a row that has every listed column; a missing column makes
	 * getColumnIndexOrThrow throw IllegalArgumentException. Field names follow the column names
	 * only loosely. For example, score_acc comes from jobs_take, score_exp from jobs_expr,
	 * score_pris from prison and score_crew from crew_enslave.
	 */
	public ScoreModel(Cursor CharCursor) {
		this.score_b=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("battles_fought"))) ;
        this.score_bw=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("battles_won")));
        this.score_bl=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("battles_lost")));
        this.score_acc=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("jobs_take")));
        this.score_rej=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("jobs_rej")));
        this.score_fal=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("jobs_fail")));
        this.score_won=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("jobs_won")));
        this.score_exp=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("jobs_expr")));
        this.score_ship=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("ships")));
        this.score_ship_cost=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("ship_cost")));
        this.score_mute=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("mutes")));
        this.score_loot=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("loots")));
        this.score_pris=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("prison")));
        this.score_srch=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("searched")));
        this.score_dest=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("destroy")));
        this.score_crgo=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("cargo_victory")));
        this.score_crew=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("crew_enslave")));
        this.score_expl=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("lands_explored")));
        this.score_harv=(CharCursor.getInt(CharCursor.getColumnIndexOrThrow("lands_harvested")));
	}

	/**
	 * Changing this value makes ScoreModel data serialized before the change fail to deserialize.
	 */
	private static final long serialVersionUID = -5125176350401837737L;
	public int score_loot;
	public int score_ship_cost;
	public int score_bl;
	public int score_bw;
	public int score_b;
	public int score_acc;
	public int score_rej;
	public int score_fal;
	public int score_won;
	public int score_exp;
	public int score_ship;
	public int score_mute;
	public int score_pris;
	public int score_srch;
	public int score_dest;
	public int score_crgo;
	public int score_crew;
	public int score_expl;
	public int score_harv;
	
	

}
