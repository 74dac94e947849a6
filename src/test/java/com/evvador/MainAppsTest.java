package com.evvador;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainAppsTest {

    @Test
    public void buttonsOpenStorePagesAndScreens() {
        MainApps apps = Robolectric.buildActivity(MainApps.class).setup().get();
        // This first tap must start nothing at once; idle then runs out the app's 2 s timers
        // before the store buttons are tapped.
        apps.findViewById(R.id.butFlowers).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity());
        Screens.idle();

        // stores[i] pairs with packages[i]; for example, butBoanoite points at com.evvador itself.
        int[] stores = {R.id.butDailyMessages, R.id.butDiaTardeNoite, R.id.butBirthdays, R.id.butDiaNoite,
                R.id.butHourmessages, R.id.butBomdia, R.id.butBoatarde, R.id.butBoanoite, R.id.butNivercards,
                R.id.butFlowers, R.id.butImagensePaisagens, R.id.butAppmae, R.id.butImagens,
                R.id.butCartoesdeNatal, R.id.butNatalcards, R.id.butFestaJunina};
        String[] packages = {"com.dailymessages", "com.mornafternight", "com.birthdayname", "com.bomdiaboanoite",
                "com.mensagensdahora", "com.bomdiacards", "com.boatarde", "com.evvador", "com.niver_cards",
                "com.flowerstoyou", "com.imagensepaisagens", "com.mamae", "images.com.imagens",
                "com.cartoesdenatal", "com.natalcards", "com.festajunina"};
        for (int i = 0; i < stores.length; i++) {
            apps.findViewById(stores[i]).performClick();
            Intent started = shadowOf(apps).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, started.getAction());
            assertEquals("market://details?id=" + packages[i], started.getDataString());
        }

        int[] screens = {R.id.getCam, R.id.getHome, R.id.icMenu, R.id.icEdit};
        Class<?>[] targets = {CamCapture.class, MainActivity.class, MenuImages.class, EditImage.class};
        for (int i = 0; i < screens.length; i++) {
            Screens.assertOpens(apps, screens[i], targets[i]);
        }

        // With checkActivities(true), Robolectric throws when no activity matches a start, so with
        // no market handler present butFlowers is expected to start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        apps.findViewById(R.id.butFlowers).performClick();
        assertNull(shadowOf(apps).getNextStartedActivity());
    }
}
