/*
 * Writes a list of dock names to a named file through LocalPersistence and reads it back equal;
 * reading a name this test never wrote gives null.
 */
package com.renrolix.games.startraders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalPersistenceTest {

	@Test
	public void savedDocksListReadsBackAndMissingFileGivesNull() {
		Context ctx = RuntimeEnvironment.getApplication();
		ArrayList<String> docks = new ArrayList<String>(Arrays.asList("dock 3", "dock 7"));
		LocalPersistence.writeObjectToFile(ctx, docks, "docks_1");

		// assertEquals goes by ArrayList.equals, so the read-back list must hold the same strings
		// in the same order.
		assertEquals(docks, LocalPersistence.readObjectFromFile(ctx, "docks_1"));
		// Nothing was written under docks_2 here, so the read yields null instead of throwing.
		assertNull(LocalPersistence.readObjectFromFile(ctx, "docks_2"));
	}
}
