package com.renrolix.games.startraders.models;

import android.database.Cursor;

import com.renrolix.games.startraders.R;

import java.io.Serializable;

/**
 * One award a captain earned: a row of the awards table. AwardTypeId indexes AWARD_ICONS and
 * MessageModel.AWARD_TITLES, AWARD_DESCS and AWARD_UNLOCKS.
 */
public class AwardModel implements Serializable {
	/**
	 * Keep this fixed. Changing it makes instances serialized under the old value fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 5512938471902234417L;

	public long Id; // col in tbl
	public int AwardTypeId; // col in tbl
	public int GameDifficult; // col in tbl
	public String mCharName = ""; // col in tbl

	/**
	 * Icon of each award type 0 to 52 (AwardMenu lists 53 types). Awards of one kind share an
	 * icon: ribbons for rank, knight and king for reputation, skull for infamy, medals and
	 * trophies for deeds and records, gear for speed, and the heroic icons for battles.
	 */
	public static final int[] AWARD_ICONS = {
			R.drawable.award_trophy, // 0 long service
			R.drawable.award_knight, // 1 reputation with own empire
			R.drawable.award_skull, // 2 wanted by both powers
			R.drawable.award_medical, // 3 healing
			R.drawable.award_sun, // 4 very long service
			R.drawable.award_ribon_1, // 5 early rank
			R.drawable.award_ribon_2, // 6
			R.drawable.award_ribon_3, // 7
			R.drawable.award_speed_gear, // 8 early wins
			R.drawable.award_speed_gear, // 9
			R.drawable.award_medal, // 10 contracts
			R.drawable.award_medal, // 11
			R.drawable.award_pawn, // 12 level in a starter ship
			R.drawable.award_rook, // 13
			R.drawable.award_king, // 14
			R.drawable.award_king, // 15 liked by every empire
			R.drawable.award_rook, // 16 high rank in a group of empires
			R.drawable.award_rook, // 17
			R.drawable.award_heroic_epic, // 18 level 50
			R.drawable.award_knight, // 19 reputation in a group of empires
			R.drawable.award_knight, // 20
			R.drawable.award_speed_gear, // 21 destinations
			R.drawable.award_speed_gear, // 22
			R.drawable.award_speed_gear, // 23
			R.drawable.award_sun, // 24 dangerous landing
			R.drawable.award_skull, // 25 disliked by every empire
			R.drawable.award_trophy, // 26 cargo
			R.drawable.award_trophy, // 27
			R.drawable.award_trophy, // 28
			R.drawable.award_skull, // 29 hated by every empire
			R.drawable.award_heroic_epic, // 30 battle victories
			R.drawable.award_heroic_basic, // 31
			R.drawable.award_heroic_basic, // 32
			R.drawable.award_heroic_basic, // 33
			R.drawable.award_heroic_basic, // 34
			R.drawable.award_ribon_1, // 35 total rank
			R.drawable.award_ribon_2, // 36
			R.drawable.award_ribon_3, // 37
			R.drawable.award_medal, // 38
			R.drawable.award_king, // 39
			R.drawable.award_medal, // 40
			R.drawable.award_medal, // 41
			R.drawable.award_medal, // 42
			R.drawable.award_trophy, // 43
			R.drawable.award_trophy, // 44
			R.drawable.award_medal, // 45 contracts
			R.drawable.award_medal, // 46
			R.drawable.award_medal, // 47
			R.drawable.award_heroic_basic, // 48
			R.drawable.award_heroic_basic, // 49
			R.drawable.award_heroic_epic, // 50
			R.drawable.award_sun, // 51
			R.drawable.award_sun // 52
	};

	/**
	 * An award of the given type that no captain holds yet (AwardMenu's locked entries).
	 */
	public AwardModel(int awardTypeId) {
		AwardTypeId = awardTypeId;
	}

	public AwardModel(Cursor cAwardCursor) {
		LoadCursor(cAwardCursor);
	}

	/**
	 * Reads the row the cursor is currently positioned on. The caller must move it to a valid row
	 * first.
	 */
	public void LoadCursor(Cursor cAwardCursor) {
		Id = cAwardCursor.getLong(cAwardCursor.getColumnIndexOrThrow("_id"));
		AwardTypeId = cAwardCursor.getInt(cAwardCursor
				.getColumnIndexOrThrow("award_type_id"));
		GameDifficult = cAwardCursor.getInt(cAwardCursor
				.getColumnIndexOrThrow("award_game_difficult"));
		mCharName = cAwardCursor.getString(cAwardCursor
				.getColumnIndexOrThrow("award_char_name"));
	}
}
