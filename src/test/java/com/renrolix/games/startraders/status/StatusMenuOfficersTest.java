/*
 * Checks the officers screen: with write access, dismissing the first mate sets Officer1 to 0 in
 * the database and in the captain returned with RESULT_OK; with rw_char false, the dismiss button
 * is disabled. open() always passes rw_char, so both modes are set explicitly.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuOfficersTest {

	private StatusMenuOfficers open(StatusFixture f, boolean rw) {
		Intent i = new Intent(f.ctx, StatusMenuOfficers.class).putExtra("character_model_extra", f.character()).putExtra("rw_char", rw);
		return Robolectric.buildActivity(StatusMenuOfficers.class, i).setup().get();
	}

	/** Dismissing the first mate clears the slot in the database and hands the captain back. */
	@Test
	public void dismissOfficer() {
		StatusFixture f = new StatusFixture();
		StatusMenuOfficers a = open(f, true);
		// Officer slot 1 shows the title that OFFICER_MATE indexes in OFFICER_TITLES.
		assertEquals(MessageModel.OFFICER_TITLES[CharacterModel.OFFICER_MATE],
				GameFixture.text(a.findViewById(R.id.view_root), R.id.status_display_character_officer1));

		a.findViewById(R.id.status_display_officer1_dismiss).performClick();
		GameFixture.confirm();
		// The slot is cleared in the database only after the confirmation.
		assertEquals(0, f.character().Officer1);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// The captain handed back carries the cleared slot, so the caller does not have to reload
		// it.
		assertEquals(0, ((CharacterModel) shadowOf(a).getResultIntent().getSerializableExtra("character_model_extra")).Officer1);

		// Read only (from combat): no dismissing.
		assertFalse(open(f, false).findViewById(R.id.status_display_officer1_dismiss).isEnabled());
	}
}
