/*
 * Holds one map cell's sector, its optional event icon and the ship marker, and paints them onto a
 * canvas at pixel coordinates chosen by the caller.
 */
package com.renrolix.games.startraders.zoommap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.renrolix.games.startraders.models.SectorModel;

public class ZoomCell { 

	public long _id = 0;
	public boolean SectorActive = false;	
	public SectorModel mSectorModel = null;
	public Bitmap mShipIcon = null;
	public Bitmap mEventIcon = null;
		
		public ZoomCell(int id){
			_id = id;
		}
	
		public void MakeActive(Bitmap ship){			
			SectorActive = true;
			mShipIcon = ship;
		}
		
		public void drawEmpty(Canvas canvas, Paint paint, Paint bitPaint, int x, int y){
			// An active cell shows the ship in place of the square marker; the event icon still
			// goes on top.
			if(SectorActive)
				canvas.drawBitmap(mShipIcon, x, y, bitPaint);
			else
			{
				// Empire 0 gets a small 6-pixel square and any other empire a 16-pixel square,
				// both centred at offset 24.
				if(mSectorModel.EmpireId == 0)
					canvas.drawRect(x + 21, y + 21, x + 27, y + 27, paint);
				else
					canvas.drawRect(x + 16, y + 16, x + 32, y + 32, paint);
			}
			
			if(mEventIcon != null)
				canvas.drawBitmap(mEventIcon, x, y, bitPaint);
			
		}
		
		/**
		 * Layers go sector icon, event icon, then ship, so the ship is always on top.
		 */
		public void draw(Canvas canvas, int x, int y, Paint bitPaint, Bitmap[] images) {
			canvas.drawBitmap(images[mSectorModel.icon], x, y, bitPaint);    
			
			if(mEventIcon != null)
				canvas.drawBitmap(mEventIcon, x, y, bitPaint);
			
			if(SectorActive)
				canvas.drawBitmap(mShipIcon, x, y, bitPaint);
		}
		
	}
