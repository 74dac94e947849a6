package com.evvador;

import static com.evvador.Screens.card;
import static com.evvador.Screens.color;
import static com.evvador.Screens.idle;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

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
        int[] badges = {R.drawable.dom, R.drawable.seg, R.drawable.ter, R.drawable.qua, R.drawable.qui,
                R.drawable.sex, R.drawable.sab};
        assertEquals(color(badges[activity.dayOfWeek - 1]), card.getPixel(180, 330));

        activity.findViewById(R.id.butMenu).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutLoading).getVisibility());
        idle();
        assertEquals(MenuImages.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
