/*
 * Tests for the character status sheet, using StatusFixture's captain: named Vance, 1234 credits,
 * attributes of 4, 10 experience of 40. open() adds rw_char only when a value is given, so null
 * exercises the launch without extras. One test reads the sheet and follows each of its buttons,
 * checking that every screen receives the current captain and that switching tabs finishes the
 * sheet. The others check the read-only mode, and that a captain handed back from the experience
 * screen is what the sheet then shows.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuCharacterTabTest {

	/**
	 * A Boolean so null can mean no rw_char extra at all.
	 */
	private StatusMenuCharacterTab open(StatusFixture f, Boolean rw) {
		Intent i = new Intent(f.ctx, StatusMenuCharacterTab.class);
		if (rw != null) {
			i.putExtra("rw_char", rw.booleanValue());
		}
		return Robolectric.buildActivity(StatusMenuCharacterTab.class, i).setup().get();
	}

	/** The sector menu's status button: the sheet of the current captain and the ways to the other screens. */
	@Test
	public void showsCaptainAndOpensTheOtherScreens() {
		StatusFixture f = new StatusFixture();
		StatusMenuCharacterTab a = open(f, true);
		assertEquals("Vance", GameFixture.text(a.getWindow().getDecorView(), R.id.status_display_character_name));
		// The 1234 credits are shown grouped with a dollar sign, as "$1,234".
		assertEquals("$1,234", GameFixture.text(a.getWindow().getDecorView(), R.id.status_display_character_bank));
		assertEquals("4", GameFixture.text(a.getWindow().getDecorView(), R.id.status_display_character_charisma));

		a.findViewById(R.id.status_display_character_experience_button).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuExperience.class.getName(), next.getComponent().getClassName());
		assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);

		// ids and screens are parallel arrays: clicking ids[k] must start screens[k], so both must
		// be edited together.
		int[] ids = { R.id.status_display_ship_officers, R.id.status_display_character_politics_button, R.id.status_display_character_rumors_button,
				R.id.status_display_character_conflict_button, R.id.status_display_ship_contracts, R.id.status_display_ship_score,
				R.id.status_display_character_events_button };
		Class<?>[] screens = { StatusMenuOfficers.class, StatusMenuPolitics.class, StatusMenuRumors.class, StatusMenuConflicts.class,
				StatusMenuContracts.class, StatusMenuScore.class, StatusMenuEvents.class };
		for (int k = 0; k < ids.length; k++) {
			a.findViewById(ids[k]).performClick();
			next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[k].getName(), next.getComponent().getClassName());
			assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);
		}
		// These buttons start screens on top of the sheet and leave it open, unlike the tab switch
		// below.
		assertFalse(a.isFinishing());

		// A tab replaces this one and keeps its access.
		StatusFixture.button(a.getWindow().getDecorView(), "Hold").performClick();
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuHoldTab.class.getName(), next.getComponent().getClassName());
		// The Hold tab is started with rw_char true, carried over from this sheet.
		assertTrue(next.getBooleanExtra("rw_char", false));
		assertTrue(a.isFinishing());
	}

	/** Combat opens it read only: no experience to spend, officers can't be dismissed. */
	@Test
	public void readOnlyFromCombat() {
		StatusFixture f = new StatusFixture();
		StatusMenuCharacterTab a = open(f, false);
		// With rw_char false, no experience can be spent.
		assertFalse(a.findViewById(R.id.status_display_character_experience_button).isEnabled());
		a.findViewById(R.id.status_display_ship_officers).performClick();
		// The default passed here is true, so the check fails unless the officers screen is really
		// given false.
		assertFalse(shadowOf(a).getNextStartedActivity().getBooleanExtra("rw_char", true));

		// Without extras (the docked menus) it is read write.
		assertTrue(open(f, null).findViewById(R.id.status_display_character_experience_button).isEnabled());
	}

	/** The experience screen hands back the captain with experience spent; the sheet shows it. */
	@Test
	public void showsCaptainHandedBack() {
		StatusFixture f = new StatusFixture();
		StatusMenuCharacterTab a = open(f, true);
		a.findViewById(R.id.status_display_character_experience_button).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		// The captain handed back has Pilot raised to 4 and Experience lowered to 7; the total of
		// 40 is unchanged, so the sheet must show "7 [40]".
		CharacterModel spent = f.character();
		spent.Pilot = 4;
		spent.Experience = 7;
		// The sheet refreshes only from this RESULT_OK answer, not from the database.
		shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("character_model_extra", spent));
		assertEquals("4", GameFixture.text(a.getWindow().getDecorView(), R.id.status_display_character_pilot));
		assertTrue(GameFixture.text(a.getWindow().getDecorView(), R.id.status_display_character_experience).contains("7 [40]"));
	}
}
