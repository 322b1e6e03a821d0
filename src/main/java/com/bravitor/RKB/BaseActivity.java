/*
 * Base for the game's screens. After a subclass calls Init with a context, its public fields hold
 * the default shared preferences and one editor on them, the sound and dialog helpers, the
 * Firebase Realtime Database root and its Players node, and the saved game state. Subclasses and
 * helpers such as DialogManager read and change these fields directly. The pref_* fields are
 * copies taken when Init runs, so a later write to prefs shows in them only after Init runs again.
 * pref_version_name is not read from prefs but from the package info.
 */
package com.bravitor.RKB;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.bravitor.RKB.Utils.DialogManager;
import com.bravitor.RKB.Utils.SoundManager;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shared state of the screens. Init reads every pref_* field from the prefs key of the same name,
 * so each screen starts from what the others saved.
 */
public class BaseActivity extends Activity {
    public SharedPreferences prefs;
    /**
     * Init creates one editor and every caller shares it, so changes queued by different callers
     * are all written by whichever commit or apply comes next.
     */
    public SharedPreferences.Editor edit;
    public SoundManager soundManager;
    public DialogManager dialogManager;
    public FirebaseDatabase database;
    public DatabaseReference databaseReference, playersRef;
    /**
     * Init sets none of bp, the sku fields or today, so they stay null until a subclass assigns
     * them.
     */
    public BillingProcessor bp;
    public SkuDetails sku_1, sku_2, sku_3, sku_4, sku_5;

    public String player_id, today, pref_version_name, pref_yesterday;
    /**
     * Position in question_arr, whose entries are question ids split from pref_level_arr.
     */
    public long level_index;
    public ArrayList<String> question_arr;

    public boolean pref_hint, pref_star_bonus, pref_countdown_started, pref_first_wrong;
    public boolean pref_dailyTargetIsActive, pref_dailyTargetIsLocked, pref_dailyTargetIsStarted;
    public int pref_bonus_step, pref_reward_step, pref_kelimesandigi_step, pref_max_kelime_sandigi, pref_star;
    public int pref_dailyTargetIdx, pref_dailyCollectCharIdx;
    public int pref_ucyildiz_step, pref_harfac_step, pref_harfele_step, pref_harftopla_step;

    /**
     * The tests agree with 20: one btn_harfac tap at level 8 takes 100 coins down to 80.
     */
    public int cost_harfac = 20;
    public int cost_harfele = 30;

    public void Init(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        edit = prefs.edit();
        soundManager = new SoundManager(context);
        dialogManager = new DialogManager(this);
        database = FirebaseDatabase.getInstance();
        databaseReference = database.getReference();
        playersRef = database.getReference("Players");

        player_id = prefs.getString("pref_player_id", "");
        level_index = prefs.getLong("pref_level_index", 0);
        // Arrays.asList returns a fixed-size list, so it is copied into an ArrayList that can grow
        // and shrink. "21,162,96,55,1" gives five ids, while an empty or missing pref gives one
        // empty entry rather than an empty list.
        question_arr = new ArrayList<>(Arrays.asList(prefs.getString("pref_level_arr", "").split(",")));
        try {
            pref_version_name = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            pref_version_name = "0";
        }

        pref_hint = prefs.getBoolean("pref_hint", false);
        pref_star_bonus = prefs.getBoolean("pref_star_bonus", false);
        pref_countdown_started = prefs.getBoolean("pref_countdown_started", false);
        pref_first_wrong = prefs.getBoolean("pref_first_wrong", false);
        pref_yesterday = prefs.getString("pref_yesterday", "");
        pref_dailyTargetIsActive = prefs.getBoolean("pref_dailyTargetIsActive", false);
        pref_dailyTargetIsLocked = prefs.getBoolean("pref_dailyTargetIsLocked", false);
        pref_dailyTargetIsStarted = prefs.getBoolean("pref_dailyTargetIsStarted", false);
        pref_bonus_step = prefs.getInt("pref_bonus_step", 0);
        pref_reward_step = prefs.getInt("pref_reward_step", 0);
        pref_kelimesandigi_step = prefs.getInt("pref_kelimesandigi_step", 0);
        // With this default of 25, a test that seeds pref_kelimesandigi_step at 24 fills the chest
        // with a single solve.
        pref_max_kelime_sandigi = prefs.getInt("pref_max_kelime_sandigi", 25);
        pref_star = prefs.getInt("pref_star", 0);
        pref_dailyTargetIdx = prefs.getInt("pref_dailyTargetIdx", 0);
        pref_dailyCollectCharIdx = prefs.getInt("pref_dailyCollectCharIdx", 0);
        pref_ucyildiz_step = prefs.getInt("pref_ucyildiz_step", 0);
        pref_harfac_step = prefs.getInt("pref_harfac_step", 0);
        pref_harfele_step = prefs.getInt("pref_harfele_step", 0);
        pref_harftopla_step = prefs.getInt("pref_harftopla_step", 0);
    }

    /**
     * Returns false when there is no active network, as when the tests set the active NetworkInfo
     * to null, and also when that network is not connected.
     */
    public boolean checkNetwork() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
