package com.renrolix.games.startraders;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.ScoreModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;

/**
 * A captain seeded through the program's own adapter and models, as every area's fixture makes
 * one: the adapter, the captain aboard his ship, their rows read back, and the steps a screen's
 * caller takes (the universe counts, a confirmed dialog, an extra copied as a device hands it on).
 * A fixture sets the captain's values its tests rely on, then calls {@link #captain}.
 */
public class GameFixture {

	public final Context ctx = RuntimeEnvironment.getApplication();
	public final StarTraderDbAdapter db;
	public long charId;
	public long shipId;

	// What captain() hands createCopyCharacter.
	public String name = "Captain";
	public int empire = 1;
	public int credits;
	public int experienceTotal;
	public int experience;
	public int difficulty = 1;
	public int type = 1;
	/** Charisma, quickness, wisdom, strength. */
	public int[] attributes = { 3, 3, 3, 3 };
	/** Negotiate, explorer, intimidate, pilot, warrior, tactics, stealth. */
	public int[] skills = { 3, 3, 3, 3, 3, 3, 3 };
	public int health = 10;
	public int clanCriminal;
	public int turn = 100;
	public int sectorId = homeworld(1);
	public int officer1;
	/** Whether saveShip sets the captain's ships sailing (status 1) in his sector. */
	public boolean sailing;

	public GameFixture() {
		this(new StarTraderDbAdapter(RuntimeEnvironment.getApplication()).open());
	}

	/** Seeds through an adapter the test already holds. */
	public GameFixture(StarTraderDbAdapter db) {
		this.db = db;
	}

	/** The homeworld sector of this empire. */
	public static int homeworld(int empire) {
		return RuntimeEnvironment.getApplication().getResources().getIntArray(R.array.faction_homeworlds)[empire];
	}

	/** Makes the captain from the values above and puts him aboard a copy of this ship; returns his id. */
	public long captain(ShipModel ship, String shipName) {
		charId = db.createCopyCharacter(name, empire, 0, credits, experienceTotal, experience, difficulty, type,
				attributes[0], attributes[1], attributes[2], attributes[3], skills[0], skills[1], skills[2], skills[3],
				skills[4], skills[5], skills[6], health, clanCriminal, 0, turn, sectorId, officer1, 0, 0);
		shipId = saveShip(ship, shipName);
		db.updateCharacterShip(charId, shipId);
		return charId;
	}

	/** Saves a copy of a ship as the captain's through GameModel.SaveShipToDatabase. */
	public long saveShip(ShipModel model, String shipName) {
		long id = GameModel.SaveShipToDatabase(shipName, model, db, charId);
		if (sailing)
			db.updateShip_Status(id, 1, sectorId, charId);
		return id;
	}

	/** Makes the captain the current game with his six ranks, as the new-game and load flows leave one. */
	public void play() {
		db.createCurrentGame(charId);
		Common.ReadyRanks(db, charId);
	}

	/** The counts the sector map (ScrollMap) sets when it loads the universe. */
	public void universeCounts() {
		StarTraderDbAdapter.NUMBER_OF_SECTORS = (int) db.count_Sectors();
		StarTraderDbAdapter.NUMBER_OF_DOCKS = (int) db.count_SectorsDocks();
	}

	public CharacterModel character() {
		Cursor c = db.fetchCharacter(charId);
		CharacterModel m = new CharacterModel(c);
		c.close();
		return m;
	}

	public ShipModel ship() {
		return ship(shipId);
	}

	/** A ship's row, or null once it was deleted. */
	public ShipModel ship(long id) {
		Cursor c = db.fetchShip(id);
		ShipModel m = c.getCount() > 0 ? new ShipModel(c) : null;
		c.close();
		return m;
	}

	public ScoreModel score() {
		Cursor c = db.fetchScore(charId);
		ScoreModel m = new ScoreModel(c);
		c.close();
		return m;
	}

	public RankModel rank(int empireId) {
		Cursor c = db.fetchCharacterRank(charId, empireId);
		RankModel m = new RankModel(c);
		c.close();
		return m;
	}

	public SectorModel sector(long id) {
		Cursor c = db.fetchSector(id);
		SectorModel m = new SectorModel(c);
		c.close();
		return m;
	}

	/** Presses the positive button of the dialog on screen and lets its handler run. */
	public static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A copy of a model, as an Intent extra arrives on a device, so screens never edit the original. */
	@SuppressWarnings("unchecked")
	public static <T extends Serializable> T copy(T model) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(model);
			out.close();
			return (T) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** All text shown in the view tree, joined by newlines. */
	public static String allText(View view) {
		StringBuilder sb = new StringBuilder();
		if (view instanceof TextView) {
			sb.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				sb.append(allText(((ViewGroup) view).getChildAt(i)));
			}
		}
		return sb.toString();
	}
}
