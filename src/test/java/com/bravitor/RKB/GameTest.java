/*
 * Drives the Game activity under Robolectric, one test per feature, using GameFixture helpers to
 * seed a player's preferences, start activities, tap views by id name and read back preferences,
 * coins and the record that server() returns. Most tests seed a stored level and a coin count, act
 * through taps, dialogs and clock advances, then assert on view visibility, label text, saved
 * preferences, started intents and Robolectric shadows. The numbers are tied together: a stored
 * level of 5 shows as level 6, and a start with 100 coins ends at 103, 105 or 500 depending on
 * what was paid.
 */
package com.bravitor.RKB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;

import com.bravitor.RKB.Services.AlarmReceiver;
import com.bravitor.RKB.Utils.Question;
import com.bravitor.RKB.Utils.SoundManager;
import com.google.android.gms.games.LeaderboardsClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSoundPool;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

/** One test for each of the game's jobs. */
@RunWith(RobolectricTestRunner.class)
public class GameTest extends GameFixture {

    @Test
    public void menuPlayOpensGame() {
        // A player saved at level 5 with 100 coins must see level 6 after going through the menu,
        // so the Intent fired by btn_play carries Game to the saved progress.
        player(5, 100).commit();
        Menu menu = Robolectric.buildActivity(Menu.class).setup().get();
        menu.findViewById(R.id.btn_play).performClick();
        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Game.class.getName(), next.getComponent().getClassName());
        Game game = Robolectric.buildActivity(Game.class, next).setup().get();
        assertEquals("6", text(game, "txt_level"));
    }

    @Test
    public void roundShowsLevelPicturesSlotsAndShuffledKeys() {
        Game game = start(5, 100);
        Question q = question(game);
        assertEquals("6", text(game, "txt_level"));
        // Each of the four picture holders starts with the bg_pic_holder placeholder drawable.
        for (int i = 1; i <= 4; i++) assertEquals(R.drawable.bg_pic_holder, image(game, "bg_pic_holder" + i));
        // Underscores in a_key are not letters, so a key such as "AB_CD" gives 4 visible slots and
        // leaves btn_res4 to btn_res10 gone.
        int letters = q.a_key.replace("_", "").length();
        // Slots run from btn_res0 to btn_res10, eleven in all; unused ones must be GONE, not
        // merely INVISIBLE.
        for (int i = 0; i <= 10; i++) {
            assertEquals(i < letters ? View.VISIBLE : View.GONE, view(game, "btn_res" + i).getVisibility());
        }
        // The keyboard holds exactly the answer letters plus the spare letters of s_key in some
        // order, so both sides are compared sorted.
        assertEquals(sorted(q.a_key + q.s_key), visibleKeys(game));
    }

    @Test
    public void typingFillsSlotsAndFirstWrongAnswerShowsTutorial() {
        // pref_first_wrong starts false so that the first wrong answer below triggers its
        // tutorial; the test ends by checking it has become true.
        player(5, 100).putBoolean("pref_first_wrong", false).commit();
        Game game = start();
        String key0 = text(game, "txt_key0");
        // Tapping a key copies its letter into the first slot and hides that key; tapping the slot
        // empties it and shows the key again.
        tap(game, "btn_key0");
        assertEquals(key0, text(game, "txt_res_0"));
        assertEquals(View.INVISIBLE, view(game, "txt_key0").getVisibility());
        tap(game, "btn_res0");
        assertEquals("", text(game, "txt_res_0"));
        assertEquals(View.VISIBLE, view(game, "txt_key0").getVisibility());

        // Finds a run of consecutive keys whose letters do not spell the answer: it joins as many
        // keys as the answer is long, starting at key first, and moves the start right until the
        // text differs. For answer "EV" with keys E, V, K, the start 0 gives "EV", equal, so the
        // start 1 gives "VK" and the loop ends with first at 2.
        String answer = answer(game);
        int first = 0;
        StringBuilder typed;
        do {
            typed = new StringBuilder();
            for (int k = first; typed.length() < answer.length(); k++) typed.append(text(game, "txt_key" + k));
            first++;
        } while (typed.toString().equals(answer));
        // first was incremented once past the chosen start, hence first - 1; tapping those keys
        // fills every slot with a wrong word.
        for (int k = first - 1; k < first - 1 + answer.length(); k++) tap(game, "btn_key" + k);
        // A wrong full answer shows img_yanlis and opens a dialog whose text contains tutorial_5.
        assertEquals(View.VISIBLE, view(game, "img_yanlis").getVisibility());
        assertTrue(dialogText(dialog()).contains(game.getString(R.string.tutorial_5)));
        assertTrue(prefs().getBoolean("pref_first_wrong", false));
    }

    @Test
    public void solvingSavesLevelAndContinuePaysThreeAndLoadsNext() {
        Game game = start(5, 100);
        // Solving from stored level 5 opens the full popup with its third star, saves level 6 and
        // level index 1, and advances pref_kelimesandigi_step by 1 and pref_star by 3.
        solve(game);
        assertEquals(View.VISIBLE, view(game, "inc_full_popup").getVisibility());
        assertEquals(View.VISIBLE, view(game, "img_next_star_3").getVisibility());
        assertEquals(6, prefs().getLong("pref_level", 0));
        assertEquals(1, prefs().getLong("pref_level_index", 0));
        assertEquals(1, prefs().getInt("pref_kelimesandigi_step", 0));
        assertEquals(3, prefs().getInt("pref_star", 0));
        // The same level and index reach this player's record on the server as Long values.
        Map<?, ?> record = (Map<?, ?>) server("Players/" + PLAYER);
        assertEquals(6L, record.get("level"));
        assertEquals(1L, record.get("level_index"));

        // Continuing pays the three coins (100 to 103), hides the popup and loads level 7;
        // question 162 matches the second entry of the level order a new player gets in StartTest.
        tap(game, "btn_popup_devam");
        assertEquals(103, coins());
        assertEquals(View.GONE, view(game, "inc_full_popup").getVisibility());
        assertEquals("7", text(game, "txt_level"));
        Question next = question(game);
        assertEquals(162, next.id);
        assertEquals(sorted(next.a_key + next.s_key), visibleKeys(game));
    }

    @Test
    public void letterRevealLocksACorrectLetterFreeUpToLevelSeven() {
        // At stored level 7 the reveal is free, so coins stay at 100 afterwards.
        Game game = start(7, 100);
        String answer = answer(game);
        tap(game, "btn_harfac");
        int locked = 0;
        for (int i = 0; i < answer.length(); i++) {
            // A slot counts as revealed when its background is the btn_res_char_locked colour;
            // exactly one slot may be so, and it must hold the answer's letter at that position.
            if (background(view(game, "btn_res" + i)) == color(game, R.color.btn_res_char_locked)) {
                assertEquals(String.valueOf(answer.charAt(i)), text(game, "txt_res_" + i));
                locked++;
            }
        }
        assertEquals(1, locked);
        assertEquals(100, coins());
    }

    @Test
    public void letterRemovalHidesTheSpareKeysOncePerQuestion() {
        Game game = start(5, 100);
        tap(game, "btn_harfele");
        // The clock is advanced a second before the keys are read, so the removal has finished.
        wait(1000);
        // Only the answer's letters stay visible, so every spare key was hidden; at level 5 this
        // costs 30 coins (100 to 70) and disables btn_harfele.
        assertEquals(sorted(answer(game)), visibleKeys(game));
        assertEquals(70, coins());
        assertFalse(view(game, "btn_harfele").isEnabled());
    }

    @Test
    public void pictureEnlargesAndClosesOnTap() {
        Game game = start(5, 100);
        // Tapping a picture holder shows it enlarged in img_big, and tapping img_big hides it
        // again.
        tap(game, "bg_pic_holder3");
        assertEquals(View.VISIBLE, view(game, "img_big").getVisibility());
        tap(game, "img_big");
        assertEquals(View.GONE, view(game, "img_big").getVisibility());
    }

    @Test
    public void coinButtonOpensStore() {
        Game game = start(5, 100);
        tap(game, "const_coin");
        assertEquals(Store.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backSavesScreenshotAndOpensMenu() {
        Game game = start(5, 100);
        tap(game, "const_back");
        Intent next = shadowOf(game).getNextStartedActivity();
        assertEquals(Menu.class.getName(), next.getComponent().getClassName());
        // The default of true in this check means the Menu intent must carry firstRun and set it
        // to false.
        assertFalse(next.getBooleanExtra("firstRun", true));
        // A non-empty RKB_screenshot.png in the files dir proves the screenshot was written before
        // the activity finished.
        assertTrue(new File(game.getFilesDir(), "RKB_screenshot.png").length() > 0);
        assertTrue(game.isFinishing());
    }

    @Test
    public void shareSendsScreenshotAndCyclesThroughInstalledApps() throws Exception {
        // Installing a package named com.whatsapp gives the share button an installed app to
        // target later.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        whatsapp.versionCode = 1;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsapp);
        player(5, 100).commit();
        // The controller is kept so that the activity can be paused, stopped and destroyed at the
        // end.
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        Game game = controller.get();
        idle();
        tap(game, "btn_sor");
        Intent share = shadowOf(game).getNextStartedActivity();
        // The first share is a plain ACTION_SEND with no package, so Android chooses the receiver;
        // its stream is a URI under the app's fileprovider authority whose last segment names a
        // non-empty file in the files dir.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNull(share.getPackage());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.bravitor.RKB.fileprovider", uri.getAuthority());
        assertTrue(new File(game.getFilesDir(), uri.getLastPathSegment()).length() > 0);

        // After about 30 seconds the button shows share_3, and the next tap sends the share to the
        // installed com.whatsapp package.
        wait(30_500);
        assertEquals(R.drawable.share_3, image(game, "btn_sor"));
        tap(game, "btn_sor");
        assertEquals("com.whatsapp", shadowOf(game).getNextStartedActivity().getPackage());
        // Solving a question, then waiting 700 ms of real time and idling the looper, must keep
        // that target: the next share still goes to com.whatsapp.
        solve(game);
        Thread.sleep(700);
        idle();
        tap(game, "btn_sor");
        assertEquals("com.whatsapp", shadowOf(game).getNextStartedActivity().getPackage());

        // After the activity is destroyed, advancing the clock another 30.5 seconds must not
        // throw, and the button still shows share_3.
        controller.pause().stop().destroy();
        wait(30_500);
        assertEquals(R.drawable.share_3, image(game, "btn_sor"));
    }

    @Test
    public void rewardedVideoPaysFiveCoinsAboveLevelThree() {
        Game game = start(4, 100);
        // At stored level 4 btn_altinkazan is visible; confirming its dialog adds 5 coins, 100 to
        // 105, both in storage and on txt_coin.
        assertEquals(View.VISIBLE, view(game, "btn_altinkazan").getVisibility());
        tap(game, "btn_altinkazan");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(105, coins());
        assertEquals("105", text(game, "txt_coin"));
    }

    @Test
    public void casinoVideoPaysItsAmountAndContinues() {
        Game game = start(5, 100);
        solve(game);
        assertEquals(View.VISIBLE, view(game, "const_casino").getVisibility());
        tap(game, "btn_casino");
        // activeRewarded holds the amount drawn when btn_casino is tapped, one of 15, 30, 45 or
        // 60.
        int won = game.activeRewarded;
        assertTrue(List.of(15, 30, 45, 60).contains(won));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Confirming pays exactly that amount, without the three coins a plain continue pays, then
        // closes the popup and moves on to level 7 with no extra tap.
        assertEquals(100 + won, coins());
        assertEquals(View.GONE, view(game, "inc_full_popup").getVisibility());
        assertEquals("7", text(game, "txt_level"));
    }

    @Test
    public void fullChestsPayTwoHundredEach() {
        // Step and star counts start at 24, so one solve takes them to 25 and 27, which this test
        // expects to fill both chests.
        player(5, 100).putInt("pref_kelimesandigi_step", 24).putInt("pref_star", 24).commit();
        Game game = start();
        solve(game);
        tap(game, "const_kelime_sandigi");
        assertEquals("200 ALTIN KAZANDIN", shadowOf(dialog()).getTitle());
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        tap(game, "const_yildiz_sandigi");
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        // Each chest pays 200: 100 + 200 + 200 = 500, shown on txt_coin and saved on the server.
        // The star count then returns to 0 and pref_max_kelime_sandigi becomes 50.
        assertEquals(500, coins());
        assertEquals("500", text(game, "txt_coin"));
        assertEquals(500L, ((Map<?, ?>) server("Players/" + PLAYER)).get("coin"));
        assertEquals(0, prefs().getInt("pref_star", -1));
        assertEquals(50, prefs().getInt("pref_max_kelime_sandigi", 0));
    }

    @Test
    public void dailyTargetIsChosenOnceADayAndAnnounced() {
        Game game = start(8, 100);
        solve(game);
        // At stored level 8 the first solve starts the daily target and saves its index; the
        // dialog text begins with that entry of dailyTargetsArr.
        assertTrue(prefs().getBoolean("pref_dailyTargetIsStarted", false));
        int target = prefs().getInt("pref_dailyTargetIdx", -1);
        assertTrue(dialogText(dialog()), dialogText(dialog()).startsWith("YENİ GÜNLÜK HEDEF: " + game.dailyTargetsArr.get(target)));
        wait(1000);
        // A second later txt_daily_countdown reads as two digits each for hours, minutes and
        // seconds.
        assertTrue(text(game, "txt_daily_countdown").matches("\\d\\d:\\d\\d:\\d\\d"));
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        tap(game, "btn_popup_devam");
        // A second solve on the same day keeps the same target index and opens no new dialog.
        solve(game);
        assertEquals(target, prefs().getInt("pref_dailyTargetIdx", -1));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void giftCardPaysThePickedCardAndOpensTheRest() {
        Game game = start(7, 100);
        wait(1000);
        // At stored level 7 the gift popup appears a second after start.
        assertEquals(View.VISIBLE, view(game, "inc_popup_newhediye").getVisibility());
        tap(game, "const_card_face_4");
        assertEquals(View.VISIBLE, view(game, "card_button_4").getVisibility());
        // After card 4 is picked, waiting 1.5 seconds shows the backs of all nine cards.
        wait(1500);
        for (int i = 0; i < 9; i++) assertEquals(View.VISIBLE, view(game, "const_card_back_" + i).getVisibility());
        int icon = image(game, "card_icon_4");
        // The icon on card 4 sets the prize: 100, 50 or 25 for their drawables and 10 for any
        // other, so the 50 icon must end at 150 coins.
        int value = icon == R.drawable.newhediye_mid_altin_100 ? 100 : icon == R.drawable.newhediye_mid_altin_50 ? 50
                : icon == R.drawable.newhediye_mid_altin_25 ? 25 : 10;
        tap(game, "card_button_4");
        assertEquals(View.GONE, view(game, "inc_popup_newhediye").getVisibility());
        assertEquals(100 + value, coins());
    }

    @Test
    public void tutorialsAtFirstLevels() {
        // Stored level 0 opens a dialog containing tutorial_0 a second after start.
        Game game = start(0, 100);
        wait(1000);
        assertTrue(dialogText(dialog()).contains(game.getString(R.string.tutorial_0)));
    }

    @Test
    public void hintAlarmPostsTheLetter() throws Exception {
        // pref_hint set to true makes the game schedule its hint alarm.
        player(5, 100).putBoolean("pref_hint", true).commit();
        Game game = start();
        String answer = answer(game);
        ShadowAlarmManager alarms = shadowOf(game.getSystemService(AlarmManager.class));
        // Every scheduled alarm must lie in the future.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        }
        // FLAG_NO_CREATE looks up the PendingIntent already registered for AlarmReceiver with
        // request code 0 and creates none, so its saved intent is the one the game scheduled; it
        // is then delivered to the receiver directly.
        PendingIntent pending = PendingIntent.getBroadcast(game, 0, new Intent(game, AlarmReceiver.class),
                PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        Intent fired = shadowOf(pending).getSavedIntent();
        new AlarmReceiver().onReceive(game, fired);
        // idx is a zero-based letter position, and the notification ends with its one-based number
        // and letter: idx 2 of "KALEM" ends with "3. harfi: L".
        int idx = fired.getIntExtra("idx", -1);
        Notification n = shadowOf(game.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        String shown = shadowOf(n).getContentText().toString();
        assertTrue(shown, shown.endsWith((idx + 1) + ". harfi: " + answer.charAt(idx)));
    }

    @Test
    public void noLeaderboardScoreWithoutGoogleAccount() {
        Game game = start(5, 100);
        solve(game);
        // With no Google account signed in, submittedScore must give null for
        // leaderboard_en_iyiler after a solve.
        assertNull(LeaderboardsClient.submittedScore(game.getString(R.string.leaderboard_en_iyiler)));
    }

    @Test
    public void bannerAndStorePromoAtLevelEighteen() {
        Game game = start(18, 100);
        // At stored level 18 logo_tgw is invisible and img_altinyukle shows; tapping it hides both
        // it and img_lightbox.
        assertEquals(View.INVISIBLE, view(game, "logo_tgw").getVisibility());
        assertEquals(View.VISIBLE, view(game, "img_altinyukle").getVisibility());
        tap(game, "img_altinyukle");
        assertEquals(View.GONE, view(game, "img_altinyukle").getVisibility());
        assertEquals(View.GONE, view(game, "img_lightbox").getVisibility());
    }

    @Test
    public void soundsFollowThePreference() throws Exception {
        player(5, 100).putBoolean("pref_sound", false).commit();
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class).setup();
        Game game = controller.get();
        // SoundManager keeps its SoundPool in a static field, read by reflection with a null
        // target so that the shadow can report each playback's volume.
        Field pool = SoundManager.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool sounds = shadowOf((android.media.SoundPool) pool.get(null));
        tap(game, "btn_key0");
        // With pref_sound false a key tap plays button_alt at volume 0.
        assertEquals(0f, sounds.getResourcePlaybacks(R.raw.button_alt).get(0).leftVolume, 0);
        prefs().edit().putBoolean("pref_sound", true).commit();
        // After the preference is turned on, pausing and resuming is enough for the next slot tap
        // to play button_ust at full volume.
        controller.pause().resume();
        tap(game, "btn_res0");
        assertEquals(1f, sounds.getResourcePlaybacks(R.raw.button_ust).get(0).leftVolume, 0);
    }

    @Test
    public void appReviewFlowIsRequested() {
        Game game = start(5, 100);
        // After the looper runs, the review manager exists but reviewInfo is still null.
        game.ShowAppReview();
        idle();
        assertNotNull(game.manager);
        assertNull(game.reviewInfo);
    }
}
