/*
 * Shows one chapter's slice of a password-protected PDF asset in a PDF view, resumes at the page
 * last saved for that chapter, and keeps the current page in the title. onCreate maps the integer
 * "selectedId" extra to a page range that includes its start and excludes its end. onStop writes
 * the current page back to this activity's preferences, under a key ending in that id. Separately,
 * a Firebase child listener on "AdNetwork" supplies ad unit ids and picks a Google or a Facebook
 * banner; when the banner loads it is attached and the PDF gets a bottom margin. The options menu
 * offers a fullscreen mode, which back undoes, and a jump-to-page dialog.
 */
package com.qualetia.aiimschemistry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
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

import java.io.Serializable;

public class Answers extends AppCompatActivity implements OnPageChangeListener {

    private final String TAG = MainActivity.class.getSimpleName();
    PDFView hint;
    /**
     * onBackPressed reads it to decide whether back leaves the screen or only restores the action
     * bar.
     */
    public boolean isFullscreen = false;
    /**
     * Chapter id cast from the extra and appended to the preferences key, so each chapter keeps
     * its own saved page; id 3, for example, reads and writes "retrievedPage3".
     */
    Integer pageTrack = 0;
    /**
     * The activity itself, used as the context for the jump dialog's inflater and builder.
     */
    final Context c = this;
    /**
     * Page index starting at 0, seeded from the saved page and passed to the viewer as its default
     * page; onPageChanged keeps it current.
     */
    private int pageNumber = 0;
    AdRequest adRequest;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * Ad ids copied from the database Model by AdNetworkListener; they stay null until a child
     * arrives, which is why both banner builders run only from that callback.
     */
    public String SdkId;
    public String BannerId;
    public String FullscreenId;
    public String FbAppId;
    public String FbBannerId;
    public String FbFullscreenId;

    /**
     * Raw "selectedId" extra; onCreate casts it to Integer and compares it with 0 to 31, so
     * callers must pass an Integer.
     */
    Serializable selectedBook;
    /**
     * Kept so the lifecycle methods can pause, resume and destroy the Google banner; it stays null
     * when that network was not chosen.
     */
    private AdView adView;
    private int savedPage;
    /**
     * Kept so onDestroy can destroy the Facebook banner; null unless prepareFbBanner ran.
     */
    private com.facebook.ads.AdView fbAdView;
    /**
     * The listener returned by addChildEventListener, held so onDestroy removes exactly this
     * registration.
     */
    private ChildEventListener childListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_hint);

        // Firebase is initialised before getInstance; the child listener registered below fires
        // asynchronously, so ad setup runs independently of the PDF load.
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");

        childListener = databaseReference.addChildEventListener(new AdNetworkListener());

        // getPreferences is scoped to this activity, so these saved pages are kept apart from
        // those stored by other activities.
        SharedPreferences Progress = getPreferences(Context.MODE_PRIVATE);
        selectedBook = getIntent().getSerializableExtra("selectedId");

        pageTrack = (Integer) selectedBook;

        // A chapter never saved yields 0, the first page of its slice.
        savedPage = Progress.getInt("retrievedPage" + pageTrack, 0);
        pageNumber = savedPage;

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Both stay 0 when the id is 0 or not in 1 to 31, which makes the page array below empty.
        int startPage = 0, endPage = 0;

        int[] pages; // this will hold our pages in a specific sequence

        // Each id sets a start and an exclusive end; id 1 gives 11 and 17, which the loop below
        // turns into the six page numbers 11 through 16.
        if (!selectedBook.equals(0)) {
            if (selectedBook.equals(1)) {
                startPage = 11;
                endPage = 17;
            } else if (selectedBook.equals(2)) {
                startPage = 20;
                endPage = 23;
            } else if (selectedBook.equals(3)) {
                startPage = 28;
                endPage = 33;
            } else if (selectedBook.equals(4)) {
                startPage = 35;
                endPage = 37;
            } else if (selectedBook.equals(5)) {
                startPage = 41;
                endPage = 46;
            } else if (selectedBook.equals(6)) {
                startPage = 49;
                endPage = 52;
            } else if (selectedBook.equals(7)) {
                startPage = 57;
                endPage = 61;
            } else if (selectedBook.equals(8)) {
                startPage = 66;
                endPage = 71;
            } else if (selectedBook.equals(9)) {
                startPage = 73;
                endPage = 75;
            } else if (selectedBook.equals(10)) {
                startPage = 77;
                endPage = 78;
            } else if (selectedBook.equals(11)) {
                startPage = 81;
                endPage = 83;
            } else if (selectedBook.equals(12)) {
                startPage = 86;
                endPage = 88;
            } else if (selectedBook.equals(13)) {
                startPage = 94;
                endPage = 99;
            } else if (selectedBook.equals(14)) {
                startPage = 106;
                endPage = 113;
            } else if (selectedBook.equals(15)) {
                startPage = 114;
                endPage = 115;
            } else if (selectedBook.equals(16)) {
                startPage = 118;
                endPage = 120;
            } else if (selectedBook.equals(17)) {
                startPage = 124;
                endPage = 127;
            } else if (selectedBook.equals(18)) {
                startPage = 131;
                endPage = 134;
            } else if (selectedBook.equals(19)) {
                startPage = 138;
                endPage = 141;
            } else if (selectedBook.equals(20)) {
                startPage = 144;
                endPage = 146;
            } else if (selectedBook.equals(21)) {
                startPage = 148;
                endPage = 149;
            } else if (selectedBook.equals(22)) {
                startPage = 156;
                endPage = 164;
            } else if (selectedBook.equals(23)) {
                startPage = 168;
                endPage = 172;
            } else if (selectedBook.equals(24)) {
                startPage = 176;
                endPage = 180;
            } else if (selectedBook.equals(25)) {
                startPage = 184;
                endPage = 188;
            } else if (selectedBook.equals(26)) {
                startPage = 194;
                endPage = 199;
            } else if (selectedBook.equals(27)) {
                startPage = 206;
                endPage = 212;
            } else if (selectedBook.equals(28)) {
                startPage = 217;
                endPage = 221;
            } else if (selectedBook.equals(29)) {
                startPage = 224;
                endPage = 227;
            } else if (selectedBook.equals(30)) {
                startPage = 229;
                endPage = 230;
            } else if (selectedBook.equals(31)) {
                startPage = 231;
                endPage = 232;
            }
        }

        // Length is end minus start, so id 10 gives 78 - 77 = 1 entry, page 77.
        pages = new int[endPage - startPage];
        int index = 0;
        for (int i = startPage; i < endPage; i++) {
            pages[index] = i;
            index++;
        }

        hint = findViewById(R.id.pdfHint);
        // The asset is opened with its password and limited to the computed page list; this
        // activity receives page changes, and night mode follows the static flag in MainActivity.
        hint.fromAsset("aimche.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("aimchetechrk")
                .pages(pages)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .load();
    }

    @Override
    public void onPageChanged(int page, int pageCount) {
        // The page index starts at 0 but the title shows it starting at 1, so page 0 of a six-page
        // slice reads "Explanations, Page 1/6".
        pageNumber = page;
        setTitle(String.format("%s, Page %s/%s", "Explanations", page + 1, pageCount));
    }

    private void prepareGBanner() {
        // SdkId and BannerId are set only by AdNetworkListener, so this runs after the database
        // has delivered a child.
        MobileAds.initialize(this, SdkId);
        // Stored in the field as well so onPause, onResume and onDestroy can reach the banner
        // created here.
        AdView mAdView = new AdView(this);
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
                findViewById(R.id.ad_View).setVisibility(View.VISIBLE);
                // A refresh reports loaded again; the banner is attached already then.
                if (mAdView.getParent() == null) ((LinearLayout) findViewById(R.id.ad_View)).addView(mAdView);
                // A bottom margin of 140 pixels keeps the banner from covering the end of the PDF;
                // requestLayout makes the changed params take effect.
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
     * Builds a Facebook banner 50 high for the fb_banner container; it is attached and the PDF
     * margin set only in onAdLoaded, so a failed load leaves the layout unchanged.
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
                // A later load calls onAdLoaded again; the parent check stops the same view being
                // added twice, which a ViewGroup rejects with an exception.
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

        // Loading starts only after the listener is set, so the first result reaches it.
        fbAdView.loadAd();
    }

    /**
     * Firebase calls onChildAdded once for each child already under "AdNetwork" and again for each
     * new one, and every call builds another banner. Changes, removals, moves and cancellation are
     * ignored.
     */
    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(@NonNull DataSnapshot dataSnapshot, @Nullable String s) {
            // The child is mapped to Model and its ids copied into the fields before a banner is
            // built, because both prepare methods read those fields.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();
            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            // Only the exact string "true" selects Google; null or any other value falls through
            // to the Facebook banner.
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
        // Saved on every stop, not only on finish, so leaving the app keeps the position; the key
        // matches the one read in onCreate, and apply writes asynchronously.
        savedPage = hint.getCurrentPage();
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Supplies the fullscreen and jump items handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity but still goes through the switch and on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {
            case R.id.fullscreen_mode:
                // Hiding the action bar also hides the page counter in the title; isFullscreen
                // lets back restore it.
                getSupportActionBar().hide();
                isFullscreen = true;
                break;

            case R.id.jump:
                LayoutInflater layoutInflater = LayoutInflater.from(c);
                // Inflated without a parent because the AlertDialog places the view;
                // setCancelable(false) leaves the two buttons as the only way to close it.
                final View mView = layoutInflater.inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);
                alertDialogBuilder.setView(mView);

                alertDialogBuilder.setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        EditText jumpPage = mView.findViewById(R.id.userInputDialog);
                                        String SjumpPage = jumpPage.getText().toString();

                                        // Empty input, and text that is not an integer or is
                                        // too large for one, is ignored and leaves the current
                                        // page unchanged.
                                        if (SjumpPage != null && !SjumpPage.isEmpty()) {
                                            try {
                                                Integer jumpPgNo = Integer.valueOf(SjumpPage);
                                                // Input starts at 1 like the title, so typing 5
                                                // jumps to index 4.
                                                jumpPgNo = jumpPgNo - 1;
                                                hint.jumpTo(jumpPgNo);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                })

                        .setNegativeButton("Cancel",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });

                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // The Google banner is paused before the activity pauses and resumed after it resumes; the
        // Facebook banner is not paused here.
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
        // Both banners are destroyed and the listener removed before super, so a later database
        // event cannot build a banner for a finished activity.
        if (adView != null) adView.destroy();
        if (fbAdView != null) fbAdView.destroy();
        databaseReference.removeEventListener(childListener);

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves fullscreen by showing the action bar again; only when not in
        // fullscreen does it finish the activity.
        if (isFullscreen) {
            isFullscreen = false;
            getSupportActionBar().show();
        } else {
            super.finish();
        }
    }
}
