package com.renrolix.games.startraders.combat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.media.SoundPool;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.menu.MainMenu;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ShipModel;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class CombatMenuTest {

	/** Opens the fight from the introduction and fires until the battle is over, then leaves. */
	@Test
	public void wonBattleOpensVictoryAndDestroyingTheShipPaysScrap() {
		Common.TheDice.setSeed(11);
		CombatFixture f = new CombatFixture(10, 30, 10, 0, 0).enemy(3, 0, true);
		Activity combat = fight(f);
		combat.findViewById(R.id.combat_menu_button_abort).performClick();

		Intent victory = shadowOf(combat).getNextStartedActivity();
		assertEquals(CombatMenu_Victory.class.getName(), victory.getComponent().getClassName());
		assertEquals(1, f.score().score_bw);

		ShipModel beaten = (ShipModel) victory.getSerializableExtra("ship2_model_extra");
		int credits = f.character().Credits;
		Activity screen = Robolectric.buildActivity(CombatMenu_Victory.class, victory).setup().get();
		screen.findViewById(R.id.combat_menu_victory_button_destroy).performClick();

		assertEquals(2, shadowOf(screen).getResultCode());
		assertEquals(1, f.score().score_dest);
		int scrap = (beaten.Armor * 350 + beaten.Torpedos * 700 + beaten.Guns * 200 + beaten.Hull * 500
				+ beaten.Solar * 200 + beaten.Engines * 300) / 8;
		assertEquals(credits + scrap, f.character().Credits);
	}

	/** A taken ship that needs repair is crewed by our own men, and it is not scrapped after. */
	@Test
	public void takenShipKeepsOurCrew() {
		CombatFixture f = new CombatFixture(10, 30, 10, 0, 0).enemy(3, 0, true);
		f.enemyShip.Engines = 0;
		Activity screen = Robolectric.buildActivity(CombatMenu_Victory.class,
				f.encounter().setClass(f.ctx, CombatMenu_Victory.class)).setup().get();
		screen.findViewById(R.id.combat_menu_victory_button_ship).performClick();
		GameFixture.confirm();
		assertEquals(10, f.ship(f.character().ShipID).Crew);
		assertFalse(screen.findViewById(R.id.combat_menu_victory_button_destroy).isEnabled());
	}

	/** Opens the fight from the introduction and fires until the battle is over. */
	private Activity fight(CombatFixture f) {
		Activity combat = Robolectric.buildActivity(CombatMenu.class, f.encounter()).setup().get();
		combat.findViewById(R.id.combat_menu_ready_button).performClick();

		Button abort = combat.findViewById(R.id.combat_menu_button_abort);
		int[] attacks = { R.id.combat_menu_button_guns, R.id.combat_menu_button_torpedos,
				R.id.combat_menu_button_board, R.id.combat_menu_button_close };
		for (int round = 0; round < 60 && !abort.isEnabled(); round++) {
			for (int id : attacks) {
				if (combat.findViewById(id).isEnabled()) {
					combat.findViewById(id).performClick();
					break;
				}
			}
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			if (confirm != null && confirm.isShowing()) {
				GameFixture.confirm();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return combat;
	}

	/** Quit Game, then a new fight: its hits play samples that its own sound pool loaded. */
	@Test
	public void fightAfterQuitGamePlaysLoadedSounds() throws Exception {
		Common.TheDice.setSeed(11);
		fight(new CombatFixture(10, 30, 10, 0, 0).enemy(3, 0, true));
		Activity menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		ArrayList<View> quit = new ArrayList<View>();
		menu.getWindow().getDecorView().findViewsWithText(quit, "Quit Game", View.FIND_VIEWS_WITH_TEXT);
		quit.get(0).performClick();

		Common.TheDice.setSeed(11);
		fight(new CombatFixture(10, 30, 10, 0, 0).enemy(3, 0, true));
		Field pool = MusicManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
		assertTrue(sounds.wasResourcePlayed(R.raw.gun) || sounds.wasResourcePlayed(R.raw.boom));
	}

	/** Death, a destroyed ship and execution end the captain at difficulty 2. */
	@Test
	public void defeatsThatEndTheCaptain() {
		// no health left
		CombatFixture death = new CombatFixture(0, 30, 10, 0, 0).enemy(3, 0, true);
		endsTheCaptain(death, CombatMenu_Defeat_Death.class);
		// no hull left
		CombatFixture destroyed = new CombatFixture(10, 0, 10, 0, 0).enemy(3, 0, true);
		endsTheCaptain(destroyed, CombatMenu_Defeat_Destroyed.class);
		// a patrol that knows us as a wanted criminal without rank
		CombatFixture executed = new CombatFixture(10, 30, 10, 0, 0).enemy(4, 1, false).ranked(1, -40, 0);
		endsTheCaptain(executed, CombatMenu_Defeat_Executed.class);
	}

	private void endsTheCaptain(CombatFixture f, Class<?> screen) {
		Intent next = surrender(f);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		Activity defeat = Robolectric.buildActivity(screen.asSubclass(Activity.class), next).setup().get();
		defeat.findViewById(R.id.btn_game_over).performClick();

		assertEquals(999, shadowOf(defeat).getResultCode());
		assertEquals(0, f.character().CharacterStatus);
		assertNull(f.ship());
	}

	/** Back on a defeat screen hands back what its button does when the captain lives on. */
	@Test
	public void backFromADefeatTheCaptainSurvives() {
		// an escape shuttle carries the captain off a destroyed ship
		CombatFixture destroyed = new CombatFixture(10, 0, 10, 0, 0).enemy(3, 0, true);
		Intent next = surrender(destroyed);
		ShipModel ship = (ShipModel) next.getSerializableExtra("ship_model_extra");
		ship.Upgrade_Board = 7;
		assertEquals(6, back(next.putExtra("ship_model_extra", ship), CombatMenu_Defeat_Destroyed.class));
		assertNotNull(destroyed.ship(destroyed.character().ShipID));

		// above difficulty 5 death is only a wound
		CombatFixture death = new CombatFixture(0, 30, 10, 0, 0).enemy(3, 0, true);
		next = surrender(death);
		CharacterModel captain = (CharacterModel) next.getSerializableExtra("character_model_extra");
		captain.GameDifficult = 7;
		assertEquals(Activity.RESULT_CANCELED, back(next.putExtra("character_model_extra", captain), CombatMenu_Defeat_Death.class));
	}

	private int back(Intent next, Class<? extends Activity> screen) {
		Activity defeat = Robolectric.buildActivity(screen, next).setup().get();
		defeat.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return shadowOf(defeat).getResultCode();
	}

	/** Prison, a search, disgrace and looting each leave their mark and let the captain go on. */
	@Test
	public void defeatsThatLetTheCaptainGo() {
		// a patrol that has us down as a criminal jails us: contraband seized, ten weeks served
		CombatFixture prison = new CombatFixture(10, 30, 10, 5, 0).enemy(4, 1, false).ranked(1, -20, 0);
		Intent next = surrender(prison);
		assertEquals(CombatMenu_Defeat_Prison.class.getName(), next.getComponent().getClassName());
		int morale = ((ShipModel) next.getSerializableExtra("ship_model_extra")).ShipMorale;
		Activity screen = leave(next, CombatMenu_Defeat_Prison.class, 3);
		assertEquals(20, prison.character().Turn);
		assertEquals(0, prison.ship().Hold_Artifacts);
		assertEquals(morale - 1, prison.ship().ShipMorale);
		assertEquals(1, prison.score().score_pris);
		assertTrue(screen.<android.widget.TextView>findViewById(R.id.combat_menu_defeat_desc2).getText().toString().contains("10 weeks"));

		// a patrol with nothing against us searches the ship and seizes the contraband
		CombatFixture searched = new CombatFixture(10, 30, 10, 5, 7).enemy(4, 1, false);
		next = surrender(searched);
		assertEquals(CombatMenu_Defeat_Searched.class.getName(), next.getComponent().getClassName());
		leave(next, CombatMenu_Defeat_Searched.class, 5);
		assertEquals(0, searched.ship().Hold_Artifacts);
		assertEquals(7, searched.ship().Hold_Spice);
		assertEquals(10, searched.character().Turn);
		assertEquals(1, searched.score().score_srch);

		// a hostile merchant accuses us: the crew loses heart
		CombatFixture disgrace = new CombatFixture(10, 30, 10, 0, 0).enemy(0, 1, true).ranked(1, 0, 0);
		next = surrender(disgrace);
		assertEquals(CombatMenu_Defeat_Disgrace.class.getName(), next.getComponent().getClassName());
		morale = ((ShipModel) next.getSerializableExtra("ship_model_extra")).ShipMorale;
		leave(next, CombatMenu_Defeat_Disgrace.class, 3);
		assertEquals(morale - 1, disgrace.ship().ShipMorale);

		// pirates empty the hold, rations and vodka too, and take half the torpedoes
		CombatFixture looted = new CombatFixture(10, 30, 10, 0, 9).enemy(3, 0, true);
		looted.db.updateShip_Rations(looted.shipId, 6);
		looted.db.updateShip_Vodka(looted.shipId, 4);
		next = surrender(looted);
		assertEquals(CombatMenu_Defeat_Looted.class.getName(), next.getComponent().getClassName());
		leave(next, CombatMenu_Defeat_Looted.class, 3);
		assertEquals(0, looted.ship().Hold_Spice);
		assertEquals(0, looted.ship().Hold_Rations);
		assertEquals(0, looted.ship().Hold_Vodka);
		assertEquals(2, looted.ship().Torpedos);
		assertEquals(1, looted.score().score_loot);
	}

	/** The defeat screen's button hands back the given result, which CombatMenu passes on. */
	private Activity leave(Intent next, Class<? extends Activity> screen, int result) {
		Activity defeat = Robolectric.buildActivity(screen, next).setup().get();
		defeat.findViewById(R.id.btn_game_over).performClick();
		assertEquals(result, shadowOf(defeat).getResultCode());
		return defeat;
	}

	/** Surrenders from the combat display and leaves the field; returns the outcome screen. */
	private Intent surrender(CombatFixture f) {
		Activity combat = Robolectric.buildActivity(CombatMenu.class, f.encounter()).setup().get();
		combat.findViewById(R.id.combat_menu_ready_button).performClick();
		combat.findViewById(R.id.combat_menu_button_submit).performClick();
		GameFixture.confirm();
		combat.findViewById(R.id.combat_menu_button_abort).performClick();
		return shadowOf(combat).getNextStartedActivity();
	}
}
