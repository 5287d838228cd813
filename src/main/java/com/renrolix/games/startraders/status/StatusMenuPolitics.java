/*
 * Shows the character's standing with great houses and syndicates, built at runtime from rank
 * records in the database. onCreate takes the serialized character from the launching intent,
 * opens the database, and walks two rank queries (type 0 for houses, type 1 for syndicates). For
 * each record it adds a reputation row with a flag button, plus optional rank, permit and edict
 * rows. Tapping a flag lists that faction's sectors with their distance from the character's
 * sector, and picking one stores a destination in static fields on Common. onDestroy empties the
 * three tables that onCreate filled.
 */
package com.renrolix.games.startraders.status;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class StatusMenuPolitics extends StarTraderActivity {
	/**
	 * Deserialized from the "character_model_extra" intent extra in onCreate. It is passed on
	 * unchanged to the contracts screen, and the flag listeners read its current sector id when
	 * they are clicked.
	 */
	private CharacterModel mCharacterModel;

	@Override
	protected void onDestroy() {
		// Clears every row added in onCreate from the reputation table and both rank tables, so
		// these views hold no built rows after the activity ends.
		super.onDestroy();
		((TableLayout)findViewById(R.id.status_display_politics_rep_table0)).removeAllViews();
		((TableLayout)findViewById(R.id.status_display_politics_rank_table0)).removeAllViews();
		((TableLayout)findViewById(R.id.status_display_politics_rank_table1)).removeAllViews();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The extras bundle and the "character_model_extra" entry must be present; without them
		// the cast and the field reads below throw.
		Bundle extras = getIntent().getExtras();
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		setContentView(R.layout.status_display_politics);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);
		
		// Only the exact value 1 marks a syndicate criminal and reveals the notice, badge and
		// syndicate header; any other value leaves them as the layout defines them.
		if (mCharacterModel.SyndicateCriminal == 1) {
			((TextView)findViewById(R.id.status_display_politics_syn_crim)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.status_display_politics_syn_crim_badge)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.status_display_character_politics_syn_header)).setVisibility(View.VISIBLE);
		}
		
		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closes the screen and sets the inherited KeepMusicOn flag.
				finish();
				KeepMusicOn = true;
			}
		});
		((ImageButton) findViewById(R.id.menu_cyle_back)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Finishes this screen before opening the contracts screen, so the two replace
				// each other instead of stacking. The same character model is forwarded under the
				// same extra key.
				finish();
				Intent lNewIntent = new Intent(StatusMenuPolitics.this, StatusMenuContracts.class);
				lNewIntent.putExtra("character_model_extra",mCharacterModel);
				startActivity(lNewIntent);
				KeepMusicOn = true;
			}
		});
		
		// Same check as for syndicates, but for the clan notice, badge and clan header.
		if (mCharacterModel.ClanCriminal == 1)
		{
			((TextView)findViewById(R.id.status_display_politics_clan_crim)).setVisibility(View.VISIBLE);
			((ImageView)findViewById(R.id.status_display_politics_clan_crim_badge)).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.status_display_character_politics_clan_header)).setVisibility(View.VISIBLE);
		}
		
		final TableLayout repTable = (TableLayout) findViewById(R.id.status_display_politics_rep_table0);
		final TableLayout clanRankTable = (TableLayout) findViewById(R.id.status_display_politics_rank_table0);
		// The database must be connected before either rank query; it is disconnected only after
		// both cursors are closed at the end of onCreate.
		connectDatabase();
		// Type 0 rows are the great houses, shown under the great_houses heading.
		Cursor repCursor = mStarTraderDbAdapter.fetchAllCharacterRanksByType(mCharacterModel.Id, 0);
		
		// The heading row is added only when the cursor has at least one row, so an empty result
		// adds nothing to the table.
		if (repCursor.moveToFirst())
		{
			TableRow headerRow = new TableRow(this);
			TextView header = new TextView(this);
			header.setText(R.string.great_houses);
			header.setTextAppearance(this,R.style.HeaderFont);
			header.setPadding(3, 10, 25, 0);
			headerRow.addView(header);
			repTable.addView(headerRow);
			
			while (repCursor.isAfterLast() == false) {
				// Declared final so the flag listener below captures this row's record; each row's
				// button therefore plots courses for its own faction.
				final RankModel mRank = new RankModel(repCursor);
				TableRow fRow = new TableRow(this);
				
				TextView empire = new TextView(this);
				empire.setText(mRank.EmpireName);
				empire.setPadding(3, 10, 5, 0);
				
				ImageButton button = new ImageButton(this);
				button.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mRank.EmpireId, getResources())));

				button.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
		        		// The current sector is looked up when the button is clicked, not when the
		        		// row is built, so distances use the character's sector at click time.
		        		Cursor lCurrentSectorCursor = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
		        		SectorModel mCurrentSector = new SectorModel(lCurrentSectorCursor);
		        		lCurrentSectorCursor.close();
		        		Cursor lSectors = mStarTraderDbAdapter.fetchSectorsByEmpireAndTypes(mRank.EmpireId);
		        		// Both arrays get one extra slot so that index 0 can hold the capital
		        		// world ahead of the queried sectors.
		        		final String[] items = new String[lSectors.getCount() + 1];
		        		final int[] keys = new int[lSectors.getCount() + 1];
		        		// First entry is the faction's homeworld
		        		keys[0] = getResources().getIntArray(R.array.faction_homeworlds)[mRank.EmpireId];
		        		items[0] = "Capital World";
		        		int x = 1;
		        		lSectors.moveToFirst();
		        		while (!lSectors.isAfterLast()) {
		        			SectorModel tSector = new SectorModel(lSectors);
		        			
		        			// Straight-line distance, truncated to an int. For example, current
		        			// (2,3) and target (5,7) give 9 + 16 = 25, so the square root is 5 and
		        			// the item reads "5AU to <name>".
		        			int distance = (int)Math.sqrt(
    								(mCurrentSector.xCo - tSector.xCo) * (mCurrentSector.xCo - tSector.xCo) +
    								(mCurrentSector.yCo - tSector.yCo) * (mCurrentSector.yCo - tSector.yCo));
		        			
		        			items[x] = distance + "AU to "+ tSector.DisplayName;
		        			// keys runs parallel to items, so the index the dialog reports maps
		        			// straight to a sector id.
		        			keys[x] = (int)tSector.Id;
		        			lSectors.moveToNext();
		        			x++;
		        		}
		        		lSectors.close();
		        		AlertDialog.Builder builder = new AlertDialog.Builder(StatusMenuPolitics.this);
		        		builder.setTitle(R.string.select_a_sector);
		        		builder.setItems(items, new DialogInterface.OnClickListener() {
		        		    public void onClick(DialogInterface dialog, int item) {
		        	    		Cursor cSector = mStarTraderDbAdapter.fetchSector(keys[item]);
		        	    		// The chosen sector's stored coordinates, each reduced by one, are
		        	    		// written to static fields on Common, so they outlive this
		        	    		// activity.
		        	    		Common.DestinationX = cSector.getInt(cSector.getColumnIndexOrThrow("y_coord")) - 1; 
		        	    		Common.DestinationY = cSector.getInt(cSector.getColumnIndexOrThrow("x_coord")) - 1;
		        	    		
		        				Toaster.ShowLowToast(StatusMenuPolitics.this, getString(R.string.course_plotted), R.drawable.globe);
		        	    		
		        	    		cSector.close();
		        		    }
		        		});
		        		AlertDialog alert2 = builder.create();
		        		alert2.show();
		        	}
		        });
				
				TextView rep = new TextView(this);
				// Shows the reputation title on the first line and the raw number in parentheses
				// below it; a reputation of 42 ends with "(42)".
				rep.setText(MessageModel.FormatRepTitle(mRank.Rep) + "\n(" + mRank.Rep + ")");
				rep.setPadding(3, 10, 5, 0);
				
				fRow.addView(empire);
				fRow.addView(button);
				fRow.addView(rep);
				repTable.addView(fRow);
				// A positive rank adds a rank row to the house rank table and makes the clan
				// header visible even if the character is not a clan criminal.
				if (mRank.Rank > 0) {
					((TextView)findViewById(R.id.status_display_character_politics_clan_header)).setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView icon = new ImageView(this);
					TextView rankTitle = new TextView(this);
					rankTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					icon.setPadding(6, 22, 6, 0);
					icon.setImageBitmap(mImageManager.getBitmap(this, R.drawable.rank));
					// rank_politics gets three arguments in this order: the empire name, the
					// formatted rank title and the numeric rank.
					rankTitle.setText(MessageFormat.format(getString(R.string.rank_politics), 
							mRank.EmpireName, 
							MessageModel.FormatRankTitle(mRank.Rank, mRank.EmpireType),
							mRank.Rank));
					rankTitle.setPadding(3, 10, 15, 10);
					
					dRow.addView(icon);
					dRow.addView(rankTitle);
					clanRankTable.addView(dRow);
				}
				// A positive permit value adds a permit row for this faction to the same rank
				// table.
				if (mRank.Permit > 0) {
					header = (TextView)findViewById(R.id.status_display_character_politics_clan_header);
					header.setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView permitImage = new ImageView(this);
					TextView permitTitle = new TextView(this);
					permitTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					permitImage.setPadding(6, 22, 6, 0);
					permitImage.setImageBitmap(mImageManager.getBitmap(this, R.drawable.permit));
					permitTitle.setText(MessageFormat.format(getString(R.string.permit_politics), mRank.EmpireName));
					permitTitle.setPadding(3, 10, 15, 10);
					
					dRow.addView(permitImage);
					dRow.addView(permitTitle);
					clanRankTable.addView(dRow);
				}
				
				// The edict text depends on the rank: with a positive rank it uses edict_politics
				// and includes the rank title; otherwise it uses edict_politics2 with only the
				// empire name.
				if (mRank.Edict > 0) {
					header = (TextView)findViewById(R.id.status_display_character_politics_clan_header);
					header.setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView editImage = new ImageView(this);
					TextView editTitle = new TextView(this);
					editTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					editImage.setPadding(6, 22, 6, 0);
					editImage.setImageBitmap(mImageManager.getBitmap(this, R.drawable.badge));
					if (mRank.Rank > 0)
						editTitle.setText(MessageFormat.format(getString(R.string.edict_politics), mRank.EmpireName, MessageModel.FormatRankTitle(mRank.Rank, mRank.EmpireType)));
					else
						editTitle.setText(MessageFormat.format(getString(R.string.edict_politics2), mRank.EmpireName));
					editTitle.setPadding(3, 10, 15, 10);
					editTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					dRow.addView(editImage);
					dRow.addView(editTitle);
					clanRankTable.addView(dRow);
				}
				
				// Advancing here ends the loop once isAfterLast becomes true after the final
				// record.
				repCursor.moveToNext();
			}
		}
		// Closed whether or not any rows were read.
		repCursor.close();
		
		// Holds the syndicate rank, permit and edict rows, separate from the house rank rows.
		final TableLayout repTable2 = (TableLayout) findViewById(R.id.status_display_politics_rank_table1);
		// Type 1 rows are the syndicates; this reuses the connection opened above.
		Cursor repCursor2 = mStarTraderDbAdapter.fetchAllCharacterRanksByType(mCharacterModel.Id, 1);
		if (repCursor2.moveToFirst())
		{
			TableRow headerRow = new TableRow(this);
			TextView header = new TextView(this);
			header.setTextAppearance(this, R.style.HeaderFont);
			header.setText(R.string.syndicates);
			header.setPadding(3, 10, 25, 0);
			headerRow.addView(header);
			// The syndicates heading and their reputation rows go into repTable, so both
			// reputation lists stack in one table with houses first.
			repTable.addView(headerRow);
			
			while (repCursor2.isAfterLast() == false) {
				final RankModel mRank = new RankModel(repCursor2);
				
				TableRow fRow = new TableRow(this);

				TextView empire = new TextView(this);
				// The display name comes straight from the "empire_display_name" column instead of
				// from the RankModel.
				empire.setText(repCursor2.getString(repCursor2.getColumnIndexOrThrow("empire_display_name")));
				empire.setPadding(3, 10, 5, 0);
				
				ImageButton button = new ImageButton(this);
				button.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(mRank.EmpireId, getResources())));
				// Same course-plotting dialog as the house buttons, bound to this syndicate's
				// EmpireId.
				button.setOnClickListener(new View.OnClickListener() {
		        	public void onClick(View v) {
		        		Cursor lCurrentSectorCursor = mStarTraderDbAdapter.fetchSector(mCharacterModel.CharacterSectorId);
		        		SectorModel mCurrentSector = new SectorModel(lCurrentSectorCursor);
		        		lCurrentSectorCursor.close();
		        		Cursor lSectors = mStarTraderDbAdapter.fetchSectorsByEmpireAndTypes(mRank.EmpireId);
		        		final String[] items = new String[lSectors.getCount() + 1];
		        		final int[] keys = new int[lSectors.getCount() + 1];
		        		// First entry is the faction's homeworld
		        		keys[0] = getResources().getIntArray(R.array.faction_homeworlds)[mRank.EmpireId];
		        		items[0] = "Capital World";
		        		int x = 1;
		        		lSectors.moveToFirst();
		        		while (!lSectors.isAfterLast()) {
		        			SectorModel tSector = new SectorModel(lSectors);
		        			
		        			int distance = (int)Math.sqrt(
    								(mCurrentSector.xCo - tSector.xCo) * (mCurrentSector.xCo - tSector.xCo) +
    								(mCurrentSector.yCo - tSector.yCo) * (mCurrentSector.yCo - tSector.yCo));
		        			
		        			items[x] = distance + "AU to "+ tSector.DisplayName;
		        			keys[x] = (int)tSector.Id;
		        			lSectors.moveToNext();
		        			x++;
		        		}
		        		lSectors.close();
		        		AlertDialog.Builder builder = new AlertDialog.Builder(StatusMenuPolitics.this);
		        		builder.setTitle(R.string.select_a_sector);
		        		builder.setItems(items, new DialogInterface.OnClickListener() {
		        		    public void onClick(DialogInterface dialog, int item) {
		        	    		Cursor cSector = mStarTraderDbAdapter.fetchSector(keys[item]);
		        	    		Common.DestinationX = cSector.getInt(cSector.getColumnIndexOrThrow("y_coord")) - 1; 
		        	    		Common.DestinationY = cSector.getInt(cSector.getColumnIndexOrThrow("x_coord")) - 1;
		        	    		
		        				Toaster.ShowLowToast(StatusMenuPolitics.this, getString(R.string.course_plotted), R.drawable.globe);
		        	    		
		        	    		cSector.close();
		        		    }
		        		});
		        		AlertDialog alert2 = builder.create();
		        		alert2.show();
		        	}
		        });

				TextView rep = new TextView(this);
				rep.setText(MessageModel.FormatRepTitle(mRank.Rep) + "\n(" + mRank.Rep + ")");
				rep.setPadding(3, 10, 5, 0);
				
				fRow.addView(empire);
				fRow.addView(button);
				fRow.addView(rep);
				repTable.addView(fRow);
				// Syndicate rank, permit and edict rows follow the same rules as the house ones,
				// but they reveal the syndicate header and go into repTable2.
				if (mRank.Rank > 0) {
					((TextView)findViewById(R.id.status_display_character_politics_syn_header)).setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView icon = new ImageView(this);
					TextView rankTitle = new TextView(this);
					rankTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					icon.setPadding(6, 22, 6, 0);
					icon.setImageBitmap(mImageManager.getBitmap(this, R.drawable.rank));
					rankTitle.setText(MessageFormat.format(getString(R.string.rank_politics), 
							mRank.EmpireName, 
							MessageModel.FormatRankTitle(mRank.Rank, mRank.EmpireType),
							mRank.Rank));
					rankTitle.setPadding(3, 10, 15, 10);
					
					dRow.addView(icon);
					dRow.addView(rankTitle);
					repTable2.addView(dRow);
				}
				if (mRank.Permit > 0) {
					header = (TextView)findViewById(R.id.status_display_character_politics_syn_header);
					header.setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView permitImage = new ImageView(this);
					TextView permitTitle = new TextView(this);
					permitTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					permitImage.setPadding(6, 22, 6, 0);
					permitImage.setImageBitmap(mImageManager.getBitmap(this, R.drawable.permit));
					permitTitle.setText(MessageFormat.format(getString(R.string.permit_politics), mRank.EmpireName));
					permitTitle.setPadding(3, 10, 15, 10);
					
					dRow.addView(permitImage);
					dRow.addView(permitTitle);
					repTable2.addView(dRow);
				}
				
				if (mRank.Edict > 0) {
					header = (TextView)findViewById(R.id.status_display_character_politics_syn_header);
					header.setVisibility(View.VISIBLE);
					TableRow dRow = new TableRow(this);
					dRow.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					ImageView editImage = new ImageView(this);
					TextView editTitle = new TextView(this);
					editTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					editImage.setPadding(6, 22, 6, 0);
					editImage.setImageBitmap(mImageManager.getBitmap(this, R.drawable.badge));
					if (mRank.Rank > 0)
						editTitle.setText(MessageFormat.format(getString(R.string.edict_politics), mRank.EmpireName, MessageModel.FormatRankTitle(mRank.Rank, mRank.EmpireType)));
					else
						editTitle.setText(MessageFormat.format(getString(R.string.edict_politics2), mRank.EmpireName));
					editTitle.setPadding(3, 10, 15, 10);
					editTitle.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT));
					
					dRow.addView(editImage);
					dRow.addView(editTitle);
					repTable2.addView(dRow);
				}
				
				repCursor2.moveToNext();
			}
		}
		
		repCursor2.close();
		// Closes the connection opened before the first query, now that both cursors are closed.
		disconnectDatabase();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
        // Only the first back press, with a repeat count of 0, is handled here. It finishes the
        // screen with KeepMusicOn set; held-key repeats and all other keys go to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            handled = true;
            KeepMusicOn = true;
            finish();
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;   
	}
}
