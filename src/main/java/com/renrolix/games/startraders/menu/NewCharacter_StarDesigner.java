/*
 * Runs a ship designer screen where the player builds a starting ship and returns it to the
 * calling activity. The screen edits the ShipModel held at ShipCatalogStarter.STARTING_SHIPS[0] in
 * place, not a copy. It offers a SeekBar plus add and remove buttons for the pattern and for each
 * of eight stats. Each committed edit writes to the model and then calls validateDesign, which
 * checks the name and stat ratios, sets speed, agility and ShipCost, and records designIsValid and
 * whyInvalid. populateData is then called to redraw the views and enable purchase only for a valid
 * design within the 118000 budget. Purchase, cancel and Back all finish through saveAndFinish,
 * which returns the model as a serializable extra.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.ShipCatalogStarter;
import com.renrolix.games.startraders.models.ShipModel;
import com.renrolix.games.startraders.models.Toaster;

public class NewCharacter_StarDesigner extends StarTraderActivity
{
  protected static final int ACTIVITY_STARTRADER = 4;
  /**
   * The design being edited; every handler reads and writes this one object, and saveAndFinish
   * returns it as the result.
   */
  private ShipModel mSaleShipModel;
  /**
   * Set by validateDesign and read by populateData to decide between showing the price or the list
   * of problems; it is only current after validateDesign has run.
   */
  private boolean designIsValid = false;
  /**
   * The newline-separated problem text from the last validateDesign call, shown by populateData
   * when the design is invalid.
   */
  private String whyInvalid = "";
  private ScrollView mScrollView;

  /**
   * Order matters: the layout must be set before any findViewById, and the model must be chosen
   * before bindButtons, because bindButtons seeds each SeekBar from the model's maxima.
   */
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    connectDatabase();

    // Set up the view.
    setContentView(R.layout.newgame_stardesigner);
    decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

    // Takes the array element itself, so every edit on this screen also changes the shared starter
    // entry.
    mSaleShipModel = ShipCatalogStarter.STARTING_SHIPS[0];
    mSaleShipModel.ShipEmpireId = 0L;

    // The listeners are attached after each bar's starting position is set, so seeding the bars
    // does not write back into the model.
    bindButtons();

    // validateDesign runs before populateData because populateData relies on the cost, speed,
    // agility and validity that validateDesign computes.
    validateDesign();
    populateData();
    
    mScrollView = (ScrollView)findViewById(R.id.sector_menu_docked_shipyard_scrollview);
    TextView tv = (TextView)findViewById(R.id.sector_menu_docked_display_name);
    tv.setText("New Game: Ship Design");
  }

  /**
   * Wires the cancel and purchase buttons and nine SeekBar and button pairs. Every stat except the
   * pattern follows one scheme. Dragging updates only the live value and its label. Releasing the
   * thumb, or pressing the add or remove button, clamps the value to that stat's range, stores it
   * as both the value and its maximum, and then revalidates and redraws.
   */
  private void bindButtons()
  {
    Button buttonCancel = (Button)findViewById(R.id.sector_menu_cancel);
    buttonCancel.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        // Cancel also goes through saveAndFinish, so it returns the current design with RESULT_OK;
        // unlike purchase, it skips the budget check and does not zero the hold counts.
        saveAndFinish();
        KeepMusicOn = true;
      }
    });

    Button buttonPurchase = (Button)findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm);
    buttonPurchase.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        // The purchase is refused above 118000 credits, the same budget populateData shows.
        if ((118000) < mSaleShipModel.ShipCost)
        {
          // The purchase button is normally already disabled in this case by populateData. This
          // check repeats the budget test but does not look at designIsValid, so validity is
          // enforced only by the button's enabled state.
          Toaster.ShowHazardToast(NewCharacter_StarDesigner.this, "The Captain does not have enough Credits to complete this transaction.", R.drawable.water_fuel_hud);
          return;
        }
        else
        {
          connectDatabase();
          // The returned ship has no sector and an empty hold, with every cargo count set to zero.
          mSaleShipModel.ShipSectorId = 0L;
          mSaleShipModel.Hold_Artifacts = 0;
          mSaleShipModel.Hold_Chemicals = 0;
          mSaleShipModel.Hold_Clothing = 0;
          mSaleShipModel.Hold_Crystals = 0;
          mSaleShipModel.Hold_Electronics = 0;
          mSaleShipModel.Hold_Lux_Rations = 0;
          mSaleShipModel.Hold_Metals = 0;
          mSaleShipModel.Hold_Plants = 0;
          mSaleShipModel.Hold_Rations = 0;
          mSaleShipModel.Hold_Records = 0;
          mSaleShipModel.Hold_Spice = 0;
          mSaleShipModel.Hold_Vodka = 0;
          mSaleShipModel.Hold_Weapons = 0;
          disconnectDatabase();

          // Hands the finished model back to the caller through saveAndFinish.
          saveAndFinish();
          KeepMusicOn = true;
        }
      }
    });

    // Create the view management arrangement.
    final TextView display_ship_hull = (TextView)findViewById(R.id.hostile_display_ship_hull);
    final TextView display_ship_armor = (TextView)findViewById(R.id.hostile_display_ship_armor);
    final TextView display_ship_torp = (TextView)findViewById(R.id.hostile_display_ship_torp);
    final TextView display_ship_guns = (TextView)findViewById(R.id.hostile_display_ship_guns);
    final TextView display_ship_hold = (TextView)findViewById(R.id.hostile_display_ship_hold);
    final TextView display_ship_engine = (TextView)findViewById(R.id.hostile_display_ship_engine);
    final TextView display_ship_crew = (TextView)findViewById(R.id.hostile_display_ship_crew);
    final TextView display_ship_solar = (TextView)findViewById(R.id.hostile_display_ship_solar);

    // The pattern bar spans 0 to 74 and selects the index into ShipModel.ShipIcons that
    // populateData draws.
    final SeekBar mySeekBarA = (SeekBar)findViewById(R.id.sector_menu_docked_designer_pattern);
    mySeekBarA.setProgress(0);
    mySeekBarA.setSecondaryProgress(0);
    mySeekBarA.setMax(74);
    // Starting from progress 0, incrementProgressBy places the thumb at the model's current value;
    // SeekBar clamps the result to 0 through the max.
    mySeekBarA.incrementProgressBy(mSaleShipModel.ShipTypeId);
    mySeekBarA.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Some pattern numbers are mapped to 0. For example, dragging to 21 leaves the thumb at 21
        // but stores ShipTypeId 0, so the preview and price use pattern 0.
        mSaleShipModel.ShipTypeId = progress;
        if ((mSaleShipModel.ShipTypeId == 20) || (mSaleShipModel.ShipTypeId == 21) ||
            (mSaleShipModel.ShipTypeId == 22) || (mSaleShipModel.ShipTypeId == 23) ||
            (mSaleShipModel.ShipTypeId == 55) || (mSaleShipModel.ShipTypeId == 75))
        {
          mSaleShipModel.ShipTypeId = 0;
        }
        // Unlike the stat bars, the pattern bar revalidates on every progress change, including
        // during a drag.
        validateDesign();
        populateData();
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        // Takes focus onto the bar and then clears it, so after a drag no view, such as the name
        // field, is left holding focus.
        mySeekBarA.requestFocusFromTouch();

        clearCurrentFocus();
      }
    });
    final Button buttonPatternRem = (Button)findViewById(R.id.sector_menu_docked_designer_pattern_rem);
    buttonPatternRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        // Steps one below the bar's current position and clamps the result to 0 through 74.
        // Pressing remove at 0 stays at 0.
        int curVal = mySeekBarA.getProgress();
        curVal--;
        if (curVal > 74)
        {
          curVal = 74;
        }
        else if (curVal < 0)
        {
          curVal = 0;
        }
        // SeekBar.setProgress fires onProgressChanged when the value changes, so the listener
        // above also runs; the lines below then set the same ShipTypeId again.
        mySeekBarA.setProgress(curVal);

        mSaleShipModel.ShipTypeId = curVal;
        if ((mSaleShipModel.ShipTypeId == 20) || (mSaleShipModel.ShipTypeId == 21) ||
            (mSaleShipModel.ShipTypeId == 22) || (mSaleShipModel.ShipTypeId == 23) ||
            (mSaleShipModel.ShipTypeId == 55) || (mSaleShipModel.ShipTypeId == 75))
        {
          mSaleShipModel.ShipTypeId = 0;
        }
        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonPatternAdd = (Button)findViewById(R.id.sector_menu_docked_designer_pattern_add);
    buttonPatternAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarA.getProgress();
        curVal++;
        if (curVal > 74)
        {
          curVal = 74;
        }
        else if (curVal < 0)
        {
          curVal = 0;
        }
        mySeekBarA.setProgress(curVal);

        mSaleShipModel.ShipTypeId = curVal;
        if ((mSaleShipModel.ShipTypeId == 20) || (mSaleShipModel.ShipTypeId == 21) ||
            (mSaleShipModel.ShipTypeId == 22) || (mSaleShipModel.ShipTypeId == 23) ||
            (mSaleShipModel.ShipTypeId == 55) || (mSaleShipModel.ShipTypeId == 75))
        {
          mSaleShipModel.ShipTypeId = 0;
        }
        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // The hull bar spans 0 to 14 on screen, but committed values are clamped to 7 through 14.
    final SeekBar mySeekBarB = (SeekBar)findViewById(R.id.sector_menu_docked_designer_hull);
    mySeekBarB.setProgress(0);
    mySeekBarB.setSecondaryProgress(0);
    mySeekBarB.setMax(14);
    mySeekBarB.incrementProgressBy(mSaleShipModel.Hull_Maximum);
    mySeekBarB.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // During a drag only Hull and its label follow the thumb. Hull_Maximum, the price and
        // validity change only on release.
        mSaleShipModel.Hull = progress;
        display_ship_hull.setText(Integer.toString(mSaleShipModel.Hull));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        // Clamps the committed hull value. For example, releasing at 3 snaps the thumb back to 7
        // and stores 7 in both Hull and Hull_Maximum.
        int p = seekBar.getProgress();
        if (p > 14)
        {
          p = 14;
        }
        else if (p < 7)
        {
          p = 7;
        }
        // Moves the thumb to the clamped value, which fires onProgressChanged again with that
        // value.
        seekBar.setProgress(p);
        mSaleShipModel.Hull = p;
        mSaleShipModel.Hull_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonHullRem = (Button)findViewById(R.id.sector_menu_docked_designer_hull_rem);
    buttonHullRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        // Starts from the bar's position, not from the model. At 7, remove computes 6 and clamps
        // back to 7, so the hull cannot go below 7.
        int curVal = mySeekBarB.getProgress();
        curVal--;
        if (curVal > 14)
        {
          curVal = 14;
        }
        else if (curVal < 7)
        {
          curVal = 7;
        }
        mySeekBarB.setProgress(curVal);

        mSaleShipModel.Hull = curVal;
        mSaleShipModel.Hull_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonHullAdd = (Button)findViewById(R.id.sector_menu_docked_designer_hull_add);
    buttonHullAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        // Mirrors the remove button: at 14, add computes 15 and clamps back to 14.
        int curVal = mySeekBarB.getProgress();
        curVal++;
        if (curVal > 14)
        {
          curVal = 14;
        }
        else if (curVal < 7)
        {
          curVal = 7;
        }
        mySeekBarB.setProgress(curVal);

        mSaleShipModel.Hull = curVal;
        mSaleShipModel.Hull_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Armor commits in the range 1 through 7, so armorScore in validateDesign is never zero on a
    // committed edit.
    final SeekBar mySeekBarC = (SeekBar)findViewById(R.id.sector_menu_docked_designer_armor);
    mySeekBarC.setProgress(0);
    mySeekBarC.setSecondaryProgress(0);
    mySeekBarC.setMax(7);
    mySeekBarC.incrementProgressBy(mSaleShipModel.Armor_Maximum);
    mySeekBarC.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Live drag value only; Armor_Maximum waits for release.
        mSaleShipModel.Armor = progress;
        display_ship_armor.setText(Integer.toString(mSaleShipModel.Armor));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        // The lower bound of 1 replaces the bar's own minimum of 0. For example, releasing at 0
        // stores 1.
        int p = seekBar.getProgress();
        if (p > 7)
        {
          p = 7;
        }
        else if (p < 1)
        {
          p = 1;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Armor = p;
        mSaleShipModel.Armor_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonArmorRem = (Button)findViewById(R.id.sector_menu_docked_designer_armor_rem);
    buttonArmorRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarC.getProgress();
        curVal--;
        if (curVal > 7)
        {
          curVal = 7;
        }
        else if (curVal < 1)
        {
          curVal = 1;
        }
        mySeekBarC.setProgress(curVal);

        mSaleShipModel.Armor = curVal;
        mSaleShipModel.Armor_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonArmorAdd = (Button)findViewById(R.id.sector_menu_docked_designer_armor_add);
    buttonArmorAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarC.getProgress();
        curVal++;
        if (curVal > 7)
        {
          curVal = 7;
        }
        else if (curVal < 1)
        {
          curVal = 1;
        }
        mySeekBarC.setProgress(curVal);

        mSaleShipModel.Armor = curVal;
        mSaleShipModel.Armor_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Engines commit in the range 5 through 24. This keeps the Engines divisors in nanoScore and
    // powerScore at least 5.
    final SeekBar mySeekBarD = (SeekBar)findViewById(R.id.sector_menu_docked_designer_engine);
    mySeekBarD.setProgress(0);
    mySeekBarD.setSecondaryProgress(0);
    mySeekBarD.setMax(24);
    mySeekBarD.incrementProgressBy(mSaleShipModel.Engines_Maximum);
    mySeekBarD.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Live drag value only; Engines_Maximum waits for release.
        mSaleShipModel.Engines = progress;
        display_ship_engine.setText(Integer.toString(mSaleShipModel.Engines));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        if (p > 24)
        {
          p = 24;
        }
        else if (p < 5)
        {
          p = 5;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Engines = p;
        mSaleShipModel.Engines_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonEngineRem = (Button)findViewById(R.id.sector_menu_docked_designer_engine_rem);
    buttonEngineRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarD.getProgress();
        curVal--;
        if (curVal > 24)
        {
          curVal = 24;
        }
        else if (curVal < 5)
        {
          curVal = 5;
        }
        mySeekBarD.setProgress(curVal);

        mSaleShipModel.Engines = curVal;
        mSaleShipModel.Engines_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonEngineAdd = (Button)findViewById(R.id.sector_menu_docked_designer_engine_add);
    buttonEngineAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarD.getProgress();
        curVal++;
        if (curVal > 24)
        {
          curVal = 24;
        }
        else if (curVal < 5)
        {
          curVal = 5;
        }
        mySeekBarD.setProgress(curVal);

        mSaleShipModel.Engines = curVal;
        mSaleShipModel.Engines_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Solar commits in the range 5 through 24. It drives the speed tier and the scoreSolar divisor
    // in validateDesign.
    final SeekBar mySeekBarE = (SeekBar)findViewById(R.id.sector_menu_docked_designer_solar);
    mySeekBarE.setProgress(0);
    mySeekBarE.setSecondaryProgress(0);
    mySeekBarE.setMax(24);
    mySeekBarE.incrementProgressBy(mSaleShipModel.Solar_Maximum);
    mySeekBarE.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Live drag value only; Solar_Maximum waits for release.
        mSaleShipModel.Solar = progress;
        display_ship_solar.setText(Integer.toString(mSaleShipModel.Solar));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        if (p > 24)
        {
          p = 24;
        }
        else if (p < 5)
        {
          p = 5;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Solar = p;
        mSaleShipModel.Solar_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonSolarRem = (Button)findViewById(R.id.sector_menu_docked_designer_solar_rem);
    buttonSolarRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarE.getProgress();
        curVal--;
        if (curVal > 24)
        {
          curVal = 24;
        }
        else if (curVal < 5)
        {
          curVal = 5;
        }
        mySeekBarE.setProgress(curVal);

        mSaleShipModel.Solar = curVal;
        mSaleShipModel.Solar_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonSolarAdd = (Button)findViewById(R.id.sector_menu_docked_designer_solar_add);
    buttonSolarAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarE.getProgress();
        curVal++;
        if (curVal > 24)
        {
          curVal = 24;
        }
        else if (curVal < 5)
        {
          curVal = 5;
        }
        mySeekBarE.setProgress(curVal);

        mSaleShipModel.Solar = curVal;
        mSaleShipModel.Solar_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Crew commits in the range 8 through 45. validateDesign divides by Crew_Maximum, so the lower
    // bound keeps that divisor at least 8.
    final SeekBar mySeekBarF = (SeekBar)findViewById(R.id.sector_menu_docked_designer_crew);
    mySeekBarF.setProgress(0);
    mySeekBarF.setSecondaryProgress(0);
    mySeekBarF.setMax(45);
    mySeekBarF.incrementProgressBy(mSaleShipModel.Crew_Maximum);
    mySeekBarF.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // The label shows the live Crew during a drag, but populateData fills the same label from
        // Crew_Maximum.
        mSaleShipModel.Crew = progress;
        display_ship_crew.setText(Integer.toString(mSaleShipModel.Crew));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        if (p > 45)
        {
          p = 45;
        }
        else if (p < 8)
        {
          p = 8;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Crew = p;
        mSaleShipModel.Crew_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonCrewRem = (Button)findViewById(R.id.sector_menu_docked_designer_crew_rem);
    buttonCrewRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarF.getProgress();
        curVal--;
        if (curVal > 45)
        {
          curVal = 45;
        }
        else if (curVal < 8)
        {
          curVal = 8;
        }
        mySeekBarF.setProgress(curVal);

        mSaleShipModel.Crew = curVal;
        mSaleShipModel.Crew_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonCrewAdd = (Button)findViewById(R.id.sector_menu_docked_designer_crew_add);
    buttonCrewAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarF.getProgress();
        curVal++;
        if (curVal > 45)
        {
          curVal = 45;
        }
        else if (curVal < 8)
        {
          curVal = 8;
        }
        mySeekBarF.setProgress(curVal);

        mSaleShipModel.Crew = curVal;
        mSaleShipModel.Crew_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Hold commits in the range 14 through 55. Hold has no separate live value, so Hold_Maximum
    // itself follows the thumb.
    final SeekBar mySeekBarG = (SeekBar)findViewById(R.id.sector_menu_docked_designer_hold);
    mySeekBarG.setProgress(0);
    mySeekBarG.setSecondaryProgress(0);
    mySeekBarG.setMax(55);
    mySeekBarG.incrementProgressBy(mSaleShipModel.Hold_Maximum);
    mySeekBarG.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Hold_Maximum changes even before release, but validateDesign does not run until the
        // thumb is let go.
        mSaleShipModel.Hold_Maximum = progress;
        display_ship_hold.setText(Integer.toString(mSaleShipModel.Hold_Maximum));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        if (p > 55)
        {
          p = 55;
        }
        else if (p < 14)
        {
          p = 14;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Hold_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonHoldRem = (Button)findViewById(R.id.sector_menu_docked_designer_hold_rem);
    buttonHoldRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarG.getProgress();
        curVal--;
        if (curVal > 55)
        {
          curVal = 55;
        }
        else if (curVal < 14)
        {
          curVal = 14;
        }
        mySeekBarG.setProgress(curVal);

        mSaleShipModel.Hold_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonHoldAdd = (Button)findViewById(R.id.sector_menu_docked_designer_hold_add);
    buttonHoldAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarG.getProgress();
        curVal++;
        if (curVal > 55)
        {
          curVal = 55;
        }
        else if (curVal < 14)
        {
          curVal = 14;
        }
        mySeekBarG.setProgress(curVal);

        mSaleShipModel.Hold_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Guns commit in the range 4 through 21. Guns feeds hullGunPoints, powerScore, engValue and
    // the price.
    final SeekBar mySeekBarH = (SeekBar)findViewById(R.id.sector_menu_docked_designer_guns);
    mySeekBarH.setProgress(0);
    mySeekBarH.setSecondaryProgress(0);
    mySeekBarH.setMax(21);
    mySeekBarH.incrementProgressBy(mSaleShipModel.Guns_Maximum);
    mySeekBarH.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        // Live drag value only; Guns_Maximum waits for release.
        mSaleShipModel.Guns = progress;
        display_ship_guns.setText(Integer.toString(mSaleShipModel.Guns));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        if (p > 21)
        {
          p = 21;
        }
        else if (p < 4)
        {
          p = 4;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Guns = p;
        mSaleShipModel.Guns_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonGunsRem = (Button)findViewById(R.id.sector_menu_docked_designer_guns_rem);
    buttonGunsRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarH.getProgress();
        curVal--;
        if (curVal > 21)
        {
          curVal = 21;
        }
        else if (curVal < 4)
        {
          curVal = 4;
        }
        mySeekBarH.setProgress(curVal);

        mSaleShipModel.Guns = curVal;
        mSaleShipModel.Guns_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonGunsAdd = (Button)findViewById(R.id.sector_menu_docked_designer_guns_add);
    buttonGunsAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarH.getProgress();
        curVal++;
        if (curVal > 21)
        {
          curVal = 21;
        }
        else if (curVal < 4)
        {
          curVal = 4;
        }
        mySeekBarH.setProgress(curVal);

        mSaleShipModel.Guns = curVal;
        mSaleShipModel.Guns_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });

    // Torpedoes run from 0 through 10. Zero is allowed, since no check divides by the torpedo
    // count.
    final SeekBar mySeekBarI = (SeekBar)findViewById(R.id.sector_menu_docked_designer_torp);
    mySeekBarI.setProgress(0);
    mySeekBarI.setSecondaryProgress(0);
    mySeekBarI.setMax(10);
    mySeekBarI.incrementProgressBy(mSaleShipModel.Torpedos_Maximum);
    mySeekBarI.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
      {
        mSaleShipModel.Torpedos = progress;
        display_ship_torp.setText(Integer.toString(mSaleShipModel.Torpedos));
      }

      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      public void onStopTrackingTouch(SeekBar seekBar)
      {
        int p = seekBar.getProgress();
        // Only the upper bound is checked, because SeekBar progress is never below 0.
        if (p > 10)
        {
          p = 10;
        }
        seekBar.setProgress(p);
        mSaleShipModel.Torpedos = p;
        mSaleShipModel.Torpedos_Maximum = p;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonTorpRem = (Button)findViewById(R.id.sector_menu_docked_designer_torp_rem);
    buttonTorpRem.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarI.getProgress();
        curVal--;
        if (curVal > 10)
        {
          curVal = 10;
        }
        else if (curVal < 0)
        {
          // Remove at 0 computes -1 and clamps back to 0.
          curVal = 0;
        }
        mySeekBarI.setProgress(curVal);

        mSaleShipModel.Torpedos = curVal;
        mSaleShipModel.Torpedos_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
    final Button buttonTorpAdd = (Button)findViewById(R.id.sector_menu_docked_designer_torp_add);
    buttonTorpAdd.setOnClickListener(new Button.OnClickListener()
    {
      public void onClick(View v)
      {
        int curVal = mySeekBarI.getProgress();
        // getProgress is never negative, so after the increment only the upper bound of 10 can be
        // exceeded.
        curVal++;
        if (curVal > 10)
        {
          curVal = 10;
        }
        mySeekBarI.setProgress(curVal);

        mSaleShipModel.Torpedos = curVal;
        mSaleShipModel.Torpedos_Maximum = curVal;

        validateDesign();
        populateData();

        clearCurrentFocus();
      }
    });
  }

  /**
   * getCurrentFocus returns null when no view has focus. The check avoids calling clearFocus on
   * null.
   */
  public void clearCurrentFocus()
  {
    if (this.getCurrentFocus() != null)
    {
      this.getCurrentFocus().clearFocus();
    }
  }

  /**
   * Recomputes everything derived from the model. It sets designIsValid, whyInvalid, ShipSpeed,
   * ShipAgile and ShipCost. All the ratio checks divide in float, so a zero divisor gives Infinity
   * or NaN instead of an exception. The stat clamps keep Hull at least 7, Engines and Solar at
   * least 5, and Crew_Maximum at least 8 for committed values.
   */
  private void validateDesign()
  {
    designIsValid = true;

    String tmpWhyInvalid = "";

    // Reads the name straight from the EditText. populateData writes ShipDisplayName back into
    // that field, so a name shorter than 3 characters is replaced on screen by the last accepted
    // name at the next redraw.
    EditText nameField = (EditText)findViewById(R.id.hostile_display_ship_name);
    String newName = nameField.getText().toString();
    if (newName.length() < 3)
    {
      designIsValid = false;
      tmpWhyInvalid += "Name is too short.\n";
    }
    else
    {
      // The name is stored only when it is accepted; a rejected name leaves the previous
      // ShipDisplayName unchanged.
      mSaleShipModel.ShipDisplayName = newName;
    }

    // The name and pattern problems mark the design invalid but are not counted in
    // validationError, so they never use up the three-message limit.
    if ((mSaleShipModel.ShipTypeId == 20) || (mSaleShipModel.ShipTypeId == 21) || (mSaleShipModel.ShipTypeId == 22) || (mSaleShipModel.ShipTypeId == 23) || (mSaleShipModel.ShipTypeId == 55))
    {
      designIsValid = false;
      tmpWhyInvalid += "This pattern is one only used by Xenos.";
    }

    // Each score is a ratio of two stat groups, and each must lie between a lower and an upper
    // bound below. For example, Hull 10, Armor 4, Engines 10 and Solar 10 give (26 + 7.44) / (20 ×
    // 0.85) ≈ 1.967 for reactorScore.
    float reactorScore = ((mSaleShipModel.Hull * 2.6F) + (mSaleShipModel.Armor * 1.86F)) / ((mSaleShipModel.Engines + mSaleShipModel.Solar) * 0.85F);
    float hullGunPoints = (mSaleShipModel.Guns * 1.0F) / mSaleShipModel.Hull;
    float nanoScore = (mSaleShipModel.Solar * 1.0F) / mSaleShipModel.Engines;
    float structScore = (mSaleShipModel.Crew_Maximum + mSaleShipModel.Hold_Maximum * 1.0F) / (mSaleShipModel.Hull * 5.0F);
    // By precedence this is (Guns + Torpedos) / Engines. For example, Guns 10, Torpedos 4 and
    // Engines 10 give 1.4.
    float powerScore = (mSaleShipModel.Guns + mSaleShipModel.Torpedos * 1.0F) / mSaleShipModel.Engines * 1.0F;
    float prowScore = (mSaleShipModel.Torpedos * 1.0F) / (mSaleShipModel.Hull / 2.0F);
    float armorScore = (mSaleShipModel.Armor * 1.0F) / (mSaleShipModel.Hull / 4.0F);
    float crewScore = ((mSaleShipModel.Engines + mSaleShipModel.Solar + mSaleShipModel.Guns + mSaleShipModel.Torpedos) * 1.0F) / mSaleShipModel.Crew_Maximum * 1.0F;
    // Hold_Maximum is an int, but the divisor is float, so this is real division. For example,
    // Hold 20 and Solar 10 give 1.0.
    float scoreSolar = mSaleShipModel.Hold_Maximum / (mSaleShipModel.Solar * 2.0F);

    int speed = 0;
    int agile = 0;
    // Speed tiers come from Solar against Hull. For example, with Hull 10, Solar 20 gives 2, Solar
    // 10 to 19 gives 1, and Solar below 10 gives 0. The tier is both stored and added into
    // techScore and the price.
    if (mSaleShipModel.Solar >= mSaleShipModel.Hull * 2)
    {
      speed = 2;
    }
    else if (mSaleShipModel.Solar >= mSaleShipModel.Hull)
    {
      speed = 1;
    }
    // Agility uses the same tiers with Engines against Hull. It also scales the Engines term of
    // the price, so agility 0 removes that term.
    if (mSaleShipModel.Engines >= mSaleShipModel.Hull * 2)
    {
      agile = 2;
    }
    else if (mSaleShipModel.Engines >= mSaleShipModel.Hull)
    {
      agile = 1;
    }
    // These must stay in 0 to 2, because populateData uses them as indexes into SPEED_NAMES and
    // AGILE_NAMES.
    mSaleShipModel.ShipAgile = agile;
    mSaleShipModel.ShipSpeed = speed;

    // validationError counts the problems reported. Once it reaches three, later failing checks add
    // no text. designIsValid is already false by then, so the cap only shortens the message
    // populateData shows.
    int validationError = 0;

    // Upper-bound checks come first, so when more than three problems exist, the "too much"
    // messages are the ones shown.
    if (reactorScore > 2.389F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Not enough propulsion (Engine and Solar) for the Ship's mass (Hull and Armor.)\n";
      }
    }

    if (hullGunPoints > 2.333F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too many Gun decks for the Ship's Hull.\n";
      }
    }

    if (nanoScore > 2.279F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Not enough power (Engines) to run the Water-Fuel plant for deep space propulsion (Solar.)\n";
      }
    }

    if (structScore > 2.375F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too many structures (Crew and Cargo) for the Ship's Hull.\n";
      }
    }

    if (powerScore > 2.1818F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Not enough power (Engines) for the Ship's armament (Guns and Torpedoes.)\n";
      }
    }

    if (prowScore > 2.5F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too many Torpedo pods for the Ship's Hull.\n";
      }
    }

    if (armorScore > 2.666F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much Armor plating for the Ship's hull.\n";
      }
    }

    if (crewScore > 2.531F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Not enough Crew for the size and complexity of the Ship.\n";
      }
    }

    if (scoreSolar > 2.27F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Not enough deep space propulsion (Solar) for the Ship's mass (Cargo Hold.)\n";
      }
    }

    // Lower-bound checks. prowScore has no lower bound, which is why a ship with zero torpedoes
    // can pass.
    if (reactorScore < 0.851F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much propulsion (Engine and Solar) for the Ship's mass (Hull and Armor.)\n";
      }
    }

    if (hullGunPoints < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too few Gun decks for the Ship's Hull.\n";
      }
    }

    if (nanoScore < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much power (Engines) to run the Water-Fuel plant for deep space propulsion (Solar.)\n";
      }
    }

    if (structScore < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too few structures (Crew and Cargo) for the Ship's Hull.\n";
      }
    }

    if (powerScore < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much power (Engines) for the Ship's armament (Guns and Torpedoes.)\n";
      }
    }

    if (armorScore < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too little Armor plating for the Ship's hull.\n";
      }
    }

    if (crewScore < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much Crew for the size of the Ship.\n";
      }
    }

    if (scoreSolar < 0.5111F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too much deep space propulsion (Solar) for the Ship's fuel store (Cargo Hold.)\n";
      }
    }

    // Sums every score plus the speed and agility tiers. For example, Hull 10, Armor 4, Engines
    // 10, Solar 10, Guns 10, Torpedos 4, Crew 20 and Hold 20 give about 1.967 + 1 + 1 + 0.8 + 1.4
    // + 0.8 + 1.6 + 1.7 + 1.0 + 1 + 1 ≈ 13.27, inside the allowed 8.1 to 18.54.
    float techScore = reactorScore + hullGunPoints + nanoScore + structScore + powerScore + prowScore + armorScore + crewScore + scoreSolar + speed + agile;
    // Both the high and the low techScore checks add the same message, so the text alone does not
    // show which bound failed.
    if (techScore > 18.54F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too unstable for Deep Space flight.\n";
      }
    }

    if (techScore < 8.1F)
    {
      if (validationError < 3)
      {
        validationError += 1;
        designIsValid = false;
        tmpWhyInvalid += "Too unstable for Deep Space flight.\n";
      }
    }

    // Weights the size stats by the structure, power and armor scores. In the example above this
    // is (20 + 10 + 10 + 20 + 20 + 4) × (0.8 + 1.4 + 1.6) = 84 × 3.8 = 319.2.
    float hitValue = ((mSaleShipModel.Hull * 2 + mSaleShipModel.Engines + mSaleShipModel.Solar + mSaleShipModel.Crew_Maximum + mSaleShipModel.Hold_Maximum + mSaleShipModel.Torpedos) * 1.0F) * (structScore + powerScore + armorScore);
    // In the same example this is (10 + 10 + 10) × (1.967 + 1.0 + 1.7) ≈ 140.0.
    float engValue = ((mSaleShipModel.Engines + mSaleShipModel.Solar + mSaleShipModel.Guns) * 1.0F) * (reactorScore + nanoScore + crewScore);

    // The price is computed even for invalid designs. For the example ship it works out as 459.2 ×
    // (13.27² / 3) ≈ 26,942, plus 12,750 for hull, 3,000 for armor, 3,000 for engines, 1,600 for
    // solar, 2,500 for guns, 7,980 for 25 × hitValue, 1,400 for 10 × engValue and 4,000 for the
    // hold. The total is about 63,170, within the 118000 budget.
    float price = (engValue + hitValue) * ((techScore * techScore) / 3.0F) + mSaleShipModel.Hull * 425 * (speed + agile + 1) + mSaleShipModel.Armor * 750 + mSaleShipModel.Engines * 300 * agile + mSaleShipModel.Solar * 160 + mSaleShipModel.Guns * 250 + 25.0F * hitValue + 10.0F * engValue + mSaleShipModel.Hold_Maximum * ((speed + 1) * 100);
    // The int cast drops the fraction.
    mSaleShipModel.ShipCost = (int)price;

    // whyInvalid is replaced only at the end, so it always holds the full message from this run
    // and never a partial one.
    whyInvalid = tmpWhyInvalid;
  }

  /**
   * Writes the model into the views and sets the purchase button's state. It must run after
   * validateDesign, because it reads ShipSpeed, ShipAgile, ShipCost, designIsValid and whyInvalid
   * as that method left them.
   */
  private void populateData()
  {
    ((TextView)findViewById(R.id.hostile_display_ship_name)).setText(mSaleShipModel.ShipDisplayName);
    ((TextView)findViewById(R.id.hostile_display_ship_hull)).setText(Integer.toString(mSaleShipModel.Hull));
    ((TextView)findViewById(R.id.hostile_display_ship_armor)).setText(Integer.toString(mSaleShipModel.Armor));
    ((TextView)findViewById(R.id.hostile_display_ship_crew)).setText(Integer.toString(mSaleShipModel.Crew_Maximum));
    ((TextView)findViewById(R.id.hostile_display_ship_engine)).setText(Integer.toString(mSaleShipModel.Engines));
    ((TextView)findViewById(R.id.hostile_display_ship_guns)).setText(Integer.toString(mSaleShipModel.Guns));
    ((TextView)findViewById(R.id.hostile_display_ship_hold)).setText(Integer.toString(mSaleShipModel.Hold_Maximum));
    ((TextView)findViewById(R.id.hostile_display_ship_solar)).setText(Integer.toString(mSaleShipModel.Solar));
    ((TextView)findViewById(R.id.hostile_display_ship_torp)).setText(Integer.toString(mSaleShipModel.Torpedos));

    // An out-of-range speed or agility index is logged instead of crashing the screen, and the
    // rest of the redraw still runs.
    try
    {
      ((TextView)findViewById(R.id.hostile_display_ship_speed)).setText(MessageModel.SPEED_NAMES[mSaleShipModel.ShipSpeed]);
      ((TextView)findViewById(R.id.hostile_display_ship_agile)).setText(MessageModel.AGILE_NAMES[mSaleShipModel.ShipAgile]);
    }
    catch (ArrayIndexOutOfBoundsException ex)
    {
      GameLogger.PerformErrorLog("Error setting SPEED and AGILE.", ex);
    }

    ((ImageView)this.findViewById(R.id.ImageView05)).setImageBitmap(mImageManager.getBitmap(this, ShipModel.ShipIcons[mSaleShipModel.ShipTypeId]));

    // A valid design shows the budget and the cost. An invalid one shows whyInvalid instead, and
    // the purchase button is disabled.
    if (this.designIsValid)
    {
      String theDeal = "";

      // 118000 is the fixed starting budget. It matches the check in the purchase button's
      // handler, so both must be changed together.
      theDeal += String.format("Your budget is %s.", Common.CalculateSpaceCurrency((118000)));

      ((Button)NewCharacter_StarDesigner.this.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm)).setEnabled(true);
      // The button is enabled first, then disabled again when the cost is over budget. A cost
      // exactly equal to 118000 is still allowed.
      if (mSaleShipModel.ShipCost > (118000))
      {
        ((Button)NewCharacter_StarDesigner.this.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm)).setEnabled(false);
        theDeal += "\nCurrent cost of " + Common.CalculateSpaceCurrency((mSaleShipModel.ShipCost)) + " is too expensive.";
        ((TextView)this.findViewById(R.id.sector_menu_docked_starport_desc)).setText(theDeal);
      }
      else
      {
        theDeal += "\nCurrent cost is " + Common.CalculateSpaceCurrency((mSaleShipModel.ShipCost));
        ((TextView)this.findViewById(R.id.sector_menu_docked_starport_desc)).setText(theDeal);
      }
    }
    else
    {
      ((TextView)this.findViewById(R.id.sector_menu_docked_starport_desc)).setText(whyInvalid);
      ((Button)NewCharacter_StarDesigner.this.findViewById(R.id.sector_menu_docked_shipyard_purchase_confirm)).setEnabled(false);
    }
  }

  /**
   * Finishes with RESULT_CANCELED and no extras, so no ship is returned.
   */
  private void saveAndCancel()
  {
    setResult(RESULT_CANCELED);
    finish();
    KeepMusicOn = true;
  }

  /**
   * Returns the edited model to the caller with RESULT_OK. The model is stored whether or not the
   * design is valid or affordable.
   */
  private void saveAndFinish()
  {
    //객체 전달하기 위한 Intent 생성
    Bundle bundle = new Bundle();
    // The caller must read the ship under this same key, and ShipModel must be Serializable for
    // putSerializable to accept it.
    bundle.putSerializable("ship_model_extra", mSaleShipModel);
    Intent mIntent = new Intent();
    mIntent.putExtras(bundle);
    setResult(RESULT_OK, mIntent);

    // Close the activity.
    finish();
    KeepMusicOn = true;
  }

  /**
   * Back follows the same path as the cancel button.
   */
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean retVal;

    // If the [BACK] key was pressed.
    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
    {
      // Only the first key-down event acts, since held-key repeats have a repeat count above 0 and
      // go to the superclass. Returning true consumes the key.
      saveAndFinish();
      KeepMusicOn = true;
      retVal = true;
    }
    // Else let the superclass event handler deal with the keypress.
    else
    {
      // Every other key, and Back repeats, keep the superclass's default handling.
      retVal = super.onKeyDown(keyCode, event);
    }

    return retVal;
  }
}
