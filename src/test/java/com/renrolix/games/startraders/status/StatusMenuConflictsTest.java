/*
 * Checks that the conflicts screen lists one stored conflict as a single row of two lines,
 * "empireA / empireB" then "kind since date", and that its back button cycles to the politics
 * screen and finishes. empireName reads the expected names through the same database adapter, so
 * the test does not depend on the empire names.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.ViewGroup;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuConflictsTest {

	/**
	 * The cursor is closed before returning; its name column is looked up by column name.
	 */
	private String empireName(StatusFixture f, int id) {
		Cursor c = f.db.fetchEmpire(id);
		String name = c.getString(c.getColumnIndexOrThrow("empire_display_name"));
		c.close();
		return name;
	}

	/** From the hold tab: each conflict between empires once, with both sides, its kind and start. */
	@Test
	public void listsEachConflictOnce() {
		StatusFixture f = new StatusFixture();
		// In the expected text, 2 and 5 are the two empires, 4 indexes CONFLICT_TYPE_NAMES, and 57
		// is the turn shown as the start date.
		f.db.createConflict(2, 5, 4, 57, f.charId);
		Intent i = new Intent(f.ctx, StatusMenuConflicts.class).putExtra("character_model_extra", f.character());
		StatusMenuConflicts a = Robolectric.buildActivity(StatusMenuConflicts.class, i).setup().get();

		ViewGroup table = (ViewGroup) a.findViewById(R.id.status_display_conflicts_table);
		// Exactly one child row means the conflict is not listed a second time from the other
		// side.
		assertEquals(1, table.getChildCount());
		assertEquals(empireName(f, 2) + " / " + empireName(f, 5) + "\n" + MessageModel.CONFLICT_TYPE_NAMES[4] + " since "
				+ Common.CalculateCurrentDisplayDate(57), GameFixture.allText(table).trim());

		// menu_cyle_back starts the politics screen and finishes this one.
		a.findViewById(R.id.menu_cyle_back).performClick();
		assertEquals(StatusMenuPolitics.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
	}
}
