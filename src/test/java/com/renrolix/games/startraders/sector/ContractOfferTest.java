/*
 * Checks the contract offer screen, opened with purple_rain set as the court opens it, on a
 * StarPortFixture with ranks ready. offer() can pre-fill contracts so the five-contract limit is
 * reached. Accepting saves the contract, plots a destination and counts an acceptance; rejecting
 * counts a rejection unless five contracts are already held.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractOfferTest {

	private StarPortFixture f;

	/** The offer as the prince's court opens it. */
	private Contract_Offer offer(int contractsHeld) {
		f = new StarPortFixture(1000, 1, 0);
		Common.ReadyRanks(f.db, f.charId);
		// Each pre-filled contract comes from empire 1, pays 500 and targets the current sector.
		for (int i = 0; i < contractsHeld; i++)
			f.db.createContract(f.charId, 1, 2, 2, 500, 0, (int) f.sector.Id, 200);
		return Robolectric.buildActivity(Contract_Offer.class,
				f.intent(Contract_Offer.class).putExtra("purple_rain", true)).setup().get();
	}

	@Test
	public void acceptedOfferIsSavedAndItsCoursePlotted() {
		Contract_Offer offer = offer(0);
		String desc = ((TextView) offer.findViewById(R.id.contract_offer_desc)).getText().toString();
		assertTrue(desc.contains("We can offer to pay you"));

		offer.findViewById(R.id.contract_accept_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		Cursor c = f.db.fetchAllCharacterContracts(f.charId);
		assertEquals(1, c.getCount());
		ContractModel saved = new ContractModel(c);
		c.close();
		// Offered by the court of empire 1, against a target outside it, paid and due later.
		assertEquals(1, saved.EmpireId);
		assertTrue(saved.HostileEmpireId != 1);
		assertTrue(saved.Payment > 0);
		assertTrue(saved.LastTurn > f.character().Turn);
		assertTrue(desc.contains(saved.SectorName));
		// The plotted destination X is one less than the contract's X.
		assertEquals(saved.X - 1, Common.DestinationX);
		// The acceptance is counted once in the score row.
		assertEquals(1, f.score().score_acc);
	}

	@Test
	public void rejectedOfferCountsAgainstTheScoreAndAFullListBlocksAccepting() {
		Contract_Offer offer = offer(0);
		offer.findViewById(R.id.contract_reject_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(offer).getResultCode());
		assertEquals(1, f.score().score_rej);
		assertEquals(0, f.db.count_CharacterContracts(f.charId));

		// offer(5) replaces f with a new fixture, so the rejection counter starts again from zero.
		offer = offer(5);
		assertFalse(offer.findViewById(R.id.contract_accept_button).isEnabled());
		// With five contracts held, accept is disabled and the too-many notice is shown.
		assertEquals(View.VISIBLE, offer.findViewById(R.id.contract_toomany_desc).getVisibility());
		// Turning down an offer while holding exactly five is no rejection.
		offer.findViewById(R.id.contract_reject_button).performClick();
		assertEquals(0, f.score().score_rej);
	}
}
