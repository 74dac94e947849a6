/*
 * Robolectric test that each of the ten menu buttons opens the card screen at the same index in
 * CardScreensTest.SCREENS, so the two lists must keep the same order.
 */
package com.evvador;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuImagesTest {

    @Test
    public void eachButtonOpensItsOwnCardScreen() {
        MenuImages menu = Robolectric.buildActivity(MenuImages.class).setup().get();
        int[] buttons = {R.id.butImage01, R.id.butImage02, R.id.butImage03, R.id.butImage04, R.id.butImage05,
                R.id.butImage06, R.id.butImage07, R.id.butImage08, R.id.butImage09, R.id.butImage10};
        for (int i = 0; i < buttons.length; i++) {
            Screens.assertOpens(menu, buttons[i], CardScreensTest.SCREENS[i]);
        }
    }
}
