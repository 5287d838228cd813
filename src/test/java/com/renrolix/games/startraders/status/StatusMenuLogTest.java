/*
 * Checks the captain's log screen: an entry typed into the Add Entry dialog is stored under the
 * captain's current turn and listed, and clearing the log deletes every row and finishes the
 * screen.
 */
package com.renrolix.games.startraders.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StatusMenuLogTest {

	/** A typed entry is stored under the captain's turn and listed; clearing empties the log. */
	@Test
	public void addAndClearEntries() {
		StatusFixture f = new StatusFixture();
		StatusMenuLog a = Robolectric.buildActivity(StatusMenuLog.class, new Intent(f.ctx, StatusMenuLog.class)).setup().get();

		StatusFixture.button(a.findViewById(R.id.view_root), "Add Entry").performClick();
		// The dialog's view is the EditText the entry is typed into.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText("Sold the spice");
		GameFixture.confirm();
		Cursor c = f.db.fetchLog(f.charId);
		assertEquals(1, c.getCount());
		// Column 2 of the log row holds the turn, 60 as set by StatusFixture.
		assertEquals(60, c.getInt(2));
		c.close();
		assertTrue(GameFixture.allText(a.findViewById(R.id.status_display_log_table)).contains("Sold the spice"));

		StatusFixture.button(a.findViewById(R.id.view_root), "Clear Log").performClick();
		// The clear takes effect only after confirming; the count then drops to 0.
		GameFixture.confirm();
		c = f.db.fetchLog(f.charId);
		assertEquals(0, c.getCount());
		c.close();
		assertTrue(a.isFinishing());
	}
}
