/*
 * Exercises the docked hall and the doctor and rumor screens it opens, each on a MarketFixture
 * built with a credit amount and a second value. hall() launches the hall with an optional dock
 * rumor, which the recruit and spice tests use to make sure enough recruits or spice rounds are
 * available. Each click is checked against the database through the fixture: crew, morale,
 * credits, health, turn and log rows. Child screens are driven separately, and their results are
 * handed back through receiveResult so the hall's button states and returned extras can be
 * checked.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.TradeModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HallTest {

	private static SectorMenu_Docked_Hall hall(MarketFixture f, RumorDockModel rumor) {
		Intent i = f.intent(SectorMenu_Docked_Hall.class);
		// The rumor extra is added only when one is given, so a null rumor leaves the dock without
		// one.
		if (rumor != null)
			i.putExtra("rumors", rumor);
		return Robolectric.buildActivity(SectorMenu_Docked_Hall.class, i).setup().get();
	}

	@Test
	public void recruitsFillTheShipAndCostATurn() {
		MarketFixture f = new MarketFixture(1000, 10);
		ShipModel ship = f.ship();
		// Crew starts at 1, leaving Crew_Maximum - 1 places for recruits to fill.
		f.db.updateShip_Crew(f.shipId, 1, ship.Crew_Maximum);
		// A dock with mercenaries about (rumor type 10) has at least 36 recruits.
		SectorMenu_Docked_Hall hall = hall(f, f.dockRumor(10));
		assertTrue(((TextView) hall.findViewById(R.id.sector_menu_docked_hall_desc)).getText().toString()
				.contains("Among the crowd"));

		hall.findViewById(R.id.sector_menu_docked_hall_recruit).performClick();
		assertEquals(ship.Crew_Maximum, f.ship().Crew);
		// Recruiting advances the turn by exactly one, to 101.
		assertEquals(101, f.character().Turn);
		// Once the ship is full, the recruit button is disabled.
		assertFalse(hall.findViewById(R.id.sector_menu_docked_hall_recruit).isEnabled());

		hall.findViewById(R.id.sector_menu_cancel).performClick();
		Intent result = shadowOf(hall).getResultIntent();
		assertEquals(ship.Crew_Maximum, ((ShipModel) result.getSerializableExtra("ship_model_extra")).Crew);
		// The returned dock loses at most the Crew_Maximum - 1 recruits hired from its 36 or more.
		assertTrue(((SectorDockModel) result.getSerializableExtra("dock_model_extra")).Recruits >= 36 - (ship.Crew_Maximum - 1));
	}

	@Test
	public void spiceForTheCrewIsPaidAndRaisesMorale() {
		MarketFixture f = new MarketFixture(100000, 10);
		f.db.updateShip_Morale(f.shipId, 3);
		ShipModel ship = f.ship();
		// Price of one round: crew / 50 * 250, truncated to an int; for example, a crew of 20 pays
		// (int)(0.4 * 250) = 100.
		int cost = (int) ((float) ship.Crew / 50f * 250);
		// Spice traders in port (rumor type 14) bring at least 31 rounds.
		SectorMenu_Docked_Hall hall = hall(f, f.dockRumor(14));
		View spice = hall.findViewById(R.id.sector_menu_docked_hall_spice);
		int rounds = 0;
		// Clicks until morale moves off 3 or the button disables; a round can leave morale
		// unchanged, so rounds counts every paid round.
		while (spice.isEnabled() && f.ship().ShipMorale == 3) {
			spice.performClick();
			rounds++;
		}
		assertEquals(4, f.ship().ShipMorale);
		// Every round is charged the same cost, whether or not it raised morale.
		assertEquals(100000 - rounds * cost, f.character().Credits);
	}

	/** Strong Tactics and Intimidate make a spice round lift morale more often, not less. */
	@Test
	public void aStrongCaptainsSpiceRoundsMostlyLiftMorale() {
		MarketFixture f = new MarketFixture(100000, 10);
		f.db.updateShip_Morale(f.shipId, 0);
		// Tactics and Intimidate are both set to 30 so that ten rounds from morale 0 reach at
		// least 5.
		f.db.updateCharacter_Tactics(f.charId, 30);
		f.db.updateCharacter_Intimidate(f.charId, 30);
		SectorMenu_Docked_Hall hall = hall(f, f.dockRumor(14));
		for (int i = 0; i < 10; i++)
			hall.findViewById(R.id.sector_menu_docked_hall_spice).performClick();
		assertTrue(f.ship().ShipMorale >= 5);
	}

	@Test
	public void theDoctorHealsWoundsForCredits() {
		MarketFixture f = new MarketFixture(100000, 5);
		SectorMenu_Docked_Hall hall = hall(f, null);
		hall.findViewById(R.id.sector_menu_docked_hall_doctor).performClick();
		Intent toDoctor = shadowOf(hall).getNextStartedActivity();
		assertEquals(SectorMenu_Docked_Hall_Doctor.class.getName(), toDoctor.getComponent().getClassName());
		SectorMenu_Docked_Hall_Doctor doctor = Robolectric.buildActivity(SectorMenu_Docked_Hall_Doctor.class, toDoctor)
				.setup().get();

		// Confirming starts the trade screen; peekNextStartedActivity reads its intent without
		// removing it from the queue.
		doctor.findViewById(R.id.sector_menu_docked_hall_doctor_confirm).performClick();
		TradeModel offer = (TradeModel) shadowOf(doctor).peekNextStartedActivity().getSerializableExtra("trade_model_extra");
		// The trade offers 5 units, the value passed to this fixture.
		assertEquals(5, offer.ResourceInDock);
		assertTrue(((TextView) doctor.findViewById(R.id.sector_menu_docked_hall_doctor_desc)).getText().toString()
				.contains(Common.CalculateSpaceCurrency(offer.CostPerUnitForCharacterToBuy)));
		// Buying 2 units heals 2 points, charges two unit prices and writes one log entry.
		MarketFixture.trade(doctor, 2);

		CharacterModel healed = f.character();
		assertEquals(7, healed.Health);
		assertEquals(100000 - 2 * offer.CostPerUnitForCharacterToBuy, healed.Credits);
		assertEquals(108, healed.Turn);
		Cursor log = f.db.fetchLog(f.charId);
		assertEquals(1, log.getCount());
		log.close();
		assertEquals(Activity.RESULT_OK, shadowOf(doctor).getResultCode());

		// Handing the doctor's OK back to the hall disables its doctor button.
		shadowOf(hall).receiveResult(toDoctor, Activity.RESULT_OK, shadowOf(doctor).getResultIntent());
		assertFalse(hall.findViewById(R.id.sector_menu_docked_hall_doctor).isEnabled());
	}

	@Test
	public void theDoctorNeedsTheFeeAndAWound() {
		MarketFixture f = new MarketFixture(1000, 5);
		SectorMenu_Docked_Hall hall = hall(f, null);
		hall.findViewById(R.id.sector_menu_docked_hall_doctor).performClick();
		SectorMenu_Docked_Hall_Doctor doctor = Robolectric
				.buildActivity(SectorMenu_Docked_Hall_Doctor.class, shadowOf(hall).getNextStartedActivity()).setup().get();
		// With 1000 credits the fee cannot be paid, so confirm is disabled.
		assertFalse(doctor.findViewById(R.id.sector_menu_docked_hall_doctor_confirm).isEnabled());

		// At health 10 there is no wound to heal, so a new hall disables the doctor button itself.
		f.db.updateCharacter_UpdateHealth(f.charId, 10);
		hall = hall(f, null);
		assertFalse(hall.findViewById(R.id.sector_menu_docked_hall_doctor).isEnabled());
	}

	@Test
	public void aRumorBoughtInTheHallIsPaidForOnce() {
		MarketFixture f = new MarketFixture(1000, 10);
		SectorMenu_Docked_Hall hall = hall(f, null);
		assertTrue(hall.findViewById(R.id.sector_menu_docked_hall_rumors).isEnabled());
		hall.findViewById(R.id.sector_menu_docked_hall_rumors).performClick();
		Intent toRumors = shadowOf(hall).getNextStartedActivity();
		// The hall opens the rumor screen with purple_rain set to 0.
		assertEquals(0, toRumors.getIntExtra("purple_rain", -1));
		Rumor_Offer rumors = Robolectric.buildActivity(Rumor_Offer.class, toRumors).setup().get();
		rumors.findViewById(R.id.rumor_buy_button).performClick();
		rumors.findViewById(R.id.menu_cancel).performClick();
		shadowOf(hall).receiveResult(toRumors, Activity.RESULT_OK, shadowOf(rumors).getResultIntent());

		hall.findViewById(R.id.sector_menu_cancel).performClick();
		// Credits fall from 1000 to 900 in both the returned character and the database, so the
		// rumor is charged once and not again when the hall closes.
		assertEquals(900, ((CharacterModel) shadowOf(hall).getResultIntent().getSerializableExtra("character_model_extra")).Credits);
		assertEquals(900, f.character().Credits);
	}
}
