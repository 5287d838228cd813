/*
 * Shows one row per conflict between empires, for a captain taken from the intent or else the
 * current captain in the database. onCreate connects the database, resolves the captain, wires the
 * buttons and then calls populateData, which queries each empire in turn and builds rows of two
 * flags and a text. The cycle button replaces this screen with StatusMenuPolitics and passes the
 * same captain on. Cancel, cycle and the back key all set KeepMusicOn as they leave.
 */
package com.renrolix.games.startraders.status;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.ConflictModel;
import com.renrolix.games.startraders.models.MessageModel;

/**
 * Lists the conflicts between the empires in the captain's game: the two sides, the kind of
 * conflict and when it started.
 */
public class StatusMenuConflicts extends StarTraderActivity {
	private CharacterModel mCharacterModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.status_display_conflicts);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);

		Bundle extras = getIntent().getExtras();
		// A missing extras bundle and a missing key both leave the field null, which the fallback
		// below handles.
		mCharacterModel = extras != null ? (CharacterModel) extras.getSerializable("character_model_extra") : null;

		// Comes before the fallback lookup and populateData, the first uses of
		// mStarTraderDbAdapter.
		connectDatabase();
		if (mCharacterModel == null) {
			Cursor c = mStarTraderDbAdapter.fetchCurrentCharacter();
			mCharacterModel = new CharacterModel(c);
			c.close();
		}

		((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				KeepMusicOn = true;
			}
		});
		((ImageButton) findViewById(R.id.menu_cyle_back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				Intent i = new Intent(StatusMenuConflicts.this, StatusMenuPolitics.class);
				i.putExtra("character_model_extra", mCharacterModel);
				startActivity(i);
				KeepMusicOn = true;
			}
		});

		populateData();
	}

	private void populateData() {
		LinearLayout table = (LinearLayout) findViewById(R.id.status_display_conflicts_table);
		table.removeAllViews();

		// Empire ids 1 to 6. A conflict is listed once, under the empire on its first side.
		for (int empire = 1; empire < 7; empire++) {
			Cursor c = mStarTraderDbAdapter.fetchConflictsByEmpire(mCharacterModel.Id, empire);
			if (c.moveToFirst()) {
				while (!c.isAfterLast()) {
					ConflictModel conflict = new ConflictModel(c);
					// Only rows whose first side is the empire of this pass are drawn. A conflict
					// of 2 against 5 that turns up in the pass for empire 5 is skipped there.
					if (conflict.Empire_Id1 == empire) {
						LinearLayout row = new LinearLayout(this);
						row.setOrientation(LinearLayout.HORIZONTAL);

						ImageView flag1 = new ImageView(this);
						flag1.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(conflict.Empire_Id1, getResources())));
						ImageView flag2 = new ImageView(this);
						flag2.setImageBitmap(mImageManager.getBitmap(this, Common.IconHelper.GetFlagIcon(conflict.Empire_Id2, getResources())));

						TextView text = new TextView(this);
						// name1 and name2 are read straight from the cursor, and
						// getColumnIndexOrThrow throws if the query lacks either column.
						// ConflictType indexes CONFLICT_TYPE_NAMES directly.
						text.setText(c.getString(c.getColumnIndexOrThrow("name1")) + " / " + c.getString(c.getColumnIndexOrThrow("name2")) + "\n"
								+ MessageModel.CONFLICT_TYPE_NAMES[conflict.ConflictType] + " since " + Common.CalculateCurrentDisplayDate(conflict.TurnStarted));
						text.setPadding(3, 10, 5, 0);

						row.addView(flag1);
						row.addView(flag2);
						row.addView(text);
						table.addView(row);
					}
					c.moveToNext();
				}
			}
			// Closed after every empire's query, including one that returned no rows.
			c.close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a press counts; auto-repeats of a held key fall through to the
		// default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			KeepMusicOn = true;
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
