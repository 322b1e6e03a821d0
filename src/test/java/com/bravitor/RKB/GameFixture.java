/*
 * Robolectric base for Game tests. It empties the Firebase Realtime Database before each test and
 * tears Glide down after it. Tests seed the default shared preferences with player or start(level,
 * coins), launch Game through its full lifecycle, then drive it through view names resolved at run
 * time, running the main looper after every tap. Helpers read back what the game leaves behind:
 * prefs, coins, the latest dialog, the resource ids that drawables were created from, and server
 * values.
 */
package com.bravitor.RKB;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bravitor.RKB.Utils.Database;
import com.bravitor.RKB.Utils.Question;
import com.bumptech.glide.Glide;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

/** Starts Game as a returning player would reach it, and plays it through its views. */
public abstract class GameFixture {
    static final String PLAYER = "player1";

    @Before
    public void clearServer() {
        // Setting the root to null removes all data, so server assertions see only what this test
        // wrote.
        FirebaseDatabase.getInstance().getReference().setValue(null);
    }

    @After
    public void tearDownGlide() {
        // Without this, Glide's singleton and its state would carry over into the next test.
        Glide.tearDown();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    static String today() {
        // Same format as the pref_yesterday that player writes, so a player seeded with today()
        // counts as already seen today. The new-day test uses "2000-01-01" to force the reset.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /** The prefs AnonymousAuthActivity leaves, on a day already seen. */
    static SharedPreferences.Editor player(long level, long coins) {
        // A five-id list at index 0, so the first question is id 21.
        return prefs().edit().putString("pref_player_id", PLAYER).putLong("pref_level", level)
                .putLong("pref_coin", coins).putString("pref_level_arr", "21,162,96,55,1")
                .putLong("pref_level_index", 0).putString("pref_yesterday", today())
                .putBoolean("pref_first_wrong", true);
    }

    static Game start(long level, long coins) {
        // commit writes synchronously, so the prefs are in place before Game's Init reads them.
        player(level, coins).commit();
        return start();
    }

    static Game start() {
        // setup runs create, start, post-create, resume and visible, and idle then runs whatever
        // those posted.
        Game game = Robolectric.buildActivity(Game.class).setup().get();
        idle();
        return game;
    }

    static void idle() {
        // Runs tasks already due without moving the clock. wait moves the clock by ms and runs the
        // delayed tasks that fall due on the way.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static View view(Game game, String name) {
        // An unknown name resolves to 0, which matches no view, so callers fail on a null view.
        return game.findViewById(game.getResources().getIdentifier(name, "id", game.getPackageName()));
    }

    static String text(Game game, String name) {
        return ((TextView) view(game, name)).getText().toString();
    }

    static void tap(Game game, String name) {
        // performClick returns false when the view has no click listener, so this asserts that the
        // view really handled the tap.
        assertTrue(name, view(game, name).performClick());
        idle();
    }

    static Question question(Game game) {
        Database db = new Database(game);
        // The current question is the one whose id is at level_index in question_arr.
        Question q = db.getQuestion(Integer.parseInt(game.question_arr.get((int) game.level_index))).get(0);
        db.close();
        return q;
    }

    static String answer(Game game) {
        // Removing the underscores gives the letters in slot order, so a_key "AB_CD" gives "ABCD".
        return question(game).a_key.replace("_", "");
    }

    /** Taps the key of each letter, in order, into the empty slots. */
    static void type(Game game, String letters) {
        for (char c : letters.toCharArray()) {
            int k = 0;
            // Each letter takes the first visible key showing it, searching from key 0. There is
            // no upper bound, so a letter with no visible key runs past the last key id and fails
            // on a null view.
            while (!(view(game, "txt_key" + k).getVisibility() == View.VISIBLE
                    && text(game, "txt_key" + k).equals(String.valueOf(c)))) {
                k++;
            }
            tap(game, "btn_key" + k);
        }
    }

    /** Fills the slots still empty with the right letters and lets the solved popup come up. */
    static void solve(Game game) {
        String answer = answer(game);
        StringBuilder missing = new StringBuilder();
        for (int i = 0; i < answer.length(); i++) {
            // Slot i holds letter i of the answer, so only the slots still empty are typed and
            // letters already opened by hints are skipped.
            if (text(game, "txt_res_" + i).isEmpty()) missing.append(answer.charAt(i));
        }
        type(game, missing.toString());
        // The solved popup shows up after a delay, and 600 ms of clock covers it.
        wait(600);
    }

    /** Sorted letters, to compare keys with a question. */
    static String sorted(String letters) {
        // Dropping the underscores and sorting makes the comparison ignore order: "B_CA" gives
        // "ABC".
        char[] c = letters.replace("_", "").toCharArray();
        Arrays.sort(c);
        return new String(c);
    }

    static String visibleKeys(Game game) {
        StringBuilder keys = new StringBuilder();
        // Twelve key views are read, txt_key0 through txt_key11, and hidden ones are left out.
        for (int k = 0; k < 12; k++) {
            if (view(game, "txt_key" + k).getVisibility() == View.VISIBLE) keys.append(text(game, "txt_key" + k));
        }
        return sorted(keys.toString());
    }

    static int color(Context context, int id) {
        return context.getColor(id);
    }

    static int background(View v) {
        // The cast requires the background to be a plain ColorDrawable.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    static int image(Game game, String name) {
        // The shadow records the resource id the drawable was created from, so tests can compare
        // it with R.drawable values.
        return shadowOf(((ImageView) view(game, name)).getDrawable()).getCreatedFromResId();
    }

    static long coins() {
        // -1 tells a missing pref_coin apart from zero coins.
        return prefs().getLong("pref_coin", -1);
    }

    static AlertDialog dialog() {
        // The latest dialog created, which may already be dismissed. It is null when none was
        // created.
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    static String dialogText(AlertDialog d) {
        // Joins title and message as "title|message" so one string can be checked with startsWith,
        // contains or endsWith.
        return shadowOf(d).getTitle() + "|" + shadowOf(d).getMessage();
    }

    static void press(AlertDialog d, int which) {
        // getButton returns null for a button the dialog lacks, so pressing a missing button fails
        // here.
        assertTrue(d.getButton(which).performClick());
        idle();
    }

    /** What the server holds at path. */
    static Object server(String path) {
        // An array is used because the anonymous listener can only capture effectively final
        // locals. idle lets the listener fire before the value is read, and null comes back if
        // nothing arrives.
        Object[] value = new Object[1];
        FirebaseDatabase.getInstance().getReference(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot.getValue();
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }
}
