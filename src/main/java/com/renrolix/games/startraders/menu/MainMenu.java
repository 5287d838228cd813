/*
 * Runs the title screen. On resume it posts the menu music, applies the orientation setting, fills
 * a spinner with saved characters from the database and preselects the current game's character.
 * Buttons lead to new game, load game, help, scores, awards, options and outside store or social
 * pages. Creating a new character starts a chain of six Splash_Menu screens through
 * startActivityForResult. Each OK result in onActivityResult launches the next screen with the
 * next splash_key, until the last one, or any cancel, enters the map through startGame. Most
 * in-app navigation sets the inherited KeepMusicOn flag before leaving.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.SimpleCursorAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.renrolix.games.startraders.GameLogger;
import com.renrolix.games.startraders.MusicManager;
import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.ScrollMap;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.Common;
import com.renrolix.games.startraders.utility.AppRater;
import com.renrolix.games.startraders.utility.KickStarter;

public class MainMenu extends StarTraderActivity {

	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult. Codes 1 to 6
	 * are the steps of the intro splash chain, 7 is the new-character screen and 8 is the score
	 * history screen.
	 */
	protected static final int ACTIVITY_ROSTER = 8;
	private static final int ACTIVITY_SPLASH1 = 1;
	private static final int ACTIVITY_SPLASH2 = 2;
	private static final int ACTIVITY_SPLASH3 = 3;
	private static final int ACTIVITY_SPLASH4 = 4;
	private static final int ACTIVITY_SPLASH5 = 5;
	private static final int ACTIVITY_SPLASH6 = 6;
	private final int ACTIVITY_NEW_CHARACTER = 7;
	/**
	 * Posted to mHandler on every resume, so MusicManager.start runs after onResume returns rather
	 * than inside it.
	 */
	Runnable musicRunner;
	Handler mHandler;
	    public MainMenu()
	    {
	    	musicRunner = new Runnable()
	        {
	        	public void run()
	        	{
	        		MusicManager.start(MainMenu.this, 0);
	        	}
	        };
	        
	        // The no-argument Handler binds to the looper of the thread that builds the activity,
	        // so posted runnables run on that thread.
	        mHandler = new Handler();
	    }
	    
	    @Override
	    protected void onResume() {
	    	super.onResume();
	    	
	    	mHandler.post(musicRunner);
	    	
	    	// Same contains-based mapping as the options screen: "1" portrait, "2" landscape,
	    	// anything else sensor.
	    	if(mPrefs.getString("screen_orientation", "0").contains("1"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_PORTRAIT");
			}
			else if(mPrefs.getString("screen_orientation", "0").contains("2"))
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_LANDSCAPE");
			}
			else
			{
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_SENSOR");
			}
			Spinner s = (Spinner) findViewById(R.id.load_character_select_spinner);
			// The old adapter is kept so its cursor can be closed after the new adapter takes
			// over. Closing it earlier would leave the spinner reading a closed cursor.
			SpinnerAdapter oldAdapter = s.getAdapter();
			Cursor c = mStarTraderDbAdapter.fetchCharacterList();
			// With no saved characters, the spinner and the load button are both disabled, so
			// loading cannot start without a selection.
			if(c.getCount() != 0)
			{
				String[] from = new String[] { "display_name"};
				int[] to = new int[] { android.R.id.text1};
				// Shows the display_name column in the stock spinner row. The adapter's item IDs
				// come from the cursor's _id column, and the selection loop below compares against
				// those IDs.
				SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_spinner_item, c, from, to);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				s.setAdapter(adapter);
				if(oldAdapter instanceof SimpleCursorAdapter)
				{
					((SimpleCursorAdapter) oldAdapter).getCursor().close();
				}
				s.setEnabled(true);
				
				Button lb = (Button) findViewById(R.id.LoadGame);
				lb.setEnabled(true);
				    		
				// The current game row names the character last played. Its cursor is closed
				// whether or not a row came back, and an empty result leaves the spinner on its
				// first entry.
				Cursor currentGame = mStarTraderDbAdapter.fetchCurrentGame();
				if(!currentGame.isAfterLast())
				{
				long characterId = currentGame.getLong(currentGame
						.getColumnIndexOrThrow("current_character_id"));
				
				// Linear search over the adapter rows for the stored character id. Both sides are
				// turned into strings, which matches exactly when the longs are equal. For
				// example, id 3 found in the third row selects index 2, and the loop then stops.
				for(int ii = 0; ii<adapter.getCount();ii++)
				{
					if(Long.toString(characterId).equals(
							Long.toString(adapter.getItemId(ii))))
					{
						s.setSelection(ii);
						s.setSelection(ii, true);
						break;
					}
				}
				}
				currentGame.close();
			}
			else
			{
				//Nothing here, disable
				c.close();
				s.setEnabled(false);
				
				Button lb = (Button) findViewById(R.id.LoadGame);
				lb.setEnabled(false);
			}
	    }
	    /** Called when the activity is first created. */
	    @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // The title feature must be requested before setContentView adds content, or the
	        // platform throws.
	        requestWindowFeature(Window.FEATURE_NO_TITLE);
	        setContentView(R.layout.main);
	        
	        decorateBackground(2131427332, 2130837980);
	        
	        // The database is opened here so that onResume, which follows onCreate, can query the
	        // character list.
	        this.connectDatabase();
	       
	        Button newGame = (Button) findViewById(R.id.NewGame);
	        Button loadGame = (Button) findViewById(R.id.LoadGame);
	        Button showHelp = (Button) findViewById(R.id.ShowHelp_Main);
	        
			TextView version = (TextView) findViewById(R.id.main_menu_version);
			version.setText(getString(R.string.hello)+ " v" + getVersion());
	        
			newGame.setOnClickListener(new View.OnClickListener() {
				
	            public void onClick(View v) {	            	
	            	// The result comes back to onActivityResult as ACTIVITY_NEW_CHARACTER, where
	            	// an OK result starts the splash chain.
	            	Intent myIntent = new Intent(v.getContext(), 
			                NewCharacter.class);
            		KeepMusicOn = true;
	        		startActivityForResult(myIntent,ACTIVITY_NEW_CHARACTER);
	        		
	            }
	        });
	        
			showHelp.setOnClickListener(new View.OnClickListener() {
				
	            public void onClick(View v) {
            		KeepMusicOn = true;
	            	startActivity(new Intent(v.getContext(),HelpMenu_Index.class));
	            }
	            
			 });
			
			Button showScores = (Button) findViewById(R.id.ShowScores);
			
			showScores.setOnClickListener(new View.OnClickListener() {
				
	            public void onClick(View v) {
	            	KeepMusicOn = true;
	            	Intent myIntent = new Intent(v.getContext(), 
				                ScoreHistory.class);
					// An OK result from the score history screen enters the game with the
					// destination cleared.
					startActivityForResult(myIntent,ACTIVITY_ROSTER);
	            }
	            
			 });
			
			Button showAwards = (Button) findViewById(R.id.ShowAwards);
			
			showAwards.setOnClickListener(new View.OnClickListener() {
				
	            public void onClick(View v) {
	            	KeepMusicOn = true;
	            	Intent myIntent = new Intent(v.getContext(), 
				                AwardMenu.class);
					startActivity(myIntent);
	            }
	            
			 });
			
			loadGame.setOnClickListener(new View.OnClickListener() {
				
	            public void onClick(View v) 
	            {
	            	KeepMusicOn = true;
	            	Spinner s = (Spinner) findViewById(R.id.load_character_select_spinner);
	    		
	    		    // Order matters. The database is connected, the selected row id becomes the
	    		    // current game's character, ranks are prepared for it, the map starts, and the
	    		    // connection is closed again.
	    		    connectDatabase();
	    		    
	            	// This is the _id of the selected cursor row. The button is enabled only when
	            	// the list has rows.
	            	long char_id = s.getSelectedItemId();
					mStarTraderDbAdapter.createCurrentGame(char_id);
					
					Common.ReadyRanks(mStarTraderDbAdapter,char_id);
					
					startGame(true);  
					
					disconnectDatabase();
	            }
	            
			 });
			
			// KickStarter is asked only when AppRater.app_launched returns false, so the second
			// prompt never runs in a launch where the first returned true.
			if(!AppRater.app_launched(this))
			{
				KickStarter.app_launched(this);
			}
	    }
	    
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode,Intent data)
	        {
	            super.onActivityResult(requestCode, resultCode, data);	         
	            
	            // Every branch needs both the result code and a matching request code. Anything
	            // unmatched is ignored: for example, a cancelled new-character or score screen
	            // simply returns to this menu.
	            if(resultCode == RESULT_OK && requestCode == ACTIVITY_ROSTER)
	            {
	            	startGame(true);
	            }	           
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH6)
	            {
	            	// The last splash screen leads into the game and keeps the destination held in
	            	// Common.
	            	startGame(false);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_NEW_CHARACTER)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		// Splash keys step from 4 to 9. New character sends 4 under SPLASH1; an OK on
            		// SPLASH1 sends 5 under SPLASH2; and so on, until SPLASH5 sends 9 under
            		// SPLASH6.
            		myIntent.putExtra("splash_key", 4);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH1);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH1)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		myIntent.putExtra("splash_key", 5);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH2);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH2)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		myIntent.putExtra("splash_key", 6);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH3);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH3)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		myIntent.putExtra("splash_key", 7);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH4);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH4)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		myIntent.putExtra("splash_key", 8);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH5);
	            }
	            else if(resultCode == RESULT_OK && requestCode == ACTIVITY_SPLASH5)
	            {
	            	//Show the opening splash message
            		Intent myIntent = new Intent(this, 
			                Splash_Menu.class);
            		myIntent.putExtra("splash_key", 9);
            		startActivityForResult(myIntent,ACTIVITY_SPLASH6);
	            }
	            else if(resultCode == RESULT_CANCELED &&
	            		(requestCode == ACTIVITY_SPLASH1 || requestCode == ACTIVITY_SPLASH2 ||
	            		requestCode == ACTIVITY_SPLASH3 || requestCode == ACTIVITY_SPLASH4 ||
	            		requestCode == ACTIVITY_SPLASH5 || requestCode == ACTIVITY_SPLASH6))
	            {
	            	// Cancelling any splash skips the rest of the chain and enters the game, just
	            	// as finishing it does.
	            	startGame(false);
	            }
	    }

		/**
		 * With resetDest true, the shared destination in Common is cleared (empty direction,
		 * coordinates -1) before ScrollMap starts. With false, whatever Common already holds is
		 * kept.
		 */
		private void startGame(boolean resetDest) {
			Intent myIntent = new Intent(MainMenu.this, 
			                ScrollMap.class);
			
			if(resetDest){
				Common.DestDir = "";
				Common.DestinationX = -1;
				Common.DestinationY = -1;
			}
			
			KeepMusicOn = true;
			startActivity(myIntent);
		}
	    
	    public void QuitGame(View v)
	    {
	    	// finish only schedules the activity to close, so the music release right after still
	    	// runs. System.gc is only a request to the collector.
	    	finish();
	    	MusicManager.release();
	    	System.gc();
	    }

		public void Options(View v)
		{
	    	Intent myIntent = new Intent(this, 
	                GameOptions.class);
			startActivity(myIntent);
	    	KeepMusicOn = true;
		}
		
		/**
		 * Opens a fixed store page through the market scheme, with no store or edition check.
		 */
		public void UpgradeGame(View v)
		{
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setDataAndType(Uri. parse("market://details?id=com.example.games.startraderselite"), null); 
			startActivity(i); 
		}
		
		public void UpgradeGame_ST(View v)
		{
			// isAmazon is inherited here; the store link is chosen by its result.
			if(!isAmazon())
			{
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setDataAndType(Uri. parse("market://details?id=com.example.games.startraders"), null); 
				startActivity(i); 
			}
			else
			{
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.startradersamz"), null); 
				startActivity(i); 
			}
		}
		
		public void UpgradeGame_TA(View v)
		{
			// Four fixed pages are chosen by two flags: edition from isElite, then store from
			// isAmazon.
			if(isElite())
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.templarselite"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.templarassaultamzelite"), null); 
					startActivity(i); 
				}
			}
			else
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.templars"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.templarsamz"), null); 
					startActivity(i); 
				}
			}
		}
		
		public void UpgradeGame_CK(View v)
		{
			// Same edition-then-store branching as UpgradeGame_TA, with each branch opening its
			// own fixed page.
			if(isElite())
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.cyberknights"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.cyberknightsamz"), null); 
					startActivity(i); 
				}
			}
			else
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.cyberknightselite"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.cyberknightsamzelite"), null); 
					startActivity(i); 
				}
			}
		}
		
		public void UpgradeGame_AOP(View v)
		{
			if(isElite())
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.ageofpiratesrpgelite"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.ageofpiratesrpgamzelite"), null); 
					startActivity(i); 
				}
			}
			else
			{
				if(!isAmazon())
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("market://details?id=com.example.games.ageofpiratesrpg"), null); 
					startActivity(i); 
				}
				else
				{
					Intent i = new Intent(Intent.ACTION_VIEW); 
					i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.ageofpiratesrpgamz"), null); 
					startActivity(i); 
				}
			}
		}
		
		public void UpgradeGame_HOS(View v)
		{
			if(!isAmazon())
			{
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setDataAndType(Uri. parse("market://details?id=com.example.games.heroesofsteel"), null); 
				startActivity(i); 
			}
			else
			{
				Intent i = new Intent(Intent.ACTION_VIEW); 
				i.setDataAndType(Uri. parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.heroesofsteelamazon"), null); 
				startActivity(i); 
			}
		}
		
		public void MoreGames(View v)
		{
			Intent mI = new Intent(this,MoreGames.class);
			KeepMusicOn = true;
			startActivity(mI);
		}
		
		public void click_forum(View v)
		{
			// An ACTION_VIEW intent with a null type carries only the link. If no installed app
			// can handle it, startActivity throws ActivityNotFoundException.
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setDataAndType(Uri. parse("http://forum.example/"), null); 
			startActivity(i); 
		}
		
		public void click_facebook(View v)
		{
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setDataAndType(Uri. parse("http://social.example/startraders"), null); 
			startActivity(i); 
		}
		
		public void click_blogger(View v)
		{
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setDataAndType(Uri. parse("http://blog.example/"), null); 
			startActivity(i); 
		}
		
		public void click_twitter(View v)
		{
			Intent i = new Intent(Intent.ACTION_VIEW); 
			i.setDataAndType(Uri. parse("http://mobile.twitter.com/ExampleDev"), null); 
			startActivity(i); 
		}
}
