/*
 * Drives the launcher through Robolectric, covering the list's contents and the intent a tap
 * sends. It also checks the night-mode item's effect on a reader opened afterwards, judged by one
 * pixel of the drawn page, and the item that opens Hint. isNightMode is static and outlives each
 * test, so reset puts it back to false and clears FirebaseApp.
 */
package com.qualetia.aiimschemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void reset() {
        MainActivity.isNightMode = false;
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Clicks through the ListView's own listener and returns the intent the activity asked to
     * start, or null if it started none.
     */
    private static Intent chooseEntry(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.entries);
        shadowOf(list).performItemClick(position);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void listsTheBookAndOpensTheChosenEntry() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.entries);

        // 32 rows: position 0 is the exam pattern, 1 the paper, and 2 to 31 are Chapters 1 to 30.
        assertEquals(32, list.getAdapter().getCount());
        assertEquals("Exam Pattern", list.getAdapter().getItem(0));
        assertEquals("PAPER-2019", list.getAdapter().getItem(1));
        assertEquals("Chapter 30", list.getAdapter().getItem(31));

        Intent opened = chooseEntry(main, 3);
        assertEquals(SecondActivity.class.getName(), opened.getComponent().getClassName());
        // putExtra stored an int, so the extra comes back as an Integer equal to the boxed 3.
        assertEquals(3, opened.getSerializableExtra("selectedId"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void nightModeItemDarkensTheReaderOpenedAfterIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.night_mode);
        assertTrue(MainActivity.isNightMode);

        // The reader is built from the very intent the list tap produced, so the "selectedId"
        // extra is passed along.
        SecondActivity reader = Robolectric.buildActivity(SecondActivity.class, chooseEntry(main, 3))
                .setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View page = reader.findViewById(R.id.pdfBook);
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        assertTrue(Color.red(shot.getPixel(page.getWidth() / 2, page.getHeight() / 2)) < 64);

        // A second click flips the flag back, so the item toggles rather than only sets.
        shadowOf(main).clickMenuItem(R.id.night_mode);
        assertFalse(MainActivity.isNightMode);
    }

    @Test
    public void answersItemOpensHint() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.answers);
        assertEquals(Hint.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
