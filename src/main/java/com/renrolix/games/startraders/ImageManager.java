/*
 * Caches decoded bitmaps and drawables by integer key so each one is loaded once and shared.
 * Lookups load lazily on first request. recycleBitmaps recycles and clears everything and leaves
 * the manager inactive, after which the getters return null.
 */
package com.renrolix.games.startraders;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ImageManager {
	
	/**
	 * While false, every getter returns null without touching either cache.
	 */
	private boolean mActive = true;
	
	private HashMap<Integer, Bitmap> mBitmaps = new HashMap<Integer, Bitmap>();
	private HashMap<Integer, Drawable> mDrawables = new HashMap<Integer, Drawable>();
	
	public Bitmap getBitmap(Context ctx, int resource) {
		
		if (mActive) {
			if (!mBitmaps.containsKey(resource)) {
				try {
					// An OutOfMemoryError is logged and nothing is stored, so this call returns
					// null and the next request for the same resource tries to decode it again.
					mBitmaps.put(resource, BitmapFactory.decodeResource(ctx.getResources(), resource));
				}
				catch (OutOfMemoryError oom) {
					GameLogger.PerformErrorLog("Out of Memory", oom);
				}
			}
			
			return mBitmaps.get(resource);
		}
		
		return null;
	}
	
	public Drawable getDrawable(Context ctx, int resource) {
		
		if (mActive) {
			if (!mDrawables.containsKey(resource)) {
				try {
					mDrawables.put(resource, ctx.getResources().getDrawable(resource));
				}
				catch (OutOfMemoryError oom) {
					GameLogger.PerformErrorLog("Out of Memory", oom);
				}
			}
			
			return mDrawables.get(resource);
		}
		
		return null;
	}
	
	/**
	 * Shares mBitmaps with getBitmap under the caller's key, so the key must not match a resource
	 * id loaded raw; if the key is already cached, that bitmap is returned and source is not
	 * transformed.
	 */
	public Bitmap transformBitmap(Bitmap source, int x, int y, int width, int height, Matrix matrix, boolean filter, int resource) {
		if (mActive) {
			if (!mBitmaps.containsKey(resource)) {
				try {
					mBitmaps.put(resource, Bitmap.createBitmap(source, x, y, width, height, matrix, filter));
				}
				catch (OutOfMemoryError oom) {
					GameLogger.PerformErrorLog("Out of Memory", oom);
				}
			}
			
			return mBitmaps.get(resource);
		}
		
		return null;
	}
	
	/**
	 * Recycles each cached bitmap, then drops both maps and deactivates the manager.
	 */
	public void recycleBitmaps() {
		Iterator<Map.Entry<Integer, Bitmap>> itr = mBitmaps.entrySet().iterator();
		while (itr.hasNext()) {
			Map.Entry<Integer, Bitmap> e = itr.next();
			e.getValue().recycle();
		}
		mBitmaps.clear();
		
		if (!mDrawables.isEmpty()) {
			for (Drawable drawable : mDrawables.values()) {
			}
			mDrawables.clear();	
		}
		
		//break chain
		mBitmaps = null;
		mDrawables = null;
		
		mActive = false;
	}
	
	/**
	 * Recycles and evicts one bitmap, so a later getBitmap for that resource decodes it anew.
	 */
	public void recycleBitmap(int resource) {
		if (mBitmaps.containsKey(resource)) {
			mBitmaps.get(resource).recycle();
			mBitmaps.remove(resource);
		}
	}

	/**
	 * Returns this so the call can be chained.
	 */
	public ImageManager setActive(boolean active) {
		mActive = active;
		return this;
	}
	
	public boolean isActive() {
		return mActive;
	}
	
}
