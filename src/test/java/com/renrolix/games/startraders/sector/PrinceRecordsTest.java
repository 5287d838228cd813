/*
 * Checks the prince's hall of records for a captain with 150000 credits: the hall text for empire
 * 1, the dock name heading, a single award however often the captain applies, and the buttons that
 * start the award history and the score screen.
 */
package com.renrolix.games.startraders.sector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.menu.AwardHistory;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.status.StatusMenuScore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PrinceRecordsTest {

	@Test
	public void recordsShowTheHallAwardOnceAndLeadToAwardsAndScore() {
		StarPortFixture f = new StarPortFixture(150000, 1, 0);
		SectorMenu_Docked_Prince_Records records = Robolectric.buildActivity(SectorMenu_Docked_Prince_Records.class,
				f.intent(SectorMenu_Docked_Prince_Records.class)).setup().get();
		// Empire 1 is a syndicate: its hall hums with machines.
		assertEquals(records.getString(R.string.a_light_humming_pervades_the_wide_open_space_of_the_hall_of_records_somewhere_ancient_machines_work),
				((TextView) records.findViewById(R.id.sector_menu_docked_prince_desc)).getText().toString());
		// The heading begins with the dock's display name and may carry more text after it.
		assertTrue(((TextView) records.findViewById(R.id.sector_menu_docked_display_name)).getText().toString()
				.startsWith(f.dock.DisplayName));

		// 100,000 credits earns award 40; a second application grants nothing more.
		records.findViewById(R.id.sector_menu_docked_prince_records_apply).performClick();
		records.findViewById(R.id.sector_menu_docked_prince_records_apply).performClick();
		// Two presses leave exactly one award row, of type 40, described by AWARD_DESCS[40].
		Cursor c = f.db.fetchAwardsByCharacter(f.charId);
		assertEquals(1, c.getCount());
		assertEquals(40, c.getInt(c.getColumnIndexOrThrow("award_type_id")));
		assertEquals(MessageModel.AWARD_DESCS[40], c.getString(c.getColumnIndexOrThrow("award_desc")));
		c.close();

		records.findViewById(R.id.sector_menu_docked_prince_records_all).performClick();
		// Each button's started intent is taken from the queue in turn, so the second check sees
		// only the score screen.
		assertEquals(AwardHistory.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());
		records.findViewById(R.id.sector_menu_docked_prince_records_score).performClick();
		assertEquals(StatusMenuScore.class.getName(), shadowOf(records).getNextStartedActivity().getComponent().getClassName());

		records.findViewById(R.id.sector_menu_cancel).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(records).getResultCode());
	}
}
