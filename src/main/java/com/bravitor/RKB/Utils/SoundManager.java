/*
 * Plays short game sound effects through one SoundPool shared by all instances. The constructor
 * reads the sound preference via init, releases any earlier pool with killSounds, builds a fresh
 * pool and loads ten raw clips, storing each returned ID in a static field. Each play method plays
 * its clip once at volume vol, which is 1 when the stored "pref_sound" flag is on and 0 when off,
 * so a muted clip still plays silently. After killSounds, plays do nothing until another
 * SoundManager is constructed.
 */
package com.bravitor.RKB.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.preference.PreferenceManager;

import com.bravitor.RKB.R;

@SuppressWarnings("ALL")
public class SoundManager {
    private Context mContext;
    /**
     * Static, so every instance shares one pool; a new SoundManager releases and replaces it, and
     * the sound IDs below always refer to the latest pool.
     */
    private static SoundPool soundPool;

    private static int snd_ac;
    private static int snd_altin;
    private static int snd_button;
    private static int snd_button_alt;
    private static int snd_button_ust;
    private static int snd_dogru;
    private static int snd_ele;
    private static int snd_pas;
    private static int snd_yanlis;
    private static int snd_countdownyildiz;
    private SharedPreferences prefs;

    private boolean pref_sound = true;
    /**
     * Per instance, unlike the pool: each SoundManager keeps the volume read at its own last init
     * call.
     */
    private int vol = 1;
    private int SOUND_POOL_MAX = 12;

    // constructor ile gelen CONTEXT'i atıyoruz.

    public SoundManager(Context context) {
        mContext = context;
        init();
        // Release the previous pool before replacing the static reference, so its native resources
        // are freed rather than left unreferenced.
        killSounds();
        // The Builder-based pool with game sonification attributes needs API 21; older devices
        // fall back to the music-stream constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib =
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            soundPool =
                    new SoundPool.Builder().setAudioAttributes(audioAttrib).setMaxStreams(SOUND_POOL_MAX).build();
        } else
            soundPool = new SoundPool(SOUND_POOL_MAX, AudioManager.STREAM_MUSIC, 0);


        // load is asynchronous, so a play call made before a clip finishes loading may produce no
        // sound.
        snd_ac = soundPool.load(mContext, R.raw.ac, 1);
        snd_altin = soundPool.load(mContext, R.raw.altin, 1);
        snd_button = soundPool.load(mContext, R.raw.button, 1);
        snd_button_alt = soundPool.load(mContext, R.raw.button_alt, 1);
        snd_button_ust = soundPool.load(mContext, R.raw.button_ust, 1);
        snd_dogru = soundPool.load(mContext, R.raw.dogru, 1);
        snd_ele = soundPool.load(mContext, R.raw.ele, 1);
        snd_pas = soundPool.load(mContext, R.raw.pas, 1);
        snd_yanlis = soundPool.load(mContext, R.raw.yanlis, 1);
        snd_countdownyildiz = soundPool.load(mContext, R.raw.countdownyildiz, 1);
    }


    /**
     * Can be called again to re-read the preference; the new volume applies to later play calls of
     * this instance.
     */
    public void init() {
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        pref_sound = prefs.getBoolean("pref_sound", true);
        // ses kapalı mı açık mı ?
        if (pref_sound)
            vol = 1;
        else
            vol = 0;
    }


    /* Function to play a sounds */
    public void play_ac() {
        // Arguments: equal left and right volume, priority 0, no loop, normal playback rate.
        if (soundPool != null)
            soundPool.play(snd_ac, vol, vol, 0, 0, 1);
    }

    public void play_altin() {
        if (soundPool != null)
            soundPool.play(snd_altin, vol, vol, 0, 0, 1);
    }

    public void play_button() {
        if (soundPool != null)
            soundPool.play(snd_button, vol, vol, 0, 0, 1);
    }

    public void play_button_alt() {
        if (soundPool != null)
            soundPool.play(snd_button_alt, vol, vol, 0, 0, 1);
    }

    public void play_button_ust() {
        if (soundPool != null)
            soundPool.play(snd_button_ust, vol, vol, 0, 0, 1);
    }

    public void play_dogru() {
        if (soundPool != null)
            soundPool.play(snd_dogru, vol, vol, 0, 0, 1);
    }

    public void play_ele() {
        if (soundPool != null)
            soundPool.play(snd_ele, vol, vol, 0, 0, 1);
    }

    public void play_pas() {
        if (soundPool != null)
            soundPool.play(snd_pas, vol, vol, 0, 0, 1);
    }

    public void play_yanlis() {
        if (soundPool != null)
            soundPool.play(snd_yanlis, vol, vol, 0, 0, 1);
    }

    /**
     * Nulling the field makes every play method a no-op and keeps a second call from releasing
     * twice.
     */
    public void killSounds() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    public void play_countdownyildiz() {
        if (soundPool != null)
            soundPool.play(snd_countdownyildiz, vol, vol, 0, 0, 1);
    }

}
