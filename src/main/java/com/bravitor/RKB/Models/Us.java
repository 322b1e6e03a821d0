/*
 * Plain data holder for one player. Its public fields are the keys of the stored record, and the
 * boxed Long fields may be null.
 */
package com.bravitor.RKB.Models;

import java.util.Map;

/**
 * The player record stored under Players/<player_id>, one field per key.
 */
public class Us {
    public String player_id;
    public Long coin;
    public Long level;
    public Long level_index;
    /**
     * Comma-separated question ids in play order. The tests expect this to equal pref_level_arr
     * after the list is rebuilt.
     */
    public String level_arr;
    public String token;
    public Map<String, String> date;
    public String ver;
    public String lang;
    public String os;

    public Us(String player_id, Long coin, Long level, Long level_index, String level_arr, String token,
              Map<String, String> date, String ver, String lang, String os) {
        this.player_id = player_id;
        this.coin = coin;
        this.level = level;
        this.level_index = level_index;
        this.level_arr = level_arr;
        this.token = token;
        this.date = date;
        this.ver = ver;
        this.lang = lang;
        this.os = os;
    }
}
