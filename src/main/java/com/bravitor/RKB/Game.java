/*
 * Runs one round of a picture-word puzzle: four asset images hint at a hidden word, and the player
 * fills answer slots from twelve shuffled letter keys. Solved questions earn coins, stars and
 * daily-target progress. onCreate binds the views and calls loadQuestion, which chains
 * loadDataFromAsset, set_question and set_keys to build the board. Key taps go through add_res to
 * check_res, a full match leads to bildim and showPopup, and devam then loads the next question,
 * sometimes behind an interstitial. The paid hints add_correct_letter and remove_letter share the
 * per-slot arrays res_arr, res_comp_arr and stone_arr and the key array suff_key with the tap
 * handlers, and clear_home_ai keeps those arrays consistent. Around the game the activity keeps
 * progress in preference fields and the player's record under playersRef, loads banner,
 * interstitial and rewarded ads, schedules hint notifications with AlarmManager, shows a nine-card
 * gift popup and rotates a share button.
 */
package com.bravitor.RKB;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.games.Games;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.bravitor.RKB.Models.Coin;
import com.bravitor.RKB.Services.AlarmReceiver;
import com.bravitor.RKB.Utils.Database;
import com.bravitor.RKB.Utils.GlideApp;
import com.bravitor.RKB.Utils.Question;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Game extends BaseActivity {
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 123;

    private static final String TAG = "Game";
    /**
     * Daily-target countdown shown in txt_daily_countdown, recreated by start_dailyCountDown.
     * devam and onPause cancel it, and only the next setDailyTarget call starts it again.
     */
    private CountDownTimer cdt;
    private CountDownTimer casinoTimer;
    /**
     * Self-renewing 30-second timer built by setSorTimer. Each cycle replaces this reference, so
     * onDestroy cancels whichever instance is pending at that moment.
     */
    private CountDownTimer sorTimer;
    private AnimationDrawable myAnimationDrawable;
    /**
     * Drives the casino animation on a background thread, and its task hops to the UI thread for
     * every frame. setCasinoTimer makes a new one each time, because a cancelled java.util.Timer
     * cannot be scheduled again. It is cancelled on continue, on a casino tap and in onDestroy.
     */
    Timer timerCasino;
    /**
     * These three flags are read when a rewarded ad is dismissed, and if any is true devam(true)
     * moves on to the next question. The coin and casino buttons clear the first two before
     * offering a video, and onReward clears the one matching its payout.
     */
    public boolean isKelimeSandigiActive = false;
    public boolean isYildizSandigiActive = false;
    public boolean isDailyTargetsActive = false;

    public boolean askHint = false;
    public boolean askRate = false;
    ReviewManager manager;
    ReviewInfo reviewInfo;
    /**
     * True while the enlarged image covers the board. A rewarded ad that finishes loading then
     * leaves btn_altinkazan hidden, and closing the image reveals it instead.
     */
    public boolean bigImgActive = false;
    /**
     * Makes cardSelected act once: the first pick sets it, and later picks return at once while it
     * stays true.
     */
    public boolean cardAnimFinished = false;
    /**
     * Chooses the payout in onReward. 1 pays 5 coins for the coin button. 2, 3 and 4 clear
     * isKelimeSandigiActive, isYildizSandigiActive or isDailyTargetsActive and pay 400, 400 or
     * 200. 15, 30, 45 and 60 come from the casino, as the frame multiplier times three.
     */
    public int activeRewarded = 0;
    /**
     * Pending intents of the hint alarms this instance scheduled, kept so cancelAlarms can
     * withdraw them. The list lives only in memory.
     */
    private ArrayList<PendingIntent> intentArray = new ArrayList<>();
    /**
     * devam loads the next question only while this is true; loadFullScreenAds sets it.
     */
    private boolean bannerActive = true;
    private File newFile;
    /**
     * scheduleHintAlarms schedules only while this is 1; any other value makes it just cancel
     * existing alarms.
     */
    private int ntf = 1;
    private int sec = 1;
    private int counter = 0;
    private CountDownTimer countDownTimer;
    private ObjectAnimator progressAnimator;
    private static final int REQUEST_EXTERNAL_STORAGE = 1;
    private static final int REQUEST_PERMISSION_SETTING = 2;
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * For each answer slot, the index of the key a hint locked there, or null. Locked slots ignore
     * taps, keep their letter through clear_home_ai and are skipped by later reveals. set_keys
     * reallocates it at the answer length.
     */
    private String[] stone_arr = new String[12];
    /**
     * The answer letters without the "_" characters of aa_key, rebuilt by loadDataFromAsset. Its
     * length sets how many slots are shown.
     */
    private StringBuilder a_key;
    /**
     * Raw answer from the last database row read for the current question, before the "_"
     * characters are dropped.
     */
    private String aa_key;
    /**
     * Letter shown on each of the twelve keys, indexed like key_btn. Hints set an entry to null
     * once its key is used up, so later searches, which compare with equals, pass over it.
     */
    private String[] suff_key = new String[12];
    /**
     * Answer letters first, then the extra letters of s_key. shuffleArray permutes this array in
     * place and returns it, so after set_question suff_key and all_key are the same array object.
     */
    private String[] all_key = new String[12];
    /**
     * a_cnt is the answer length and s_cnt the count of extra letters. Together they must fit the
     * twelve places of all_key, and a_cnt must fit the eleven bound slots.
     */
    private int a_cnt;
    private int s_cnt;

    private TextView txt_daily_countdown, txt_ver;
    private TextView txt_popup_hdr, txt_popup_msg, txt_level, txt_coin, txt_kelime_count, txt_yildiz_count;
    private ImageView bg_counter, logo_tgw, bg_yildiz_sandigi, bg_kelime_sandigi, bg_vungle, img_next_tebrik, img_next_star_1, img_next_star_2, img_next_star_3, btn_popup_devam
            , btn_harfac, btn_harfele, btn_casino, img_yanlis, btn_altinkazan, btn_sor, img_casino_lights, spark_anim, ico_dailytargets;
    private ImageView bg_pic_holder1, bg_pic_holder2, bg_pic_holder3, bg_pic_holder4;

    private ImageView img_lightbox, img_big, img_altinyukle;
    private ConstraintLayout const_back, inc_full_popup, inc_keyboard, const_coin, inc_popup_newhediye
            , const_stars, const_share, const_casino, bg_full_popup, const_kelime_sandigi, const_yildiz_sandigi, const_dailytargets;
    /**
     * key_btn and key_txt hold twelve keys. res_btn and cevap_txt are allocated with twelve
     * places, but onCreate binds only slots 0 to 10, and those are the only ones set_keys touches.
     */
    private ConstraintLayout[] key_btn;
    private ConstraintLayout[] res_btn;
    private ConstraintLayout[] cardFaceArr;
    private ConstraintLayout[] cardBackArr;
    private ConstraintLayout const_card_back_0, const_card_back_1, const_card_back_2, const_card_back_3, const_card_back_4, const_card_back_5, const_card_back_6, const_card_back_7, const_card_back_8;
    private ConstraintLayout const_card_face_0, const_card_face_1, const_card_face_2, const_card_face_3, const_card_face_4, const_card_face_5, const_card_face_6, const_card_face_7, const_card_face_8;
    private ImageView card_win_0, card_win_1, card_win_2, card_win_3, card_win_4, card_win_5, card_win_6, card_win_7, card_win_8;
    /**
     * Index i in every card array refers to the same one of the nine gift cards.
     */
    private ImageView[] cardTintArr;
    private ImageView[] cardWinArr;
    private ImageView[] cardButtonArr;
    private ImageView card_button_0, card_button_1, card_button_2, card_button_3, card_button_4, card_button_5, card_button_6, card_button_7, card_button_8;
    private ImageView card_tint_0, card_tint_1, card_tint_2, card_tint_3, card_tint_4, card_tint_5, card_tint_6, card_tint_7, card_tint_8;
    private ImageView card_icon_0, card_icon_1, card_icon_2, card_icon_3, card_icon_4, card_icon_5, card_icon_6, card_icon_7, card_icon_8;


    private CardFlip[] cardFlipArr;
    private CardFlip cardFlip_0, cardFlip_1, cardFlip_2, cardFlip_3, cardFlip_4, cardFlip_5, cardFlip_6, cardFlip_7, cardFlip_8;
    /**
     * Coin amounts for the nine gift cards. initCards shuffles them into card order, which works
     * on this fixed-size list because shuffling only swaps elements.
     */
    private List<Integer> giftArr = Arrays.asList(100, 50, 50, 25, 25, 25, 10, 10, 10);

    private TextView[] key_txt;
    private TextView[] cevap_txt;

    /**
     * For each answer slot, the key index placed there as a string, or null while the slot is
     * empty. check_res counts the nulls to tell whether the board is full.
     */
    private String[] res_arr = new String[7];
    /**
     * The expected letter for each slot, one single-character string per answer letter.
     */
    private String[] res_key;
    /**
     * The letter now in each slot. check_res compares it with res_key element by element.
     */
    private String[] res_comp_arr;
    private Database db;
    private GoogleSignInClient mGoogleSignInClient;
    private GoogleSignInAccount account;
    private AlarmManager alarmManager;
    private FrameLayout adContainerView;
    private AdView adView;
    public RewardedAd mRewardedAd;
    private InterstitialAd mInterstitialAd;
    private int r;

    /**
     * A daily target is picked by its index into this list (0 to 3). The switches in bildim and
     * setDailyTarget use that index, not the strings.
     */
    public List<String> dailyTargetsArr = Arrays.asList("Üç Yıldız", "Harf Aç", "Harf Ele", "Harf");
    /**
     * dailyCollectCharArr and dailyCollectStepArr are parallel over eleven choices: index 0 asks
     * for 15 of the first letter, index 1 for 3 of the second, and so on.
     */
    public List<String> dailyCollectCharArr = Arrays.asList("A", "B", "C", "E", "Ğ", "İ", "M", "N", "R", "Y", "Z");
    public List<Integer> dailyCollectStepArr = Arrays.asList(15,3,3,10,3,12,8,8,10,3,3);
    /**
     * coin is a snapshot taken in onCreate for the first label; later balances are read from
     * coin_obj.
     */
    private long coin, remainCountdown;
    private int remainProgress;
    private Coin coin_obj;
    /**
     * Coins granted by devam(false) for a plain continue, and the amount the popup announces.
     */
    private int tmp_coin = 3;
    private String s_key;
    /**
     * 0 until remove_letter runs on the current question, then 1. While it is 1, clear_home_ai
     * does not re-enable every key, so the removed keys stay hidden. loadDataFromAsset resets it
     * to 0.
     */
    private int btn_remove_letter_state = 0;
    /**
     * CURRENT_QUESTION_ID picks the database row and the image file names. LAST_QUESTION_ID is the
     * next id in question_arr, or -1 at the end of the list.
     */
    private int CURRENT_QUESTION_ID = 1;
    private int LAST_QUESTION_ID = 1;
    /**
     * Count of questions solved, loaded from prefs in onCreate and raised by bildim. The level
     * label shows this plus one.
     */
    private long current_level = 0L;
    /**
     * Stars credited per solved question. They are added to pref_star and drawn in the popup, and
     * a value above 2 counts toward daily target 0.
     */
    private long tmp_star = 3L;

    /**
     * pref_star opens the star chest at max_yildiz_sandigi. The other three values are the step
     * goals for daily targets 0, 1 and 2.
     */
    public int max_yildiz_sandigi = 25;
    private int max_ucyildiz = 10;
    private int max_harfac = 3;
    private int max_harfele = 2;

    private int sorApp_cnt;
    /**
     * Share targets in cycle order: code 0 first, then codes 1 to 4 for each package checkApps
     * finds installed.
     */
    private ArrayList<Integer> sorApp_arr = new ArrayList<>();

    /**
     * Casino multipliers by frame index 0 to 6. The list is symmetric, so frames i and 6 - i pay
     * the same.
     */
    private ArrayList<Integer> casino_arr = new ArrayList<>(Arrays.asList(5,10,15,20,15,10,5));

    /**
     * sor_idx indexes sorApp_arr and is advanced by setSorTimer. casino_idx is the frame the
     * casino task drew last.
     */
    private int sor_idx = 0;
    private int casino_idx = 0;
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Task for timerCasino, run every 200 ms on the UI thread. It sweeps the frame index 0→6→0
     * and writes it to casino_idx, so the frame showing when btn_casino is tapped sets the reward.
     */
    private TimerTask timerCasinoTask() {
        return new TimerTask() {
            // Counter and direction belong to this task object, so each task created by
            // setCasinoTimer starts at frame 0 and counts up.
            int counter = 0;
            int dir = 0;
            @Override
            public void run() {
                runOnUiThread(() -> {
                    // Written before the counter moves, so casino_idx names the frame that is on
                    // screen when btn_casino is tapped.
                    casino_idx = counter;
                    switch(casino_idx){
                        case 0:
                            img_casino_lights.setImageResource(R.drawable.casinolights_0);
                            btn_casino.setImageResource(R.drawable.casino_3_0);
                        break;
                        case 1:
                            img_casino_lights.setImageResource(R.drawable.casinolights_1);
                            btn_casino.setImageResource(R.drawable.casino_3_1);
                            break;
                        case 2:
                            img_casino_lights.setImageResource(R.drawable.casinolights_2);
                            btn_casino.setImageResource(R.drawable.casino_3_2);
                            break;
                        case 3:
                            img_casino_lights.setImageResource(R.drawable.casinolights_3);
                            btn_casino.setImageResource(R.drawable.casino_3_3);
                            break;
                        case 4:
                            img_casino_lights.setImageResource(R.drawable.casinolights_4);
                            btn_casino.setImageResource(R.drawable.casino_3_2);
                            break;
                        case 5:
                            img_casino_lights.setImageResource(R.drawable.casinolights_5);
                            btn_casino.setImageResource(R.drawable.casino_3_1);
                            break;
                        case 6:
                            img_casino_lights.setImageResource(R.drawable.casinolights_6);
                            btn_casino.setImageResource(R.drawable.casino_3_0);
                            break;
                        default:
                            break;
                    }

                    // Bounces between the ends: at 6 the direction turns down, and at 0 it turns
                    // up again, giving 0,1,…,6,5,…,0,1. One round trip of twelve steps at 200 ms
                    // takes 2.4 s.
                    if(counter==0) dir = 0;
                    if(counter==6) dir = 1;

                    if(dir==0)
                        counter++;
                    else
                        counter--;
                });
            }
        };
    }

    /**
     * Inclusive at both ends: getRand(1, 59) calls nextInt(59) and adds 1, giving 1 to 59. A new
     * Random is made on every call.
     */
    public static int getRand(int min, int max) {
        return (new Random()).nextInt((max - min) + 1) + min;
    }

    /**
     * Requests a banner into the AdView built in onCreate. loadQuestion calls this for every
     * question past level 15, so each of those questions issues a fresh request, and a successful
     * load hides logo_tgw.
     */
    private void loadAdapterBanner() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                Log.d("TAG", "onAdLoaded");
                logo_tgw.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("TAG", "onAdFailedToLoad");
            }
        });
    }

    /**
     * Binds views, then sets up ads, sign-in and buttons, reads the stored level and builds the
     * first question. The card, key and slot arrays must be filled before loadQuestion and
     * initCards index them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        inc_popup_newhediye = findViewById(R.id.inc_popup_newhediye);
        inc_popup_newhediye.setVisibility(View.GONE);
        // An empty click listener makes the gift popup clickable, so taps on it are consumed
        // instead of reaching the board underneath.
        inc_popup_newhediye.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });

        cardFlip_0 = findViewById(R.id.cardFlip_0);
        cardFlip_1 = findViewById(R.id.cardFlip_1);
        cardFlip_2 = findViewById(R.id.cardFlip_2);
        cardFlip_3 = findViewById(R.id.cardFlip_3);
        cardFlip_4 = findViewById(R.id.cardFlip_4);
        cardFlip_5 = findViewById(R.id.cardFlip_5);
        cardFlip_6 = findViewById(R.id.cardFlip_6);
        cardFlip_7 = findViewById(R.id.cardFlip_7);
        cardFlip_8 = findViewById(R.id.cardFlip_8);

        const_card_back_0 = findViewById(R.id.const_card_back_0);
        const_card_back_1 = findViewById(R.id.const_card_back_1);
        const_card_back_2 = findViewById(R.id.const_card_back_2);
        const_card_back_3 = findViewById(R.id.const_card_back_3);
        const_card_back_4 = findViewById(R.id.const_card_back_4);
        const_card_back_5 = findViewById(R.id.const_card_back_5);
        const_card_back_6 = findViewById(R.id.const_card_back_6);
        const_card_back_7 = findViewById(R.id.const_card_back_7);
        const_card_back_8 = findViewById(R.id.const_card_back_8);
        const_card_face_0 = findViewById(R.id.const_card_face_0);
        const_card_face_1 = findViewById(R.id.const_card_face_1);
        const_card_face_2 = findViewById(R.id.const_card_face_2);
        const_card_face_3 = findViewById(R.id.const_card_face_3);
        const_card_face_4 = findViewById(R.id.const_card_face_4);
        const_card_face_5 = findViewById(R.id.const_card_face_5);
        const_card_face_6 = findViewById(R.id.const_card_face_6);
        const_card_face_7 = findViewById(R.id.const_card_face_7);
        const_card_face_8 = findViewById(R.id.const_card_face_8);

        card_win_0 = findViewById(R.id.card_win_0);
        card_win_1 = findViewById(R.id.card_win_1);
        card_win_2 = findViewById(R.id.card_win_2);
        card_win_3 = findViewById(R.id.card_win_3);
        card_win_4 = findViewById(R.id.card_win_4);
        card_win_5 = findViewById(R.id.card_win_5);
        card_win_6 = findViewById(R.id.card_win_6);
        card_win_7 = findViewById(R.id.card_win_7);
        card_win_8 = findViewById(R.id.card_win_8);

        card_button_0 = findViewById(R.id.card_button_0);
        card_button_1 = findViewById(R.id.card_button_1);
        card_button_2 = findViewById(R.id.card_button_2);
        card_button_3 = findViewById(R.id.card_button_3);
        card_button_4 = findViewById(R.id.card_button_4);
        card_button_5 = findViewById(R.id.card_button_5);
        card_button_6 = findViewById(R.id.card_button_6);
        card_button_7 = findViewById(R.id.card_button_7);
        card_button_8 = findViewById(R.id.card_button_8);

        card_tint_0 = findViewById(R.id.card_tint_0);
        card_tint_1 = findViewById(R.id.card_tint_1);
        card_tint_2 = findViewById(R.id.card_tint_2);
        card_tint_3 = findViewById(R.id.card_tint_3);
        card_tint_4 = findViewById(R.id.card_tint_4);
        card_tint_5 = findViewById(R.id.card_tint_5);
        card_tint_6 = findViewById(R.id.card_tint_6);
        card_tint_7 = findViewById(R.id.card_tint_7);
        card_tint_8 = findViewById(R.id.card_tint_8);

        card_icon_0 = findViewById(R.id.card_icon_0);
        card_icon_1 = findViewById(R.id.card_icon_1);
        card_icon_2 = findViewById(R.id.card_icon_2);
        card_icon_3 = findViewById(R.id.card_icon_3);
        card_icon_4 = findViewById(R.id.card_icon_4);
        card_icon_5 = findViewById(R.id.card_icon_5);
        card_icon_6 = findViewById(R.id.card_icon_6);
        card_icon_7 = findViewById(R.id.card_icon_7);
        card_icon_8 = findViewById(R.id.card_icon_8);

        // The arrays are assembled only after every find, so each place holds a bound view.
        // cardSelected, cardOpenAll and initCards loop over indexes 0 to 8.
        cardFaceArr = new ConstraintLayout[]{const_card_face_0, const_card_face_1, const_card_face_2, const_card_face_3
                , const_card_face_4, const_card_face_5, const_card_face_6, const_card_face_7, const_card_face_8};

        cardBackArr = new ConstraintLayout[]{const_card_back_0, const_card_back_1, const_card_back_2, const_card_back_3
                , const_card_back_4, const_card_back_5, const_card_back_6, const_card_back_7, const_card_back_8};

        cardTintArr = new ImageView[]{card_tint_0, card_tint_1, card_tint_2, card_tint_3
                , card_tint_4, card_tint_5, card_tint_6, card_tint_7, card_tint_8};

        cardWinArr = new ImageView[]{card_win_0, card_win_1, card_win_2, card_win_3
                , card_win_4, card_win_5, card_win_6, card_win_7, card_win_8};

        cardButtonArr = new ImageView[]{card_button_0, card_button_1, card_button_2, card_button_3
                , card_button_4, card_button_5, card_button_6, card_button_7, card_button_8};

        cardFlipArr = new CardFlip[]{cardFlip_0, cardFlip_1, cardFlip_2, cardFlip_3
                , cardFlip_4, cardFlip_5, cardFlip_6, cardFlip_7, cardFlip_8};

        // cardIconArr is declared further down, beside initCards, but is an ordinary field filled
        // here like the others.
        cardIconArr = new ImageView[]{card_icon_0, card_icon_1, card_icon_2, card_icon_3
                , card_icon_4, card_icon_5, card_icon_6, card_icon_7, card_icon_8};


        bg_counter = findViewById(R.id.bg_counter);

        const_stars = findViewById(R.id.const_stars);
        const_share = findViewById(R.id.const_share);
        const_casino = findViewById(R.id.const_casino);
        btn_casino = findViewById(R.id.btn_casino);
        img_casino_lights = findViewById(R.id.img_casino_lights);
        const_casino.setVisibility(View.GONE);
        txt_yildiz_count = findViewById(R.id.txt_yildiz_count);
        txt_kelime_count = findViewById(R.id.txt_kelime_count);
        const_kelime_sandigi = findViewById(R.id.const_kelime_sandigi);
        const_yildiz_sandigi = findViewById(R.id.const_yildiz_sandigi);
        const_dailytargets = findViewById(R.id.const_dailytargets);
        ico_dailytargets = findViewById(R.id.ico_dailytargets);

        // Below Android O the activity fixes portrait orientation in code; from O on this call is
        // skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The completion callback is empty, so nothing waits for initialisation: banner and
        // full-screen requests are issued on their own.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        adContainerView = findViewById(R.id.ad_view_container);
        logo_tgw = findViewById(R.id.logo_tgw);
        // Create a new ad view.
        adView = new AdView(this);
        // Anchored adaptive size, computed by getAdSize from the screen width in dp.
        AdSize adSize = getAdSize();
        // Set the adaptive ad size to the ad view.
        adView.setAdSize(adSize);
        adView.setAdUnitId(getString(R.string.admob_regular));

        // Add the new ad view to the container.
        adContainerView.addView(adView);
        // current_level still holds its initial 0 here, because it is read from prefs further
        // down. So in practice the first banner request comes from loadQuestion.
        if (current_level > 15) {
            loadAdapterBanner();
        }
        hideSystemUI();

        Init(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mGoogleSignInClient = GoogleSignIn.getClient(this, new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build());
        account = GoogleSignIn.getLastSignedInAccount(this);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        bg_vungle = findViewById(R.id.bg_vungle);

        img_next_star_1 = findViewById(R.id.img_next_star_1);
        img_next_star_2 = findViewById(R.id.img_next_star_2);
        img_next_star_3 = findViewById(R.id.img_next_star_3);
        img_next_tebrik = findViewById(R.id.img_next_tebrik);

        btn_harfac = findViewById(R.id.btn_harfac);
        // The balance check uses cost_harfac at every level, even though add_correct_letter
        // charges only past level 7. A click counts toward daily target 1 only while that target
        // is chosen, started and not locked, and the new count is written to prefs at once.
        btn_harfac.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();

                if (coin_obj.getCoin() >= cost_harfac) {
                    add_correct_letter(cost_harfac);
                    log("Buttons","Harf_ac","count");

                    if (pref_dailyTargetIdx == 1 && !pref_dailyTargetIsLocked && pref_dailyTargetIsStarted) {
                        pref_harfac_step += 1;
                        edit.putInt("pref_harfac_step", pref_harfac_step);
                        edit.apply();
                    }
                } else {
                    dialogManager.showAlert("game1", "DİKKAT", "Harf açmak için<br />yeterli altının yok.", true);
                }
            }
        });

        btn_harfele = findViewById(R.id.btn_harfele);
        // Follows the same pattern as the reveal button and counts toward daily target 2.
        // remove_letter disables this button until bildim enables it again, so it works once per
        // question.
        btn_harfele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();

                if (coin_obj.getCoin() >= cost_harfele) {
                    remove_letter(cost_harfele);
                    log("Buttons","Harf_ele","count");
                    if (pref_dailyTargetIdx == 2 && !pref_dailyTargetIsLocked && pref_dailyTargetIsStarted) {
                        pref_harfele_step += 1;
                        edit.putInt("pref_harfele_step", pref_harfele_step);
                        edit.apply();
                    }
                } else {
                    dialogManager.showAlert("game1", "DİKKAT", "Harf elemek için<br />yeterli altının yok.", true);
                }
            }
        });

        txt_daily_countdown = findViewById(R.id.txt_daily_countdown);
        img_lightbox = findViewById(R.id.img_lightbox);
        img_altinyukle = findViewById(R.id.img_altinyukle);
        img_altinyukle.setVisibility(View.GONE);
        img_lightbox.setVisibility(View.GONE);
        // loadQuestion shows this overlay at level 18. A tap hides both it and the lightbox.
        img_altinyukle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                soundManager.play_button();
                showAltinyukle(false);
            }
        });

        bg_full_popup = findViewById(R.id.bg_full_popup);
        // Clickable with an empty handler, so taps on the full popup background do not fall
        // through to the board. It is then disabled.
        bg_full_popup.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

            }
        });
        bg_full_popup.setEnabled(false);

        // The spark animation stays stopped and hidden until remove_letter starts it.
        spark_anim = findViewById(R.id.spark_anim);
        spark_anim.setBackgroundResource(R.drawable.animation_list);
        myAnimationDrawable = (AnimationDrawable) spark_anim.getBackground();
        myAnimationDrawable.stop();
        spark_anim.setVisibility(View.INVISIBLE);

        // coin_obj holds the balance. In this class setCoin always receives a signed amount,
        // negative to spend and positive to grant.
        coin_obj = new Coin(this);
        coin = coin_obj.getCoin();
        // From here on current_level holds the stored solved count. The label below shows it as
        // is, until loadQuestion replaces it with the count plus one.
        current_level = prefs.getLong("pref_level", 0);

        btn_sor = findViewById(R.id.btn_sor);
        // checkApps must fill sorApp_arr before the timer or a tap reads it. sor_idx starts at 0,
        // which holds code 0.
        checkApps();
        setSorTimer();
        btn_sor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();
                // Codes 0 and 5 share with no target package. Codes 1 to 4 each restrict the share
                // to one app package.
                switch (sorApp_arr.get(sor_idx)) {
                    case 0:
                        share("");
                        break;
                    case 1:
                        share("com.facebook.katana");
                        break;
                    case 2:
                        share("com.facebook.orca");
                        break;
                    case 3:
                        share("com.whatsapp");
                        break;
                    case 4:
                        share("com.instagram.android");
                        break;
                    case 5:
                        share("");
                        break;
                    default:
                        break;
                }
            }
        });

        btn_altinkazan = findViewById(R.id.btn_altinkazan);
        btn_altinkazan.setVisibility(View.GONE);
        btn_altinkazan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();
                // Levels 0 to 2 replay their tutorial. Only above level 3, and only with a
                // rewarded ad loaded, is the video offered, with activeRewarded set to 1 so
                // onReward pays 5 coins. At level 3 a tap does nothing visible.
                switch ((int) current_level) {
                    case 0:
                        dialogManager.showTutorial("game1", true, 0);
                        break;
                    case 1:
                        dialogManager.showTutorial("game1", true, 1);
                        break;
                    case 2:
                        dialogManager.showTutorial("game1", true, 2);
                        break;
                    default:
                        break;
                }
                if (current_level > 3) {
                    if (mRewardedAd != null) {
                        dialogManager.showAlert_RewardedPopup("game", "VIDEO IZLE ALTIN KAZAN", "Video reklam izleyerek altın kazanmak ister misin?", true);
                        isKelimeSandigiActive = false;
                        isYildizSandigiActive = false;
                        activeRewarded = 1;
                    } else {
                        Log.d("Game", "The rewarded ad wasn't ready yet.");
                    }
                }
            }
        });

        img_big = findViewById(R.id.img_big);
        img_big.setVisibility(View.GONE);
        // Closing the enlarged image brings back the coin button and its icon, but only above
        // level 3 and only while a rewarded ad is loaded.
        img_big.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();
                img_big.setVisibility(View.GONE);
                bigImgActive = false;
                if (current_level > 3) {
                    if (mRewardedAd != null) {
                        btn_altinkazan.setVisibility(View.VISIBLE);
                        bg_vungle.setImageResource(R.drawable.vungle_var);
                    } else {
                        Log.d("Game", "The rewarded ad wasn't ready yet.");
                    }
                }
            }
        });

        bg_pic_holder1 = findViewById(R.id.bg_pic_holder1);
        bg_pic_holder2 = findViewById(R.id.bg_pic_holder2);
        bg_pic_holder3 = findViewById(R.id.bg_pic_holder3);
        bg_pic_holder4 = findViewById(R.id.bg_pic_holder4);

        // The four holders open the enlarged versions of images 0 to 3.
        bg_pic_holder1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBig(0);
            }
        });

        bg_pic_holder2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBig(1);
            }
        });

        bg_pic_holder3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBig(2);
            }
        });

        bg_pic_holder4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBig(3);
            }
        });

        inc_full_popup = findViewById(R.id.inc_full_popup);
        inc_keyboard = findViewById(R.id.inc_keyboard);
        inc_full_popup.setVisibility(View.GONE);
        inc_keyboard.setVisibility(View.VISIBLE);

        txt_popup_msg = findViewById(R.id.txt_popup_msg);
        txt_popup_hdr = findViewById(R.id.txt_popup_hdr);

        btn_popup_devam = findViewById(R.id.btn_popup_devam);
        // devam(false) pays tmp_coin and moves on. Stopping timerCasino freezes the casino
        // animation.
        btn_popup_devam.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                devam(false);
                if (timerCasino != null) {
                    timerCasino.cancel();
                }
            }
        });

        txt_level = findViewById(R.id.txt_level);
        txt_level.setText(String.valueOf(current_level));
        txt_coin = findViewById(R.id.txt_coin);
        txt_coin.setText(String.valueOf(coin));
        img_yanlis = findViewById(R.id.img_yanlis);
        img_yanlis.setVisibility(View.INVISIBLE);

        const_back = findViewById(R.id.const_back);
        // Stops the countdown and saves a screenshot of const_share to internal storage. It then
        // opens Menu with firstRun false and closes this activity.
        const_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (countDownTimer != null) countDownTimer.cancel();
                soundManager.play_button();
                takeScreenShot();
                Intent launchNewIntent = new Intent(getBaseContext(), Menu.class);
                launchNewIntent.putExtra("firstRun", false);
                startActivity(launchNewIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                log("Buttons","Geri","count");
                finish();
            }
        });

        const_coin = findViewById(R.id.const_coin);
        // Opens the store without finishing this activity, so onResume refreshes the coin label on
        // return.
        const_coin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                soundManager.play_button();
                Intent launchNewIntent = new Intent(getBaseContext(), Store.class);
                startActivity(launchNewIntent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                log("Buttons","Altin_satinal","count");
            }
        });

        key_btn = new ConstraintLayout[12];
        res_btn = new ConstraintLayout[12];
        key_txt = new TextView[12];
        cevap_txt = new TextView[12];

        // The array position of each key and slot is its index. set_keys stores that index as the
        // content description the shared listeners read.
        this.key_btn[0] = findViewById(R.id.btn_key0);
        this.key_btn[1] = findViewById(R.id.btn_key1);
        this.key_btn[2] = findViewById(R.id.btn_key2);
        this.key_btn[3] = findViewById(R.id.btn_key3);
        this.key_btn[4] = findViewById(R.id.btn_key4);
        this.key_btn[5] = findViewById(R.id.btn_key5);
        this.key_btn[6] = findViewById(R.id.btn_key6);
        this.key_btn[7] = findViewById(R.id.btn_key7);
        this.key_btn[8] = findViewById(R.id.btn_key8);
        this.key_btn[9] = findViewById(R.id.btn_key9);
        this.key_btn[10] = findViewById(R.id.btn_key10);
        this.key_btn[11] = findViewById(R.id.btn_key11);

        this.key_txt[0] = findViewById(R.id.txt_key0);
        this.key_txt[1] = findViewById(R.id.txt_key1);
        this.key_txt[2] = findViewById(R.id.txt_key2);
        this.key_txt[3] = findViewById(R.id.txt_key3);
        this.key_txt[4] = findViewById(R.id.txt_key4);
        this.key_txt[5] = findViewById(R.id.txt_key5);
        this.key_txt[6] = findViewById(R.id.txt_key6);
        this.key_txt[7] = findViewById(R.id.txt_key7);
        this.key_txt[8] = findViewById(R.id.txt_key8);
        this.key_txt[9] = findViewById(R.id.txt_key9);
        this.key_txt[10] = findViewById(R.id.txt_key10);
        this.key_txt[11] = findViewById(R.id.txt_key11);

        this.res_btn[0] = findViewById(R.id.btn_res0);
        this.res_btn[1] = findViewById(R.id.btn_res1);
        this.res_btn[2] = findViewById(R.id.btn_res2);
        this.res_btn[3] = findViewById(R.id.btn_res3);
        this.res_btn[4] = findViewById(R.id.btn_res4);
        this.res_btn[5] = findViewById(R.id.btn_res5);
        this.res_btn[6] = findViewById(R.id.btn_res6);
        this.res_btn[7] = findViewById(R.id.btn_res7);
        this.res_btn[8] = findViewById(R.id.btn_res8);
        this.res_btn[9] = findViewById(R.id.btn_res9);
        this.res_btn[10] = findViewById(R.id.btn_res10);

        this.cevap_txt[0] = findViewById(R.id.txt_res_0);
        this.cevap_txt[1] = findViewById(R.id.txt_res_1);
        this.cevap_txt[2] = findViewById(R.id.txt_res_2);
        this.cevap_txt[3] = findViewById(R.id.txt_res_3);
        this.cevap_txt[4] = findViewById(R.id.txt_res_4);
        this.cevap_txt[5] = findViewById(R.id.txt_res_5);
        this.cevap_txt[6] = findViewById(R.id.txt_res_6);
        this.cevap_txt[7] = findViewById(R.id.txt_res_7);
        this.cevap_txt[8] = findViewById(R.id.txt_res_8);
        this.cevap_txt[9] = findViewById(R.id.txt_res_9);
        this.cevap_txt[10] = findViewById(R.id.txt_res_10);


        // The database must be open before loadQuestion queries it. loadQuestion closes it after
        // use, and onDestroy calls closeDatabase.
        db = new Database(this);
        loadQuestion(level_index);

        // Ads are requested only after the first question is built, so loadQuestion's check finds
        // no rewarded ad yet; the load callback reveals the coin button later.
        loadFullScreenAds();

        // On the first launch of a calendar day calcLoyalty resets the daily counters and returns
        // true, which logs a bonus event.
        if (calcLoyalty()) log("Bonus","Gunluk_hediye","count");

        txt_ver = findViewById(R.id.txt_ver);
        txt_ver.setText("Ver. " + pref_version_name + " " + getResources().getString(R.string.txt_copyright));
    }

    /**
     * Asks Play Core for review info and, when that succeeds, launches the in-app review flow.
     * Failures and the flow's completion are both ignored.
     */
    public void ShowAppReview() {
        manager = ReviewManagerFactory.create(this);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
           if(task.isSuccessful())
           {
               reviewInfo  = task.getResult();
               Task<Void> flow = manager.launchReviewFlow(Game.this,reviewInfo);
               flow.addOnSuccessListener(unused -> {

               });
           }
        });

    }

    /**
     * reward is false for the plain continue, which grants tmp_coin here. It is true when onReward
     * or a dismissed rewarded ad has already paid. In both cases the next question loads, either
     * at once or after an interstitial is dismissed. Offline, nothing loads and nothing is paid.
     */
    public void devam(boolean reward) {
        // One network check decides both the payout and whether anything loads, so offline neither
        // coins nor question change.
        boolean online = checkNetwork();
        if (!reward && online) {
            soundManager.play_altin();
            coin_obj.setCoin(tmp_coin);
            playersRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
        }

        if (online) {
            if (cdt != null) cdt.cancel();
            soundManager.play_button();

            // Interstitials are timed by the solved count, which bildim has already raised. Up to
            // 100 one shows every tenth level from 20 (20, 30 … 100), and above 100 every fifth
            // (105, 110 …). For example, 30 gives mod10 0 and 30 > 19, so an ad is shown; 25 loads
            // at once. Whenever no interstitial is loaded, the question loads directly.
            Long mod10 = mod(current_level, 10L);
            Long mod5 = mod(current_level, 5L);
            // Drops the hint notifications scheduled for the question just finished.
            // scheduleHintAlarms schedules new ones once the next question is loaded.
            cancelAlarms();
            // With bannerActive false, nothing is loaded here.
            if (bannerActive) {
                if (current_level <= 100) {
                    if (mod10 == 0 && current_level > 19) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        } else {
                            loadQuestion(level_index);
                        }
                    } else {
                        loadQuestion(level_index);
                    }
                } else {
                    if (mod5 == 0) {
                        if (mInterstitialAd != null) {
                            mInterstitialAd.show(this);
                        } else {
                            loadQuestion(level_index);
                        }
                    } else {
                        loadQuestion(level_index);
                    }
                }
            }
        } else {
            dialogManager.showAlert_ConnectionError("game4", "BAĞLANTI HATASI", "Uygulamanın internet bağlantısına ihtiyacı var. <br /><br />Lütfen ayarlarını kontrol et.", false);
        }
    }

    /**
     * Loads image c (0 to 3) of the current question from the app's assets. The coin button stays
     * hidden while the large image is up.
     */
    private void showBig(int c) {
        GlideApp
                .with(this)
                .load(Uri.parse("file:///android_asset/images_word/"+CURRENT_QUESTION_ID+"_"+c+".webp"))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.bg_big_holder)
                .into(img_big);

        img_big.setVisibility(View.VISIBLE);
        btn_altinkazan.setVisibility(View.GONE);
        bigImgActive = true;
        soundManager.play_button();
    }

    public void resumeCountDown() {

    }

    /**
     * Acts only when both the animator and the timer exist. onPause and initCards call it.
     */
    public void pauseCountDown() {

        if (progressAnimator != null && countDownTimer != null) {
            progressAnimator.pause();
            countDownTimer.cancel();
        }
    }

    /**
     * index points into question_arr, whose entries are question ids stored as strings. This
     * loads the question at that position and resets the screen for a new round.
     */
    public void loadQuestion(Long index) {
        log("Game","Play","count");
        // Undoes the popup state left by showPopup and bildim: the back and store controls return,
        // and the popup hides.
        const_back.setVisibility(View.VISIBLE);
        const_coin.setVisibility(View.VISIBLE);
        const_coin.setEnabled(true);
        const_back.setEnabled(true);
        inc_full_popup.setVisibility(View.GONE);
        // The label shows the number of the question about to be played, one above the solved
        // count.
        txt_level.setText(String.valueOf(current_level + 1L));
        // index selects the position, and the entry there must parse as an integer or parseInt
        // throws.
        CURRENT_QUESTION_ID = Integer.parseInt(question_arr.get(index.intValue()));

        // LAST_QUESTION_ID is -1 when this is the final position in the list. scheduleHintAlarms
        // then sends an empty last word.
        if ((level_index + 1L) >= question_arr.size()) {
            LAST_QUESTION_ID = -1;
        } else {
            LAST_QUESTION_ID = Integer.parseInt(question_arr.get(index.intValue() + 1));
        }
        StringBuilder builder = new StringBuilder();
        // Each row overwrites aa_key and s_key, so the last row returned decides the answer and
        // the extra letters.
        List<Question> allQuestions = db.getQuestion(CURRENT_QUESTION_ID);

        for (int i = 0; i < allQuestions.size(); i++) {
            int id = allQuestions.get(i).id;
            aa_key = allQuestions.get(i).a_key;
            s_key = allQuestions.get(i).s_key;
            builder.append(a_key);
            System.out.println("REG:" + i + " " + id + " (" + a_key + "," + s_key+")");
        }

        // Must run before scheduleHintAlarms, which reads a_key and a_cnt.
        loadDataFromAsset();

        if (pref_hint) {
            scheduleHintAlarms();
        }
        // Closed only after scheduleHintAlarms, because it queries the database for
        // LAST_QUESTION_ID.
        db.close();

        // The tutorials for levels 0 to 2 and the gift cards at level 7 start one second later,
        // after the board is built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                switch ((int) current_level) {
                    case 0:
                        dialogManager.showTutorial("game", true, 0);
                        break;
                    case 1:
                        dialogManager.showTutorial("game", true, 1);
                        break;
                    case 2:
                        dialogManager.showTutorial("game", true, 2);
                        break;
                    case 4:
                        if (mRewardedAd == null) {
                            Log.d("Game", "The rewarded ad wasn't ready yet.");
                        }
                        break;
                    case 7:
                        initCards();
                        break;
                    default:
                        break;
                }
            }
        }, 1000);

        // Reveals the coin button when a rewarded ad is already held; otherwise the ad's load
        // callback does it later.
        if (current_level > 3) {
            if (mRewardedAd != null) {
                btn_altinkazan.setVisibility(View.VISIBLE);
            }
        }

        // The level-18 overlay is shown on top of the new board.
        if (current_level == 18) {
            showAltinyukle(true);
        }

        // Above level 15 a banner is requested again for every question.
        if (current_level > 15) {
            loadAdapterBanner();
        }
    }

    /**
     * Splits the answer into single-letter strings for res_key and for the first a_cnt places of
     * all_key. It then appends the extra letters, shuffles, and builds the keys. Example: a_key
     * "ABCD" and s_key "EFGHIJKL" fill all twelve places, and res_key becomes A, B, C, D.
     */
    private void set_question() {
        img_yanlis.setVisibility(View.INVISIBLE);
        a_cnt = a_key.length();
        s_cnt = s_key.length();
        res_key = new String[a_cnt];
        for (int a = 0; a < a_cnt; a++) {
            all_key[a] = a_key.substring(a, a + 1);
            res_key[a] = a_key.substring(a, a + 1);
        }
        for (int b = 0; b < s_cnt; b++) {
            all_key[a_cnt + b] = s_key.substring(b, b + 1);
        }

        // res_arr is reallocated empty at the answer length. set_keys then sizes stone_arr and
        // res_comp_arr to match.
        res_arr = new String[a_cnt];
        suff_key = shuffleArray(all_key);
        set_keys();
    }

    /**
     * Resets the hint state, starts four asynchronous image loads with a placeholder, re-enables
     * the slots, copies aa_key into a_key without "_" and builds the question. Example: aa_key
     * "AB_CD" yields a_key "ABCD" and four slots.
     */
    public void loadDataFromAsset() {
        a_key = new StringBuilder();
        btn_remove_letter_state = 0;
        GlideApp
                .with(this)
                .load(Uri.parse("file:///android_asset/images_word/"+CURRENT_QUESTION_ID+"_"+0+".webp"))
                .placeholder(R.drawable.bg_pic_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bg_pic_holder1);

        GlideApp
                .with(this)
                .load(Uri.parse("file:///android_asset/images_word/"+CURRENT_QUESTION_ID+"_"+1+".webp"))
                .placeholder(R.drawable.bg_pic_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bg_pic_holder2);

        GlideApp
                .with(this)
                .load(Uri.parse("file:///android_asset/images_word/"+CURRENT_QUESTION_ID+"_"+2+".webp"))
                .placeholder(R.drawable.bg_pic_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bg_pic_holder3);

        GlideApp
                .with(this)
                .load(Uri.parse("file:///android_asset/images_word/"+CURRENT_QUESTION_ID+"_"+3+".webp"))
                .placeholder(R.drawable.bg_pic_holder)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(bg_pic_holder4);

        // This runs before set_question resizes res_arr, so it covers the slot count of the
        // previous question.
        for (int i = 0; i < res_arr.length; i++) {
            res_btn[i].setEnabled(true);
        }
        for (int j = 0; j < aa_key.length(); j++) {
            String c = aa_key.substring(j, j + 1);
            if (!c.equals("_")) {
                a_key.append(c);
            }
        }
        set_question();

    }

    /**
     * Puts key k into the first empty slot from the left, skipping filled and locked slots. It
     * then hides the key and runs check_res. With every slot full the loop changes nothing, but
     * the tap sound still plays.
     */
    public void add_res(int k) {

        for (int i = 0; i < res_arr.length; i++) {
            if (res_arr[i] == null) {
                res_arr[i] = String.valueOf(k);
                key_btn[k].setEnabled(false);
                key_btn[k].setBackgroundColor(getResources().getColor(R.color.btn_key_empty));
                key_txt[k].setVisibility(View.INVISIBLE);
                res_btn[i].setBackgroundColor(getResources().getColor(R.color.btn_res_char_selected));
                cevap_txt[i].setText(suff_key[k]);
                res_comp_arr[i] = suff_key[k];
                check_res();
                break;
            }
        }
        soundManager.play_button_alt();

    }

    /**
     * Returns key k to the tray; the caller has already cleared the slot. The board is no longer
     * full, so the wrong mark hides and every key still shown is unlocked.
     */
    public void go_home(int k) {

        key_btn[k].setEnabled(true);
        key_btn[k].setBackgroundColor(getResources().getColor(R.color.btn_key_char));
        key_txt[k].setVisibility(View.VISIBLE);
        img_yanlis.setVisibility(View.INVISIBLE);
        key_lock(false);
        soundManager.play_button_ust();

    }

    /**
     * In-place Fisher–Yates: from the last index down, each position swaps with a random one at or
     * below it, so every order is equally likely. The same array is returned, not a copy.
     */
    private String[] shuffleArray(String[] ar) {
        int i;
        Random rnd = new Random();
        i = ar.length - 1;
        while (i >= 0) {
            int index = rnd.nextInt(i + 1);
            String a = ar[index];
            ar[index] = ar[i];
            ar[i] = a;
            i--;

        }
        return ar;
    }

    /**
     * clear_home_ai runs while the state is still 0, so every unlocked letter returns to the tray
     * first. Setting the state to 1 afterwards keeps the removed keys hidden on later clears.
     */
    public void remove_letter(int tutar) {
        btn_harfele.setEnabled(false);
        btn_harfele.setAlpha(0.5f);
        myAnimationDrawable.stop();
        spark_anim.setVisibility(View.VISIBLE);
        myAnimationDrawable.start();
        key_lock(false);
        clear_home_ai();
        btn_remove_letter_state = 1;
        // After 900 ms, for each extra letter, the first key still showing that letter is
        // disabled, hidden and nulled. Repeated letters in s_key remove one key each.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                int a;
                for (a = 0; a < s_cnt; a++) {
                    String tmp_char = s_key.substring(a, a + 1);
                    int b;
                    for (b = 0; b < suff_key.length; b++) {
                        if (tmp_char.equals(suff_key[b])) {
                            key_btn[b].setEnabled(false);
                            key_btn[b].setBackgroundColor(getResources().getColor(R.color.btn_key_empty));
                            key_txt[b].setVisibility(View.INVISIBLE);
                            suff_key[b] = null;
                            break;
                        }
                    }
                }
            }
        }, 900);
        // Charged at once and at any level, before the delayed removal runs.
        coin_obj.setCoin(-tutar);
        playersRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
        soundManager.play_ele();

    }

    /**
     * Picks a random slot and, within 100 tries, one no hint has locked. The answer letter at that
     * slot is matched to the first key still holding it. If every slot is already locked, the
     * tries run out and nothing is placed, but the charge and sound below still follow.
     */
    public void add_correct_letter(int tutar) {
        int i;
        key_lock(false);
        Random rand = new Random();
        r = rand.nextInt(a_cnt);
        for (i = 0; i < 100; i++) {
            if (stone_arr[r] == null) {
                String med_char = String.valueOf(a_key).substring(r, r + 1);
                int b;
                for (b = 0; b < suff_key.length; b++) {
                    if (med_char.equals(suff_key[b])) {
                        // Set before clear_home_ai, so that call keeps slot r out of its clearing
                        // and hides key b again after returning the other keys; add_res_ai then
                        // writes the letter.
                        stone_arr[r] = String.valueOf(b);
                        clear_home_ai();
                        add_res_ai(b, r);
                        break;
                    }
                }
                break;
            } else {
                r = rand.nextInt(a_cnt);
            }
        }
        // The reveal costs coins only past level 7; earlier levels get it free.
        if (current_level > 7L) {
            this.coin_obj.setCoin(-tutar);
            playersRef.child(player_id).child("coin").setValue(this.coin_obj.getCoin());
        }
        soundManager.play_ac();
    }

    /**
     * Hides all eleven slots, then shows and wires the first a_cnt of them. Each view's content
     * description holds its own index, so the listeners read the tapped position from the view
     * instead of a loop variable.
     */
    private void set_keys() {
        int i;
        stone_arr = new String[a_cnt];
        res_comp_arr = new String[a_cnt];
        for (i = 0; i < 11; i++) {
            this.res_btn[i].setVisibility(View.GONE);
            this.res_btn[i].setBackgroundColor(getResources().getColor(R.color.btn_res_char_empty));
            this.cevap_txt[i].setText("");
        }
        for (i = 0; i < a_cnt; i++) {
            this.cevap_txt[i].setTextColor(getResources().getColor(R.color.blue4));
            this.res_btn[i].setVisibility(View.VISIBLE);
            this.res_btn[i].setContentDescription("" + i);
            this.res_btn[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tmpi = Integer.parseInt(String.valueOf(v.getContentDescription()));
                    // A tapped slot empties only if it holds a letter and no hint locked it. The
                    // key goes back to the tray through go_home.
                    if (stone_arr[tmpi] == null && res_arr[tmpi] != null) {
                        res_btn[tmpi].setBackgroundColor(getResources().getColor(R.color.btn_res_char_empty));
                        cevap_txt[tmpi].setText("");
                        go_home(Integer.parseInt(res_arr[tmpi]));
                        res_arr[tmpi] = null;
                        res_comp_arr[tmpi] = null;

                    }
                }
            });
        }
        // All twelve keys are shown and enabled with the new shuffled letters, including those a
        // previous question's hints had emptied.
        for (i = 0; i < 12; i++) {
            this.key_txt[i].setVisibility(View.VISIBLE);
            this.key_btn[i].setBackgroundColor(getResources().getColor(R.color.btn_key_char));
            this.key_btn[i].setVisibility(View.VISIBLE);
            this.key_btn[i].setEnabled(true);
            this.key_btn[i].setContentDescription("" + i);
            this.key_txt[i].setText(suff_key[i]);
            this.key_btn[i].setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    int tmpi = Integer.parseInt(String.valueOf(v.getContentDescription()));
                    add_res(tmpi);
                }
            });
        }

        if (countDownTimer != null) countDownTimer.cancel();
    }

    /**
     * Places key i in slot res_i as a locked hint, with the locked colour and a different text
     * colour. check_res runs with res_comp_arr already updated, so a hint that completes the word
     * triggers the win. suff_key[i] is nulled last so later searches skip this key.
     */
    public void add_res_ai(int i, int res_i) {
        res_arr[res_i] = String.valueOf(i);
        key_btn[i].setEnabled(false);
        key_btn[i].setBackgroundColor(getResources().getColor(R.color.btn_key_empty));
        key_txt[i].setVisibility(View.INVISIBLE);
        res_btn[res_i].setBackgroundColor(getResources().getColor(R.color.btn_res_char_locked));
        cevap_txt[res_i].setText(suff_key[i]);
        cevap_txt[res_i].setTextColor(getResources().getColor(R.color.blue1));
        res_comp_arr[res_i] = suff_key[i];
        check_res();
        suff_key[i] = null;
    }

    /**
     * isShown is true only for a key that is visible with visible parents, so emptied keys keep
     * their disabled state. true dims and disables the rest; false restores them.
     */
    private void key_lock(boolean b) {
        for (int i = 0; i < 12; i++) {
            if (key_txt[i].isShown()) {
                if (b) {
                    key_btn[i].setAlpha(0.5f);
                    key_btn[i].setEnabled(false);
                } else {
                    key_btn[i].setAlpha(1.0f);
                    key_btn[i].setEnabled(true);
                }
            }
        }
    }

    /**
     * The order matters. First, unless remove_letter ran, every key is re-enabled. Next, keys
     * sitting in any slot are re-enabled. Then keys held by locked slots are disabled again, which
     * must follow because locked slots also appear in res_arr. Last, every unlocked slot is
     * emptied.
     */
    public void clear_home_ai() {
        int i;
        int c;
        if (btn_remove_letter_state == 0) {
            for (i = 0; i < suff_key.length; i++) {
                key_btn[i].setEnabled(true);
                key_btn[i].setBackgroundColor(getResources().getColor(R.color.btn_key_char));
                key_txt[i].setVisibility(View.VISIBLE);
            }
        }
        for (String res : res_arr) {
            if (res != null) {
                key_btn[Integer.parseInt(res)].setEnabled(true);
                key_btn[Integer.parseInt(res)].setBackgroundColor(getResources().getColor(R.color.btn_key_char));
                key_txt[Integer.parseInt(res)].setVisibility(View.VISIBLE);
            }
        }
        for (String tmp : stone_arr) {
            if (tmp != null) {
                key_btn[Integer.parseInt(tmp)].setEnabled(false);
                key_btn[Integer.parseInt(tmp)].setBackgroundColor(getResources().getColor(R.color.btn_key_empty));
                key_txt[Integer.parseInt(tmp)].setVisibility(View.INVISIBLE);
            }
        }
        for (c = 0; c < a_cnt; c++) {
            if (stone_arr[c] == null) {
                res_arr[c] = null;
                res_comp_arr[c] = null;
                res_btn[c].setBackgroundColor(getResources().getColor(R.color.btn_res_char_empty));
                cevap_txt[c].setText("");

            }
        }
    }

    /**
     * Builds a new order of 2000 ids, restarts at position 0, and saves the order both under
     * playersRef and in prefs.
     */
    private void resetLevelArr() {
        level_index = 0;
        String newArr = createGameSets();
        question_arr = new ArrayList<>(Arrays.asList(newArr.split(",")));
        playersRef.child(player_id).child("level_arr").setValue(newArr);
        edit.putString("pref_level_arr", newArr);
        edit.apply();
    }


    /**
     * Handles a correct answer: it updates chests, daily targets and counters, shows the popup,
     * advances the level and saves the progress.
     */
    private void bildim() {
        const_back.setVisibility(View.INVISIBLE);
        this.const_coin.setEnabled(false);
        // A solve after midnight runs the daily reset first, so the counters below start from the
        // new day.
        calcLoyalty();
        // From level 8 on, every solve restarts the countdown, and the first solve of a day picks
        // a target.
        if (current_level > 7L) setDailyTarget();
        img_big.setVisibility(View.GONE);

        pref_countdown_started = false;
        edit.putBoolean("pref_countdown_started", pref_countdown_started);
        edit.apply();
        // Timers stop, and the remove-letter button is re-enabled for the next question.
        if (countDownTimer != null) countDownTimer.cancel();
        if (progressAnimator != null) progressAnimator.cancel();
        btn_harfele.setEnabled(true);
        btn_harfele.setAlpha(1.0f);


        pref_bonus_step = pref_bonus_step + 1;
        edit.putInt("pref_bonus_step", pref_bonus_step);
        edit.apply();
        bg_kelime_sandigi = findViewById(R.id.bg_kelime_sandigi);
        bg_yildiz_sandigi = findViewById(R.id.bg_yildiz_sandigi);

        // The word-chest counter rises until it reaches the goal plus 19; the solve after that
        // raises the goal by 25 and zeroes pref_star. Example: with goal 25 the counter climbs to
        // 44, and the next solve sets the goal to 50.
        if (pref_kelimesandigi_step < pref_max_kelime_sandigi + 19) {
            pref_kelimesandigi_step = pref_kelimesandigi_step + 1;
            edit.putInt("pref_kelimesandigi_step", pref_kelimesandigi_step);
            edit.apply();
        } else {
            pref_max_kelime_sandigi += 25;
            edit.putInt("pref_max_kelime_sandigi", pref_max_kelime_sandigi);
            edit.apply();
            pref_star = 0;
            edit.putInt("pref_star", pref_star);
            edit.apply();
        }
        // Stars are added only while below the goal, so the total can overshoot: 24 + 3 gives 27.
        if (pref_star < max_yildiz_sandigi) {
            pref_star = (int) (pref_star + tmp_star);
            edit.putInt("pref_star", pref_star);
            edit.apply();
        }

        const_yildiz_sandigi.setEnabled(true);
        const_yildiz_sandigi.setAlpha(1f);

        const_kelime_sandigi.setEnabled(true);
        const_kelime_sandigi.setAlpha(1f);

        // The chest images switch to their ready versions once the counters reach their goals.
        if (pref_star < max_yildiz_sandigi) {
            bg_yildiz_sandigi.setImageResource(R.drawable.yildizsandigibg_0);
            txt_yildiz_count.setVisibility(View.VISIBLE);
        } else {
            bg_yildiz_sandigi.setImageResource(R.drawable.yildizsandigibg_1);
            txt_yildiz_count.setVisibility(View.INVISIBLE);
        }

        if (pref_kelimesandigi_step < pref_max_kelime_sandigi) {
            bg_kelime_sandigi.setImageResource(R.drawable.kelimesandigibg_0);
            txt_kelime_count.setVisibility(View.VISIBLE);
        } else {
            bg_kelime_sandigi.setImageResource(R.drawable.kelimesandigibg_1);
            txt_kelime_count.setVisibility(View.INVISIBLE);
        }

        // The listeners are reinstalled on every solve and read the fields when tapped. Opening a
        // ready word chest raises its goal by 25 and disables it until the next solve enables it
        // again.
        const_kelime_sandigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pref_kelimesandigi_step >= pref_max_kelime_sandigi) {
                    dialogManager.showKelimeSandigi_win("game1", "200 ALTIN KAZANDIN", true);
                    pref_max_kelime_sandigi += 25;
                    edit.putInt("pref_max_kelime_sandigi", pref_max_kelime_sandigi);
                    edit.apply();
                    const_kelime_sandigi.setEnabled(false);
                    const_kelime_sandigi.setAlpha(0.5f);
                } else {
                    dialogManager.showKelimeSandigi("game1", "Sandığı açmak için<br />" + pref_kelimesandigi_step + "/" + pref_max_kelime_sandigi + ". KELİMEYE<br />ulaş", true);
                }
            }
        });

        // Opening a ready star chest resets pref_star to 0 and disables it until the next solve.
        const_yildiz_sandigi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pref_star >= max_yildiz_sandigi) {
                    dialogManager.showYildizSandigi_win("game1", "200 ALTIN KAZANDIN", true);
                    pref_star = 0;
                    edit.putInt("pref_star", pref_star);
                    edit.apply();
                    const_yildiz_sandigi.setEnabled(false);
                    const_yildiz_sandigi.setAlpha(0.5f);
                } else {
                    dialogManager.showYildizSandigi("game1", pref_star, "Sandığı açmak için<br />" + max_yildiz_sandigi + " YILDIZ<br />topla", true);
                }
            }
        });

        // Only a solve with more than two stars counts toward daily target 0, and only while it is
        // started and unlocked.
        if (pref_dailyTargetIdx == 0 && !pref_dailyTargetIsLocked && pref_dailyTargetIsStarted) {
            if (tmp_star > 2) {
                pref_ucyildiz_step++;
                edit.putInt("pref_ucyildiz_step", pref_ucyildiz_step);
                edit.apply();
            }
        }
        // For each target, a tap on a completed one shows the win dialog, resets its step to 0 and
        // disables the button until the next solve; otherwise it shows progress. Target 3 reads
        // its goal from dailyCollectStepArr at pref_dailyCollectCharIdx.
        const_dailytargets.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (pref_dailyTargetIdx){
                    case 0:
                        if (pref_ucyildiz_step >= max_ucyildiz) {
                            dialogManager.showDailyTargets_win("game1", "100 ALTIN KAZANDIN", true, 0,0);
                            pref_ucyildiz_step = 0;
                            edit.putInt("pref_ucyildiz_step", pref_ucyildiz_step);
                            edit.apply();
                            const_dailytargets.setEnabled(false);
                            const_dailytargets.setAlpha(0.5f);
                        } else {
                            dialogManager.showDailyTargets("game1", max_ucyildiz + " KELİMEYİ 3 YILDIZ iLE GEÇ 100 ALTIN KAZAN", true, 0,0,false,pref_ucyildiz_step,max_ucyildiz);
                        }
                        break;
                    case 1:
                        if (pref_harfac_step >= max_harfac) {
                            dialogManager.showDailyTargets_win("game1", "100 ALTIN KAZANDIN", true, 1,0);
                            pref_harfac_step = 0;
                            edit.putInt("pref_harfac_step", pref_harfac_step);
                            edit.apply();
                            const_dailytargets.setEnabled(false);
                            const_dailytargets.setAlpha(0.5f);
                        } else {
                            dialogManager.showDailyTargets("game1", max_harfac + " KEZ HARF AÇ 100 ALTIN KAZAN", true, 1,0,false,pref_harfac_step,max_harfac);
                        }
                        break;
                    case 2:
                        if (pref_harfele_step >= max_harfele) {
                            dialogManager.showDailyTargets_win("game1", "100 ALTIN KAZANDIN", true, 2,0);
                            pref_harfele_step = 0;
                            edit.putInt("pref_harfele_step", pref_harfele_step);
                            edit.apply();
                            const_dailytargets.setEnabled(false);
                            const_dailytargets.setAlpha(0.5f);
                        } else {
                            dialogManager.showDailyTargets("game1", max_harfele + " KEZ HARF ELE 100 ALTIN KAZAN", true, 2,0,false,pref_harfele_step,max_harfele);
                        }
                        break;
                    case 3:
                        if (pref_harftopla_step >= dailyCollectStepArr.get(pref_dailyCollectCharIdx)) {
                            dialogManager.showDailyTargets_win("game1", "100 ALTIN KAZANDIN", true, 3,pref_dailyCollectCharIdx);
                            pref_harftopla_step = 0;
                            edit.putInt("pref_harftopla_step", pref_harftopla_step);
                            edit.apply();
                            const_dailytargets.setEnabled(false);
                            const_dailytargets.setAlpha(0.5f);
                        } else {
                            dialogManager.showDailyTargets("game1", dailyCollectStepArr.get(pref_dailyCollectCharIdx) + " TANE \"" + dailyCollectCharArr.get(pref_dailyCollectCharIdx) + "\" HARFİ TOPLA<br />100 ALTIN KAZAN", true, 3,pref_dailyCollectCharIdx,false,pref_harftopla_step,dailyCollectStepArr.get(pref_dailyCollectCharIdx));
                        }
                        break;
                }
            }
        });

        txt_kelime_count.setText(pref_max_kelime_sandigi + ". KELİMEYE\nULAŞ");
        txt_yildiz_count.setText(pref_star + "/" + max_yildiz_sandigi);

        // The popup announces tmp_coin, the amount devam(false) will pay.
        showPopup("TEBRİKLER", 1, tmp_coin + " ALTIN KAZANDIN", true, tmp_star);
        img_yanlis.setVisibility(View.INVISIBLE);

        // Both counters move only after the popup, so devam times its interstitial on the new
        // count.
        current_level = current_level + 1;
        level_index = level_index + 1;

        // At the end of the list a new order is built; resetLevelArr already sets the index to 0.
        if (level_index==question_arr.size()) {
            resetLevelArr();
            level_index=0L;
        }

        playersRef.child(player_id).child("level_index").setValue(level_index);
        edit.putLong("pref_level_index", level_index);
        edit.apply();
        log("Game","Dogru","count");

        // Submits the new solved count, and only when onCreate found a signed-in account.
        if (account != null) {
            Games.getLeaderboardsClient(this, GoogleSignIn.getLastSignedInAccount(this))
                    .submitScore(getString(R.string.leaderboard_en_iyiler), current_level);
        }

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 1000);

        playersRef.child(player_id).child("level").setValue(current_level);
        edit.putLong("pref_level", current_level);
        edit.apply();

        // The progress frame is step * 20 / goal in integer division. For example, 4 of 10 gives
        // "gunluk_0_8", and 5 of 12 also gives 8. A completed target shows frame 20, hides the
        // countdown, and locks the target so further actions stop counting.
        if (pref_dailyTargetIsActive && pref_dailyTargetIsStarted) {
            this.const_dailytargets.setVisibility(View.VISIBLE);
            this.const_dailytargets.setEnabled(true);
            this.const_dailytargets.setAlpha(1f);
            switch (pref_dailyTargetIdx) {
                case 0:
                    if (pref_ucyildiz_step >= max_ucyildiz) {
                        pref_dailyTargetIsLocked = true;
                        edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
                        edit.apply();
                        bg_counter.setImageResource(R.drawable.gunluk_0_20);
                        txt_daily_countdown.setVisibility(View.INVISIBLE);
                    } else {
                        int frm = pref_ucyildiz_step * 20 / max_ucyildiz;
                        int resourceId = getResources().getIdentifier("gunluk_0_" + frm, "drawable", getPackageName());
                        bg_counter.setImageResource(resourceId);
                        txt_daily_countdown.setVisibility(View.VISIBLE);
                    }
                    break;
                case 1:
                    if (pref_harfac_step >= max_harfac) {
                        bg_counter.setImageResource(R.drawable.gunluk_0_20);
                        txt_daily_countdown.setVisibility(View.INVISIBLE);
                        pref_dailyTargetIsLocked = true;
                        edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
                        edit.apply();
                    } else {
                        int frm = pref_harfac_step * 20 / max_harfac;
                        int resourceId = getResources().getIdentifier("gunluk_0_" + frm, "drawable", getPackageName());
                        bg_counter.setImageResource(resourceId);
                        txt_daily_countdown.setVisibility(View.VISIBLE);
                    }
                    break;
                case 2:
                    if (pref_harfele_step >= max_harfele) {
                        bg_counter.setImageResource(R.drawable.gunluk_0_20);
                        txt_daily_countdown.setVisibility(View.INVISIBLE);
                        pref_dailyTargetIsLocked = true;
                        edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
                        edit.apply();
                    } else {
                        int frm = pref_harfele_step * 20 / max_harfele;
                        int resourceId = getResources().getIdentifier("gunluk_0_" + frm, "drawable", getPackageName());
                        bg_counter.setImageResource(resourceId);
                        txt_daily_countdown.setVisibility(View.VISIBLE);
                    }
                    break;
                case 3:
                    if (pref_harftopla_step >= dailyCollectStepArr.get(pref_dailyCollectCharIdx)) {
                        bg_counter.setImageResource(R.drawable.gunluk_0_20);
                        txt_daily_countdown.setVisibility(View.INVISIBLE);
                        pref_dailyTargetIsLocked = true;
                        edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
                        edit.apply();
                    } else {
                        int frm = pref_harftopla_step * 20 / dailyCollectStepArr.get(pref_dailyCollectCharIdx);
                        int resourceId = getResources().getIdentifier("gunluk_0_" + frm, "drawable", getPackageName());
                        bg_counter.setImageResource(resourceId);
                        txt_daily_countdown.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        } else {
            this.const_dailytargets.setVisibility(View.INVISIBLE);
        }

        soundManager.play_dogru();
    }

    public void check_res() {

        // Matches only when every slot holds its expected letter; any empty slot leaves a null
        // where res_key has a letter.
        if (Arrays.equals(res_key, res_comp_arr)) {

            // Each answer letter equal to the target letter adds one step; an answer with two
            // matches adds 2. This happens before bildim runs half a second later.
            if (pref_dailyTargetIdx == 3 && !pref_dailyTargetIsLocked && pref_dailyTargetIsStarted) { // Harf Toplama
                for (String tmp_char : res_key ) {
                    if (tmp_char.equals(dailyCollectCharArr.get(pref_dailyCollectCharIdx))) {
                        pref_harftopla_step += 1;
                        edit.putInt("pref_harftopla_step", pref_harftopla_step);
                        edit.apply();
                    }
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bildim();
                }
            }, 500);
        } else {
            // Counts empty slots. The wrong mark and the key lock appear only when none is empty,
            // and pref_first_wrong makes tutorial 5 show once.
            int a = 0;
            for (String c : res_arr) {
                if (c == null) {
                    a++;
                }
            }

            if (a == 0) {
                img_yanlis.setVisibility(View.VISIBLE);
                soundManager.play_yanlis();
                key_lock(true);
                if (!pref_first_wrong) {
                    pref_first_wrong = true;
                    edit.putBoolean("pref_first_wrong", pref_first_wrong);
                    edit.apply();
                    dialogManager.showTutorial("game1", true, 5);
                }
                log("Game","Yanlis","count");
            } else {
                img_yanlis.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Loads the next interstitial and installs its callbacks. devam shows it when its level rule
     * fires, and falls back to loadQuestion while the reference is null.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, getString(R.string.admob_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        Log.i(TAG, "onAdLoaded");
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                Log.d("TAG", "The ad was dismissed.");
                                // Dismissal loads the question that devam put off and requests a
                                // replacement ad.
                                loadQuestion(level_index);
                                requestNewInterstitial();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                Log.d("TAG", "The ad failed to show.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // While the full-screen ad is up, the coin button is hidden and
                                // the icon switched.
                                btn_altinkazan.setVisibility(View.GONE);
                                bg_vungle.setImageResource(R.drawable.vungle_yok);
                                Log.d("TAG", "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.i(TAG, loadAdError.getMessage());
                        mInterstitialAd = null;
                    }
                });
    }

    /**
     * Loads a rewarded ad. When one is held, showPopup offers the casino and the coin button
     * becomes visible above level 3; a new ad is requested after each dismissal.
     */
    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, getString(R.string.admob_rewarded),
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                        // Handle the error.
                        Log.d(TAG, adError.getMessage());
                        mRewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                        mRewardedAd = rewardedAd;
                        Log.d(TAG, "Ad was loaded.");
                        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d(TAG, "Ad was shown.");
                                // Don't forget to set the ad reference to null so you
                                // don't show the ad a second time.
                                mRewardedAd = null;
                                btn_altinkazan.setVisibility(View.GONE);
                                bg_vungle.setImageResource(R.drawable.vungle_yok);
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.d(TAG, "Ad failed to show.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d(TAG, "Ad was dismissed.");
                                // Dismissal moves on to the next question only when one of the
                                // three flags is set; a new ad is requested in every case.
                                if (isDailyTargetsActive || isKelimeSandigiActive || isYildizSandigiActive) {
                                    devam(true);
                                }
                                loadRewardedVideoAd();
                            }
                        });
                        // Hidden behind the enlarged image, the coin button waits for img_big to
                        // close.
                        if (!bigImgActive) {
                            if (current_level > 3) {
                                btn_altinkazan.setVisibility(View.VISIBLE);
                                bg_vungle.setImageResource(R.drawable.vungle_var);
                            }
                        }
                    }
                });
    }

    /**
     * Pays according to activeRewarded. The casino values also call devam(true), since the coins
     * are already paid here. An unmatched value pays nothing but still updates the label and plays
     * the sound.
     */
    public void onReward() {
        switch (activeRewarded) {
            case 1:
                coin_obj.setCoin(5L);
                break;
            case 2:
                isKelimeSandigiActive = false;
                coin_obj.setCoin(400L);
                break;
            case 3:
                isYildizSandigiActive = false;
                coin_obj.setCoin(400L);
                break;
            case 4:
                isDailyTargetsActive = false;
                coin_obj.setCoin(200L);
                break;
            case 15:
                coin_obj.setCoin(15L);
                devam(true);
                break;
            case 30:
                coin_obj.setCoin(30L);
                devam(true);
                break;
            case 45:
                coin_obj.setCoin(45L);
                devam(true);
                break;
            case 60:
                coin_obj.setCoin(60L);
                devam(true);
                break;
        }
        soundManager.play_altin();
        txt_coin.setText(String.valueOf(coin_obj.getCoin()));
        playersRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
        // Commits any edits still pending on the shared editor.
        edit.apply();
    }

    /**
     * Refreshes the coin label, which the store may have changed, and re-reads the hint and
     * star-bonus settings.
     */
    @Override
    public void onResume() {
        soundManager.init();
        txt_coin.setText(String.valueOf(coin_obj.getCoin()));
        pref_hint = prefs.getBoolean("pref_hint", false);
        pref_star_bonus = prefs.getBoolean("pref_star_bonus", false);

        super.onResume();
        if (adView != null) adView.resume();
    }

    /**
     * The ad view is destroyed and the share and casino timers stopped before the activity, and the
     * database and sounds are released after it.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (adView != null) {
            adView.destroy();
        }
        if (sorTimer != null) sorTimer.cancel();
        if (timerCasino != null) timerCasino.cancel();
        super.onDestroy();
        if (db != null) db.closeDatabase();
        if (soundManager != null) soundManager.killSounds();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Immersive mode is reapplied each time the window regains focus, for example after a
        // dialog closes.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            hideSystemUI();
        }
    }

    private void hideSystemUI() {
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                // Set the content to appear under the system bars so that the
                // content doesn't resize when the system bars hide and show.
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Hide the nav bar and status bar
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Default back handling: unlike const_back it takes no screenshot and does not open Menu.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Pauses the banner and stops the daily countdown, which only a later setDailyTarget call
     * restarts, and pauses the progress countdown.
     */
    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        if (cdt != null) {
            cdt.cancel();
        }
        pauseCountDown();
        super.onPause();
    }

    /**
     * Moves the current id to the end of the list while level_index stays, so the next load shows
     * whatever followed. Example: 5,9,2 at index 0 becomes 9,2,5, and 9 is next. The order is
     * saved and the coins deducted; current_level does not change.
     */
    private void pasGec(int tutar) {
        showPopup("PAS GEÇTİN", 0, "", false, 0);
        pref_countdown_started = false;
        soundManager.play_pas();
        String tmp_level = question_arr.get((int) level_index);
        question_arr.remove((int) level_index);
        question_arr.add(tmp_level);
        String newArr = pasGameSets();
        playersRef.child(player_id).child("level_arr").setValue(newArr);
        edit.putString("pref_level_arr", newArr);
        edit.apply();
        coin_obj.setCoin(-tutar);
        playersRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
    }

    /**
     * Joins question_arr with commas; 9,2,5 becomes "9,2,5".
     */
    private String pasGameSets() {
        StringBuilder sb = new StringBuilder();
        for (int c = 0; c < question_arr.size(); c++) {
            sb.append(question_arr.get(c));
            if (c < question_arr.size() - 1) {
                sb.append(',');
            }
        }
        return sb.toString();
    }

    /**
     * Ids 0 to 1999 are split into four blocks of 500, each shuffled within itself. The blocks
     * stay in ascending order, so every id below 500 comes before any id of 500 or more. The
     * result is joined with commas.
     */
    private String createGameSets() {
        List<String> part1 = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            part1.add(String.valueOf(i));
        }
        Collections.shuffle(part1);

        List<String> part2 = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            part2.add(String.valueOf(i + 500));
        }
        Collections.shuffle(part2);

        List<String> part3 = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            part3.add(String.valueOf(i + 1000));
        }
        Collections.shuffle(part3);

        List<String> part4 = new ArrayList<>();
        for (int i = 0; i < 500; i++) {
            part4.add(String.valueOf(i + 1500));
        }
        Collections.shuffle(part4);

        List<String> all = new ArrayList<>();
        all.addAll(part1);
        all.addAll(part2);
        all.addAll(part3);
        all.addAll(part4);

        return TextUtils.join(",", all);
    }

    /**
     * Remainder that is never negative for positive b: mod(-3, 10) is 7 and mod(30, 10) is 0. The
     * boxed result is unboxed where devam compares it with 0.
     */
    public Long mod(long a, long b) {
        long c = a % b;
        return ((c < 0) ? c + b : c);
    }

    /**
     * Logs an event named by category with one string parameter, desc set to data; for example,
     * category Buttons, key Harf_ac, value count.
     */
    private void log(String category, String desc, String data) {
        Bundle bundle = new Bundle();
        bundle.putString(desc, data);
        mFirebaseAnalytics.logEvent(category, bundle);
    }

    /**
     * Schedules up to six hint notifications for today, one per fixed hour, each at a random
     * minute. Each alarm carries a random letter of the current answer with its index, the whole
     * answer, the next question's answer (or an empty string at the end) and the hour. a_cnt must
     * be above 0, or nextInt throws.
     */
    public void scheduleHintAlarms() {
        if (ntf == 1) {
            cancelAlarms();
            Calendar calendar = Calendar.getInstance();
            int tt;

            // Slots 0 to 5 fire at hours 8, 12, 16, 19, 21 and 23.
            for (int k = 0; k < 6; k++) {
                switch (k) {
                    case 0:
                        tt = 8;
                        break;
                    case 2:
                        tt = 16;
                        break;
                    case 3:
                        tt = 19;
                        break;
                    case 5:
                        tt = 23;
                        break;
                    case 4:
                        tt = 21;
                        break;
                    case 1:
                        tt = 12;
                        break;
                    default:
                        tt = 0;
                }
                int tmp_idx = new Random().nextInt(a_cnt);
                String tmp_char = "" + a_key.charAt(tmp_idx);

                Intent intent = new Intent(getBaseContext(), AlarmReceiver.class);
                Bundle myBundle = new Bundle();
                myBundle.putInt("id", k);
                myBundle.putInt("idx", tmp_idx);
                myBundle.putString("first", tmp_char);
                myBundle.putString("word", String.valueOf(a_key));
                if (LAST_QUESTION_ID == -1) {
                    myBundle.putString("last_word", "");
                } else {
                    // The database is queried again for every slot, which is why loadQuestion
                    // closes it only afterwards.
                    List<Question> last_question = db.getQuestion(LAST_QUESTION_ID);
                    myBundle.putString("last_word", last_question.get(0).a_key);
                }
                myBundle.putInt("tt", tt);
                intent.putExtras(myBundle);

                // Request code k gives each slot its own PendingIntent. Setting an alarm with an
                // equal intent replaces the earlier alarm for that slot, and FLAG_UPDATE_CURRENT
                // refreshes its extras.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(this, k, intent, PendingIntent.FLAG_IMMUTABLE|PendingIntent.FLAG_UPDATE_CURRENT);
                int min = getRand(1, 59);
                calendar.set(Calendar.HOUR_OF_DAY, tt);
                calendar.set(Calendar.MINUTE, min);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                Calendar c1 = Calendar.getInstance();
                // A negative difference means the slot time is still ahead today. Past slots are
                // skipped, not moved to tomorrow: at 13:30 the 8 and 12 o'clock slots are dropped
                // and four alarms are set.
                long dif = c1.getTimeInMillis() - calendar.getTimeInMillis();
                if (dif < 0) {
                    // The call is chosen by API level: plain set below KitKat, setExact below M,
                    // and setExactAndAllowWhileIdle from M on, so alarms also fire in doze.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    } else {
                        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
                    }
                    intentArray.add(pendingIntent);
                }
            }
        } else {
            cancelAlarms();
        }
    }

    /**
     * Cancels only the alarms this instance recorded, then empties the list.
     */
    private void cancelAlarms() {
        if (intentArray.size() > 0) {
            for (int i = 0; i < intentArray.size(); i++) {
                alarmManager.cancel(intentArray.get(i));
            }
            intentArray.clear();
        }
    }

    private void showAltinyukle(boolean b) {
        if (b) {
            img_lightbox.setVisibility(View.VISIBLE);
            img_altinyukle.setVisibility(View.VISIBLE);
        } else {
            img_lightbox.setVisibility(View.GONE);
            img_altinyukle.setVisibility(View.GONE);
        }
    }


    /**
     * Opens the result popup. With a rewarded ad ready it shows the casino instead of the message
     * and stars, and starts the animation; otherwise it stops the animation and shows them.
     */
    private void showPopup(String title, int status, String msg, boolean canWin, long star) {
        const_back.setEnabled(false);
        inc_full_popup.setVisibility(View.VISIBLE);

        txt_popup_hdr.setText(title);
        txt_popup_msg.setText(msg);

        if (mRewardedAd != null) {
            const_casino.setVisibility(View.VISIBLE);
            txt_popup_msg.setVisibility(View.GONE);
            const_stars.setVisibility(View.GONE);
            setCasinoTimer(0);
        } else {
            if (timerCasino != null) {
                timerCasino.cancel();
            }
            txt_popup_msg.setVisibility(View.VISIBLE);
            const_stars.setVisibility(View.VISIBLE);
            const_casino.setVisibility(View.GONE);
            Log.d("Game", "The rewarded ad wasn't ready yet.");
        }

        // A tap freezes the frame and prices the video. For example, frame 3 holds 20, times 3
        // gives 60, and onReward's case 60 pays 60 and continues.
        btn_casino.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerCasino != null) {
                    timerCasino.cancel();
                }
                if (mRewardedAd != null) {
                    dialogManager.showAlert_RewardedPopup("game", "VIDEO IZLE ALTIN KAZAN", "Video reklam izleyerek altın kazanmak ister misin?", true);
                    isKelimeSandigiActive = false;
                    isYildizSandigiActive = false;
                    activeRewarded = casino_arr.get(casino_idx)*3;
                } else {
                    Log.d("Game", "The rewarded ad wasn't ready yet.");
                }
            }
        });

        // status 0 shows the pass image and hides the daily-target button; any other value shows
        // the success image and enables the button.
        if (status == 0) { // pas
            img_next_tebrik.setImageResource(R.drawable.next_pas);
            this.const_dailytargets.setVisibility(View.INVISIBLE);
        } else { // bildim
            img_next_tebrik.setImageResource(R.drawable.next_tebrik);
            this.const_dailytargets.setVisibility(View.VISIBLE);
            this.const_dailytargets.setEnabled(true);
            this.const_dailytargets.setAlpha(1f);
        }

        // Star counts other than 1 to 3 leave the star images as they were; the pass popup passes
        // 0.
        switch ((int) star) {
            case 1:
                img_next_star_1.setVisibility(View.VISIBLE);
                img_next_star_2.setVisibility(View.GONE);
                img_next_star_3.setVisibility(View.GONE);
                break;
            case 2:
                img_next_star_1.setVisibility(View.VISIBLE);
                img_next_star_2.setVisibility(View.VISIBLE);
                img_next_star_3.setVisibility(View.GONE);
                break;
            case 3:
                img_next_star_1.setVisibility(View.VISIBLE);
                img_next_star_2.setVisibility(View.VISIBLE);
                img_next_star_3.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Compares today's yyyy-MM-dd string, in the device's default time zone, with the stored date.
     * On a new day it resets the bonus step, sets the reward step to 50, zeroes all four target
     * steps, and unlocks but un-starts the daily target so the next setDailyTarget picks a new
     * one.
     */
    private boolean calcLoyalty() {
        boolean loyalty = false;
        long unix = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(unix);
        today = format.format(date);
        boolean istoday = today.equals(pref_yesterday);

        if (!istoday) {
            loyalty = true;
            pref_yesterday = today;
            edit.putString("pref_yesterday", pref_yesterday);

            pref_bonus_step = 0;
            edit.putInt("pref_bonus_step", pref_bonus_step);

            pref_reward_step = 50;
            edit.putInt("pref_reward_step", pref_reward_step);

            pref_ucyildiz_step = 0;
            pref_harfac_step = 0;
            pref_harfele_step = 0;
            pref_harftopla_step = 0;

            edit.putInt("pref_ucyildiz_step", pref_ucyildiz_step);
            edit.putInt("pref_harfac_step", pref_harfac_step);
            edit.putInt("pref_harfele_step", pref_harfele_step);
            edit.putInt("pref_harftopla_step", pref_harftopla_step);

            pref_dailyTargetIsLocked = false;
            edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
            pref_dailyTargetIsActive = true;
            edit.putBoolean("pref_dailyTargetIsActive", pref_dailyTargetIsActive);
            pref_dailyTargetIsStarted = false;
            edit.putBoolean("pref_dailyTargetIsStarted", pref_dailyTargetIsStarted);

            edit.apply();

            // Past level 7, the day's first check also opens the gift cards.
            if (current_level>7) initCards();
        }
        return loyalty;
    }

    /**
     * Starts the countdown label for the daily target, to the end of today, in place of the
     * previous countdown.
     */
    private void start_dailyCountDown() {
        if (cdt != null) cdt.cancel();

        Calendar calendar = Calendar.getInstance();
        Calendar calendarEnd = Calendar.getInstance();

        long current = calendar.getTimeInMillis();
        // The end is 23:59:59 today, with the milliseconds of the current time carried over.
        calendarEnd.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), 23, 59, 59);
        long end = calendarEnd.getTimeInMillis();

        long diff = end - current;
        txt_daily_countdown.setVisibility(View.VISIBLE);

        cdt = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {

                // The remaining time is under a day, so days is 0. Example: 5,025,000 ms is 1 h,
                // 23 min and 45 s, shown as "01:23:45".
                long days = TimeUnit.MILLISECONDS.toDays(millisUntilFinished);
                millisUntilFinished -= TimeUnit.DAYS.toMillis(days);

                long hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished);
                millisUntilFinished -= TimeUnit.HOURS.toMillis(hours);

                long minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                millisUntilFinished -= TimeUnit.MINUTES.toMillis(minutes);

                long seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished);

                String str_hours = "" + hours;
                String str_minutes = "" + minutes;
                String str_seconds = "" + seconds;
                if (hours < 10) str_hours = "0" + hours;
                if (minutes < 10) str_minutes = "0" + minutes;
                if (seconds < 10) str_seconds = "0" + seconds;
                String countdown = str_hours + ":" + str_minutes + ":" + str_seconds;
                txt_daily_countdown.setText(countdown);
            }

            public void onFinish() {
                txt_daily_countdown.setText("");
                txt_daily_countdown.setVisibility(View.INVISIBLE);
            }
        };
        cdt.start();
    }

    /**
     * Marks the next-question path active and requests a rewarded ad and an interstitial.
     */
    private void loadFullScreenAds() {
        bannerActive = true;
        loadRewardedVideoAd();
        requestNewInterstitial();
    }

    /**
     * Width in dp is pixels over density: 1080 px at density 2.625 gives 411 dp.
     */
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);

    }

    /**
     * Handles the first pick only. It enlarges the chosen card, makes all nine cards unclickable,
     * tints every card except the chosen one, and shows the chosen card's win mark and claim
     * button. The other cards turn over one second later.
     */
    public void cardSelected(int selected) {
        if (!cardAnimFinished) {
            cardAnimFinished = true;
            cardFlipArr[selected].setScaleX(1.1f); // kartları büyütüp
            cardFlipArr[selected].setScaleY(1.1f); // kartları büyütüp

            for (int i = 0; i < 9; i++) { // tüm kartların işlevini durdur
                cardBackArr[i].setClickable(false);
                cardFaceArr[i].setClickable(false);
                cardTintArr[i].setVisibility(View.VISIBLE);
            }

            for (int i = 0; i < 9; i++) {
                if (i == selected) {
                    cardTintArr[i].setVisibility(View.INVISIBLE);
                    cardWinArr[i].setVisibility(View.VISIBLE);
                    cardButtonArr[i].setVisibility(View.VISIBLE);
                }
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    cardOpenAll(selected);
                }
            }, 1000);
        }
    }

    /**
     * Turns the other cards by simulating clicks on their faces, staggered by 50 ms * (i - 1).
     * Card 8 turns at 350 ms, and card 0 gets -50 ms, so it runs without waiting.
     */
    private void cardOpenAll(int selected) {
        for (int i = 0; i < 9; i++) {
            if (i != selected) {
                final int finalI = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cardFaceArr[finalI].callOnClick();
                        cardFaceArr[finalI].setScaleX(0.95f);
                        cardFaceArr[finalI].setScaleY(0.99f);
                    }
                }, 50 * (i - 1));
            }
        }
    }

    /**
     * Icons showing each card's amount, indexed like the other card arrays.
     */
    private ImageView[] cardIconArr;

    /**
     * Shows the gift popup, pauses the countdown and deals the shuffled amounts. Each card's claim
     * button closes the popup and grants the amount dealt to that card. The win marks, tints and
     * buttons start hidden.
     */
    private void initCards() {
        inc_popup_newhediye.setVisibility(View.VISIBLE);
        pauseCountDown();
        Collections.shuffle(this.giftArr);
        for (int ix = 0; ix < 9; ix++){
            // An effectively final copy of the loop index, which the listener captures.
            int cardIdx = ix;

            this.cardButtonArr[ix].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    inc_popup_newhediye.setVisibility(View.GONE);
                    coin_obj.setCoin(giftArr.get(cardIdx));
                    playersRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
                    soundManager.play_altin();
                }
            });
            switch (giftArr.get(ix)){
                case 10:
                    cardIconArr[ix].setImageResource(R.drawable.newhediye_mid_altin_10);
                    break;
                case 25:
                    cardIconArr[ix].setImageResource(R.drawable.newhediye_mid_altin_25);
                    break;
                case 50:
                    cardIconArr[ix].setImageResource(R.drawable.newhediye_mid_altin_50);
                    break;
                case 100:
                    cardIconArr[ix].setImageResource(R.drawable.newhediye_mid_altin_100);
                    break;
            }
            this.cardWinArr[ix].setVisibility(View.INVISIBLE);
            this.cardTintArr[ix].setVisibility(View.INVISIBLE);
            this.cardButtonArr[ix].setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restarts the countdown on every call. The first call after a daily reset marks the target
     * started and unlocked, picks a target and a letter at random, saves them and shows the intro
     * dialog. The icon is then set for the chosen target or letter.
     */
    private void setDailyTarget() {
        start_dailyCountDown();
        if (!pref_dailyTargetIsStarted) {
            pref_dailyTargetIsStarted = true;
            pref_dailyTargetIsLocked = false;
            edit.putBoolean("pref_dailyTargetIsLocked", pref_dailyTargetIsLocked);
            edit.putBoolean("pref_dailyTargetIsStarted", pref_dailyTargetIsStarted);
            edit.apply();

            // getRand is inclusive, so this gives 0 to 3 for the targets and 0 to 10 for the
            // letters.
            pref_dailyTargetIdx = getRand(0, dailyTargetsArr.size() - 1);
            pref_dailyCollectCharIdx = getRand(0, dailyCollectCharArr.size() - 1);
            edit.putInt("pref_dailyTargetIdx", pref_dailyTargetIdx);
            edit.putInt("pref_dailyCollectCharIdx", pref_dailyCollectCharIdx);
            edit.apply();

            switch (pref_dailyTargetIdx) {
                case 0:
                    dialogManager.showDailyTargets("game1", max_ucyildiz + " KELİMEYİ 3 YILDIZ iLE GEÇ 100 ALTIN KAZAN", true, 0,0,true,0,max_ucyildiz);
                    break;
                case 1:
                    dialogManager.showDailyTargets("game1", max_harfac + " KEZ HARF AÇ 100 ALTIN KAZAN", true, 1,0,true,0,max_harfac);
                    break;
                case 2:
                    dialogManager.showDailyTargets("game1", max_harfele + " KEZ HARF ELE 100 ALTIN KAZAN", true, 2,0,true,0,max_harfele);
                    break;
                case 3:
                    dialogManager.showDailyTargets("game1", dailyCollectStepArr.get(pref_dailyCollectCharIdx) + " TANE \"" + dailyCollectCharArr.get(pref_dailyCollectCharIdx) + "\" HARFİ TOPLA<br />100 ALTIN KAZAN", true, 3,pref_dailyCollectCharIdx,true,0,dailyCollectStepArr.get(pref_dailyCollectCharIdx));
                    break;
            }
        }
        switch (pref_dailyTargetIdx) {
            case 0:
                ico_dailytargets.setImageResource(R.drawable.gunlukpromo_ucyildiz);
                break;
            case 1:
                ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harfac);
                break;
            case 2:
                ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harfele);
                break;
            case 3:
                switch (pref_dailyCollectCharIdx){
                    case 0:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_a);
                        break;
                    case 1:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_b);
                        break;
                    case 2:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_c);
                        break;
                    case 3:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_e);
                        break;
                    case 4:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_g);
                        break;
                    case 5:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_i);
                        break;
                    case 6:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_m);
                        break;
                    case 7:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_n);
                        break;
                    case 8:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_r);
                        break;
                    case 9:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_y);
                        break;
                    case 10:
                        ico_dailytargets.setImageResource(R.drawable.gunlukpromo_harf_z);
                        break;
                }
                break;
        }
    }


    /**
     * Codes 1 to 4 get their own icons; 0 and any other value show share_0.
     */
    void setSorBtn(int code){
        switch(code){
            case 1:
                btn_sor.setImageResource(R.drawable.share_1);
                break;
            case 2:
                btn_sor.setImageResource(R.drawable.share_2);
                break;
            case 3:
                btn_sor.setImageResource(R.drawable.share_3);
                break;
            case 4:
                btn_sor.setImageResource(R.drawable.share_4);
                break;
            default:
                btn_sor.setImageResource(R.drawable.share_0);
                break;
        }
    }

    /**
     * Every 30 seconds it advances sor_idx, wrapping to 0 after the last entry, updates the icon
     * and starts a new timer. With sorApp_arr holding 0 and 3, the button alternates between them.
     */
    void setSorTimer(){
        sorTimer = new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
            }
            public void onFinish() {
                if (sor_idx < sorApp_arr.size()-1) {
                    sor_idx++;
                } else {
                    sor_idx = 0;
                }
                setSorBtn(sorApp_arr.get(sor_idx));
                setSorTimer();
            }
        }.start();
    }

    /**
     * Replaces any running animation with a new Timer. The first frame fires at once and then
     * every 200 ms, and the new task starts again from frame 0.
     */
    void setCasinoTimer(int durum){
        if (timerCasino != null) {
            timerCasino.cancel();
        }
        timerCasino = new Timer();
        timerCasino.scheduleAtFixedRate(timerCasinoTask(), 0, 200);
    }

    /**
     * Appends a code for each of four packages found installed, in a fixed order after code 0.
     * onCreate calls it once; another call would append duplicates.
     */
    void checkApps(){
        int fbVersion = getVersion(this, "com.facebook.katana");
        int fbmVersion = getVersion(this, "com.facebook.orca");
        int wpVersion = getVersion(this, "com.whatsapp");
        int instaVersion = getVersion(this, "com.instagram.android");

        sorApp_arr.add(0);
        if (fbVersion > 0) {
            sorApp_arr.add(1);
        }
        if (fbmVersion > 0) {
            sorApp_arr.add(2);
        }
        if (wpVersion > 0) {
            sorApp_arr.add(3);
        }
        if (instaVersion > 0) {
            sorApp_arr.add(4);
        }
    }

    /**
     * Returns the installed versionCode, or 0 when the package is not installed, which checkApps
     * reads as absent.
     */
    public int getVersion(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_META_DATA).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Draws const_share at its current size into an ARGB bitmap and writes it as PNG to internal
     * storage, overwriting the previous file. Write failures are only printed.
     */
    private void takeScreenShot() {

        Bitmap bitmap = Bitmap.createBitmap(const_share.getWidth(), const_share.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        const_share.draw(canvas);
        const_share.invalidate();

        try {
            File file = new File(this.getFilesDir(), "RKB_screenshot.png");

            FileOutputStream stream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.flush();
            stream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shares a fresh screenshot as an image. From Android N it passes a FileProvider content URI
     * with a read grant; earlier versions pass a file URI. An empty pkg leaves the target app
     * open; otherwise the intent is bound to that package.
     */
    private void share(String pkg) {
        takeScreenShot();
        File file = new File(this.getFilesDir(), "RKB_screenshot.png");

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        Uri uri;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //grant read URI permission
            uri = FileProvider.getUriForFile(this, "com.bravitor.RKB.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }

        intent.putExtra(Intent.EXTRA_STREAM, uri);
        if (!pkg.equals("")) {
            intent.setPackage(pkg);
        }
        startActivity(intent);

    }
}
