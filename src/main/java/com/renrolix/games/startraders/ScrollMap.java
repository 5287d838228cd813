/*
 * Runs the scrolling sector map screen. On create it shows a progress dialog and reads the current
 * game, character and sector from the database. It then sizes cells and buttons by screen density,
 * hides toolbar buttons on narrow screens, and builds a CellMap view. Each onResume reconnects the
 * database, rebuilds the map when needed, and refreshes shared state in GameModel and Common
 * (lands, dock cache, difficulty limits, counts, destination) before attaching the view. The
 * surface view is paused in onPause and on configuration changes, and the Runnable r unpauses it
 * by retrying every 333 ms until it succeeds. The game menu and navigator dialogs start other
 * screens or set a destination in Common, and post r when they close.
 */
package com.renrolix.games.startraders;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.renrolix.games.startraders.menu.AwardCharacter;
import com.renrolix.games.startraders.menu.GameOptions;
import com.renrolix.games.startraders.menu.HelpMenu_Index;
import com.renrolix.games.startraders.models.Cell;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.sector.Officer_Advice;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;
import com.renrolix.games.startraders.status.StatusMenuContracts;
import com.renrolix.games.startraders.status.StatusMenuRumors;
import com.renrolix.games.startraders.status.StatusMenuScore;
import com.renrolix.games.startraders.views.CellMap;
import com.renrolix.games.startraders.zoommap.ZoomScrollMap;

import java.util.ArrayList;

/**
 * Activity holding one CellMap in _map, which is null until readyCellMap reaches its success
 * branch and is null again after onDestroy.
 */
public class ScrollMap extends StarTraderActivity {

	/**
	 * These indexes match the positions in the eleven-entry list that showGameMenu builds for the
	 * narrowest screens; the handlers there switch on literal numbers.
	 */
	private static final int MENU_STATUS = 0;
	private static final int MENU_CONTRACTS = 1;
	private static final int MENU_MAP = 2;
	private static final int MENU_RUMOR = 3;
	private static final int MENU_NAVI = 4;
	private static final int MENU_CENTER = 5;
	private static final int MENU_HELP = 6;
	private static final int MENU_OPTIONS = 7;
	private static final int MENU_SCORE = 8;
	private static final int MENU_AWARD = 9;
	private static final int MENU_QUIT = 10;

	/**
	 * Shown in onCreate and on every resume, handed to CellMap, hidden when onResume leaves an
	 * attached view in place, and dismissed and nulled in onDestroy.
	 */
	private ProgressDialog mDiag;
	
	/**
	 * Button width in pixels, set per density in readyCellMap; together with widthPixels it
	 * decides which toolbar buttons are hidden and which entries showGameMenu lists.
	 */
	private int btnSize;
	/**
	 * Screen width in pixels from the display metrics, kept for showGameMenu's width thresholds.
	 */
	private int widthPixels;

	private FrameLayout frameLayout;

	/**
	 * Officer advice button, shown or hidden by readyOfficers according to OFF_MATE_Q.
	 */
	private ImageButton mateButton;

	private CellMap _map;
	
	/**
	 * Request code whose result onActivityResult treats as the end of a combat.
	 */
	private static final int ACTIVITY_COMBAT = 1;
	/**
	 * Set by a combat result and consumed once by the next onResume, which then resumes or stops
	 * the interrupted move.
	 */
	private boolean mNeedsFinishMove = false;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Assigned before super.onCreate, so the value is already in place while the base class's
		// onCreate runs.
		actionBar = true;
		
		super.onCreate(savedInstanceState);

		setContentView(R.layout.main_scrollmap);

		// Indeterminate progress dialog shown at once; readyCellMap passes it to the CellMap it
		// builds.
		this.mDiag = new ProgressDialog(this);
		this.mDiag.setIndeterminate(true);
		this.mDiag.setTitle(getString(R.string.preparing_ship));
		this.mDiag.setMessage(getString(R.string.please_wait_while_we_start_the_reactors));
		this.mDiag.show();

		frameLayout = (FrameLayout) findViewById(R.id.scroll_map);
		mateButton = (ImageButton) findViewById(R.id.advice_officer_mate);
		// Emptying the dock cache makes onResume reload it from the saved file for the current
		// character.
		Common.SectorDockCache.clear();
		readyCellMap();

	}

	/**
	 * Readying a starmap
	 */
	private void readyCellMap() {

		// Opens mStarTraderDbAdapter for every fetch below; both failure branches close it again
		// before finishing.
		connectDatabase();

		// A missing or empty current game row, or a missing character row, ends the activity with
		// RESULT_CANCELED and builds no map.
		Cursor c = mStarTraderDbAdapter.fetchCurrentGame();
		if (c != null && !c.isAfterLast()) {

			/** Find the character that is currently playing. */
			Cursor c2 = mStarTraderDbAdapter.fetchCharacter(c.getLong(c.getColumnIndexOrThrow("current_character_id")));
			if (c2 != null && !c2.isAfterLast()) {

				long sectorId = c2.getLong(c2.getColumnIndexOrThrow("character_sector_id"));

				/** Find the sector the character is in. */
				Cursor cSector = mStarTraderDbAdapter.fetchSector(sectorId);

				// If the character's sector id has no row, sector 1 is used instead and sectorId
				// is changed to match, so CellMap gets a sector that exists.
				if (cSector.isAfterLast()) {
					cSector.close();
					cSector = mStarTraderDbAdapter.fetchSector(1L);
					sectorId = 1L;
				}

				// X is read from the y_coord column and Y from x_coord; the navigator swaps them
				// the same way when it sets Common.DestinationX and DestinationY.
				int X = cSector.getInt(cSector.getColumnIndexOrThrow("y_coord"));
				int Y = cSector.getInt(cSector.getColumnIndexOrThrow("x_coord"));

				c2.close();
				c.close();
				cSector.close();

				// These statics are set before the CellMap is built at the end of this method. In
				// most branches mHalfCell plus mHalfCell2 equals mCellSize, for example 44 + 52 =
				// 96 for HDPI. TV density shares the HDPI values, and any unlisted density falls
				// back to them too.
				btnSize = 0;

				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);

				if (metrics.densityDpi == DisplayMetrics.DENSITY_HIGH || metrics.densityDpi == DisplayMetrics.DENSITY_TV) {

					GameLogger.PerformLog("HDPI");

					btnSize = 100;
					CellMap.mCellSize = 96;
					Cell.mHalfCell = 44;
					Cell.mHalfCell2 = 52;
					CellMap.mFontSize = 17;

				} else if (metrics.densityDpi == DisplayMetrics.DENSITY_XHIGH) {

					GameLogger.PerformLog("XHDPI");

					btnSize = 140;
					CellMap.mCellSize = 128;
					Cell.mHalfCell = 56;
					Cell.mHalfCell2 = 72;
					CellMap.mFontSize = 24;

				} else if (metrics.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {

					GameLogger.PerformLog("XXHDPI");

					btnSize = 200;
					CellMap.mCellSize = 192;
					Cell.mHalfCell = 84;
					Cell.mHalfCell2 = 108;
					CellMap.mFontSize = 36;

				} else if (metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {

					btnSize = 90;
					GameLogger.PerformLog("MDPI");

					CellMap.mCellSize = 64;

					Cell.mHalfCell = 28;
					Cell.mHalfCell2 = 36;
					CellMap.mFontSize = 13;

				} else if (metrics.densityDpi == DisplayMetrics.DENSITY_LOW) {

					btnSize = 80;

					GameLogger.PerformLog("LDPI");

					CellMap.mCellSize = 42;
					Cell.mHalfCell = 17;
					Cell.mHalfCell2 = 26;
					CellMap.mFontSize = 10;

				} else {

					btnSize = 100;

					// Unknown...
					GameLogger.PerformLog("UNKNOWN DPI!");

					CellMap.mCellSize = 96;
					Cell.mHalfCell = 44;
					Cell.mHalfCell2 = 52;
					CellMap.mFontSize = 17;

				}

				widthPixels = metrics.widthPixels;

				// Each extra multiple of btnSize keeps one more group of buttons. With HDPI
				// (btnSize 100) and a width of 720, only the navigator is hidden; with a width of
				// 480, the star map, rumors, contracts and navigator buttons all go.
				if (widthPixels < (btnSize * 5)) {

					// Take away everything but basics and menu

					findViewById(R.id.scroll_star_map).setVisibility(View.GONE);

					findViewById(R.id.scroll_map_rumors).setVisibility(View.GONE);
					findViewById(R.id.scroll_map_contracts).setVisibility(View.GONE);
					findViewById(R.id.scroll_map_navigator).setVisibility(View.GONE);

				} else if (widthPixels < (btnSize * 6)) {

					// Take away rumors, contracts, and navigator

					findViewById(R.id.scroll_map_rumors).setVisibility(View.GONE);
					findViewById(R.id.scroll_map_contracts).setVisibility(View.GONE);
					findViewById(R.id.scroll_map_navigator).setVisibility(View.GONE);

				} else if (widthPixels < (btnSize * 7)) {

					// Take away rumors and navigator

					findViewById(R.id.scroll_map_rumors).setVisibility(View.GONE);
					findViewById(R.id.scroll_map_navigator).setVisibility(View.GONE);

				} else if (widthPixels < (btnSize * 8)) {

					// Take away navigator

					findViewById(R.id.scroll_map_navigator).setVisibility(View.GONE);

				}

				// Map size is the first entry of the map_size resource array and is stored
				// statically on CellMap.
				CellMap.mMapSize = getResources().getIntArray(R.array.map_size)[0];

				// The map gets the swapped coordinates, the resolved sector id, the open adapter
				// and the progress dialog; densityDpi is set on it after construction.
				_map = new CellMap(this, X, Y, sectorId, mStarTraderDbAdapter, mDiag);
				_map.densityDpi = metrics.densityDpi;

			} else {

				// c2 may be null here, so it is checked before closing; c is known to be non-null
				// in this branch.
				if (c2 != null) {
					c2.close();
				}
				c.close();
				mStarTraderDbAdapter.close();
				this.mDiag.dismiss();
				setResult(RESULT_CANCELED);
				finish();

			}

		} else {

			if (c != null) {
				c.close();
			}
			mStarTraderDbAdapter.close();
			this.mDiag.dismiss();
			setResult(RESULT_CANCELED);
			finish();

		}

	}

	@Override
	protected void onDestroy() {


		// Clearing _run on the map thread asks it to stop; the map itself is not otherwise shut
		// down here.
		if (_map != null) {

			if (_map.mMapThread != null) {
				_map.mMapThread._run = false;
			}

		}

		// r reposts itself while _map is null, so without these removals it would keep firing
		// after _map is cleared below.
		mHandler.removeCallbacks(r);
		mHandler.removeCallbacks(rp);

		frameLayout.removeAllViews();

		Log.d("com.renrolix.games.startraders", "SCROLLMAP DESTROY");

		this.mDiag.dismiss();
		this.mDiag = null;
		_map = null;
		
		super.onDestroy();

	}
	
	/**
	 * Retries unpausing the surface view every 333 ms until unpauseSurfaceView returns true; a
	 * null _map counts as not ready yet.
	 */
	Runnable r = new Runnable() {

		@Override
		public void run() {

			if (_map == null || !_map.unpauseSurfaceView()) {
				mHandler.postDelayed(r, 333);
			}

		}

	};

	/**
	 * Starts music track 1 from the handler; onResume posts it.
	 */
	Runnable musicRunner = new Runnable() {

		@Override
		public void run() {
			
			MusicManager.start(ScrollMap.this, 1);
			
		}
		
	};
	
	@Override
	protected void onResume() {
		
		super.onResume();
		
		// Shown on every resume, and hidden again here only when the existing map view stays
		// attached.
		this.mDiag.show();
		
		mHandler.post(musicRunner);

		boolean needsInserts = false;

		connectDatabase();

		// The map is rebuilt when absent or when mCharacterModel was cleared, as the status menu
		// entry does. needsInserts then makes the attach step below replace the old view.
		if (_map == null || _map.mCharacterModel == null) {
			readyCellMap();
			needsInserts = true;
		}

		// Touch and automatic-scroll flags are reset so a gesture or scroll that was running
		// before the pause does not carry over.
		_map.isMapPerformingAutomatedScroll = false;
		_map.mIsUserClickingSurface = false;

		if (_map.mCellWithIcon != null) {
			_map.mCellWithIcon.SectorIcon = false;
			_map.mCellWithIcon = null;
		}

		// Gives the map the adapter opened by this resume's connectDatabase call.
		_map.mStarTraderDbAdapter = mStarTraderDbAdapter;

		Log.d("com.renrolix.games.startraders", getPackageName());

		// A package name containing "elite" sets Common.IsEliteShips; nothing here sets it back to
		// false.
		if (getPackageName().contains("elite")) {

			Common.IsEliteShips = true;
			
			Log.d("com.renrolix.games.startraders", "YOU R ELITE");

		}

		// Any game status other than 1 in the first column ends the activity, but the rest of
		// onResume still runs.
		Cursor c = mStarTraderDbAdapter.fetchCurrentGameStatus();
		if (c.getInt(0) != 1) {

			finish();

			KeepMusicOn = true;

		}
		c.close();

		// The land list is filled only once while it is empty. NUMBER_OF_LANDS takes the row
		// count, and column 0 of each row is added as an int.
		if (GameModel.landList.isEmpty()) {

			Cursor lands = mStarTraderDbAdapter.fetchLands();
			StarTraderDbAdapter.NUMBER_OF_LANDS = lands.getCount();
			while (!lands.isAfterLast()) {

				GameModel.landList.add((int) lands.getInt(0));

				lands.moveToNext();

			}
			lands.close();

		}

		// Loads docks from the file "docks_" plus the character id, but only when the cache is
		// empty, which onCreate ensures for each new activity. Anything that is not an ArrayList
		// is ignored, and a repeated Id overwrites the earlier entry.
		if (Common.SectorDockCache.isEmpty()) {

			// Build the docks from this group.
			Object map = LocalPersistence.readObjectFromFile(this, "docks_" + _map.mCharacterModel.Id);
			
			GameLogger.PerformLog("LOADING FROM DISK!");

			if (map != null && map instanceof ArrayList) {

				for (SectorDockModel obj : (ArrayList<SectorDockModel>) map) {
					Common.SectorDockCache.put(obj.Id, obj);
				}

			}

		}

		// Entry 0 of game_difficulty_settings is the maximum captain level and entry 1 is the
		// maximum ship index.
		GameModel.MaximumCaptainLevel = getResources().getIntArray(R.array.game_difficulty_settings)[0];
		GameModel.MaximumShipIndex = getResources().getIntArray(R.array.game_difficulty_settings)[1];

		StarTraderDbAdapter.NUMBER_OF_DOCKS = (int) mStarTraderDbAdapter.count_SectorsDocks();
		StarTraderDbAdapter.NUMBER_OF_SECTORS = (int) mStarTraderDbAdapter.count_Sectors();

		

		// Waypoints are cleared first and rebuilt only while a destination is set; -1 in either
		// coordinate means no destination.
		_map.ClearWaypoints();

		if (Common.DestinationY > -1 && Common.DestinationX > -1) {

			// When the ship already sits on the destination cell, the flag icon, DestDir and both
			// coordinates are cleared and a toast reports the arrival; otherwise the waypoint
			// arrows are recomputed toward it.
			if (Common.DestinationY == _map.mCellWithShip.Y && Common.DestinationX == _map.mCellWithShip.X) {

				_map.mCellGrid[Common.DestinationX][Common.DestinationY].SectorIcon = false;

				Common.DestDir = "";
				Common.DestinationX = Common.DestinationY = -1;

				Toaster.ShowLowToast(ScrollMap.this, getString(R.string.destination_reached), R.drawable.cards);

			} else {

				_map.updateWaypointArrowCells();
			}

		}

		// Attaches the map on first use, swaps it in after a rebuild, or leaves the existing view
		// in place and hides the progress dialog.
		if (frameLayout.getChildCount() == 0) {
			frameLayout.addView(_map);
		} else if (needsInserts) {

			frameLayout.removeAllViews();
			frameLayout.addView(_map);

		} else {

			Log.d("com.renrolix.games.startraders", "Thinks it does not need to attach.");

			this.mDiag.hide();

		}

		// After combat, if the map still has a goal cell, the flag icons are cleared. The move
		// then resumes unless the "disable_resume_move" preference, false by default, asks it to
		// stop. The flag is reset either way.
		if (mNeedsFinishMove) {

			_map.isMapPerformingAutomatedScroll = false;
			_map.mIsUserClickingSurface = false;

			if (_map.mGoalCell != null) {

				GameLogger.PerformLog("NEW METHOD LOADED");
				
				if (_map.mFreeMoveFlag) {
					
					GameLogger.PerformLog("Free Move Flag Found");
					GameLogger.PerformLog(String.format("DEST: X: %d, Y: %d", Common.DestinationX, Common.DestinationY));
					
				}
				
				_map.ClearFlagIcons();
				
				if (mPrefs.getBoolean("disable_resume_move", false)) {

					// If they want us to stop when we land, then oblige...

					_map.moveStopClick();

				} else {

					_map.moveStartClick();

				}

			}

			mNeedsFinishMove = false;

		}
		
		// Unpause delay is 47 ms, or 475 ms on API level 18 (JELLY_BEAN_MR2).
		int delayMillis = 47;

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

			delayMillis = 475;

		}
		
		mHandler.postDelayed(r, delayMillis);
		
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);

		GameLogger.PerformLog("XXX: THREAD PAUSE.");
		
		// Pauses the surface view at once and schedules r to unpause it after the same 47 or 475
		// ms delay that onResume uses.
		_map.pauseSurfaceView();

		int delayMillis = 47;

		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

			delayMillis = 475;

		}

		mHandler.postDelayed(r, delayMillis);
		
	}

	/**
	 * Like r, but once the unpause succeeds it also refreshes the waypoint arrows, the buttons and
	 * the draw queue; the navigator posts it after a destination is chosen.
	 */
	Runnable rp = new Runnable() {

		@Override
		public void run() {

			if (_map == null || !_map.unpauseSurfaceView()) {

				mHandler.postDelayed(r, 333);

			} else {

				_map.updateWaypointArrowCells();

				_map.updateButtons();

				_map.UpdateDrawQueue();

			}

		}

	};

	@Override
	public boolean onKeyDown(int keyCoder, KeyEvent event) {

		// Only the first event of a key press is handled; repeats and other keys go to the base
		// class.
		if (keyCoder == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {

			showGameMenu(null);

		} else if (keyCoder == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			// Way paths are cleared before the quit prompt. Returning true consumes the back key,
			// so the activity stays open unless Quit is chosen; choosing No posts r to unpause the
			// map.
			_map.ClearWayPaths();

			AlertDialog.Builder ald = new AlertDialog.Builder(this);
			ald.setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.quit_to_main_menu);

			ald.setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					ScrollMap.this.finish();

					KeepMusicOn = true;

				}

			}).setNegativeButton(R.string.no_nevermind, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					int delayMillis = 17;

					if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

						delayMillis = 175;

					}

					mHandler.postDelayed(r, delayMillis);
					
				}

			}).setCancelable(false).show();

			return true;

		}

		return super.onKeyDown(keyCoder, event);

	}

	@Override
	protected void onPause() {

		// Pausing the surface view here is matched by the r posted at the end of onResume.
		_map.pauseSurfaceView();

		_map.ClearWayPaths();

		super.onPause();

	}

	/**
	 * With an empty move queue, starts moving toward the waypoint; otherwise sets a flag asking
	 * the running move to stop. The button is disabled and re-enabled within this same call.
	 */
	public void click_zone_go(View v) {

		GameLogger.PerformLog("click_zone_go");

		if (_map != null) {

			v.setEnabled(false);

			if (_map.mMoveQueue.isEmpty()) {
				_map.moveStartWaypoint();
			} else {
				_map.mUserHasRequestedMovementStop = true;
			}

			v.setEnabled(true);

		}

	}

	/**
	 * launchSectorMenuActivity takes 0 here, 1 for the dock and 2 for landing, and KeepMusicOn is
	 * set before leaving.
	 */
	public void click_zone_menu(View v) {
		KeepMusicOn = true;
		_map.launchSectorMenuActivity(0);
	}

	public void click_map_navigator(View v) {

		showNavigatorAlertBuilder();
		
	}

	public void click_zone_dock(View v) {
		KeepMusicOn = true;
		_map.launchSectorMenuActivity(1);
	}

	public void click_zone_land(View v) {
		KeepMusicOn = true;
		_map.launchSectorMenuActivity(2);
	}

	public void click_star_map(View v) {

		KeepMusicOn = true;
		startActivity(new Intent(this, ZoomScrollMap.class));

	}

	public void click_rumors_btn(View v) {

		KeepMusicOn = true;
		startActivity(new Intent(this, StatusMenuRumors.class));

	}

	public void click_contracts_btn(View v) {

		KeepMusicOn = true;
		Intent myIntent1 = new Intent(this, StatusMenuContracts.class);
		startActivity(myIntent1);

	}
	
	/**
	 * The five item lists follow the same width thresholds as readyCellMap, so the menu offers the
	 * actions whose toolbar buttons were hidden. Item positions shift between lists: with btnSize
	 * 100 and a width of 650, the third list applies and index 1 is rumors.
	 */
	public void showGameMenu(View v) {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Star Traders RPG");
		builder.setIcon(R.drawable.icon);

		if (widthPixels < (btnSize * 5)) {

			String[] items = { getString(R.string.status), getString(R.string.contracts), getString(R.string.zoom_map), getString(R.string.rumors), getString(R.string.navi_menu), getString(R.string.center), getString(R.string.help), getString(R.string.options), getString(R.string.score), getString(R.string.awards), getString(R.string.quit) };

			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int item) {

					switch (item) {
					
					case 0:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent = new Intent(ScrollMap.this, StatusMenuCharacterTab.class);
						myIntent.putExtra("rw_char", true);
						// Clearing mCharacterModel makes the next onResume call readyCellMap and
						// rebuild the map after the character screen returns.
						_map.mCharacterModel = null;
						startActivity(myIntent);

						break;

					case 1:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent1 = new Intent(ScrollMap.this, StatusMenuContracts.class);
						startActivity(myIntent1);

						break;
						
					case 2:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, ZoomScrollMap.class));
						break;
					case 3:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuRumors.class));

						break;

					case 4:
						
						showNavigatorAlertBuilder();

						break;
						
					case 5:

						// Centering is skipped while a way path is active, but r is still posted
						// to unpause the map after the dialog.
						if (!_map.mIsWayPathActive) {
							_map.CenterMapSlow();
						}

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 475;

						}

						mHandler.postDelayed(r, delayMillis);
						break;
					case 6:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, HelpMenu_Index.class));
						
						break;
					case 7:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, GameOptions.class));
						break;

					case 8:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuScore.class));

						break;
					case 9:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, AwardCharacter.class));
						break;
					case 10:

						_map.ClearWayPaths();
						ScrollMap.this.KeepMusicOn = true;
						finish();

						break;

					}

				}

			});

		} else if (widthPixels < (btnSize * 6)) {

			String[] items = { getString(R.string.status), getString(R.string.contracts), getString(R.string.rumors), getString(R.string.navi_menu), getString(R.string.center), getString(R.string.help),  getString(R.string.options), getString(R.string.score), getString(R.string.awards), getString(R.string.quit) };

			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int item) {

					switch (item) {
					
					case 0:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent = new Intent(ScrollMap.this, StatusMenuCharacterTab.class);
						myIntent.putExtra("rw_char", true);
						_map.mCharacterModel = null;
						startActivity(myIntent);

						break;

					case 1:

						ScrollMap.this.KeepMusicOn = true;

						Intent myIntent1 = new Intent(ScrollMap.this, StatusMenuContracts.class);
						startActivity(myIntent1);

						break;
						
					case 2:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuRumors.class));
						break;

					case 3:
						
						showNavigatorAlertBuilder();

						break;

					case 4:

						if (!_map.mIsWayPathActive) {
							_map.CenterMapSlow();
						}

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 475;

						}

						mHandler.postDelayed(r, delayMillis);
						break;
					case 5:

						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, HelpMenu_Index.class));

						break;
					case 6:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, GameOptions.class));
						
						
						break;
					case 7:
						ScrollMap.this.KeepMusicOn = true;

						startActivity(new Intent(ScrollMap.this, StatusMenuScore.class));

						break;
					case 8:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, AwardCharacter.class));
						
						break;
					case 9:

						_map.ClearWayPaths();
						ScrollMap.this.KeepMusicOn = true;
						finish();

						break;

					}

				}

			});

		} else if (widthPixels < (btnSize * 7)) {
			
			String[] items = { getString(R.string.status), getString(R.string.rumors), getString(R.string.navi_menu), getString(R.string.center), getString(R.string.help), getString(R.string.options), getString(R.string.score), getString(R.string.awards), getString(R.string.quit) };

			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int item) {

					switch (item) {
				
					case 0:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent = new Intent(ScrollMap.this, StatusMenuCharacterTab.class);
						myIntent.putExtra("rw_char", true);
						_map.mCharacterModel = null;
						startActivity(myIntent);

						break;
						
					case 1:
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuRumors.class));

						break;

					case 2:
						
						showNavigatorAlertBuilder();
						
						break;

					case 3:

						if (!_map.mIsWayPathActive) {
							_map.CenterMapSlow();
						}

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 475;

						}

						mHandler.postDelayed(r, delayMillis);
						break;
					case 4:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, HelpMenu_Index.class));
						break;
						
					case 5:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, GameOptions.class));
						
						break;

					case 6:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuScore.class));

						break;
						
					case 7:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, AwardCharacter.class));
						
						break;
						
					case 8:

						_map.ClearWayPaths();
						ScrollMap.this.KeepMusicOn = true;
						finish();

						break;

					}

				}

			});

		} else if (widthPixels <= (btnSize * 8)) {

			String[] items = { getString(R.string.status), getString(R.string.navi_menu), getString(R.string.center), getString(R.string.help), getString(R.string.options), getString(R.string.score), getString(R.string.awards), getString(R.string.quit) };

			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int item) {

					switch (item) {
					
					case 0:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent = new Intent(ScrollMap.this, StatusMenuCharacterTab.class);
						myIntent.putExtra("rw_char", true);
						_map.mCharacterModel = null;
						startActivity(myIntent);

						break;

					case 1:
						
						showNavigatorAlertBuilder();
						
						break;

					case 2:

						if (!_map.mIsWayPathActive) {
							_map.CenterMapSlow();
						}

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 475;

						}

						mHandler.postDelayed(r, delayMillis);
						break;

					case 3:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, HelpMenu_Index.class));
						break;
						
					case 4:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, GameOptions.class));
						
						break;

					case 5:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuScore.class));

						break;
						
					case 6:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, AwardCharacter.class));
						
						break;
						
					case 7:

						_map.ClearWayPaths();
						ScrollMap.this.KeepMusicOn = true;
						finish();

						break;

					}

				}

			});

		} else {

			// At widths of btnSize*8 and above, every toolbar button is visible, so this list
			// holds only actions that have no button.
			String[] items = { getString(R.string.status), getString(R.string.center), getString(R.string.help), getString(R.string.options), getString(R.string.score), getString(R.string.awards), getString(R.string.quit) };

			builder.setItems(items, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialogInterface, int item) {

					switch (item) {
					
					case 0:

						ScrollMap.this.KeepMusicOn = true;
						Intent myIntent = new Intent(ScrollMap.this, StatusMenuCharacterTab.class);
						myIntent.putExtra("rw_char", true);
						_map.mCharacterModel = null;
						startActivity(myIntent);

						break;

					case 1:

						if (!_map.mIsWayPathActive) {
							_map.CenterMapSlow();
						}

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 475;

						}

						mHandler.postDelayed(r, delayMillis);
						break;
						
					case 2:

						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, HelpMenu_Index.class));
						break;

					case 3:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, GameOptions.class));
						break;

					case 4:

						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, StatusMenuScore.class));
						break;
					
					case 5:
						
						ScrollMap.this.KeepMusicOn = true;
						startActivity(new Intent(ScrollMap.this, AwardCharacter.class));
						
						break;
						
					case 6:

						_map.ClearWayPaths();
						ScrollMap.this.KeepMusicOn = true;
						finish();

						break;

					}

				}

			});

		}

		// Cancelling the menu also posts r, so the map is unpaused however the dialog closes.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				int delayMillis = 17;

				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

					delayMillis = 475;

				}

				mHandler.postDelayed(r, delayMillis);
				
			}

		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Officer button visibility is refreshed after every returning activity, including the
		// officer advice screen itself.
		readyOfficers();

		GameLogger.PerformLog(requestCode + " " + resultCode);

		// Result code 999 ends the map screen whatever the request code, so it takes precedence
		// over the combat handling below.
		if (resultCode == 999) {

			finish();

			KeepMusicOn = true;

		}
		
		else if (requestCode == ACTIVITY_COMBAT) {

			mNeedsFinishMove = true;

			if (_map != null) {

				// Results 3, 4 and 6 set both double rations and the free move flag; 1, 2 and 5
				// set only free move; other codes just mark the move to be finished on resume.
				if (resultCode == 3 || resultCode == 4 || resultCode == 6) {
					_map.mDoubleRationsMove = true;
					_map.mFreeMoveFlag = true;
				} else if (resultCode == 5 || resultCode == 2 || resultCode == 1) {
					_map.mFreeMoveFlag = true;
				}

			}

		}

	}

	/**
	 * First dialog lists empire names; a choice opens a second list of sectors with their
	 * distances, and picking one sets Common's destination.
	 */
	protected void showNavigatorAlertBuilder() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Navigator");
		builder.setIcon(R.drawable.icon);

		builder.setItems(MessageModel.EMPIRE_NAMES_LOOKUP_FOR_NAV, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialogInterface, int item) {

				// The current sector is read fresh from the character's sector id so that
				// distances start from where the ship is now.
				Cursor sec = mStarTraderDbAdapter.fetchSector(_map.mCharacterModel.CharacterSectorId);
				SectorModel mCurrentSector = new SectorModel(sec);
				sec.close();

				Cursor sectors;

				// Entry 7 lists sectors of type 5; other entries fetch by empire index and types.
				if (item == 7) {

					sectors = mStarTraderDbAdapter.fetchSectorsByType(5L);

				} else {
					
					sectors = mStarTraderDbAdapter.fetchSectorsByEmpireAndTypes(item);

				}
				
				// Both arrays are sized by the row count; keys[i] keeps the sector id shown at
				// items[i] so the inner click can look it up.
				String[] items = new String[sectors.getCount()];
				final int[] keys = new int[sectors.getCount()];

				sectors.moveToFirst();
				
				for (int i = 0; !sectors.isAfterLast(); i++) {

					SectorModel tSector = new SectorModel(sectors);
					// Straight-line distance, truncated to an int: from (10,4) to (13,8) gives
					// sqrt(9 + 16) = 5, shown as "5AU to" plus the sector name.
					int distance = (int) Math.sqrt(((mCurrentSector.xCo - tSector.xCo) * (mCurrentSector.xCo - tSector.xCo)) + ((mCurrentSector.yCo - tSector.yCo) * (mCurrentSector.yCo - tSector.yCo)));
					items[i] = distance + "AU to " + tSector.DisplayName;
					keys[i] = (int) tSector.Id;

					sectors.moveToNext();

				}
				sectors.close();

				AlertDialog.Builder builder = new AlertDialog.Builder(ScrollMap.this);
				// Title and flag icon come from the empire entry chosen in the first dialog.
				builder.setTitle(MessageModel.EMPIRE_NAMES_LOOKUP_FOR_NAV[item]);
				builder.setIcon(mImageManager.getDrawable(ScrollMap.this, Common.IconHelper.GetFlagIcon(item, getResources())));

				builder.setItems(items, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialogInterface, int item) {

						Cursor cSector = mStarTraderDbAdapter.fetchSector(keys[item]);

						// Destination is one less than each stored coordinate, with x and y
						// swapped as in readyCellMap; onResume compares it with the ship's cell.
						Common.DestinationX = cSector.getInt(cSector.getColumnIndexOrThrow("y_coord")) - 1;
						Common.DestinationY = cSector.getInt(cSector.getColumnIndexOrThrow("x_coord")) - 1;

						Toaster.ShowLowToast(ScrollMap.this, getString(R.string.course_plotted), R.drawable.globe);

						cSector.close();
						
						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 175;

						}

						// Posts rp rather than r, so the waypoint arrows and buttons are refreshed
						// once the map unpauses.
						mHandler.postDelayed(rp, delayMillis);
						
					}

				});

				builder.setCustomTitle(null);

				builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {

						int delayMillis = 17;

						if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

							delayMillis = 175;

						}

						mHandler.postDelayed(r, delayMillis);
						
					}

				});

				AlertDialog alert = builder.create();
				alert.show();

			}

		});

		// Cancelling either navigator dialog posts r so the paused map is resumed.
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

				int delayMillis = 17;

				if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR2) {

					delayMillis = 175;

				}

				mHandler.postDelayed(r, delayMillis);
				
			}

		});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Shows the officer button while OFF_MATE_Q holds advice and hides it otherwise;
	 * onActivityResult calls this after each return.
	 */
	public void readyOfficers() {

		if (!OFF_MATE_Q.isEmpty()) {

			mateButton.setVisibility(View.VISIBLE);
			mateButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Context ctx = v.getContext();
					showOfficerAdvice(ctx);
					
				}

			});

		} else {

			mateButton.setVisibility(View.GONE);

		}

	}

	public void showOfficerAdvice(Context ctx) {

		if (!OFF_MATE_Q.isEmpty()) {

			Intent myIntent = new Intent(ctx, Officer_Advice.class);
			myIntent.putExtra("splash_art", 1);
			// peek leaves the advice at the head of the queue; request code 2014 leads
			// onActivityResult back to readyOfficers.
			myIntent.putExtra("splash_text", OFF_MATE_Q.peek());
			startActivityForResult(myIntent, 2014);

			KeepMusicOn = true;

		}

	}

}
