package com.renrolix.games.startraders.sector;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;

/**
 * The starport sends a captain here when the ship designer is locked. The screen offers the
 * upgrade to the edition that carries the designer: taking it opens the store listing, the same
 * one AwardMenu opens. Nothing is unlocked here.
 */
public class Upgrade_Offer extends StarTraderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upgrade_offer);

		decorateBackground(R.id.view_root, R.drawable.st_ui_goldgrid);

		bindButtons();
	}

	private void bindButtons()
	{
		Button upgradeButton = (Button) findViewById(R.id.upgrade_offer_upgrade);
		upgradeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);
				if (!isAmazon())
					i.setDataAndType(Uri.parse("market://details?id=com.example.games.startraderselite"), null);
				else
					i.setDataAndType(Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=com.example.games.startraderseliteamz"), null);
				startActivity(i);
				finish();
			}
		});

		Button cancelButton = (Button) findViewById(R.id.upgrade_offer_cancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
				KeepMusicOn = true;
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			KeepMusicOn = true;
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
