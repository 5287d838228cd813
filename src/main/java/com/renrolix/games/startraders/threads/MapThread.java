package com.renrolix.games.startraders.threads;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

import com.renrolix.games.startraders.views.CellMap;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Runs the sector map: each pass calls CellMap.onUpdate, which steps the ship along its queued
 * path, and redraws the map when a redraw was asked for through queue (CellMap.UpdateDrawQueue).
 * zoommap.ZoomMapThread is the navigator's counterpart. run calls onDraw directly, which the
 * annotation silences.
 */
@SuppressLint("WrongCall")
public class MapThread extends Thread {

	/** Milliseconds to rest when there is nothing to draw, or while paused. **/
	private static final long IDLE_SLEEP = 5;

	private CellMap _cellMap;
	/**
	 * The thread ends once this is false. CellMap starts the thread as soon as it is made, so it
	 * starts true.
	 */
	public volatile boolean _run = true;
	/** While true, nothing is updated or drawn. **/
	public volatile boolean paused = false;
	/** Redraw requests; any number of them queued between two passes give one redraw. **/
	public ConcurrentLinkedQueue<Integer> queue = new ConcurrentLinkedQueue<Integer>();

	public MapThread(CellMap panel) {
		_cellMap = panel;
	}

	/**
	 * lockCanvas returns null until the surface exists; nothing is drawn then, and the request is
	 * dropped, since surfaceCreated asks for a new one.
	 */
	public void run() {
		Canvas c;
		while (_run) {
			if (paused) {
				rest();
				continue;
			}

			_cellMap.onUpdate();

			if (queue.poll() == null) {
				rest();
				continue;
			}
			queue.clear();

			c = null;
			try {
				c = _cellMap.getHolder().lockCanvas(null);
				if (c != null) {
					synchronized (_cellMap.getHolder()) {
						_cellMap.onDraw(c);
					}
				}
			} finally {
				// do this in a finally so that if an exception is thrown
				// during the above, we don't leave the Surface in an
				// inconsistent state
				if (c != null) {
					_cellMap.getHolder().unlockCanvasAndPost(c);
				}
			}
		}
	}

	private void rest() {
		try {
			Thread.sleep(IDLE_SLEEP);
		} catch (InterruptedException e) {
		}
	}
}
