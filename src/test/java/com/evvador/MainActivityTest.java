/*
 * Robolectric tests for MainActivity as the launcher. After its timers run, it must show a 500×380
 * cover card with the weekday badge. The menu button must open MenuImages, either once the
 * interstitial is closed or after two seconds when no ad loads. The tests also cover how the
 * activity asks PlayStore for the install referrer and stays usable when nothing can be bound.
 */
package com.evvador;

import static com.evvador.CardScreensTest.BADGES;
import static com.evvador.Screens.card;
import static com.evvador.Screens.color;
import static com.evvador.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import host.PlayStore;

import interstitial.Interstitial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import referrer.ReferrerConnectionClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Before building the activity from the launch intent, checks that the package's launcher is
     * MainActivity.
     */
    private static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.evvador");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    @Test
    public void launchShowsTodaysDayCardAndMenuResponds() {
        MainActivity activity = launch();
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
        Bitmap card = card(activity);
        assertEquals(500, card.getWidth());
        assertEquals(380, card.getHeight());
        assertEquals(color(R.drawable.capa), card.getPixel(450, 200));
        assertEquals(color(R.drawable.img_title01), card.getPixel(20, 20));
        // dayOfWeek follows Calendar's numbering from 1 to 7, so the badge is BADGES[dayOfWeek -
        // 1].
        assertEquals(color(BADGES[activity.dayOfWeek - 1]), card.getPixel(180, 330));

        assertNotNull(activity.interstitialAd);
        // With an ad loaded, the tap first shows the loading layout. After idle, the menu must
        // have been started and interstitialAd cleared, which is what
        // InterstitialCallback.onAdDismissed does.
        activity.findViewById(R.id.butMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
        idle();
        assertEquals(MenuImages.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(activity.interstitialAd);
    }

    @Test
    public void eachWeekdayGetsItsOwnBadge() {
        MainActivity activity = launch();
        // Sets dayOfWeek directly and redraws the card, so all seven badges are covered whatever
        // day it is.
        for (int day = 1; day <= 7; day++) {
            activity.dayOfWeek = day;
            activity.showDayCard();
            assertEquals("day " + day, color(BADGES[day - 1]), card(activity).getPixel(180, 330));
        }
    }

    @Test
    public void withoutAnAdTheMenuOpensAfterTwoSeconds() {
        // Makes Interstitial answer with no fill; the finally block switches this back so later
        // tests get an ad.
        Interstitial.answerNoFill(true);
        try {
            MainActivity activity = launch();
            assertNull(activity.interstitialAd);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
            activity.findViewById(R.id.butMenu).performClick();
            // Without an ad nothing starts at once; the menu appears only after idle passes the
            // two seconds.
            assertNull(shadowOf(activity).getNextStartedActivity());
            idle();
            assertEquals(MenuImages.class.getName(),
                    shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            Interstitial.answerNoFill(false);
        }
    }

    @Test
    public void launchAsksThePlayStoreForTheReferrer() {
        // Installs PlayStore with 80837300 and a referrer string. The app is expected to ask for
        // com.evvador and leave the client's state at 2.
        PlayStore store = PlayStore.install(RuntimeEnvironment.getApplication(), 80837300, "utm_source=test", 100);
        MainActivity activity = launch();
        idle();
        assertEquals("com.evvador", store.askedFor);
        assertEquals(2, ((ReferrerConnectionClient) activity.referrerClient).state);
    }

    @Test
    public void withoutACompatiblePlayStoreNothingIsBound() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity activity = launch();
        idle();
        // With no PlayStore installed, no service connection is bound.
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());

        // 80837299 is one below the value used in the referrer test. With it, the app must bind
        // nothing and never ask for the referrer, yet it must still show its content.
        PlayStore store = PlayStore.install(app, 80837299, "utm_source=test", 100);
        activity = launch();
        idle();
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
        assertNull(store.askedFor);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutContent).getVisibility());
    }
}
