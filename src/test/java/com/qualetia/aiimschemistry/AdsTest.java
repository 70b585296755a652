package com.qualetia.aiimschemistry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void reset() {
        // Without this, the next test's initializeApp would throw, because a default app would
        // already exist.
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Points the app's database at a file holding these children of "AdNetwork".
     */
    private void database(String children) throws Exception {
        // A fixed name works because the rule makes a fresh folder for each test; calling database
        // twice in one test would fail, since newFile throws for an existing file.
        File file = folder.newFile("database.json");
        // children is spliced in as raw JSON, so it must be comma-separated "key": {...} pairs; a
        // malformed string sends the read to onCancelled instead of adding banners.
        Files.write(file.toPath(), ("{\"AdNetwork\": {" + children + "}}").getBytes());
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setDatabaseUrl(file.toURI().toString()).build());
    }

    private static Activity openIdle(Class<? extends Activity> reader) {
        Activity activity = ReaderTest.open(reader, 3).get();
        // idle runs the read that addChildEventListener posted, and then any banner load callbacks
        // posted while that read is handled.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static int pdfBottomMargin(Activity reader) {
        // The cast holds only while the PDF view's parent gives it MarginLayoutParams.
        return ((ViewGroup.MarginLayoutParams) ReaderTest.pdf(reader).getLayoutParams()).bottomMargin;
    }

    @Test
    public void isGAdsTrueAddsAGoogleBanner() throws Exception {
        // A single child, a, with Google ids and isGAds set to "true".
        database("\"a\": {\"gsdkID\": \"sdk\", \"gbannerID\": \"banner\", \"isGAds\": \"true\"}");
        for (Class<? extends Activity> type : new Class[]{SecondActivity.class, Answers.class, Hint.class}) {
            Activity reader = openIdle(type);
            ViewGroup google = reader.findViewById(R.id.ad_View);
            assertEquals(View.VISIBLE, google.getVisibility());
            assertTrue(google.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
            // The Facebook container gets nothing on this path.
            assertEquals(0, ((ViewGroup) reader.findViewById(R.id.fb_banner)).getChildCount());
            assertEquals(140, pdfBottomMargin(reader));

            // A refreshed banner reports loaded again and stays the one child.
            ((com.google.android.gms.ads.AdView) google.getChildAt(0)).loadAd(new AdRequest.Builder().build());
            shadowOf(Looper.getMainLooper()).idle();
            // Still one child after the callback for the second load has run.
            assertEquals(1, google.getChildCount());
        }
    }

    @Test
    public void anyOtherIsGAdsAddsAFacebookBannerPerChild() throws Exception {
        database("\"a\": {\"fbbannerID\": \"p1\", \"isGAds\": \"false\"}, \"b\": {\"fbbannerID\": \"p2\"}");
        for (Class<? extends Activity> type : new Class[]{SecondActivity.class, Answers.class, Hint.class}) {
            Activity reader = openIdle(type);
            ViewGroup facebook = reader.findViewById(R.id.fb_banner);
            assertEquals(2, facebook.getChildCount());
            assertTrue(facebook.getChildAt(0) instanceof com.facebook.ads.AdView);
            // The Google container is hidden, not just left empty.
            assertEquals(View.GONE, reader.findViewById(R.id.ad_View).getVisibility());
            assertEquals(140, pdfBottomMargin(reader));

            ((com.facebook.ads.AdView) facebook.getChildAt(1)).loadAd();
            shadowOf(Looper.getMainLooper()).idle();
            // Reloading the second banner must not add a third view.
            assertEquals(2, facebook.getChildCount());
        }
    }

    @Test
    public void readerClosedBeforeTheIdsArriveGetsNoBanner() throws Exception {
        // Both kinds of record are present, so a late read would add a banner on either path.
        database("\"a\": {\"gsdkID\": \"sdk\", \"gbannerID\": \"banner\", \"isGAds\": \"true\"}, \"b\": {\"fbbannerID\": \"p\"}");
        for (Class<? extends Activity> type : new Class[]{SecondActivity.class, Answers.class, Hint.class}) {
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("selectedId", 3);
            // The reader is created and destroyed without resuming, so the posted database read
            // only runs at the idle below, after the reader is gone.
            Activity reader = Robolectric.buildActivity(type, intent).create().destroy().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(0, ((ViewGroup) reader.findViewById(R.id.ad_View)).getChildCount());
            assertEquals(0, ((ViewGroup) reader.findViewById(R.id.fb_banner)).getChildCount());
        }
    }
}
