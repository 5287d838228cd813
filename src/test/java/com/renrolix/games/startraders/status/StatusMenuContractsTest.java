/*
 * Checks that the contracts screen, launched with no extras as from the map, lists the captain's
 * one accepted contract with its description, payment and date. Tapping the row's second child
 * plots a course by setting the static Common.DestinationX/Y. The contract is read back through
 * the adapter into a ContractModel, so the expected description and coordinates come from the same
 * model the screen uses.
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
import com.renrolix.games.startraders.models.ContractModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuContractsTest {

	/** From the map (no extras): each accepted contract with its terms, plotting a course to its sector. */
	@Test
	public void listsContractsAndPlotsOne() {
		StatusFixture f = new StatusFixture();
		// The contract pays 900, is placed three sectors past the fixture's id, and carries 80,
		// which is shown as a date.
		f.db.createContract(f.charId, 1, ContractModel.CONTRACT_TYPE_DELIVER, ContractModel.CONTRACT_ACTION_HALL, 900, 0, (int) f.sectorId + 3, 80);
		Cursor c = f.db.fetchAllCharacterContracts(f.charId);
		c.moveToFirst();
		ContractModel contract = new ContractModel(c);
		c.close();

		// No extras are passed, so the screen must find the current captain on its own.
		StatusMenuContracts a = Robolectric.buildActivity(StatusMenuContracts.class, new Intent(f.ctx, StatusMenuContracts.class)).setup().get();
		ViewGroup table = (ViewGroup) a.findViewById(R.id.status_display_contracts_table);
		assertEquals(1, table.getChildCount());
		String shown = GameFixture.allText(table);
		assertTrue(shown.contains(contract.DescribeContractMenu().toString()));
		assertTrue(shown.contains("Payment: $900"));
		assertTrue(shown.contains(Common.CalculateCurrentDisplayDate(80)));

		((ViewGroup) table.getChildAt(0)).getChildAt(1).performClick();
		// The destination is stored one less than the contract's X and Y, for example X = 5 gives
		// DestinationX = 4.
		assertEquals(contract.X - 1, Common.DestinationX);
		assertEquals(contract.Y - 1, Common.DestinationY);

		// Back cycles from contracts to rumors.
		a.findViewById(R.id.menu_cyle_back).performClick();
		assertEquals(StatusMenuRumors.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
