/*
 * Shows a splash page chosen from the intent extras. It uses a numbered preset from "splash_key",
 * or custom "splash_art" plus "splash_text", or otherwise a "SYSTEM FAILURE" message. The continue
 * and abort buttons finish with RESULT_OK or RESULT_CANCELED for the caller.
 */
package com.renrolix.games.startraders.menu;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrolix.games.startraders.R;
import com.renrolix.games.startraders.StarTraderActivity;
import com.renrolix.games.startraders.models.MessageModel;

public class Splash_Menu extends StarTraderActivity {

    /**
     * Indexed by the same SplashId as MessageModel.spaceTitles and SplashText, so these three
     * arrays must stay in the same order.
     */
    int[] SplashArt = {
            R.drawable.landed1,
            R.drawable.landed2,
            R.drawable.deep5,
            R.drawable.dead2,
            R.drawable.movement_dangers,
            R.drawable.water_fuel_warning,
            R.drawable.credits,
            R.drawable.main_ui,
            R.drawable.contracts,
            R.drawable.combat_warning};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_menu);

        Bundle extras = getIntent().getExtras();
        int SplashId;
        if (extras != null) {
            // Extras without "splash_key" use the -1 fallback.
            SplashId = extras.getInt("splash_key", -1);
        } else {
            SplashId = -1;
        }

        int art;
        if (extras != null) {
            // getInt with no default gives 0 when the key is missing, so extras without
            // "splash_art" give art 0 rather than the -353 sentinel.
            art = extras.getInt("splash_art");
        } else {
            // -353 is the sentinel meaning no art was supplied.
            art = -353;
        }

        String text;
        if (extras != null) {
            text = extras.getString("splash_text");
        } else {
            text = "";
        }


        // A preset id takes priority over any custom art and text.
        if (SplashId != -1) {
            TextView menuText = (TextView) findViewById(R.id.splash_title);
            menuText.setText(MessageModel.spaceTitles[SplashId]);

            menuText = (TextView) findViewById(R.id.splash_text);
            menuText.setText(MessageModel.SplashText[SplashId]);

            ImageView iv = (ImageView) findViewById(R.id.sector_menu_image);
            iv.setImageBitmap(mImageManager.getBitmap(this,
                    SplashArt[SplashId]));
        } else if (art != -353 && !"".equals(text)) {
            TextView menuText = (TextView) findViewById(R.id.splash_text);
            menuText.setText(text);

            ImageView iv = (ImageView) findViewById(R.id.sector_menu_image);
            iv.setImageBitmap(mImageManager.getBitmap(this,
                    art));
        } else {
            TextView menuText = (TextView) findViewById(R.id.splash_text);
            menuText.setText("SYSTEM FAILURE");
        }

        ((Button) findViewById(R.id.splash_menu_continue))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The result is set before finish so that the caller receives it.
                        setResult(RESULT_OK);
                        finish();
                        KeepMusicOn = true;
                    }
                });

        ((Button) findViewById(R.id.splash_menu_abort))
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        setResult(RESULT_CANCELED);
                        finish();
                        KeepMusicOn = true;
                    }
                });
    }

}
