/*
 * Shows the hold page of the status menu. onCreate loads the current character, then its ship and
 * its current sector, from the database. It then fills a ration and hold summary, a five-row grid
 * of the thirteen cargo counts, and a scrolling list of stashes left on planets with their
 * distance from the current sector. Tapping a cargo icon opens a report for that resource, and
 * tapping a stash icon stores a course destination in Common. The go_* methods swap between the
 * character, ship and hold tabs, carrying the ship model and the rw_char flag along.
 */
package com.renrolix.games.startraders.status;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorLandModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.StashModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.zoommap.ZoomScrollMap;

public class StatusMenuHoldTab extends StarTraderActivity {

	private CharacterModel mCharacterModel = null;
	private ShipModel mShipModel;
	private SectorModel mSectorModel;
	/**
	 * Sized from the icon table, but onCreate writes indices 0 to 12 and the loop reads 13
	 * entries, so ResourceRes must have at least 13 elements.
	 */
	private int[] resources = new int[Common.ResourceInfo.ResourceRes.length];
	private GridView grid_main;
	/**
	 * True when the activity is started with no extras or with rw_char set to true, and false
	 * otherwise; the go_* methods forward it so the mode survives tab switches.
	 */
	private boolean readWrite;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Bundle extras = getIntent().getExtras();
		setContentView(R.layout.status_display_hold);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);
		if(extras == null)
			readWrite = true;
		else if(extras.getBoolean("rw_char", false))
			readWrite=true;

		
		// The database adapter must be connected before any fetch below.
		connectDatabase();

		// The character is loaded first because the ship and sector lookups use its ShipID and
		// CharacterSectorId.
		Cursor cursor = mStarTraderDbAdapter.fetchCurrentCharacter();
		mCharacterModel = new CharacterModel(cursor);
		cursor.close();

		cursor = mStarTraderDbAdapter.fetchShip(mCharacterModel.ShipID);
		mShipModel = new ShipModel(cursor);
		cursor.close();
		cursor = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
		mSectorModel = new SectorModel(cursor);
		cursor.close();

		// Both calls read mShipModel and mCharacterModel, so they must come after the loads above.
		bindButtons();
		populateData();
		
		
		
		// The slot order must match MessageModel.ResourceNames and
		// Common.ResourceInfo.ResourceRes. The loop uses one index for count, name and icon, and
		// passes that same index to the report screen as "res".
		resources[0] = mShipModel.Hold_Rations;
		resources[1] = mShipModel.Hold_Lux_Rations;
		resources[2] = mShipModel.Hold_Records;
		resources[3] = mShipModel.Hold_Electronics;
		resources[4] = mShipModel.Hold_Weapons;
		resources[5] = mShipModel.Hold_Artifacts;
		resources[6] = mShipModel.Hold_Chemicals;
		resources[7] = mShipModel.Hold_Vodka;
		resources[8] = mShipModel.Hold_Clothing;
		resources[9] = mShipModel.Hold_Plants;		
		resources[10] = mShipModel.Hold_Spice;
		resources[11] = mShipModel.Hold_Crystals;
		resources[12] = mShipModel.Hold_Metals;
		
		// The five rows are emptied first so that only the inflated resource items appear in them.
		LayoutInflater inflater = getLayoutInflater();
		
		((TableRow)findViewById(R.id.GridView01)).removeAllViews();
		((TableRow)findViewById(R.id.GridView02)).removeAllViews();
		((TableRow)findViewById(R.id.GridView03)).removeAllViews();
		((TableRow)findViewById(R.id.GridView04)).removeAllViews();
		((TableRow)findViewById(R.id.GridView05)).removeAllViews();
		
		// three resource icons per table row
		for(int a = 0; a < 13; a++) {

			// This is a final copy of the loop index, so each click listener keeps its own
			// resource number.
			final int resourceIndex = a;
			final View v = inflater.inflate(R.layout.resource_item, null);
			TextView text = (TextView) v.findViewById(R.id.icon_text);
			text.setText(Integer.toString(resources[a]) + " \n" + MessageModel.ResourceNames[a]);
			final ImageButton resourceIcon = (ImageButton)v.findViewById(R.id.icon_image);
			resourceIcon.setImageBitmap(mImageManager.getBitmap(this, Common.ResourceInfo.ResourceRes[a]));

			resourceIcon.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					Intent intent = new Intent(v.getContext(), StatusMenuResourceReport.class);
					intent.putExtra("res", resourceIndex);
					startActivity(intent);
					KeepMusicOn = true;
				}


			});

			// The index picks the row in groups of three. For example, a = 7 lands in GridView03,
			// and a = 12 sits alone in GridView05.
			if(a < 3)
				((TableRow)findViewById(R.id.GridView01)).addView(v);
			else if(a < 6)
				((TableRow)findViewById(R.id.GridView02)).addView(v);
			else if(a < 9)
				((TableRow)findViewById(R.id.GridView03)).addView(v);
			else if(a < 12)
				((TableRow)findViewById(R.id.GridView04)).addView(v);
			else
				((TableRow)findViewById(R.id.GridView05)).addView(v);
		}
		
		// Slots i and i + 5 hold two variant images of the same sector type: 0/5 star, 1/6 feral,
		// 2/7 civilised, 3/8 fringe and 4/9 dead.
		final Bitmap bits [] = new Bitmap[10];
		bits[0] = mImageManager.getBitmap(this, R.drawable.star);
		bits[5] = mImageManager.getBitmap(this, R.drawable.star);
		bits[1] = mImageManager.getBitmap(this, R.drawable.planet_feral);
		bits[6] = mImageManager.getBitmap(this, R.drawable.planet_feral2);
		bits[2] = mImageManager.getBitmap(this, R.drawable.planet_civ);
		bits[7] = mImageManager.getBitmap(this, R.drawable.planet_civ2);
		bits[3] = mImageManager.getBitmap(this, R.drawable.planet_fringe);
		bits[8] = mImageManager.getBitmap(this, R.drawable.planet_fringe2);
		bits[4] = mImageManager.getBitmap(this, R.drawable.planet_dead);
		bits[9] = mImageManager.getBitmap(this, R.drawable.planet_dead3);
		
		LinearLayout container = (LinearLayout)findViewById(R.id.status_scroll_child);
		
		// Adds one list item per stash row of the character. Each stash is resolved through its
		// land record to that land's sector, which supplies the name, coordinates and icon.
		Cursor c = mStarTraderDbAdapter.fetchStash(mCharacterModel.Id);
		while(!c.isAfterLast()) {
			final StashModel m = new StashModel(c);
			
			View v = inflater.inflate(R.layout.status_display_ship_item, null);
			
			TextView title = (TextView)v.findViewById(R.id.status_title);
			TextView desc = (TextView)v.findViewById(R.id.status_desc);
			ImageButton img = (ImageButton)v.findViewById(R.id.status_icon);
			
			Cursor c2 = mStarTraderDbAdapter.fetchLand(m.LandId);
			SectorLandModel m2 = new SectorLandModel(c2);
			c2.close();
			
			c2 = mStarTraderDbAdapter.fetchSector(m2.SectorId);
			final SectorModel value = new SectorModel(c2);
			c2.close();

			img.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
					// The destination is stored one less than the sector's coordinates on each
					// axis, so a sector at (10, 4) sets (9, 3).
					Common.DestinationX = value.xCo -1;
					Common.DestinationY = value.yCo -1;
					Toaster.ShowLowToast(StatusMenuHoldTab.this, getString(R.string.course_plotted), R.drawable.globe);
				}


			});
			
			// even and odd sector ids alternate between the two icons of a sector type
			int siz = (int)value.Id;
			// For example, sector Id 12 of type 5 gets icon 1, planet_feral, and Id 13 of the same
			// type gets icon 6, planet_feral2. Any type other than 1, 3, 4, 5 or 6 leaves
			// value.icon as it was.
			switch (value.SectorTypeId) {
			case 1:
				value.icon = siz % 2 == 0 ? 0 : 5;
				break;
			case 3:
				value.icon = siz % 2 == 0 ? 2 : 7;
				break;
			case 4:
				value.icon = siz % 2 == 0 ? 3 : 8;
				break;
			case 5:
				value.icon = siz % 2 == 0 ? 1 : 6;
				break;
			case 6:
				value.icon = siz % 2 == 0 ? 4 : 9;
				break;
			}
			
			// This is the straight-line distance in map units, truncated toward zero. From (0,0)
			// to (3,4) gives 5, and from (0,0) to (1,1) gives 1, because √2 ≈ 1.41.
			int diff = (int)Math.sqrt((mSectorModel.xCo - value.xCo) * (mSectorModel.xCo - value.xCo) + (mSectorModel.yCo - value.yCo) * (mSectorModel.yCo - value.yCo));
			
			title.setText("Stash On " + value.DisplayName + "\n" + Common.CalculatePlayerCoordinates(value.xCo, value.yCo) + " " + diff + "AU away");
			img.setImageBitmap(bits[value.icon]);
			desc.setText(m.MakeString() + "\nTOTAL: " + m.CurrentHold());
			// The cursor is advanced inside the loop, and the loop stops once it passes the last
			// stash row.
			c.moveToNext();
			container.addView(v);
			
		}
		
		c.close();
		
	}

	/**
	 * Replaces this tab with the character tab. finish() closes this tab so that switching tabs
	 * does not stack activities.
	 */
	public void go_character(final View view) {
		final Intent intent = new Intent(view.getContext(), StatusMenuCharacterTab.class);
		intent.putExtra("ship_model_extra", mShipModel);
		intent.putExtra("rw_char", readWrite);
		KeepMusicOn = true;
		startActivity(intent);
		finish();
	}
	
	public void go_ship(final View view) {
		final Intent intent = new Intent(view.getContext(), StatusMenuShipTab.class);
		intent.putExtra("ship_model_extra", mShipModel);
		intent.putExtra("rw_char", readWrite);
		KeepMusicOn = true;
		startActivity(intent);
		finish();
	}
	
	/**
	 * Restarting this same class reloads every value from the database.
	 */
	public void go_hold(final View view) {
		final Intent intent = new Intent(view.getContext(), StatusMenuHoldTab.class);
		intent.putExtra("ship_model_extra", mShipModel);
		intent.putExtra("rw_char", readWrite);
		KeepMusicOn = true;
		startActivity(intent);
		finish();
	}
	
	/**
	 * Wires the cancel, rumors, conflicts and map buttons. The last three start their screen on
	 * top of this one, passing the loaded character model.
	 */
	private void bindButtons() {
		final Button cancelButton = (Button) findViewById(R.id.menu_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				saveAndFinish();
				KeepMusicOn = true;
			}
		});

		final Button rumorsButton = (Button) findViewById(R.id.status_display_character_rumors_button);
		rumorsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), StatusMenuRumors.class);
				intent.putExtra("character_model_extra", mCharacterModel);
				startActivity(intent);
				KeepMusicOn = true;
			}
		});
		
		final Button conflictButton = (Button) findViewById(R.id.status_display_character_conflict_button);
		conflictButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), StatusMenuConflicts.class);
				intent.putExtra("character_model_extra", mCharacterModel);
				startActivity(intent);
				KeepMusicOn = true;
			}
		});
		
		final Button mapButton = (Button) findViewById(R.id.status_display_hold_map);
		mapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View view) {
				final Intent intent = new Intent(view.getContext(), ZoomScrollMap.class);
				intent.putExtra("character_model_extra", mCharacterModel);
				startActivity(intent);
				KeepMusicOn = true;
			}
		});
	}

	/**
	 * Fills the header and summary fields from the loaded ship and character. Rates shown as "Red
	 * [Green]" come from calcRations with a third argument of 0 for red and 1 for green.
	 */
	private void populateData()
	{
		final TextView shipNameDisplay = (TextView) findViewById(R.id.status_display_ship_name);
		final TextView characterCrewDisplay = (TextView) findViewById(R.id.status_display_turn_date);
		shipNameDisplay.setText(mShipModel.ShipDisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		
		
		float ration = calcRations(mShipModel, mCharacterModel, 1);
		float rationR = calcRations(mShipModel, mCharacterModel, 0);
		
		// This is the luxury ration rate: crew divided by (45 + 2 × Negotiate), truncated and then
		// clamped to 1 through 3. Crew 100 with Negotiate 5 gives 100 / 55 ≈ 1.8, so 1. Crew 200
		// with Negotiate 0 gives 4.4, so 4, clamped to 3. Crew 30 gives 0, raised to 1.
		int lux = (int)(mShipModel.Crew  / (45.0f + mCharacterModel.Negotiate * 2));
		
		if (lux == 0) lux = 1;
		else if (lux > 3) lux = 3;
		
		((TextView) findViewById(R.id.character_rate_ration_lead)).setText("  Red\t[Green]");
		((TextView) findViewById(R.id.character_rate_rations)).setText(String.format("%.2f\t[%.2f]", rationR, ration));
		((TextView) findViewById(R.id.character_rate_lux_rations)).setText(Integer.toString(lux));
		
		((TextView) findViewById(R.id.character_range_rations)).setText(String.format("%.2f\t[%.2f]", (mShipModel.Hold_Rations + mShipModel.ShipRations) / rationR, (mShipModel.Hold_Rations + mShipModel.ShipRations) / ration));
		((TextView) findViewById(R.id.character_range_mil)).setText(String.format("%.2f\t[%.2f]", ((mShipModel.Hold_Rations + mShipModel.ShipRations) / rationR) + mShipModel.Hold_Lux_Rations / lux, 
				((mShipModel.Hold_Rations + mShipModel.ShipRations) / ration) + mShipModel.Hold_Lux_Rations / lux));
		
		
		((TextView) findViewById(R.id.status_display_ship_hold)).setText(Integer.toString(mShipModel.CurrentHold()));
		((TextView) findViewById(R.id.status_display_ship_max_hold)).setText(Integer.toString(mShipModel.Hold_Maximum));		
		((TextView) findViewById(R.id.status_display_ship_morale_title)).setText(String.format("%.2f%% Full", (mShipModel.CurrentHold() / (double)mShipModel.Hold_Maximum) * 100));
		
		((ImageView) findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon((int)mShipModel.ShipEmpireId, getResources())));

	}



	/**
	 * Only the first BACK press is consumed, and it closes the screen like Cancel. Repeats of a
	 * held key and all other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		boolean result = true;
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			saveAndFinish();
			KeepMusicOn = true;
		}
		else
			result = super.onKeyDown(keyCode, event);
		
		return result;
	}
	
	/**
	 * When this activity runs inside a parent activity, the result is set on the parent, because
	 * that is the result the caller receives.
	 */
	private void saveAndFinish()
	{
		if(getParent() == null)
			 setResult(RESULT_OK);
			else
				getParent().setResult(RESULT_OK);
		finish();
		
		KeepMusicOn = true;
	}
}
