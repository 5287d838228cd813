/*
 * Starts MainMenu through setup and makes it visible, then prints its title and every non-empty
 * text of visible views, depth first. It shows the launcher screen without a device and asserts
 * nothing.
 */
package com.renrolix.games.startraders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.menu.MainMenu;

/** Not a regression test: `mvn -q test -Dtest=StartApp` starts the game's launcher and prints what a player would see. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		MainMenu a = Robolectric.buildActivity(MainMenu.class).setup().visible().get();
		System.out.println("== " + a.getTitle() + " ==");
		dump(a.getWindow().getDecorView());
	}

	private static void dump(View v) {
		// A view that is not visible hides its whole subtree, so its children are skipped too.
		if (v.getVisibility() != View.VISIBLE) return;
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			// Views with null or empty text print nothing.
			if (t != null && t.length() > 0) {
				System.out.println("[" + v.getClass().getSimpleName() + "] " + t);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i));
		}
	}
}
