/*
 * Checks that spending experience on the status screen writes each rise to the captain's row at
 * once and returns the updated captain when the screen is cancelled. The fixture starts at level 1
 * with 10 experience, attributes of 4 and skills of 3.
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
public class StatusMenuExperienceTest {

	/** Spending experience on a skill and an attribute is written to the captain's row and handed back. */
	@Test
	public void spendingExperiencePersists() {
		StatusFixture f = new StatusFixture();
		Intent i = new Intent(f.ctx, StatusMenuExperience.class).putExtra("character_model_extra", f.character());
		StatusMenuExperience a = Robolectric.buildActivity(StatusMenuExperience.class, i).setup().get();

		// Level 1: a skill costs 3, an attribute 6; a skill may rise only below its attribute.
		assertEquals("+1 Pilot 3 XP", ((android.widget.Button) a.findViewById(R.id.level_pilot)).getText().toString());
		a.findViewById(R.id.level_pilot).performClick();
		// Worked numbers: Pilot 3→4 costs 3, leaving 7; Charisma 4→5 costs 6, leaving 1.
		a.findViewById(R.id.level_charisma).performClick();
		CharacterModel stored = f.character();
		assertEquals(4, stored.Pilot);
		assertEquals(5, stored.Charisma);
		// The spending is already in the database before the screen is closed.
		assertEquals(1, stored.Experience);
		assertEquals("XP: 1", GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_character_experience));
		// Nothing left to buy.
		assertFalse(a.findViewById(R.id.level_explorer).isEnabled());
		assertFalse(a.findViewById(R.id.level_wisdom).isEnabled());

		a.findViewById(R.id.menu_cancel).performClick();
		assertTrue(a.isFinishing());
		// Cancel finishes with RESULT_OK and hands back the captain with the spending in it.
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals(4, ((CharacterModel) shadowOf(a).getResultIntent().getSerializableExtra("character_model_extra")).Pilot);
	}
}
