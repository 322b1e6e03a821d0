/*
 * Walks the app's launch path under Robolectric and prints what each screen shows instead of
 * asserting: the splash signs in and starts Menu, Menu's play button starts Game, and the level,
 * coins, answer slots and keyboard of Game are printed.
 */
package com.bravitor.RKB;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start run (README): what Android does when the app's icon is tapped, printing each screen.
 * Not a test of the normal run: `mvn -q test -Dtest=Launch -Dmaven.test.redirectTestOutputToFile=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() {
        // The androidx startup provider runs the app's startup initializers first, as a real
        // launch would.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bravitor.RKB.androidx-startup");

        AnonymousAuthActivity splash = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        System.out.println("AnonymousAuthActivity: " + ((TextView) splash.findViewById(R.id.txt_ver)).getText());
        // Idling the main looper lets sign-in finish and the splash start Menu; that intent is
        // captured and used to build Menu.
        shadowOf(Looper.getMainLooper()).idle();
        Intent menuIntent = shadowOf(splash).getNextStartedActivity();
        System.out.println("Signed in as " + FirebaseAuth.getInstance().getCurrentUser().getUid() + ", coins "
                + PreferenceManager.getDefaultSharedPreferences(splash).getLong("pref_coin", -1));

        Menu menu = Robolectric.buildActivity(Menu.class, menuIntent).setup().get();
        System.out.println("Menu: play button \"" + ((TextView) menu.findViewById(R.id.btn_play)).getText() + "\"");
        menu.findViewById(R.id.btn_play).performClick();
        Game game = Robolectric.buildActivity(Game.class, shadowOf(menu).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // Counts the visible slots among btn_res0 to btn_res10 and joins the letters of the twelve
        // keys txt_key0 to txt_key11; both are looked up by name because their ids are numbered.
        int slots = 0;
        for (int i = 0; i <= 10; i++) {
            int id = game.getResources().getIdentifier("btn_res" + i, "id", game.getPackageName());
            if (game.findViewById(id).getVisibility() == View.VISIBLE) slots++;
        }
        StringBuilder keys = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            int id = game.getResources().getIdentifier("txt_key" + i, "id", game.getPackageName());
            keys.append(((TextView) game.findViewById(id)).getText()).append(' ');
        }
        System.out.println("Game: level " + ((TextView) game.findViewById(R.id.txt_level)).getText()
                + ", coins " + ((TextView) game.findViewById(R.id.txt_coin)).getText()
                + ", " + slots + " answer slots, keys " + keys.toString().trim());
    }
}
