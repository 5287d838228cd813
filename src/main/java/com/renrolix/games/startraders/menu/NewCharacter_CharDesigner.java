/*
 * Lets the player spend points on four attributes and seven skills for a new character, then hands
 * the edited model back to the screen that started this activity. onCreate takes a CharacterModel
 * from the launching intent or builds a fallback, then wires a radio group, two checkboxes, a
 * profession spinner and plus/minus buttons that all mutate the one shared mCharacterModel and the
 * cap fields. After each change, buttonState re-enables only the skill buttons still below their
 * governing attribute, and populateData redraws every value and checks the totals against the
 * caps. The menu_cancel button, enabled only while both totals fit, returns the model with
 * RESULT_OK, while the Back key returns RESULT_CANCELED with no model.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.Toaster;

import java.text.MessageFormat;

public class NewCharacter_CharDesigner extends StarTraderActivity {

	/**
	 * The character being edited; every listener in this activity reads and writes this one
	 * instance, and saveAndFinish returns it as it stands.
	 */
	private CharacterModel mCharacterModel;
	/**
	 * Recomputed by populateData on every refresh; true only while neither the attribute total nor
	 * the skill total is above its cap.
	 */
	private boolean mCharacterIsValid = false;

	int exp_skill_cost = 0;
	int exp_att_cost = 0;
	/**
	 * Skill and attribute caps, replaced as a pair by the radio group; these defaults equal the
	 * radio0 pair, so the first populateData in onCreate shows them before any radio is picked.
	 */
	int max_skills = 17;
	int max_attributes = 42;
	/**
	 * Either 0 or -2, written by both checkboxes and added to max_attributes wherever the
	 * attribute cap is shown or checked.
	 */
	int max_attribute_mod = 0;

	private RadioGroup radioGroup;
	private CheckBox weapons;
	private CheckBox electronics;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		// Same key that saveAndFinish writes, so a model returned from this screen can be passed
		// straight back in.
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra"); // data from previous screen

		if (mCharacterModel == null) { // if no data was passed, create new.
			// Fallback model used when the caller passed no model under the key.
			mCharacterModel = new CharacterModel(9, 9, 9, 9, 1, 1, 1, 1, 1, 1, 1, 0, 0, "", 0L, 0, 0, 0, 0);
		}

		// The layout must be set before buttonState and populateData, since both look up views by
		// id.
		setContentView(R.layout.newgame_chardesigner);
		// initialize the UI
		decorateBackground(R.id.view_root,R.drawable.st_ui_status);

		buttonState();
		populateData();

		bindButtons();

		// SET OPTIONS by checkboxes and radio buttons
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup1);
		// Each option trades skill points against attribute points, e.g. radio0 gives 17 skills
		// and 42 attributes, radio3 gives 25 and 36, radio4 gives 11 and 46; the screen is then
		// refreshed so the new caps take effect at once.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio0){
					max_skills = 17;
					max_attributes = 42;
				}else if (checkedId == R.id.radio1){
					max_skills = 21;
					max_attributes = 40;
				}else if (checkedId == R.id.radio2){
					max_skills = 23;
					max_attributes = 38;
				}else if (checkedId == R.id.radio3){
					max_skills = 25;
					max_attributes = 36;
				}else if (checkedId == R.id.radio4){
					max_skills = 11;
					max_attributes = 46;
				}
				buttonState();
				populateData();
			}
		});

		weapons = (CheckBox) findViewById(R.id.weaponsCheckbox);
		// Checking lowers the attribute cap by 2 (with radio3 the cap shown becomes 36 - 2 = 34)
		// and sets Experience to 4; unchecking sets both back to 0.
		weapons.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					max_attribute_mod = -2;
					mCharacterModel.Experience = 4;
				} else {
					max_attribute_mod = 0;
					mCharacterModel.Experience = 0;
				}
				buttonState();
				populateData();
			}
		});

		electronics = (CheckBox) findViewById(R.id.electronicsCheckbox);
		// Writes the same max_attribute_mod as the weapons box, so whichever box changed last
		// decides the modifier; this box sets ExperienceTotal rather than Experience.
		electronics.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					max_attribute_mod = -2;
					mCharacterModel.ExperienceTotal = 4;
				} else {
					max_attribute_mod = 0;
					mCharacterModel.ExperienceTotal = 0;
				}
				buttonState();
				populateData();
			}
		});

		// +++ CLASS SELECTION SPINNER LOGIC
		final Spinner spinner3 = (Spinner) findViewById(R.id.new_character_select_profession_spinner);
		// The order of professions_array defines the positions that the switch below maps to
		// profession stats.
		ArrayAdapter<CharSequence> adapter3 = ArrayAdapter.createFromResource(this, R.array.professions_array, android.R.layout.simple_spinner_item);
		adapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner3.setAdapter(adapter3);
		spinner3.setSelection(0); // default selected item
		spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

				// Professions at index 9 and 8 are locked behind awards; check them for validity.
				connectDatabase();
				// Index into the award title, description and icon arrays for the message shown
				// when a locked profession is refused.
				int msg_num = 0;
				
				// Position 9 needs at least one matching award from countAwardTypeHarderThan(4, 6)
				// and a package name containing "elite"; if either fails, the spinner and the
				// local position fall back to 0, so the rest of this call applies profession 0.
				if (position==9) {
					msg_num = 6;
					if ((mStarTraderDbAdapter.countAwardTypeHarderThan(4,msg_num) < 1) || (!getPackageName().contains("elite"))) {
						spinner3.setSelection(0);
						position = 0;
						Toaster.ShowErrorToast(NewCharacter_CharDesigner.this,
								MessageFormat.format("This requires the {0} Award on {1} received for {2}",
										MessageModel.AWARD_TITLES[msg_num],
										getResources().getStringArray(R.array.difficulty_array)[4],
										MessageModel.AWARD_DESCS[msg_num]),
										AwardModel.AWARD_ICONS[msg_num]);
					}
				}
				// Position 8 needs only the award check with index 11; on failure it falls back to
				// profession 0 the same way.
				if (position==8) {
					msg_num = 11;
					if (mStarTraderDbAdapter.countAwardTypeHarderThan(4,msg_num) < 1) {
						spinner3.setSelection(0);
						position = 0;
						Toaster.ShowErrorToast(NewCharacter_CharDesigner.this,
								MessageFormat.format("This requires the {0} Award on {1} received for {2}",
										MessageModel.AWARD_TITLES[msg_num],
										getResources().getStringArray(R.array.difficulty_array)[4],
										MessageModel.AWARD_DESCS[msg_num]),
										AwardModel.AWARD_ICONS[msg_num]);
					}
				}


				// START BY RESETTING EVERYTHING
				mCharacterModel.Strength = 9;
				mCharacterModel.Quickness = 9;
				mCharacterModel.Charisma = 9;
				mCharacterModel.Wisdom = 9;
				mCharacterModel.Stealth = 1;
				mCharacterModel.Pilot = 1;
				mCharacterModel.Negotiate = 1;
				mCharacterModel.Intimidate = 1;
				mCharacterModel.Tactics = 1;
				mCharacterModel.Explorer = 1;
				mCharacterModel.Warrior = 1;

				// Re-check the locked professions (index 9 and 8) for validity.
				msg_num = 0;
				
				// By this point position is already 0 if an earlier check refused the choice, so
				// these checks only act on a position that is still 8 or 9.
				if (position==9) {
					msg_num = 6;
					if ((mStarTraderDbAdapter.countAwardTypeHarderThan(4,msg_num) < 1) || (!getPackageName().contains("elite"))) {
						spinner3.setSelection(0);
						position = 0;
						Toaster.ShowErrorToast(NewCharacter_CharDesigner.this,
								MessageFormat.format("This requires the {0} Award on {1} received for {2}",
										MessageModel.AWARD_TITLES[msg_num],
										getResources().getStringArray(R.array.difficulty_array)[4],
										MessageModel.AWARD_DESCS[msg_num]),
										AwardModel.AWARD_ICONS[msg_num]);
					}
				}
				if (position==8) {
					msg_num = 11;
					if (mStarTraderDbAdapter.countAwardTypeHarderThan(4,msg_num) < 1) {
						spinner3.setSelection(0);
						position = 0;
						Toaster.ShowErrorToast(NewCharacter_CharDesigner.this,
								MessageFormat.format("This requires the {0} Award on {1} received for {2}",
										MessageModel.AWARD_TITLES[msg_num],
										getResources().getStringArray(R.array.difficulty_array)[4],
										MessageModel.AWARD_DESCS[msg_num]),
										AwardModel.AWARD_ICONS[msg_num]);
					}
				}

				// CORRECT PROFESSION/DIFF MODS
				switch(position) {
				// Each case raises some skills and attributes above the reset values and checks a
				// radio button and the checkboxes; those calls fire their own listeners when the
				// checked state changes, which replace the caps and modifier and refresh the
				// screen.
				case 0:
					mCharacterModel.Negotiate = 4;
					mCharacterModel.Pilot = 4;
					mCharacterModel.Stealth = 4;
					mCharacterModel.Explorer = 4;
					mCharacterModel.Tactics = 4;
					mCharacterModel.Intimidate = 4;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio3)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 1:
					mCharacterModel.Negotiate = 6;
					mCharacterModel.Pilot = 6;
					mCharacterModel.Charisma = 15;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 2:
					mCharacterModel.Negotiate = 6;
					mCharacterModel.Tactics = 6;
					mCharacterModel.Charisma = 12;
					mCharacterModel.Quickness = 12;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 3:
					mCharacterModel.Tactics = 6;
					mCharacterModel.Pilot = 6;
					mCharacterModel.Wisdom = 12;
					mCharacterModel.Quickness = 12;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 4:
					mCharacterModel.Strength = 12;
					mCharacterModel.Wisdom = 12;
					mCharacterModel.Warrior = 6;
					mCharacterModel.Tactics = 6;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 5:
					mCharacterModel.Intimidate = 6;
					mCharacterModel.Warrior = 6;
					mCharacterModel.Charisma = 12;
					mCharacterModel.Strength = 12;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 6:
					mCharacterModel.Pilot = 6;
					mCharacterModel.Explorer = 6;
					mCharacterModel.Wisdom = 14;
					mCharacterModel.Quickness = 10;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio0)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				case 7:
					mCharacterModel.Pilot = 4;
					mCharacterModel.Tactics = 2;
					mCharacterModel.Quickness = 14;
					mCharacterModel.Charisma = 14;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio4)).setChecked(true);
					weapons.setChecked(false);
					electronics.setChecked(false);
					break;
				// Checks both boxes, so the attribute cap is lowered by 2 and Experience and
				// ExperienceTotal are both set to 4 when either box was unchecked before.
				case 8: // requires award 11
					mCharacterModel.Pilot = 4;
					mCharacterModel.Stealth = 8;
					mCharacterModel.Tactics = 6;
					mCharacterModel.Intimidate = 2;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio2)).setChecked(true);
					weapons.setChecked(true);
					electronics.setChecked(true);
					break;
				// Checks radio2 and the weapons box, so the caps become 23 skills and 38 - 2 = 36
				// attributes.
				case 9: // requires award 6
					mCharacterModel.Pilot = 4;
					mCharacterModel.Tactics = 6;
					mCharacterModel.Intimidate = 9;
					// set the options as defaults
					((RadioButton)findViewById(R.id.radio2)).setChecked(true);
					weapons.setChecked(true);
					break;
				}
				// Stored after any fallback, so a locked profession is only recorded when its
				// award checks passed.
				mCharacterModel.CharacterTypeId = position;

				populateData();
			}

			// Shows a prompt in the difficulty text when the spinner reports no selection.
			public void onNothingSelected(AdapterView<?> parent) {
				TextView tv = (TextView)findViewById(R.id.new_character_difficulty_text);
				tv.setText("Select a Difficulty");
			}
		});
		// --- END CLASS SELECTION SPINNER
	}

	/**
	 * A skill's plus button stays enabled only while the skill is below its governing attribute:
	 * Explorer and Tactics follow Wisdom, Pilot and Stealth follow Quickness, Negotiate and
	 * Intimidate follow Charisma, and Warrior follows Strength. For example, with Pilot 9 and
	 * Quickness 9 the pilot button is disabled. Attribute buttons are not switched here.
	 */
	private void buttonState() {
		// set buttons on or off where appropriate
		if (mCharacterModel.Explorer < mCharacterModel.Wisdom) {
			((Button)findViewById(R.id.level_explorer)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_explorer)).setEnabled(false);
		}

		if (mCharacterModel.Pilot < mCharacterModel.Quickness) {
			((Button)findViewById(R.id.level_pilot)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_pilot)).setEnabled(false);
		}

		if (mCharacterModel.Negotiate < mCharacterModel.Charisma) {
			((Button)findViewById(R.id.level_negotiate)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_negotiate)).setEnabled(false);
		}

		if (mCharacterModel.Tactics < mCharacterModel.Wisdom) {
			((Button)findViewById(R.id.level_tactics)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_tactics)).setEnabled(false);
		}

		if (mCharacterModel.Stealth < mCharacterModel.Quickness) {
			((Button)findViewById(R.id.level_stealth)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_stealth)).setEnabled(false);
		}

		if (mCharacterModel.Warrior < mCharacterModel.Strength) {
			((Button)findViewById(R.id.level_warrior)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_warrior)).setEnabled(false);
		}

		if (mCharacterModel.Intimidate < mCharacterModel.Charisma) {
			((Button)findViewById(R.id.level_intimidate)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.level_intimidate)).setEnabled(false);
		}

	}

	/**
	 * Attaches every plus, minus and button-bar handler; each handler changes one value and then
	 * calls buttonState and populateData so that button states, totals and validity stay in step
	 * with the model.
	 */
	private void bindButtons() {

		// *** ATTRIBUTE ADDITION
		findViewById(R.id.level_charisma).setOnClickListener(new View.OnClickListener() {
			// Attribute increases have no upper limit here; the only bound is the attribute cap
			// checked in populateData, which disables menu_cancel when it is passed.
			public void onClick(View view) {
				mCharacterModel.Charisma++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_wisdom).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Wisdom++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_quickness).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Quickness++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_strength).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Strength++;
				buttonState();
				populateData();
			}
		});

		// *** SKILL ADDITION
		findViewById(R.id.level_explorer).setOnClickListener(new View.OnClickListener() {
			// Reachable only while buttonState leaves this button enabled, which keeps the skill
			// at or below its governing attribute.
			public void onClick(View view) {
				mCharacterModel.Explorer++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_pilot).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Pilot++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_negotiate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Negotiate++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_tactics).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Tactics++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_stealth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Stealth++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_warrior).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Warrior++;
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.level_intimidate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mCharacterModel.Intimidate++;
				buttonState();
				populateData();
			}
		});


		// *** ATTRIBUTE REDUCTION
		findViewById(R.id.del_charisma).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Charisma never drops below 1, and both Charisma skills are clamped down to it:
				// with Charisma 9 and Intimidate 9, one press gives Charisma 8 and Intimidate 8.
				if (mCharacterModel.Charisma>1) { mCharacterModel.Charisma--; }
				if (mCharacterModel.Charisma < mCharacterModel.Intimidate) { mCharacterModel.Intimidate = mCharacterModel.Charisma; }
				if (mCharacterModel.Charisma < mCharacterModel.Negotiate) { mCharacterModel.Negotiate = mCharacterModel.Charisma; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_wisdom).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Wisdom never drops below 1 and pulls Explorer and Tactics down with it so
				// neither is left above it.
				if (mCharacterModel.Wisdom>1) { mCharacterModel.Wisdom--; }
				if (mCharacterModel.Wisdom < mCharacterModel.Explorer) { mCharacterModel.Explorer = mCharacterModel.Wisdom; }
				if (mCharacterModel.Wisdom < mCharacterModel.Tactics) { mCharacterModel.Tactics = mCharacterModel.Wisdom; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_quickness).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Quickness never drops below 1 and pulls Stealth and Pilot down with it.
				if (mCharacterModel.Quickness > 1) { mCharacterModel.Quickness--; }
				if (mCharacterModel.Quickness < mCharacterModel.Stealth) { mCharacterModel.Stealth = mCharacterModel.Quickness; }
				if (mCharacterModel.Quickness < mCharacterModel.Pilot) { mCharacterModel.Pilot = mCharacterModel.Quickness; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_strength).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Strength never drops below 1 and pulls Warrior down with it, since Warrior is
				// the only skill governed by Strength.
				if (mCharacterModel.Strength>1) { mCharacterModel.Strength--; }
				if (mCharacterModel.Strength < mCharacterModel.Warrior) { mCharacterModel.Warrior = mCharacterModel.Strength; }
				buttonState();
				populateData();
			}
		});

		// *** SKILL REDUCTION
		findViewById(R.id.del_explorer).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Skills never drop below 1; lowering a skill can re-enable its plus button, hence
				// the buttonState call.
				if (mCharacterModel.Explorer>1) { mCharacterModel.Explorer--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_pilot).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Pilot>1) { mCharacterModel.Pilot--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_negotiate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Negotiate > 1) { mCharacterModel.Negotiate--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_tactics).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Tactics > 1) { mCharacterModel.Tactics--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_stealth).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Stealth > 1) { mCharacterModel.Stealth--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_warrior).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Warrior > 1) { mCharacterModel.Warrior--; }
				buttonState();
				populateData();
			}
		});

		findViewById(R.id.del_intimidate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (mCharacterModel.Intimidate > 1) { mCharacterModel.Intimidate--; }
				buttonState();
				populateData();
			}
		});


		// BUTTON BAR BUTTONS
		findViewById(R.id.menu_cancel).setOnClickListener(new View.OnClickListener() {
			// Returns the current model with RESULT_OK; populateData disables this button whenever
			// a total is above its cap, so an over-budget character cannot leave through it.
			public void onClick(View view) {
				saveAndFinish();
				KeepMusicOn=true;
			}
		});

	}

	/**
	 * Writes both totals as "used of cap" text and the eleven values, then recomputes validity.
	 * For example, with radio1 (40 attributes) and a checkbox checked, the cap is 40 - 2 = 38, so
	 * an attribute total of 39 marks the character invalid and disables menu_cancel.
	 */
	private void populateData() {
		((TextView)findViewById(R.id.status_display_character_skills)).setText(mCharacterModel.getSkillTotal() + " of " + max_skills);
		((TextView)findViewById(R.id.status_display_character_atts)).setText(mCharacterModel.getAttributeTotal() + " of " + (max_attributes+max_attribute_mod));
		((TextView)findViewById(R.id.status_display_character_charisma)).setText(Integer.toString(mCharacterModel.Charisma));
		((TextView)findViewById(R.id.status_display_character_wisdom)).setText(Integer.toString(mCharacterModel.Wisdom));
		((TextView)findViewById(R.id.status_display_character_quickness)).setText(Integer.toString(mCharacterModel.Quickness));
		((TextView)findViewById(R.id.status_display_character_strength)).setText(Integer.toString(mCharacterModel.Strength));
		((TextView)findViewById(R.id.status_display_character_explorer)).setText(Integer.toString(mCharacterModel.Explorer));
		((TextView)findViewById(R.id.status_display_character_intimidate)).setText(Integer.toString(mCharacterModel.Intimidate));
		((TextView)findViewById(R.id.status_display_character_pilot)).setText(Integer.toString(mCharacterModel.Pilot));
		((TextView)findViewById(R.id.status_display_character_negotiate)).setText(Integer.toString(mCharacterModel.Negotiate));
		((TextView)findViewById(R.id.status_display_character_stealth)).setText(Integer.toString(mCharacterModel.Stealth));
		((TextView)findViewById(R.id.status_display_character_tactics)).setText(Integer.toString(mCharacterModel.Tactics));
		((TextView)findViewById(R.id.status_display_character_warrior)).setText(Integer.toString(mCharacterModel.Warrior));

		// Assumed valid, then cleared if either total is above its cap; a total equal to its cap
		// still counts as valid.
		mCharacterIsValid = true;
		if (mCharacterModel.getAttributeTotal()>(max_attributes+max_attribute_mod)) { mCharacterIsValid = false; }
		if (mCharacterModel.getSkillTotal()>max_skills) { mCharacterIsValid = false; }
		if (mCharacterIsValid) {
			((Button)findViewById(R.id.menu_cancel)).setEnabled(true);
		} else {
			((Button)findViewById(R.id.menu_cancel)).setEnabled(false);
		}

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean retval = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// The result bundle is empty, so the caller gets RESULT_CANCELED and no model.
			Bundle bundle = new Bundle();
			Intent mIntent = new Intent();
			mIntent.putExtras(bundle);
			setResult(RESULT_CANCELED,mIntent);
			finish();
			// Sets the inherited KeepMusicOn flag after finishing, as saveAndFinish also does.
			KeepMusicOn=true;
		} else {
			retval = super.onKeyDown(keyCode, event);
		}
		return retval;
	}

	/**
	 * Stores the model under the same key that onCreate reads, so the caller reads it back the
	 * same way, then finishes with RESULT_OK.
	 */
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("character_model_extra", mCharacterModel);
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK,mIntent);
		finish();
		KeepMusicOn=true;
	}
	
}
