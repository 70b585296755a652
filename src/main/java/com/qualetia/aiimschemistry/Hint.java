/*
 * Shows a fixed five-page slice of a password-protected PDF asset with a page counter in the
 * title, and resumes at the page stored in this activity's preferences. The ad setup matches
 * Answers: a Firebase child listener on "AdNetwork" copies ad ids and builds a Google or Facebook
 * banner, which is attached on load and gives the PDF a 140 pixel bottom margin. onStop stores the
 * current page under one fixed key. The lifecycle methods pause, resume and destroy the banner and
 * remove the listener.
 */
package com.qualetia.aiimschemistry;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

public class Hint extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = MainActivity.class.getSimpleName();
    PDFView hint;
    /**
     * Page index starting at 0, seeded from the saved page and used as the viewer's default page.
     */
    private int pageNumber = 0;
    AdRequest adRequest;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * Filled only by AdNetworkListener from the database Model; the banner builders read these
     * fields and run only from that callback.
     */
    public String SdkId;
    public String BannerId;
    public String FullscreenId;
    public String FbAppId;
    public String FbBannerId;
    public String FbFullscreenId;

    private AdView adView;
    private int savedPage;
    private com.facebook.ads.AdView fbAdView;
    /**
     * Returned registration, kept so onDestroy can remove the same listener.
     */
    private ChildEventListener childListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hint);

        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");

        childListener = databaseReference.addChildEventListener(new AdNetworkListener());

        SharedPreferences Progress = getPreferences(Context.MODE_PRIVATE);
        // A single key serves here because only one slice is shown; getPreferences is per
        // activity, so this key does not clash with the chapter keys in Answers.
        savedPage = Progress.getInt("retrievedPage", 0);

        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        hint = findViewById(R.id.pdfHint);


        // Only these five page numbers are shown, in this order, and onPageChanged counts the
        // title against that count.
        hint.fromAsset("cguide.pdf")
                .defaultPage(pageNumber)
                .pages(634, 635, 636, 637, 638)
                .password("cmbltechrk")
                .onPageChange(this)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        pageNumber = page;
        // The title shows the page starting at 1, so index 4 of 5 reads "Answers, Page 5/5".
        setTitle(String.format("%s, Page %s/%s", "Answers", page + 1, pageCount));
    }

    private void prepareGBanner() {
        // SdkId is filled only after AdNetworkListener receives a child. Calling toString on it
        // needs that value to be non-null.
        MobileAds.initialize(this, SdkId.toString());
        AdView mAdView = new AdView(this);
        // Stored in the field so onPause, onResume and onDestroy can reach the banner created
        // here.
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The container is shown only after a successful load, and on each later load the
                // parent check keeps the banner attached just once.
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refresh reports loaded again; the banner is attached already then.
                if (mAdView.getParent() == null) ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                final PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                marginParams.setMargins(0, 0, 0, 140); // left, top, right, bottom
                pdfView.requestLayout();
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdClicked() {
            }
        });
    }

    /**
     * Facebook alternative; the banner is attached to fb_banner and the PDF margin set only when
     * the ad loads.
     */
    private void prepareFbBanner() {
        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        this.fbAdView = fbAdView;
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The PDF margin changes only when the Facebook banner actually loads. On error
                // nothing is added, and a refresh finds the banner attached already.
                if (fbAdView.getParent() == null) adContainer.addView(fbAdView);
                final PDFView pdfView = findViewById(R.id.pdfHint);
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                marginParams.setMargins(0, 0, 0, 140); // left, top, right, bottom
                pdfView.requestLayout();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Loading starts after the listener is set, so the first result reaches it.
        fbAdView.loadAd();
    }

    /**
     * Each child delivered under "AdNetwork", existing or new, builds another banner; other child
     * events and cancellation are ignored.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            // Only the exact string "true" picks Google; null or any other value picks Facebook.
            String ads = model.getIsGAds();
            if (ads != null && ads.equals("true")) {
                prepareGBanner();
            } else {
                prepareFbBanner();
            }
        }

        @Override
        public void onChildChanged(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onChildRemoved(@NonNull DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {

        }

        @Override
        public void onCancelled(@NonNull DatabaseError databaseError) {

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences Progress = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = Progress.edit();
        // Saved on every stop, under the same key onCreate reads; apply writes asynchronously.
        savedPage = hint.getCurrentPage();
        editor.putInt("retrievedPage", savedPage);
        editor.apply();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity; every other item goes on to super.
        if (item.getItemId() == android.R.id.home)
            finish();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Only the Google banner is paused and resumed, around the activity's own pause and
        // resume.
        if (adView != null) adView.pause();

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

    @Override
    public void onDestroy() {
        // Banners are destroyed and the listener removed before super, so no later database event
        // builds a banner for a finished activity.
        if (adView != null) adView.destroy();
        if (fbAdView != null) fbAdView.destroy();
        databaseReference.removeEventListener(childListener);

        super.onDestroy();
    }

}
