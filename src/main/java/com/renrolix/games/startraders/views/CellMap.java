/*
 * Runs the scrolling star-map screen. It is a SurfaceView that holds a square grid of sector cells
 * loaded from the database, draws the visible part with the player's ship, turns taps into paths,
 * and moves the ship along them one turn at a time. The constructor builds the grid and the game,
 * character and ship models, finds the host activity's HUD buttons and starts a MapThread, which
 * receives redraw requests through UpdateDrawQueue. A tap sets mGoalCell, moveStartMapMover fills
 * mMoveQueue with A* steps, and each idle onUpdate tick polls one cell, runs its turn against the
 * database and, on a plain move, animates the ship before moveSetShipToNewSectorAndCalcIcons
 * commits it. The scroll position in mXOffset/mYOffset is shared by touch dragging, camera
 * following and stepped re-centring, while the destination lives in Common's static fields and
 * shows as cell markers; in the grid, X is the row and Y the column.
 */
package com.renrolix.games.startraders.views;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.ICellSpriteMap;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.ScrollMap;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.combat.CombatMenu;
import com.renrolix.games.startraders.combat.CombatMenu_Defeat_Death;
import com.renrolix.games.startraders.combat.CombatMutiny;
import com.renrolix.games.startraders.models.Cell;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ContractModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RumorSectorModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.pathfinding.AStarPathFinder;
import com.renrolix.games.startraders.pathfinding.Mover;
import com.renrolix.games.startraders.pathfinding.PathFinder;
import com.renrolix.games.startraders.pathfinding.PathSteps;
import com.renrolix.games.startraders.sector.SectorMenu;
import com.renrolix.games.startraders.threads.MapThread;

import java.text.MessageFormat;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Implements ICellSpriteMap so the A* path finder can ask the grid about blocked cells, move costs
 * and visited marks, and SurfaceHolder.Callback to follow the drawing surface's life cycle.
 */
public class CellMap extends SurfaceView implements SurfaceHolder.Callback,
		ICellSpriteMap {
	/**
	 * Request codes passed to startActivityForResult; the host activity gets them back in its
	 * result callback. Death and mutiny both use 0.
	 */
	private static final int ACTIVITY_COMBAT = 1;
	private static final int ACTIVITY_MENU = 2;
	private static final int ACTIVITY_DEATH = 0;
	private static final int ACTIVITY_MUTINY = 0;

	/** The Current Screen Size, for things like Matrix Math **/
	private int mSurfaceHeight, mSurfaceWidth;

	/** The thread that actually draws the animation */
	public MapThread mMapThread;

	/** Dictates the size of the Grid in Cells **/
	public static int mMapSize = 0;

	/** Used as the size of the cells on the grid **/
	public static int mCellSize = 90;

	/** Font size of the HUD and cell labels **/
	public static int mFontSize = 10;

	/** dpi of the phone screen. */
	public int densityDpi;

	/**
	 * Both dimensions return mMapSize because the grid is square; clearVisited walks the visited
	 * array with them.
	 */
	public int getMapHeight() {
		return mMapSize;
	}

	public int getMapWidth() {
		return mMapSize;
	}

	/** Contains all of the information for every single sector in the game **/
	public SectorModel[] mMapSectors = new SectorModel[mMapSize * mMapSize];

	/**
	 * Cell that last received a combat flag marker; it is set when a move turn ends in the combat
	 * branch.
	 */
	public Cell mCellWithIcon;

	/** The sector map, consisting of mCellGrid cells **/
	public Cell[][] mCellGrid = new Cell[mMapSize][mMapSize];

	/**
	 * When set, the next move turn is treated as result 3 whatever AttemptMoveTurn returned, and
	 * then the flag is cleared.
	 */
	public boolean mFreeMoveFlag;
	/**
	 * When set, the next move turn makes one extra doSuppliesUse call before branching on the turn
	 * result, and then the flag is cleared.
	 */
	public boolean mDoubleRationsMove;
	/**
	 * Static, so it outlives this view: the combat branch stores here the cell the ship tried to
	 * enter before it launches the combat activity.
	 */
	public static Cell mNextCellForScrollMap;

	/**
	 * Contains all the animation frames of the ship, from the 8 possible
	 * directions the ship can move.
	 **/
	public Bitmap[] mShipRots = new Bitmap[8];
	/**
	 * Ship type whose rotations are currently in mShipRots; InitShipIcons rebuilds them when
	 * mShipModel.ShipTypeId differs.
	 */
	private int mShipTypeIdRendered;

	/** Used to build the Map background */
	private Rect mRectScreen;

	/** Current HUD Text to rendered. **/
	private String mCurrentHud;

	/** Collection of Stars used as a background **/
	private Bitmap mBackground;

	/**
	 * Set in surfaceChanged when there is no background, or when the surface is taller or wider
	 * than the background; onDraw then stretches the background into mRectScreen instead of
	 * drawing it at its own size.
	 */
	private boolean mScreenIsLargerThanBackground;

	/** initialized Paint Color for the Red Fill Effect **/
	private final Paint mPaintRedAlpha = new Paint();

	/** initialized Paint Color for the Green Fill Effect **/
	private final Paint mPaintGreenAlpha = new Paint();

	/** Used for Drawing Cell Coordinates */
	private final Paint mPaintYelloText = new Paint();

	/**
	 * Location of the x-axis Starting point of the game board, adjusted by
	 * dragging the screen.
	 **/
	private int mXOffset = 0;

	/**
	 * Location of the y-axis Starting point of the game board, adjusted by
	 * dragging the screen.
	 **/
	private int mYOffset = 0;

	/**
	 * Location of where the user was touching the surface, measure progress moved
	 * across the surface.
	 **/
	private int mXTouch = 0, mYTouch = 0;

	/**
	 * Used to determine if the user first hit the surface, or is dragging, or has
	 * let go, so the Map doesn't "jump".
	 **/
	public boolean mIsUserClickingSurface = false;

	/** Whether touch events on the surface are handled. **/
	public boolean mShouldSurfaceRespondToTouch = false;

	/** True while the ship's move animation is running. **/
	public boolean isShipInAnimatedMovement = false;

	/**
	 * True while CenterCellMapStep moves the view towards mXOffset2/mYOffset2. CenterMapSlow sets
	 * it; it is cleared when the target is reached, or when the user drags or taps.
	 */
	public boolean isMapPerformingAutomatedScroll = false;

	/**
	 * True from moveStartMapMover until the queue empties or a stop is processed. While it is set,
	 * surfaceCreated and moveSetShipToNewSectorAndCalcIcons skip their button refresh.
	 */
	public boolean mIsWayPathActive = false;

	/**
	 * Disables drawing the background image.
	 */
	private boolean mDisableBackground = false;

	/**
	 * Stop requests read by onUpdate. The first makes the next idle tick drop the queued path. The
	 * second stops the camera from following a moving ship until moveStartClick re-enables
	 * following.
	 */
	public boolean mUserHasRequestedMovementStop = false;
	public boolean mUserHasRequestedAutomatedScrollStop = false;

	/**
	 * Pixel remainder of mXOffset within one cell, computed by calculateLoopBorders. Every drawn
	 * column is shifted left by it, so partial cells scroll smoothly.
	 */
	private int mXScrollOffset = 0;

	private int mYScrollOffset = 0;

	/**
	 * Screen position of the cell being drawn in onDraw, reused across loop iterations.
	 */
	private int mX = 0;

	private int mY = 0;

	/**
	 * Counts of drawn rows and columns, relative to the first visible cell; onDraw uses them to
	 * place cells on screen.
	 */
	private int mI = 0;

	private int mJ = 0;

	/**
	 * Position of the ACTION_DOWN touch. ACTION_MOVE compares the last touch position with it to
	 * tell a drag from a tap.
	 */
	private int startXmove = 0;
	private int startYmove = 0;

	private int shipXa = 0;

	/**
	 * Pixel progress of the ship's move animation. onDraw adds it to the ship cell's screen
	 * position, and onUpdate resets it to 0 when the move ends.
	 */
	private int shipYa = 0;

	/**
	 * Animation frames run for the current move. It is reset to 0 when a move starts and counted
	 * up by moveTestContinueShipAnimationByFrames.
	 */
	public int frames = 0;

	/**
	 * Target scroll offsets for the stepped re-centring. CenterMapSlow sets them, and
	 * CenterCellMapStep zeroes them on arrival.
	 */
	private int mXOffset2 = 0;

	private int mYOffset2 = 0;

	/**
	 * Reused matrix for building the rotated ship and arrow bitmaps in InitShipIcons.
	 */
	private final Matrix aMatrix = new Matrix();

	/**
	 * Used for posting to UI.
	 */
	private final Handler mHandler = new Handler();

	/**
	 * Pixels moved per animation frame, set in moveCalculateAnimationOffset from the screen
	 * density.
	 */
	private int animationOffsetBase;

	/**
	 * Pregenerated Bitmaps of every rotation of the direction arrow shown on
	 * the map.
	 */
	public Bitmap[] mGoRots = new Bitmap[8];

	/**
	 * Sector images, indexed by the sector's icon.
	 */
	public Bitmap[] aSectorBits = new Bitmap[10];

	/**
	 * Used to find the icon from within the sector data.
	 */
	public int[] aSectorBitRes = new int[10];

	/**
	 * Marker bitmaps. Slots 0, 2 and 3 are loaded once in InitSectorBitmaps; slot 1 is reloaded
	 * with the target's empire flag each time a move turn leads to combat.
	 */
	public Bitmap[] aSectorIcons = new Bitmap[4];

	/**
	 * Index into mShipRots of the ship picture to draw; moveCalculateAnimationOffset sets it from
	 * the move direction.
	 */
	public int aShipIcon = 0;

	/**
	 * Index into mGoRots of the arrow shown on the next-step cell. updateWaypointArrowCells
	 * chooses it, and it is passed to each cell draw call.
	 */
	public int aNavIcon = 0;

	private Context ctx;

	private Resources res;

	/**
	 * Same object as ctx, cast to ScrollMap. It gives access to the image manager, the HUD buttons
	 * and the OFF_MATE_Q message queue.
	 */
	private ScrollMap act;

	/** Activity Intents. **/
	private Intent myIntent;
	
	/** Drawing Variable. **/
	int zX;

	/** Drawing Variable. **/
	int zY;

	/**
	 * The adjustments to the cell X value when the ship is moving, based on the direction of
	 * movement.
	 **/
	private int xAdjust;
	/**
	 * The adjustments to the cell Y value when the ship is moving, based on the direction of
	 * movement.
	 **/
	private int yAdjust;

	/**
	 * Progress dialog shown while the map loads; surfaceChanged hides it once the surface has a
	 * size.
	 */
	ProgressDialog mDiag;

	public StarTraderDbAdapter mStarTraderDbAdapter;

	private GameModel mGameModel;

	private long mSectorId;

	public CharacterModel mCharacterModel;

	public ShipModel mShipModel;

	/**
	 * Cell the ship sits in. It is replaced only when a move animation finishes, so during the
	 * animation it is still the cell being left.
	 */
	public Cell mCellWithShip;

	/**
	 * Cell currently flagged SectorNav as the next step towards the destination; its flag is
	 * cleared before another cell is picked.
	 */
	public Cell oldNavCell;

	/** Arrays to display the Icons of the Ship while traveling **/
	public static final int[] mGoRotOffsets = new int[] { 0, 19, 0, 20, 0, 0, 20,
			20 };

	/**
	 * Water-fuel figure shown in the HUD: hold plus ship rations when the ship is loaded, then
	 * lowered by each successful ration use.
	 */
	private float HudRations;
	
	/** Current Sector selected, result of a Mouse UP event. **/
	public Cell mInnerClickTargetCell;

	/** Target cell of the current move. **/
	public Cell mGoalCell;

	/** Cells visited by the path finder. **/
	private boolean[][] visited = new boolean[mMapSize][mMapSize];

	/**
	 * Cell the current turn moves into, taken from mMoveQueue. The next idle tick's poll replaces
	 * it, and sets it to null once the queue is empty.
	 */
	public Cell mNextDestinationCell;

	/**
	 * Cell being drawn in the current iteration of onDraw's loop.
	 */
	Cell pointer = null;

	/**
	 * Cells queued for the ship to move through.
	 **/
	public ConcurrentLinkedQueue<Cell> mMoveQueue = new ConcurrentLinkedQueue<Cell>();
	
	/** Dialog Menu Cell **/
	private Cell mMenuCell;

	/**
	 * Whether the last onDraw found the ship's cell inside the drawn range; the camera follows a
	 * moving ship only while this is true.
	 */
	private boolean sawShip;

	boolean wayPathHit;
	
	/** Dialog Cell **/
	private Cell mTmpMenuCell;

	/**
	 * Cell the ship left on the current turn; its sector type is compared with the new cell's to
	 * decide on the orbit message.
	 */
	public Cell mOldCellWithShip;

	/** First row drawn **/
	private int mStartRow;

	/** First column drawn **/
	private int mStartCol;

	/** Minimum milliseconds between update ticks **/
	protected final long scrollTickTime = 12;
	
	/**
	 * Default shared preferences, read by InitPrefsAndOptions and for the experience threshold.
	 */
	private SharedPreferences mSP;

	/**
	 * From the double_tap_move preference. When set, a first tap only marks the goal and a second
	 * tap on the same cell starts the move.
	 */
	private boolean mDoubleTapMove;

	/**
	 * From disable_scroll. When set, the map is not re-centred after a path completes.
	 */
	private boolean mDisableScroll;

	/** Rumor and Event information for the Current Sector **/
	private RumorSectorModel mRumorSectorModel;

	/**
	 * From enable_alpha; surfaceCreated uses it to choose alpha 119 or 255 for the red and green
	 * empty-sector fills.
	 */
	private boolean mEnableAlpha;

	/**
	 * Exclusive row and column limits of the drawn range, computed in calculateLoopBorders.
	 */
	private int mMaxCol;

	private int mMaxRow;

	/**
	 * From disable_fly_scroll. When set, the camera does not follow the ship during a move.
	 */
	private boolean mDisableFlyScroll;
	
	/**
	 * Result of the last path search, and the index of the next step to copy into mMoveQueue.
	 */
	private PathSteps path;
	private int path_index;
	
	/**
	 * Builds the whole map from the database: every sector row, the game and character records,
	 * and the ship. If the ship record is missing, the host activity is finished instead. The grid
	 * arrays are sized from mMapSize when the instance is created, so mMapSize must already hold
	 * the map size. currentX and currentY are 1-based, row first, then column.
	 */
	public CellMap(Context context, int currentX, int currentY, long sectorId,
			StarTraderDbAdapter db, ProgressDialog iDiag) {
		super(context);

		ctx = context;
		res = getResources();
		act = (ScrollMap) ctx;
		mDiag = iDiag;

		mStarTraderDbAdapter = db;
		int SectorsX = 0;
		// Preferences are read before any paint setup below, because the alpha choices depend on
		// them.
		Cursor mAllSectorsCursor = mStarTraderDbAdapter.fetchAllSectorData();
		InitPrefsAndOptions();
		if (mAllSectorsCursor.moveToFirst()) {

			do {
				// The row id places the sector in mMapSectors (id 1 goes to slot 0) and also picks
				// one of two images by parity.
				SectorsX = mAllSectorsCursor.getInt(mAllSectorsCursor
						.getColumnIndexOrThrow("_id"));
				SectorModel aTmpSector = new SectorModel(
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("_id")),
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("y_coord")),
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("x_coord")),
						mAllSectorsCursor.getString(mAllSectorsCursor
								.getColumnIndexOrThrow("display_name")),
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("sector_type_id")),

						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("allow_dock")),
								mAllSectorsCursor.getInt(mAllSectorsCursor
										.getColumnIndexOrThrow("allow_landing")),
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("allow_move")),
						mAllSectorsCursor.getInt(mAllSectorsCursor
								.getColumnIndexOrThrow("empire_id")));
				// pick one of two images per sector type, alternating by id
				switch (aTmpSector.SectorTypeId) {
				// Each listed type maps to a pair of aSectorBits slots five apart, and even ids
				// take the lower slot: a type 1 sector with id 4 gets icon 0, and with id 5 gets
				// icon 5. Unlisted types, such as 2, leave icon unchanged; onDraw draws type 2
				// with drawEmpty.
				case 1:
					aTmpSector.icon = (SectorsX%2 == 0) ? 0 : 5;
					break;
				case 3:
					aTmpSector.icon = (SectorsX%2 == 0) ? 2 : 7;
					break;
				case 4:
					aTmpSector.icon = (SectorsX%2 == 0) ? 3 : 8;
					break;
				case 5:
					aTmpSector.icon = (SectorsX%2 == 0) ? 1 : 6;
					break;
				case 6:
					aTmpSector.icon = (SectorsX%2 == 0) ? 4 : 9;
					break;
				}
				// Assumes the ids run from 1 without gaps up to mMapSize squared, one for each
				// array slot.
				mMapSectors[SectorsX - 1] = aTmpSector;
			} while (mAllSectorsCursor.moveToNext());
		}
		mAllSectorsCursor.close();
		
		

		// Only current_character_id and _id are taken from the game row, and the cursor is closed
		// right after.
		Cursor currentMappedBulkDataCursor = mStarTraderDbAdapter.fetchCurrentGame();

		long currentCharId = currentMappedBulkDataCursor
				.getLong(currentMappedBulkDataCursor
						.getColumnIndexOrThrow("current_character_id"));

		long gameId = currentMappedBulkDataCursor
				.getLong(currentMappedBulkDataCursor
						.getColumnIndexOrThrow("_id"));

		currentMappedBulkDataCursor.close();

		mGameModel = new GameModel(gameId, currentCharId, sectorId);
		this.mSectorId = sectorId;

		Cursor currentCharacterCursor = mStarTraderDbAdapter
				.fetchCharacter(currentCharId);

		mCharacterModel = new CharacterModel(currentCharacterCursor); // Load Character

		currentCharacterCursor.close();

		// Turn 1 is the start of a game, so the opening message is queued in OFF_MATE_Q;
		// surfaceChanged shows the advice on turn 1.
		if (mCharacterModel.Turn == 1) {
			act.OFF_MATE_Q
					.add("Welcome aboard, Captain.\n\nIn exchange for this fine ship, we have agreed to deliver a package to the Faction palace.\n\nWe should proceed to the blue waypoint on the map.\n\n[Tap To Move.]");
		}
		Cursor shipCursor = mStarTraderDbAdapter
				.fetchShip(mCharacterModel.ShipID);

		// A cursor already past the end means there is no ship row for this character, and the
		// else branch closes the activity.
		if (!shipCursor.isAfterLast()) {
			mShipModel = new ShipModel(shipCursor);
			shipCursor.close();

			// Cells are numbered row by row from 1. Cell(index++) receives the old value, so index
			// - 2 is that cell's id minus one. With mMapSize 20, row 1 column 3 gets id 24 and
			// sector slot 23. X holds the row and Y the column throughout the class.
			int index = 1;
			for (int row = 0; row < mMapSize; row++) {
				for (int column = 0; column < mMapSize; column++) {
					Cell cell = new Cell(index++);
					cell.mSectorModel = mMapSectors[index - 2];
					cell.X = row;
					cell.Y = column;
					mCellGrid[row][column] = cell;

				}
			}
			// The flat array is dropped once every cell holds its SectorModel.
			mMapSectors = null;

			// The alpha set here does not last: surfaceCreated sets both fills' alpha again from
			// the preferences.
			mPaintRedAlpha.setColor(Color.RED);
			if (!mDisableBackground && !mEnableAlpha) {
				mPaintRedAlpha.setAlpha(119);
			}

			mPaintGreenAlpha.setColor(Color.GREEN);
			if (!mDisableBackground && !mEnableAlpha) {
				mPaintGreenAlpha.setAlpha(119);
			}

			mPaintYelloText.setTextSize(mFontSize);
			mPaintYelloText.setColor(Color.YELLOW);

			// Needs mShipModel, loaded above, to choose the ship picture.
			InitShipIcons();

			aShipIcon = 0;

			// Converts the 1-based start position to grid indices.
			mCellWithShip = mCellGrid[currentX - 1][currentY - 1];
			
			// The ship's own cell starts as the nav cell, so the first clear of the SectorNav flag
			// has a cell to reset.
			oldNavCell = mCellWithShip;

			HudRations = mShipModel.Hold_Rations + mShipModel.ShipRations;

			UpdateHUD();

			// Looks up the host layout's buttons, which runButtonUpdate enables, disables and
			// reskins.
			bridgeButton = (ImageButton) act.findViewById(R.id.scroll_map_bridge);
			landButton = (ImageButton) act.findViewById(R.id.scroll_map_land);
			dockButton = (ImageButton) act.findViewById(R.id.scroll_map_dock);
			flyButton = (ImageButton) act.findViewById(R.id.scroll_map_start_stop);
			mateButton = (ImageButton) act.findViewById(R.id.advice_officer_mate);
			menuButton = (ImageButton) act.findViewById(R.id.scroll_map_menu);
			zoomButton = (ImageButton) act.findViewById(R.id.scroll_star_map);
			rumorButton = (ImageButton) act.findViewById(R.id.scroll_map_rumors);
			contractButton = (ImageButton) act.findViewById(R.id.scroll_map_contracts);
			navButton = (ImageButton) act.findViewById(R.id.scroll_map_navigator);
			// Registers for surface life-cycle callbacks and starts the map thread; surfaceCreated
			// starts a new thread if this one has ended.
			getHolder().addCallback(this);
			mMapThread = new MapThread(this);
			mMapThread.start();

			// Enable focus for the Spaceview
			setFocusable(true);
			// Posted rather than called: the handler belongs to the constructing thread, so the
			// refresh runs after construction returns.
			mHandler.post(runButtonUpdate);
		} else {
			shipCursor.close();
			act.finish();
		}

	}

	/**
	 * Loads the sector pictures, marker icons and star background through the activity's image
	 * manager. Each group loads once, guarded by a null slot; aSectorBitRes is refilled on every
	 * call. Slots 0–4 and 5–9 hold the two variants that the constructor picks by id parity.
	 */
	public void InitSectorBitmaps() {
		if (aSectorBits[9] == null) {
			aSectorBits[0] = act.mImageManager.getBitmap(ctx, R.drawable.star);
			aSectorBits[5] = act.mImageManager.getBitmap(ctx, R.drawable.star);

			aSectorBits[1] = act.mImageManager.getBitmap(ctx, R.drawable.planet_feral);
			aSectorBits[6] = act.mImageManager.getBitmap(ctx, R.drawable.planet_feral2);

			aSectorBits[2] = act.mImageManager.getBitmap(ctx, R.drawable.planet_civ);
			aSectorBits[7] = act.mImageManager.getBitmap(ctx, R.drawable.planet_civ2);

			aSectorBits[3] = act.mImageManager.getBitmap(ctx,
					R.drawable.planet_fringe);
			aSectorBits[8] = act.mImageManager.getBitmap(ctx,
					R.drawable.planet_fringe2);

			aSectorBits[4] = act.mImageManager.getBitmap(ctx, R.drawable.planet_dead);
			aSectorBits[9] = act.mImageManager.getBitmap(ctx, R.drawable.planet_dead3);
		}

		// Resource ids that match aSectorBits slot for slot; the orbit toast takes a resource id
		// rather than a bitmap.
		aSectorBitRes[0] = R.drawable.star;
		aSectorBitRes[5] = R.drawable.star;

		aSectorBitRes[1] = R.drawable.planet_feral;
		aSectorBitRes[6] = R.drawable.planet_feral2;

		aSectorBitRes[2] = R.drawable.planet_civ;
		aSectorBitRes[7] = R.drawable.planet_civ2;

		aSectorBitRes[3] = R.drawable.planet_fringe;
		aSectorBitRes[8] = R.drawable.planet_fringe2;

		aSectorBitRes[4] = R.drawable.planet_dead;
		aSectorBitRes[9] = R.drawable.planet_dead3;

		if (aSectorIcons[0] == null) {
			aSectorIcons[0] = act.mImageManager.getBitmap(ctx,
					R.drawable.zoommap_contract);
			
			aSectorIcons[2] = act.mImageManager.getBitmap(ctx,
					R.drawable.waypoint);

			aSectorIcons[3] = act.mImageManager.getBitmap(ctx,
					R.drawable.waypath);
		}
		// An out-of-memory error leaves mBackground null. onDraw then fills the screen with black,
		// and surfaceCreated warns the user.
		if (mBackground == null && !mDisableBackground) {
			try {
				mBackground = act.mImageManager.getBitmap(ctx, R.drawable.stars);
			} catch (OutOfMemoryError e) {
				mBackground = null;
			}

		}
	}

	/**
	 * Centres the view on the ship whenever the view size changes, clamped to the map. With w 480,
	 * h 800 and 90-pixel cells, 5 columns and 8 rows fit, so a ship at column 10 gives a left edge
	 * at column 10 - 2 = 8, which is mXOffset 720.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {

		super.onSizeChanged(w, h, oldw, oldh);

		int mVisibleWidthInBoxes = w / mCellSize;
		int mVisibleHeightInBoxes = h / mCellSize;
		// Y is the ship's column, so it drives the horizontal offset; the integer halving rounds
		// the visible count down.
		double initXOff = this.mCellWithShip.Y - (mVisibleWidthInBoxes / 2);
		double initYOff = this.mCellWithShip.X - (mVisibleHeightInBoxes / 2);
		if (initXOff < 0) {
			initXOff = 0;
		}
		if (initYOff < 0) {
			initYOff = 0;
		}

		this.mXOffset = (int) (mCellSize * initXOff);

		this.mYOffset = (int) (mCellSize * initYOff);

		// When the whole map is narrower than the view the offset stays 0; otherwise the right
		// edge is kept on the map. A 20-cell map at 90 pixels is 1800 wide, so with a 480-wide
		// view mXOffset tops out at 1320.
		if (mXOffset < 0 || mMapSize*mCellSize < getWidth()) {
			mXOffset = 0;
		} else if ((mXOffset + w) > (mMapSize*mCellSize)) {
			mXOffset = (mMapSize*mCellSize) - getWidth();
		}

		if (mYOffset < 0 || mMapSize*mCellSize < getHeight()) {
			mYOffset = 0;
		} else if ((mYOffset + h) > (mMapSize*mCellSize)) {
			mYOffset = (mMapSize*mCellSize) - getHeight();
		}
	}

	/**
	 * Used to mark the last de-queue tick.
	 */
	protected long mLastTime;

	/**
	 * Acts only when more than scrollTickTime (12 ms) has passed since the last acted call. While
	 * a move animates, it moves the ship (and the view, if following) by xAdjust/yAdjust and
	 * finishes the move when the frames run out. When idle, it handles a stop request or pops the
	 * next queued cell and runs its turn.
	 */
	public void onUpdate() {
		long now = System.currentTimeMillis();

		if ((now - mLastTime) > scrollTickTime) {
			mLastTime = now;

			if (isShipInAnimatedMovement) {
				if (moveTestContinueShipAnimationByFrames()) {

					// The ship's pixel offset grows with the axis signs chosen in
					// moveCalculateAnimationOffset.
					shipXa += xAdjust;
					shipYa += yAdjust;

					// The view follows only if fly scrolling is on, the user hasn't dragged since
					// the trip started, and the ship was on screen in the last frame. The offsets
					// are then clamped as in onSizeChanged.
					if (!mDisableFlyScroll
							&& !mUserHasRequestedAutomatedScrollStop && sawShip) {
						mXOffset += xAdjust;
						mYOffset += yAdjust;


						if (mXOffset < 0 || mMapSize*mCellSize < getWidth()) {
							mXOffset = 0;
						} else if ((mXOffset + getWidth()) > (mMapSize*mCellSize)) {
							mXOffset = (mMapSize*mCellSize) - getWidth();
						}


						if (mYOffset < 0 || mMapSize*mCellSize < getHeight()) {
							mYOffset = 0;
						} else if ((mYOffset + getHeight()) > (mMapSize*mCellSize)) {
							mYOffset = (mMapSize*mCellSize) - getHeight();
						}
					}



				} else {

					// Frames are used up: the ship is committed to the new cell first, so the HUD,
					// buttons and arrow updated below read the new position.
					moveSetShipToNewSectorAndCalcIcons(mRumorSectorModel);

					isShipInAnimatedMovement = false;

					// Reset so the ship is drawn at its new cell with no leftover offset.
					shipXa = 0;

					shipYa = 0;

					mHandler.post(runButtonUpdate);

					UpdateHUD();
					UpdateDrawQueue();
					// Only after the last queued cell are the path markers cleared and the view
					// re-centred; intermediate cells keep the path visible.
					if(mMoveQueue.isEmpty()){
						ClearWayPaths();
						mIsWayPathActive = false;
						this.updateWaypointArrowCells();
						if (!mDisableScroll)
							CenterMapSlow();
					}
				}

				UpdateDrawQueue();
			} else {
				// Idle ticks touch the queue only while the database is open, since running a turn
				// writes to it.
				if (mStarTraderDbAdapter != null
						&& mStarTraderDbAdapter.isOpen()) {
					// A pending stop takes priority over the queue: the remaining path is
					// discarded, and the markers and HUD are refreshed in the same tick.
					if (mUserHasRequestedMovementStop) {
						mUserHasRequestedMovementStop = false;

						mMoveQueue.clear();
						mHandler.post(runButtonUpdate);
						ClearWayPaths();
						this.updateWaypointArrowCells();
						mIsWayPathActive = false;
						UpdateHUD();
						UpdateDrawQueue();
					} else {
						// Hides any marker on the ship's cell, then takes the next cell. An empty
						// queue sets mNextDestinationCell to null, and no turn runs.
						mCellWithShip.SectorIcon = false;
						mNextDestinationCell = mMoveQueue.poll();
						if (mNextDestinationCell != null) {
							moveRunStarTradersDatabaseTurnAndResult();
						}
					}

				}
			}
		}
	}

	/**
	 * Main drawing routine.
	 * 
	 * @param canvas
	 */
	public void onDraw(Canvas canvas) {


		// Recomputes the visible row and column range from the current offsets before painting.
		calculateLoopBorders();
		// Black fill when the background is turned off or failed to load.
		if (mDisableBackground || mBackground == null) {
			canvas.drawColor(Color.BLACK);
		} else {
			if (mScreenIsLargerThanBackground) {
				canvas.drawBitmap(mBackground, null, mRectScreen, null);
			} else {
				canvas.drawBitmap(mBackground, 0, 0, null);
			}
		}

		// Cells are laid out from the first visible one: each row mCellSize lower, each column
		// mCellSize to the right, shifted back by the sub-cell remainder. With mXOffset 200 the
		// first column is 2, and columns start at x = -20, 70, 160.
		mI = 0;

		sawShip = false;
		for (int i = mStartRow; i < mMaxRow; i++) {
			mJ = 0;
			mY = (mI * mCellSize) - mYScrollOffset;
			for (int j = mStartCol; j < mMaxCol; j++) {
				mX = (mJ * mCellSize) - mXScrollOffset;
				pointer = mCellGrid[i][j];

				// Type 2 sectors are drawn as empty space, filled red for empire id 0 and green
				// otherwise; other types draw their sector picture.
				if (pointer.mSectorModel.SectorTypeId == 2) {

					if (pointer.mSectorModel.EmpireId == 0) {

						pointer.drawEmpty(canvas, this.mPaintRedAlpha, mPaintYelloText, mX, mY,
								isShipInAnimatedMovement, aNavIcon, mGoRots, aSectorIcons);
					} else {

						pointer.drawEmpty(canvas, this.mPaintGreenAlpha, mPaintYelloText, mX, mY,
								isShipInAnimatedMovement, aNavIcon, mGoRots, aSectorIcons);
					}

				} else {
					pointer.draw(canvas, mX, mY, mPaintYelloText,
							isShipInAnimatedMovement, aSectorBits, aNavIcon,
							mGoRots, aSectorIcons);
				}
				

				// Test if Ship is in this Cell
				if (pointer._id == mCellWithShip._id) {
					sawShip = true;
					// During a move, the ship is drawn off its old cell by the animation progress.
					if (this.isShipInAnimatedMovement) {
						zX = mX + shipXa;
						zY = mY + shipYa;
					} else {
						zX = mX;
						zY = mY; 
					}
				}
				mJ++;
			}
			mI++;
		}

		// The ship is drawn on top of all cells, and only when its cell was in the drawn range.
		if (sawShip) {
			canvas.drawBitmap(mShipRots[aShipIcon], zX, zY,
					mPaintYelloText);

		}
		
		// Draw HUD
		if (mCurrentHud != null)
			canvas.drawText(mCurrentHud, mFontSize, mFontSize, mPaintYelloText);

		// Handle Map Centering
		if (isMapPerformingAutomatedScroll) {
			// Each frame of an automated scroll moves the view one step and requests another
			// frame, so the scroll continues until CenterCellMapStep clears the flag.
			this.CenterCellMapStep();
			UpdateDrawQueue();}
	}

	/**
	 * Counts one frame and reports whether the move should keep animating. With 90-pixel cells and
	 * 3 pixels per frame it returns true 30 times, moving the ship 90 pixels, and then returns
	 * false.
	 */
	private boolean moveTestContinueShipAnimationByFrames() {
		if (this.frames < (mCellSize / animationOffsetBase)) {
			this.frames++;
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Ignores input while mShouldSurfaceRespondToTouch is off, yet still reports the event as
	 * handled. A press starts the long-press timer for the sector dialog, a move drags the map,
	 * and a release on an undragged press selects a target or opens the ship menu.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		if (mShouldSurfaceRespondToTouch) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {

				this.mXTouch = (int) event.getX();
				this.mYTouch = (int) event.getY();

				Log.d("com.renrolix.games.startraders", "X:" + this.mXTouch + " Y:" + this.mYTouch);
				UpdateDrawQueue();

				this.startXmove = mXTouch;
				this.startYmove = mYTouch;

				this.mIsUserClickingSurface = true;
				mHandler.removeCallbacks(runSectorDialog);
				// A press held for 650 ms without dragging or lifting opens the sector dialog
				// through runSectorDialog; any earlier pending copy is cancelled first.
				mHandler.postDelayed(runSectorDialog, 650);

				int mListCol;
				// Touch position plus scroll offset, divided by cell size, rounded up, minus one
				// gives the cell index. With mXOffset 200 and x 50: 250/90 = 2.78, ceil 3, minus 1
				// gives column 2. A point exactly on a border, 270, also gives column 2.
				mListCol = (int) Math
						.ceil(((this.mXOffset + event.getX()) / mCellSize)) - 1;
				int mListRow = (int) Math.ceil(((this.mYOffset + event
						.getY()) / mCellSize)) - 1;

				// Clamped, so a press beyond the map still names an edge cell for the dialog.
				if (mListCol >= mMapSize) {
					mListCol = mMapSize - 1;
				} else if (mListCol < 0) {
					mListCol = 0;
				}
				if (mListRow >= mMapSize) {
					mListRow = mMapSize - 1;
				} else if (mListRow < 0) {
					mListRow = 0;
				}

				mMenuCell = mCellGrid[mListRow][mListCol];

			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {

				// Test to see if the user left the click point and just scrolling
				int diffx = 0;
				int diffy = 0;
				// Distance on each axis from the press point to the previous touch position.
				if (startXmove > mXTouch) {
					diffx = startXmove - mXTouch;
					
				} else {
					diffx = mXTouch - startXmove;
				}
				if (startYmove > mYTouch) {
					diffy = startYmove - mYTouch;
				} else {
					diffy = mYTouch - startYmove;
				}

				// Movement past 30% of a cell (27 pixels with 90-pixel cells) turns the press into
				// a drag: no tap, no dialog, and the camera stops following a moving ship.
				if (mIsUserClickingSurface && (diffx > (mCellSize * .3))
						|| (diffy > (mCellSize * .3))) {
					this.mIsUserClickingSurface = false;
					this.isMapPerformingAutomatedScroll = false;
					this.mUserHasRequestedAutomatedScrollStop = true;
					mHandler.removeCallbacks(runSectorDialog);
				}

				// The map moves with the finger: a finger moving 20 pixels left adds 20 to
				// mXOffset. The result is clamped to the map like the other offset updates.
				this.mXOffset = (this.mXOffset + mXTouch) - (int) event.getX();
				this.mYOffset = (this.mYOffset + mYTouch) - (int) event.getY();

				if (this.mXOffset < 0 || mMapSize*mCellSize < getWidth()) {
					this.mXOffset = 0;
				} else if ((this.mXOffset) > (mMapSize*mCellSize) - getWidth()) {
					this.mXOffset = (mMapSize*mCellSize) - getWidth();
				}

				if (this.mYOffset < 0 || mMapSize*mCellSize < getHeight()) {
					this.mYOffset = 0;
				} else if ((this.mYOffset) > (mMapSize*mCellSize)
						- getHeight()) {
					this.mYOffset = (mMapSize*mCellSize) - getHeight();
				}

				// Stores this position, so the next move event applies only its own change.
				this.mXTouch = (int) event.getX();
				this.mYTouch = (int) event.getY();
				UpdateDrawQueue();
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				mHandler.removeCallbacks(runSectorDialog);

				// Only a press that never became a drag selects a cell, and only while no scroll,
				// stop or ship animation is under way.
				if (mIsUserClickingSurface && !isMapPerformingAutomatedScroll
						&& !mUserHasRequestedMovementStop
						&& !isShipInAnimatedMovement) {
					UpdateDrawQueue();
					int mListCol;
					mListCol = (int) Math
							.ceil(((this.mXOffset + event.getX()) / mCellSize)) - 1;
					int mListRow = (int) Math
							.ceil(((this.mYOffset + event.getY()) / mCellSize)) - 1;

					// Unlike on ACTION_DOWN, releases outside the map are dropped rather than
					// clamped.
					if (mListRow >= mMapSize || mListCol >= mMapSize
							|| mListRow < 0 || mListCol < 0) {
						// out of bounds
					} else {

						mInnerClickTargetCell = mCellGrid[mListRow][mListCol];
						// Cells that don't allow movement only show their name.
						if (!mInnerClickTargetCell.mSectorModel.allowsMovement) {
							Toaster.ShowLowToast(act, "A Star called "
									+ mInnerClickTargetCell.mSectorModel.DisplayName,
									R.drawable.star);
						} else {

							// ship click
							if (mListCol == this.mCellWithShip.Y
									&& mListRow == this.mCellWithShip.X) {
								((ScrollMap) ctx).click_zone_menu(this);
							} else if (mDoubleTapMove) {
								// With double-tap moving, the first tap marks the cell as the
								// goal, and a second tap on the same cell starts the trip.
								if (mGoalCell == mInnerClickTargetCell) {
									moveStartClick();
								} else {
									mGoalCell = mInnerClickTargetCell;
								}
							} else {
								mGoalCell = mInnerClickTargetCell;
								this.moveStartClick();
							}
						}
					}
					this.mIsUserClickingSurface = false;
					this.isMapPerformingAutomatedScroll = false;
				}
			}
		}
		return true;
	}



	/**
	 * Launches Sector Menu
	 * 
	 * @param mode
	 */
	public void launchSectorMenuActivity(int mode) {
		// Passes the ship's cell id, both models and the sector to SectorMenu. Both models are
		// marked dirty, so updateMoveState reloads them from the database before the next turn.
		myIntent = new Intent(ctx, SectorMenu.class);

		myIntent.putExtra("character_sector_id", this.mCellWithShip._id);
		myIntent.putExtra("character_model_extra", mCharacterModel);
		myIntent.putExtra("ship_model_extra", mShipModel);
		myIntent.putExtra("sector_model_extra", this.mCellWithShip.mSectorModel);
		myIntent.putExtra("menmode", mode);
		this.mShipModel.DirtyFlag = true;
		this.mCharacterModel.DirtyFlag = true;
		act.startActivityForResult(myIntent, ACTIVITY_MENU);
	}


	/**
	 * Starts a trip to the waypoint set on the map, if there is one: Common.DestinationX above -1
	 * means a waypoint is set, and FindWaypoint locates its visible marker cell.
	 */
	public void moveStartWaypoint() {
		Log.d("com.renrolix.games.startraders", "moveStartWaypoint");
		if (Common.DestinationX > -1) {
			mGoalCell = FindWaypoint();
			if (mGoalCell != null) {
				moveStartClick();
			}
		}
	}

	/**
	 * Starts a trip to mGoalCell, which must be set. It clears old path markers, marks the goal,
	 * re-arms the once-per-trip experience toast, recomputes ration use and fills the move queue.
	 */
	public void moveStartClick() {
		this.ClearWayPaths();
		mHandler.post(runButtonUpdate);
		mGoalCell.iconId = 3;
		mGoalCell.SectorIcon = true;
		hasPoppedExpToast = false;
		// initRations reads mNextDestinationCell, not mGoalCell; the cost is recomputed for each
		// cell entered, in moveShipInDatabaseCheckDeath.
		initRations();
		this.moveStartMapMover();

		// A new trip lets the camera follow again, but only if the ship is on screen and fly
		// scrolling is allowed.
		if (sawShip && !mDisableFlyScroll)
			mUserHasRequestedAutomatedScrollStop = false;
	}

	/**
	 * Drops the remaining path at once and refreshes the buttons; a move that is already animating
	 * still completes in onUpdate.
	 */
	public void moveStopClick() {

		mMoveQueue.clear();

		ClearWayPaths();

		mHandler.post(runButtonUpdate);
		hasPoppedExpToast = false;
	}

	/**
	 * Runs A* from the ship's cell to mGoalCell and copies every step after step 0 into
	 * mMoveQueue, marking each as a path cell (iconId 3). If findPath returns null, the queue
	 * stays empty and onUpdate has nothing to poll.
	 */
	private void moveStartMapMover() {

		mIsWayPathActive = true;

		mMoveQueue.clear();
		clearVisited();
		
		// This view is passed as the map, so the search uses blocked and getCost below;
		// mCharacterModel is passed as the mover.
		PathFinder finder = new AStarPathFinder(this, 62, true);
		path = finder.findPath(mCharacterModel,
				this.mCellWithShip.X, this.mCellWithShip.Y,
				this.mGoalCell.X, this.mGoalCell.Y);
		if (path != null) {
			GameLogger.PerformLog("Length of Path is :"+ Integer.toString(path.getLength()));
			path_index = 1;
		}
	
		while (path != null && path.getLength() > path_index) {
			PathSteps.Step thisStep = path.getStep(path_index++);
			mMoveQueue.add(this.mCellGrid[thisStep.getX()][thisStep.getY()]);
			this.mCellGrid[thisStep.getX()][thisStep.getY()].iconId = 3;
			this.mCellGrid[thisStep.getX()][thisStep.getY()].SectorIcon = true;
		}

		UpdateDrawQueue();

	}

	/**
	 * Opens the sector dialog after a long press, but not while a path is queued, a scroll runs or
	 * the ship is moving.
	 */
	final Runnable runSectorDialog = new Runnable() {
		public void run() {
			if (mMoveQueue.isEmpty() && !isMapPerformingAutomatedScroll
					&& !isShipInAnimatedMovement) {
				launchSectorDialogMenu();
			}
		}
	};

	/**
	 * Requests a redraw by adding a token to the map thread's queue. Callers use it after any
	 * change to the grid, the offsets or the icons.
	 */
	public void UpdateDrawQueue() {
		mMapThread.queue.add(1);
	}
	
	/**
	 * Shows a non-cancelable dialog for the pressed cell, with touch off until a button closes it.
	 * Back just resumes. The waypoint button makes the cell the destination in Common, redraws the
	 * marker and arrow, and refreshes the HUD and buttons.
	 */
	private void launchSectorDialogMenu() {

		if (mMenuCell != null && mStarTraderDbAdapter != null) {

			mShouldSurfaceRespondToTouch = false;
			// Copied, so a later press that changes mMenuCell does not change which cell the
			// buttons act on.
			mTmpMenuCell = mMenuCell;

			AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
			builder.setTitle(mTmpMenuCell.mSectorModel.DisplayName);
			builder.setCancelable(false);
			builder.setIcon(Common.IconHelper.GetFlagIcon(mTmpMenuCell.mSectorModel.EmpireId, getResources()));

			if (mTmpMenuCell.mSectorModel.EmpireId == 0) {

				// The pattern doesn't reference argument 1, the sector id, so the text shows the
				// name, the zone tags and the coordinates; the second pattern adds the empire name
				// for non-zero empires.
				builder.setMessage(MessageFormat.format(
						"{0}\n{2}\n{3}\n{4}",
						mTmpMenuCell.mSectorModel.DisplayName, mTmpMenuCell.mSectorModel.Id,
						(mTmpMenuCell.mSectorModel.allowsDocking) ? "[Urban]" : "",
						(mTmpMenuCell.mSectorModel.allowLanding) ? "[Wild]" : "",
						Common.CalculatePlayerCoordinates(
								mTmpMenuCell.mSectorModel.xCo,
								mTmpMenuCell.mSectorModel.yCo)));

			} else {
				builder.setMessage(MessageFormat.format(
						"{0}\n{2}\n{3}\n{4}\n{5}",
						mTmpMenuCell.mSectorModel.DisplayName,
						mTmpMenuCell.mSectorModel.Id,
						(mTmpMenuCell.mSectorModel.allowsDocking) ? "[Urban]" : "",
						(mTmpMenuCell.mSectorModel.allowLanding) ? "[Wild]" : "",
						MessageModel.EMPIRE_NAMES_LOOKUP[mTmpMenuCell.mSectorModel.EmpireId],
						Common.CalculatePlayerCoordinates(
								mTmpMenuCell.mSectorModel.xCo,
								mTmpMenuCell.mSectorModel.yCo)));
			}

			builder.setNegativeButton(R.string.back,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
							dialog.cancel();
							mShouldSurfaceRespondToTouch = true;
							unpauseSurfaceView();
							UpdateDrawQueue();
						}
					});

			builder.setPositiveButton(R.string.waypoint,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int item) {
							// Grid indices, 0-based; UpdateHUD adds one for display.
							Common.DestinationX = CellMap.this.mTmpMenuCell.X;
							Common.DestinationY = CellMap.this.mTmpMenuCell.Y;

							// Hides the previous waypoint marker before updateWaypointArrowCells
							// marks the new one.
							ClearWaypoints();
							updateWaypointArrowCells();
							UpdateHUD();

							Toaster.ShowLowToast(act, getContext().getString(
									R.string.course_plotted), R.drawable.globe);
							updateButtons();
							mShouldSurfaceRespondToTouch = true;
								
							unpauseSurfaceView();
							UpdateDrawQueue();
						}
					});
			AlertDialog alert = builder.create();
			alert.show();
		}
	}

	/**
	 * Posts the button refresh, so it runs on the handler's thread.
	 */
	public void updateButtons() {
		mHandler.post(runButtonUpdate);
	}

	/**
	 * Runs one turn for the cell just polled from the queue. It refreshes the models and rumor
	 * data, lets GameModel resolve the move, advances the turn with its advice messages, then acts
	 * on the result. Result 7 launches mutiny and stops travel, 2 marks the cell and launches
	 * combat, 3 animates the move and saves the position, and 1 shows the hazard toast.
	 */
	private void moveRunStarTradersDatabaseTurnAndResult() {

		// The arrow cell is hidden during the move; updateWaypointArrowCells picks a new one when
		// the path ends.
		oldNavCell.SectorNav = false;
		mOldCellWithShip = mCellWithShip;
		// Reloads any dirty models, and the rumor for the target sector, before the turn uses
		// them.
		this.updateMoveState();
		// The training toast appears at most once per trip, when experience passes the
		// exp_list_pref threshold (default 3).
		if(!hasPoppedExpToast && mSP != null && mCharacterModel.Experience > Integer.parseInt(mSP.getString("exp_list_pref", "3"))){
			mHandler.post(runTrainToast);
			hasPoppedExpToast = true;
		}
		mHandler.post(runUpdateHUD);

		// Reset to the empty literal, so the check below only fires when this turn replaced it.
		GameModel.TurnResultsMessage = "";
		int turnResult = mGameModel.AttemptMoveTurn(mStarTraderDbAdapter,
				mNextDestinationCell.mSectorModel, mShipModel, mCharacterModel, mRumorSectorModel);

		// The sector id and the turn advance whatever the result, even when the ship does not
		// move.
		mSectorId = mNextDestinationCell.mSectorModel.Id;
		mCharacterModel.Turn++;
		if (mCharacterModel.Turn == 2) {
			act.OFF_MATE_Q
					.add("It is your responsibility to keep the ship running smoothly.\n\nThis includes hiring crew, buying supplies, and finding work.\n\nYou have a Captain's intuition, however, and anything that needs attention will appear in Bold Font.");
		} else if (mCharacterModel.Turn == 3) {
			if (mCharacterModel.CharacterTypeId == 7
					|| mCharacterModel.CharacterTypeId == 4
					|| mCharacterModel.CharacterTypeId == 9
					|| mCharacterModel.CharacterTypeId == 8
					|| mCharacterModel.CharacterTypeId == 5) {
				act.OFF_MATE_Q
						.add("Your Profession requires that we take jobs, called Contracts, from the Factions who control the planets.  You can find Contracts at the Palace, or from criminals at the Hall.\n\nPermits and Warrants will increase the quality and pay of your Contracts.\n\nTry to gain a good Reputation with more than one Faction.");
			} else if (mCharacterModel.CharacterTypeId == 3
					|| mCharacterModel.CharacterTypeId == 2) {
				act.OFF_MATE_Q
						.add("Your Profession may require that we occasionally work outside of the law.  We must procure valuable goods, such as Weapons and Artifacts.\n\nThe sale of these goods will pay for the ship\u2019s running costs and keep the crew very happy.\n\nTrade Permits will help us sell these items for maximum profit.\n\nBe wary of being branded a criminal, however, and purchase pardons when necessary.");
			} else if (mCharacterModel.CharacterTypeId == 1
					|| mCharacterModel.CharacterTypeId == 6) {
				act.OFF_MATE_Q
						.add("Your Profession requires that we travel the quadrant looking for rumors of cheap or plentiful goods.  There are many opportunities for profitable trade amongst the stars to pay for the ship and keep the crew happy.\n\nWe should avoid taking sides in Conflicts, or making too big of a name for ourselves with any one Faction.");
			} else {
				act.OFF_MATE_Q
						.add("We shall go where the solar winds take us!  Be it exploration, contracts or trade, we shall be a profitable ship.  If we can keep the crew happy and stay out of trouble, we just might live to see retirement!");
			}
		}
		if (GameModel.TurnResultsMessage != "")
			mHandler.post(runHazardToast);

		// A free move overrides every turn outcome, combat and mutiny included, with a plain move.
		if(mFreeMoveFlag){
			turnResult = 3;
			mFreeMoveFlag = false;
		}
		if (mDoubleRationsMove) {
			doSuppliesUse();
			mDoubleRationsMove = false;
		}

		// The mutiny screen takes over: touch is turned off, the markers are cleared, and the stop
		// flag plus the emptied queue end the trip.
		if (turnResult == 7) {// mutiny
			mShouldSurfaceRespondToTouch = false;
			this.ClearWayPaths();

			Intent myIntent = new Intent(ctx, CombatMutiny.class);
			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ship_model_extra", mShipModel);

			this.mShipModel.DirtyFlag = true;
			this.mCharacterModel.DirtyFlag = true;
			this.mUserHasRequestedMovementStop = true;
			act.startActivityForResult(myIntent, ACTIVITY_MUTINY);
			mMoveQueue.clear();
		} else if (turnResult == 2) { // attack

			mShouldSurfaceRespondToTouch = false;
			this.ClearWayPaths();

			// Loads the target's empire flag into marker slot 1 and shows it on the target cell;
			// the ship stays in its current cell.
			aSectorIcons[1] = act.mImageManager.getBitmap(ctx,
					Common.IconHelper.GetFlagIcon(this.mNextDestinationCell.mSectorModel.EmpireId, res));

			this.mNextDestinationCell.iconId = 1;
			this.mNextDestinationCell.SetIcon();



			Intent myIntent = new Intent(ctx, CombatMenu.class);
			myIntent.putExtra("character_sector_id", this.mNextDestinationCell._id);

			// The turn is saved here because moveShipInDatabaseCheckDeath, which saves it on a
			// plain move, is not called in this branch.
			mStarTraderDbAdapter.updateCharacterTurn(this.mCharacterModel.Id,
					this.mCharacterModel.Turn);

			doSuppliesUse();

			myIntent.putExtra("character_model_extra", mCharacterModel);
			myIntent.putExtra("ship_model_extra", mShipModel);

			myIntent.putExtra("character2_model_extra", mGameModel.TurnCombatCaptain);
			myIntent.putExtra("ship2_model_extra", mGameModel.TurnCombatShip);

			myIntent.putExtra("sector_model_extra", this.mNextDestinationCell.mSectorModel);

			act.startActivityForResult(myIntent, ACTIVITY_COMBAT);

			this.mCellWithIcon = mNextDestinationCell;
			this.mShipModel.DirtyFlag = true;
			this.mCharacterModel.DirtyFlag = true;

			mMoveQueue.clear();
			mNextCellForScrollMap = mNextDestinationCell;

		} else if (turnResult == 3) {
			// A plain move: the animation starts from frame 0 towards the next cell, and the
			// database gets the new position at once while the view catches up.
			this.isShipInAnimatedMovement = true;

			this.frames = 0;
			moveCalculateAnimationOffset();

			moveShipInDatabaseCheckDeath();
		} else if (turnResult == 1) {

			// Removes a pending copy, so one hazard toast shows per message.
			mHandler.removeCallbacks(runHazardToast);
			mHandler.post(runHazardToast);
		}
		UpdateDrawQueue();
	}

	/**
	 * Builds the HUD line: the date from the turn, the water-fuel and the ship's 1-based
	 * coordinates. When a destination is set, it adds the direction letter, the destination's
	 * coordinates and the straight-line distance in whole cells.
	 */
	private void UpdateHUD() {

		if (Common.DestinationX > -1) {

			int dx = mCellWithShip.X - Common.DestinationX;
			int dy = mCellWithShip.Y - Common.DestinationY;
			// The distance rounds down: 3 rows and 4 columns apart gives sqrt(25) = 5 AU, and 1
			// row and 1 column apart gives 1 AU.
			int distance = dx * dx + dy * dy;
			int StarMapDistance = (int) Math.sqrt(distance);
			// A formatting error is only logged, and the previous HUD text stays.
			try {
				this.mCurrentHud = String.format(
						("%s  Water-Fuel: %.1f  %s" + " | %s to %s %dAU"),

						Common.CalculateCurrentDisplayDate(mCharacterModel.Turn),
						HudRations,

						Common.CalculatePlayerCoordinates(
								this.mCellWithShip.X + 1,
								this.mCellWithShip.Y + 1),
						Common.DestDir,
						Common.CalculatePlayerCoordinates(
								Common.DestinationX + 1,
								Common.DestinationY + 1),
						StarMapDistance);
			} catch (Exception eDate) {
				GameLogger.PerformErrorLog("Error Building HUD!", eDate);
			}
		} else {
			this.mCurrentHud = String.format(("%s  Water-Fuel: %.1f"
					+ "  %s"),

					Common.CalculateCurrentDisplayDate(mCharacterModel.Turn),
					HudRations,

					Common.CalculatePlayerCoordinates(this.mCellWithShip.X + 1,
							this.mCellWithShip.Y + 1));
		}
	}

	/**
	 * Brings the models in line with the database before a turn. It builds the game model if
	 * missing and reloads the character and ship when dirty. It then loads the rumor/event row for
	 * the target sector, or uses an empty RumorSectorModel when there is none or the database is
	 * closed.
	 */
	public void updateMoveState() {
		if (this.mGameModel == null) {
			Cursor currentMappedBulkDataCursor = mStarTraderDbAdapter
					.fetchCurrentGame();

			this.mGameModel = new GameModel(
					(currentMappedBulkDataCursor.getLong(0)),
					currentMappedBulkDataCursor.getLong(1),
					this.mNextDestinationCell.mSectorModel.Id);

			currentMappedBulkDataCursor.close();
		}

		if (mCharacterModel == null || this.mCharacterModel.DirtyFlag) {
			Cursor currentCharacterCursor = mStarTraderDbAdapter
					.fetchCharacter(mGameModel.CurrentCharacterId);
			if (mCharacterModel == null)
				this.mCharacterModel = new CharacterModel(currentCharacterCursor);
			else
				this.mCharacterModel.LoadCursor(currentCharacterCursor);
			currentCharacterCursor.close();
		}

		if (mShipModel == null || this.mShipModel.DirtyFlag) {
			Cursor cShip = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
			mShipModel.LoadCursor(cShip);
			cShip.close();
			// adjust rations
			HudRations = mShipModel.Hold_Rations + mShipModel.ShipRations;
		}

		if (mStarTraderDbAdapter != null && mStarTraderDbAdapter.isOpen()
				&& mNextDestinationCell != null) {
			Cursor r = mStarTraderDbAdapter.fetchEvent_Sector(
					mNextDestinationCell.mSectorModel.Id, this.mCharacterModel.Id);
			// A cursor already past the end means there is no event for this sector and character.
			if (!r.isAfterLast()) {
				mRumorSectorModel = new RumorSectorModel(r);
			} else {
				mRumorSectorModel = new RumorSectorModel();
			}
			r.close();
		} else {
			mRumorSectorModel = new RumorSectorModel();
		}
	}

	/**
	 * Saves the new sector and turn for a plain move, then applies arrival effects: an orbit
	 * message when the sector type id rises, and fuel use. A radiation storm strikes when the
	 * target's rumor is type 0 and there is no pilot officer; it costs one health, may kill crew,
	 * and at zero health launches the death screen.
	 */
	public void moveShipInDatabaseCheckDeath() {

		if (mStarTraderDbAdapter != null && mStarTraderDbAdapter.isOpen()
				&& mNextDestinationCell != null && mCharacterModel != null) {
			mStarTraderDbAdapter.updateCharacterSectorAndTurn(
					mCharacterModel.Id, this.mNextDestinationCell._id,
					mCharacterModel.Turn);

			// Only a rise in sector type id counts as entering orbit: moving from type 2 to 5
			// shows the message, 5 to 2 does not.
			if (this.mOldCellWithShip != null
					&& this.mNextDestinationCell != null
					&& this.mOldCellWithShip.mSectorModel.SectorTypeId < this.mNextDestinationCell.mSectorModel.SectorTypeId) {
				OrbitOfText = "Entered Orbit of "
						+ this.mNextDestinationCell.mSectorModel.DisplayName
						+ "\n\nControlled By: "
						+ MessageModel.EMPIRE_NAMES_LOOKUP[mNextDestinationCell.mSectorModel.EmpireId];
				mHandler.removeCallbacks(orbitResults);
				mHandler.post(orbitResults);
			}

			// reinit rations
			this.initRations();

			// do crew morale hit
			this.doSuppliesUse();

			// Deal with any Rumors before calling onUpdate logic
			if ((this.mRumorSectorModel != null)
					&& (this.mRumorSectorModel.Type == 0)
					&& (!this.mCharacterModel.hasPilotOfficer)) {
				mHandler.post(radResults);

				mStarTraderDbAdapter
						.updateCharacter_RemoveCharacterHealth(mCharacterModel.Id);
				// The local model is lowered too, since it is not reloaded until it is marked
				// dirty.
				mCharacterModel.Health = mCharacterModel.Health - 1;
				mStarTraderDbAdapter
						.createLogEntry(mCharacterModel.Id,
								mCharacterModel.Turn,
								"A Radiation Storm from across the Quadrant's struck our Sector today.  I was horribly burned by a wave of plasma, as were several members of the Crew.");

				// Health reaching exactly 0 stops travel and opens the death screen;
				// surfaceCreated also checks for 0 or less when the surface returns.
				if (mCharacterModel.Health == 0) {

					mUserHasRequestedMovementStop = true;
					mMoveQueue.clear();

					Intent myIntent = new Intent(ctx, CombatMenu_Defeat_Death.class);
					myIntent.putExtra("ship_model_extra", mShipModel);
					myIntent.putExtra("ship2_model_extra", mShipModel);

					myIntent.putExtra("character_model_extra", mCharacterModel);
					act.startActivityForResult(myIntent, ACTIVITY_DEATH);
				}

				// Crew loss needs a roll above 5 and more than five crew; the number lost is a
				// second roll below 5.
				if (Common.TheDice.nextInt(10) > 5 && mShipModel.Crew > 5) {
					mShipModel.Crew = mShipModel.Crew
							- Common.TheDice.nextInt(5);
				}
			}

		}
	}

	// initialized separately for performance
	public void moveCalculateAnimationOffset() {
		// Pixels per frame depend on density: 3 by default, 4 at 320 dpi and 8 at 480 dpi.
		this.animationOffsetBase = 3;
		if (this.densityDpi == 320) {
			this.animationOffsetBase = 4;
		} else if (this.densityDpi == 480) {
			this.animationOffsetBase = 8;
		}

		// Picks the ship picture and the per-frame pixel step from where the next cell lies. Y is
		// the column, so it drives xAdjust; X is the row, so it drives yAdjust. Next cell one
		// column right in the same row gives picture 5 and xAdjust +3. One row down and one column
		// left gives picture 7, xAdjust -3, yAdjust +3. If the next cell equals the ship's cell,
		// no branch runs and the old values stay.
		if ((this.mNextDestinationCell.Y > this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X == this.mCellWithShip.X)) {
			
			aShipIcon = 5;
			this.xAdjust = animationOffsetBase;
			this.yAdjust = 0;

		} else if ((this.mNextDestinationCell.Y < this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X > this.mCellWithShip.X)) {
			aShipIcon = 7;
		
			this.xAdjust = -animationOffsetBase;
			this.yAdjust = animationOffsetBase;

		} else if ((this.mNextDestinationCell.Y == this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X < this.mCellWithShip.X)) {
			aShipIcon = 4;
			this.xAdjust = 0;
			this.yAdjust = -animationOffsetBase;

		} else if ((this.mNextDestinationCell.Y > this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X > this.mCellWithShip.X)) {
			
			aShipIcon = 3;
			this.xAdjust = animationOffsetBase;
			this.yAdjust = animationOffsetBase;

		} else if ((this.mNextDestinationCell.Y < this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X == this.mCellWithShip.X)) {
			aShipIcon = 2;
			this.xAdjust = -animationOffsetBase;
			this.yAdjust = 0;

		} else if ((this.mNextDestinationCell.Y == this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X > this.mCellWithShip.X)) {
			aShipIcon = 0;
			this.xAdjust = 0;
			this.yAdjust = animationOffsetBase;

		} else if ((this.mNextDestinationCell.Y < this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X < this.mCellWithShip.X)) {
			aShipIcon = 6;
			this.xAdjust = -animationOffsetBase;
			this.yAdjust = -animationOffsetBase;

		} else if ((this.mNextDestinationCell.Y > this.mCellWithShip.Y)
				&& (this.mNextDestinationCell.X < this.mCellWithShip.X)) {
			aShipIcon = 1;
			this.xAdjust = animationOffsetBase;
			this.yAdjust = -animationOffsetBase;

		}
	}

	/**
	 * Commits a finished move: the ship's cell becomes mNextDestinationCell. When the queue is
	 * empty, it updates the arrow. If the ship then stands on the destination, it clears the
	 * destination in Common, removes its marker and arrow, and posts the arrival toast. The cell
	 * is unchanged when either the next or the previous cell is unset.
	 */
	public void moveSetShipToNewSectorAndCalcIcons(RumorSectorModel mRumorSectorModel) {
		if (this.mNextDestinationCell != null && this.mOldCellWithShip != null) {
			this.mCellWithShip = mNextDestinationCell;

			if (mMoveQueue.isEmpty()) {
				this.updateWaypointArrowCells();
				if ((Common.DestinationY == mNextDestinationCell.Y
						&& Common.DestinationX == mNextDestinationCell.X)) {

					mCellGrid[Common.DestinationX][Common.DestinationY].SectorIcon = false;
					Common.DestDir = "";
					Common.DestinationX = -1;
					Common.DestinationY = -1;
					if(oldNavCell != null)
					oldNavCell.SectorNav = false;
					mHandler.post(runDestinationReached);

				}

			}

		}

		// Posts a button refresh only when no path is active; onUpdate posts its own refresh after
		// each finished move.
		if (!mIsWayPathActive) {
			mHandler.post(runButtonUpdate);
		}
		this.mIsUserClickingSurface = false;
		// Refresh the Map
		UpdateDrawQueue();

	}

	/**
	 * Shows the turn message, then empties it for the next turn.
	 */
	final Runnable runHazardToast = new Runnable() {
		public void run() {
			Toaster.ShowHazardToast(act, GameModel.TurnResultsMessage, R.drawable.hazard);
			GameModel.TurnResultsMessage = "";
		}
	};

	/**
	 * Limits the training toast to once per trip; moveStartClick and moveStopClick reset it.
	 */
	boolean hasPoppedExpToast = false; 
	
	final Runnable runTrainToast = new Runnable() {
		public void run() {
			Toaster.ShowLowToast(act, "The Captain has enough Experience to visit the Training deck.", R.drawable.badge);
		}
	};

	final Runnable runUpdateHUD = new Runnable() {
		public void run() {
			UpdateHUD();
		}
	};

	/**
	 * Spends rationsNeeded water-fuel for one move, then saves ship morale, rations and crew. When
	 * the ship can't pay, CheckMorale decides. If it returns false, luxury rations are spent when
	 * there are enough, and otherwise a morale roll may cost one morale point. If it returns true,
	 * CheckDead may kill crew. Afterwards, the OFF_MATE_Q lines are added or removed to match
	 * morale and hold rations.
	 */
	public void doSuppliesUse() {
		if (rationsNeeded > 0) {
			if (mShipModel.useRations(rationsNeeded)) {
				HudRations = HudRations - rationsNeeded;

			} else {
				if (!mGameModel.CheckMorale(mShipModel.Crew, mShipModel.ShipMorale,
						mCharacterModel.Charisma, mCharacterModel.Wisdom,
						mCharacterModel.Negotiate, mCharacterModel.Intimidate,
								mShipModel.Crew_Maximum)) {

					// Luxury rations cover the crew when they exceed crew / (45 + 2 × Negotiate).
					// The amount taken is crew / (60 + 2 × Negotiate), kept within 1 to 3. Crew 45
					// with Negotiate 0 needs more than 1 and spends 1; crew 200 spends 3.
					if (mShipModel.Hold_Lux_Rations > mShipModel.Crew
							/ ((mCharacterModel.Negotiate * 2) + 45.0F)) {
						// has enough rations to feed all
						int lowerRation = (int) (mShipModel.Crew
								/ (60F + (mCharacterModel.Negotiate * 2)));
						if (lowerRation == 0) {
							lowerRation = 1;
						} else if (lowerRation > 3) {
							lowerRation = 3;
						}

						mShipModel.Hold_Lux_Rations = mShipModel.Hold_Lux_Rations - lowerRation;
					} else {
						// Morale drops only when a roll under morale + 4 beats a roll under
						// Intimidate, plus 5 for character type 7.
						int moraleDice = Common.TheDice.nextInt(mShipModel.ShipMorale + 4);
						int charismaFormula = mCharacterModel.Intimidate
								+ ((mCharacterModel.CharacterTypeId == 7) ? 5
										: 0);
						int charismaDice = Common.TheDice.nextInt(charismaFormula);

						if (moraleDice > charismaDice) {

							// The morale left after the drop picks the toast: above 2 the ordinary
							// warning, 1 or 2 the danger warning, and 0 or below no toast.
							mShipModel.ShipMorale = mShipModel.ShipMorale - 1;
							// Ship's morale is crumbling, warn player
							if (mShipModel.ShipMorale > 2) {
								mHandler.post(runRationsAlert);
							} else if ((mShipModel.ShipMorale) > 0) {
								mHandler.post(runRationsAlert2);
							}
						}
					}

				} else {
					mCrewKilled = mGameModel.CheckDead(mShipModel.Crew);
					mShipModel.Crew = mShipModel.Crew - mCrewKilled;

					if (mCrewKilled > 0) {
						mHandler.post(runHazardAlert);
					}
				}

			}
		}
		//Save Configuration
		mStarTraderDbAdapter.updateShip_Moveset(mShipModel.Id, mShipModel.ShipMorale,
				mShipModel.ShipRations, mShipModel.Hold_Rations,
				mShipModel.Hold_Lux_Rations, mShipModel.Crew);

		// Each advice line is queued once while its condition holds and removed when it no longer
		// does, so it can come back later. It is added only when there is a mate officer.
		if (mShipModel.ShipMorale < 5) {
			if (mCharacterModel.hasMateOfficer
					&& !act.OFF_MATE_Q
							.contains("The conditions on the ship are starting to deteriorate.  The crew's complaints are increasingly organized.\n\nI suggest you consider stopping at a friendly planet to allow them to rest.")) {
				act.OFF_MATE_Q
						.add("The conditions on the ship are starting to deteriorate.  The crew's complaints are increasingly organized.\n\nI suggest you consider stopping at a friendly planet to allow them to rest.");
			}
		} else {
			act.OFF_MATE_Q
					.remove("The conditions on the ship are starting to deteriorate.  The crew's complaints are increasingly organized.\n\nI suggest you consider stopping at a friendly planet to allow them to rest.");
		}

		// Hold rations must cover six units per 45 crew; with 90 crew, the warning starts below
		// 12.
		if (mShipModel.Hold_Rations < ((mShipModel.Crew / 45.0F) * 6.0F)) {
			if (mCharacterModel.hasMateOfficer
					&& !act.OFF_MATE_Q
							.contains("We must make for an Urban Zone.  The ship is in need of Water-Fuel and the Crew needs Luxury Rations.")) {
				act.OFF_MATE_Q
						.add("We must make for an Urban Zone.  The ship is in need of Water-Fuel and the Crew needs Luxury Rations.");
			}
		} else {
			act.OFF_MATE_Q
					.remove("We must make for an Urban Zone.  The ship is in need of Water-Fuel and the Crew needs Luxury Rations.");
		}
		UpdateHUD();

	}

	/** Water-Fuel used per move. */
	float rationsNeeded = 2.84f;

	/**
	 * Recomputes the water-fuel cost per move from crew, hull, skills, difficulty, agility, speed,
	 * and the solar and engine state; without both models nothing changes. Destinations with
	 * empire id 0 cost more and get a floor of 0.142.
	 */
	private void initRations() {

		if (mShipModel != null && mCharacterModel != null) {

			// starts as a Crew + Hull *2 / (45 + Intimidate + Pilot)
			// that's as ship and crew size increases the fuel they need will go up.  
			if ((mNextDestinationCell != null)
					&& (mNextDestinationCell.mSectorModel.EmpireId != 0)) {
				rationsNeeded = ((mShipModel.Crew + (mShipModel.Hull * 2)) / (45f
						+ mCharacterModel.Intimidate + (mCharacterModel.Pilot * 2) + (mCharacterModel.GameDifficult * 2)));
			} else {
				rationsNeeded = ((mShipModel.Crew + (mShipModel.Hull * 2)) / (45f
						+ mCharacterModel.Intimidate + mCharacterModel.Pilot + (mCharacterModel.GameDifficult * 2)));
			}

			// Empire id 0 targets add a difficulty surcharge, slightly larger without a pilot
			// officer, less 0.39 with Upgrade_Solar 10.
			if ((mNextDestinationCell != null)
					&& (mNextDestinationCell.mSectorModel.EmpireId == 0)) {

				if (mCharacterModel.hasPilotOfficer) {
					switch (mCharacterModel.GameDifficult) {
					case 0:
						rationsNeeded = (float) (rationsNeeded + 1.4);
						break;
					case 1:
						rationsNeeded = (float) (rationsNeeded + 1.3);
						break;
					case 2:
						rationsNeeded = (float) (rationsNeeded + 1.1);
						break;
					case 3:
						rationsNeeded = (float) (rationsNeeded + 1);
						break;
					case 4:
						rationsNeeded = (float) (rationsNeeded + 0.9);
						break;
					case 5:
						rationsNeeded = (float) (rationsNeeded + 0.8);
						break;
					case 6:
						rationsNeeded = (float) (rationsNeeded + 0.7);
						break;
					case 7:
						rationsNeeded = (float) (rationsNeeded + 0.5);
						break;
					}
				} else {
					switch (mCharacterModel.GameDifficult) {
					case 0:
						rationsNeeded = (float) (rationsNeeded + 1.42);
						break;
					case 1:
						rationsNeeded = (float) (rationsNeeded + 1.32);
						break;
					case 2:
						rationsNeeded = (float) (rationsNeeded + 1.12);
						break;
					case 3:
						rationsNeeded = (float) (rationsNeeded + 1.04);
						break;
					case 4:
						rationsNeeded = (float) (rationsNeeded + 0.94);
						break;
					case 5:
						rationsNeeded = (float) (rationsNeeded + 0.82);
						break;
					case 6:
						rationsNeeded = (float) (rationsNeeded + 0.72);
						break;
					case 7:
						rationsNeeded = (float) (rationsNeeded + 0.52);
						break;
					}

				}
				if (mShipModel.Upgrade_Solar == 10) {
					rationsNeeded = (float) (rationsNeeded - 0.39);
				}
			}

			// Lower difficulty values add more, from 0.59 at 0 down to 0.09 at 5, and nothing
			// above; the example at difficulty 1 reaches 0.73 + 0.49 ≈ 1.22.
			if (mCharacterModel.GameDifficult == 0) {
				rationsNeeded = (float) (rationsNeeded + 0.59);
			} else if (mCharacterModel.GameDifficult == 1) {
				rationsNeeded = (float) (rationsNeeded + 0.49);
			} else if (mCharacterModel.GameDifficult == 2) {
				rationsNeeded = (float) (rationsNeeded + 0.39);
			} else if (mCharacterModel.GameDifficult == 3) {
				rationsNeeded = (float) (rationsNeeded + 0.29);
			} else if (mCharacterModel.GameDifficult == 4) {
				rationsNeeded = (float) (rationsNeeded + 0.19);
			} else if (mCharacterModel.GameDifficult == 5) {
				rationsNeeded = (float) (rationsNeeded + 0.09);
			}

			// Agility and speed add a per-point amount set by difficulty. At difficulty 1, agility
			// 2 and speed 3 add 0.36 + 0.72, taking the example to about 2.30.
			switch (mCharacterModel.GameDifficult) {
			case 0:
				rationsNeeded = (float) (rationsNeeded + (0.2 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.26 * (mShipModel.ShipSpeed)));
				break;

			case 1:
				rationsNeeded = (float) (rationsNeeded + (0.18 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.24 * (mShipModel.ShipSpeed)));
				break;

			case 2:
				rationsNeeded = (float) (rationsNeeded + (0.16 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.22 * (mShipModel.ShipSpeed)));
				break;

			case 3:
				rationsNeeded = (float) (rationsNeeded + (0.14 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.20*  (mShipModel.ShipSpeed)));
				break;

			case 4:
				rationsNeeded = (float) (rationsNeeded + (0.12 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.18 * (mShipModel.ShipSpeed)));
				break;

			case 5:
				rationsNeeded = (float) (rationsNeeded + (0.10 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.16 * (mShipModel.ShipSpeed)));
				break;

			case 6:
				rationsNeeded = (float) (rationsNeeded + (0.08 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.12 * (mShipModel.ShipSpeed)));
				break;

			case 7:
				rationsNeeded = (float) (rationsNeeded + (0.05 * (mShipModel.ShipAgile)));
				rationsNeeded = (float) (rationsNeeded + (0.08 * (mShipModel.ShipSpeed)));
				break;

			}

			// Costs above 5 keep only their fraction, on top of 3.99 for empire id 0 targets or
			// 2.84 otherwise, plus 1 at difficulty 2 or below. At difficulty 1, 5.7 for an empire
			// id 0 target becomes 3.99 + 0.7 + 1 = 5.69.
			if (rationsNeeded > 5) {
				if ((mNextDestinationCell != null)
						&& (mNextDestinationCell.mSectorModel.EmpireId == 0)) {
					rationsNeeded = (float) (3.99f + (rationsNeeded - Math
							.floor(rationsNeeded)));
				} else {
					rationsNeeded = (float) (2.84f + (rationsNeeded - Math
							.floor(rationsNeeded)));
				}
				if (mCharacterModel.GameDifficult <= 2) {
					rationsNeeded = rationsNeeded + 1.0f;
				}
			}

			// Engines and solar are capped at 52 and 36 before the divisions below.
			int engines = mShipModel.Engines;
			int solar = mShipModel.Solar;
			if (engines > 52) {
				engines = 52;
			}
			if (solar > 36) {
				solar = 36;
			}
			rationsNeeded = rationsNeeded - (engines / 70);
			// Integer division: solar of 30 to 36 takes off 1, and lower solar takes off nothing.
			rationsNeeded = rationsNeeded - (solar / 30);

			// Full solar saves 0.42, or 0.61 with Upgrade_Solar 10; one below full adds 0.04;
			// lower adds 0.33, or 0.55 with the upgrade. Engines work the same way, with -0.26,
			// +0.06 and +0.21.
			if (mShipModel.Solar == mShipModel.Solar_Maximum) {
				rationsNeeded = rationsNeeded - 0.42f;
				if (mShipModel.Upgrade_Solar == 10) {
					rationsNeeded = (float) (rationsNeeded - 0.19);
				}
			} else if (mShipModel.Solar + 1 == mShipModel.Solar_Maximum) {
				rationsNeeded = (float) (rationsNeeded + 0.04);
			} else {
				rationsNeeded = (float) (rationsNeeded + 0.33);
				if (mShipModel.Upgrade_Solar == 10) {
					rationsNeeded = (float) (rationsNeeded + 0.22);
				}
			}

			if (mShipModel.Engines == mShipModel.Engines_Maximum) {
				rationsNeeded = rationsNeeded - 0.26f;
			} else if (mShipModel.Engines + 1 == mShipModel.Engines_Maximum) {
				rationsNeeded = (float) (rationsNeeded + 0.06);
			} else {
				rationsNeeded = (float) (rationsNeeded + 0.21);
			}

			// no negatives
			if((mNextDestinationCell != null)
					&& mNextDestinationCell.mSectorModel.EmpireId == 0){
				if(rationsNeeded <= 0)
					rationsNeeded = (float) 0.142;
			}
		}
	}


	/**
	 * Reports the crew lost in doSuppliesUse; it reads mCrewKilled when it runs, so it shows the
	 * latest count.
	 */
	final Runnable runHazardAlert = new Runnable() {
		public void run() {
			Toaster.ShowHazardToast(act, MessageFormat.format("Water-Fuel Critical.  {0} crew die trying to collect ice.", mCrewKilled),
					R.drawable.sad);
		}
	};

	/**
	 * Crew lost in the last CheckDead result, read by runHazardAlert.
	 */
	private int mCrewKilled;

	final Runnable runRationsAlert = new Runnable() {
		public void run() {
			Toaster.ShowRationsToast(act, "Water-Fuel critically low causing a drop in  Morale.",
					R.drawable.sad);
		}
	};

	/**
	 * Sets the HUD buttons for the current state. When idle (empty queue), it readies the
	 * officers, reopens the database if needed and enables the buttons, lighting bridge, land or
	 * dock when this sector's contract matches. Land and dock follow the sector's rules, and fly
	 * needs a destination. While moving, mate is hidden, all buttons but fly are disabled, and fly
	 * shows the pause picture.
	 */
	private Runnable runButtonUpdate = new Runnable() {
		public void run() {
			if (mMoveQueue.isEmpty()) {
				act.readyOfficers();
				connectDatabase();
				Cursor c = mStarTraderDbAdapter.fetchCharacterContracts(mCharacterModel.Id, mCellWithShip.mSectorModel.Id);
				ContractModel mContract = null;
				// Only the first contract row for this character and sector is read.
				if(!c.isAfterLast()){
					mContract = new ContractModel(c);
				}
				c.close();
				// Contract actions 4, 5 and 6 light the bridge button, 0 lights the land button,
				// and 1, 2 and 3 light the dock button.
				if(mContract != null && mContract.ContractAction == 4 
						|| (mContract != null && mContract.ContractAction == 6) 
						|| (mContract != null && mContract.ContractAction == 5)){ 
						bridgeButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_bridge_hot));
				}else{
					bridgeButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_bridge));
				}
				
				bridgeButton.setEnabled(true);

				if (mCellWithShip.mSectorModel.allowLanding) {
					
					if(mContract != null && mContract.ContractAction == 0){ 
						landButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_wild_hot));
					}else{
						landButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_wild));
					}
					landButton.setEnabled(true);
				} else {
					landButton.setEnabled(false);
				}

				if (mCellWithShip.mSectorModel.allowsDocking) {
					if(mContract != null && (mContract.ContractAction == 2 
							|| mContract.ContractAction == 1
							|| mContract.ContractAction == 3)){ 
							dockButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_urban_hot));
					}else{
						dockButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_urban));
					}
					
					dockButton.setEnabled(true);
				} else {
					dockButton.setEnabled(false);
				}

				if (Common.DestinationX > -1) {
					flyButton.setEnabled(true);
					flyButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_play));
				} else {
					flyButton.setEnabled(false);
					flyButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_play));
				}
				menuButton.setEnabled(true);
				zoomButton.setEnabled(true);
				rumorButton.setEnabled(true);
				contractButton.setEnabled(true);
				navButton.setEnabled(true);
			} else {
				mateButton.setVisibility(View.GONE);
				landButton.setEnabled(false);
				bridgeButton.setEnabled(false);
				dockButton.setEnabled(false);
				menuButton.setEnabled(false);
				zoomButton.setEnabled(false);
				rumorButton.setEnabled(false);
				contractButton.setEnabled(false);
				
				navButton.setEnabled(false);
				bridgeButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_bridge));
				flyButton.setEnabled(true);
				flyButton.setBackgroundDrawable(act.mImageManager.getDrawable(ctx, R.drawable.st_hud_pause));
			}	
		}
	};

	private ImageButton bridgeButton;
	private ImageButton landButton;
	private ImageButton dockButton;
	private ImageButton flyButton;
	private ImageButton mateButton;
	private ImageButton menuButton;
	private ImageButton zoomButton;
	private ImageButton rumorButton;
	private ImageButton contractButton;
	private ImageButton navButton;
	
	final Runnable runRationsAlert2 = new Runnable() {
		public void run() {
			Toaster.ShowExtremeHazardToast(act, "DANGER: Morale critically low.  \n\nThe threat of mutiny is high.",
					R.drawable.sad);
		}
	};

	final Runnable runDestinationReached = new Runnable() {
		public void run() {
			Toaster.ShowLowToast(act, getContext().getString(R.string.destination_reached),
					R.drawable.cards);
		}
	};

	final Runnable radResults = new Runnable() {
		public void run() {
			Toaster.ShowExtremeHazardToast(act, "DANGER: Radiation Storm\n\nThe Captain was wounded and many crew are dead.",
					R.drawable.hazard_2);
		}
	};

	/** Text of the orbit toast. **/
	String OrbitOfText = "";

	/**
	 * Shows OrbitOfText with the target sector's picture, found through aSectorBitRes by the icon
	 * set in the constructor.
	 */
	final Runnable orbitResults = new Runnable() {
		public void run() {
			if (mNextDestinationCell != null && aSectorBits != null) {
				Toaster.ShowOrbitToast(act, OrbitOfText,
						aSectorBitRes[mNextDestinationCell.mSectorModel.icon]);
			}
		}
	};



	/**
	 * Moves the view straight to centre on the ship, using the same arithmetic and clamps as
	 * onSizeChanged but with the current view size, then requests a redraw.
	 */
	public void CenterMap() {
		int mVisibleWidthInBoxes = getWidth() / mCellSize;
		int mVisibleHeightInBoxes = getHeight() / mCellSize;
		double initXOff = this.mCellWithShip.Y - (mVisibleWidthInBoxes / 2);
		double initYOff = this.mCellWithShip.X - (mVisibleHeightInBoxes / 2);
		GameLogger.PerformLog(mVisibleWidthInBoxes + " " + mVisibleHeightInBoxes + " "
				+ initXOff + " " + initYOff);
		if (initXOff < 0) {
			initXOff = 0;
		}
		if (initYOff < 0) {
			initYOff = 0;
		}

		this.mXOffset = (int) (mCellSize * initXOff);

		this.mYOffset = (int) (mCellSize * initYOff);
		if (this.mXOffset < 0 || mMapSize*mCellSize < getWidth()) {
			this.mXOffset = 0;
		} else if ((this.mXOffset) + getWidth() > (mMapSize*mCellSize)) {
			this.mXOffset = (mMapSize*mCellSize) - getWidth();
		}

		if (this.mYOffset < 0 || mMapSize*mCellSize < getHeight()) {
			this.mYOffset = 0;
		} else if ((this.mYOffset) + getHeight() > (mMapSize*mCellSize)) {
			this.mYOffset = (mMapSize*mCellSize) - getHeight();
		}
		UpdateDrawQueue();
	}

	/**
	 * Once both offsets equal their targets, the scroll ends and the targets are zeroed. Otherwise
	 * an axis more than 8 pixels away moves 8 when the other is also more than 8 away or already
	 * equal; in every other case both differing axes move 1 pixel, so it stops exactly on target.
	 * With targets 20 and 3 below the offsets, both move 1 pixel per call.
	 */
	public void CenterCellMapStep() {
		// Step the view offsets towards the target offsets, 8 pixels at a time
		// while far away, then 1 pixel at a time.
		if (mYOffset2 == (this.mYOffset) && mXOffset2 == (this.mXOffset)) {
			mXOffset2 = 0;
			mYOffset2 = 0;
			this.isMapPerformingAutomatedScroll = false;
		} else if (mYOffset2 + 8 < this.mYOffset && mXOffset2 + 8 < this.mXOffset) {
			this.mYOffset = this.mYOffset - 8;
			this.mXOffset = this.mXOffset - 8;
		} else if (mYOffset2 - 8 > this.mYOffset && mXOffset2 - 8 > this.mXOffset) {
			this.mYOffset = this.mYOffset + 8;
			this.mXOffset = this.mXOffset + 8;
		} else if (mYOffset2 + 8 < this.mYOffset && mXOffset2 - 8 > this.mXOffset) {
			this.mYOffset = this.mYOffset - 8;
			this.mXOffset = this.mXOffset + 8;
		} else if (mYOffset2 - 8 > this.mYOffset && mXOffset2 + 8 < this.mXOffset) {
			this.mYOffset = this.mYOffset + 8;
			this.mXOffset = this.mXOffset - 8;

		} else if (mYOffset2 + 8 < this.mYOffset && mXOffset2 == (this.mXOffset)) {
			this.mYOffset = this.mYOffset - 8;
		} else if (mYOffset2 == (this.mYOffset) && mXOffset2 + 8 < this.mXOffset) {
			this.mXOffset = this.mXOffset - 8;
		} else if (mYOffset2 - 8 > this.mYOffset && mXOffset2 == (this.mXOffset)) {
			this.mYOffset = this.mYOffset + 8;
		} else if (mYOffset2 == (this.mYOffset) && mXOffset2 - 8 > this.mXOffset) {
			this.mXOffset = this.mXOffset + 8;
		} else if (mYOffset2 < this.mYOffset && mXOffset2 == (this.mXOffset)) {
			this.mYOffset--;
		} else if (mYOffset2 == (this.mYOffset) && mXOffset2 < this.mXOffset) {
			this.mXOffset--;

		} else if (mYOffset2 < this.mYOffset && mXOffset2 < this.mXOffset) {
			this.mYOffset--;
			this.mXOffset--;
		} else if (mYOffset2 > this.mYOffset && mXOffset2 == (this.mXOffset)) {
			this.mYOffset++;
		} else if (mYOffset2 == (this.mYOffset) && mXOffset2 > this.mXOffset) {
			this.mXOffset++;

		} else if (mYOffset2 > this.mYOffset && mXOffset2 > this.mXOffset) {
			this.mYOffset++;
			this.mXOffset++;
		} else if (mYOffset2 < this.mYOffset && mXOffset2 > this.mXOffset) {
			this.mYOffset--;
			this.mXOffset++;
		} else if (mYOffset2 > this.mYOffset && mXOffset2 < this.mXOffset) {
			this.mYOffset++;
			this.mXOffset--;
		} 
	}

	/**
	 * Sets the target offsets that center the ship and starts the automated
	 * scroll towards them.
	 */
	public void CenterMapSlow() {
		int mVisibleWidthInBoxes = getWidth() / mCellSize;
		int mVisibleHeightInBoxes = getHeight() / mCellSize;
		double initXOff = this.mCellWithShip.Y - (mVisibleWidthInBoxes / 2);
		double initYOff = this.mCellWithShip.X - (mVisibleHeightInBoxes / 2);
		if (initXOff < 0) {
			initXOff = 0;
		}
		if (initYOff < 0) {
			initYOff = 0;
		}

		// The targets use the same centring arithmetic as CenterMap; the scroll itself happens in
		// CenterCellMapStep, called from onDraw.
		this.mXOffset2 = (int) (mCellSize * initXOff);

		this.mYOffset2 = (int) (mCellSize * initYOff);
		if (this.mXOffset2 < 0) {
			this.mYOffset2 = 0;
		} else if ((this.mXOffset2 + getWidth()) > (mMapSize*mCellSize)) {
			this.mXOffset2 = (mMapSize*mCellSize) - getWidth();
		}

		if (this.mYOffset2 < 0) {
			this.mYOffset2 = 0;
		} else if ((this.mYOffset2 + getHeight()) > (mMapSize*mCellSize)) {
			this.mYOffset2 = (mMapSize*mCellSize) - getHeight();
		}
		this.isMapPerformingAutomatedScroll = true;
		UpdateDrawQueue();
	}

	/**
	 * First row and column are the offsets divided by cell size. The limits add the cells that fit
	 * plus 2 for partly visible ones, capped at the map size, and the scroll offsets are the pixel
	 * remainders. With mXOffset 200, width 480 and 90-pixel cells: start column 2, limit 2 + 5 + 2
	 * = 9, remainder 20.
	 */
	private void calculateLoopBorders() {

		// Calculate the offset from the top row of the map and the scrolling
		// offset
		mStartRow = (mYOffset) / mCellSize;
		mMaxRow = (int) Math.min(mMapSize,
				mStartRow + Math.floor(getHeight() / mCellSize) + 2);
		// Calculate the offset from the left edge of the map and the scrolling
		// offset
		mStartCol = (mXOffset) / mCellSize;
		mMaxCol = (int) Math.min(mMapSize,
				mStartCol + Math.floor(getWidth() / mCellSize) + 2);

		// Calculate the offset used to draw the scrollable part of the row
		mXScrollOffset = (int) ((((float) mXOffset / mCellSize) - mXOffset
				/ mCellSize) * mCellSize);
		// Calculate the offset used to draw the scrollable part of the column
		mYScrollOffset = (int) ((((float) mYOffset / mCellSize) - mYOffset
				/ mCellSize) * mCellSize);
	}

	/**
	 * Records the new size, rebuilds the ship pictures if needed, decides whether the background
	 * must be stretched, re-centres on the ship and hides the loading dialog. On turn 1 the
	 * activity shows the opening advice.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// RESIZE CODE
		GameLogger.PerformLog("surfaceChanged");
		InitShipIcons();
		mSurfaceWidth = width;
		mSurfaceHeight = height;

		if (mBackground == null) {
			mScreenIsLargerThanBackground = true;
		} else if (mSurfaceHeight > mBackground.getHeight()
				|| mSurfaceWidth > mBackground.getWidth()) {
			mScreenIsLargerThanBackground = true;
		}

		mRectScreen = new Rect(0, 0, width, height);
		CenterMap();
		this.mDiag.hide();
		if(mCharacterModel.Turn == 1){
			act.showOfficerAdvice(ctx);
		}
	}

	/**
	 * Losing focus pauses the map thread and turns touch off; gaining focus does not resume them
	 * here, unpauseSurfaceView does.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {

		if (!hasWindowFocus && mMapThread != null) {// thread paused
			GameLogger.PerformLog("XXX: THREAD PAUSE :: TRUE");
			this.mShouldSurfaceRespondToTouch = false;
			mMapThread.paused = true;
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	/**
	 * Pauses the thread and turns touch off on a visibility change, whatever the new value.
	 */
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (mMapThread != null) {
			GameLogger.PerformLog("XXX: THREAD PAUSE :: TRUE");
			this.mShouldSurfaceRespondToTouch = false;
			mMapThread.paused = true;
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Both pause and unpause report whether there was a thread to change.
	 */
	public boolean pauseSurfaceView() {
		boolean res = false;
		if (mMapThread != null) {
			GameLogger.PerformLog("XXX: THREAD PAUSE :: TRUE");
			mMapThread.paused = true;
			this.mShouldSurfaceRespondToTouch = false;
			res = true;
		}
		return res;
	}

	public boolean unpauseSurfaceView() {
		boolean res = false;

		if (mMapThread != null) {
			GameLogger.PerformLog("XXX: THREAD PAUSE :: FALSE");
			mMapThread.paused = false;
			res = true;
			this.mShouldSurfaceRespondToTouch = true;
		}
		return res;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// we have to tell thread to shut down & wait for it to finish, or else
		// it might touch the Surface after we return and explode
		boolean retry = true;
		mMapThread._run = false;
		// An interrupt during join just retries, so this returns only after the thread has ended.
		while (retry) {
			try {
				mMapThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}

	/**
	 * Restores state whenever the surface comes back. It reopens the database, builds the game
	 * model if missing, reloads the character and ship, and opens the death screen at zero health.
	 * It then restores a minimum crew, refreshes the HUD, restarts an ended map thread, reloads
	 * bitmaps and resets the fill alphas.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		GameLogger.PerformLog("surfaceCreated");
		connectDatabase();	

		if (mGameModel == null) {
			Cursor currentMappedBulkDataCursor = mStarTraderDbAdapter
					.fetchCurrentGame();

			long currentCharId = currentMappedBulkDataCursor
					.getLong(currentMappedBulkDataCursor
							.getColumnIndexOrThrow("current_character_id"));

			long gameId = currentMappedBulkDataCursor
					.getLong(currentMappedBulkDataCursor
							.getColumnIndexOrThrow("_id"));

			currentMappedBulkDataCursor.close();
			mGameModel = new GameModel((long) gameId, (long) currentCharId,
					this.mSectorId);
		}

		Cursor currentCharacterCursor = mStarTraderDbAdapter
				.fetchCharacter(mGameModel.CurrentCharacterId);

		mCharacterModel = new CharacterModel(currentCharacterCursor);

		currentCharacterCursor.close();

		if (mCharacterModel.Health <= 0) {// death state show
			Intent myIntent = new Intent(ctx, CombatMenu_Defeat_Death.class);
			myIntent.putExtra("ship_model_extra", mShipModel);
			myIntent.putExtra("ship2_model_extra", mShipModel);

			myIntent.putExtra("character_model_extra", mCharacterModel);
			act.startActivityForResult(myIntent, ACTIVITY_DEATH);
		}

		Cursor shipCursor = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
		mShipModel = new ShipModel(shipCursor);
		shipCursor.close();

		InitPrefsAndOptions();
		
		// A crew of zero or less is raised to 4 and saved, with a warning toast.
		if(mShipModel.Crew <= 0){
			mShipModel.Crew = 4;
			mStarTraderDbAdapter.updateShip_Crew(mShipModel.Id, 4, mShipModel.Crew_Maximum);
			Toaster.ShowExtremeHazardToast(act, "The Ship's Crew is critically low.", R.drawable.hazard_2);	
		}
		
		
		HudRations = mShipModel.Hold_Rations + mShipModel.ShipRations;

		this.UpdateHUD();

		// A Java thread can't be started twice, so a finished MapThread is replaced by a new one.
		if (!mMapThread.isAlive()) {
			mMapThread = new MapThread(this);
			mMapThread.start();
		}
		InitShipIcons();
		InitSectorBitmaps();
		if (mBackground == null && !mDisableBackground) {
			Toaster.ShowExtremeHazardToast(act, getContext().getString(R.string.there_was_an_error_loading_the_background),
					R.drawable.hazard);
		}
		// The fills are translucent (119) only when the background is on and enable_alpha is set;
		// otherwise they are opaque.
		if (!mDisableBackground && mEnableAlpha) {
			mPaintRedAlpha.setAlpha(119);
		} else {
			mPaintRedAlpha.setAlpha(255);
		}
		if (!mDisableBackground && mEnableAlpha) {
			mPaintGreenAlpha.setAlpha(119);
		} else {
			mPaintGreenAlpha.setAlpha(255);
		}
		if (!mIsWayPathActive) {
			mHandler.post(runButtonUpdate);
		}
		

	}

	/**
	 * Creates the adapter on first use and opens it when it is closed; repeated calls only reopen
	 * a closed adapter.
	 */
	protected void connectDatabase() {
		// Create an open Database adapter, open the Database Connection for this
		// activity
		if (mStarTraderDbAdapter== null) {
			mStarTraderDbAdapter = new StarTraderDbAdapter(ctx);
		} 
		if (!mStarTraderDbAdapter.isOpen()) {
			mStarTraderDbAdapter.open();
		}
	}

	/**
	 * Reads the map preferences. It is called in the constructor and again in surfaceCreated, so
	 * changed settings apply when the surface returns.
	 */
	private void InitPrefsAndOptions() {
		mSP = PreferenceManager.getDefaultSharedPreferences(ctx);
		mDisableBackground = mSP.getBoolean("disable_background", false);
		mDoubleTapMove = mSP.getBoolean("double_tap_move", false);

		mEnableAlpha = mSP.getBoolean("enable_alpha", false);
		mDisableScroll = mSP.getBoolean("disable_scroll", false);
		mDisableFlyScroll = mSP.getBoolean("disable_fly_scroll", false);
	}

	/**
	 * Returns the first cell, scanning row by row, that holds a visible waypoint marker (iconId
	 * 2), or null if there is none.
	 */
	private Cell FindWaypoint() {
		GameLogger.PerformLog("FindWaypoint");
		if (this.mCellGrid[0].length > 0) {
			for (int i = 0; i < mMapSize; i++) {
				for (int j = 0; j < mMapSize; j++) {
					if (this.mCellGrid[i][j].iconId == 2) {
						if (this.mCellGrid[i][j].SectorIcon) {
							return this.mCellGrid[i][j];
						}
					}
				}
			}

		}
		return null;
	}

	/**
	 * Builds the eight ship pictures by rotating the current ship type's base picture about its
	 * centre, and the eight arrow pictures the same way. Slot 0 is unrotated; slots 1 to 7 use
	 * 215°, 90°, 315°, 180°, 270°, 135° and 45°, in the order that moveCalculateAnimationOffset
	 * and updateWaypointArrowCells index them.
	 */
	public void InitShipIcons() {

		int resz;

		GameLogger.PerformLog("InitShipIcons(): mShipTypeIdRendered:"
				+ this.mShipTypeIdRendered + " mShipModel: "+ mShipModel.ShipTypeId);
		// Rebuild when the ship type changed or any rotation is missing or recycled
		if ((mShipTypeIdRendered != mShipModel.ShipTypeId)
				|| (mShipRots[7] == null) || (mShipRots[7].isRecycled())
				|| (mShipRots[6] == null) || (mShipRots[6].isRecycled())
				|| (mShipRots[5] == null) || (mShipRots[5].isRecycled())
				|| (mShipRots[4] == null) || (mShipRots[4].isRecycled())
				|| (mShipRots[3] == null) || (mShipRots[3].isRecycled())
				|| (mShipRots[2] == null) || (mShipRots[2].isRecycled())
				|| (mShipRots[1] == null) || (mShipRots[1].isRecycled())
				|| (mShipRots[0] == null) || (mShipRots[0].isRecycled())) {
			mShipTypeIdRendered = mShipModel.ShipTypeId;

			// Ship type ids at or beyond the icon table's length fall back to picture 0.
			int idxz = mShipModel.ShipTypeId;
			if (idxz > ShipModel.ShipIcons.length
					|| idxz >= ShipModel.ShipIcons.length)//max level defaulted
				idxz = 0;

			resz = ShipModel.ShipIcons[idxz];

			mShipRots[0] = act.mImageManager.getBitmap(ctx, resz);

			float W = (float) (mShipRots[0].getWidth() / 2);
			float H = (float) (mShipRots[0].getHeight() / 2);
			int iW = mShipRots[0].getWidth();
			int iH = mShipRots[0].getHeight();

			aMatrix.setRotate(360 - 145, W, H);
			// The previous rotations are released under the same resource ids that are passed to
			// transformBitmap for the new ones.
			act.mImageManager.recycleBitmap(R.drawable.rot_1);
			act.mImageManager.recycleBitmap(R.drawable.rot_2);
			act.mImageManager.recycleBitmap(R.drawable.rot_3);
			act.mImageManager.recycleBitmap(R.drawable.rot_4);
			act.mImageManager.recycleBitmap(R.drawable.rot_5);
			act.mImageManager.recycleBitmap(R.drawable.rot_6);
			act.mImageManager.recycleBitmap(R.drawable.rot_7);
			mShipRots[1] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_1);

			aMatrix.setRotate(90, W, H);
			mShipRots[2] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_2);

			aMatrix.setRotate(360 - 45, W, H);
			mShipRots[3] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_3);

			aMatrix.setRotate(180, W, H);
			mShipRots[4] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_4);

			aMatrix.setRotate(270, W, H);
			mShipRots[5] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_5);

			aMatrix.setRotate(135, W, H);
			mShipRots[6] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_6);

			aMatrix.setRotate(45, W, H);
			mShipRots[7] = act.mImageManager.transformBitmap(mShipRots[0], 0, 0, iW,
					iH, aMatrix, false, R.drawable.rot_7);

		}
		// Except in rare cases, it won't run past this point.
		if (mGoRots[7] == null) {
			// Arrow pictures are built once and do not depend on the ship type.
			mGoRots[0] = act.mImageManager.getBitmap(ctx, R.drawable.going);
			float W = (float) (mGoRots[0].getWidth() / 2);
			float H = (float) (mGoRots[0].getHeight() / 2);
			int iW = mGoRots[0].getWidth();
			int iH = mGoRots[0].getHeight();
			aMatrix.setRotate(360 - 145, W, H);

			mGoRots[1] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_1);

			aMatrix.setRotate(90, W, H);
			mGoRots[2] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_2);

			aMatrix.setRotate(360 - 45, W, H);
			mGoRots[3] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_3);

			aMatrix.setRotate(180, W, H);
			mGoRots[4] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_4);

			aMatrix.setRotate(270, W, H);
			mGoRots[5] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_5);

			aMatrix.setRotate(135, W, H);
			mGoRots[6] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_6);

			aMatrix.setRotate(45, W, H);
			mGoRots[7] = act.mImageManager.transformBitmap(mGoRots[0], 0, 0, iW, iH,
					aMatrix, false, R.drawable.rot_b_7);

		}

	}

	/**
	 * Hides every path marker (iconId 3), clears all waypoint markers, then shows the destination
	 * again as a waypoint (iconId 2). moveStartMapMover turns the destination into a path cell, so
	 * this step restores its waypoint marker.
	 */
	public void ClearWayPaths() {
		GameLogger.PerformLog("ClearWayPaths");
		if (this.mCellGrid[0].length > 0) {
			for (int i = 0; i < mMapSize; i++) {
				for (int j = 0; j < mMapSize; j++) {
					if (this.mCellGrid[i][j].iconId == 3) {
						this.mCellGrid[i][j].SectorIcon = false;
					}
				}
			}
			if (Common.DestinationY > -1 && Common.DestinationX > -1) {
				GameLogger.PerformLog(String.format("X: %d, Y: %d", Common.DestinationX,
						Common.DestinationY));
				ClearWaypoints();
				this.mCellGrid[Common.DestinationX][Common.DestinationY].iconId = 2;
				this.mCellGrid[Common.DestinationX][Common.DestinationY].SectorIcon = true;
			}
		}
	}

	/**
	 * Hides every waypoint marker (iconId 2). The iconId stays, but FindWaypoint skips these cells
	 * because it also checks SectorIcon.
	 */
	public void ClearWaypoints() {
		GameLogger.PerformLog("ClearWaypoints");
		if (this.mCellGrid[0].length > 0) {
			for (int i = 0; i < mMapSize; i++) {
				for (int j = 0; j < mMapSize; j++) {
					if (this.mCellGrid[i][j].iconId == 2) {
						this.mCellGrid[i][j].SectorIcon = false;
					}
				}
			}
		}
	}

	/**
	 * Hides combat flag markers (iconId 1) the same way.
	 */
	public void ClearFlagIcons() {
		GameLogger.PerformLog("ClearFlagIcons");
		if (this.mCellGrid[0].length > 0) {
			for (int i = 0; i < mMapSize; i++) {
				for (int j = 0; j < mMapSize; j++) {
					if (this.mCellGrid[i][j].iconId == 1) {
						this.mCellGrid[i][j].SectorIcon = false;
					}
				}
			}
		}
	}

	/** Tests to see if a given sector has been marked not allowing movement.
	 * 
	 * @return
	 *         <p>
	 *         <b>True</b> if this sector shouldn't be allowed to move on.
	 *         </p>
	 *         <p>
	 *         <b>False</b> if it's safe to move to this sector.
	 *         </p>
	 */
	public boolean blocked(int x, int y) {

		// Only the sector's allowsMovement flag matters; x is the row and y the column.
		return !this.mCellGrid[x][y].mSectorModel.allowsMovement;
	}

	/**
	 * Marks a cell as searched; clearVisited resets the marks before each search.
	 */
	public void pathFinderVisited(int x, int y){
		visited[x][y] = true;
	}
	

	public boolean blocked(Mover mover, int x, int y) {
		return !this.mCellGrid[x][y].mSectorModel.allowsMovement;
	}

	/**
	 * Entering an empire id 0 cell costs 2 and any other costs 1, so A* favours cells with a
	 * non-zero empire id: two steps through such cells cost the same as one step into an empire id
	 * 0 cell.
	 */
	public float getCost(Mover mover, int sx, int sy, int tx, int ty) {
		int cost = (this.mCellGrid[tx][ty].mSectorModel.EmpireId == 0) ? 2 : 1;
		return cost;
	}

	public boolean hasPathFinderVisited(int x, int y) {
		return visited[x][y];
	}

	public void clearVisited() {
		for (int x = 0; x < getMapWidth(); x++) {
            for (int y = 0; y < getMapHeight(); y++) {
                visited[x][y] = false;                    
            }
        }
		
	}

	 /**
	  * Points the HUD and map at the destination from the ship's cell. It picks a compass letter
	  * for Common.DestDir (rows grow south, columns east), moves the SectorNav flag to the
	  * neighbour in that direction, picks its arrow, and marks the destination as a waypoint. A
	  * ship at row 5 column 5 with destination row 8 column 9 gives SE, arrow cell row 6 column 6,
	  * aNavIcon 3.
	  */
	 public void updateWaypointArrowCells(){
		 if (Common.DestinationX > -1 && Common.DestinationY > -1) {

			 if (Common.DestinationY > mCellWithShip.Y
					 && Common.DestinationX == mCellWithShip.X) {
				 Common.DestDir = "E";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 < mMapSize && mCellWithShip.X +1 < mMapSize)
					 oldNavCell = mCellGrid[mCellWithShip.X][mCellWithShip.Y+1];
				 if(oldNavCell!= null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 5;
				 }
			 } else if (Common.DestinationY < mCellWithShip.Y
					 && Common.DestinationX > mCellWithShip.X) {
				 Common.DestDir = "SW";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 > 0 && mCellWithShip.X +1 < mMapSize)
					 oldNavCell = mCellGrid[mCellWithShip.X+1][mCellWithShip.Y-1];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 7;

				 }
			 } else if (Common.DestinationY == mCellWithShip.Y
					 && Common.DestinationX < mCellWithShip.X) {
				 Common.DestDir = "N";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 < mMapSize && mCellWithShip.X +1 > 0)
					 oldNavCell = mCellGrid[mCellWithShip.X-1][mCellWithShip.Y];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 4;
				 }
			 } else if (Common.DestinationY > mCellWithShip.Y
					 && Common.DestinationX > mCellWithShip.X) {
				 Common.DestDir = "SE";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 < mMapSize && mCellWithShip.X +1 < mMapSize)
					 oldNavCell = mCellGrid[mCellWithShip.X+1][mCellWithShip.Y+1];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 3;
				 }
			 } else if (Common.DestinationY < mCellWithShip.Y
					 && Common.DestinationX == mCellWithShip.X) {
				 Common.DestDir = "W";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 > 0 && mCellWithShip.X +1 < mMapSize)
					 oldNavCell = mCellGrid[mCellWithShip.X][mCellWithShip.Y-1];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 2;
				 }
			 } else if (Common.DestinationY == mCellWithShip.Y
					 && Common.DestinationX > mCellWithShip.X) {
				 Common.DestDir = "S";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 < mMapSize && mCellWithShip.X +1 < mMapSize)
					 oldNavCell = mCellGrid[mCellWithShip.X+1][mCellWithShip.Y];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 0;
				 }
			 } else if (Common.DestinationY < mCellWithShip.Y
					 && Common.DestinationX < mCellWithShip.X) {
				 Common.DestDir = "NW";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 > 0 && mCellWithShip.X +1 > 0)
					 oldNavCell = mCellGrid[mCellWithShip.X-1][mCellWithShip.Y-1];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 6;
				 }
			 } else if (Common.DestinationY > mCellWithShip.Y
					 && Common.DestinationX < mCellWithShip.X) {
				 Common.DestDir = "NE";

				 if(oldNavCell != null)
					 oldNavCell.SectorNav = false;
				 if(mCellWithShip.Y +1 < mMapSize && mCellWithShip.X +1 > 0)
					 oldNavCell = mCellGrid[mCellWithShip.X-1][mCellWithShip.Y+1];
				 if(oldNavCell != null){
					 oldNavCell.SectorNav = true;
					 aNavIcon = 1;
				 }
			 }


			 mCellGrid[Common.DestinationX][Common.DestinationY].iconId = 2;
			 mCellGrid[Common.DestinationX][Common.DestinationY].SectorIcon = true;
		 }
	}
}
