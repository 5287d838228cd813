/*
 * Shows a docked trade screen for one resource and returns the player's chosen trade to the
 * calling activity. onCreate reads a serialized TradeModel from the "trade_model_extra" extra,
 * then populateData fills the labels, works out the seek bar's upper limit and wires the buttons.
 * The seek bar's position is the number of units in the hold after the trade: dragging it previews
 * dock stock and credits, while releasing it or pressing the plus or minus buttons runs
 * updateProgressTracking. That method writes the result into mResponseModel and enables or
 * disables Confirm. Confirm returns mResponseModel with RESULT_OK, and Abort returns
 * RESULT_CANCELED.
 */
package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.models.MessageModel;
import com.renrolix.games.startraders.models.SectorDockModel;
import com.renrolix.games.startraders.models.TradeModel;
import com.renrolix.games.startraders.status.StatusMenuResourceReport;

import java.text.MessageFormat;

public class SectorMenu_Docked_Exchange_Trade extends StarTraderActivity
{
	/**
	 * Incoming trade state from the extra; it is only read, so every preview and result is
	 * computed against these starting values.
	 */
	private TradeModel mTradeModel;
	/**
	 * Outgoing result that Confirm returns; updateProgressTracking fills its hold, dock and credit
	 * fields, and Confirm adds EmpireId.
	 */
	private TradeModel mResponseModel;	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.sector_menu_docked_exchange_trade);
        
        decorateBackground(R.id.view_root,
                 R.drawable.st_ui_goldgrid);		
        
        // The extra must be present, because every later step dereferences mTradeModel.
        mTradeModel = (TradeModel) getIntent().getExtras().getSerializable("trade_model_extra");
        
        // Only the resource id is copied here; hold, dock and credits keep their defaults until
        // updateProgressTracking first runs.
        mResponseModel = new TradeModel();
        mResponseModel.ResourceTradedId = mTradeModel.ResourceTradedId;
        
        populateData();
    }
    
    private void populateData()
    {
    	ImageView eFlag = (ImageView) findViewById(R.id.status_display_sector_flag);
    	eFlag.setImageBitmap(mImageManager.getBitmap(SectorMenu_Docked_Exchange_Trade.this, Common.IconHelper.GetFlagIcon(mTradeModel.EmpireId, getResources())));
    	
    	TextView charBank = (TextView) findViewById(R.id.status_display_character_bank);
    	charBank.setText(Common.CalculateSpaceCurrency(mTradeModel.CharacterCredits));
    	
    	TextView tradeLoc = (TextView) findViewById(R.id.sector_menu_docked_display_name);
    	tradeLoc.setText(new StringBuilder(String.valueOf(mTradeModel.TradeLocation)).append("\n").append(Common.CalculateCurrentDisplayDate(mTradeModel.TradeTurn)).toString());
    	
    	TextView tsHoldCount = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_hold);
    	tsHoldCount.setText(Integer.toString(mTradeModel.ResourceInHold));
    	
    	TextView tsDockCount = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_dock);
    	tsDockCount.setText(Integer.toString(mTradeModel.ResourceInDock));
    	
    	// An id of -1 means no specific resource, so the description row is hidden and the arrays
    	// indexed below are not read.
    	if (mTradeModel.ResourceTradedId != -1)
    	{
	        ImageButton rImg = (ImageButton) findViewById(R.id.resource_img);
	        rImg.setImageBitmap(mImageManager.getBitmap(this, Common.ResourceInfo.ResourceRes[mTradeModel.ResourceTradedId]));
	        
	        TextView rDesc = (TextView) findViewById(R.id.resource_desc);
	        rDesc.setText(MessageModel.ResourceDesc[mTradeModel.ResourceTradedId]);
	        
	        // Ids up to 12 open a resource report screen on tap; higher ids get a disabled image
	        // button.
	        if (mTradeModel.ResourceTradedId < 13)
	        {
		        rImg.setOnClickListener(new View.OnClickListener() {
		            
		            public void onClick(View v) {
		                Intent i = new Intent(v.getContext(), StatusMenuResourceReport.class);
		                i.putExtra("res", mTradeModel.ResourceTradedId);
		                KeepMusicOn = true;
		                startActivity(i);            
		                
		            }
		        });
	        } else
	        {
	        	rImg.setEnabled(false);
	        }
    	}
        else
        {
        	LinearLayout lyo = (LinearLayout) findViewById(R.id.trade_resource_desc);
        	lyo.setVisibility(View.GONE);
        }
    	
    	//Average the prices over all cached sector docks.
    	int buyCost = 0;
    	int sellPrice = 0;
    	int pricesCounter = 0;
    	
    	// A zero buy cost hides both price values and their labels, so the dock shows no prices at
    	// all.
    	if (mTradeModel.CostPerUnitForCharacterToBuy == 0)
    	{
    		TextView tDockSell1 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell);
    		tDockSell1.setVisibility(View.GONE);
    		
    		TextView tDockSell2 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy_label);
    		tDockSell2.setVisibility(View.GONE);
    		
    		TextView tDockSell3 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell_label);
    		tDockSell3.setVisibility(View.GONE);    		
    		
    		TextView tDockSell4 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy);
    		tDockSell4.setVisibility(View.GONE);
    	}
    	else if (mTradeModel.ResourceTradedId <= 12)
    	{
	    	//loop through Common.SectorDockCache
	    	if (Common.SectorDockCache.size() > 0)
			{
	    		for (SectorDockModel dock : Common.SectorDockCache.values())
				{
	    			// A dock counts only if its exchange is initialised and its arrays are long
	    			// enough to hold this resource id.
	    			if (dock.ExchangeInitDone && dock.dockSellArrays.length > mTradeModel.ResourceTradedId)
	    			{
	    				pricesCounter++;
    					
	    				// Each dock's multiplier times the base cost is floored before summing.
	    				// For example, per-dock costs of 10.7 and 13.2 add 10 and 13, giving 23.
	    				buyCost += (int) Math.floor(dock.dockBuyArrays[mTradeModel.ResourceTradedId] * Common.ResourceCosts.ResourceCostsList[mTradeModel.ResourceTradedId]);
	    				sellPrice += (int) Math.floor(dock.dockSellArrays[mTradeModel.ResourceTradedId] * Common.ResourceCosts.ResourceCostsList[mTradeModel.ResourceTradedId]);
	    			}
				}
			}
	    	if (pricesCounter > 0)
	    	{
        		// Integer division truncates, so the example average becomes 23 / 2 = 11.
        		buyCost = buyCost / pricesCounter;
        		sellPrice = sellPrice / pricesCounter;
	    	}
	    	
    		//trade header
	    	if (mTradeModel.PricePerUnitForCharacterToSell != sellPrice && pricesCounter > 0)
	    	{	    		
	    		TextView tDockSell2 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell);
	    		tDockSell2.setText(new StringBuilder(String.valueOf(Common.CalculateSpaceCurrency(mTradeModel.PricePerUnitForCharacterToSell)))
	    								.append("\n(").append(Common.CalculateSpaceCurrency(sellPrice)).append(")").toString());
		    	
	    		TextView tDockSellt= (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell_label);
	    		tDockSellt.setText("Sell: \nAvg: ");
	    	}
	    	else
	    	{
	    		TextView tDockSell3 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell);
	    		tDockSell3.setText(Common.CalculateSpaceCurrency(mTradeModel.PricePerUnitForCharacterToSell));
	    	}
	    	
	    	// Same rule for the buy side, comparing the local buy cost with the averaged buy cost.
	    	if (mTradeModel.CostPerUnitForCharacterToBuy != buyCost && pricesCounter > 0)
	    	{
	    		TextView tDockSell2 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy);
	    		tDockSell2.setText(new StringBuilder(String.valueOf(Common.CalculateSpaceCurrency(mTradeModel.CostPerUnitForCharacterToBuy)))
	    								.append("\n(").append(Common.CalculateSpaceCurrency(buyCost)).append(")").toString());
		    	
	    		TextView tDockSellt= (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy_label);
	    		tDockSellt.setText("Buy: \nAvg: ");
	    	}
	    	else
	    	{
	    		TextView tDockSell3 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy);
	    		tDockSell3.setText(Common.CalculateSpaceCurrency(mTradeModel.CostPerUnitForCharacterToBuy));
	    	}
    	}
    	else
    	{
    		//trade header
	    	TextView tDockSell2 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_sell);
	    	tDockSell2.setText(Common.CalculateSpaceCurrency(mTradeModel.PricePerUnitForCharacterToSell));    		
	    	
	    	TextView tDockBuy2 = (TextView) findViewById(R.id.sector_menu_docked_exchangee_trade_buy);
	    	tDockBuy2.setText(Common.CalculateSpaceCurrency(mTradeModel.CostPerUnitForCharacterToBuy));
    	}
    	
    	TextView tDockGood = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_good);
    	tDockGood.setText(mTradeModel.ResourceTraded);
    	
    	//Abort
    	Button bAbort = (Button) findViewById(R.id.sector_menu_docked_exchange_trade_abort);
    	// Abort returns RESULT_CANCELED and leaves mResponseModel unused.
    	bAbort.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                	
            	
            	setResult(RESULT_CANCELED);
        	    finish();
        	    KeepMusicOn = true;        
            }
    	});
    	
    	//Confirm
    	Button bConfirm = (Button) findViewById(R.id.sector_menu_docked_exchangee_trade_confirm);
    	bConfirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {                	
            	
            	// Sends back the fields that updateProgressTracking last wrote, under the same
            	// extra key the screen was opened with.
            	if (mResponseModel != null)
            	{
            		Bundle bundle = new Bundle();
					
    				mResponseModel.EmpireId = mTradeModel.EmpireId;
    				
    				bundle.putSerializable("trade_model_extra", mResponseModel);
    				
    				Intent mIntent = new Intent();
    				mIntent.putExtras(bundle);
    				setResult(RESULT_OK, mIntent);
            		
    				finish();
            	    KeepMusicOn = true;        
            	}
            }
    	});
    	
        //-- determine max quantity
        int maxUnitsAllowed = 0;
        
        // With no free hold space, the limit equals the current hold, so the slider can only move
        // down, which means selling.
        if (mTradeModel.HoldEmptyUnits == 0)
        {        	
        	//Ship is full. Only allow a drop down to 0
        	maxUnitsAllowed = mTradeModel.ResourceInHold;
        }
        else if (mTradeModel.CostPerUnitForCharacterToBuy == 0)
        {
        	//Units cost nothing, only the free hold space and the dock stock limit the amount
        	if (mTradeModel.ResourceInDock > mTradeModel.HoldEmptyUnits)
        	{
        		//The dock holds more units than the ship has room for, fill the hold.
        		maxUnitsAllowed = mTradeModel.ResourceInHold + mTradeModel.HoldEmptyUnits;
        	}
        	else //(mTradeModel.ResourceInDock <= mTradeModel.HoldEmptyUnits)
        	{
        		//If the ship can hold everything, show everything on the dock.
            	maxUnitsAllowed = mTradeModel.ResourceInDock + mTradeModel.ResourceInHold;	
        	}
        }
        else
        {
        	// maxBuy is how many units the credits can pay for. For example, 100 credits at 30
        	// each gives 3.
        	int maxBuy = 0;
        	
        	maxBuy = (int) Math.floor(mTradeModel.CharacterCredits / mTradeModel.CostPerUnitForCharacterToBuy);
        	
        	// Affordability, dock stock and free space all limit the purchase. The limit is the
        	// current hold plus the smallest of these that applies.
        	if (maxBuy >= mTradeModel.ResourceInDock)
        	{
	        	//Can afford everything that is in the dock.
        		if (mTradeModel.HoldEmptyUnits >= mTradeModel.ResourceInDock)
        		{
        			//The ship can hold more units than what is docked.
        			maxUnitsAllowed = mTradeModel.ResourceInHold + mTradeModel.ResourceInDock;
        		}
        		else if (mTradeModel.HoldEmptyUnits < mTradeModel.ResourceInDock)
        		{
        			//The ship cannot hold all of the units on the dock
        			maxUnitsAllowed = mTradeModel.ResourceInHold + mTradeModel.HoldEmptyUnits;
        		}
        	}
        	else if (maxBuy < mTradeModel.ResourceInDock)
        	{
        		// Here the credits are the binding limit. For example, with hold 4, dock 5, free
        		// space 10 and maxBuy 3, the limit is 3 + 4 = 7.
        		maxUnitsAllowed = maxBuy;

        		// If free space is at or below what can be afforded, free space caps the purchase
        		// instead.
        		if (maxBuy >= mTradeModel.HoldEmptyUnits)
        		{
        			maxUnitsAllowed = mTradeModel.ResourceInHold + mTradeModel.HoldEmptyUnits;
        		}
        		else if (maxBuy < mTradeModel.HoldEmptyUnits)
        		{
        			maxUnitsAllowed += mTradeModel.ResourceInHold;
        		}
        	}
        }
    	
    	SeekBar sbar = (SeekBar) findViewById(R.id.sector_menu_docked_exchange_trade_seek);
    	// Progress is reset and the maximum set before moving to the current hold count, because
    	// progress is clamped to the maximum and would be cut short if set first.
    	sbar.setProgress(0);
    	sbar.setSecondaryProgress(0);
    	
    	sbar.setMax(maxUnitsAllowed);
    	sbar.incrementProgressBy(mTradeModel.ResourceInHold);
    	
    	sbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    	{
			// Only previews the labels and does not touch mResponseModel. For example, with hold 4
			// and progress 7, delta is 3, so the dock shows 3 fewer units and the bank drops by 3
			// times the buy cost.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				TextView holdS = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_hold);
    	    	TextView holdD = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_dock);
    	    	TextView bank = (TextView) findViewById(R.id.status_display_character_bank);
    	    	
    	    	if (progress >= mTradeModel.ResourceInHold)
    	    	{
    	    		int delta = progress - mTradeModel.ResourceInHold;
    	    		
    	    		holdS.setText(Integer.toString(progress));
    	    		holdD.setText(Integer.toString(mTradeModel.ResourceInDock - delta));
    	    		bank.setText(Common.CalculateSpaceCurrency(mTradeModel.CharacterCredits - (mTradeModel.CostPerUnitForCharacterToBuy * delta)));

    	    	}
    	    	else if (progress < mTradeModel.ResourceInHold)
    	    	{
    	    		// Moving below the current hold previews a sale: units go back to the dock and
    	    		// credits rise by the sell price per unit.
    	    		int delta = mTradeModel.ResourceInHold - progress;

    	    		holdS.setText(Integer.toString(progress));
    	    		holdD.setText(Integer.toString(mTradeModel.ResourceInDock + delta));    
    	    		bank.setText(Common.CalculateSpaceCurrency(mTradeModel.CharacterCredits + (mTradeModel.PricePerUnitForCharacterToSell * delta)));
    	    	}
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				
			}

			// The result model is updated only when the drag ends, not on every progress change.
			public void onStopTrackingTouch(SeekBar seekBar) {
				
				updateProgressTracking(seekBar);
			}
    	});
    	
    	
    }
    
    /**
     * Steps the slider up one unit. setProgress clamps to the maximum, so at the limit nothing
     * changes, but the result is still recomputed.
     */
    public void add_one(View v)
    {
    	SeekBar seekBar = (SeekBar) findViewById(R.id.sector_menu_docked_exchange_trade_seek);
    	
    	SeekBar seekValue = (SeekBar) findViewById(R.id.sector_menu_docked_exchange_trade_seek);
    	// A programmatic progress change still fires onProgressChanged, so the preview labels
    	// update before the result is recomputed.
    	seekBar.setProgress(seekValue.getProgress() + 1);
    	
    	updateProgressTracking(seekBar);
    }
    
    /**
     * Steps the slider down one unit. Progress is clamped at zero, so at zero the value stays the
     * same.
     */
    public void del_one(View v)
    {
    	SeekBar seekBar = (SeekBar) findViewById(R.id.sector_menu_docked_exchange_trade_seek);
    	
    	SeekBar seekValue = (SeekBar) findViewById(R.id.sector_menu_docked_exchange_trade_seek);
    	seekBar.setProgress(seekValue.getProgress() - 1);
    	
    	updateProgressTracking(seekBar);
    }       
    
    /**
     * Back finishes without calling setResult, so the caller gets the default cancelled result,
     * just as with Abort.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	boolean ret = false;
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            KeepMusicOn = true;
            ret = true;
        }
        else
        {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }
    
    /**
     * Turns the slider position into the trade result and summary text, then decides whether
     * Confirm is enabled. It is called after a drag and after each plus or minus press.
     */
    protected void updateProgressTracking(SeekBar seekBar)
    {
		int qty = seekBar.getProgress();
    	
    	// When both the position and the starting hold are zero, no trade is possible, so the
    	// response fields keep whatever they held before.
    	if (qty != 0 || mTradeModel.ResourceInHold != 0)
    	{
	    	if (qty >= mTradeModel.ResourceInHold)
	    	{
	    		// tmp is the number of units bought or taken from the dock. Credits drop by tmp
	    		// times the buy cost, and a zero cost means the units are free.
	    		int tmp = qty - mTradeModel.ResourceInHold;
	    		mResponseModel.ResourceInHold = qty;
	    		
	    		mResponseModel.ResourceInDock = mTradeModel.ResourceInDock - tmp;
	    		mResponseModel.CharacterCredits = mTradeModel.CharacterCredits - (mTradeModel.CostPerUnitForCharacterToBuy * tmp);
	    		
	    		// If the position equals the starting hold, tmp is 0, so the summary is cleared
	    		// instead of describing an empty purchase.
	    		if (qty != 0 && tmp != 0)
	    		{
		    		if (mTradeModel.CostPerUnitForCharacterToBuy > 0)
		    		{
			        	TextView tSum = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_summary);
				        tSum.setText(MessageFormat.format("Purchase {0} units of {1} for {2} each.", tmp, mTradeModel.ResourceTraded, Common.CalculateSpaceCurrency(mTradeModel.CostPerUnitForCharacterToBuy)));        	    	        			
		    		}
		    		else
		    		{
			        	TextView tSum = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_summary);
				        tSum.setText(MessageFormat.format("Take {0} units of {1}.", tmp, mTradeModel.ResourceTraded));        		
		    		}
	    		}
	    		else
	    		{
		        	TextView tSum = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_summary);
			        tSum.setText("");    			
	    		}
	    	}
	    	else if (qty < mTradeModel.ResourceInHold)
	    	{
	    		// tmp is the number of units sold or left on the dock, and credits rise by tmp
	    		// times the sell price.
	    		int tmp = mTradeModel.ResourceInHold - qty;
	    		mResponseModel.ResourceInHold = qty;
	    		
	    		mResponseModel.ResourceInDock = mTradeModel.ResourceInDock + tmp;
	    		mResponseModel.CharacterCredits = mTradeModel.CharacterCredits + (mTradeModel.PricePerUnitForCharacterToSell * tmp);
	    		
	        	// A zero sell price is described as leaving units behind rather than selling them.
	        	if (mTradeModel.PricePerUnitForCharacterToSell > 0)
	        	{
		        	TextView tSum = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_summary);
			        tSum.setText(MessageFormat.format("Sell {0} units of {1} for {2} each.", tmp, mTradeModel.ResourceTraded, Common.CalculateSpaceCurrency(mTradeModel.PricePerUnitForCharacterToSell)));			    			        
	        	}
	        	else
	        	{
		        	TextView tSum = (TextView) findViewById(R.id.sector_menu_docked_exchange_trade_summary);
			        tSum.setText(MessageFormat.format("Leave {0} units of {1}.", tmp, mTradeModel.ResourceTraded));
	        	}
	    	}
    	}
    	
    	//Disable the Confirm button if invalid numbers are found
    	if ((mResponseModel.CharacterCredits >= 0) && (mResponseModel.ResourceInDock >= 0) && (mResponseModel.ResourceInHold >= 0) && qty != mTradeModel.ResourceInHold)
    	{
    		Button bConfirm = (Button) findViewById(R.id.sector_menu_docked_exchangee_trade_confirm);
    		bConfirm.setEnabled(true);
    	}
    	else
    	{
    		Button bConfirm = (Button) findViewById(R.id.sector_menu_docked_exchangee_trade_confirm);
    		bConfirm.setEnabled(false);       		
    	}
    }
}
