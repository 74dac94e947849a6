/*
 * Shows a menu of image buttons after a fixed two-second loading view, then routes each press to
 * one of four in-app screens or to a store details page. onCreate hides the content and starts a
 * CountDownTimer; only its onFinish reveals the content and registers this activity as listener on
 * twenty buttons. onClick maps the pressed view's id to an Intent and starts it. Until the timer
 * ends no button has a listener, so presses during the loading view do nothing.
 */
package com.evvador;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import kotlin.jvm.internal.Intrinsics;

public final class MainApps extends Activity implements View.OnClickListener {
    /**
     * Both are set in onCreate before the timer starts, so onFinish can rely on them; the null
     * checks there throw if the layout lacks either id.
     */
    public LinearLayout loadingLayout, contentLayout;

    @Override
    public void onClick(View v) {
		Intrinsics.checkNotNullParameter(v, "v");
		Intent openActivity = null;
        switch (v.getId()) {
            case R.id.getCam:
				openActivity = new Intent(this, CamCapture.class);
                break;
            case R.id.getHome:
				openActivity = new Intent(this, MainActivity.class);
                break;
            case R.id.icMenu:
				openActivity = new Intent(this, MenuImages.class);
                break;
            case R.id.icEdit:
				openActivity = new Intent(this, EditImage.class);
                break;
            case R.id.butDailyMessages:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.dailymessages"));
                break;
            case R.id.butDiaTardeNoite:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mornafternight"));
                break;
            case R.id.butBirthdays:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.birthdayname"));
                break;
            case R.id.butDiaNoite:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.bomdiaboanoite"));
                break;
            case R.id.butHourmessages:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mensagensdahora"));
                break;
            case R.id.butBomdia:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.bomdiacards"));
                break;
            case R.id.butBoatarde:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.boatarde"));
                break;
            case R.id.butBoanoite:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.evvador"));
                break;
            case R.id.butNivercards:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.niver_cards"));
                break;
            case R.id.butFlowers:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.flowerstoyou"));
                break;
            case R.id.butImagensePaisagens:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.imagensepaisagens"));
                break;
            case R.id.butAppmae:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.mamae"));
                break;
            case R.id.butImagens:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=images.com.imagens"));
                break;
            case R.id.butCartoesdeNatal:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.cartoesdenatal"));

                break;
            case R.id.butNatalcards:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.natalcards"));
                break;
            case R.id.butFestaJunina:
				openActivity = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.festajunina"));
                break;
            // Any other id returns here, so openActivity is never null when startActivity runs.
            default:
                return;
        }
		// Only ActivityNotFoundException is caught; it covers both a market link with no handler
		// and an in-app screen the system cannot resolve.
		try {
			startActivity(openActivity);
		} catch (ActivityNotFoundException e) {
			// No app on the device opens market:// links, so the store button does nothing.
		}
    }

	@Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_apps);
        findViewById(R.id.linearLayout);
		loadingLayout = findViewById(R.id.layoutLoading);
        contentLayout = findViewById(R.id.layoutContent);
        Intrinsics.checkNotNull(contentLayout);
        // INVISIBLE keeps the content's space but does not draw it; onFinish later makes it
        // VISIBLE.
        contentLayout.setVisibility(LinearLayout.INVISIBLE);
        // Both durations are 2000 ms, so onTick has no work and onFinish runs about two seconds
        // after start.
        new CountDownTimer(2000, 2000) {

            @Override
            public void onTick(long millisUntilFinished) {}

            @Override
            public void onFinish() {
                Intrinsics.checkNotNull(loadingLayout);
				// GONE removes the loading view from the layout entirely, unlike the INVISIBLE
				// state the content started in.
				loadingLayout.setVisibility(LinearLayout.GONE);
                Intrinsics.checkNotNull(contentLayout);
				contentLayout.setVisibility(LinearLayout.VISIBLE);
                ImageButton btn;
				// Each button is looked up as an ImageButton; checkNotNull throws if the id is
				// missing, and a view of another class would fail the cast. The same find, check
				// and register steps repeat for all sixteen store buttons.
				btn = findViewById(R.id.butDailyMessages);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butDiaTardeNoite);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butBirthdays);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butDiaNoite);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butHourmessages);
                Intrinsics.checkNotNull(btn);
				btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butBomdia);
                Intrinsics.checkNotNull(btn);
				btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.butBoatarde);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butBoanoite);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butNivercards);
                Intrinsics.checkNotNull(btn);
				btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.butFlowers);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.butImagensePaisagens);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butAppmae);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butImagens);
            	Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.butCartoesdeNatal);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.butNatalcards);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.butFestaJunina);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
             	// The four navigation icons are wired last; together with the store buttons this
             	// covers every id that onClick handles, so each case in its switch can be reached
             	// once the timer ends.
             	btn = findViewById(R.id.getHome);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
				btn = findViewById(R.id.icEdit);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.icMenu);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);
                btn = findViewById(R.id.getCam);
				Intrinsics.checkNotNull(btn);
                btn.setOnClickListener(MainApps.this);

            }
		}.start();
	}
}
