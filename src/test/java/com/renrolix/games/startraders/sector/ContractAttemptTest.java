/*
 * Runs a contract from the attempt screen through to its outcome screens under Robolectric.
 * attempt() builds a StarPortFixture, readies ranks and universe counts, saves one contract and
 * launches Contract_Attempt with the sector, character, ship and contract extras, then presses the
 * attempt button. A type 0 contract goes straight to Contract_Attempt_Victory; types 1 and 3 start
 * CombatMenu, and the test feeds combat's result code back through receiveResult. The outcome
 * screens' accept buttons then settle credits, score counters, rank reputation, morale and the
 * contract row.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.combat.CombatMenu;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContractAttemptTest {

	private StarPortFixture f;
	private ContractModel contract;

	/** A contract of empire 1 against empire 4's homeworld, attempted as the dock starts it. */
	private Contract_Attempt attempt(int type, int removes) {
		f = new StarPortFixture(1000, 1, 0);
		// Ranks are readied before the attempt so that rank(1) and rank(4) can be read back after
		// the outcome.
		Common.ReadyRanks(f.db, f.charId);
		// The counts the map sets at the start of a game, which rumor events draw from.
		f.universeCounts();
		// A level 1 captain (combat scales the enemy to the level) with a crew of middling morale.
		f.db.updateCharacter_Stealth(f.charId, 13);
		// Morale starts at 5 so the victory's rise to 7 can be checked.
		f.db.updateShip_Morale(f.shipId, 5);
		int target = GameFixture.homeworld(4);
		// Empire 1 offers the contract, 800 is the payment checked as 1000 + 800 on victory, and
		// removes is passed through unchanged from the test.
		f.db.createContract(f.charId, 1, type, 2, 800, removes, target, 300);
		Cursor c = f.db.fetchAllCharacterContracts(f.charId);
		// The saved contract is read back so its Id can be compared with the one combat receives.
		contract = new ContractModel(c);
		c.close();
		// The contract travels in the game_model_extra slot.
		Intent i = new Intent(f.ctx, Contract_Attempt.class)
				.putExtra("sector_model_extra", f.sector)
				.putExtra("character_model_extra", f.character())
				.putExtra("ship_model_extra", f.ship(f.shipId))
				.putExtra("game_model_extra", contract);
		Contract_Attempt attempt = Robolectric.buildActivity(Contract_Attempt.class, i).setup().get();
		attempt.findViewById(R.id.contract_attempt_button).performClick();
		return attempt;
	}

	private static Intent started(Activity a, Class<?> screen) {
		// getNextStartedActivity removes the oldest started intent, so successive calls check the
		// screens in the order they were started.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	@Test
	public void deliverySucceedsAtOnceAndItsVictoryPaysAndRaisesRank() {
		// A fixed seed makes the attempt's rolls repeatable.
		Common.TheDice.setSeed(7);
		Contract_Attempt attempt = attempt(0, 0);
		Intent won = started(attempt, Contract_Attempt_Victory.class);

		Contract_Attempt_Victory victory = Robolectric.buildActivity(Contract_Attempt_Victory.class, won).setup().get();
		victory.findViewById(R.id.contract_accept_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(victory).getResultCode());
		assertEquals(0, f.db.count_CharacterContracts(f.charId));
		assertEquals(1000 + 800, f.character().Credits);
		assertEquals(1, f.score().score_won);
		// Victory raises the offering empire's reputation by 1 to 4 and lowers the target empire's
		// by 1 to 3.
		assertTrue(f.rank(1).Rep >= 1 && f.rank(1).Rep <= 4);
		assertTrue(f.rank(4).Rep >= -3 && f.rank(4).Rep <= -1);
		assertEquals(7, f.ship(f.shipId).ShipMorale);

		// Feeding the victory's OK back makes the attempt finish with OK as well.
		shadowOf(attempt).receiveResult(won, Activity.RESULT_OK, null);
		assertEquals(Activity.RESULT_OK, shadowOf(attempt).getResultCode());
		assertTrue(attempt.isFinishing());
	}

	@Test
	public void destroyContractStartsCombatWhoseResultDecides() {
		Contract_Attempt attempt = attempt(1, 0);
		Intent combat = started(attempt, CombatMenu.class);
		assertTrue(combat.getSerializableExtra("character2_model_extra") instanceof CharacterModel);
		assertEquals(contract.Id, ((ContractModel) combat.getSerializableExtra("game_model_extra")).Id);

		// Result 2, the target destroyed, wins a destroy contract; result 3 loses it.
		shadowOf(attempt).receiveResult(combat, 2, null);
		started(attempt, Contract_Attempt_Victory.class);
		// The same attempt can take a second combat result, so both outcomes are checked on one
		// activity.
		shadowOf(attempt).receiveResult(combat, 3, null);
		Intent lost = started(attempt, Contract_Attempt_Fail.class);

		Contract_Attempt_Fail fail = Robolectric.buildActivity(Contract_Attempt_Fail.class, lost).setup().get();
		fail.findViewById(R.id.contract_accept_button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(fail).getResultCode());
		assertEquals(0, f.db.count_CharacterContracts(f.charId));
		// The failure is counted once, and empire 1's reputation drops by 1 or 2.
		assertEquals(1, f.score().score_fal);
		assertTrue(f.rank(1).Rep == -1 || f.rank(1).Rep == -2);
	}

	@Test
	public void aTargetThatEludesUsOnceLeavesTheContractOpen() {
		// A type 3 contract with removes set to 2 survives one lost combat.
		Contract_Attempt attempt = attempt(3, 2);
		Intent combat = started(attempt, CombatMenu.class);
		shadowOf(attempt).receiveResult(combat, 3, null);
		Intent lost = started(attempt, Contract_Attempt_Fail.class);

		Contract_Attempt_Fail fail = Robolectric.buildActivity(Contract_Attempt_Fail.class, lost).setup().get();
		fail.findViewById(R.id.contract_accept_button).performClick();
		Cursor c = f.db.fetchAllCharacterContracts(f.charId);
		assertEquals(1, c.getCount());
		// The contract stays open with removes_id at -1; no failure is counted and reputation does
		// not change.
		assertEquals(-1, c.getInt(c.getColumnIndexOrThrow("removes_id")));
		c.close();
		assertEquals(0, f.score().score_fal);
		assertEquals(0, f.rank(1).Rep);
	}
}
