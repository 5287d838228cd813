package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.renrolix.games.startraders.GameFixture;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.models.MessageModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Splash_MenuTest {

	private Splash_Menu start(Intent intent) {
		return Robolectric.buildActivity(Splash_Menu.class, intent).setup().get();
	}

	private Intent splash(int key) {
		return new Intent(RuntimeEnvironment.getApplication(), Splash_Menu.class).putExtra("splash_key", key);
	}

	/** The new game chain's first splash shows entry 4; continue hands back RESULT_OK. */
	@Test
	public void numberedSplashContinues() {
		Splash_Menu a = start(splash(4));
		assertEquals(MessageModel.spaceTitles[4], GameFixture.text(a, R.id.splash_title));
		assertEquals(MessageModel.SplashText[4], GameFixture.text(a, R.id.splash_text));
		a.findViewById(R.id.splash_menu_continue).performClick();
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
	}

	/** Every numbered splash 0..9 has a title, a text and art; abort hands back RESULT_CANCELED. */
	@Test
	public void everySplashOpensAndAbortCancels() {
		for (int key = 0; key <= 9; key++) {
			Splash_Menu a = start(splash(key));
			assertEquals(MessageModel.SplashText[key], GameFixture.text(a, R.id.splash_text));
			a.findViewById(R.id.splash_menu_abort).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
		}
	}

	/** Caller text and art are shown when the splash id is -1; without extras the fallback shows. */
	@Test
	public void callerTextAndFallback() {
		Splash_Menu a = start(splash(-1).putExtra("splash_text", "Hold fast").putExtra("splash_art", R.drawable.globe));
		assertEquals("Hold fast", GameFixture.text(a, R.id.splash_text));
		assertEquals("", GameFixture.text(a, R.id.splash_title));

		a = start(new Intent(RuntimeEnvironment.getApplication(), Splash_Menu.class));
		assertEquals("SYSTEM FAILURE", GameFixture.text(a, R.id.splash_text));

		// A splash id of -1 with art but empty text also falls back.
		a = start(splash(-1).putExtra("splash_text", "").putExtra("splash_art", R.drawable.globe));
		assertEquals("SYSTEM FAILURE", GameFixture.text(a, R.id.splash_text));
	}
}
