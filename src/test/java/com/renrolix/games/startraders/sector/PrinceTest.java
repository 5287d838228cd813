/*
 * Covers the prince's court: buying a promotion, a pardon and a trade permit, and the contract,
 * records and officer screens the court starts. court() replaces the shared fixture f, sets the
 * captain's reputation on the empire 1 rank record, calls CreatePrince on the dock and sets two
 * prince contracts, all before building the court. Each action is a button press followed by
 * GameFixture.confirm(), and the effects are read back from the database through the fixture.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinceTest {

	private StarPortFixture f;

	/** The prince's court as the dock opens it, for a captain with this reputation in empire 1. */
	private SectorMenu_Docked_Prince court(int credits, int characterType, int rep) {
		f = new StarPortFixture(credits, characterType, 0);
		// The argument after the record id is reputation and the next is rank, as the test at rank
		// 13 shows.
		f.db.updateCharacterRank(f.rank.Id, rep, 0, 0, 0);
		f.dock.CreatePrince();
		f.dock.PrinceContracts = 2;
		return Robolectric.buildActivity(SectorMenu_Docked_Prince.class, f.intent(SectorMenu_Docked_Prince.class))
				.setup().get();
	}

	@Test
	public void promotionIsBoughtAndAnnouncedAtCourt() {
		SectorMenu_Docked_Prince court = court(10000, 1, 20);
		court.findViewById(R.id.sector_menu_docked_prince_promote).performClick();
		GameFixture.confirm();

		// Rank 1 costs 2331, and the first ranks add a point of reputation.
		assertEquals(1, f.rank(1).Rank);
		assertEquals(21, f.rank(1).Rep);
		// 20 reputation buys rank 1 for 2331, leaving 7669 credits.
		assertEquals(10000 - 2331, f.character().Credits);
		assertTrue(f.character().Turn > 100);
		assertTrue(((TextView) court.findViewById(R.id.sector_menu_docked_prince_desc)).getText().toString()
				.contains("a Level 1 officer"));
	}

	@Test
	public void promotionAndPardonChargeTheQuotedPrice() {
		// Above rank 12 a promotion costs double.
		f = new StarPortFixture(100000, 1, 0);
		f.db.updateCharacterRank(f.rank.Id, 200, 13, 0, 0);
		f.dock.CreatePrince();
		SectorMenu_Docked_Prince court = Robolectric.buildActivity(SectorMenu_Docked_Prince.class,
				f.intent(SectorMenu_Docked_Prince.class)).setup().get();
		court.findViewById(R.id.sector_menu_docked_prince_promote).performClick();
		GameFixture.confirm();
		assertEquals(14, f.rank(1).Rank);
		// 14 x 2331 x 2 = 65268, so 100000 becomes 34732.
		assertEquals(100000 - 14 * 2331 * 2, f.character().Credits);

		// A court rumor of type 14 halves a pardon.
		MarketFixture m = new MarketFixture(2000, 10);
		// From reputation -5 the pardon brings it back to 0. It charges 1500 (2000 to 500) and
		// takes 5 turns.
		m.db.updateCharacterRank(m.rank.Id, -5, 0, 0, 0);
		m.dock.CreatePrince();
		court = Robolectric.buildActivity(SectorMenu_Docked_Prince.class,
				m.intent(SectorMenu_Docked_Prince.class).putExtra("rumors", m.dockRumor(14))).setup().get();
		int turn = m.character().Turn;
		court.findViewById(R.id.sector_menu_docked_prince_pardon).performClick();
		GameFixture.confirm();
		assertEquals(0, m.rank(m.sector.EmpireId).Rep);
		assertEquals(500, m.character().Credits);
		assertEquals(turn + 5, m.character().Turn);
	}

	@Test
	public void tradePermitCostsATraderTwentyFiveAndTwoTurns() {
		SectorMenu_Docked_Prince court = court(100, 1, 4);
		// Reputation 4 and 100 credits leave promotion disabled while the permit is still offered.
		assertFalse(court.findViewById(R.id.sector_menu_docked_prince_promote).isEnabled());
		court.findViewById(R.id.sector_menu_docked_prince_permit).performClick();
		GameFixture.confirm();

		assertEquals(1, f.rank(1).Permit);
		// The permit costs 25 (100 to 75) and two turns, and it can be bought only once.
		assertEquals(75, f.character().Credits);
		assertEquals(102, f.character().Turn);
		assertFalse(court.findViewById(R.id.sector_menu_docked_prince_permit).isEnabled());
	}

	@Test
	public void contractsRecordsAndAHomeworldMateOpenFromCourt() {
		SectorMenu_Docked_Prince court = court(1000, 1, 0);
		court.findViewById(R.id.sector_menu_docked_prince_contracts).performClick();
		Intent offer = shadowOf(court).getNextStartedActivity();
		assertEquals(Contract_Offer.class.getName(), offer.getComponent().getClassName());
		assertTrue(offer.getBooleanExtra("purple_rain", false));
		// The dock sent with the offer shows one prince contract, one fewer than court() set.
		assertEquals(1, ((SectorDockModel) offer.getSerializableExtra("dock_model_extra")).PrinceContracts);

		court.findViewById(R.id.sector_menu_docked_prince_records).performClick();
		Intent records = shadowOf(court).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_Prince_Records.class.getName(), records.getComponent().getClassName());
		// The records screen receives the captain's rank record under the key ranks.
		assertEquals(f.rank.Id, ((RankModel) records.getSerializableExtra("ranks")).Id);

		// At its own empire's homeworld a captain without a mate is offered one.
		court.findViewById(R.id.sector_menu_docked_prince_officers).performClick();
		Intent officer = shadowOf(court).getNextStartedActivity();
		assertEquals(Officer_Offer.class.getName(), officer.getComponent().getClassName());
		// Office 1 is the mate offered.
		assertEquals(1, officer.getIntExtra("office", 0));
	}
}
