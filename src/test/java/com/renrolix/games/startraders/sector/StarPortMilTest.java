/*
 * Tests the military base screen for a rank-1 captain with 10000 credits. After a rename round
 * trip, the shuttle leads to the ship trader offering a faction ship. Taking a prince contract
 * uses one of the dock's contracts and disables the button, and bought armor is written to the
 * ship and the credits. base() prepares the dock model's star port, prince, repairs, score and
 * contract count before building the intent, because the intent carries that model.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StarPortMilTest {

	private StarPortFixture f;

	/** The military base as the star port opens it, for a captain of rank 1. */
	private SectorMenu_Docked_StarPort_Mil base() {
		return base(0);
	}

	private SectorMenu_Docked_StarPort_Mil base(int armorDamage) {
		f = new StarPortFixture(10000, 1, 1);
		ShipModel ship = f.ship(f.shipId);
		// Only armor changes: every other combat stat is written back as read, and armor is
		// lowered by armorDamage.
		f.db.updateShip_Combat(f.shipId, ship.Hull, ship.Armor - armorDamage, ship.Engines, ship.Solar, ship.Crew,
				ship.Guns, ship.Torpedos);
		// The dock model gets a star port and a prince before it goes into the intent.
		f.dock.CreateStarport(0, 1, 0, 3, 1, false, 1, 1);
		f.dock.CreatePrince();
		f.dock.StarPortRepairs = 2;
		f.dock.StarPortScore = 1.0f;
		// Starts at 2 so that the contract test can see it drop to 1.
		f.dock.PrinceContracts = 2;
		return Robolectric.buildActivity(SectorMenu_Docked_StarPort_Mil.class, f.intent(SectorMenu_Docked_StarPort_Mil.class))
				.setup().get();
	}

	/** The shuttle still opens once a sub-screen (here the rename) has come back to the base. */
	@Test
	public void militaryShipIsOfferedThroughTheShipTrader() {
		SectorMenu_Docked_StarPort_Mil base = base();
		base.findViewById(R.id.sector_menu_docked_shipyard_military_rename).performClick();
		Intent toRename = shadowOf(base).getNextStartedActivity();
		Activity rename = Robolectric.buildActivity(SectorMenu_Docked_StarPort_Rename.class, toRename).setup().get();
		((EditText) rename.findViewById(R.id.sector_menu_new_ship_name)).setText("Morning Star");
		rename.findViewById(R.id.sector_menu_confirm_rename).performClick();
		// Handing the rename result back to the base first is the case under test; the shuttle
		// must still open afterwards.
		shadowOf(base).receiveResult(toRename, Activity.RESULT_OK, shadowOf(rename).getResultIntent());

		base.findViewById(R.id.sector_menu_docked_shipyard_military_shuttle).performClick();
		// Picks the first entry in the shuttle's list dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

		Intent next = shadowOf(base).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_StarTrader.class.getName(), next.getComponent().getClassName());
		ShipModel offered = (ShipModel) next.getSerializableExtra("ship2_model_extra");
		// The ship passed as ship2 matches FACTION_SHIPS[0][0] by display name.
		assertEquals(ShipCatalogStarter.FACTION_SHIPS[0][0].ShipDisplayName, offered.ShipDisplayName);
	}

	@Test
	public void contractTakenUsesOneOfThePrincesContracts() {
		SectorMenu_Docked_StarPort_Mil base = base();
		base.findViewById(R.id.sector_menu_docked_prince_contracts).performClick();

		Intent next = shadowOf(base).getNextStartedActivity();
		assertEquals(Contract_Offer.class.getName(), next.getComponent().getClassName());
		// A contract from the base is offered with hard_case set to true.
		assertTrue(next.getBooleanExtra("hard_case", false));
		// Taking one contract disables the button straight away.
		assertFalse(base.findViewById(R.id.sector_menu_docked_prince_contracts).isEnabled());

		base.findViewById(R.id.sector_menu_cancel).performClick();
		// 2 less the one taken leaves 1.
		assertEquals(1, ((SectorDockModel) shadowOf(base).getResultIntent().getSerializableExtra("dock_model_extra"))
				.PrinceContracts);
	}

	@Test
	public void armorBoughtAtTheBaseIsSaved() {
		SectorMenu_Docked_StarPort_Mil base = base(2);
		int armorMax = f.ship(f.shipId).Armor_Maximum;

		base.findViewById(R.id.sector_menu_docked_shipyard_military_armor).performClick();
		Intent trade = shadowOf(base).getNextStartedActivity();
		TradeModel offer = (TradeModel) trade.getSerializableExtra("trade_model_extra");
		// The dock side holds the 2 armor points removed in base(2), at 350 each.
		assertEquals(2, offer.ResourceInDock);
		assertEquals(350, offer.CostPerUnitForCharacterToBuy);

		// The trade screen is not run; its result is returned by hand, buying both points for 2 ×
		// 350 = 700 and leaving 9300.
		offer.ResourceInHold = 2;
		offer.CharacterCredits = 10000 - 700;
		shadowOf(base).receiveResult(trade, Activity.RESULT_OK, new Intent().putExtra("trade_model_extra", offer));
		// Once the result is saved, armor is back at its maximum.
		assertEquals(armorMax, f.ship(f.shipId).Armor);
		assertEquals(9300, f.character().Credits);
	}
}
