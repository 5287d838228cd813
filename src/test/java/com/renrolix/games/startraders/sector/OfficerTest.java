/*
 * Covers hiring an officer through Officer_Offer and showing queued advice through Officer_Advice.
 * offer() builds the offer screen from the captain, an office number and the fixture's sector, and
 * recruit() presses accept and then GameFixture.confirm(). The advice test starts Officer_Advice
 * from a real StarTraderActivity, so handing the result back runs that activity's own handling of
 * OFF_POLI_Q.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OfficerTest {

	/** The prince's officer button: the captain, the office offered and the sector. */
	private static Officer_Offer offer(MarketFixture f, int office) {
		Intent i = new Intent(f.ctx, Officer_Offer.class)
				.putExtra("character_model_extra", f.character())
				.putExtra("office", office)
				.putExtra("sector_model_extra", f.sector);
		return Robolectric.buildActivity(Officer_Offer.class, i).setup().get();
	}

	private static void recruit(Officer_Offer offer) {
		offer.findViewById(R.id.officer_accept_button).performClick();
		GameFixture.confirm();
	}

	@Test
	public void anOfficerIsHiredIntoTheFirstFreeSlotForAShare() {
		MarketFixture f = new MarketFixture(10000, 10);
		Officer_Offer offer = offer(f, 4);
		assertEquals("Recruit officer Political Officer",
				((TextView) offer.findViewById(R.id.sector_menu_docked_officer_title)).getText().toString());
		recruit(offer);

		CharacterModel c = f.character();
		// Office 4 lands in Officer1, the first slot, and the hire costs 1500: 10000 to 8500.
		assertEquals(4, c.Officer1);
		assertTrue(c.hasPoliOfficer);
		assertEquals(8500, c.Credits);
		Cursor log = f.db.fetchLog(f.charId);
		assertTrue(log.getString(log.getColumnIndexOrThrow("Entry")).contains("Political Officer"));
		log.close();
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		assertEquals(4, ((CharacterModel) shadowOf(offer).getResultIntent().getSerializableExtra("character_model_extra")).Officer1);
	}

	@Test
	public void fullSlotsAreKeptAndNoOfferOrAnEliteOfficerCannotBeHired() {
		MarketFixture f = new MarketFixture(10000, 10);
		// Slots hold offices 1, 2 and 3, so there is no free slot, and the hire leaves all three
		// as they were.
		f.db.updateCharacter_Officers(f.charId, 1, 2, 3);
		recruit(offer(f, 4));
		CharacterModel c = f.character();
		assertEquals(1, c.Officer1);
		assertEquals(2, c.Officer2);
		assertEquals(3, c.Officer3);

		// Office 0 means no offer: the screen finishes as soon as it is built.
		assertTrue(offer(f, 0).isFinishing());

		// Office 9 is refused for this captain: accept is disabled and relabelled Elite Only.
		Button accept = (Button) offer(f, 9).findViewById(R.id.officer_accept_button);
		assertFalse(accept.isEnabled());
		assertEquals("Elite Only", accept.getText().toString());
	}

	@Test
	public void adviceIsShownAndLeavesItsQueueOnlyWhenHeard() {
		StarTraderActivity ship = Robolectric.buildActivity(StarTraderActivity.class).setup().get();
		ship.OFF_POLI_Q.add("Mind the trade ban.");
		ship.OFF_POLI_Q.add("Buy records here.");
		Intent i = new Intent(ship, Officer_Advice.class).putExtra("splash_art", 4)
				.putExtra("splash_text", ship.OFF_POLI_Q.peek());
		// Request code 2012 is recorded with the intent, so receiveResult below can route the
		// result to the activity's handler.
		ship.startActivityForResult(i, 2012);

		Officer_Advice later = Robolectric.buildActivity(Officer_Advice.class, i).setup().get();
		assertEquals("Political Officer", ((TextView) later.findViewById(R.id.splash_title)).getText().toString());
		assertEquals("Mind the trade ban.", ((TextView) later.findViewById(R.id.toast_text)).getText().toString());
		later.findViewById(R.id.sector_menu_cancel).performClick();
		// Cancelling hands back a result that leaves the head of the queue in place.
		shadowOf(ship).receiveResult(i, shadowOf(later).getResultCode(), null);
		assertEquals("Mind the trade ban.", ship.OFF_POLI_Q.peek());

		// receiveResult used up the earlier request, so the same intent is started again.
		ship.startActivityForResult(i, 2012);
		Officer_Advice heard = Robolectric.buildActivity(Officer_Advice.class, i).setup().get();
		heard.findViewById(R.id.dismiss_officer_advice).performClick();
		// Dismissing removes the heard advice, bringing the next item to the head.
		shadowOf(ship).receiveResult(i, shadowOf(heard).getResultCode(), null);
		assertEquals("Buy records here.", ship.OFF_POLI_Q.peek());
	}
}
