/*
 * Tests the three readers, SecondActivity, Answers and Hint, through their titles, which read
 * "<entry>, Page n/count", and through their menus. open builds a reader with an optional
 * "selectedId" and runs it through setup. pdf finds its PDF view: pdfBook in SecondActivity,
 * pdfHint in the others. decodeInline makes AsyncTask run inline, so the document is loaded by the
 * end of setup and titles can be checked at once.
 */
package com.qualetia.aiimschemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.firebase.FirebaseApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    @Before
    public void decodeInline() {
        // The viewer decodes the document in an AsyncTask; inline, the first page arrives in setup.
        ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
    }

    @After
    public void reset() {
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Package-private and static so AdsTest reuses it; a null id leaves the extra out, as
     * MainActivity starts Hint with no extra.
     */
    static <T extends Activity> ActivityController<T> open(Class<T> reader, Integer id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), reader);
        if (id != null) {
            intent.putExtra("selectedId", id);
        }
        return Robolectric.buildActivity(reader, intent).setup();
    }

    static PDFView pdf(Activity reader) {
        // Every reader other than SecondActivity is looked up by pdfHint, which holds for Answers
        // and Hint.
        return reader.findViewById(reader instanceof SecondActivity ? R.id.pdfBook : R.id.pdfHint);
    }

    @Test
    public void titleNamesTheEntryAndPage() {
        SecondActivity chapter = open(SecondActivity.class, 3).get();
        // Entry 3 is titled Chapter_2 and has 5 pages; the hint button shows for it, while entry
        // 0, the exam pattern, has one page and hides the button.
        assertEquals("Chapter_2, Page 1/5", chapter.getTitle().toString());
        assertEquals(View.VISIBLE, chapter.findViewById(R.id.hint).getVisibility());

        assertEquals("PAPER-2019, Page 1/10", open(SecondActivity.class, 1).get().getTitle().toString());

        SecondActivity pattern = open(SecondActivity.class, 0).get();
        assertEquals("Exam Pattern, Page 1/1", pattern.getTitle().toString());
        assertEquals(View.GONE, pattern.findViewById(R.id.hint).getVisibility());
    }

    @Test
    public void entryReopensAtThePageLeftOnStop() {
        for (Class<? extends Activity> reader : new Class[]{SecondActivity.class, Answers.class}) {
            ActivityController<? extends Activity> controller = open(reader, 3);
            // jumpTo is zero-based, so index 2 is shown as Page 3.
            pdf(controller.get()).jumpTo(2);
            controller.pause().stop();

            // Entry 3 reopens on page 3 of 5 while entry 4 still starts at page 1 of 2, so the
            // page is kept per entry.
            assertTrue(open(reader, 3).get().getTitle().toString().endsWith(", Page 3/5"));
            assertTrue(open(reader, 4).get().getTitle().toString().endsWith(", Page 1/2"));
        }
    }

    @Test
    public void hintButtonOpensExplanationsForTheSameEntry() {
        SecondActivity chapter = open(SecondActivity.class, 3).get();
        chapter.findViewById(R.id.hint).performClick();

        Intent intent = shadowOf(chapter).getNextStartedActivity();
        assertEquals(Answers.class.getName(), intent.getComponent().getClassName());
        // The hint button hands the same id on to Answers, whose document for entry 3 also has 5
        // pages.
        assertEquals(3, intent.getSerializableExtra("selectedId"));
        Answers answers = Robolectric.buildActivity(Answers.class, intent).setup().get();
        assertEquals("Explanations, Page 1/5", answers.getTitle().toString());
    }

    /**
     * Opens the jump dialog through the menu handler, idles the looper before looking up the
     * EditText, types the input and returns the dialog without pressing OK.
     */
    private static AlertDialog jumpDialog(Activity reader, String input) {
        reader.onOptionsItemSelected(new RoboMenuItem(R.id.jump));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) dialog.findViewById(R.id.userInputDialog)).setText(input);
        return dialog;
    }

    @Test
    public void jumpDialogGoesToTheTypedPage() {
        for (Class<? extends Activity> type : new Class[]{SecondActivity.class, Answers.class}) {
            Activity reader = open(type, 3).get();

            // Empty input leaves the reader on page 1 of 5.
            jumpDialog(reader, "").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // idleFor also runs tasks posted with a delay of up to two seconds, which idle alone
            // would leave queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(reader.getTitle().toString().endsWith(", Page 1/5"));

            // The typed number is one-based: "3" lands on Page 3/5.
            jumpDialog(reader, "3").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            assertTrue(reader.getTitle().toString().endsWith(", Page 3/5"));

            AlertDialog dialog = jumpDialog(reader, "1");
            // Cancel closes the dialog and leaves the page where the last jump put it, index 2,
            // which is Page 3.
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
            assertEquals(2, pdf(reader).getCurrentPage());
        }
    }

    @Test
    public void fullscreenHidesTheBarUntilBack() {
        for (Class<? extends AppCompatActivity> type : new Class[]{SecondActivity.class, Answers.class}) {
            AppCompatActivity reader = open(type, 3).get();
            // Fullscreen hides the action bar; the first back brings the bar back instead of
            // leaving, and only the second back finishes the reader.
            reader.onOptionsItemSelected(new RoboMenuItem(R.id.fullscreen_mode));
            assertFalse(reader.getSupportActionBar().isShowing());

            reader.onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(reader.getSupportActionBar().isShowing());
            assertFalse(reader.isFinishing());

            reader.onBackPressed();
            assertTrue(reader.isFinishing());
        }
    }

    @Test
    public void homeClosesEachReader() {
        for (Class<? extends Activity> type : new Class[]{SecondActivity.class, Answers.class, Hint.class}) {
            Activity reader = open(type, 3).get();
            // android.R.id.home is the action bar's up arrow; every reader finishes on it.
            reader.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(reader.isFinishing());
        }
    }

    @Test
    public void hintShowsTheAnswersPagesAndKeepsItsPage() {
        // Without an id, Hint shows the Answers document, 5 pages, starting at page 1.
        ActivityController<Hint> controller = open(Hint.class, null);
        assertEquals("Answers, Page 1/5", controller.get().getTitle().toString());
        // Index 3 is shown as Page 4, and a new Hint opens there after the first one has stopped.
        pdf(controller.get()).jumpTo(3);
        controller.pause().stop();

        assertEquals("Answers, Page 4/5", open(Hint.class, null).get().getTitle().toString());
    }
}
