/*
 * Checks the help viewer: which asset page its WebView loads from the "fname" extra, and what the
 * Index and Close buttons do. The URL is read from the WebView shadow's last loaded URL, so each
 * assertion sees only the most recent load.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.renrolix.games.startraders.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HelpMenu_IndexTest {

	private HelpMenu_Index start(String fname) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), HelpMenu_Index.class);
		// With no name the extra is left out entirely, as in a launch without extras, instead of
		// putting a null string.
		if (fname != null)
			i.putExtra("fname", fname);
		return Robolectric.buildActivity(HelpMenu_Index.class, i).setup().get();
	}

	private String url(HelpMenu_Index a) {
		return shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The awards screen opens its page; Index returns to the index, Close leaves. */
	@Test
	public void opensPageThenIndexAndClose() {
		HelpMenu_Index a = start("file:///android_asset/awards.htm");
		assertEquals("file:///android_asset/awards.htm", url(a));
		// Index loads the index page in the same WebView, not in a new screen.
		a.findViewById(R.id.help_index_button).performClick();
		assertEquals("file:///android_asset/index.htm", url(a));
		a.findViewById(R.id.help_close_button).performClick();
		assertTrue(a.isFinishing());
	}

	/** The main menu opens it without extras; a page outside the assets is refused. */
	@Test
	public void defaultsToIndex() {
		assertEquals("file:///android_asset/index.htm", url(start(null)));
		// An http address in the extra is not loaded; the index page is shown instead.
		assertEquals("file:///android_asset/index.htm", url(start("http://elsewhere.example/x.htm")));
	}
}
