/*
 * Runs the splash step that makes sure an anonymous Firebase user exists, then loads or creates
 * that user's record under Players before opening Menu. onStart calls updateUI: with no user it
 * calls signInAnonymously, and on success it re-enters updateUI. With a user, checkUserData reads
 * Players/<uid> once. An existing record is copied into the inherited edit, with level_index, ver
 * and token brought up to date, and then startGame runs. A missing record goes to saveUserData,
 * which writes a new record with a generated level order, reads it back into edit and then calls
 * startGame.
 */
package com.bravitor.RKB;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.bravitor.RKB.Models.Us;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AnonymousAuthActivity extends BaseActivity {

    private static final String TAG = "AnonymousAuth";
    private FirebaseAuth mAuth;
    private String versionName, pUid;
    private DatabaseReference playersRef;
    /**
     * Bound to the main looper so the delayed sign-in retry runs on the UI thread; onDestroy
     * clears it so no retry fires after the activity is gone.
     */
    private final Handler retryHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // Portrait is requested in code only below API 26 (Android O).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //noinspection SourceLockedOrientationActivity
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        hideSystemUI();
        // Init runs before playersRef is taken from the inherited database field on the next step.
        Init(AnonymousAuthActivity.this);

        playersRef = database.getReference("Players");
        // Initialize Firebase Auth
        mAuth = FirebaseAuth.getInstance();

        // Defaults to "0" so versionName is never null if the package lookup throws; this value is
        // later written to the player's ver field.
        versionName = "0";
        TextView txt_ver = findViewById(R.id.txt_ver);
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txt_ver.setText("Ver. " + versionName + " " + getResources().getString(R.string.txt_copyright));
        } catch (PackageManager.NameNotFoundException e) {
            // On lookup failure the exception message is shown where the version number would be.
            txt_ver.setText("Ver. " + e.getLocalizedMessage()
                    + " " + getResources().getString(R.string.txt_copyright)
            );
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to this activity repeats the whole check; a null
        // current user leads to signInAnonymously through updateUI.
        FirebaseUser currentUser = mAuth.getCurrentUser();
        updateUI(currentUser);
    }

    private void signInAnonymously() {
        mAuth.signInAnonymously()
                .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        // checking if the login is successful or not
                        if (task.isSuccessful()) {
                            Log.d(TAG, "signInAnonymously:success");
                            // After success the current user is non-null, so updateUI goes on to
                            // checkUserData.
                            FirebaseUser user = mAuth.getCurrentUser();
                            updateUI(user);
                        } else {
                            // If sign in fails, display a message to the user.
                            Log.w(TAG, "signInAnonymously:failure", task.getException());
                            Toast.makeText(AnonymousAuthActivity.this, "Authentication failed.",
                                    Toast.LENGTH_SHORT).show();
                            // This calls signInAnonymously again after a pause, so a device that
                            // is offline tries once every few seconds until the splash closes.
                            retryHandler.postDelayed(() -> updateUI(null), 5000);
                        }
                    }
                });
    }

    /**
     * Single dispatch point used by onStart, the sign-in callback and the delayed retry: null
     * means sign in, non-null means load the record.
     */
    private void updateUI(FirebaseUser user) {
        if (user != null) {
            checkUserData(user);
        } else {
            signInAnonymously();
        }
    }

    /**
     * No transition animation, and finish removes the splash so Back from Menu does not return
     * here.
     */
    private void startGame() {
        Intent menuIntent = new Intent(getBaseContext(), Menu.class);
        startActivity(menuIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void checkUserData(FirebaseUser user) {
        // Sets the inherited databaseReference to the database root; the read below targets
        // Players/<uid> under it.
        databaseReference = FirebaseDatabase.getInstance().getReference();
        databaseReference.child("Players").child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull final DataSnapshot dataSnapshot) {
                // A player_id child marks an existing record; without it pUid becomes null and a
                // new record is created by saveUserData.
                if (dataSnapshot.hasChild("player_id")) {
                    pUid = (String) dataSnapshot.child("player_id").getValue();
                    edit.putString("pref_player_id", (String) dataSnapshot.child("player_id").getValue());
                    edit.putLong("pref_coin", (Long) dataSnapshot.child("coin").getValue());
                    edit.putLong("pref_level", (Long) dataSnapshot.child("level").getValue());

                    // Records without level_index get one both remotely and in edit: a level of
                    // exactly 2000 gives 0, any other level is copied, e.g. level 57 gives
                    // level_index 57.
                    if (!dataSnapshot.child("level_index").exists()) {
                        if ((Long) dataSnapshot.child("level").getValue() == 2000) {
                            playersRef.child(user.getUid()).child("level_index").setValue(0);
                            edit.putLong("pref_level_index", 0);
                        } else {
                            playersRef.child(user.getUid()).child("level_index").setValue(dataSnapshot.child("level").getValue());
                            edit.putLong("pref_level_index", (Long) dataSnapshot.child("level").getValue());
                        }
                    } else {
                        edit.putLong("pref_level_index", (Long) dataSnapshot.child("level_index").getValue());
                    }
                    // The remote ver is overwritten only when it differs from the running version,
                    // but pref_ver below stores the value read from the snapshot; e.g. stored
                    // "1.2" and running "1.3" gives remote "1.3" and pref_ver "1.2".
                    if (!dataSnapshot.child("ver").getValue().equals(versionName)) {
                        playersRef.child(user.getUid()).child("ver").setValue(versionName);
                    }
                    edit.putString("pref_level_arr", (String) dataSnapshot.child("level_arr").getValue());
                    edit.putString("pref_ver", (String) dataSnapshot.child("ver").getValue());
                    edit.putString("pref_os", (String) dataSnapshot.child("os").getValue());
                    edit.putString("pref_lang", (String) dataSnapshot.child("lang").getValue());
                    edit.putLong("pref_created_date", (Long) dataSnapshot.child("date").getValue());
                    // diamond_membership is optional in stored records and becomes 0 in edit when
                    // absent.
                    if (dataSnapshot.child("diamond_membership").exists()) {
                        edit.putLong("pref_diamond_membership", (Long) dataSnapshot.child("diamond_membership").getValue());
                    } else {
                        edit.putLong("pref_diamond_membership", 0);
                    }

                    // The token fetch finishes asynchronously and startGame below does not wait
                    // for it; its result is compared with the token in the snapshot read earlier
                    // and written only when different.
                    FirebaseMessaging.getInstance().getToken()
                            .addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(@NonNull Task<String> task) {
                                    if (!task.isSuccessful()) {
                                        Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                                        return;
                                    }
                                    // Get new FCM registration token
                                    String newToken = task.getResult();
                                    if (!dataSnapshot.child("token").getValue().equals(newToken)) {
                                        Log.e("newToken", newToken);
                                        playersRef.child(user.getUid()).child("token").setValue(newToken);
                                    }
                                }
                            });

                    // Applies every value staged above in one go; the token callback stages
                    // nothing on edit.
                    edit.apply();
                } else {
                    pUid = null;
                }
                // pUid is set only when player_id was found, so this picks between opening the
                // game and creating the record.
                if (pUid == null) {
                    saveUserData(user);
                } else {
                    startGame();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {
            }
        });

    }

    /**
     * A new record is built only after the messaging token arrives; if the token fetch fails,
     * nothing is written and startGame is not reached from this path.
     */
    private void saveUserData(FirebaseUser user) {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        // Get new FCM registration token
                        String newToken = task.getResult();

                        String gameArr = createGameSets();

                        // ServerValue.TIMESTAMP is resolved by the Firebase server to its own
                        // clock time in milliseconds when written, so the read-back below yields a
                        // number for date.
                        Us us = new Us(
                                user.getUid(),
                                200L,
                                0L,
                                0L,
                                gameArr,
                                newToken,
                                ServerValue.TIMESTAMP,
                                versionName,
                                "TR",
                                "Android");
                        playersRef.child(user.getUid()).setValue(us);
                        // The record is read back right after the write so edit receives the
                        // stored values, including the server-resolved date, before the game
                        // opens.
                        playersRef.child(user.getUid()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                edit.putString("pref_player_id", (String) snapshot.child("player_id").getValue());
                                edit.putLong("pref_coin", (Long) snapshot.child("coin").getValue());
                                edit.putLong("pref_level", (Long) snapshot.child("level").getValue());
                                edit.putLong("pref_level_index", (Long) snapshot.child("level_index").getValue());
                                edit.putString("pref_level_arr", (String) snapshot.child("level_arr").getValue());
                                edit.putString("pref_ver", (String) snapshot.child("ver").getValue());
                                edit.putString("pref_os", (String) snapshot.child("os").getValue());
                                edit.putString("pref_lang", (String) snapshot.child("lang").getValue());
                                edit.putLong("pref_created_date", (Long) snapshot.child("date").getValue());
                                // A freshly created record has no diamond membership, so 0 is
                                // stored directly.
                                edit.putLong("pref_diamond_membership", 0);

                                edit.apply();
                                playersRef.removeEventListener(this);
                                startGame();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {
                                // Failed to read value
                                Log.w(TAG, "Failed to read value.", error.toException());
                            }
                        });
                    }
                });
    }

    /**
     * Builds a comma-joined list of 2000 distinct ids: the 20 fixed ids in their given order, the
     * other 480 ids from 0 to 499 shuffled, then 500 to 999, 1000 to 1499 and 1500 to 1999, each
     * shuffled within its own block. The result begins "21,162,96,..." and ends with some
     * permutation of 1500 to 1999.
     */
    private String createGameSets() {
        List<String> easySet = Arrays.asList("21", "162", "96", "55", "1", "185", "203", "51", "414", "42", "48", "2", "374", "466", "462", "31", "63", "3", "15", "230");
        List<String> allSet = new ArrayList<>();
        List<String> newGameSet = new ArrayList<>();
        for (int x = 0; x < easySet.size(); x++) {
            newGameSet.add(easySet.get(x));
        }
        // All 20 fixed ids lie in 0 to 499 and are distinct, so exactly 480 remain here, matching
        // the 480 taken below; changing the fixed list without changing that count would throw or
        // leave ids out.
        for (int i = 0; i < 500; i++) {
            if (!easySet.contains(String.valueOf(i))) {
                allSet.add(String.valueOf(i));
            }
        }
        Collections.shuffle(allSet);

        for (int k = 0; k < 480; k++) {
            newGameSet.add(allSet.get(k));
        }
        List<String> gameSets2 = new ArrayList<>();
        for (int j = 0; j < 500; j++) {
            gameSets2.add(String.valueOf(500 + j));
        }

        Collections.shuffle(gameSets2);

        List<String> gameSets3 = new ArrayList<>();
        for (int l = 0; l < 500; l++) {
            gameSets3.add(String.valueOf(1000 + l));
        }

        Collections.shuffle(gameSets3);

        List<String> gameSets4 = new ArrayList<>();
        for (int l = 0; l < 500; l++) {
            gameSets4.add(String.valueOf(1500 + l));
        }

        Collections.shuffle(gameSets4);

        // Blocks are appended in range order, so shuffling never moves an id across blocks.
        List<String> tempArr = new ArrayList<>();
        tempArr.addAll(newGameSet);
        tempArr.addAll(gameSets2);
        tempArr.addAll(gameSets3);
        tempArr.addAll(gameSets4);

        return TextUtils.join(",", tempArr);
    }

    @Override
    public void onDestroy() {
        // Cancels a pending sign-in retry before the activity is torn down.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // System bars can reappear while focus is elsewhere, so the flags are set again whenever
        // focus returns.
        if (hasFocus) {
            hideSystemUI();
        }
    }

    /**
     * The LAYOUT flags keep content laid out behind the bars, the HIDE flags hide status and
     * navigation bars, and IMMERSIVE_STICKY lets a swipe show them only for a moment.
     */
    private void hideSystemUI() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}
