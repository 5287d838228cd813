/*
 * Shows a zoomable, scrollable star map for the current game's active character. onCreate shows a
 * progress dialog, opens the database and calls readyZoomMap, which walks game, character and
 * sector cursors to find the character's coordinates, sets ZoomCellMap's static cell and map
 * sizes, and builds the map view with that dialog and adapter. onResume puts the map into the
 * frame layout, and onPause and onResume detach and reattach the map's database adapter; onDestroy
 * clears the render thread's run flag. Button handlers let the player leave, recenter, view a
 * legend, or pick a destination sector through two chained dialogs that write into Common.
 */
package com.renrolix.games.startraders.zoommap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;

public class ZoomScrollMap extends StarTraderActivity {
    /**
     * Indeterminate progress dialog created in onCreate; it is handed to the map, dismissed on
     * each early exit in readyZoomMap, and dismissed again on destroy.
     */
    private ProgressDialog mDiag;
    private FrameLayout frameLayout;
    /**
     * Map view built by readyZoomMap; stays null if that method exits early and is set to null in
     * onDestroy.
     */
    private ZoomCellMap _map;

    /**
     * Menu ids one apart starting at Menu.FIRST, so the three never share a value.
     */
    private static final int MENU_CENTER = Menu.FIRST;
    public static final int MENU_LEGEND = Menu.FIRST + 1;
    public static final int MENU_QUIT = Menu.FIRST + 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zoom_scrollmap);

        mDiag = new ProgressDialog(this);
        mDiag.setIndeterminate(true);
        mDiag.setTitle(getString(R.string.pulling_the_star_charts));
        mDiag.setMessage(getString(R.string.charts_left_by_the_captain_s_father));
        mDiag.show();

        // The adapter must be connected before readyZoomMap runs, since that method reads from
        // mStarTraderDbAdapter straight away.
        connectDatabase();
        frameLayout = (FrameLayout) findViewById(R.id.scroll_map);
        readyZoomMap();
    }

    /**
     * Resolves game, then character, then sector; if the game or character row is absent it closes
     * any open cursor and the adapter, dismisses the progress dialog, reports RESULT_CANCELED and
     * finishes, leaving _map unset.
     */
    public void readyZoomMap() {

        Cursor character = null;
        Cursor sector = null;
        Cursor game = mStarTraderDbAdapter.fetchCurrentGame();
        if (null == game || game.isAfterLast()) {
            if (null != game) game.close();
            mStarTraderDbAdapter.close();
            mDiag.dismiss();
            setResult(RESULT_CANCELED);
            finish();
            KeepMusicOn = true;
        } else {
            // The game row yields the character id, and the character row in turn yields the
            // sector id used below.
            long characterId = game.getLong(game.getColumnIndexOrThrow("current_character_id"));

            character = mStarTraderDbAdapter.fetchCharacter(characterId);
            if ((null == character) || character.isAfterLast()) {
                if (null != character) character.close();
                game.close();
                mStarTraderDbAdapter.close();
                mDiag.dismiss();
                setResult(RESULT_CANCELED);
                finish();
                KeepMusicOn = true;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                // pick the map cell size for the screen density
                if (dm.densityDpi == DisplayMetrics.DENSITY_HIGH || dm.densityDpi == DisplayMetrics.DENSITY_TV) {
                    GameLogger.PerformLog("HDPI");
                    ZoomCellMap.mCellSize = 48;
                } else if (dm.densityDpi == DisplayMetrics.DENSITY_XHIGH) {
                    GameLogger.PerformLog("XHDPI");
                    // Sizes scale with density against the mdpi value of 32: xhdpi 64 is double,
                    // xxhdpi 96 is triple, ldpi 21 is about two thirds.
                    ZoomCellMap.mCellSize = 64;
                } else if (dm.densityDpi == DisplayMetrics.DENSITY_XXHIGH) {
                    GameLogger.PerformLog("XXHDPI");
                    ZoomCellMap.mCellSize = 96;
                } else if (dm.densityDpi == DisplayMetrics.DENSITY_MEDIUM) {
                    GameLogger.PerformLog("MDPI");
                    ZoomCellMap.mCellSize = 32;
                } else if (dm.densityDpi == DisplayMetrics.DENSITY_LOW) {
                    GameLogger.PerformLog("LDPI");
                    ZoomCellMap.mCellSize = 21;
                } else {
                    // Any density not matched above gets the hdpi size of 48.
                    GameLogger.PerformLog("UNKNOWN DPI!");
                    ZoomCellMap.mCellSize = 48;
                }

                long sectorId = character.getLong(character.getColumnIndexOrThrow("character_sector_id"));

                sector = mStarTraderDbAdapter.fetchSector(sectorId);
                int ch = 0;
                int cw = 0;

                // y_coord goes into ch and x_coord into cw, and they are passed to the map
                // constructor in that order.
                ch = sector.getInt(sector.getColumnIndexOrThrow("y_coord"));
                cw = sector.getInt(sector.getColumnIndexOrThrow("x_coord"));

                // All three cursors are closed once their values are read; only the adapter and
                // the dialog stay open for the map.
                character.close();
                game.close();
                sector.close();

                // Only the first element of the map_size resource array is used; like the cell
                // size, it is stored statically before the map is constructed.
                ZoomCellMap.mMapSize = getResources().getIntArray(R.array.map_size)[0];
                _map = new ZoomCellMap(this, ch, cw, sectorId, mStarTraderDbAdapter, mDiag);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing _run is how the map's render thread is told to stop; the null checks cover a
        // map that was never built.
        if (_map != null && _map.mMapThread != null) {
            _map.mMapThread._run = false;
        }

        // clear the old view
        frameLayout.removeAllViews();
        Log.d("com.renrolix.games.startraders", "SCROLLMAP DESTROY");
        // The dialog is dismissed before its reference is dropped so no dialog window stays
        // attached to the finishing activity.
        mDiag.dismiss();
        mDiag = null;
        _map = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mDiag.show();
        // Restores the adapter that onPause detached from the map.
        _map.mStarTraderDbAdapter = mStarTraderDbAdapter;

        if (_map == null) {
            readyZoomMap();
        }

        // Removing any previous child first means the frame holds just this one map view after
        // every resume.
        if (frameLayout.getChildCount() == 0) {
            // only add it if the frame is empty.
            frameLayout.addView(_map);
        } else {
            // clear the old view
            frameLayout.removeAllViews();

            // add the map on resume.
            frameLayout.addView(_map);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press with repeat count 0 finishes the activity and is consumed; held-down back
        // repeats and all other keys go to the superclass.
        boolean retValue = true;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            finish();
            KeepMusicOn = true;
        } else {
            retValue = super.onKeyDown(keyCode, event);
        }

        return retValue;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The map loses its adapter while paused; onResume hands it the current one again.
        _map.mStarTraderDbAdapter = null;
    }

    public void click_star_map(View view) {
        finish();
        KeepMusicOn = true;
    }

    public void click_map_navigator(View view) {
        // The index of the chosen entry is passed on as the empire number and reused as the title
        // index of the second dialog.
        final CharSequence[] primaryEmpires = MessageModel.EMPIRE_NAMES_LOOKUP_FOR_NAV;

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Navigator");
        builder.setItems(primaryEmpires, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Cursor sectors;
                final int[] keys;
                // The current sector is loaded once per choice as the origin for every distance
                // figure in the list.
                Cursor curSec = mStarTraderDbAdapter.fetchSector(_map.mCharacterModel.CharacterSectorId);
                SectorModel sector = new SectorModel(curSec);
                curSec.close();

                // The eighth entry, index 7, lists sectors by type rather than by empire.
                if (item == 7) {
                    sectors = mStarTraderDbAdapter.fetchSectorsByType(5L);
                } else {
                    sectors = mStarTraderDbAdapter.fetchSectorsByEmpireAndTypes(item);
                }
                // Both arrays are sized from the cursor count so labels and sector ids share
                // positions; the second dialog's item index then finds the id in keys.
                String[] core = new String[sectors.getCount()];
                keys = new int[sectors.getCount()];

                int count = 0;
                sectors.moveToFirst();
                int distance = 0;
                while (!sectors.isAfterLast()) {
                    SectorModel tempSec = new SectorModel(sectors);
                    // Straight-line distance truncated to int: from (3,4) to (0,0) it is
                    // sqrt(9+16) = 5, giving "5AU to ...", while (1,1) to (0,0) gives sqrt(2),
                    // truncated to 1.
                    distance = (int) Math.sqrt((sector.xCo - tempSec.xCo) * (sector.xCo - tempSec.xCo) + (sector.yCo - tempSec.yCo) * (sector.yCo - tempSec.yCo));
                    core[count] = distance + "AU to " + tempSec.DisplayName;
                    keys[count] = (int) tempSec.Id;
                    sectors.moveToNext();
                    count++;
                }
                sectors.close();

                AlertDialog.Builder builderCore = new AlertDialog.Builder(ZoomScrollMap.this);
                builderCore.setTitle(MessageModel.EMPIRE_NAMES_LOOKUP_FOR_NAV[item]);
                builderCore.setItems(core, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        Cursor cSector = mStarTraderDbAdapter.fetchSector(keys[item]);
                        // DestinationX takes the y_coord and DestinationY the x_coord, each
                        // reduced by one, and both are stored in Common's static fields.
                        Common.DestinationX = (cSector.getInt(cSector.getColumnIndexOrThrow("y_coord")) - 1);
                        Common.DestinationY = (cSector.getInt(cSector.getColumnIndexOrThrow("x_coord")) - 1);
                        Toaster.ShowLowToast(ZoomScrollMap.this, getString(R.string.course_plotted), R.drawable.globe);

                        cSector.close();
                    }
                });
                builderCore.setCustomTitle(null);
                AlertDialog alert = builderCore.create();
                alert.show();
            }
        });
        builder.setCustomTitle(null);
        AlertDialog alert = builder.create();
        alert.show();
    }

    public void click_map_center(View view) {
        // Recentering is left entirely to the map view.
        _map.CenterMap();
    }

    public void click_map_legend(View view) {
        // The legend uses its own layout, and its OK button does nothing but dismiss the dialog.
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.zoom_map_legend);
        dialog.setTitle("Map Legend");

        Button dialogButton = (Button) dialog.findViewById(R.id.dialogButtonOK);
        // if button is clicked, close the custom dialog
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
