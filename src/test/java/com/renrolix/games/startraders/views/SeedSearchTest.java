package com.renrolix.games.startraders.views;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.renrolix.games.startraders.models.Common;

@RunWith(RobolectricTestRunner.class)
public class SeedSearchTest {
	@Test
	public void search() {
		for (int seed = 1; seed < 25; seed++) {
			MapFixture f = new MapFixture(81, 20, 1);
			f.open();
			Common.TheDice.setSeed(seed);
			f.tap(3, 11);
			f.fly();
			Intent i = shadowOf(f.activity).getNextStartedActivity();
			System.err.println("SEED " + seed + " -> " + (i == null ? null : i.getComponent().getShortClassName()) + " sector " + f.character().CharacterSectorId + " turn " + f.character().Turn);
		}
	}
}
