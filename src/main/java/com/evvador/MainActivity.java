/*
 * Shows a start screen whose card image depends on the current weekday, once an interstitial ad
 * load has finished either way. onCreate hides the content, stores empty request settings, starts
 * the ad load and separately connects to the install referrer service. Both ad callbacks store the
 * ad (or null) and call showDayCard, which builds the card and only then wires the menu button. A
 * press on that button shows the loading view, waits two seconds, then shows the stored ad if
 * there is one or opens MenuImages.
 */
package com.evvador;

import adconfig.AdConfigHolder;

import adrequest.AdLoadError;
import adrequest.AdRequestParams;
import adrequest.RequestSettings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.installreferrer.api.InstallReferrerClient.InstallReferrerResponse;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.commons.InstallReferrerCommons;

import interstitial.Interstitial;
import interstitial.InterstitialLoadCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import referrer.ReferrerClient;
import referrer.ReferrerConnectionClient;
import referrer.ReferrerResponse;

public class MainActivity extends Activity implements View.OnClickListener {
	public LinearLayout loadingLayout, contentLayout;
	public Bitmap dayBitmap;
	/**
	 * Read once from Calendar in the constructor, in the range 1 to 7, so the card keeps that day
	 * even if the activity stays open past midnight.
	 */
	public int dayOfWeek;
    public ReferrerClient referrerClient;
	/**
	 * Holds the loaded ad, or null when loading failed; it is set before showDayCard runs, and
	 * onClick reads it to choose between showing the ad and opening MenuImages.
	 */
	public Interstitial interstitialAd;

	public MainActivity() {
		Calendar calendar = Calendar.getInstance();
		Intrinsics.checkNotNullExpressionValue(calendar, "getInstance()");
		// Calendar.DAY_OF_WEEK: 1 = Sunday ... 7 = Saturday
		this.dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		System.currentTimeMillis();
		System.currentTimeMillis();
	}

	/**
	 * Runs from both load callbacks. It swaps the loading view for the content, then builds a 500
	 * by 380 ARGB card with the cover at the origin, the title at (10, 10) and the weekday image
	 * at (170, 320); anything drawn past the card's edges is clipped. For example, on a Wednesday
	 * dayOfWeek is 4, so the qua drawable becomes the badge.
	 */
	public final void showDayCard() {
		Intrinsics.checkNotNull(this.loadingLayout);
		this.loadingLayout.setVisibility(View.GONE);
		Intrinsics.checkNotNull(this.contentLayout);
		this.contentLayout.setVisibility(View.VISIBLE);
		ImageView dayView = findViewById(R.id.getDay);
		Intrinsics.checkNotNullExpressionValue(dayView, "findViewById(R.id.getDay)");
		Bitmap cover = BitmapFactory.decodeResource(getResources(), R.drawable.capa);
		Bitmap title = BitmapFactory.decodeResource(getResources(), R.drawable.img_title01);
		Bitmap card = Bitmap.createBitmap(500, 380, Bitmap.Config.ARGB_8888);
		// Calendar only yields 1 to 7, so one case always matches and dayBitmap is set before the
		// null check below.
		switch (this.dayOfWeek) {
			case 1:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.dom);
				break;
			case 2:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.seg);
				break;
			case 3:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ter);
				break;
			case 4:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qua);
				break;
			case 5:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.qui);
				break;
			case 6:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sex);
				break;
			case 7:
				this.dayBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.sab);
				break;
		}
		// Draw the cover, the title and the weekday badge into one card
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Canvas canvas = new Canvas(card);
		canvas.drawBitmap(cover, 0.0f, 0.0f, paint);
		canvas.drawBitmap(title, 10.0f, 10.0f, paint);
		Intrinsics.checkNotNull(this.dayBitmap);
		canvas.drawBitmap(this.dayBitmap, 170.0f, 320.0f, paint);
		dayView.setImageBitmap(card);
		// The menu button gets its listener only here, so in the shown code onClick cannot run
		// before the ad load has ended and interstitialAd holds its final value.
		Button button = findViewById(R.id.butMenu);
		Intrinsics.checkNotNull(button);
		button.setOnClickListener(this);
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		findViewById(R.id.linearLayout);
		this.loadingLayout = findViewById(R.id.layoutLoading);
		this.contentLayout = findViewById(R.id.layoutContent);
		Intrinsics.checkNotNull(this.contentLayout);
		// The content keeps its space but stays hidden until showDayCard runs.
		this.contentLayout.setVisibility(View.INVISIBLE);

		// Settings with an empty list replace the shared holder's settings inside its lock, before
		// the ad request is made.
		RequestSettings requestSettings = new RequestSettings(new ArrayList());
		AdConfigHolder configHolder = AdConfigHolder.getInstance();
		synchronized (configHolder.lock) {
			configHolder.requestSettings = requestSettings;
		}
		final MainActivity mainActivity = this;
		AdRequestParams adRequest = new AdRequestParams(new AdRequestParams.Builder());
		// Both outcomes lead to showDayCard, so the loading view is cleared whether or not an ad
		// arrives; onLoaded stores the ad before the card is shown and then attaches
		// InterstitialCallback to it.
		Interstitial.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialLoadCallback() {
			@Override
			public final void onLoadFailed(AdLoadError error) {
				mainActivity.interstitialAd = null;
				mainActivity.showDayCard();
			}

			@Override
			public final void onLoaded(Object loadedAd) {
				Interstitial ad = (Interstitial) loadedAd;
				mainActivity.interstitialAd = ad;
				mainActivity.showDayCard();
				ad.setCallback(new InterstitialCallback(mainActivity));
			}
		});
		//Referrer
		ReferrerConnectionClient connectionClient = new ReferrerConnectionClient(this);
        this.referrerClient = connectionClient;
        final InstallReferrerStateListener referrerListener = new InstallReferrerStateListener() {
		@Override
		public void onInstallReferrerSetupFinished(int responseCode) {
			// Only OK is handled. The setup below can also report SERVICE_UNAVAILABLE (bind
			// refused), FEATURE_NOT_SUPPORTED (service missing or store too old), DEVELOPER_ERROR
			// (bad client state) and PERMISSION_ERROR, which fall through here.
			switch (responseCode) {
				case InstallReferrerResponse.OK:
					    // Connection established.
                    try {
						ReferrerClient client = referrerClient;
						if (client == null) {
							Intrinsics.throwUninitializedPropertyAccessException("referrerClient");
							throw null;
						}
						// On OK, reads the referrer string and the click and install-begin
						// timestamps from the response bundle; checkNotNullExpressionValue throws
						// if the referrer string is null, and only RemoteException is caught.
						ReferrerResponse response = client.getInstallReferrer();
						Intrinsics.checkNotNullExpressionValue(response.data.getString("install_referrer"), "response.installReferrer");
						response.data.getLong("referrer_click_timestamp_seconds");
						response.data.getLong("install_begin_timestamp_seconds");
					} catch (RemoteException e) {
						e.printStackTrace();
					}
					break;
			}
		}

		@Override
		public void onInstallReferrerServiceDisconnected() {
		}
		};
		// Connect to the Play Store install referrer service
		int state = connectionClient.state;
		// State 2 with both service and connection present means an existing connection, so OK is
		// reported at once without binding again.
		if (state == 2 && connectionClient.service != null && connectionClient.connection != null) {
			InstallReferrerCommons.logVerbose(ReferrerConnectionClient.TAG, "Service connection is valid. No need to re-initialize.");
			referrerListener.onInstallReferrerSetupFinished(InstallReferrerResponse.OK);
		} else {
			String message;
			// State 1 (connecting) and state 3 (closed) both end in DEVELOPER_ERROR through the
			// shared log line at the end; any other state starts a fresh setup.
			if (state == 1) {
				message = "Client is already in the process of connecting to the service.";
			} else {
				if (state != 3) {
					InstallReferrerCommons.logVerbose(ReferrerConnectionClient.TAG, "Starting install referrer service setup.");
					Intent intent = new Intent("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE");
					intent.setComponent(new ComponentName("com.android.vending",
							"com.google.android.finsky.externalreferrer.GetInstallReferrerService"));
					// Only the first resolved service is examined; a null or empty list, or one
					// without serviceInfo, sets state 0 and reports FEATURE_NOT_SUPPORTED.
					List<ResolveInfo> services = connectionClient.context.getPackageManager().queryIntentServices(intent, 0);
					ServiceInfo serviceInfo;
					if (services != null && !services.isEmpty() && (serviceInfo = services.get(0).serviceInfo) != null) {
						String packageName = serviceInfo.packageName;
						String name = serviceInfo.name;
						if ("com.android.vending".equals(packageName) && name != null) {
							PackageManager packageManager = connectionClient.context.getPackageManager();
							boolean compatible;
							try {
								// The store package must exist with versionCode at least 80837300;
								// a missing package counts as incompatible, which, like a wrong
								// package or a null name, falls through to the warning and
								// FEATURE_NOT_SUPPORTED.
								compatible = packageManager.getPackageInfo("com.android.vending", PackageManager.GET_META_DATA).versionCode >= 80837300;
							} catch (PackageManager.NameNotFoundException e) {
								compatible = false;
							}
							if (compatible) {
								Intent bindIntent = new Intent(intent);
								// The binding receives the listener and is stored in connection
								// before bindService; on a successful bind nothing is reported
								// here, and the result is left to the binding.
								ReferrerConnectionClient.ServiceBinding binding = connectionClient.connection = connectionClient.new ServiceBinding(referrerListener);
								boolean bound;
								try {
									// BIND_AUTO_CREATE starts the service if it is not running. A
									// SecurityException resets state to 0 and reports
									// PERMISSION_ERROR; a false result resets it and reports
									// SERVICE_UNAVAILABLE.
									bound = connectionClient.context.bindService(bindIntent, binding, Context.BIND_AUTO_CREATE);
								} catch (SecurityException e) {
									InstallReferrerCommons.logWarn(ReferrerConnectionClient.TAG, "No permission to connect to service.");
									connectionClient.state = 0;
									referrerListener.onInstallReferrerSetupFinished(InstallReferrerResponse.PERMISSION_ERROR);
									return;
								}
								if (bound) {
									InstallReferrerCommons.logVerbose(ReferrerConnectionClient.TAG, "Service was bonded successfully.");
									return;
								}
								InstallReferrerCommons.logWarn(ReferrerConnectionClient.TAG, "Connection to service is blocked.");
								connectionClient.state = 0;
								referrerListener.onInstallReferrerSetupFinished(InstallReferrerResponse.SERVICE_UNAVAILABLE);
								return;
							}
						}
						InstallReferrerCommons.logWarn(ReferrerConnectionClient.TAG, "Play Store missing or incompatible. Version 8.3.73 or later required.");
						connectionClient.state = 0;
					} else {
						connectionClient.state = 0;
						InstallReferrerCommons.logVerbose(ReferrerConnectionClient.TAG, "Install Referrer service unavailable on device.");
					}
					referrerListener.onInstallReferrerSetupFinished(InstallReferrerResponse.FEATURE_NOT_SUPPORTED);
					return;
				}
				message = "Client was already closed and can't be reused. Please create another instance.";
			}
			InstallReferrerCommons.logWarn(ReferrerConnectionClient.TAG, message);
			referrerListener.onInstallReferrerSetupFinished(InstallReferrerResponse.DEVELOPER_ERROR);
		}
	}

	/**
	 * Shows the loading view, then after one two-second CountDownTimer decides in onFinish: the
	 * stored ad is shown if loading succeeded, otherwise MenuImages starts directly. What follows
	 * a shown ad is left to the InterstitialCallback set in onLoaded.
	 */
	@Override
	public void onClick(View view) {
		Intrinsics.checkNotNull(this.loadingLayout);
		this.loadingLayout.setVisibility(View.VISIBLE);
		final MainActivity mainActivity = this;
		new CountDownTimer(2000L, 2000L) {
			@Override
			public final void onFinish() {
				Interstitial ad = mainActivity.interstitialAd;
				if (ad != null) {
					ad.show(mainActivity);
				} else {
					mainActivity.startActivity(new Intent(mainActivity, MenuImages.class));
				}
			}

			@Override
			public final void onTick(long millisUntilFinished) {
			}
		}.start();
	}
}
