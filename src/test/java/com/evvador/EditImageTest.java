/*
 * Robolectric tests for EditImage, which redraws a 500×380 preview each time a paint is tapped.
 * Paint i must use BACKGROUNDS[i], TITLES[i % 4] and today's badge, and must print any typed text
 * in white near the bottom. With the text empty, no white may appear in that band. Saving, sharing
 * and two of the navigation buttons are checked the same way as on the card screens.
 */
package com.evvador;

import static com.evvador.CardScreensTest.BACKGROUNDS;
import static com.evvador.CardScreensTest.TITLES;
import static com.evvador.CardScreensTest.checkShare;
import static com.evvador.CardScreensTest.lastPicture;
import static com.evvador.CardScreensTest.open;
import static com.evvador.CardScreensTest.today;
import static com.evvador.Screens.assertOpens;
import static com.evvador.Screens.card;
import static com.evvador.Screens.color;
import static com.evvador.Screens.hasWhite;
import static com.evvador.Screens.tapLeavingNoFileOpen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditImageTest {
    /**
     * Ten paints, one for each background, paired by index.
     */
    private static final int[] PAINTS = {R.id.paint1, R.id.paint2, R.id.paint3, R.id.paint4, R.id.paint5,
            R.id.paint6, R.id.paint7, R.id.paint8, R.id.paint9, R.id.paint10};

    @Test
    public void eachPaintRedrawsThePreview() {
        Activity editor = open(EditImage.class);
        Bitmap first = card(editor);
        assertEquals(color(BACKGROUNDS[0]), first.getPixel(450, 200));
        // Before any paint is tapped the badge sits at (180, 325); once a paint is chosen, the
        // loop expects it at (15, 275).
        assertEquals(color(today()), first.getPixel(180, 325));

        ((EditText) editor.findViewById(R.id.editText)).setText("Boa noite");
        for (int i = 0; i < PAINTS.length; i++) {
            editor.findViewById(PAINTS[i]).performClick();
            Bitmap preview = card(editor);
            String name = "paint" + (i + 1);
            assertEquals(name, 500, preview.getWidth());
            assertEquals(name, 380, preview.getHeight());
            assertEquals(name, color(BACKGROUNDS[i]), preview.getPixel(450, 200));
            assertEquals(name, color(TITLES[i % 4]), preview.getPixel(20, 20));
            assertEquals(name, color(today()), preview.getPixel(15, 275));
            // A white pixel in the area from 200 to 300 by 345 to 370 shows that the typed text
            // was drawn.
            assertTrue(name, hasWhite(preview, 200, 345, 300, 370));
        }

        ((EditText) editor.findViewById(R.id.editText)).setText("");
        editor.findViewById(R.id.paint2).performClick();
        assertEquals(color(BACKGROUNDS[1]), card(editor).getPixel(450, 200));
        assertFalse(hasWhite(card(editor), 0, 345, 500, 370));
    }

    @Test
    public void saveShareAndNavigate() {
        Activity editor = open(EditImage.class);
        editor.findViewById(R.id.paint3).performClick();
        tapLeavingNoFileOpen(editor, R.id.saveImage);
        assertEquals(editor.getString(R.string.saveImage), ShadowToast.getTextOfLatestToast());
        // Editor saves use the savedImage string, an underscore and the stamp, with no _cam_ part.
        Bitmap saved = lastPicture(editor, editor.getString(R.string.savedImage) + "_\\d{8}_\\d{6}\\.jpg");
        assertEquals(500, saved.getWidth());

        tapLeavingNoFileOpen(editor, R.id.sendImage);
        checkShare(editor, 500, 380);

        assertOpens(editor, R.id.getHome, MainActivity.class);
        assertOpens(editor, R.id.icMenu, MenuImages.class);
    }
}
