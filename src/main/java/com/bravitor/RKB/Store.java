/*
 * Runs an in-app coin shop: five product panels each start a Google Play purchase through the
 * billing processor, and a completed purchase grants coins and writes them to the Firebase player
 * record. onCreate wires the views, makes one random payload, builds the billing processor and its
 * callbacks, and sets the database references last. Panels stay dimmed and disabled until
 * onBillingInitialized loads the listings and updateTextViews fills in names and prices. Purchase
 * results come back through onActivityResult, which hands them to the processor, which then calls
 * onProductPurchased.
 */
package com.bravitor.RKB;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.anjlab.android.iab.v3.BillingProcessor;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DatabaseReference;
import com.bravitor.RKB.Models.Coin;
import com.bravitor.RKB.Models.Purchases;
import com.bravitor.RKB.Utils.RandomString;

public class Store extends BaseActivity {

	private String page = "Store";
	private final static String TAG = "iabv3";
	public String player_id;
	/**
	 * Shared by the purchase callback, which raises the coin total from the purchased product's
	 * description.
	 */
	private Coin coin_obj;
	private long pref_diamond_membership;
	private DatabaseReference myUserRef;
	private DatabaseReference myPurchasesRef;
	private TextView txt_sku_1, txt_sku_2, txt_sku_3, txt_sku_4, txt_sku_5;
	private TextView txt_name_1, txt_name_2, txt_name_3, txt_name_4, txt_name_5;
	private ConstraintLayout const_sku_1, const_sku_2, const_sku_3, const_sku_4, const_sku_5;
	private ImageView bg_hdr;
	/**
	 * One random value per activity instance, sent with every purchase and compared on return to
	 * accept only purchases started with it.
	 */
	private String payload;
	private FirebaseAnalytics mFirebaseAnalytics;
	private ImageView btn_store_kapat;
	private ConstraintLayout const_store;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_store);

		// Portrait is forced only below API 26 (O); from O on, the orientation is left to the
		// manifest or system.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		Bundle extras = getIntent().getExtras();

		// With no extras the page stays "Store", so the store panel is shown by default.
		if(extras != null) {
			page = extras.getString("Page");
		}

		hideSystemUI();

		Init(this);

		coin_obj = new Coin(Store.this);
		bg_hdr = findViewById(R.id.bg_hdr);
		player_id = prefs.getString("pref_player_id", "");
		pref_diamond_membership = 1;

		const_store = findViewById(R.id.const_store);

		// Any other page value hides the store panel while the activity itself still opens.
		if(page.equals("Store")){
			const_store.setVisibility(View.VISIBLE);
		}else{
			const_store.setVisibility(View.GONE);
		}

		// The value is set to 1 just above, so this branch runs and the header is disabled; both
		// branches set the same image and differ only in whether the header reacts to the click
		// below.
		if (pref_diamond_membership > 0) {
			bg_hdr.setImageResource(R.drawable.storebg_uye_top);
			bg_hdr.setEnabled(false);
		}else {
			bg_hdr.setImageResource(R.drawable.storebg_uye_top);
			bg_hdr.setEnabled(true);
		}

		// Tapping the header hides only the panel; the activity stays open.
		bg_hdr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				const_store.setVisibility(View.GONE);
				soundManager.play_button();
			}
		});

		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

		btn_store_kapat = findViewById(R.id.btn_store_kapat);

		btn_store_kapat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				closeStore();
			}
		});

		const_sku_1 = findViewById(R.id.const_sku_1);
		const_sku_2 = findViewById(R.id.const_sku_2);
		const_sku_3 = findViewById(R.id.const_sku_3);
		const_sku_4 = findViewById(R.id.const_sku_4);
		const_sku_5 = findViewById(R.id.const_sku_5);

		// Panels start disabled so no purchase can begin before listing details exist;
		// updateTextViews enables each one once its details load.
		const_sku_1.setEnabled(false);
		const_sku_2.setEnabled(false);
		const_sku_3.setEnabled(false);
		const_sku_4.setEnabled(false);
		const_sku_5.setEnabled(false);

		const_sku_1.setAlpha(0.5f);
		const_sku_2.setAlpha(0.5f);
		const_sku_3.setAlpha(0.5f);
		const_sku_4.setAlpha(0.5f);
		const_sku_5.setAlpha(0.5f);

		txt_sku_1 = findViewById(R.id.txt_sku_1);
		txt_sku_2 = findViewById(R.id.txt_sku_2);
		txt_sku_3 = findViewById(R.id.txt_sku_3);
		txt_sku_4 = findViewById(R.id.txt_sku_4);
		txt_sku_5 = findViewById(R.id.txt_sku_5);

		txt_name_1 = findViewById(R.id.txt_name_1);
		txt_name_2 = findViewById(R.id.txt_name_2);
		txt_name_3 = findViewById(R.id.txt_name_3);
		txt_name_4 = findViewById(R.id.txt_name_4);
		txt_name_5 = findViewById(R.id.txt_name_5);

		// The argument 36 is passed to RandomString and nextString is called once, so all five
		// products share this payload.
		RandomString generator = new RandomString(36);

		payload = generator.nextString();

		// Each panel passes a fixed product id; the same ids are matched in onProductPurchased and
		// queried in onBillingInitialized, so a new product must be added in all three places.
		const_sku_1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				bp.purchase(Store.this, "rkb_350", payload);
				
				soundManager.play_button();
			}
		});

		const_sku_2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bp.purchase(Store.this, "rkb_750", payload);

				soundManager.play_button();
			}
		});

		const_sku_3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bp.purchase(Store.this, "rkb_2000", payload);

				soundManager.play_button();
			}
		});

		const_sku_4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bp.purchase(Store.this, "rkb_4500", payload);

				soundManager.play_button();
			}
		});

		const_sku_5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				bp.purchase(Store.this, "rkb_10000", payload);

				soundManager.play_button();
			}
		});

		bp = new BillingProcessor(this, "YOUR_LICENSE_KEY", "YOUR_MERCHANT_ID", new BillingProcessor.IBillingHandler() {
			@Override
			public void onProductPurchased(String productId, TransactionDetails details) {
				Log.d(TAG, "onProductPurchased");

				// The purchase record is pushed under InAppBilling/player_id before any check, so
				// it is stored even when no coins are granted.
				Purchases mPurchases = new Purchases(details.purchaseInfo);
				myPurchasesRef.child(player_id).push().setValue(mPurchases);


				switch (productId) {
					case "rkb_350":
						// The product is consumed before the payload check, so a purchase whose
						// payload does not match is still consumed but grants nothing.
						if (bp.consumePurchase("rkb_350")) {
							if(payload.equals(details.purchaseInfo.purchaseData.developerPayload)){

								// The listing description is parsed as the coin amount, e.g.
								// description "350" gives 350; a description that is not a plain
								// integer throws NumberFormatException here.
								coin_obj.setCoin(Long.parseLong(sku_1.description));
								// The Coin object's total after the update is written to
								// Players/player_id/coin.
								myUserRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
								closeStore();
								log("Store", "Product_1", "count");
							}
						}

						break;
					case "rkb_750":
						if (bp.consumePurchase("rkb_750")) {
							if(payload.equals(details.purchaseInfo.purchaseData.developerPayload)){

								coin_obj.setCoin(Long.parseLong(sku_2.description));
								myUserRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
								closeStore();
								log("Store", "Product_2", "count");
							}
						}

						break;
					case "rkb_2000":
						if (bp.consumePurchase("rkb_2000")) {
							if(payload.equals(details.purchaseInfo.purchaseData.developerPayload)){

								coin_obj.setCoin(Long.parseLong(sku_3.description));
								myUserRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
								closeStore();
								log("Store", "Product_3", "count");
							}
						}

						break;
					case "rkb_4500":
						if (bp.consumePurchase("rkb_4500")) {
							if(payload.equals(details.purchaseInfo.purchaseData.developerPayload)){

								coin_obj.setCoin(Long.parseLong(sku_4.description));
								myUserRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
								closeStore();
								log("Store", "Product_4", "count");
							}
						}

						break;
					case "rkb_10000":
						if (bp.consumePurchase("rkb_10000")) {
							if(payload.equals(details.purchaseInfo.purchaseData.developerPayload)){

								coin_obj.setCoin(Long.parseLong(sku_5.description));
								myUserRef.child(player_id).child("coin").setValue(coin_obj.getCoin());
								closeStore();
								log("Store", "Product_5", "count");
							}
						}

						break;
				}
				// Runs for every product id, matched or not.
				updateTextViews();
			}

			@Override
			public void onBillingError(int errorCode, Throwable error) {
				Log.d(TAG, "onBillingError");
				log("Store", "onBillingError", "count");
			}

			@Override
			public void onBillingInitialized() {
				Log.d(TAG, "onBillingInitialized");
				log("Store", "onBillingInitialized", "count");
				// Owned purchases are loaded before the listings are read; panels whose listing
				// comes back null stay disabled.
				bp.loadOwnedPurchasesFromGoogle();

				sku_1 = bp.getPurchaseListingDetails("rkb_350");
				sku_2 = bp.getPurchaseListingDetails("rkb_750");
				sku_3 = bp.getPurchaseListingDetails("rkb_2000");
				sku_4 = bp.getPurchaseListingDetails("rkb_4500");
				sku_5 = bp.getPurchaseListingDetails("rkb_10000");

				updateTextViews();
			}

			@Override
			public void onPurchaseHistoryRestored() {

				Log.d(TAG, "onPurchaseHistoryRestored");
				// Only logs owned products and subscriptions; no coins are granted here.
				for(String sku : bp.listOwnedProducts())
					Log.d(TAG, "Owned Managed Product: " + sku);
				for(String sku : bp.listOwnedSubscriptions())
					Log.d(TAG, "Owned Subscription: " + sku);

				updateTextViews();
				log("Store", "onPurchaseHistoryRestored", "count");
			}
		});

		// Set after the billing processor is built; the purchase callback needs both references,
		// and it can only run after a panel click, which comes after onCreate returns.
		myUserRef = databaseReference.child("Players");

		myPurchasesRef = databaseReference.child("InAppBilling");

	}

	/**
	 * Ends the activity with a fade; it is called by the close button and after each granted
	 * purchase.
	 */
	private void closeStore(){
		soundManager.play_button();
		finish();
		overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
	}

	/**
	 * Left empty, so the back button does nothing and the store closes only through closeStore.
	 */
	@Override public void onBackPressed() { }

	@Override
	protected void onResume(){
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// Releases the billing processor's connection when one was created.
		if (bp != null)
			bp.release();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,	Intent data) {
		// Billing results go to the processor first; only results it does not claim reach the
		// default handling.
		if (!bp.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Fills each panel whose listing is present, e.g. description "750", price 9.99 and currency
	 * "USD" show "750 Altın" and "9.99 USD", then enables the panel at full opacity; null listings
	 * leave their panel dimmed.
	 */
	private void updateTextViews() {
		Log.d(TAG, "updateTextViews");

		if (sku_1 != null) {
			String product_name = sku_1.description + " Altın";
			String price = sku_1.priceValue + " " + sku_1.currency;

			txt_name_1.setText(product_name);
			txt_sku_1.setText(price);

			const_sku_1.setEnabled(true);
			const_sku_1.setAlpha(1f);
		}

		if (sku_2 != null) {
			String product_name = sku_2.description + " Altın";
			String price = sku_2.priceValue + " " + sku_2.currency;

			txt_name_2.setText(product_name);
			txt_sku_2.setText(price);

			const_sku_2.setEnabled(true);
			const_sku_2.setAlpha(1f);
		}

		if (sku_3 != null) {
			String product_name = sku_3.description + " Altın";
			String price = sku_3.priceValue + " " + sku_3.currency;

			txt_name_3.setText(product_name);
			txt_sku_3.setText(price);

			const_sku_3.setEnabled(true);
			const_sku_3.setAlpha(1f);
		}

		if (sku_4 != null) {
			String product_name = sku_4.description + " Altın";
			String price = sku_4.priceValue + " " + sku_4.currency;

			txt_name_4.setText(product_name);
			txt_sku_4.setText(price);

			const_sku_4.setEnabled(true);
			const_sku_4.setAlpha(1f);
		}

		if (sku_5 != null) {
			String product_name = sku_5.description + " Altın";
			String price = sku_5.priceValue + " " + sku_5.currency;

			txt_name_5.setText(product_name);
			txt_sku_5.setText(price);

			const_sku_5.setEnabled(true);
			const_sku_5.setAlpha(1f);
		}

	}

	/**
	 * Sends a Firebase Analytics event named name with a single string parameter; every call here
	 * uses "Store" as the name and "count" as the value.
	 */
	private void log(String name, String key, String value) {
		Bundle bundle = new Bundle();
		bundle.putString(key, value);
		mFirebaseAnalytics.logEvent(name, bundle);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// The immersive flags are applied again whenever the window regains focus, since system
		// bars can return after focus moves elsewhere.
		if(hasFocus)
			hideSystemUI();
	}

	/**
	 * Lays the content out behind the status and navigation bars and hides both; with the sticky
	 * flag, bars shown by a swipe hide again on their own.
	 */
	private void hideSystemUI() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
						| View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}
}
