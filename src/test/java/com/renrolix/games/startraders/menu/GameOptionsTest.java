/*
 * Checks the preferences screen. Every option key the game reads must exist, and the orientation
 * and full-screen choices must take effect on resume and in a screen opened later. The
 * disable-music box must stop the menu music. Options are changed by tapping list items as a
 * player would, so the values reach SharedPreferences through the preference widgets themselves
 * and are not written directly.
 */
package com.renrolix.games.startraders.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.WindowManager;
import android.widget.ListAdapter;

import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameOptionsTest {

	/**
	 * The option keys checked by the first test, which fails naming any key the options screen
	 * does not declare. A key the game starts reading belongs in this list too.
	 */
	private static final String[] KEYS = { "always_max", "confirm_landed_exit", "confirm_victory_destroy",
			"confirm_victory_exit", "disable_background", "disable_battle_music", "disable_battle_sfx",
			"disable_ex_toast", "disable_fly_scroll", "disable_general_sfx", "disable_music", "disable_op_toasts",
			"disable_resume_move", "disable_scroll", "disable_toast", "double_tap_move", "enable_alpha",
			"exp_list_pref", "full_screen_game", "long_toast_combat", "long_toast_crew", "long_toast_haz",
			"long_toast_op", "long_toast_rep", "mate_officer_morale", "poli_officer_ban", "rapid_victory_exit",
			"reduce_memory_use", "screen_orientation", "short_officer_toast", "toast_combat_results" };

	@After
	public void releaseMusic() {
		// MusicManager is used through static calls, so it is released after every test to avoid a
		// player from one test surviving into the next.
		MusicManager.release();
	}

	/** Taps the preference with this key in the options list, as a player does. */
	private void tap(GameOptions a, String key) {
		// Finds the preference's position by walking the root adapter, then clicks that position
		// on the list view.
		PreferenceScreen screen = a.getPreferenceScreen();
		ListAdapter adapter = screen.getRootAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (key.equals(((Preference) adapter.getItem(i)).getKey())) {
				a.getListView().performItemClick(null, i, i);
				// Idles the main looper so the work the click posts, such as opening a dialog or
				// saving the value, has run before the test goes on.
				shadowOf(Looper.getMainLooper()).idle();
				return;
			}
		}
		// A key missing from the list fails loudly rather than doing nothing.
		throw new AssertionError("no preference " + key);
	}

	/** Every option the game reads is offered; orientation and full screen apply on resume. */
	@Test
	public void orientationAndFullScreenApplyOnResume() {
		ActivityController<GameOptions> c = Robolectric.buildActivity(GameOptions.class,
				new Intent(RuntimeEnvironment.getApplication(), GameOptions.class)).setup();
		GameOptions a = c.get();
		for (String key : KEYS)
			assertTrue(key, a.findPreference(key) != null);
		// Before any choice, orientation follows the sensor.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, a.getRequestedOrientation());

		tap(a, "screen_orientation");
		// The orientation preference opens a list dialog. Item 2 is clicked, which is stored as
		// "2", as the assertion below checks.
		ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 2, 2);
		shadowOf(Looper.getMainLooper()).idle();
		tap(a, "full_screen_game");
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(a).getString("screen_orientation", "0"));

		// The pause and resume is what the test relies on to apply the stored values: afterwards
		// the screen asks for landscape and its window carries FLAG_FULLSCREEN.
		c.pause().resume();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
		assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

		// A game screen opened afterwards follows the same choice.
		Splash_Menu splash = Robolectric.buildActivity(Splash_Menu.class,
				new Intent(a, Splash_Menu.class).putExtra("splash_key", 4)).setup().get();
		// The splash screen, started with key 4, also asks for landscape, so the choice is read by
		// other screens, not kept in the options screen.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, splash.getRequestedOrientation());
	}

	/** Ticking "disable music" pauses the playing menu music at the next start, and keeps it paused. */
	@Test
	public void disableMusicMutes() {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// Robolectric's media player must have info registered for the title track's resource URI
		// before it can be prepared. MediaInfo(250, 0) gives a 250 ms track with no preparation
		// delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + pkg + "/" + R.raw.title),
				new ShadowMediaPlayer.MediaInfo(250, 0));
		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// The listener records every MediaPlayer created, so the test can check both playback and
		// that no second player appears.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		GameOptions a = Robolectric.buildActivity(GameOptions.class,
				new Intent(RuntimeEnvironment.getApplication(), GameOptions.class)).setup().get();
		MusicManager.start(a, MusicManager.MUSIC_MENU);
		// Starting menu music creates exactly one player, and it plays.
		assertEquals(1, players.size());
		assertTrue(players.get(0).isPlaying());

		tap(a, "disable_music");
		assertTrue(PreferenceManager.getDefaultSharedPreferences(a).getBoolean("disable_music", false));
		// With disable_music set, the same call pauses the existing player instead of building a
		// new one: still one player, not playing.
		MusicManager.start(a, MusicManager.MUSIC_MENU);
		assertFalse(players.get(0).isPlaying());
		assertEquals(1, players.size());
		// Asking for the previous track does not resume the muted one either.
		MusicManager.start(a, MusicManager.MUSIC_PREVIOUS);
		assertFalse(players.get(0).isPlaying());
	}
}
