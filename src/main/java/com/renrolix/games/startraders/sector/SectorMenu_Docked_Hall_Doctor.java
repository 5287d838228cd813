/*
 * Runs the dock doctor screen, where the captain pays to heal wounds. onCreate reads the dock,
 * character, sector and rank models from the launching intent and computes a per-wound price in
 * cost. It enables the confirm button only while Health is below 10 and credits cover one wound.
 * Confirming sends a TradeModel to the exchange trade activity. An OK result comes back through
 * onActivityResult, which applies the wounds bought, charges credits, advances turns, writes to
 * the database and may grant an award. Cancel, back and a completed treatment all return the
 * models through saveAndFinish.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.StarTraderDbAdapter;
import com.renrolix.games.startraders.models.AwardModel;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.RankModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.SectorModel;
import com.renrolix.games.startraders.models.Toaster;
import com.renrolix.games.startraders.models.TradeModel;
import com.renrolix.games.startraders.status.StatusMenuCharacterTab;

import java.text.MessageFormat;

public class SectorMenu_Docked_Hall_Doctor extends StarTraderActivity
{
	// Private data
	private SectorDockModel mSectorDockModel;
	private CharacterModel mCharacterModel;
	private SectorModel mSectorModel;
	/**
	 * Per-wound price set once in onCreate and read by the confirm click and the result handler;
	 * it is never below 1000.
	 */
	private int cost;
	private RankModel mRankModel;

	// Activity keys
	protected static final int ACTIVITY_REPAIR_CAPTAIN = 0;

	/**
	 * Each cast assumes the caller put all four extras into the intent. The price is computed
	 * after the buttons are bound, which works because it is only read when a click happens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Grab information sent in from calling activity
		final Bundle extras = getIntent().getExtras();
		mSectorDockModel = (SectorDockModel) extras.getSerializable("dock_model_extra");
		mCharacterModel = (CharacterModel) extras.getSerializable("character_model_extra");
		mSectorModel = (SectorModel) extras.getSerializable("sector_model_extra");
		mRankModel = (RankModel) extras.getSerializable("ranks");

		// Initialize our layout
		setContentView(R.layout.sector_menu_docked_hall_doctor);
		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		// Populate data
		populateData();

		// Bind Buttons
		bindButtons();

		// Calculate the cost of healing one wound
		int hull_repair_required = 0;
		// Base price drops as GameDifficult rises. For example, GameDifficult 3 gives
		// (7-3)*545+1000 = 3180.
		cost = ((7 - mCharacterModel.GameDifficult)
				* 545) + 1000;
		// Below difficulty 4 each missing point of Health out of 10 adds 925. For example, Health
		// 6 adds 4*925 = 3700, so 3180 becomes 6880.
		if (mCharacterModel.GameDifficult < 4)
		{
			hull_repair_required = 10 - mCharacterModel.Health;
			cost += hull_repair_required * 925;
		}

		// The dock's non-random score is scaled by 2000 and subtracted, and the result is
		// truncated to int.
		cost = (int) (cost - mSectorDockModel.calculateScoreNotRandom(mRankModel.Rep, mRankModel.Rank, 0, mCharacterModel.Negotiate, mCharacterModel.GameDifficult) * 2000.0F);

		// Integer division gives a rank discount. Rank 0 takes off 250 and Rank 3 takes off
		// 16000/16 = 1000.
		cost -= ((mRankModel.Rank + 1) * 4000) / 16;

		// The floor also keeps the discounts from pushing the price to zero or below.
		if (cost < 1000)
			cost = 1000;

		// UI  
		if (mCharacterModel.Health < 10 && mCharacterModel.Credits >= cost)
		{
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor_confirm)).setEnabled(true);
		}
		else
		{
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor_confirm)).setEnabled(false);
		}

		((TextView) findViewById(R.id.sector_menu_docked_hall_doctor_desc)).setText(MessageFormat.format(
				"When the Captain is injured, even at death’s door, the only place that he can go for life-saving treatment is a Technology Doctor.  These wizards of medical technology can heal almost any wound with a collection of cloning, cybertechnology and dark magic.  The cold hand of death is vast and strong in the Quadrant but the Doctor Technologists have given many a Captain a second chance.\n\nThe Doctor''s assistant tells you that the cost of healing one of the Captain''s Wounds is {0}.", 
				Common.CalculateSpaceCurrency(cost)));
	}

	// Populate dock name, date and sector images
	private void populateData()
	{
		// Video labels
		((TextView) this.findViewById(R.id.sector_menu_docked_display_name)).setText(mSectorDockModel.DisplayName + "\n" + Common.CalculateCurrentDisplayDate(mCharacterModel.Turn));
		// Video bitmap images
		((ImageView) this.findViewById(R.id.status_display_sector_flag)).setImageBitmap(mImageManager.getBitmap(this,
				Common.IconHelper.GetFlagIcon(mSectorModel.EmpireId, getResources())));
		((ImageView) this.findViewById(R.id.status_display_sector_planet)).setImageBitmap(mImageManager.getBitmap(this,
				Common.IconHelper.GetPlanetIcon(mSectorModel.SectorTypeId, getResources())));
	}

	// Bind buttons to their events
	private void bindButtons()
	{
		// Confirm treatment button
		((Button) this.findViewById(R.id.sector_menu_docked_hall_doctor_confirm))
				.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Open the exchange to buy healing
						int hull_repair_required = 0;
						// Wounds still open on a 10-point scale. Both dock stock and free hold
						// space are set to this count, so the exchange cannot sell more healing
						// than the captain needs.
						hull_repair_required = 10 - mCharacterModel.Health;

						Intent myIntent = new Intent(v.getContext(), SectorMenu_Docked_Exchange_Trade.class);
						TradeModel tradeModel = new TradeModel();

						// Healing is traded as a resource, one unit per wound
						tradeModel.CharacterCredits = mCharacterModel.Credits;
						// The hold starts empty. On return, the exchange's ResourceInHold is read
						// as the number of wounds bought.
						tradeModel.ResourceInHold = 0;
						tradeModel.ResourceInDock = hull_repair_required;
						tradeModel.ResourceTraded = getString(R.string.vat_pax_healing);
						// the exchange only needs the sector type id and empire id of the sector
						tradeModel.SectorTypeId = mSectorModel.SectorTypeId;
						tradeModel.EmpireId = mSectorModel.EmpireId;
						tradeModel.ResourceTradedId = 19;
						tradeModel.HoldEmptyUnits = hull_repair_required;

						// The character can only buy healing; a sell price of 0 offers nothing
						// back.
						tradeModel.CostPerUnitForCharacterToBuy = cost;
						tradeModel.PricePerUnitForCharacterToSell = 0;
						tradeModel.TradeLocation = mSectorDockModel.ExchangeName;
						tradeModel.TradeTurn = mCharacterModel.Turn;
						myIntent.putExtra("trade_model_extra", tradeModel);
						KeepMusicOn = true;
						// The button is disabled after launching so a second tap cannot open
						// another exchange. The non-OK result path re-enables it.
						startActivityForResult(myIntent, ACTIVITY_REPAIR_CAPTAIN);

						((Button) findViewById(R.id.sector_menu_docked_hall_doctor_confirm)).setEnabled(false);
					}
				});

		// Status menu button
		((Button) this.findViewById(R.id.sector_menu_status)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Show status menu
				Intent myIntent = new Intent(v.getContext(), StatusMenuCharacterTab.class);
				KeepMusicOn = true;
				startActivity(myIntent);
			}
		});

		// Cancel button
		((Button) this.findViewById(R.id.sector_menu_cancel)).setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				saveAndFinish();
				KeepMusicOn = true;
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only an OK result for this request applies treatment. The switch below repeats the
		// request check, so its single case always runs here.
		if (requestCode == ACTIVITY_REPAIR_CAPTAIN && resultCode == RESULT_OK)
		{
			final Bundle extras = data.getExtras();
			TradeModel rTradeModel = (TradeModel) extras.getSerializable("trade_model_extra");

			mStarTraderDbAdapter = new StarTraderDbAdapter(this);
			mStarTraderDbAdapter.open();
			switch (requestCode)
			{
			case ACTIVITY_REPAIR_CAPTAIN:
			{
				// Add healing to character health amount
				mCharacterModel.Health += rTradeModel.ResourceInHold;

				// Health is raised first, so the check limits the new total to 10. Credits must
				// also cover cost times the wounds bought; for example, 2 wounds at 5000 needs and
				// deducts 10000. Clearing DoctorIsIn makes the treatment one-time for this dock.
				if (mCharacterModel.Health <= 10 && mCharacterModel.Credits >= (cost * rTradeModel.ResourceInHold))
				{
					// One time use
					mSectorDockModel.DoctorIsIn = false;
					// Add healing to character health amount
					mStarTraderDbAdapter.updateCharacter_UpdateHealth(mCharacterModel.Id, mCharacterModel.Health);
					mCharacterModel.Credits -= (cost * rTradeModel.ResourceInHold);
					mStarTraderDbAdapter.updateCharacterCredits(mCharacterModel.Id, mCharacterModel.Credits);
					mStarTraderDbAdapter.updateCharacter_AddCharacterXp(mCharacterModel.Id);
					mStarTraderDbAdapter.createLogEntry(
							mCharacterModel.Id,
							mCharacterModel.Turn,
							MessageFormat.format(getString(R.string.while_docked_in_0_i_was_able_to_obtain_medical_treatment),
									mSectorDockModel.DisplayName, Common.CalculateSpaceCurrency(cost)));
				}

				// Each wound healed takes four turns
				mCharacterModel.Turn += (rTradeModel.ResourceInHold * 4);
				// Turns advance by four per wound whether or not the purchase check passed. For
				// example, 3 wounds moves the turn forward by 12.
				mStarTraderDbAdapter.updateCharacterTurn(mCharacterModel.Id, mCharacterModel.Turn);

				// Award check for healing more than seven wounds at once
				if (rTradeModel.ResourceInHold > 7)
				{
					// Award id 3 indexes AWARD_DESCS, AWARD_UNLOCKS and AWARD_ICONS alike.
					final int i = 3;// award id
					// An empty cursor means this character has not earned the award at this
					// difficulty, so it is created and shown. If it was already earned,
					// nextInt(10) > 5 succeeds on 6 through 9, a 4-in-10 chance. That success sets
					// DoctorIsIn back to true and shows the doctor's remark.
					Cursor c = mStarTraderDbAdapter.fetchAwardsCheck(mCharacterModel.GameDifficult, mCharacterModel.Id, i);

					// Award not yet earned
					if (c.getCount() == 0)
					{
						// Create healing award
						mStarTraderDbAdapter.createNewCharacterAward(
								mCharacterModel.Id,
								mCharacterModel.GameDifficult,
								mCharacterModel.DisplayName,
								MessageModel.AWARD_DESCS[i], i);

						// Show Award object
						Toaster.ShowAwardToast(this,
								MessageFormat.format("The Captain {0} received this Award for {1}\n\n{2}",
										mCharacterModel.DisplayName, MessageModel.AWARD_DESCS[i], MessageModel.AWARD_UNLOCKS[i]),
										AwardModel.AWARD_ICONS[i]);
					} 
					else if ((Common.TheDice.nextInt(10)) > 5)
					{
						// Reset flag
						mSectorDockModel.DoctorIsIn = true;
						// Show Award object
						Toaster.ShowAwardToast(this,
								getString(R.string.the_doctor_technologist_says_an_excellent_patient_yes_most_excellent_as_you_leave_the_clinic),
								AwardModel.AWARD_ICONS[3]);
					}

					// The cursor is closed after either branch.
					c.close();
				}
				break;
			}
			}
			// The adapter opened just above is closed only after every write for this result.
			mStarTraderDbAdapter.close();

			// Returns the updated character and dock, including any DoctorIsIn change, to the
			// calling menu.
			saveAndFinish();
			KeepMusicOn = true;
		}
		else
		{
			// After a cancelled or non-OK trade, the labels are refreshed and the confirm button
			// the click disabled is re-evaluated with the same rule as onCreate.
			populateData();
			((Button) findViewById(R.id.sector_menu_docked_hall_doctor_confirm)).setEnabled(mCharacterModel.Health < 10 && mCharacterModel.Credits >= cost);
		}
	}

	/**
	 * Packs the dock, sector and character models under the same keys they arrived with and always
	 * reports RESULT_OK. The calling menu takes its updated state from these models; the rank
	 * model is not returned.
	 */
	private void saveAndFinish()
	{
		// Return models to the calling menu
		Bundle bundle = new Bundle();
		bundle.putSerializable("dock_model_extra", mSectorDockModel);
		bundle.putSerializable("sector_model_extra", mSectorModel);
		bundle.putSerializable("character_model_extra", mCharacterModel);

		// Add bundle to intent and return
		Intent mIntent = new Intent();
		mIntent.putExtras(bundle);
		setResult(RESULT_OK, mIntent);
		finish();
		// Maintain background music        
		KeepMusicOn = true;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean result = true;
		// Acting only when the repeat count is 0 stops a held back key from finishing more than
		// once. Returning true consumes the key, and every other key goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{
			// Return to the calling menu
			saveAndFinish();
			KeepMusicOn = true;
		}
		else
		{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
