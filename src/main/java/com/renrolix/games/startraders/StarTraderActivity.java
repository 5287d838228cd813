/*
 * Base Activity for the game screens. On create it reads the default shared preferences to choose
 * the window features, the fullscreen flags and the requested orientation, and it builds an
 * ImageManager. On resume it reopens the database adapter and reapplies the orientation. On pause
 * it closes the database and, unless KeepMusicOn was set, posts a music pause. Six officer queues
 * pair with six request codes, and an OK result for a code removes the head of its queue. Touch
 * dispatch can be blocked through mBlockTouchEvents, which onResume clears, and calcRations turns
 * ship and character stats into a per-crew rations figure.
 */
package com.renrolix.games.startraders;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.ShipModel;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StarTraderActivity extends Activity 
{

	/**
	 * The head of each queue is removed only when the matching officer request returns RESULT_OK;
	 * poll on an empty ConcurrentLinkedQueue returns null rather than throwing.
	 */
	public Queue<String> OFF_MATE_Q = new ConcurrentLinkedQueue<String>();
	public Queue<String> OFF_MIL_Q = new ConcurrentLinkedQueue<String>();
	public Queue<String> OFF_POLI_Q = new ConcurrentLinkedQueue<String>();
	public Queue<String> OFF_SMUG_Q = new ConcurrentLinkedQueue<String>();
	public Queue<String> OFF_MECH_Q = new ConcurrentLinkedQueue<String>();
	public Queue<String> OFF_TRADER_Q = new ConcurrentLinkedQueue<String>();
	
	/**
	 * Request codes matched in onActivityResult; they must stay distinct, or one result would
	 * drain the wrong queue.
	 */
	protected static final int ACTIVITY_OFFICER_SMUG = 2011;
	protected static final int ACTIVITY_OFFICER_POLI = 2012;
	protected static final int ACTIVITY_OFFICER_MIL = 2013;
	protected static final int ACTIVITY_OFFICER_MATE = 2014;
	protected static final int ACTIVITY_OFFICER_MECH = 2015;
	protected static final int ACTIVITY_OFFICER_TRADER = 2016;
	
	protected StarTraderDbAdapter mStarTraderDbAdapter;
	protected SharedPreferences mPrefs;
	public ImageManager mImageManager;
	/**
	 * Created during field initialisation, so it is bound to the looper of the thread constructing
	 * the activity, and musicStopper runs there.
	 */
	protected Handler mHandler = new Handler();
	
	/**
	 * One-shot flag consumed by the next onPause: it skips a single music pause and is then reset
	 * to false.
	 */
	protected boolean KeepMusicOn;
	protected boolean actionBar = false;
	protected boolean mBlockTouchEvents = false;
	
	/**
	 * Any exception from MusicManager.pause is swallowed, so a failed pause never breaks the
	 * lifecycle.
	 */
	Runnable musicStopper = new Runnable()
    {
		public void run() {
			try {
				MusicManager.pause();
			}
			catch (Exception ex) {;}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Preferences must be connected before the mPrefs reads below, and requestWindowFeature
		// must come before any content view is set, which is why the window setup lives here.
		connectPreferences();
		
		// Level 11 - Android 3.0 - Honeycomb
		// Level 12 - Android 3.1
		// Level 13 - Android 3.2
		if(actionBar && 
		   (Build.VERSION.SDK_INT == 11 || 
			Build.VERSION.SDK_INT == 12 || 
			Build.VERSION.SDK_INT == 13) )
        {
			requestWindowFeature(Window.FEATURE_ACTION_BAR);
        } 
        else 
        {
			// The fullscreen preference applies only in this branch; the two flags are exclusive,
			// so one is cleared before the other is set.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			GameLogger.PerformLog("onResume:" + mPrefs.getString("screen_orientation", "0"));
			
	    	if(mPrefs.getBoolean("full_screen_game", false))
		    {
	    		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    }
		    else
		    {
		    	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		    }
        }
		
	    // The orientation preference is a string with default "0", matched by substring, so "1" is
	    // checked first: "12" gives portrait, and anything without 1 or 2 uses the sensor.
	    if(mPrefs.getString("screen_orientation", "0").contains("1"))
		{
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_PORTRAIT");
		}
	    else
	    if(mPrefs.getString("screen_orientation", "0").contains("2"))
	    {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_LANDSCAPE");
	    }
	    else
	    {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_SENSOR");
	    }
		
		mImageManager = new ImageManager();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Non-OK results and unknown request codes leave every queue unchanged.
		if(resultCode == Activity.RESULT_OK)
		{
			switch (requestCode) 
			{
			case ACTIVITY_OFFICER_SMUG:
			{
				OFF_SMUG_Q.poll();
				break;	
			}
			case ACTIVITY_OFFICER_POLI:
			{
				OFF_POLI_Q.poll();
				break;
			}
			case ACTIVITY_OFFICER_MIL:
			{
				OFF_MIL_Q.poll();
				break;
			}
			case ACTIVITY_OFFICER_MATE:
			{
				OFF_MATE_Q.poll();
				break;
			}
			case ACTIVITY_OFFICER_MECH:
			{
				OFF_MECH_Q.poll();
				break;
			}
			case ACTIVITY_OFFICER_TRADER:
			{
				OFF_TRADER_Q.poll();
				break;
			}
			}
		}
	}
	
	/**
	 * Empty and without setIntent, so getIntent keeps returning the intent that first started the
	 * activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) 
	{
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		if(KeepMusicOn)
		{
			KeepMusicOn = false;
		}
		else
		{
			// Posted rather than called directly, so the pause runs on a later turn of the message
			// loop, after onPause returns.
			mHandler.post(musicStopper);
		}
		// The database is closed on every pause and reopened in onResume, so the adapter is usable
		// only between resume and pause.
		disconnectDatabase();
	}
	
	@Override
	protected void onDestroy()
	{
		disconnectPreferences();
		disconnectDatabase();
		mImageManager.recycleBitmaps();
		System.gc();
		super.onDestroy();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// connectPreferences does nothing unless mPrefs was cleared, which only
		// disconnectPreferences does.
		connectDatabase();
		connectPreferences();

	    if(mPrefs.getString("screen_orientation", "0").contains("1"))
		{
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_PORTRAIT");
		}
	    else
	    if(mPrefs.getString("screen_orientation", "0").contains("2"))
	    {
	    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_LANDSCAPE");
	    }
	    else
	    {
		    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			GameLogger.PerformLog("onCreate SCREEN_ORIENTATION_SENSOR");
	    }
	    
		// Clears any touch block set before the screen was left, so the resumed screen accepts
		// input again.
		mBlockTouchEvents = false;
	}
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}
	
	@Override
	protected void onStop()
	{
		super.onStop();
	}
	
	protected void disconnectDatabase()
	{
		// Null-safe and repeatable; nulling the field makes connectDatabase build a fresh adapter
		// next time.
		if (mStarTraderDbAdapter != null)
			mStarTraderDbAdapter.close();
		mStarTraderDbAdapter = null;
	}
	
	protected void connectDatabase()
	{
		// Reuses an existing adapter and reopens it only when it reports closed.
		if (mStarTraderDbAdapter == null)
		{
			mStarTraderDbAdapter = new StarTraderDbAdapter(this);
			mStarTraderDbAdapter.open();
		}
		else if (!mStarTraderDbAdapter.isOpen())
		{
			mStarTraderDbAdapter.open();
		}
	}
	
	protected void connectPreferences()
	{
		if (mPrefs == null)
			mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
	}
	
	protected void disconnectPreferences()
	{
		mPrefs = null;
	}
	
	protected String getVersion()
	{
		// Stays empty when the package lookup throws NameNotFoundException.
		String version = "";
		try 
		{
			PackageInfo mPackageInfo = getPackageManager().getPackageInfo(getApplicationInfo().packageName, 0);
			version = mPackageInfo.versionName; 
		}
		catch (PackageManager.NameNotFoundException nnfe)
		{
		}
		return version;
	}

	protected boolean isElite()
	{
		String packagename = getPackageName();
		if(packagename.contains("elite")) { return true; } else { return false; }		
	}
	
	protected boolean isAmazon()
	{
		String packagename = getPackageName();
		if(packagename.contains("amz") || packagename.contains("amazon")) { return true; } else { return false; }
	}
	
	protected String baseValueSets()
	{
		return "_unlock";
	}
	
	protected void decorateBackground(int view, int drawable)
	{
		// With reduce_memory_use set, the background is skipped entirely; an OutOfMemoryError is
		// logged, and the screen shows without it.
		if(!mPrefs.getBoolean("reduce_memory_use", false))
		{
			try { findViewById(view).setBackgroundDrawable(mImageManager.getDrawable(this, drawable)); }
			catch (OutOfMemoryError oome) { GameLogger.PerformLog(oome.toString()); }
		}
	}
	
	protected void decorateImageView(int view, int drawable)
	{
		// The id must name an ImageView in the current layout; here there is no memory preference
		// check or OutOfMemoryError catch.
		ImageView iv = (ImageView) findViewById(view);
		iv.setBackgroundDrawable(mImageManager.getDrawable(this, drawable));
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// Returning true consumes the event, so no view in the window sees it while blocked.
		if(mBlockTouchEvents)
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	public void click_kick(View v)
	{
		// The link opens in whatever app handles ACTION_VIEW; startActivity throws
		// ActivityNotFoundException if none does.
		Intent i = new Intent(Intent.ACTION_VIEW);
	    i.setDataAndType(Uri.parse("http://crowdfunding.example/projects/example-studio/example-game"), null);
	    startActivity(i);
	}
	
	/**
	 * Returns 0 when either model is null.
	 */
	protected float calcRations(ShipModel mShipModel, CharacterModel mCharacterModel, int EmpireId)
	{
		float rations_per_crew = 0;
		
		if(mShipModel != null && mCharacterModel != null)
		{
			// Base is (Crew + 2*Hull) / (45 + Intimidate + Pilot term + 2*GameDifficult), and
			// Pilot counts double for nonzero EmpireId. Example: Crew 10, Hull 5, Intimidate 3,
			// Pilot 2, difficulty 1 gives 20/52 ≈ 0.385 for empire 0, or 20/54 ≈ 0.370 otherwise.
			if(EmpireId != 0)
			{ rations_per_crew = ((float)(mShipModel.Crew + (mShipModel.Hull * 2)) / (45 + (float)mCharacterModel.Intimidate + ((float)mCharacterModel.Pilot * 2) + ((float)mCharacterModel.GameDifficult * 2))); }
			else
			{ rations_per_crew = ((float)(mShipModel.Crew + (mShipModel.Hull * 2)) / (45 + (float)mCharacterModel.Intimidate + (float)mCharacterModel.Pilot + ((float)mCharacterModel.GameDifficult * 2))); }
			
			// Empire 0 adds a difficulty bonus that is slightly larger without a pilot officer,
			// with nothing outside 0 to 7. A solar upgrade of exactly 10 takes 0.39 back.
			if(EmpireId == 0)
			{
				if(mCharacterModel.hasPilotOfficer)
				{
					switch(mCharacterModel.GameDifficult)
					{
					case 0: { rations_per_crew += 1.4; break; }
					case 1: { rations_per_crew += 1.3; break; }
					case 2: { rations_per_crew += 1.1; break; }
					case 3: { rations_per_crew += 1.0; break; }
					case 4: { rations_per_crew += 0.9; break; }
					case 5: { rations_per_crew += 0.8; break; }
					case 6: { rations_per_crew += 0.7; break; }
					case 7: { rations_per_crew += 0.5; break; }
					}
				}
				else
				{
					switch(mCharacterModel.GameDifficult)
					{
					case 0: { rations_per_crew += 1.42; break; }
					case 1: { rations_per_crew += 1.32; break; }
					case 2: { rations_per_crew += 1.12; break; }
					case 3: { rations_per_crew += 1.04; break; }
					case 4: { rations_per_crew += 0.94; break; }
					case 5: { rations_per_crew += 0.82; break; }
					case 6: { rations_per_crew += 0.72; break; }
					case 7: { rations_per_crew += 0.52; break; }
					}
				}
				if(mShipModel.Upgrade_Solar == 10) 
				{
					rations_per_crew -= 0.39; 
				}
			}
			// Adds 0.59 at difficulty 0, falling by 0.10 per level to 0.09 at 5; levels 6 and 7
			// add nothing.
			switch(mCharacterModel.GameDifficult)
			{
			case 0: { rations_per_crew += 0.59; break; }
			case 1: { rations_per_crew += 0.49; break; }
			case 2: { rations_per_crew += 0.39; break; }
			case 3: { rations_per_crew += 0.29; break; }
			case 4: { rations_per_crew += 0.19; break; }
			case 5: { rations_per_crew += 0.09; break; }
			}
			
			// Ship agility and speed by difficulty
			switch(mCharacterModel.GameDifficult)
			{
			// Agility and speed are weighted by difficulty-specific factors. At difficulty 1,
			// agility 4 and speed 5 add 0.72 + 1.2 = 1.92.
			case 0: { rations_per_crew = (float)((float)(rations_per_crew + (0.20 * mShipModel.ShipAgile)) + (0.26 * mShipModel.ShipSpeed)); break; }
			case 1: { rations_per_crew = (float)((float)(rations_per_crew + (0.18 * mShipModel.ShipAgile)) + (0.24 * mShipModel.ShipSpeed)); break; }
			case 2: { rations_per_crew = (float)((float)(rations_per_crew + (0.16 * mShipModel.ShipAgile)) + (0.22 * mShipModel.ShipSpeed)); break; }
			case 3: { rations_per_crew = (float)((float)(rations_per_crew + (0.14 * mShipModel.ShipAgile)) + (0.20 * mShipModel.ShipSpeed)); break; }
			case 4: { rations_per_crew = (float)((float)(rations_per_crew + (0.12 * mShipModel.ShipAgile)) + (0.18 * mShipModel.ShipSpeed)); break; }
			case 5: { rations_per_crew = (float)((float)(rations_per_crew + (0.10 * mShipModel.ShipAgile)) + (0.16 * mShipModel.ShipSpeed)); break; }
			case 6: { rations_per_crew = (float)((float)(rations_per_crew + (0.08 * mShipModel.ShipAgile)) + (0.12 * mShipModel.ShipSpeed)); break; }
			case 7: { rations_per_crew = (float)((float)(rations_per_crew + (0.05 * mShipModel.ShipAgile)) + (0.08 * mShipModel.ShipSpeed)); break; }
			}
			
			// Values above 5 keep only their fraction on a base of 3.99 (empire 0) or 2.84.
			// Example: 6.3 becomes 4.29 for empire 0, then 5.29 if difficulty ≤ 2; exactly 5 is
			// left alone.
			if(rations_per_crew > 5)
			{
				if(EmpireId == 0)
				{ rations_per_crew = (float)(3.99f + (rations_per_crew - Math.floor(rations_per_crew))); }
				else
				{ rations_per_crew = (float)(2.84f + (rations_per_crew - Math.floor(rations_per_crew))); }
				if(mCharacterModel.GameDifficult <= 2) { rations_per_crew += 1.00; }
			}
			
			int engines_safe = mShipModel.Engines;
			int solar_safe = mShipModel.Solar;
			
			// Cap the engine and solar reductions
			if(engines_safe > 52) { engines_safe = 52; }
			if(solar_safe > 36) { solar_safe = 36; }
			// Integer division: engines from 0 to 52 give 0, and solar gives 1 only from 30 to 36,
			// so this subtracts at most 1.
			rations_per_crew += -(engines_safe / 70) + -(solar_safe / 30);
			
			// Solar at its maximum lowers the figure, one short raises it slightly, and anything
			// lower raises it more, with an extra 0.22 when the solar upgrade is 10.
			if(mShipModel.Solar == mShipModel.Solar_Maximum) 
			{ rations_per_crew -= 0.42f;
				if(mShipModel.Upgrade_Solar == 10)
				{
					rations_per_crew -= 0.19;
				}
			}
			else 
			if((mShipModel.Solar+1) == mShipModel.Solar_Maximum)
			{ rations_per_crew += 0.04; }
			else
			{
				rations_per_crew += 0.33;
				if(mShipModel.Upgrade_Solar == 10)
				{
					rations_per_crew += 0.22;
				}
			}
			// Engines follow the same three bands: full, one short, or further below.
			if(mShipModel.Engines == mShipModel.Engines_Maximum) 
			{ rations_per_crew -= 0.26f; }
			else 
			if((mShipModel.Engines+1) == mShipModel.Engines_Maximum)
			{ rations_per_crew += 0.06;}
			else
			{ rations_per_crew += 0.21; }
			
			// Empire 0 gets a floor of 0.142; other empires fall through to the clamp below.
			if(EmpireId == 0 && rations_per_crew <= 0)
			{
				rations_per_crew = 0.142f;
			}
		}
		
		// Written as !(x > 0) so that NaN, as well as zero and negatives, becomes 0.
		if(!(rations_per_crew > 0)) { rations_per_crew = 0; }
		
		return rations_per_crew;
	}
	
}
