/*
 * Builds a scrollable, tappable sector grid for the current character and renders it on a
 * SurfaceView. The constructor reads the character, ship, every sector row and the character's
 * contracts, rumors and stashes from the database. It turns them into a mMapSize by mMapSize grid
 * of ZoomCell objects, each with at most one event icon. A ZoomMapThread started in surfaceCreated
 * calls onDraw repeatedly; onDraw draws only the cells inside the window set by mXOffset and
 * mYOffset, which onSizeChanged, CenterMap and touch drags update. A tap opens a dialog describing
 * the sector and can store it as the waypoint in Common.
 */
package com.renrolix.games.startraders.zoommap;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.RumorLandModel;
import com.renrolix.games.startraders.models.RumorSectorModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;
import java.util.HashMap;

public class ZoomCellMap extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Width and height of one cell in pixels; all offset, border and tap arithmetic divides by it.
	 */
	public static int mCellSize = 48;
	/**
	 * Cells per side. The two arrays below are sized from it when an instance is created, so it
	 * has to hold the map size before the constructor runs.
	 */
	public static int mMapSize = 0;
	public ZoomCell mCellWithIcon;
	/**
	 * Indexed by sector _id minus one; only needed while building mCellGrid.
	 */
	public SectorModel[] mMapSectors = new SectorModel[mMapSize * mMapSize];
	/**
	 * onDraw and the tap handler index it as [row][column].
	 */
	public ZoomCell[][] mCellGrid = new ZoomCell[mMapSize][mMapSize];
	/**
	 * Slots 0 to 4 are sector icons chosen through SectorModel.icon; slots 5 to 9 are event
	 * overlays.
	 */
	public Bitmap[] zBitmaps = new Bitmap[10];
	public int characterPositionRow = 0;
	public int characterPositionCol = 0;
	
	/**
	 * One paint per empire id 0 to 6, picked by EmpireId when drawing.
	 */
	private Paint[] mPaints = new Paint[7];
	private Bitmap mShip;
	private ZoomCell cell;

	/**
	 * Pixel position of the view's top-left corner inside the whole map, kept between 0 and map
	 * size minus view size.
	 */
	private int mXOffset = 0;
	private int mYOffset = 0;
	/**
	 * Pointer position at the previous touch event, used to turn each move into a scroll delta.
	 */
	private int mXTouch = 0;
	private int mYTouch = 0;
	/**
	 * Set once a drag is recognised, so lifting the finger afterwards is not taken as a tap.
	 */
	private boolean mIsMoving = false;
	/**
	 * Pixel part of the offset inside the first visible cell; every drawn cell is shifted up or
	 * left by it.
	 */
	private int mXScrollOffset = 0;
	private int mYScrollOffset = 0;

	/**
	 * Visible cell range, recomputed from the offsets by calculateLoopBorders.
	 */
	private int mStartRow;
	private int mMaxRow;
	private int mStartCol;
	private int mMaxCol;
	/**
	 * Scratch values reused by onDraw: pixel position and on-screen row and column counters.
	 */
	private int mX = 0;
	private int mY = 0;
	private int mI = 0;
	private int mJ = 0;

	ZoomMapThread mMapThread;
	public StarTraderDbAdapter mStarTraderDbAdapter;
	public CharacterModel mCharacterModel;
	ProgressDialog mDiag;
	private ZoomScrollMap act;
	public ShipModel mShipModel;
	private HashMap<Long, ContractModel> contractList;
	private HashMap<Long, RumorSectorModel> sectorRumorList;
	private HashMap<Long, RumorDockModel> planetRumorList;
	private HashMap<Long, RumorLandModel> planetRumorList2;
	private HashMap<Long, StashModel> planetStashList;
	
	public ZoomCellMap(Context context, int currentX, int currentY, long sectorId, StarTraderDbAdapter sdb, ProgressDialog iDiag) {
		super(context);
		
		mDiag = iDiag;

		mStarTraderDbAdapter = sdb;
		act = (ZoomScrollMap)context;
		
		// Stored zero-based; currentX and currentY arrive one-based.
		characterPositionRow = currentY - 1;
		characterPositionCol = currentX - 1;
		
		Cursor u = mStarTraderDbAdapter.fetchCurrentGame();
		long characterId = u.getLong(u.getColumnIndexOrThrow("current_character_id"));
		u.close();
		
		Cursor cu = mStarTraderDbAdapter.fetchCharacter(characterId);
		mCharacterModel = new CharacterModel(cu);
		cu.close();
		
		cu = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
		mShipModel = new ShipModel(cu);
		cu.close();
		
		Cursor mapData = mStarTraderDbAdapter.fetchAllSectorData();
		
				
		zBitmaps[0] = act.mImageManager.getBitmap(context , R.drawable.sun );
		zBitmaps[1] = act.mImageManager.getBitmap(context , R.drawable.planet_2 );
		zBitmaps[2] = act.mImageManager.getBitmap(context , R.drawable.planet_3 );
		zBitmaps[3] = act.mImageManager.getBitmap(context , R.drawable.planet_5 );
		zBitmaps[4] = act.mImageManager.getBitmap(context , R.drawable.planet_1 );
		zBitmaps[5] = act.mImageManager.getBitmap(context , R.drawable.zoommap_rumor );
		zBitmaps[6] = act.mImageManager.getBitmap(context , R.drawable.zoommap_contract );
		zBitmaps[7] = act.mImageManager.getBitmap(context , R.drawable.zoommap_hazard );
		zBitmaps[8] = act.mImageManager.getBitmap(context , R.drawable.zoommap_waypoint );
		zBitmaps[9] = act.mImageManager.getBitmap(context , R.drawable.zoommap_cache );
		
		// Each lookup is keyed by sector id; when two rows share a sector the later one replaces
		// the earlier.
		contractList = new HashMap<Long, ContractModel>();
		sectorRumorList = new HashMap<Long, RumorSectorModel>();
		planetRumorList = new HashMap<Long, RumorDockModel>();
		planetRumorList2 = new HashMap<Long, RumorLandModel>();
		planetStashList = new HashMap<Long, StashModel>();
		
		
		Cursor contracts = mStarTraderDbAdapter.fetchAllCharacterContracts(mCharacterModel.Id);
		contracts.moveToFirst();
		ContractModel mContract;
		if (contracts.moveToFirst()) {
			while (contracts.isAfterLast() == false) {
				mContract = new ContractModel(contracts);
				contractList.put(mContract.SectorId, mContract);
				contracts.moveToNext();
			}
		}		
		contracts.close();
		
		Cursor rumorSectors = mStarTraderDbAdapter.fetchEvents_Known_Sector(mCharacterModel.Id, 1);
		RumorSectorModel sEvent;
		if (rumorSectors.moveToFirst()) {
		    while (rumorSectors.isAfterLast() == false) {
		    	sEvent = new RumorSectorModel(rumorSectors);
		    	sectorRumorList.put(sEvent.SectorId, sEvent);
		    	rumorSectors.moveToNext();
		    }	
		}
		rumorSectors.close();
			
		Cursor rumorDocks = mStarTraderDbAdapter.fetchEvents_Known_Dock(mCharacterModel.Id, 1);
		RumorDockModel dEvent;
		if (rumorDocks.moveToFirst()) {
		    while (rumorDocks.isAfterLast() == false) {
		    	dEvent = new RumorDockModel(rumorDocks);
		    	dEvent.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter);
		    	planetRumorList.put(dEvent.SectorId, dEvent);
		    	rumorDocks.moveToNext();
		    }	
		}
		rumorDocks.close();	
		
		Cursor rumorLands = mStarTraderDbAdapter.fetchEvents_Known_Land(mCharacterModel.Id, 1);
		RumorLandModel lEvent;
		if (rumorLands.moveToFirst()) {
		    while (rumorLands.isAfterLast() == false) {
		    	lEvent = new RumorLandModel(rumorLands);
		    	lEvent.GenerateDescription(mStarTraderDbAdapter);
		    	planetRumorList2.put(lEvent.SectorId, lEvent);
		    	rumorLands.moveToNext();
		    }	
		}
		rumorLands.close();		
		
		Cursor stash = mStarTraderDbAdapter.fetchStash(mCharacterModel.Id);
		StashModel eStash;
		if (stash.moveToFirst()) {
		    while (stash.isAfterLast() == false) {
		    	eStash = new StashModel(stash);
		    	eStash.UpdateCoords(mStarTraderDbAdapter);
		    	planetStashList.put(eStash.SectorId, eStash);
		    	stash.moveToNext();
		    }	
		}
		stash.close();
			
				
		SectorModel x;
		int id;
		
		if (mapData.moveToFirst()) {
		    while (mapData.isAfterLast() == false) {
		    	id = mapData.getInt(mapData.getColumnIndexOrThrow("_id"));
		    	x = new SectorModel(id, mapData.getInt(mapData.getColumnIndexOrThrow("y_coord")), mapData.getInt(mapData.getColumnIndexOrThrow("x_coord")), mapData.getString(mapData.getColumnIndexOrThrow("display_name")), mapData.getInt(mapData.getColumnIndexOrThrow("sector_type_id")), mapData.getInt(mapData.getColumnIndexOrThrow("allow_dock")), mapData.getInt(mapData.getColumnIndexOrThrow("allow_landing")),mapData.getInt(mapData.getColumnIndexOrThrow("allow_move")),mapData.getInt(mapData.getColumnIndexOrThrow("empire_id")));
		    	id = mapData.getInt(mapData.getColumnIndexOrThrow("_id"));
		    	// Maps sector type to a zBitmaps slot, e.g. type 5 gets slot 2; types with no
		    	// case, such as type 2, keep whatever icon the model already has.
		    	switch(x.SectorTypeId){
		    	case(1):
		    		x.icon = 0;
		    		break;
		    	case(3):
		    		x.icon = 1;
		    		break;
		    	case(5):
		    		x.icon = 2;
		    		break;
		    	case(4):
		    		x.icon = 3;
		    		break;
		    	case(6):
		    		x.icon = 4;
		    	}
		    	// Places each sector by its _id, so ids have to run from 1 to mMapSize squared to
		    	// fit the array.
		    	mMapSectors[id - 1] = x;
		        mapData.moveToNext();
		    }	
		}
		mapData.close();

		
		// Cell (i, j) receives id i*mMapSize + j + 1 and the sector with that _id. For a 10-cell
		// map, cell (2, 3) gets id 24 and mMapSectors[23], because id is already incremented when
		// id-2 is read.
		id = 1;
		ZoomCell zCell;
		for (int i = 0; i < mMapSize; i++) {
			for (int j = 0; j < mMapSize; j++) {
				zCell = new ZoomCell(id++);
				zCell.mSectorModel = mMapSectors[id-2];
				// Only one overlay fits per cell, so the first match wins in this order: contract,
				// sector rumor, dock rumor, land rumor, waypoint, stash.
				if(contractList.containsKey(zCell.mSectorModel.Id))
					zCell.mEventIcon = zBitmaps[6];
				else if (sectorRumorList.containsKey(zCell.mSectorModel.Id))
					zCell.mEventIcon = zBitmaps[7];
				else if (planetRumorList.containsKey(zCell.mSectorModel.Id))
					zCell.mEventIcon = zBitmaps[5];
				else if (planetRumorList2.containsKey(zCell.mSectorModel.Id))
					zCell.mEventIcon = zBitmaps[5];
				else if (Common.DestinationX == i && Common.DestinationY == j)
					zCell.mEventIcon = zBitmaps[8];
				else if (planetStashList.containsKey(zCell.mSectorModel.Id))
					zCell.mEventIcon = zBitmaps[9];
				mCellGrid[i][j] = zCell;
			}
		}	
		
		// The grid now holds every sector, so the flat array is released.
		mMapSectors = null;
		
		mShip = BitmapFactory.decodeResource(getResources(), R.drawable.small_ship);
		mPaints[0] = new Paint();
		mPaints[1] = new Paint();
		mPaints[2] = new Paint();
		mPaints[3] = new Paint();
		mPaints[4] = new Paint();
		mPaints[5] = new Paint();
		mPaints[6] = new Paint();
		
		mPaints[0].setColor(getResources().getColor(R.color.indy_color));
		mPaints[1].setColor(getResources().getColor(R.color.devaltos_color));
		mPaints[2].setColor(getResources().getColor(R.color.cadar_color));
		mPaints[3].setColor(getResources().getColor(R.color.rychart_color));
		mPaints[4].setColor(getResources().getColor(R.color.thulun_color));
		mPaints[5].setColor(getResources().getColor(R.color.javat_color));	
		mPaints[6].setColor(getResources().getColor(R.color.steel_color));
		
		// Marks the character's cell with the ship and remembers it as the current cell.
		mCellGrid[currentX - 1][currentY - 1].MakeActive(mShip);
		cell = mCellGrid[currentX - 1][currentY - 1];
		
		// Registers for surface callbacks; the render thread is only started in surfaceCreated.
		getHolder().addCallback(this);

		mMapThread = new ZoomMapThread(this);
		setFocusable(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// Centres on the character. With w = 480 there are 10 cells across, so column 20 gives a
		// start column of 15 and an offset of 720 pixels; the integer division happens before the
		// double conversion.
		int boxes_wide = w / mCellSize;
		int boxes_tall = h / mCellSize;

		double initXOff = characterPositionCol - boxes_wide / 2;
		double initYOff = characterPositionRow - boxes_tall / 2;
		initXOff = initXOff < 0 ? 0 : initXOff;
		initYOff = initYOff < 0 ? 0 : initYOff;

		mXOffset = (int) (mCellSize * initXOff);
		mYOffset = (int) (mCellSize * initYOff);

		// Keeps the right and bottom edges inside the map: for a 20-cell map (960 pixels) and a
		// 480-pixel view, 720 becomes 480.
		if (mXOffset < 0) {
			mXOffset = 0;
		} else if (mXOffset + w > mMapSize * mCellSize) {
			mXOffset = mMapSize * mCellSize - getWidth();
		}

		if (mYOffset < 0) {
			mYOffset = 0;
		} else if (mYOffset + h > mMapSize * mCellSize) {
			mYOffset = mMapSize * mCellSize - getHeight();
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		// Borders are refreshed every frame so drags made between frames show up.
		calculateLoopBorders();

		// The render thread passes whatever lockCanvas returned, which can be null.
		if (canvas != null) {

			canvas.drawColor(Color.BLACK);

			mI = 0;
			for (int i = mStartRow > 0 ? mStartRow : 0; i < mMaxRow
					&& i < mMapSize; i++) {
				mJ = 0;
				// Cells are placed by their on-screen index, not their map index, then shifted by
				// the sub-cell remainder; with mYOffset 72, the first drawn row sits at y = -24.
				mY = (int) ((mI * mCellSize) - (mYScrollOffset));
				for (int j = mStartCol > 0 ? mStartCol : 0; j < mMaxCol
						&& j < mMapSize; j++) {
					mX = (mJ * mCellSize) - mXScrollOffset;

					// Sector type 2 is empty space: drawn as a marker instead of an icon
					if (mCellGrid[i][j].mSectorModel.SectorTypeId != 2)
						mCellGrid[i][j].draw(canvas, mX, mY, mPaints[mCellGrid[i][j].mSectorModel.EmpireId], zBitmaps);
					else
						mCellGrid[i][j].drawEmpty(canvas, mPaints[mCellGrid[i][j].mSectorModel.EmpireId], mPaints[mCellGrid[i][j].mSectorModel.EmpireId],  mX, mY);

					mJ++;
				}
				mI++;
			}

		}
		
	}

	private int startXmove = 0;
	private int startYmove = 0;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Starts a gesture: the drag anchor and the last position both take the touch-down point.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsMoving = false;
			mXTouch = (int) event.getX();
			mYTouch = (int) event.getY();
			startXmove = mXTouch;
			startYmove = mYTouch;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			// A drag is recognised once the distance from touch-down to the last recorded point
			// exceeds 0.7 cells, about 33 pixels.
			if (!mIsMoving && (startXmove > mXTouch ? startXmove - mXTouch : mXTouch - startXmove) > (mCellSize *.7)|| (startYmove > mYTouch ? startYmove - mYTouch : mYTouch - startYmove) > (mCellSize *.7))
				mIsMoving = true;

			// Moving the finger left increases the offset, which scrolls the map left.
			mXOffset += mXTouch - (int) event.getX();
			mYOffset += mYTouch - (int) event.getY();


			// Clamps to 0 through map width minus view width; a map narrower than the view stays
			// at 0.
			if (mXOffset < 0 || mMapSize * mCellSize < getWidth())
				mXOffset = 0;
			else if (mXOffset > mMapSize * mCellSize - getWidth())
				mXOffset = mMapSize * mCellSize - getWidth();
			
			if (mYOffset < 0 || mMapSize * mCellSize < getHeight())
				mYOffset = 0;
			else if (mYOffset > mMapSize * mCellSize - getHeight())
				mYOffset = mMapSize * mCellSize - getHeight();

			
			// Saved so the next move applies only the new delta.
			mXTouch = (int) event.getX();
			mYTouch = (int) event.getY();


		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			// A release without a drag counts as a tap.
			if (!mIsMoving && !mIsClick) {
				mIsClick = true;				
				// Converts the touch to a cell in floating point, since getX returns a float. With
				// mXOffset 72 and x 30, 102 / 48 = 2.125 rounds up to 3, giving column 2; a point
				// exactly on a boundary maps to the cell before it, and 0 maps to -1.
				column = (int) Math.ceil((mXOffset + event.getX()) / mCellSize);
				row = (int) Math.ceil((mYOffset + event.getY()) / mCellSize);	
				column -= 1;
				row -=1;
				
				// Ignores taps outside the grid, including the -1 produced at the very edge.
				if ((row < mMapSize && column < mMapSize) && (row > -1 && column > -1 )) {
					
					cell = mCellGrid[row][column];
				
					// Sectors that disallow movement only get a toast with their name.
					if(cell.mSectorModel.allowsMovement){		
					AlertDialog.Builder builder = new AlertDialog.Builder(this.getContext());
					builder.setTitle(cell.mSectorModel.DisplayName);
				
					builder.setIcon(Common.IconHelper.GetFlagIcon(cell.mSectorModel.EmpireId,this.getResources()));
					
					String message;
					if(cell.mSectorModel.EmpireId == 0){	
					// The pattern skips {1}, so the sector id is passed but not shown, and a false
					// Urban or Wild test leaves an empty line.
					message = MessageFormat.format("{0}\n{2}\n{3}\n{4}", cell.mSectorModel.DisplayName, cell.mSectorModel.Id, cell.mSectorModel.allowsDocking ? "[Urban]" : "", cell.mSectorModel.allowLanding ? "[Wild]" : "", Common.CalculatePlayerCoordinates(cell.mSectorModel.xCo, cell.mSectorModel.yCo));
					}
					else{
					// Empire sectors also show the empire's display name before the coordinates.
					Cursor emp = mStarTraderDbAdapter.fetchEmpire(cell.mSectorModel.EmpireId);
					message = MessageFormat.format("{0}\n{2}\n{3}\n{4}\n{5}", cell.mSectorModel.DisplayName, cell.mSectorModel.Id, cell.mSectorModel.allowsDocking ? "[Urban]" : "", cell.mSectorModel.allowLanding ? "[Wild]" : "", emp.getString(emp.getColumnIndexOrThrow("empire_display_name")), Common.CalculatePlayerCoordinates(cell.mSectorModel.xCo, cell.mSectorModel.yCo));
					emp.close();
					}
					
					// Unlike the single icon, every matching contract and rumor is appended here;
					// stashes are not listed.
					if(contractList.containsKey(this.cell.mSectorModel.Id))
						message+= "\n\n" + getContext().getString(R.string.contract_) + " " + contractList.get(this.cell.mSectorModel.Id).DescribeContract().toString() + "\n\n";
					
			    	if (sectorRumorList.containsKey(this.cell.mSectorModel.Id))
			    		message+= "\n\n" + getContext().getString(R.string.rumor_) + " " + sectorRumorList.get(this.cell.mSectorModel.Id).GenerateDescription(mStarTraderDbAdapter).toString();
						
			    	
			    	if (planetRumorList.containsKey(this.cell.mSectorModel.Id))
			    		message+= "\n\n" + getContext().getString(R.string.rumor_) + " " + planetRumorList.get(this.cell.mSectorModel.Id).GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter).toString() + "\n\n";
					
			    	if (planetRumorList2.containsKey(this.cell.mSectorModel.Id))
			    		message+= "\n\n" + getContext().getString(R.string.rumor_) + " " + planetRumorList2.get(this.cell.mSectorModel.Id).GenerateDescription(mStarTraderDbAdapter).toString() + "\n\n";
				
					
					builder.setMessage(message);
					
					builder.setNegativeButton(R.string.depart, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int id) {
					         dialog.cancel();
					    }
					});
					
					// Stores zero-based coordinates as the waypoint. The grid reads them only
					// while it is built, so the waypoint icon shows on the next ZoomCellMap, not
					// this one.
					builder.setPositiveButton(R.string.waypoint, new DialogInterface.OnClickListener() {
					    public void onClick(DialogInterface dialog, int item) {
					       Common.DestinationX = cell.mSectorModel.xCo - 1;
					       Common.DestinationY = cell.mSectorModel.yCo - 1;
					       Toaster.ShowLowToast(act, getContext().getString(R.string.course_plotted) , R.drawable.globe); 
						}
					});
					AlertDialog alert = builder.create();

					alert.show();
					
					
					} else
						Toaster.ShowLowToast(act, "A Star called " + cell.mSectorModel.DisplayName , R.drawable.star); 
					
				}
				
				mIsClick = false;
			
				
			}
		}

		return true;
	}

	private int row;	
	private int column;
	private boolean mIsClick;

	

	/**
	 * Puts the character near the middle of the view, clamps like onSizeChanged plus a zero offset
	 * when the map is smaller than the view, then refreshes the visible range.
	 */
	public void CenterMap() {

		int boxes_wide = getWidth() / mCellSize;
		int boxes_tall = getHeight() / mCellSize;

		double initXOff = characterPositionRow - boxes_wide / 2;
		double initYOff = characterPositionCol - boxes_tall / 2;
		initXOff = initXOff < 0 ? 0 : initXOff;
		initYOff = initYOff < 0 ? 0 : initYOff;

		mXOffset = (int) (mCellSize * initXOff);
		mYOffset = (int) (mCellSize * initYOff);

		if (mXOffset < 0 || mMapSize * mCellSize < getWidth()) {
			mXOffset = 0;
		} else if (mXOffset + getWidth() > mMapSize * mCellSize) {
			mXOffset = mMapSize * mCellSize - getWidth();
		}

		if (mYOffset < 0 || mMapSize * mCellSize < getHeight()) {
			mYOffset = 0;
		} else if (mYOffset + getHeight() > mMapSize * mCellSize) {
			mYOffset = mMapSize * mCellSize - getHeight();
		}

		calculateLoopBorders();
		
	}

	private void calculateLoopBorders() {
	
		// With mXOffset 72 and a 480-pixel-wide view: start column 1, max column min(mMapSize, 1 +
		// 10 + 2) = 13, scroll offset (1.5 - 1) * 48 = 24. The two extra cells cover partial cells
		// at both edges.
		mStartRow = mYOffset / mCellSize;
		mMaxRow = (int) Math.min(mMapSize, mStartRow + Math.floor(getHeight()
				/ mCellSize) + 2);

		mStartCol = mXOffset / mCellSize;
		mMaxCol = (int) Math.min(mMapSize, mStartCol + Math.floor(getWidth()
				/ mCellSize) + 2);

		mXScrollOffset = (int) (((float) mXOffset / mCellSize - mXOffset
				/ mCellSize) * mCellSize);
		mYScrollOffset = (int) (((float) mYOffset / mCellSize - mYOffset
				/ mCellSize) * mCellSize);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	/**
	 * A finished thread cannot be started again, so a new ZoomMapThread is made unless the current
	 * one is still running.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		
		if (!mMapThread.isAlive()) {
			mMapThread = new ZoomMapThread(this);
		}
		
		mMapThread._run = true;
		mMapThread.start();
		
		// Centres the map once the surface has a size, then hides the loading dialog passed to the
		// constructor.
		calculateLoopBorders();
		CenterMap();
        mDiag.hide();
     	    
	}

	/**
	 * Stops the render loop and waits for it to end before the surface goes away, retrying if the
	 * wait is interrupted.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		mMapThread._run = false;
		while (retry) {
			try {
				mMapThread.join();
				retry = false;

			} catch (InterruptedException e) {
			}
		}
	}
	

}
