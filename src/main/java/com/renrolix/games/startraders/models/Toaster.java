/*
 * Shows styled toast messages for game events, each method inflating a custom layout, putting the
 * icon resource and message into its toast_planet image and toast_text views, then choosing
 * position and duration before calling show. The methods share no state; they differ in layout,
 * border drawable, gravity offset and which default shared preferences they read. Most return
 * early on an empty message or when a user preference disables that kind of toast, while the
 * error, award, market and officer toasts ignore the disable settings. The Toast is created on the
 * activity context, so calls belong on a thread with a Looper, normally the UI thread.
 */
package com.renrolix.games.startraders.models;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;

/**
 * Only static methods; nothing is kept between calls, so each toast re-reads preferences and
 * re-inflates its view.
 */
public final class Toaster {
	/**
	 * Orbit style: the plain toast_map_solar layout with no extra border, bottom-centered 80
	 * pixels up, with its duration taken from long_toast_rep.
	 */
	public static final void ShowOrbitToast(StarTraderActivity ctx, String message, int Icon){
		// Only the exact empty string is skipped; a null message passes this test because
		// "".equals(null) is false.
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    		// Defaults to false, so toasts show unless the user has turned them off.
    		if(sp.getBoolean("disable_toast", false))return;
    		
    		LayoutInflater inflater = LayoutInflater.from(ctx);
    	    // Inflated with no parent because the view is handed to the Toast rather than placed
    	    // in a hierarchy.
    	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
    	    
    	    // The layout must provide ids toast_planet and toast_text; the casts and calls that
    	    // follow assume both views exist.
    	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
    	    image.setImageResource(Icon);
    	    
    	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
    	    text.setText(message);     	    
    	    // Built with the constructor instead of makeText, so there is no default view and
    	    // setView must be called before show.
    	    Toast toast = new Toast(ctx);
    	    // The offsets are in pixels, so 80 lifts the toast 80 pixels above the bottom edge
    	    // regardless of screen density.
    	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
    	    // A missing or false preference gives LENGTH_SHORT.
    	    if(sp.getBoolean("long_toast_rep", false))toast.setDuration(Toast.LENGTH_LONG);
    	    else toast.setDuration(Toast.LENGTH_SHORT);
    	    
    	    toast.setView(layout1);
    	    toast.show();
		}
	}
	/**
	 * Builds exactly the same toast as ShowOrbitToast, reading the same preference keys and using
	 * the same position.
	 */
	public static final void ShowLowToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    		if(sp.getBoolean("disable_toast", false))return;
    		
    		LayoutInflater inflater = LayoutInflater.from(ctx);
    	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
    	    
    	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
    	    image.setImageResource(Icon);
    	    
    	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
    	    text.setText(message);     	    
    	    Toast toast = new Toast(ctx);
    	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
    	    if(sp.getBoolean("long_toast_rep", false))toast.setDuration(Toast.LENGTH_LONG);
    	    else toast.setDuration(Toast.LENGTH_SHORT);
    	    
    	    toast.setView(layout1);
    	    toast.show();
		}
	}
	public static final void ShowRationsToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    		if(sp.getBoolean("disable_toast", false))return;
    		
    		LayoutInflater inflater = LayoutInflater.from(ctx);
    	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
    	    // Replaces the layout's background with the rations border fetched through the
    	    // activity's mImageManager field.
    	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_rations));
    	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
    	    image.setImageResource(Icon);
    	    
    	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
    	    text.setText(message);
    	    
    	    Toast toast = new Toast(ctx);
    	    // Unlike the bottom toasts, this one sits at the top, 70 pixels down, and its length
    	    // follows long_toast_crew.
    	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 70);
    	    if(sp.getBoolean("long_toast_crew", false))toast.setDuration(Toast.LENGTH_LONG);
    	    else toast.setDuration(Toast.LENGTH_SHORT);
    	    toast.setView(layout1);
    	    toast.show();
		}
	}
	/**
	 * Uses the toast_border_hazard2 background and shares the long_toast_haz length setting with
	 * ShowHazardToast.
	 */
	public static final void ShowExtremeHazardToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	 		if(sp.getBoolean("disable_toast", false))return;
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_hazard2));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	    text.setText(message);
	 	    
	 	    Toast toast = new Toast(ctx);
	 	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
	 	    if(sp.getBoolean("long_toast_haz", false))toast.setDuration(Toast.LENGTH_LONG);
	 	    else toast.setDuration(Toast.LENGTH_SHORT);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	/**
	 * Error toasts skip the disable_toast check and are always LENGTH_LONG, so they show even when
	 * other toasts are turned off; only an empty message suppresses them.
	 */
	public static final void ShowErrorToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			PreferenceManager.getDefaultSharedPreferences(ctx);
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_hazard));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	    text.setText(message);
	 	    
	 	    Toast toast = new Toast(ctx);
	 	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
	 	    toast.setDuration(Toast.LENGTH_LONG);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	/**
	 * Same look as ShowErrorToast but obeys disable_toast and takes its length from
	 * long_toast_haz.
	 */
	public static final void ShowHazardToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	 		if(sp.getBoolean("disable_toast", false))return;
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_hazard));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	    text.setText(message);
	 	    
	 	    Toast toast = new Toast(ctx);
	 	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
	 	    if(sp.getBoolean("long_toast_haz", false))toast.setDuration(Toast.LENGTH_LONG);
	 	    else toast.setDuration(Toast.LENGTH_SHORT);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	public static final void ShowOperationToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	 		// Operation toasts have their own switch, disable_op_toasts; disable_toast does not
	 		// silence them.
	 		if(sp.getBoolean("disable_op_toasts", false))return;
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_ops));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	    text.setText(message);
	 	    
	 	    Toast toast = new Toast(ctx);
	 		toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
	 	    // Operations default to a short toast unless long_toast_op is true.
	 	    if(sp.getBoolean("long_toast_op", false))toast.setDuration(Toast.LENGTH_LONG);
	 	    else toast.setDuration(Toast.LENGTH_SHORT);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	/**
	 * Shares the ops border with ShowOperationToast but is switched off by disable_toast, sits 70
	 * pixels above the bottom and uses long_toast_combat.
	 */
	public static final void ShowCombatToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	 		if(sp.getBoolean("disable_toast", false))return;
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_ops));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	   text.setText(message);
	 	    
	 	   Toast toast = new Toast(ctx);
	 	   toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 70);
	 	    if(sp.getBoolean("long_toast_combat", false))toast.setDuration(Toast.LENGTH_LONG);
	 	    else toast.setDuration(Toast.LENGTH_SHORT);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	public static final void ShowExtremeCombatToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
	 		// Silenced only by disable_ex_toast, not disable_toast, so extreme combat messages can
	 		// stay on while ordinary ones are off; the length setting long_toast_combat is shared
	 		// with ShowCombatToast.
	 		if(sp.getBoolean("disable_ex_toast", false))return;
	 		
	 		LayoutInflater inflater = LayoutInflater.from(ctx);
	 	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
	 	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_hazard2));
	 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
	 	    image.setImageResource(Icon);
	 	    
	 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
	 	   text.setText(message);
	 	    
	 	    Toast toast = new Toast(ctx);
	 	   // Unlike ShowCombatToast it sits 80 pixels up and uses the hazard2 border, matching the
	 	   // look of ShowExtremeHazardToast.
	 	   toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 80);
	 	    if(sp.getBoolean("long_toast_combat", false))toast.setDuration(Toast.LENGTH_LONG);
	 	    else toast.setDuration(Toast.LENGTH_SHORT);
	 	    toast.setView(layout1);
	 	    toast.show();
		}
	}
	/**
	 * Top-positioned like ShowRationsToast, 70 pixels down, with the rep border and the
	 * long_toast_rep duration.
	 */
	public static final void ShowRepToast(StarTraderActivity ctx,String message,int Icon){
		if(!"".equals(message)){
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
    		if(sp.getBoolean("disable_toast", false))return;
    		
    		LayoutInflater inflater = LayoutInflater.from(ctx);
    	    View layout1 = inflater.inflate(R.layout.toast_map_solar, null);
    	    layout1.setBackgroundDrawable(ctx.mImageManager.getDrawable(ctx,R.drawable.toast_border_rep));
    	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
    	    image.setImageResource(Icon);
    	    
    	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
    	    text.setText(message);
    	    
    	    Toast toast = new Toast(ctx);
    	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 70);
    	    if(sp.getBoolean("long_toast_rep", false))toast.setDuration(Toast.LENGTH_LONG);
    	    else toast.setDuration(Toast.LENGTH_SHORT);
    	    toast.setView(layout1);
    	    toast.show();
		}
	}
	/**
	 * Has neither an empty-message check nor a disable preference, so it always shows; it uses the
	 * toast_map_award layout and borrows long_toast_rep for its length.
	 */
	public static void ShowAwardToast(StarTraderActivity ctx,String message,int Icon){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		 		
 		LayoutInflater inflater = LayoutInflater.from(ctx);
 	    // Award and officer toasts use toast_map_award, whose view ids must match those of
 	    // toast_map_solar.
 	    View layout1 = inflater.inflate(R.layout.toast_map_award, null);
 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
 	    image.setImageResource(Icon);
 	    
 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
 	    text.setText(message);
 	    
 	    Toast toast = new Toast(ctx);
 	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 70);
 	    if(sp.getBoolean("long_toast_rep", false))toast.setDuration(Toast.LENGTH_LONG);
 	    else toast.setDuration(Toast.LENGTH_SHORT);
 	    toast.setView(layout1);
 	    toast.show(); 
	}
	/**
	 * Always shown, with the toast_map_market layout, centered with a 20 pixel vertical offset and
	 * always LENGTH_LONG.
	 */
	public static void ShowMarketToast(StarTraderActivity ctx,String message,int Icon){
		PreferenceManager.getDefaultSharedPreferences(ctx);
		 		
 		LayoutInflater inflater = LayoutInflater.from(ctx);
 	    View layout1 = inflater.inflate(R.layout.toast_map_market, null);
 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
 	    image.setImageResource(Icon);
 	    
 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
 	    text.setText(message);
 	    
 	    Toast toast = new Toast(ctx);
 	    toast.setGravity(Gravity.CENTER, 0, 20);
 	    toast.setDuration(Toast.LENGTH_LONG);
 	    toast.setView(layout1);
 	    toast.show(); 
	}
	public static void ShowOfficerToast(StarTraderActivity ctx,String message,int Icon){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		 		
 		LayoutInflater inflater = LayoutInflater.from(ctx);
 	    View layout1 = inflater.inflate(R.layout.toast_map_award, null);
 	    ImageView image = (ImageView) layout1.findViewById(R.id.toast_planet);
 	    image.setImageResource(Icon);
 	    
 	    TextView text = (TextView) layout1.findViewById(R.id.toast_text);
 	    text.setText(message);
 	    
 	    Toast toast = new Toast(ctx);
 	    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 70);
 	    // The preference is inverted here: the default false gives LENGTH_LONG, and only
 	    // short_officer_toast set to true shortens it.
 	    if(sp.getBoolean("short_officer_toast", false))toast.setDuration(Toast.LENGTH_SHORT);
 	    else toast.setDuration(Toast.LENGTH_LONG);
 	    toast.setView(layout1);
 	    toast.show(); 
	}
}
