/*
 * Checks MessageModel's rank and reputation title formatters by comparing their outputs with each
 * other, never with fixed strings: rank clamps at both ends, empire type picks between two title
 * sets, and reputation bands change at fixed edges.
 */
package com.renrolix.games.startraders.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/**
 * The two formatters at the edges of their ranges.
 */
public class MessageModelTest {

	@Test
	public void rankTitleClampsBelowZeroAndAboveTop() {
		// A rank of -5 gives rank 0's title, so values below zero are clamped.
		assertEquals(MessageModel.FormatRankTitle(0, 0), MessageModel.FormatRankTitle(-5, 0));
		assertEquals(MessageModel.FormatRankTitle(RankModel.MAX_PROMOTE_RANK, 1),
				MessageModel.FormatRankTitle(RankModel.MAX_PROMOTE_RANK + 10, 1));
		// The top rank still differs from the one below it, so clamping starts above
		// MAX_PROMOTE_RANK.
		assertNotEquals(MessageModel.FormatRankTitle(RankModel.MAX_PROMOTE_RANK - 1, 0),
				MessageModel.FormatRankTitle(RankModel.MAX_PROMOTE_RANK, 0));
	}

	@Test
	public void rankTitleDependsOnEmpireType() {
		// 1 is a syndicate, 0 a clan; any other type reads as a clan.
		assertNotEquals(MessageModel.FormatRankTitle(5, 0), MessageModel.FormatRankTitle(5, 1));
		assertEquals(MessageModel.FormatRankTitle(5, 0), MessageModel.FormatRankTitle(5, 7));
	}

	@Test
	public void repTitleChangesAtBandEdges() {
		// Edges at 150/151, -1/0, 0/1 and -121/-120; zero differs from both of its neighbours, so
		// it forms a band on its own.
		assertNotEquals(MessageModel.FormatRepTitle(150), MessageModel.FormatRepTitle(151));
		assertNotEquals(MessageModel.FormatRepTitle(-1), MessageModel.FormatRepTitle(0));
		assertNotEquals(MessageModel.FormatRepTitle(0), MessageModel.FormatRepTitle(1));
		assertNotEquals(MessageModel.FormatRepTitle(-120), MessageModel.FormatRepTitle(-121));
		// The int extremes fall into the outermost bands with no overflow.
		assertEquals(MessageModel.FormatRepTitle(151), MessageModel.FormatRepTitle(Integer.MAX_VALUE));
		assertEquals(MessageModel.FormatRepTitle(-121), MessageModel.FormatRepTitle(Integer.MIN_VALUE));
	}
}
