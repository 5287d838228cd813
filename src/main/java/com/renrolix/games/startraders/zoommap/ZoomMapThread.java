package com.renrolix.games.startraders.zoommap;

import android.annotation.SuppressLint;
import android.graphics.Canvas;

/**
 * run calls onDraw directly, which this annotation silences.
 */
@SuppressLint("WrongCall")
public class ZoomMapThread extends Thread {

	private ZoomCellMap _cellMap;
	public volatile boolean _run = false;

	public ZoomMapThread(ZoomCellMap panel) {
		_cellMap = panel;
	}

	
	 /**
	  * Redraws as fast as the loop spins while _run is true. lockCanvas may return null; onDraw
	  * skips drawing then, and only a locked canvas is posted.
	  */
	 public void run() {
         Canvas c;
         while (_run) {
             c = null;
             try {
                 c = _cellMap.getHolder().lockCanvas(null);
                 synchronized (_cellMap.getHolder()) {
                	
                     _cellMap.onDraw(c);
                 }
             } finally {    	    	
                 // do this in a finally so that if an exception is thrown
                 // during the above, we don't leave the Surface in an
                 // inconsistent state
            	 if (c != null) {
                 _cellMap.getHolder().unlockCanvasAndPost(c); }}
         }
     }
	
	
	}
