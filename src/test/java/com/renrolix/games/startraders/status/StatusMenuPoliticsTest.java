/*
 * Opens the politics status screen with the captain passed as an intent extra and checks which
 * criminal banners show and how many rows the reputation table has. It then taps the first
 * empire's flag and picks the dialog's first item, which must set the course to that empire's
 * homeworld. Last, it presses the back control, which must start the contracts screen with the
 * same captain and close this one. Common.ReadyRanks must run before the activity is built so that
 * the rank rows exist.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.SectorModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuPoliticsTest {

	/** Reputation with each great house and syndicate; a flag plots a course to that empire's capital. */
	@Test
	public void showsStandingAndPlotsToCapital() {
		StatusFixture f = new StatusFixture();
		// Rank rows are created before the screen reads them; the same rows are read again below
		// to find out which empire the first table row shows.
		Common.ReadyRanks(f.db, f.charId);
		Intent i = new Intent(f.ctx, StatusMenuPolitics.class).putExtra("character_model_extra", f.character());
		StatusMenuPolitics a = Robolectric.buildActivity(StatusMenuPolitics.class, i).setup().get();

		// The captain is wanted by the great houses (ClanCriminal 1), not by the syndicates.
		assertEquals(View.VISIBLE, a.findViewById(R.id.status_display_politics_clan_crim).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.status_display_politics_syn_crim).getVisibility());
		// A header and a row per empire of each kind.
		TableLayout rep = (TableLayout) a.findViewById(R.id.status_display_politics_rep_table0);
		// Two header rows plus six empire rows, so adding an empire or a kind of empire changes
		// this count.
		assertEquals(2 + 6, rep.getChildCount());

		// Child 0 is a header row, so index 1 is the first empire row; its child 1 is the flag
		// button.
		TableRow first = (TableRow) rep.getChildAt(1);
		((ImageButton) first.getChildAt(1)).performClick();
		// The flag opens a list dialog, and item 0 is the choice that writes Common.DestinationX
		// and DestinationY.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The first type-0 rank row names the empire shown in the first table row, so the test can
		// look up that empire's homeworld sector.
		Cursor c = f.db.fetchAllCharacterRanksByType(f.charId, 0);
		c.moveToFirst();
		int empire = c.getInt(c.getColumnIndexOrThrow("empire_id"));
		c.close();
		SectorModel capital = f.sector(GameFixture.homeworld(empire));
		// Destinations are zero-based: a capital at xCo 5, yCo 8 gives DestinationX 4 and
		// DestinationY 7.
		assertEquals(capital.xCo - 1, Common.DestinationX);
		assertEquals(capital.yCo - 1, Common.DestinationY);

		a.findViewById(R.id.menu_cyle_back).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(StatusMenuContracts.class.getName(), next.getComponent().getClassName());
		assertEquals(f.charId, ((CharacterModel) next.getSerializableExtra("character_model_extra")).Id);
		// Moving to the contracts screen also finishes this one.
		assertTrue(a.isFinishing());
	}
}
