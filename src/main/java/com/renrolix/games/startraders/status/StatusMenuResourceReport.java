/*
 * Shows a report for one tradable resource, picked by the "res" index in the launching intent: its
 * name, description and picture, then one row per cached dock that has prices for it, then the
 * known dock rumors about it. onCreate builds both lists from the player's character and current
 * sector, and that sector is the origin of every distance shown. Each row has a "Plot" button
 * whose view id is a database id plus 1000. The two click listeners subtract that offset, look the
 * record up again and write Common.DestinationX and DestinationY. The comparator classes order
 * SectorDockModel values ascending by one field each.
 */
package com.renrolix.games.startraders.status;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.renrolix.games.startraders.LocalPersistence;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RumorDockModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * Database access, the image manager, connectDatabase, decorateBackground and KeepMusicOn are not
 * declared here and come from StarTraderActivity.
 */
public class StatusMenuResourceReport extends StarTraderActivity {

    /**
     * Player character whose Id names the dock cache file and filters the rumor query. It comes
     * from the intent extra when present, otherwise from the database's current character.
     */
    private CharacterModel mCharacterModel;
    /**
     * Sector the character is in; its xCo and yCo are the origin for every distance on the screen.
     */
    private SectorModel mSectorModel;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.status_display_resource);
        decorateBackground(R.id.view_root, R.drawable.st_ui_status);

        Bundle extras = getIntent().getExtras();
        // The index selects from ResourceNames, ResourceDesc, ResourceRes, ResourceCostsList and
        // each dock's price arrays. With no extras it falls back to 0, the first entry of each.
        int resource = extras != null ? extras.getInt("res", 0) : 0;

        mCharacterModel = extras != null ? (CharacterModel) extras
                .getSerializable("character_model_extra") : null;
        // The database is connected here only on this fallback path, before the current character
        // is read.
        if (mCharacterModel==null){
            connectDatabase();
            Cursor cCurrentCharacter = mStarTraderDbAdapter.fetchCurrentCharacter();
            mCharacterModel = new CharacterModel(cCurrentCharacter);
            cCurrentCharacter.close();
        }

        // The character's sector id is resolved to coordinates once, so each row only needs the
        // other sector's position.
        Cursor cSectorEnterLastCursor = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
        mSectorModel = new SectorModel(cSectorEnterLastCursor);
        cSectorEnterLastCursor.close();

        // Set up the buttons
        Button cancel = (Button) this.findViewById(R.id.menu_cancel);
        // Cancel and the back key both finish the screen and set KeepMusicOn.
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                finish();
                KeepMusicOn = true;
            }
        });

        TextView tv = (TextView) this.findViewById(R.id.resource_title);
        tv.setText(MessageModel.ResourceNames[resource]);
        tv = (TextView) this.findViewById(R.id.resource_desc);
        tv.setText(MessageModel.ResourceDesc[resource]);

        ImageView theImage = (ImageView) this.findViewById(R.id.resource_img);
        Bitmap bitmap = mImageManager.getBitmap(this,
                Common.ResourceInfo.ResourceRes[resource]);
        theImage.setImageBitmap(bitmap);

        // Make table parameters
        LayoutParams layoutParams2 = new LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout linLay2 = (LinearLayout) this
                .findViewById(R.id.status_display_prices_table);
        // Iterate through all prices, first our known list.
        if (Common.SectorDockCache.size() == 0) {
            Object obj = LocalPersistence.readObjectFromFile(this, "docks_"
                    + mCharacterModel.Id);
            if (obj != null) {
                if (obj instanceof ArrayList<?>) {
                    ArrayList<SectorDockModel> al = (ArrayList<SectorDockModel>) obj;
                    for (SectorDockModel sdm : al) {
                        Common.SectorDockCache.put(sdm.Id, sdm);
                    }
                }
            }
        }

        // An empty cache here means nothing was cached or persisted, and the trade section title
        // is hidden instead.
        if (Common.SectorDockCache.size() > 0) {
            SectorModel rSectorModel;
            for (SectorDockModel sdm : Common.SectorDockCache.values()) {
                // Docks whose exchange is not initialised, or whose sell array is too short to
                // hold this resource index, get no row.
                if (sdm.ExchangeInitDone && sdm.dockSellArrays.length > resource) {
                    Cursor cSector = mStarTraderDbAdapter.fetchSector(sdm.SectorId);
                    rSectorModel = new SectorModel(cSector);
                    cSector.close();

                    // Straight-line distance truncated to an int. For example, the player at (3,4)
                    // and the dock at (0,0) gives sqrt(9+16) = 5, shown as "5AU", and a true 5.9
                    // also shows as 5.
                    int distance = (int) Math.sqrt((mSectorModel.xCo - rSectorModel.xCo)
                            * (mSectorModel.xCo - rSectorModel.xCo)
                            + (mSectorModel.yCo - rSectorModel.yCo) * (mSectorModel.yCo - rSectorModel.yCo));
                    LinearLayout llh1 = new LinearLayout(this);
                    llh1.setOrientation(LinearLayout.HORIZONTAL);

                    String cityName;
                    // Names longer than 14 characters are cut to their first 14, so "Outer Rim
                    // Exchange" becomes "Outer Rim Exch".
                    if (sdm.DisplayName.length() > 14)
                        cityName = sdm.DisplayName.substring(0, 14);
                    else
                        cityName = sdm.DisplayName;
                    // Build our city label with distance and prices
                    TextView labelTV1 = new TextView(this);
                    // Each price is the dock's multiplier for this resource times the resource's
                    // base cost, floored to an int before CalculateSpaceCurrency formats it. For
                    // example, 1.25 × 37 = 46.25 gives 46.
                    labelTV1.setText(cityName + " (" + distance + "AU)\n" +
                            "Buy: "
                    + Common.CalculateSpaceCurrency((int) Math.floor(sdm.dockBuyArrays[resource] *
                            Common.ResourceCosts.ResourceCostsList[resource])) + "\t\t" +
                            "Sell: " +
                            Common.CalculateSpaceCurrency((int) Math.floor(sdm.dockSellArrays[resource] *
                                    Common.ResourceCosts.ResourceCostsList[resource])));
                    // Weight 1 lets the label take the row's spare width, which pushes the Plot
                    // button to the right edge.
                    labelTV1.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, (float) 1.0));
                    labelTV1.setPadding(8, 0, 8, 0);

                    // The button lets us set it as our destination
                    Button buyResource;
                    SetDestinationDock2 destinationCalc = new SetDestinationDock2();
                    buyResource = new Button(this);
                    // The sector id is carried in the view id, offset by 1000; SetDestinationDock2
                    // subtracts the same offset to recover it.
                    buyResource.setId((int) (sdm.SectorId + 1000));
                    buyResource.setOnClickListener(destinationCalc);
                    buyResource.setText("Plot "
                            + Common.CalculatePlayerCoordinates(rSectorModel.xCo, rSectorModel.yCo));

                    // Add the row
                    llh1.addView(labelTV1);
                    llh1.addView(buyResource);
                    linLay2.addView(llh1, layoutParams2);
                }
            }
        } else {
            TextView tradeTitle = (TextView) this
                    .findViewById(R.id.resource_trade_title);
            // Hides the title but keeps its space in the layout.
            tradeTitle.setVisibility(View.INVISIBLE);
        }

        // This connects again so the rumor queries below have a database connection whichever
        // branch ran earlier.
        connectDatabase();

        // Try grabbing some stock rumors
        LinearLayout linLay = (LinearLayout) this
                .findViewById(R.id.status_display_rumors_table);

        // Known dock events for this character and this resource; the middle argument 1 is passed
        // as given.
        Cursor eventCursor = mStarTraderDbAdapter.fetchEvents_Known_Dock_ByResource(mCharacterModel.Id, 1,
                resource);
        if (eventCursor.moveToFirst()) {
            while (!eventCursor.isAfterLast()) {
                RumorDockModel rm = new RumorDockModel(
                        eventCursor);
                // Only event types 0, 1, 4 and 5 are shown; other rows are skipped but still
                // advance the cursor.
                if (rm.Type == 0 || rm.Type == 1
                        || rm.Type == 4 || rm.Type == 5) {
                    // Show the rumors title now that there is a rumor to list
                    tv = (TextView) this.findViewById(R.id.resource_rumors_title);
                    tv.setVisibility(android.view.View.VISIBLE);

                    LinearLayout llv = new LinearLayout(this);
                    llv.setOrientation(LinearLayout.VERTICAL);

                    // Build our layouts for the different rows. TOP is an llh containing the ImageView, a cityTV
                    // and a go button; BOTTOM is an llh containing the desc TV
                    LinearLayout llh0 = new LinearLayout(this);
                    llh0.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout llh1 = new LinearLayout(this);
                    llh1.setOrientation(LinearLayout.HORIZONTAL);
                    TextView labelTV = new TextView(this);
                    labelTV.setText(R.string.rumors_in);
                    labelTV.setPadding(6, 15, 6, 0);

                    TextView labelTV2 = new TextView(this);
                    // GenerateDescriptionAndUpdateCoords runs here, while the text is built. The
                    // distance just below reads rm.X and rm.Y only after that call, so this order
                    // must be kept.
                    String value = MessageFormat.format(getString(R.string.rumor_desc),
                            Common.CalculateCurrentDisplayDate(rm.TurnStarted),
                            rm.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter));
                    // Same truncated Euclidean distance as the trade rows, measured to the rumor's
                    // X and Y.
                    int distance = (int) Math
                            .sqrt((mSectorModel.xCo - rm.X)
                                    * (mSectorModel.xCo - rm.X)
                                    + (mSectorModel.yCo - rm.Y)
                                    * (mSectorModel.yCo - rm.Y));
                    value += "\n\n";
                    value += String.format(getString(R.string.navigate_rumor),
                            distance);
                    labelTV2.setText(value);

                    // The button lets us set it as our destination
                    Button buyResource;
                    SetDestinationDock destinationCalc = new SetDestinationDock();
                    buyResource = new Button(this);
                    // The rumor's event Id plus 1000 becomes the view id, which SetDestinationDock
                    // reverses to reload the event.
                    buyResource.setId((int) (rm.Id + 1000));
                    buyResource.setOnClickListener(destinationCalc);
                    buyResource.setText(getString(R.string.plot)
                            + Common.CalculatePlayerCoordinates(rm.X, rm.Y));

                    TextView labelTV3 = new TextView(this);
                    labelTV3.setText(rm.mDockName);
                    labelTV3.setLayoutParams(new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, (float) 1.0));
                    labelTV3.setPadding(6, 15, 6, 0);

                    ImageView gi = new ImageView(this);
                    // The dock's empire id in column 0 of this cursor picks the flag icon, and the
                    // cursor is closed as soon as the bitmap is set.
                    Cursor cLiveSectorDockRegentId = mStarTraderDbAdapter
                            .fetchDockEmpireId(rm.DockId);
                    gi.setImageBitmap(mImageManager.getBitmap(this,
                            (Common.IconHelper.GetFlagIcon(cLiveSectorDockRegentId
                                    .getInt(0), getResources()))));

                    cLiveSectorDockRegentId.close();
                    llh0.addView(gi);
                    llh0.addView(labelTV3);

                    llh1.addView(labelTV2);
                    llh0.addView(buyResource);

                    llv.addView(llh0, layoutParams2);
                    llv.addView(llh1, layoutParams);

                    linLay.addView(llv, layoutParams);
                    // A single-space TextView separates one rumor block from the next.
                    tv = new TextView(this);
                    tv.setText(" ");
                    linLay.addView(tv);
                }
                eventCursor.moveToNext();
            }
        }
        eventCursor.close();
    }

    /**
     * Only the first back-key event is consumed and closes the screen. Repeats from a held key,
     * and all other keys, go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            KeepMusicOn = true;
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Orders docks ascending by Dock_Buy_Artifacts and returns -1, 0 or 1 from comparisons rather
     * than a subtraction. The other PriceComparator classes follow the same pattern, each on its
     * own field.
     */
    public class PriceComparatorArtifacts implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Artifacts < object2.Dock_Buy_Artifacts ? -1
                    : object1.Dock_Buy_Artifacts == object2.Dock_Buy_Artifacts ? 0
                    : 1;
        }

    }

    public class PriceComparator_Dock_Buy_Chemicals implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Chemicals < object2.Dock_Buy_Chemicals ? -1
                    : object1.Dock_Buy_Chemicals == object2.Dock_Buy_Chemicals ? 0
                    : 1;
        }
    }

    public class PriceComparator_Dock_Buy_Clothing implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Clothing < object2.Dock_Buy_Clothing ? -1
                    : object1.Dock_Buy_Clothing == object2.Dock_Buy_Clothing ? 0
                    : 1;
        }
    }

    public class PriceComparator_Dock_Buy_Crystals implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Crystals < object2.Dock_Buy_Crystals ? -1
                    : object1.Dock_Buy_Crystals == object2.Dock_Buy_Crystals ? 0
                    : 1;
        }
    }

    public class PriceComparator_Dock_Buy_Electronics implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Electronics < object2.Dock_Buy_Electronics ? -1
                    : object1.Dock_Buy_Electronics == object2.Dock_Buy_Electronics ? 0
                    : 1;
        }
    }

    public class PriceComparator_Dock_Buy_Lux_Rations implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.Dock_Buy_Lux_Rations < object2.Dock_Buy_Lux_Rations ? -1
                    : object1.Dock_Buy_Lux_Rations == object2.Dock_Buy_Lux_Rations ? 0
                    : 1;
        }
    }

    /**
     * Orders docks ascending by their distance field, using the same -1, 0 or 1 pattern as the
     * price comparators.
     */
    public class DistanceComparator implements Comparator<SectorDockModel> {

        @Override
        public int compare(SectorDockModel object1,
                           SectorDockModel object2) {
            return object1.distance < object2.distance ? -1
                    : object1.distance == object2.distance ? 0
                    : 1;
        }
    }

    /**
     * Click handler for rumor Plot buttons. It recovers the event id from the view id, sets the
     * destination from the event's coordinates, shows a toast and closes the report.
     */
    protected class SetDestinationDock implements
            View.OnClickListener {

        public void onClick(View v) {
            int buttonId = v.getId();
            int contract_id = buttonId - 1000;
            Cursor eventCursor = mStarTraderDbAdapter.fetchEvent_Dock(contract_id);
            // If no event row matches the id, no destination is set and the screen stays open.
            if (!eventCursor.isAfterLast()) {
                RumorDockModel rm = new RumorDockModel(
                        eventCursor);

                // Called before the coordinates are read, because the destination uses rm.X and
                // rm.Y as they are after this call.
                rm.GenerateDescriptionAndUpdateCoords(mStarTraderDbAdapter);

                // Each stored destination coordinate is one less than the rumor's coordinate. For
                // example, a rumor at (12, 7) stores 11 and 6.
                Common.DestinationX = rm.X - 1;
                Common.DestinationY = rm.Y - 1;
                Toaster.ShowLowToast(StatusMenuResourceReport.this, getString(R.string.rumor_nav_toast),
                        R.drawable.globe);

                eventCursor.close();
                finish();
                KeepMusicOn = true;
            }
            eventCursor.close();
        }
    }

    /**
     * Click handler for dock Plot buttons. It recovers the sector id from the view id and sets the
     * destination from that sector's row.
     */
    protected class SetDestinationDock2 implements
            View.OnClickListener {

        public void onClick(View v) {
            int buttonId = v.getId();
            int sector_id = buttonId - 1000;
            // This connects before querying, so the lookup still has a database connection when
            // the click arrives.
            connectDatabase();
            Cursor cSector = mStarTraderDbAdapter.fetchSector(sector_id);
            // Each destination coordinate is one less than a coordinate column of the fetched
            // sector, the same offset SetDestinationDock applies.
            Common.DestinationX = cSector.getInt(cSector.getColumnIndexOrThrow("y_coord")) - 1;
            Common.DestinationY = cSector.getInt(cSector.getColumnIndexOrThrow("x_coord")) - 1;
            cSector.close();
            // Unlike the rumor handler, this one does not finish the activity, so the player stays
            // on the report after plotting.
            Toaster.ShowLowToast(StatusMenuResourceReport.this, getString(R.string.rumor_nav_toast),
                    R.drawable.globe);
        }
    }
}
