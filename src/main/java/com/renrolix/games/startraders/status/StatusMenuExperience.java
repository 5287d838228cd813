/*
 * Shows a character's four attributes and seven skills, and lets the player spend experience
 * points to raise them one step at a time. The character model arrives serialized in the launching
 * intent. Each raise button's handler changes that in-memory model, writes the changed field and
 * the new experience total to the database, then reruns buttonState and populateData so costs,
 * enabled states and displayed numbers match the model. buttonState sets the two cost fields that
 * the click handlers later read, so it must run before any handler fires. Leaving by cancel, by
 * the back key or through a handler's else branch hands the model back to the caller through
 * saveAndFinish.
 */
package com.renrolix.games.startraders.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;

/**
 * This class displays the character stats and lets the player spend experience on them.
 * 
 */

public class StatusMenuExperience extends StarTraderActivity {
	/**
	 * Character read from the launching intent's extras; every raise handler mutates it in place,
	 * and saveAndFinish hands it back to the caller.
	 */
	private CharacterModel mCharacterModel;
	/**
	 * Per-raise prices in experience, for a skill and for an attribute. Both stay 0 until
	 * buttonState computes them from the current level, and the handlers charge whatever the
	 * latest buttonState call left here.
	 */
	int exp_skill_cost = 0, exp_att_cost = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		
		// Expects extras holding a serializable CharacterModel under this key. With no extras at
		// all, getExtras() returns null and this chain throws before any layout is set.
		mCharacterModel = (CharacterModel) this.getIntent().getExtras().getSerializable("character_model_extra");
		
		// The layout must be inflated before buttonState and populateData, since both look up
		// their views by id.
		setContentView(R.layout.status_display_experience);
		decorateBackground(R.id.view_root, R.drawable.st_ui_status);
		
		// Costs are computed first so the button labels and enabled states are ready before the
		// listeners are attached.
		buttonState();
		populateData();
	    bindButtons();
	}
	
	/**
	 * Disables all eleven raise buttons but not cancel. Handlers call it first so a further tap
	 * cannot start a second raise before buttonState has recomputed which raises are affordable.
	 */
	private void shutButtons() {
		((Button) findViewById(R.id.level_charisma)).setEnabled(false);
		((Button) findViewById(R.id.level_wisdom)).setEnabled(false);
		((Button) findViewById(R.id.level_quickness)).setEnabled(false);
		((Button) findViewById(R.id.level_strength)).setEnabled(false);
		((Button) findViewById(R.id.level_explorer)).setEnabled(false);
		((Button) findViewById(R.id.level_pilot)).setEnabled(false);
		((Button) findViewById(R.id.level_negotiate)).setEnabled(false);
		((Button) findViewById(R.id.level_tactics)).setEnabled(false);
		((Button) findViewById(R.id.level_stealth)).setEnabled(false);
		((Button) findViewById(R.id.level_warrior)).setEnabled(false);
		((Button) findViewById(R.id.level_intimidate)).setEnabled(false);
	}
	
	/**
	 * Recomputes both costs from the character level and writes them into the button labels. It
	 * enables a button only if the player can afford it and, for skills, only while the skill is
	 * still below its governing attribute.
	 */
	private void buttonState(){		
		// Integer division makes the costs rise in bands. At level 0 a skill costs 3 and an
		// attribute 6; at level 12 a skill costs 12/7+3 = 4 and an attribute 12/5+6 = 8.
		exp_skill_cost = (mCharacterModel.CharacterLevel()/7) + 3;
		exp_att_cost = (mCharacterModel.CharacterLevel()/5) + 6; 
		
		// All four attribute buttons share one affordability test, and nothing here caps how high
		// an attribute can go.
		if (exp_att_cost <= mCharacterModel.Experience) {
			((Button) findViewById(R.id.level_charisma)).setEnabled(true);
			((Button) findViewById(R.id.level_wisdom)).setEnabled(true);
			((Button) findViewById(R.id.level_quickness)).setEnabled(true);
			((Button) findViewById(R.id.level_strength)).setEnabled(true);			
		}
		else {
			((Button) findViewById(R.id.level_charisma)).setEnabled(false);
			((Button) findViewById(R.id.level_wisdom)).setEnabled(false);
			((Button) findViewById(R.id.level_quickness)).setEnabled(false);
			((Button) findViewById(R.id.level_strength)).setEnabled(false);
		}
		
		((Button) findViewById(R.id.level_charisma)).setText("+1 Charisma " + exp_att_cost + " XP");
		((Button) findViewById(R.id.level_wisdom)).setText("+1 Wisdom " + exp_att_cost + " XP");
		((Button) findViewById(R.id.level_quickness)).setText("+1 Quickness " + exp_att_cost + " XP");
		((Button) findViewById(R.id.level_strength)).setText("+1 Strength " + exp_att_cost + " XP");
		
		((Button) findViewById(R.id.level_explorer)).setText("+1 Explorer " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_pilot)).setText("+1 Pilot " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_negotiate)).setText("+1 Negotiate " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_tactics)).setText("+1 Tactics " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_stealth)).setText("+1 Stealth " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_warrior)).setText("+1 Warrior " + exp_skill_cost + " XP");
		((Button) findViewById(R.id.level_intimidate)).setText("+1 Intimidate " + exp_skill_cost + " XP");
		
		
		// Affordable skills are further capped by an attribute: Explorer and Tactics by Wisdom,
		// Pilot and Stealth by Quickness, Negotiate and Intimidate by Charisma, and Warrior by
		// Strength.
		if (exp_skill_cost <= mCharacterModel.Experience) {		
			// The comparison is strict. With Explorer 4 and Wisdom 4 the button is disabled, so a
			// skill can reach the attribute's value but not pass it.
			if (mCharacterModel.Explorer < mCharacterModel.Wisdom) {
				((Button) findViewById(R.id.level_explorer)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_explorer)).setEnabled(false);				
			}
			
			if (mCharacterModel.Pilot < mCharacterModel.Quickness) {
				((Button) findViewById(R.id.level_pilot)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_pilot)).setEnabled(false);				
			}
			
			if (mCharacterModel.Negotiate < mCharacterModel.Charisma) {
				((Button) findViewById(R.id.level_negotiate)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_negotiate)).setEnabled(false);				
			}

			if (mCharacterModel.Tactics < mCharacterModel.Wisdom) {
				((Button) findViewById(R.id.level_tactics)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_tactics)).setEnabled(false);				
			}
			
			if (mCharacterModel.Stealth < mCharacterModel.Quickness) {
				((Button) findViewById(R.id.level_stealth)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_stealth)).setEnabled(false);				
			}
			
			if (mCharacterModel.Warrior < mCharacterModel.Strength) {
				((Button) findViewById(R.id.level_warrior)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_warrior)).setEnabled(false);				
			}
			
			if (mCharacterModel.Intimidate < mCharacterModel.Charisma) {
				((Button) findViewById(R.id.level_intimidate)).setEnabled(true);
			}
			else {
				((Button) findViewById(R.id.level_intimidate)).setEnabled(false);				
			}
		}
		else {
			((Button) findViewById(R.id.level_explorer)).setEnabled(false);
			((Button) findViewById(R.id.level_pilot)).setEnabled(false);
			((Button) findViewById(R.id.level_negotiate)).setEnabled(false);
			((Button) findViewById(R.id.level_tactics)).setEnabled(false);
			((Button) findViewById(R.id.level_stealth)).setEnabled(false);
			((Button) findViewById(R.id.level_warrior)).setEnabled(false);
			((Button) findViewById(R.id.level_intimidate)).setEnabled(false);				
		}				
	}
	
	/**
	 * Attaches one listener per raise button plus cancel. Every raise handler follows the same
	 * sequence: lock the buttons, check experience, change the model, persist, refresh.
	 */
	private void bindButtons() {
	    ((Button) findViewById(R.id.level_charisma)).setOnClickListener(new View.OnClickListener() {
			// Raises Charisma by one and charges the attribute price. The adapter is used only
			// between connectDatabase and disconnectDatabase.
			public void onClick(View v) {
				// Buttons are shut before anything else so a quick second tap lands on a disabled
				// button; buttonState further down reopens the ones still affordable.
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Charisma++;
					// Example: with Experience 20 and exp_att_cost 8 this leaves 12, which is then
					// written alongside the new Charisma.
					mCharacterModel.Experience = mCharacterModel.Experience - exp_att_cost;
				    // The raised stat and the experience total are written within one
				    // connect/disconnect window so the stored character matches the in-memory
				    // model.
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Charisma(mCharacterModel.Id, mCharacterModel.Charisma);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					// buttonState runs before populateData so the new costs and enabled states
					// reflect the lowered experience; populateData then reads the level from the
					// model again.
					buttonState();
					populateData();
				}
				else {
					// When the check fails, the screen closes and returns the model as it stands.
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.level_wisdom)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Wisdom++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_att_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Wisdom(mCharacterModel.Id, mCharacterModel.Wisdom);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});	    
	    ((Button) findViewById(R.id.level_quickness)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Quickness++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_att_cost;
					connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Quickness(mCharacterModel.Id, mCharacterModel.Quickness);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});	  
	    ((Button) findViewById(R.id.level_strength)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Strength++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_att_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Strength(mCharacterModel.Id, mCharacterModel.Strength);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});	  
	    ((Button) findViewById(R.id.level_explorer)).setOnClickListener(new View.OnClickListener() {
			// Skill raises charge exp_skill_cost. Whether the skill is still below its attribute
			// is decided only by buttonState when it enables this button.
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Explorer++;
					// Example: Experience 10 and a skill cost of 4 leave 6; one more raise leaves
					// 2, which is under the price, so buttonState then disables every skill
					// button.
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Explorer(mCharacterModel.Id, mCharacterModel.Explorer);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});	  
	    ((Button) findViewById(R.id.level_pilot)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Pilot++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Pilot(mCharacterModel.Id, mCharacterModel.Pilot);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();					
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});		
	    ((Button) findViewById(R.id.level_negotiate)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Negotiate++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Negotiate(mCharacterModel.Id, mCharacterModel.Negotiate);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.level_tactics)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Tactics++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Tactics(mCharacterModel.Id, mCharacterModel.Tactics);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.level_stealth)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Stealth++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Stealth(mCharacterModel.Id, mCharacterModel.Stealth);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.level_warrior)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Warrior++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Warrior(mCharacterModel.Id, mCharacterModel.Warrior);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.level_intimidate)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shutButtons();
				if (exp_skill_cost <= mCharacterModel.Experience) {
					mCharacterModel.Intimidate++;
					mCharacterModel.Experience = mCharacterModel.Experience - exp_skill_cost;
				    connectDatabase();
					mStarTraderDbAdapter.updateCharacter_Intimidate(mCharacterModel.Id, mCharacterModel.Intimidate);
					mStarTraderDbAdapter.updateCharacter_Experience(mCharacterModel.Id, mCharacterModel.Experience);
					disconnectDatabase();
					buttonState();
					populateData();
				}
				else {
					saveAndFinish();
				}
			}
		});
	    ((Button) findViewById(R.id.menu_cancel)).setOnClickListener(new View.OnClickListener() {
			// Cancel returns the model with every raise made so far, since each raise was already
			// written to the database when it happened.
			public void onClick(View v) {
				saveAndFinish();
				KeepMusicOn = true;
			}
		});			
	}
	

	/**
	 * Refreshes the experience total, all eleven stat values and the level caption. It only reads
	 * the model, so repeated calls after each raise are harmless.
	 */
	private void populateData() {			
		((TextView) findViewById(R.id.status_display_character_experience)).setText("XP: " + mCharacterModel.Experience);
		
		((TextView) findViewById(R.id.status_display_character_charisma)).setText(Integer.toString(mCharacterModel.Charisma));
		((TextView) findViewById(R.id.status_display_character_wisdom)).setText(Integer.toString(mCharacterModel.Wisdom));
		((TextView) findViewById(R.id.status_display_character_quickness)).setText(Integer.toString(mCharacterModel.Quickness));
		((TextView) findViewById(R.id.status_display_character_strength)).setText(Integer.toString(mCharacterModel.Strength));
		((TextView) findViewById(R.id.status_display_character_explorer)).setText(Integer.toString(mCharacterModel.Explorer));
		((TextView) findViewById(R.id.status_display_character_intimidate)).setText(Integer.toString(mCharacterModel.Intimidate));
		((TextView) findViewById(R.id.status_display_character_pilot)).setText(Integer.toString(mCharacterModel.Pilot));
		((TextView) findViewById(R.id.status_display_character_negotiate)).setText(Integer.toString(mCharacterModel.Negotiate));
		((TextView) findViewById(R.id.status_display_character_stealth)).setText(Integer.toString(mCharacterModel.Stealth));
		((TextView) findViewById(R.id.status_display_character_tactics)).setText(Integer.toString(mCharacterModel.Tactics));
		((TextView) findViewById(R.id.status_display_character_warrior)).setText(Integer.toString(mCharacterModel.Warrior));
		
		// The caption takes the level-name table entry for the current level, or a string resource
		// once the level runs past the table.
		String levelName = "";
		// Levels at or beyond the table's length share one name from string resources; for
		// example, with a ten-name table, level 10 and above get that resource.
		if (mCharacterModel.CharacterLevel() >= MessageModel.CharacterLevels.length) {
			levelName = getString(R.string.hyperion_overlord);
		}
		else {
			levelName = MessageModel.CharacterLevels[mCharacterModel.CharacterLevel()];
		}
		((TextView) findViewById(R.id.status_display_character_level_desc)).setText("Level " + mCharacterModel.CharacterLevel() + " " + levelName);		
	}
	
	
	/**
	 * Consumes the first back press and returns the model the same way cancel does; auto-repeated
	 * back events and all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;

		// Intercept the back button
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			saveAndFinish();
			KeepMusicOn = true;
		} else {
			// Non-back keys and repeated back events return whatever the superclass reports, so
			// unhandled keys keep their normal behaviour.
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	
	
	/**
	 * Packs the model under the same key onCreate reads, so the launching activity can take the
	 * updated character from the result intent.
	 */
	private void saveAndFinish() {
		Bundle bundle = new Bundle();
		bundle.putSerializable("character_model_extra", mCharacterModel);
		
		Intent mIntent = new Intent();
	    mIntent.putExtras(bundle);
	    // RESULT_OK is sent even when nothing was raised, so the caller gets the model back on
	    // every exit through this method.
	    setResult(RESULT_OK, mIntent);
	    
	    // finish() only schedules the activity to close; KeepMusicOn is still assigned after it
	    // returns.
	    finish();
	    KeepMusicOn = true;
	}
}
