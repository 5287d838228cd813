/*
 * Builds the awards screen. It reads every award row from the database and keeps, for each award
 * type, the lowest difficulty it was earned at. It then renders one inflated row per type id 0 to
 * 52, marking a type unlocked when that lowest difficulty is at or below a per-type threshold in
 * the switch. Types with no row get a placeholder at difficulty 10, which is above every
 * threshold, so they render locked with a dimmed icon. onResume reveals one of three store
 * containers, and the click handlers open help, a store activity in another package, or an upgrade
 * listing, with targets chosen by isAmazon().
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.GameModel;
import com.renrolix.games.startraders.models.MessageModel;

import java.text.MessageFormat;
import java.util.HashMap;

/**
 * Keeps no fields of its own and relies on inherited members such as decorateBackground,
 * connectDatabase, mStarTraderDbAdapter, mImageManager, isElite, isAmazon and KeepMusicOn, so all
 * per-screen data lives in locals of onCreate.
 */
public class AwardMenu extends StarTraderActivity {

    /**
     * Builds the whole list once per creation and does not read the database again on resume, so
     * the rows reflect the award table as it was when this activity was created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before decorateBackground and the findViewById calls below,
        // because they look up views in it such as view_root and awards_list_container.
        setContentView(R.layout.main_awards_menu);
        decorateBackground(R.id.view_root, R.drawable.st_ui_starfield);
        LayoutInflater mInflater = LayoutInflater.from(this);
        // Runs before the award query below, which goes through the inherited
        // mStarTraderDbAdapter.
        connectDatabase();

        // tv and iv are reused for every row; iv must still point at the current row's icon when
        // the switch further down changes its alpha.
        TextView tv;
        ImageView iv;
        LinearLayout mainLO = (LinearLayout) findViewById(R.id.awards_list_container);

        // Get data
        Cursor crPlanetSystem = mStarTraderDbAdapter.fetchAllAwards();

        // keep the award earned at the lowest difficulty value for each award type
        HashMap<Integer, AwardModel> unlockList = new HashMap<Integer, AwardModel>();
        // No moveToFirst is called, so the loop assumes the cursor from fetchAllAwards is already
        // on its first row. An empty cursor reports isAfterLast as true, the loop is skipped, and
        // all 53 types render locked.
        while (!crPlanetSystem.isAfterLast()) {
            // Each AwardModel is built from the cursor's current row, so it has to be created
            // before moveToNext advances.
            AwardModel mAward = new AwardModel(crPlanetSystem);
            if (unlockList.containsKey(mAward.AwardTypeId)) {
                // A later row replaces the stored one only when its difficulty is strictly lower,
                // so on a tie the first row read stays. Example: rows for type 3 at difficulty 6
                // and then 4 leave difficulty 4 in the map, which passes that type's threshold of
                // 5.
                if (unlockList.get(mAward.AwardTypeId).GameDifficult > mAward.GameDifficult) {
                    unlockList.put(mAward.AwardTypeId, mAward);
                }
            } else {
                unlockList.put(mAward.AwardTypeId, mAward);
            }
            crPlanetSystem.moveToNext();
        }
        // Closed once every row has been copied into AwardModel objects, since nothing after this
        // point reads from the cursor.
        crPlanetSystem.close();

        //build list.
        for (int i = 0; i < 53; i++) {
            // The loop walks type ids 0 through 52, so map entries for any other id are never
            // shown. The icon, title, description and unlock arrays are indexed by the award's
            // type id, so each needs entries for all 53 ids.
            AwardModel mAward;
            if (unlockList.containsKey(i)) {
                mAward = unlockList.get(i);
            } else {
                mAward = new com.renrolix.games.startraders.models.AwardModel(i);
                // 10 is above every threshold in the switch, the highest being 5, so a type with
                // no earned row always takes the locked branch.
                mAward.GameDifficult = 10;
            }

            // Inflating with a null parent gives a fresh, detached row on each pass; it is
            // attached to the container only by addView at the end of the iteration.
            View item = mInflater.inflate(R.layout.award_item, null);
            iv = (ImageView) item.findViewById(R.id.award_icon);
            // The bitmap is loaded through the inherited mImageManager from the entry for this
            // type in AWARD_ICONS. The alpha set in the switch later dims this same view.
            iv.setImageBitmap(mImageManager.getBitmap(this, com.renrolix.games.startraders.models.AwardModel.AWARD_ICONS[mAward.AwardTypeId]));

            tv = (TextView) item.findViewById(R.id.award_title);
            // Each case compares the lowest difficulty recorded for the type with that type's own
            // threshold. At or below it, the title gets the "[Unlocked]: " prefix; above it, the
            // plain title is shown and the icon is drawn at alpha 128, about half of the full 255.
            // Thresholds range from 1 to 5.
            switch (mAward.AwardTypeId) {
                // Type 0 unlocks at difficulty 5 or lower: a best run at 5 shows it unlocked,
                // while a best run at 6 shows it locked.
                case 0:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 1:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Type 2 is stricter and needs difficulty 2 or lower, so a best difficulty of 3
                // leaves it locked even though types 0 and 1 would count that as unlocked.
                case 2:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 3:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Threshold 4 is shared by types 4, 6, 11, 12, 13, 16 and 17, and later by 40, 41,
                // 45, 48 and 49; a best difficulty of 5 leaves any of them locked.
                case 4:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 5:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 6:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 7:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Type 8 needs difficulty 3 or lower, the same rule as type 10.
                case 8:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 9:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 10:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 11:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 12:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 13:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 14 and 18 have the lowest threshold, 1, so only a best difficulty of 1 or
                // below unlocks them; any value from 2 upward, including the placeholder 10, shows
                // them locked.
                case 14:
                    if (mAward.GameDifficult <= 1) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 15:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 16:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 17:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 18:
                    if (mAward.GameDifficult <= 1) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 19 and 20 both need difficulty 2 or lower, like types 2 and 9.
                case 19:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 20:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 21 through 24 all use threshold 5.
                case 21:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 22:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 23:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 24:
                    if (mAward.GameDifficult <= 5) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 25 through 39 all use threshold 3: a best difficulty of 3 unlocks them and
                // 4 locks them.
                case 25:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 26:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 27:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 28:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 29:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 30:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 31:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 32:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 33:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 34:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 35:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 36:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 37:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 38:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 39:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 40 and 41 step back up to threshold 4.
                case 40:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 41:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // Types 42 and 43 use 3, type 44 drops to 2, and type 45 returns to 4.
                case 42:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 43:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 44:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 45:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // The remaining types alternate: 46 needs 3, 47 needs 2, 48 and 49 need 4, 50 and
                // 51 need 3, and 52 needs 2.
                case 46:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 47:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 48:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 49:
                    if (mAward.GameDifficult <= 4) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 50:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 51:
                    if (mAward.GameDifficult <= 3) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                case 52:
                    if (mAward.GameDifficult <= 2) {
                        tv.setText("[Unlocked]: " + MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                    } else {
                        tv.setText(MessageModel.AWARD_TITLES[mAward.AwardTypeId]);
                        iv.setAlpha(128);
                    }
                    break;
                // For any type id without a case, the title keeps its text from the layout and the
                // icon stays at full opacity.
                default:
                    break;
            }
            // The description is filled in whether or not the award is unlocked; isElite() only
            // changes which unlock text forms the second paragraph.
            tv = (TextView) item.findViewById(R.id.award_desc);
            if (isElite()) {
                // MessageFormat puts the award's description in {0} and its unlock text in {1},
                // separated by a blank line. The elite branch takes that text from
                // AWARD_UNLOCKS_NOELITE, and the other branch takes it from AWARD_UNLOCKS.
                tv.setText(MessageFormat.format("The Captain receives this Award for {0}\n\n{1}", MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS_NOELITE[mAward.AwardTypeId]));
            } else {
                tv.setText(MessageFormat.format("The Captain receives this Award for {0}\n\n{1}", MessageModel.AWARD_DESCS[mAward.AwardTypeId], MessageModel.AWARD_UNLOCKS[mAward.AwardTypeId]));
            }
            // Adding the row at the end of each pass keeps the list in type id order, 0 first and
            // 52 last.
            mainLO.addView(item);
        }

        ((Button) findViewById(R.id.sector_menu_cancel)).setOnClickListener(new View.OnClickListener() {

            // Closes this screen. Setting KeepMusicOn after finish() still takes effect before the
            // activity pauses, because finish() only requests the close and the lifecycle
            // callbacks run later.
            public void onClick(View v) {
                AwardMenu.this.finish();
                KeepMusicOn = true;
            }
        });

        ((Button) findViewById(R.id.ShowAwardsCharacter)).setOnClickListener(new View.OnClickListener() {

            // Sets KeepMusicOn, opens AwardCharacter, then finishes so this list is not left
            // beneath it in the back stack.
            public void onClick(View v) {
                KeepMusicOn = true;
                Intent myIntent = new Intent(v.getContext(), AwardCharacter.class);
                startActivity(myIntent);
                AwardMenu.this.finish();
            }
        });

        ((Button) findViewById(R.id.ShowAwardsComplete)).setOnClickListener(new View.OnClickListener() {

            // Opens AwardHistory the same way. Here the flag is set after startActivity, which is
            // still before this activity pauses, since both calls run within this click.
            public void onClick(View v) {
                Intent myIntent = new Intent(v.getContext(), AwardHistory.class);
                startActivity(myIntent);
                KeepMusicOn = true;
                AwardMenu.this.finish();
            }
        });

    }

    /**
     * Runs after onCreate and on every return to the screen. It only ever makes a container
     * visible and never hides one.
     */
    @Override
    protected void onResume() {
        // Android requires the superclass onResume to be reached and throws if an activity skips
        // it.
        super.onResume();

        // A positive GameModel.serialVersionUIO selects store_container2 regardless of isElite();
        // otherwise isElite() chooses container1 over container0. Example: a value of 0 on a
        // non-elite build shows store_container0.
        if (GameModel.serialVersionUIO > 0) {
            findViewById(R.id.store_container2).setVisibility(View.VISIBLE);
        } else {
            if (isElite()) {
                findViewById(R.id.store_container1).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.store_container0).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Public with a single View parameter, the signature that the android:onClick layout attribute
     * calls. It opens HelpMenu_Index and passes the page to show in the "fname" extra.
     */
    public void click_help(View v) {
        KeepMusicOn = true;
        Intent myIntent = new Intent(this, HelpMenu_Index.class);
        myIntent.putExtra("fname", "file:///android_asset/awards.htm");
        // Unlike the award buttons, this handler does not call finish(), so pressing back returns
        // to this list.
        startActivity(myIntent);
    }

    /**
     * Starts the Store activity by explicit package and class name, so it targets a component in a
     * separately installed application; isAmazon() only changes which package is named.
     */
    public void click_store(View v) {
        if (!isAmazon()) {
            Intent i = new Intent();
            i.setClassName("com.example.games.startraderselite", "com.renrolix.games.startraders.Store");
            startActivity(i);
        } else {
            Intent i = new Intent();
            i.setClassName("com.example.games.startraderseliteamz", "com.renrolix.games.startraders.Store");
            startActivity(i);
        }
    }

    public void click_upgrade(View v) {
        if (!isAmazon()) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            // Passing null as the type makes setDataAndType behave like setData, leaving only the
            // URI on the intent.
            i.setDataAndType(Uri.parse("market://details?id=com.example.games.startraderselite"), null);
            startActivity(i);
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setDataAndType(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.startraderseliteamz"), null);
            startActivity(i);
        }
    }
}
