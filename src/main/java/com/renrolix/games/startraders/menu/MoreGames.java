/*
 * Builds the "more games" list from parallel static arrays: titles, descriptions, enabled flags,
 * two sets of store links and icon resources, all indexed by position. populateData runs on every
 * resume. It clears the container and inflates one row per enabled entry. Tapping a row opens that
 * entry's link, with the link set chosen by isAmazon, which this class overrides to check the
 * package name.
 */
package com.renrolix.games.startraders.menu;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;

public class MoreGames extends StarTraderActivity  {
	
	/**
	 * Index i in games lines up with index i in desc, enabled, urls, urlsAmazon and res. Adding or
	 * removing a game means editing all six arrays at the same position. Otherwise rows show
	 * another game's text, icon or link, or an index runs past a shorter array.
	 */
	public static String[] games = {
		"Star Traders 4X Empires", "Heroes of Steel", "Heroes of Steel on Steam", "Star Traders",  "Age of Pirates", "Cyber Knights", 
		"Templar Assault"}; 
	
	public static String[] desc = {
		"The great Exodus is ending and you are leading a splinter segment of the Star Traders who have stopped short of the Quadrant as it is known in Star Traders RPG.  You must take command and help carve out a new Quadrant, and lead the refugees from near-extinction to prosperity in a turn-based empire building game.",
		"Lead four unlikely heroes in turn-based tactics through the underground, post-apocalyptic dungeon world of Steel. Customize your team of four with hundreds of Talents and items, and build a perfect group strategy. Explore, battle, and uncover the ancient secrets of a fallen world.",
		"Play Heroes of Steel on Steam.  Take the epic adventure to your big screen on your PC or Mac!",
		"Command your officers and crew from the bridge of your star ship to travel, trade, and battle across the immense Star Traders Quadrant. Employ a wide variety of strategies as an Assassin, Bounty Hunter, Trader, Pirate or Smuggler.",
		"Sail your ship across the mighty seas of Laanbrakar, raiding, plundering and trading in search of riches, fame or infamy.  As a Captain, how will you manage your crew, ride the waves, and find your path among the warring nations?",
		"You are a Cyber Knight, the elite urban operative of 2217. You'll lead a deadly team of skilled cyber mercenaries, hackers, and agents to do the dirty work of the gangs, mega-corps and criminals in the shadows of the New Boston Zone.",
		"Bring the fight to the xeno and heretic in close-quarters combat on starships, planet surfaces and forgotten temples.  Fight corridor to corridor in the endless struggle to protect the Star Traders Quadrant from deadly threats."}; 
	
	/**
	 * A false entry hides that game's row, but the index still advances, so the other rows keep
	 * their own data.
	 */
	public static boolean[] enabled = {
		true,	
		true,
		true,
		true,
		true,
		true,
		true}; 
	
	public static String[] urls = {
		"https://play.google.com/store/apps/details?id=com.example.games.factionwarselite",
		"https://play.google.com/store/apps/details?id=com.example.games.heroesofsteelelite",
		"http://store.steampowered.com/app/291190",
		"https://play.google.com/store/apps/details?id=com.example.games.startraderselite",
		"https://play.google.com/store/apps/details?id=com.example.games.ageofpiratesrpgelite",
		"https://play.google.com/store/apps/details?id=com.example.games.cyberknightselite",
		"https://play.google.com/store/apps/details?id=com.example.games.templarselite"}; 
	
	/**
	 * Used instead of urls when isAmazon returns true. The third entry is the same page in both
	 * arrays, so that row opens the same link either way.
	 */
	public static String[] urlsAmazon = {
		"http://www.amazon.com/gp/mas/dl/android?p=com.example.games.factionwarsamz",
		"http://www.amazon.com/Heroes-of-Steel-RPG-Elite/dp/B00J0HVB7U",
		"http://store.steampowered.com/app/291190",
		"http://www.amazon.com/Example-Software-Traders-Elite/dp/B004SCN2F6",
		"http://www.amazon.com/Age-of-Pirates-RPG-Elite/dp/B00DW5TI1C",
		"http://www.amazon.com/gp/mas/dl/android?p=com.example.games.cyberknightsamzelite",
		"http://www.amazon.com/Example-Software-Templar-Assault/dp/B006C5FWH8"}; 
	
	
	public static int[] res = {
		R.drawable.game_icon_st4x,
		R.drawable.game_icon_hos,
		R.drawable.game_icon_steam,
		R.drawable.game_icon_st,
		R.drawable.game_icon_ap,
		R.drawable.game_icon_ck,
		R.drawable.game_icon_ta}; 
    
    public void saveAndFinish(View v)
    {
    	// Only closes the screen; nothing is saved.
    	finish();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
    	super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_games);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Rebuilt on every resume; the removeAllViews call at the top of populateData keeps rows
    	// from piling up.
    	populateData();
    }
    
    public void populateData() {
    	
    	//Load the list
    	((LinearLayout) findViewById(R.id.ste_more_games_wrapper)).removeAllViews();
    	LayoutInflater lif = getLayoutInflater();
		// Counts every entry, enabled or not, so it stays aligned with the arrays.
		int i = 0;
		LinearLayout container = (LinearLayout) findViewById(R.id.ste_more_games_wrapper);
		for(boolean go: enabled)
		{
			if(go)
			{				
				// Inflating with a null parent drops the row root's layout parameters; addView
				// then gives the row default LinearLayout parameters.
				LinearLayout ll = (LinearLayout) lif.inflate(R.layout.widget_more_games, null);
				((TextView)ll.findViewById(R.id.more_games_title)).setText(games[i]);
				((TextView)ll.findViewById(R.id.more_games_desc)).setText(desc[i]);
				((ImageView)ll.findViewById(R.id.more_games_icon)).setImageBitmap(mImageManager.getBitmap(this,res[i]));
				
				// Each listener captures its own final copy, because i keeps changing. For
				// example, with all entries enabled, the fourth row captures 3 and opens link 3.
				final int index = i;
				((LinearLayout) ll.findViewById(R.id.more_games_widget)).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent i = new Intent(Intent.ACTION_VIEW); 
						
						// The store is decided when the row is tapped, not when it is built.
						if(isAmazon())
						{
							i.setDataAndType(Uri. parse(urlsAmazon[index]), null);
						}
						else
						{
							i.setDataAndType(Uri. parse(urls[index]), null);
						}
						startActivity(i); 
					}
				});
				
				container.addView(ll);
			}
			i++;
		}
    }
    
    @Override
    protected boolean isAmazon()
    {
    	// Any package name containing "amz" anywhere counts; every other name uses the default
    	// links.
    	if((getPackageName().contains("amz")))
    		return true;
    	else
    		return false;
    	
    }
}
