/*
 * Checks the docked port hub under Robolectric with a StarPortFixture. The tests cover four
 * things: its buttons start the sub-screens with the captain's models, leaving finishes with
 * RESULT_OK, officer advice queues are rebuilt on each resume from what the database holds, and an
 * expiring Hall contract stops taking over the hall button. The visit helper imitates a round trip
 * to a sub-screen. It pauses the hub, delivers a result and resumes it, so later assertions see
 * what the hub makes of the saved state.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.SectorDockModel;

@RunWith(RobolectricTestRunner.class)
public class SectorMenu_DockedTest {

	/**
	 * The port hub sends the captain's models on to the exchange, hall, palace and star port, and
	 * leaving hands RESULT_OK back to the sector menu.
	 */
	@Test
	public void hubOpensPortScreensAndLeaves() {
		StarPortFixture f = new StarPortFixture(500, 1, 0);
		Intent in = f.intent(SectorMenu_Docked.class);
		// The ranks extra is removed from the incoming intent, yet each started screen still gets
		// one, so the hub supplies ranks itself.
		in.removeExtra("ranks");
		SectorMenu_Docked a = Robolectric.buildActivity(SectorMenu_Docked.class, in).setup().get();

		// Parallel arrays: clicking buttons[i] must start screens[i], and each started intent must
		// carry this dock's Id and a ranks model.
		int[] buttons = { R.id.sector_menu_docked_exchange, R.id.sector_menu_docked_hall,
				R.id.sector_menu_docked_prince, R.id.sector_menu_docked_shipyard };
		Class<?>[] screens = { SectorMenu_Docked_Exchange.class, SectorMenu_Docked_Hall.class,
				SectorMenu_Docked_Prince.class, SectorMenu_Docked_StarPort.class };
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(f.dock.Id, ((SectorDockModel) next.getSerializableExtra("dock_model_extra")).Id);
			assertNotNull(next.getSerializableExtra("ranks"));
		}

		// Starting all four sub-screens leaves the hub open; the cancel button is what finishes
		// it.
		assertFalse(a.isFinishing());
		a.findViewById(R.id.sector_menu_cancel).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Visits the screen behind this button and comes back with the models as the database holds them. */
	private static void visit(ActivityController<SectorMenu_Docked> c, StarPortFixture f, int button) {
		c.get().findViewById(button).performClick();
		Intent started = shadowOf(c.get()).getNextStartedActivity();
		// Pausing before the result and resuming after follows the real lifecycle, so the hub's
		// resume work runs again on the rows just saved.
		c.pause();
		shadowOf(c.get()).receiveResult(started, Activity.RESULT_OK, f.intent(SectorMenu_Docked.class));
		c.resume();
	}

	/** Officer advice stays queued while it holds, resume after resume, and goes once it no longer does. */
	@Test
	public void officerAdviceStaysWhileItHolds() {
		StarPortFixture f = new StarPortFixture(500, 1, 0);
		// These three officers own the queues OFF_MATE_Q, OFF_MIL_Q and OFF_SMUG_Q checked below.
		f.db.updateCharacter_Officers(f.charId, CharacterModel.OFFICER_MATE, CharacterModel.OFFICER_MIL, CharacterModel.OFFICER_SMUG);
		f.db.updateCharacter_UpdateHealth(f.charId, 4);
		f.db.updateCharacterTurn(f.charId, 10);
		f.db.updateShip_Morale(f.shipId, 3);
		int crewMaximum = f.ship().Crew_Maximum;
		// One crew against the full maximum leaves the ship short-handed; morale 3 above is the
		// low morale.
		f.db.updateShip_Crew(f.shipId, 1, crewMaximum);
		f.db.updateShip_Rations(f.shipId, crewMaximum);
		f.db.createEvent_Dock(f.dock.Id, 5, 0, 100, f.charId);
		f.dock.Recruits = 10;
		ActivityController<SectorMenu_Docked> c = Robolectric.buildActivity(SectorMenu_Docked.class,
				f.intent(SectorMenu_Docked.class)).setup();
		SectorMenu_Docked a = c.get();
		// The queues are checked after a resume, the same path each later visit takes.
		c.pause().resume();
		// Short crew, low morale and no contracts; a wounded captain; a trade ban here.
		assertEquals(3, a.OFF_MATE_Q.size());
		assertEquals(1, a.OFF_MIL_Q.size());
		assertEquals(1, a.OFF_SMUG_Q.size());

		// Filling the crew here is seen only at the next resume, inside visit.
		f.db.updateShip_Crew(f.shipId, crewMaximum, crewMaximum);
		visit(c, f, R.id.sector_menu_docked_hall);
		// Filling the crew removes one mate item, leaving two, and the head of the queue is now
		// the Hall advice.
		assertEquals(2, a.OFF_MATE_Q.size());
		assertTrue(a.OFF_MATE_Q.peek().startsWith("Captain, the Crew needs time at the Hall"));

		f.db.updateShip_Morale(f.shipId, 6);
		// Raising morale from 3 to 6 removes another item, leaving just one.
		visit(c, f, R.id.sector_menu_docked_hall);
		assertEquals(1, a.OFF_MATE_Q.size());
		assertTrue(a.OFF_MATE_Q.peek().startsWith("The Crew might benefit from having a purpose."));
	}

	/** A Hall contract sends its button to the attempt until it expires in port. */
	@Test
	public void anExpiredContractNoLongerTakesOverItsButton() {
		StarPortFixture f = new StarPortFixture(500, 1, 0);
		// The turn of 101 set below is past this contract's last argument of 100; the test relies
		// on the contract lapsing there.
		f.db.createContract(f.charId, 1, 2, 2, 500, 0, (int) f.sector.Id, 100);
		ActivityController<SectorMenu_Docked> c = Robolectric.buildActivity(SectorMenu_Docked.class,
				f.intent(SectorMenu_Docked.class)).setup();
		SectorMenu_Docked a = c.get();
		a.findViewById(R.id.sector_menu_docked_hall).performClick();
		// While the contract holds, the hall button opens Contract_Attempt in place of the hall.
		assertEquals(Contract_Attempt.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		f.db.updateCharacterTurn(f.charId, 101);
		visit(c, f, R.id.sector_menu_docked_prince);
		visit(c, f, R.id.sector_menu_docked_prince);
		// After the second round trip through the palace, the captain holds no contract.
		assertEquals(0, f.db.count_CharacterContracts(f.charId));
		a.findViewById(R.id.sector_menu_docked_hall).performClick();
		// With no contract left, the hall button opens the hall again.
		assertEquals(SectorMenu_Docked_Hall.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
