/*
 * Drives the hall's rumor screen under Robolectric against a MarketFixture database. Each test
 * opens the screen with a chosen rumor count, clicks its buttons, and checks the captain's
 * credits, the events the captain knows and the dock model handed back in the result intent. The
 * count drops by one for the visit itself and by one more for each paid rumor; a buy costs 100
 * credits.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.SectorDockModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RumorOfferTest {

	/** The hall's rumor button: the dock (after the hall's count of rumors) goes with purple_rain 0. */
	private static Rumor_Offer rumors(MarketFixture f, int hallRumors) {
		// Set before the intent is built so that the screen reads this count from its dock extra.
		f.dock.HallRumors = hallRumors;
		Intent i = new Intent(f.ctx, Rumor_Offer.class)
				.putExtra("dock_model_extra", f.dock)
				.putExtra("sector_model_extra", f.sector)
				.putExtra("character_model_extra", f.character())
				.putExtra("purple_rain", 0);
		return Robolectric.buildActivity(Rumor_Offer.class, i).setup().get();
	}

	/**
	 * Counts the rows fetchEvents_Known_Sector returns for the captain with argument 1, closing
	 * the cursor so repeated calls leave none open.
	 */
	private static int known(MarketFixture f) {
		Cursor c = f.db.fetchEvents_Known_Sector(f.charId, 1);
		int n = c.getCount();
		c.close();
		return n;
	}

	@Test
	public void aBoughtRumorBecomesKnownToTheCaptain() {
		MarketFixture f = new MarketFixture(1000, 10);
		f.db.createEvent_Sector(f.sector.Id, 0, 0, 100, f.charId);
		Rumor_Offer offer = rumors(f, 3);
		// The one sector event is already counted as known once the screen is open, before any
		// buy.
		assertEquals(1, known(f));
		assertTrue(((TextView) offer.findViewById(R.id.rumor_offer_desc)).getText().toString().contains("Recent news: "));

		offer.findViewById(R.id.rumor_buy_button).performClick();
		// The buy takes 100 from the purse of 1000.
		assertEquals(900, f.character().Credits);

		offer.findViewById(R.id.menu_cancel).performClick();
		Intent result = shadowOf(offer).getResultIntent();
		// 3 rumors at opening, less one for the visit and one for the paid rumor, leaves 1.
		assertEquals(1, ((SectorDockModel) result.getSerializableExtra("dock_model_extra")).HallRumors);
		assertEquals(900, ((CharacterModel) result.getSerializableExtra("character_model_extra")).Credits);
	}

	@Test
	public void theFeeIsTakenOnlyFromAPurseOver100WithoutASpy() {
		MarketFixture f = new MarketFixture(100, 10);
		Rumor_Offer offer = rumors(f, 3);
		offer.findViewById(R.id.rumor_buy_button).performClick();
		assertEquals(100, f.character().Credits);
		// Nothing is paid, so no rumor is told beyond the one the visit uses.
		offer.findViewById(R.id.menu_cancel).performClick();
		// 3 less the one the visit uses; the refused buy takes none.
		assertEquals(2, ((SectorDockModel) shadowOf(offer).getResultIntent().getSerializableExtra("dock_model_extra")).HallRumors);

		f.db.updateCharacterCredits(f.charId, 1000);
		f.db.updateCharacter_Officers(f.charId, 6, 0, 0);
		offer = rumors(f, 3);
		offer.findViewById(R.id.rumor_buy_button).performClick();
		// With officers set to 6, 0, 0, the buy again leaves the 1000 credits untouched.
		assertEquals(1000, f.character().Credits);

		offer = rumors(f, 1);
		// With one rumor at opening, both the buy and accept buttons come up disabled.
		assertFalse(offer.findViewById(R.id.rumor_buy_button).isEnabled());
		assertFalse(offer.findViewById(R.id.rumor_accept_button).isEnabled());
	}
}
