/*
 * Checks that the events screen lists the entries in the static Common.eventList, each with its
 * turn shown as a date. The back button opens a dialog whose items lead to the other status
 * screens. Clearing, once confirmed, empties the list and finishes the screen. Each menu choice is
 * tried on a freshly opened activity.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.LogEntryModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuEventsTest {

	private StatusMenuEvents open(StatusFixture f) {
		Intent i = new Intent(f.ctx, StatusMenuEvents.class).putExtra("character_model_extra", f.character());
		return Robolectric.buildActivity(StatusMenuEvents.class, i).setup().get();
	}

	/** The game's events are listed; the menu leads to the other status screens; clearing empties the list. */
	@Test
	public void listsEventsAndLeadsOn() {
		StatusFixture f = new StatusFixture();
		// eventList is static and shared, so it is emptied first so that only this test's entry is
		// listed.
		Common.eventList.clear();
		LogEntryModel e = new LogEntryModel();
		e.Turn = 58;
		e.LogEntry = "War between the houses";
		Common.eventList.add(e);

		StatusMenuEvents a = open(f);
		String shown = GameFixture.allText(a.findViewById(R.id.status_display_log_table));
		assertTrue(shown.contains(Common.CalculateCurrentDisplayDate(58)));
		assertTrue(shown.contains("War between the houses"));

		a.findViewById(R.id.menu_cyle_back).performClick();
		// Item 0 of the back dialog opens the character tab with write access.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuCharacterTab.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("rw_char", false));

		a = open(f);
		a.findViewById(R.id.menu_cyle_back).performClick();
		// Item 3 of the same dialog opens the conflicts screen, passing the captain.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuConflicts.class.getName(), next.getComponent().getClassName());
		assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);

		a = open(f);
		StatusFixture.button(a.findViewById(R.id.view_root), "Clear Events").performClick();
		GameFixture.confirm();
		// Confirming the clear empties the shared static list itself.
		assertEquals(0, Common.eventList.size());
		assertTrue(a.isFinishing());
	}
}
