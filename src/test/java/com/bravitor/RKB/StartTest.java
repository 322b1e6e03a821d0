/*
 * Tests the launch through AnonymousAuthActivity: a first launch creates a server record and
 * matching preferences, a returning player's record fills the preferences, and the app-open ad is
 * requested when the app comes back from the background. launch() builds the splash, runs the
 * looper and requires that Menu is started and the splash finishes; both player tests go through
 * it. The ad test reads Robolectric's log instead, under the AppOpenManager tag.
 */
package com.bravitor.RKB;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/** Launching the app: new and returning players, and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends GameFixture {

    /**
     * Used once per launch, so the returning-player test can run it twice against a record
     * rewritten in between.
     */
    private static AnonymousAuthActivity launch() {
        AnonymousAuthActivity splash = Robolectric.buildActivity(AnonymousAuthActivity.class).setup().get();
        idle();
        assertEquals(Menu.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void newPlayerGetsRecordAndPrefsThenMenu() {
        AnonymousAuthActivity splash = launch();
        assertEquals("Ver. 1.0 " + splash.getString(R.string.txt_copyright),
                ((TextView) splash.findViewById(R.id.txt_ver)).getText().toString());
        // A new anonymous user gets a Players record with 200 coins, level and index 0, version
        // 1.0, a Long date and a String token.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        Map<?, ?> record = (Map<?, ?>) server("Players/" + uid);
        assertEquals(uid, record.get("player_id"));
        assertEquals(200L, record.get("coin"));
        assertEquals(0L, record.get("level"));
        assertEquals(0L, record.get("level_index"));
        assertEquals("1.0", record.get("ver"));
        assertTrue(record.get("date") instanceof Long);
        assertTrue(record.get("token") instanceof String);
        // The level order lists 2000 distinct ids, and its first twenty are the same on every run.
        List<String> order = Arrays.asList(((String) record.get("level_arr")).split(","));
        assertEquals(2000, new HashSet<>(order).size());
        assertEquals(Arrays.asList("21", "162", "96", "55", "1", "185", "203", "51", "414", "42", "48", "2", "374",
                "466", "462", "31", "63", "3", "15", "230"), order.subList(0, 20));
        // The preferences mirror the record: coins, player id, level order and creation date.
        assertEquals(200, prefs().getLong("pref_coin", 0));
        assertEquals(uid, prefs().getString("pref_player_id", ""));
        assertEquals(record.get("level_arr"), prefs().getString("pref_level_arr", ""));
        assertEquals(record.get("date"), prefs().getLong("pref_created_date", 0));
    }

    @Test
    public void returningPlayerFillsPrefsAndRewritesVerAndToken() {
        // Signing in before launch gives a uid, so the record can be written before the splash
        // looks for it.
        FirebaseAuth.getInstance().signInAnonymously();
        idle();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        for (long level : new long[]{37, 2000}) {
            Map<String, Object> record = new HashMap<>();
            record.put("player_id", uid);
            record.put("coin", 55L);
            record.put("level", level);
            record.put("level_arr", "7,8,9");
            record.put("token", "old");
            record.put("date", 1L);
            record.put("ver", "0.9");
            record.put("lang", "TR");
            record.put("os", "Android");
            FirebaseDatabase.getInstance().getReference("Players").child(uid).setValue(record);
            launch();
            // A stored level of 2000 gives index 0, and any other level is used as the index
            // itself: 37 gives 37. The index is saved both in preferences and back on the server.
            long index = level == 2000 ? 0 : level;
            assertEquals(index, prefs().getLong("pref_level_index", -1));
            assertEquals(index, ((Map<?, ?>) server("Players/" + uid)).get("level_index"));
            assertEquals(level, prefs().getLong("pref_level", -1));
        }
        // Coins and level order come from the record, while ver is rewritten to 1.0 and the token
        // is replaced.
        assertEquals(55, prefs().getLong("pref_coin", 0));
        assertEquals("7,8,9", prefs().getString("pref_level_arr", ""));
        Map<?, ?> saved = (Map<?, ?>) server("Players/" + uid);
        assertEquals("1.0", saved.get("ver"));
        assertNotEquals("old", saved.get("token"));
    }

    /** Its own sandbox, so that the process lifecycle starts fresh. */
    @Test
    @Config(instrumentedPackages = "com.bravitor.RKB.freshsandbox")
    public void appOpenAdShowsWhenTheAppComesBack() {
        // Running the startup initializers lets the process lifecycle follow the activity.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.bravitor.RKB.androidx-startup");
        // Clearing the log means shown() sees only this test's lines.
        ShadowLog.clear();
        ActivityController<Menu> menu = Robolectric.buildActivity(Menu.class).setup();
        idle();
        assertFalse(shown());
        menu.pause().stop();
        // The process lifecycle reports a stop only after a delay of 700 ms, so advancing a second
        // makes the app count as backgrounded before Menu is started again.
        wait(1000);
        menu.start().resume();
        assertTrue(shown());
    }

    /**
     * True once any line under the AppOpenManager tag reads exactly "Will show ad.".
     */
    private static boolean shown() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppOpenManager")) {
            if (item.msg.equals("Will show ad.")) return true;
        }
        return false;
    }
}
