package com.bravitor.RKB.Models;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The player's coins, kept in pref_coin. setCoin adds the amount; charges pass a negative one.
 */
public class Coin {
    private final SharedPreferences prefs;

    public Coin(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public long getCoin() {
        return prefs.getLong("pref_coin", 0);
    }

    public void setCoin(long amount) {
        prefs.edit().putLong("pref_coin", getCoin() + amount).apply();
    }
}
