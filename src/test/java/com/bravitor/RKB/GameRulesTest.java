/*
 * Behaviour tests for Game. Each test starts from seeded prefs and checks views, prefs, dialogs
 * and server values. Together they cover when the ad slot image switches after a level, rebuilding
 * the question list after its last entry, daily target progress and payout, new-day resets and the
 * gift cards, locked keys after a wrong answer, the network check before continuing, hint costs,
 * and chest rewards.
 */
package com.bravitor.RKB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.bravitor.RKB.Utils.Database;
import com.bravitor.RKB.Utils.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

/** The rules the game's jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest extends GameFixture {

    @Test
    public void interstitialEveryTenthLevelFromTwentyThenEveryFifthAboveHundred() {
        // Pairs of {level, expected}, where 1 means bg_vungle turns to vungle_yok after devam. 10
        // and 25 keep vungle_var; 20, 100 and 105 switch; 101 does not.
        long[][] cases = {{10, 0}, {20, 1}, {25, 0}, {100, 1}, {101, 0}, {105, 1}};
        for (long[] c : cases) {
            // Each case restarts Game from freshly seeded prefs with 100 coins, so the cases do
            // not depend on each other.
            Game game = start(c[0], 100);
            assertEquals(R.drawable.vungle_var, image(game, "bg_vungle"));
            game.devam(true);
            idle();
            assertEquals("level " + c[0], c[1] == 1 ? R.drawable.vungle_yok : R.drawable.vungle_var,
                    image(game, "bg_vungle"));
            // After devam, txt_level shows the next level, for example 21 after level 20.
            assertEquals(String.valueOf(c[0] + 1), text(game, "txt_level"));
        }
    }

    @Test
    public void levelListStartsAgainInANewOrderAfterItsLastQuestion() {
        // A two-id list already at its last index 1, so solving this question uses up the list.
        player(5, 100).putString("pref_level_arr", "5,9").putLong("pref_level_index", 1).commit();
        Game game = start();
        solve(game);
        assertEquals(0, prefs().getLong("pref_level_index", -1));
        String order = prefs().getString("pref_level_arr", "");
        // The rebuilt order holds 2000 distinct ids, restarts at index 0 and is mirrored to the
        // player's level_arr on the server.
        assertEquals(2000, new HashSet<>(Arrays.asList(order.split(","))).size());
        assertEquals(order, ((Map<?, ?>) server("Players/" + PLAYER)).get("level_arr"));
        tap(game, "btn_popup_devam");
        Database db = new Database(game);
        Question first = db.getQuestion(Integer.parseInt(order.split(",")[0])).get(0);
        db.close();
        // Visible keys equal the first new question's answer plus spare letters, sorted, which
        // shows that question is the one loaded.
        assertEquals(sorted(first.a_key + first.s_key), visibleKeys(game));
    }

    @Test
    public void dailyTargetRingFollowsStepsThenLocksAndPaysHundred() {
        // With target index 1 active and started, btn_harfac taps count toward the target.
        player(8, 500).putBoolean("pref_dailyTargetIsActive", true).putBoolean("pref_dailyTargetIsStarted", true)
                .putInt("pref_dailyTargetIdx", 1).commit();
        Game game = start();
        tap(game, "btn_harfac");
        solve(game);
        // One hint and one solve give ring gunluk_0_6 and "1/3". Two more hints reach gunluk_0_20
        // and lock the target.
        assertEquals(R.drawable.gunluk_0_6, image(game, "bg_counter"));
        assertFalse(prefs().getBoolean("pref_dailyTargetIsLocked", false));
        tap(game, "const_dailytargets");
        assertTrue(dialogText(dialog()).endsWith("1/3"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);

        tap(game, "btn_popup_devam");
        tap(game, "btn_harfac");
        tap(game, "btn_harfac");
        solve(game);
        assertEquals(R.drawable.gunluk_0_20, image(game, "bg_counter"));
        assertTrue(prefs().getBoolean("pref_dailyTargetIsLocked", false));
        // Once the target is locked, the daily countdown is hidden.
        assertEquals(View.INVISIBLE, view(game, "txt_daily_countdown").getVisibility());
        long before = coins();
        tap(game, "const_dailytargets");
        assertEquals("100 ALTIN KAZANDIN", shadowOf(dialog()).getTitle());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Tapping the locked target pays exactly 100 and sets pref_harfac_step back to 0.
        assertEquals(before + 100, coins());
        assertEquals(0, prefs().getInt("pref_harfac_step", -1));
    }

    @Test
    public void newDayResetsDailyCountersAndOpensGiftCardsAboveLevelSeven() {
        // A pref_yesterday of "2000-01-01" forces the new-day path. The counters and daily flags
        // are seeded so that their reset can be seen.
        player(9, 100).putString("pref_yesterday", "2000-01-01").putInt("pref_bonus_step", 4)
                .putInt("pref_harfele_step", 2).putBoolean("pref_dailyTargetIsLocked", true)
                .putBoolean("pref_dailyTargetIsStarted", true).commit();
        Game game = start();
        assertEquals(today(), prefs().getString("pref_yesterday", ""));
        assertEquals(0, prefs().getInt("pref_bonus_step", -1));
        // A new day sets pref_reward_step to 50, clears the other counters and daily flags, and
        // activates the daily target.
        assertEquals(50, prefs().getInt("pref_reward_step", -1));
        assertEquals(0, prefs().getInt("pref_harfele_step", -1));
        assertFalse(prefs().getBoolean("pref_dailyTargetIsLocked", true));
        assertFalse(prefs().getBoolean("pref_dailyTargetIsStarted", true));
        assertTrue(prefs().getBoolean("pref_dailyTargetIsActive", false));
        // At level 9 the gift cards popup opens on a new day.
        assertEquals(View.VISIBLE, view(game, "inc_popup_newhediye").getVisibility());

        // A second start on the same day keeps pref_bonus_step at 4 and leaves the gift cards
        // closed.
        prefs().edit().putInt("pref_bonus_step", 4).commit();
        game = start();
        assertEquals(4, prefs().getInt("pref_bonus_step", -1));
        assertEquals(View.GONE, view(game, "inc_popup_newhediye").getVisibility());
    }

    @Test
    public void wrongAnswerLocksKeysUntilALetterGoesBack() {
        Game game = start(5, 100);
        String answer = answer(game);
        // Moving the first letter to the end gives a wrong word. If that still equals the answer,
        // the last letter is swapped for key 0's letter instead.
        String wrong = answer.substring(1) + answer.charAt(0);
        if (wrong.equals(answer)) wrong = answer.substring(0, answer.length() - 1) + text(game, "txt_key0");
        type(game, wrong);
        int open = -1;
        // Every key still visible must be disabled. open keeps the last one found, to check later
        // that it is enabled again.
        for (int k = 0; k < 12; k++) {
            if (view(game, "txt_key" + k).getVisibility() == View.VISIBLE) {
                assertFalse(view(game, "btn_key" + k).isEnabled());
                open = k;
            }
        }
        assertEquals(View.VISIBLE, view(game, "img_yanlis").getVisibility());
        // A wrong answer shows the mark but no dialog.
        assertFalse(dialog() != null && dialog().isShowing());

        // Tapping the first slot sends its letter back, which clears the wrong mark and enables
        // the keys again.
        tap(game, "btn_res0");
        assertEquals(View.INVISIBLE, view(game, "img_yanlis").getVisibility());
        assertTrue(view(game, "btn_key" + open).isEnabled());
    }

    @Test
    public void noContinueWithoutNetwork() {
        Game game = start(5, 100);
        solve(game);
        ConnectivityManager network = game.getSystemService(ConnectivityManager.class);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active NetworkInfo, checkNetwork returns false.
        shadowOf(network).setActiveNetworkInfo(null);
        tap(game, "btn_popup_devam");
        tap(game, "btn_popup_devam");
        assertEquals("BAĞLANTI HATASI", shadowOf(dialog()).getTitle());
        // Offline, both taps leave the popup open, the level at 6 and coins at 100, so neither tap
        // advanced or paid.
        assertEquals(View.VISIBLE, view(game, "inc_full_popup").getVisibility());
        assertEquals("6", text(game, "txt_level"));
        assertEquals(100, coins());

        shadowOf(network).setActiveNetworkInfo(online);
        tap(game, "btn_popup_devam");
        // Once the network is back, one tap pays 3 coins (100 to 103) and moves on to level 7.
        assertEquals(103, coins());
        assertEquals("7", text(game, "txt_level"));
    }

    @Test
    public void hintsCostCoinsAboveLevelSevenAndNeedEnough() {
        Game game = start(8, 100);
        tap(game, "btn_harfac");
        assertEquals(80, coins());

        // Ten coins are fewer than either hint costs (20 and 30), so each hint shows its dialog
        // and changes nothing: coins, keys and the first slot all stay as they were.
        game = start(8, 10);
        String keys = visibleKeys(game);
        tap(game, "btn_harfac");
        assertTrue(dialogText(dialog()).contains("Harf açmak için"));
        tap(game, "btn_harfele");
        wait(1000);
        assertTrue(dialogText(dialog()).contains("Harf elemek için"));
        assertEquals(10, coins());
        assertEquals(keys, visibleKeys(game));
        assertEquals("", text(game, "txt_res_0"));
    }

    @Test
    public void chestsShowProgressUntilFullAndTheVideoPaysFourHundred() {
        // The chest step is seeded at 24 of the default 25, so one solve fills the word chest.
        player(5, 100).putInt("pref_kelimesandigi_step", 24).commit();
        Game game = start();
        solve(game);
        tap(game, "const_yildiz_sandigi");
        assertTrue(dialogText(dialog()), dialogText(dialog()).startsWith("YILDIZ SANDIĞI|3 YILDIZ"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The star chest dialog shows 3 stars, and its positive button pays nothing.
        assertEquals(100, coins());

        tap(game, "const_kelime_sandigi");
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        // The word chest's negative button is the video, and onReward takes coins from 100 to 500,
        // a reward of 400.
        assertEquals(500, coins());
    }
}
