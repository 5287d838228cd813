package com.renrolix.games.startraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.renrolix.games.startraders.menu.GameOptions;
import com.renrolix.games.startraders.menu.HelpMenu_Index;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.sector.SectorMenu;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;
import com.renrolix.games.startraders.status.StatusMenuContracts;
import com.renrolix.games.startraders.status.StatusMenuRumors;
import com.renrolix.games.startraders.views.MapFixture;
import com.renrolix.games.startraders.zoommap.ZoomScrollMap;

/** A screen wide enough for every HUD button (none is folded into the menu). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h700dp")
public class ScrollMapTest {

	/**
	 * The navigator lists a faction's ports; the chosen one becomes the waypoint, and the fly
	 * button takes the ship there, where the destination is cleared.
	 */
	@Test
	public void navigatorCourseIsFlown() {
		MapFixture f = new MapFixture(81, 1);
		ScrollMap a = f.open();

		a.findViewById(R.id.scroll_map_navigator).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ListAdapter ports = ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter();
		// The nearest port other than the one the ship is at.
		int pick = -1;
		int best = 999;
		for (int i = 0; i < ports.getCount(); i++) {
			int au = Integer.parseInt(ports.getItem(i).toString().split("AU")[0]);
			if (au > 0 && au < best) {
				best = au;
				pick = i;
			}
		}
		String name = ports.getItem(pick).toString().split("AU to ")[1];
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
		MapFixture.idle();
		int row = Common.DestinationX;
		int column = Common.DestinationY;
		SectorModel target = f.map.mCellGrid[row][column].mSectorModel;
		assertEquals(name, target.DisplayName);
		assertTrue(f.map.mCellGrid[row][column].SectorIcon);

		a.findViewById(R.id.scroll_map_start_stop).performClick();
		assertEquals(best, f.map.mMoveQueue.size());
		f.fly();
		assertEquals(target.Id, f.character().CharacterSectorId);
		assertEquals(-1, Common.DestinationX);
		assertEquals(a.getString(R.string.destination_reached),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text))
						.getText().toString());
	}

	/** Bridge, dock and land open the sector menu in their mode; the other buttons their screens. */
	@Test
	public void hudButtonsOpenTheirScreens() {
		MapFixture f = new MapFixture(81, 1);
		ScrollMap a = f.open();

		int[] buttons = { R.id.scroll_map_bridge, R.id.scroll_map_dock, R.id.scroll_map_land };
		for (int mode = 0; mode < 3; mode++) {
			a.findViewById(buttons[mode]).performClick();
			Intent i = shadowOf(a).getNextStartedActivity();
			assertEquals(SectorMenu.class.getName(), i.getComponent().getClassName());
			assertEquals(mode, i.getIntExtra("menmode", -1));
			assertEquals(81L, i.getLongExtra("character_sector_id", 0));
			assertEquals(81L, ((SectorModel) i.getSerializableExtra("sector_model_extra")).Id);
		}

		a.findViewById(R.id.scroll_star_map).performClick();
		assertEquals(ZoomScrollMap.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.scroll_map_rumors).performClick();
		assertEquals(StatusMenuRumors.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.scroll_map_contracts).performClick();
		assertEquals(StatusMenuContracts.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The menu on a wide screen: status, center, help, options, score, awards, quit.
		int[] items = { 2, 3, 0 };
		Class<?>[] screens = { HelpMenu_Index.class, GameOptions.class, StatusMenuCharacterTab.class };
		for (int i = 0; i < items.length; i++) {
			a.findViewById(R.id.scroll_map_menu).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(items[i]);
			assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// The status screen may change the captain, so the map reloads him on return.
		assertNull(f.map.mCharacterModel);
	}

	/** The art a HUD drawable shows in its button's current state. */
	private static int art(Drawable d) {
		return shadowOf(d.getCurrent()).getCreatedFromResId();
	}

	/**
	 * Fly is greyed until a waypoint is set; while the ship flies it shows Stop and the buttons
	 * the map disables are greyed. The mate's advice button shows the mate's own art.
	 */
	@Test
	public void disabledHudButtonsAreGreyed() {
		MapFixture f = new MapFixture(81, 1);
		ScrollMap a = f.open();
		View fly = a.findViewById(R.id.scroll_map_start_stop);
		ImageButton mate = (ImageButton) a.findViewById(R.id.advice_officer_mate);
		assertEquals(View.VISIBLE, mate.getVisibility());
		assertEquals(R.drawable.st_hud_mate, art(mate.getDrawable()));
		assertEquals(R.drawable.st_hud_play_disabled, art(fly.getBackground()));

		a.findViewById(R.id.scroll_map_navigator).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		MapFixture.idle();
		assertEquals(R.drawable.st_hud_play_normal, art(fly.getBackground()));
		assertEquals(R.drawable.st_hud_wild_normal, art(a.findViewById(R.id.scroll_map_land).getBackground()));

		fly.performClick();
		f.map.onUpdate();
		MapFixture.idle();
		assertEquals(R.drawable.st_hud_pause, art(fly.getBackground()));
		assertEquals(R.drawable.st_hud_wild_disabled, art(a.findViewById(R.id.scroll_map_land).getBackground()));
		assertEquals(R.drawable.st_hud_question_disabled,
				art(((ImageButton) a.findViewById(R.id.scroll_map_navigator)).getDrawable()));
	}

	/** A map closed while its surface waits to unpause leaves nothing queued behind it. */
	@Test
	public void closedMapLeavesNothingQueued() {
		MapFixture f = new MapFixture(81, 1);
		f.open();
		f.controller.pause().resume();
		f.controller.pause().stop().destroy();
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		looper.idleFor(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
	}
}
