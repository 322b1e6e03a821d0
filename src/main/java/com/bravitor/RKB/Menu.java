/*
 * Start screen. Its play button opens Game and finishes this activity, so Back from the game does
 * not return here. It never calls Init, so the inherited fields stay unset.
 */
package com.bravitor.RKB;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Menu extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        findViewById(R.id.btn_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), Game.class));
                finish();
            }
        });
    }
}
