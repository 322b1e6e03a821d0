/*
 * Builds every dialog from one private builder that sets the title, an HTML-parsed message,
 * whether the dialog can be cancelled, and a "TAMAM" button that only closes it. The daily-target,
 * win and rewarded methods cast the activity to Game and read or write its public fields, so they
 * require the activity to be a Game, or the cast throws. Win dialogs pay coins through Coin,
 * mirror the new total to the player's coin node on the server and update txt_coin.
 */
package com.bravitor.RKB.Utils;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.widget.TextView;

import com.bravitor.RKB.BaseActivity;
import com.bravitor.RKB.Game;
import com.bravitor.RKB.Models.Coin;
import com.bravitor.RKB.R;

/**
 * The game's dialogs. Messages are HTML. Every dialog closes with a button; win dialogs pay on it
 * and, while a rewarded ad is loaded, offer the video for a bigger reward instead.
 */
public class DialogManager {
    private final BaseActivity mActivity;

    public DialogManager(BaseActivity activity) {
        mActivity = activity;
    }

    /**
     * The positive button has a null listener, so a click just dismisses the dialog. Callers that
     * call setPositiveButton again replace it.
     */
    private AlertDialog.Builder builder(String title, String htmlMsg, boolean cancelable) {
        return new AlertDialog.Builder(mActivity)
                .setTitle(title)
                .setMessage(htmlMsg == null ? null : Html.fromHtml(htmlMsg))
                .setCancelable(cancelable)
                .setPositiveButton("TAMAM", null);
    }

    public void showAlert(String tag, String title, String htmlMsg, boolean cancelable) {
        builder(title, htmlMsg, cancelable).show();
    }

    public void showAlert_ConnectionError(String tag, String title, String htmlMsg, boolean cancelable) {
        builder(title, htmlMsg, cancelable).show();
    }

    /**
     * "EVET" shows Game's rewarded ad; Game has already set activeRewarded for onReward.
     */
    public void showAlert_RewardedPopup(String tag, String title, String msg, boolean cancelable) {
        builder(title, msg, cancelable)
                .setPositiveButton("EVET", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showRewarded();
                    }
                })
                .setNegativeButton("HAYIR", null)
                .show();
    }

    public void showTutorial(String tag, boolean cancelable, int step) {
        // getIdentifier looks up the string resource named "tutorial_" + step, so step 3 finds
        // R.string.tutorial_3. If there is no such string it returns 0, and getString then throws
        // Resources.NotFoundException.
        int text = mActivity.getResources().getIdentifier("tutorial_" + step, "string", mActivity.getPackageName());
        builder("NASIL OYNANIR", mActivity.getString(text), cancelable).show();
    }

    public void showKelimeSandigi(String tag, String msg, boolean cancelable) {
        builder("KELİME SANDIĞI", msg, cancelable).show();
    }

    public void showYildizSandigi(String tag, int star, String msg, boolean cancelable) {
        // The star count goes before the message: star 3 gives "3 YILDIZ<br /><br />" followed by
        // msg, which the tests see as "YILDIZ SANDIĞI|3 YILDIZ…".
        builder("YILDIZ SANDIĞI", star + " YILDIZ<br /><br />" + msg, cancelable).show();
    }

    public void showDailyTargets(String tag, String msg, boolean cancelable, int targetIdx, int charIdx,
                                 boolean isNew, int step, int max) {
        // The target's name is taken from Game.dailyTargetsArr at targetIdx. Progress is appended
        // as step/max, so step 1 of 3 ends the message with "1/3".
        String title = (isNew ? "YENİ GÜNLÜK HEDEF: " : "GÜNLÜK HEDEF: ") + ((Game) mActivity).dailyTargetsArr.get(targetIdx);
        builder(title, msg + "<br /><br />" + step + "/" + max, cancelable).show();
    }

    public void showKelimeSandigi_win(String tag, String title, boolean cancelable) {
        // The word chest pays 200 coins on "AL", and its video sets activeRewarded to 2.
        showWin(title, 200L, 2, cancelable);
    }

    public void showYildizSandigi_win(String tag, String title, boolean cancelable) {
        showWin(title, 200L, 3, cancelable);
    }

    public void showDailyTargets_win(String tag, String title, boolean cancelable, int targetIdx, int charIdx) {
        // The daily target pays 100 coins on "AL", and its video sets activeRewarded to 4.
        showWin(title, 100L, 4, cancelable);
    }

    /**
     * "AL" pays amount. The video button instead sets activeRewarded (2 word chest, 3 star chest,
     * 4 daily target) with its flag, so that onReward pays the bigger reward.
     */
    private void showWin(String title, final long amount, final int rewarded, boolean cancelable) {
        final Game game = (Game) mActivity;
        AlertDialog.Builder b = builder(title, null, cancelable)
                .setPositiveButton("AL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Coin adds the amount to pref_coin with apply. apply updates the
                        // in-memory prefs at once, so the getCoin calls that follow already see
                        // the new total, for example 500 + 100 = 600.
                        Coin coin = new Coin(game);
                        coin.setCoin(amount);
                        game.playersRef.child(game.player_id).child("coin").setValue(coin.getCoin());
                        ((TextView) game.findViewById(R.id.txt_coin)).setText(String.valueOf(coin.getCoin()));
                        game.soundManager.play_altin();
                    }
                });
        // The video button is added only if a rewarded ad is loaded when the dialog is built.
        // Without one, the dialog offers only "AL".
        if (game.mRewardedAd != null) {
            b.setNegativeButton("VİDEO İZLE", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    game.activeRewarded = rewarded;
                    // Exactly one of the three flags ends up true and the other two false. For
                    // example, rewarded 3 sets only isYildizSandigiActive.
                    game.isKelimeSandigiActive = rewarded == 2;
                    game.isYildizSandigiActive = rewarded == 3;
                    game.isDailyTargetsActive = rewarded == 4;
                    showRewarded();
                }
            });
        }
        b.show();
    }

    private void showRewarded() {
        final Game game = (Game) mActivity;
        // Does nothing when no ad is loaded.
        if (game.mRewardedAd != null) {
            // onReward runs from the earned-reward callback, so closing the video before the
            // reward is earned pays nothing.
            game.mRewardedAd.show(game, rewardItem -> game.onReward());
        }
    }
}
