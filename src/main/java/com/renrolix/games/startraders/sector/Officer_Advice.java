/*
 * Shows a one-screen message from an officer, with a title and portrait picked by the "splash_art"
 * index and body text from "splash_text". It reports which button closed it. Dismiss returns
 * RESULT_OK and cancel returns RESULT_CANCELED, so the caller can tell them apart.
 */
package com.renrolix.games.startraders.sector;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.CharacterModel;
import com.renrolix.games.startraders.models.MessageModel;

public class Officer_Advice extends StarTraderActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.officer_advice);

        Bundle extras = getIntent().getExtras();

        // With no extras the index falls back to 1 and the text to empty. Any index passed in must
        // be valid for both OFFICER_TITLES and OFFICER_IMAGES, since it indexes both arrays.
        int art = (extras != null) ? extras.getInt("splash_art") : 1;
        String splashText = (extras != null) ? extras.getString("splash_text") : "";

        ((TextView) findViewById(R.id.splash_title)).setText(MessageModel.OFFICER_TITLES[art]);
        ((TextView) findViewById(R.id.toast_text)).setText(splashText);
        ((ImageView) findViewById(R.id.toast_planet)).setImageBitmap(mImageManager.getBitmap(this, CharacterModel.OFFICER_IMAGES[art]));

        ((Button)findViewById(R.id.dismiss_officer_advice)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                setResult(RESULT_OK);
                finish();
                KeepMusicOn = true;
            }
        });
        ((Button)findViewById(R.id.sector_menu_cancel)).setOnClickListener(new View.OnClickListener() {

            public void onClick(View arg0) {
                setResult(RESULT_CANCELED);
                finish();
                KeepMusicOn = true;
            }
        });
    }
}
