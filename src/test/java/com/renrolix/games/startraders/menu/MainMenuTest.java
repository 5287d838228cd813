/*
 * Checks the main menu: the start screen with its version, saved captains and title music; loading
 * a saved captain; and the New Game chain through the name, characteristics and ship designers to
 * a saved captain and the first map. The tests chain activities by hand: each started intent is
 * taken from the shadow, built into the next activity, and its result delivered back with
 * receiveResult. Every screen therefore sees exactly what its caller sent. The database opened
 * before each test is shared by the seeding helpers and by the assertions that read the saved
 * captain back.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.ScrollMap;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private StarTraderDbAdapter db;

	@Before
	public void openDatabase() {
		// Opened fresh before each test. Music is released here too, so every test starts with no
		// player.
		db = new StarTraderDbAdapter(ctx).open();
		MusicManager.release();
	}

	/**
	 * Seeds a saved captain through GameFixture with 5000 credits, difficulty 6 and sector 81 on
	 * the first starter ship, and returns the new id.
	 */
	private long captain(String name) {
		GameFixture g = new GameFixture(db);
		g.name = name;
		g.credits = 5000;
		g.difficulty = 6;
		g.type = 0;
		g.turn = 1;
		g.sectorId = 81;
		return g.captain(ShipCatalogStarter.STARTING_SHIPS[0], "Ship of " + name);
	}

	private long currentCaptain() {
		Cursor c = db.fetchCurrentGame();
		// The cursor is closed before the id is returned, so callers only get the number.
		long id = c.getLong(c.getColumnIndexOrThrow("current_character_id"));
		c.close();
		return id;
	}

	@Test
	public void startShowsVersionCaptainsAndPlaysTitleMusic() {
		captain("Ada");
		long second = captain("Brin");
		// Brin, not the first row, is made current, so the spinner must select her id.
		db.createCurrentGame(second);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + ctx.getPackageName() + "/" + R.raw.title),
				new ShadowMediaPlayer.MediaInfo(250, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		// Lets anything the menu posted during setup run before it is checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(((TextView) menu.findViewById(R.id.main_menu_version)).getText().toString().endsWith(" v1.0"));
		Spinner s = (Spinner) menu.findViewById(R.id.load_character_select_spinner);
		assertEquals(2, s.getCount());
		// Both saved captains are listed, and the selection follows the current game, not the list
		// position.
		assertEquals(second, s.getSelectedItemId());
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void loadMakesTheChosenCaptainCurrentAndOpensTheMap() {
		long first = captain("Ada");
		db.createCurrentGame(captain("Brin"));
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();

		((Spinner) menu.findViewById(R.id.load_character_select_spinner)).setSelection(0);
		// Position 0 is Ada, the first captain made. Loading makes her current, starts the map,
		// and leaves her with six rank rows.
		menu.findViewById(R.id.LoadGame).performClick();

		assertEquals(ScrollMap.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
		assertEquals(first, currentCaptain());
		assertEquals(6, db.fetchAllCharacterRanks(first).getCount());
	}

	/**
	 * Set by designCaptain and read by the tests: the menu, the intent that started NewCharacter,
	 * used to hand its result back, and the intent to the ship designer.
	 */
	private MainMenu menu;
	private Intent toNew;
	private Intent toShip;

	/**
	 * New Game from the main menu as far as the ship designer: a name, empire 2, profession 2 and
	 * one point of Charisma lowered in the character designer.
	 */
	private NewCharacter designCaptain() {
		menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.NewGame).performClick();
		// New Game starts NewCharacter for a result. That intent is kept so the menu can later
		// receive the result against it.
		toNew = shadowOf(menu).getNextStartedActivityForResult().intent;

		ActivityController<NewCharacter> newChar = Robolectric.buildActivity(NewCharacter.class, toNew).setup();
		NewCharacter nc = newChar.get();
		((EditText) nc.findViewById(R.id.new_character_display_name_edittext)).setText("Vela");
		((Spinner) nc.findViewById(R.id.new_character_select_empire_spinner)).setSelection(2);
		// Confirming the name starts the characteristics designer for a result.
		nc.findViewById(R.id.confirm_new_character_create).performClick();

		Intent toChar = shadowOf(nc).getNextStartedActivityForResult().intent;
		NewCharacter_CharDesigner cd = Robolectric.buildActivity(NewCharacter_CharDesigner.class, toChar).setup().get();
		((Spinner) cd.findViewById(R.id.new_character_select_profession_spinner)).setSelection(2);
		// Android posts the spinner's selection callback, so the looper is idled to load
		// profession 2 before Charisma is lowered. Otherwise the lowered point could be
		// overwritten.
		shadowOf(Looper.getMainLooper()).idle();
		cd.findViewById(R.id.del_charisma).performClick();
		// menu_cancel still leaves a result intent, and the lowered Charisma in it is what the
		// saved captain ends with (12 - 1 = 11).
		cd.findViewById(R.id.menu_cancel).performClick();
		shadowOf(nc).receiveResult(toChar, Activity.RESULT_OK, shadowOf(cd).getResultIntent());

		// Handing that result to NewCharacter makes it start the ship designer.
		toShip = shadowOf(nc).getNextStartedActivityForResult().intent;
		return nc;
	}

	@Test
	public void newGameRunsBothDesignersSavesTheCaptainAndOpensTheMap() {
		NewCharacter nc = designCaptain();
		NewCharacter_StarDesigner sd = Robolectric.buildActivity(NewCharacter_StarDesigner.class, toShip).setup().get();
		sd.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm).performClick();
		ShipModel ship = (ShipModel) shadowOf(sd).getResultIntent().getSerializableExtra("ship_model_extra");
		// Passing the bought ship back saves the captain and finishes NewCharacter with RESULT_OK.
		shadowOf(nc).receiveResult(toShip, Activity.RESULT_OK, shadowOf(sd).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(nc).getResultCode());

		long id = currentCaptain();
		CharacterModel saved = new CharacterModel(db.fetchCharacter(id));
		assertEquals("Vela", saved.DisplayName);
		assertEquals(2, saved.EmpireID);
		assertEquals(1, saved.Turn); // the map greets a new captain on turn 1
		assertEquals(2, saved.CharacterTypeId);
		assertEquals(12 - 1, saved.Charisma); // profession 2 starts at 12
		// The 118000 starting budget less the ship's cost.
		assertEquals(118000 - ship.ShipCost, saved.Credits);
		// The captain starts at the homeworld sector of empire 2.
		assertEquals(GameFixture.homeworld(2), saved.CharacterSectorId);
		assertEquals(ship.ShipDisplayName, new ShipModel(db.fetchShip(saved.ShipID)).ShipDisplayName);
		assertEquals(6, db.fetchAllCharacterRanks(id).getCount());

		// MainMenu then shows the six splash screens; skipping one opens the map.
		shadowOf(menu).receiveResult(toNew, Activity.RESULT_OK, null);
		Intent splash = shadowOf(menu).getNextStartedActivityForResult().intent;
		// The first splash carries key 4.
		assertEquals(4, splash.getIntExtra("splash_key", 0));
		// Cancelling the splash skips the rest of them and opens the map.
		shadowOf(menu).receiveResult(splash, Activity.RESULT_CANCELED, null);
		assertEquals(ScrollMap.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * The ship designer's Cancel hands back a design over the budget: nothing is saved. The
	 * designer edits the catalog's starting ship in place, so the test puts it back.
	 */
	@Test
	public void overBudgetDesignIsNotBought() {
		ShipModel starter = GameFixture.copy(ShipCatalogStarter.STARTING_SHIPS[0]);
		NewCharacter nc = designCaptain();
		NewCharacter_StarDesigner sd = Robolectric.buildActivity(NewCharacter_StarDesigner.class, toShip).setup().get();
		// Forty armour additions push the design's cost past the 118000 budget.
		for (int i = 0; i < 40; i++) {
			sd.findViewById(R.id.sector_menu_docked_designer_armor_add).performClick();
		}
		sd.findViewById(R.id.sector_menu_cancel).performClick();
		// Restored straight after the designer is done and before any assertion, so a failing
		// check cannot leave the shared catalog edited for later tests.
		ShipCatalogStarter.STARTING_SHIPS[0] = starter;
		ShipModel ship = (ShipModel) shadowOf(sd).getResultIntent().getSerializableExtra("ship_model_extra");
		assertTrue(ship.ShipCost > 118000);
		shadowOf(nc).receiveResult(toShip, Activity.RESULT_OK, shadowOf(sd).getResultIntent());

		// No character row is written, NewCharacter stays open, and a toast explains the refusal.
		assertEquals(0, db.fetchAllCharacters().getCount());
		assertFalse(nc.isFinishing());
		assertEquals("The Captain does not have enough Credits for this ship.", ((TextView) ShadowToast.getLatestToast()
				.getView().findViewById(R.id.toast_text)).getText().toString());

		// A design that spends the whole budget is bought.
		ship.ShipCost = 118000;
		// A cost of exactly 118000 is accepted, so only a cost above the credits is refused.
		shadowOf(nc).receiveResult(toShip, Activity.RESULT_OK, new Intent().putExtra("ship_model_extra", ship));
		assertEquals(1, db.fetchAllCharacters().getCount());
	}
}
