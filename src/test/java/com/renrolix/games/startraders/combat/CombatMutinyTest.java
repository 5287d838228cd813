/*
 * Checks the mutiny screen's two answers, each on a fresh fixture, because opening the screen
 * already changes the captain and the score. Talking settles with the crew and returns OK at once.
 * Fighting first opens a splash screen and returns OK only after that splash's result comes back.
 */
package com.renrolix.games.startraders.combat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.menu.Splash_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CombatMutinyTest {

	private Intent mutiny(CombatFixture f) {
		// the extras the sector map passes when a turn ends in mutiny
		return new Intent(f.ctx, CombatMutiny.class)
				.putExtra("character_model_extra", f.character())
				.putExtra("ship_model_extra", f.ship());
	}

	/** The rising wounds the captain; talking buys the crew off with half the credits. */
	@Test
	public void talkingPaysHalfTheCreditsAndFightingEndsInTheSplash() {
		CombatFixture talk = new CombatFixture(5, 30, 10, 0, 0);
		Activity screen = Robolectric.buildActivity(CombatMutiny.class, mutiny(talk)).setup().get();
		// Only opening the screen, before any button, leaves the captain at 4 health and the
		// mutiny score at 1.
		assertEquals(4, talk.character().Health);
		assertEquals(1, talk.score().score_mute);
		screen.findViewById(R.id.combat_mutiny_talk).performClick();

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// Talking halves the credits to 5000 and morale ends at 3.
		assertEquals(5000, talk.character().Credits);
		assertEquals(3, talk.ship().ShipMorale);

		CombatFixture fight = new CombatFixture(5, 30, 10, 0, 0);
		screen = Robolectric.buildActivity(CombatMutiny.class, mutiny(fight)).setup().get();
		screen.findViewById(R.id.combat_mutiny_fight).performClick();

		// Fighting does not finish the screen straight away: it opens the splash screen with key
		// 3, and morale stays at 5.
		Intent splash = shadowOf(screen).getNextStartedActivity();
		assertEquals(Splash_Menu.class.getName(), splash.getComponent().getClassName());
		assertEquals(3, splash.getIntExtra("splash_key", 0));
		assertEquals(5, fight.ship().ShipMorale);
		// Only once the splash hands back its result does the mutiny screen set RESULT_OK.
		shadowOf(screen).receiveResult(splash, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}
}
