/*
 * Shows one chapter of a password-protected PDF asset. The integer id in the "selectedId" extra
 * picks a fixed page range, and the last page read is saved per id in the activity's preferences.
 * onCreate restores the saved page, builds the page list and loads the viewer. onPageChanged keeps
 * the title and pageNumber current, and onStop writes the viewer's current page back under the
 * same key. A Firebase child listener on "AdNetwork" supplies ad unit ids and chooses a Google or
 * a Facebook banner, whose views follow the activity lifecycle. An options menu offers fullscreen,
 * which the back button undoes first, and a jump-to-page dialog.
 */
package com.qualetia.aiimschemistry;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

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

public class SecondActivity extends AppCompatActivity implements OnPageChangeListener{

    private final String TAG = SecondActivity.class.getSimpleName();
    /**
     * Chapter id from the "selectedId" extra. It is compared with int literals through equals,
     * which autoboxes them to Integer, so a range matches only when the extra holds an Integer.
     */
    Serializable selectedBook;
    /**
     * The same id as an Integer; it is the suffix of the preferences key, so id 3 stores its page
     * under "retrievedPage3".
     */
    Integer pageTrack = 0;

    PDFView book;
    Button btn_hint;

    private AdView adView;
    AdRequest adRequest;

    /**
     * Page loaded from preferences in onCreate and overwritten with the viewer's current page in
     * onStop.
     */
    private int savedPage;
    /**
     * Set by the fullscreen menu item and cleared by onBackPressed.
     */
    public boolean isFullscreen;

    /**
     * Starts as the saved page for the viewer's default page, then onPageChanged updates it on
     * every page change.
     */
    private int pageNumber = 0;
    /**
     * The activity itself, used as the context for inflating and building the jump dialog.
     */
    final Context c = this;

    FirebaseDatabase firebaseDatabase;
    DatabaseReference databaseReference;

    /**
     * These ad ids are filled in by AdNetworkListener from the database. They stay null until the
     * first child arrives, and the banner methods run only after that.
     */
    public String FullscreenId;
    public String BannerId;
    public String SdkId;
    public String isGAds;
    public String FbBannerId;
    public String FbFullscreenId;
    /**
     * Kept in a field so onDestroy can destroy the Facebook banner.
     */
    private com.facebook.ads.AdView fbAdView;
    /**
     * Kept so onDestroy can detach the same listener instance from the reference.
     */
    private ChildEventListener childListener;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);


        //Initialize firebase
        FirebaseApp.initializeApp(this);
        firebaseDatabase = FirebaseDatabase.getInstance();
        databaseReference = firebaseDatabase.getReference("AdNetwork");

        // The listener is called asynchronously, once for each existing child and for each one
        // added later, so any banner appears only after the PDF has started loading.
        childListener = databaseReference.addChildEventListener(new AdNetworkListener());


        //Initialize Last Viewed Page
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);

        selectedBook = getIntent().getSerializableExtra("selectedId");
        pageTrack = (Integer) selectedBook;
        // Falls back to page 0 when this id has no saved page yet.
        savedPage = sharedPref.getInt("retrievedPage" + pageTrack, 0);

        pageNumber = savedPage;

        //Show the up button in the action bar

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The up arrow arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //WORK WITH PDF FILE HERE
        int startpg = 0, endpg = 0;

        //Page range of the selected chapter
       if (selectedBook.equals(0)) {
           // Each range is start-inclusive and end-exclusive, so id 0 shows only page 0. For an id
           // not listed below, both values stay 0.
           startpg = 0;
           endpg = 1;
       } else if (selectedBook.equals(1)) {
           startpg = 1;
           endpg = 11;
       } else if (selectedBook.equals(2)) {
           startpg = 17;
           endpg = 20;
       } else if (selectedBook.equals(3)) {
           startpg = 23;
           endpg = 28;
       } else if (selectedBook.equals(4)) {
           startpg = 33;
           endpg = 35;
       } else if (selectedBook.equals(5)) {
           startpg = 37;
           endpg = 41;
       } else if (selectedBook.equals(6)) {
           startpg = 46;
           endpg = 49;
       } else if (selectedBook.equals(7)) {
           startpg = 52;
           endpg = 57;
       } else if (selectedBook.equals(8)) {
           startpg = 61;
           endpg = 66;
       } else if (selectedBook.equals(9)) {
           startpg = 71;
           endpg = 73;
       } else if (selectedBook.equals(10)) {
           startpg = 75;
           endpg = 77;
       } else if (selectedBook.equals(11)) {
           startpg = 78;
           endpg = 81;
       } else if (selectedBook.equals(12)) {
           startpg = 83;
           endpg = 86;
       } else if (selectedBook.equals(13)) {
           startpg = 88;
           endpg = 94;
       } else if (selectedBook.equals(14)) {
           startpg = 99;
           endpg = 106;
       } else if (selectedBook.equals(15)) {
           startpg = 113;
           endpg = 114;
       } else if (selectedBook.equals(16)) {
           startpg = 115;
           endpg = 118;
       } else if (selectedBook.equals(17)) {
           startpg = 120;
           endpg = 124;
       } else if (selectedBook.equals(18)) {
           startpg = 127;
           endpg = 131;
       } else if (selectedBook.equals(19)) {
           startpg = 134;
           endpg = 138;
       } else if (selectedBook.equals(20)) {
           startpg = 141;
           endpg = 144;
       } else if (selectedBook.equals(21)) {
           startpg = 146;
           endpg = 148;
       } else if (selectedBook.equals(22)) {
           startpg = 149;
           endpg = 156;
       } else if (selectedBook.equals(23)) {
           startpg = 164;
           endpg = 168;
       } else if (selectedBook.equals(24)) {
           startpg = 172;
           endpg = 176;
       } else if (selectedBook.equals(25)) {
           startpg = 180;
           endpg = 184;
       } else if (selectedBook.equals(26)) {
           startpg = 188;
           endpg = 194;
       } else if (selectedBook.equals(27)) {
           startpg = 199;
           endpg = 206;
       } else if (selectedBook.equals(28)) {
           startpg = 212;
           endpg = 217;
       } else if (selectedBook.equals(29)) {
           startpg = 221;
           endpg = 224;
       } else if (selectedBook.equals(30)) {
           startpg = 227;
           endpg = 229;
       } else if (selectedBook.equals(31)) {
           startpg = 230;
           endpg = 231;
       }

        // Lists each page index from startpg up to endpg - 1. For example, id 2 gives {17, 18,
        // 19}, three pages, and an unlisted id gives an empty array.
        int[] page = new int[endpg-startpg];
        int j = 0;
        for (int i = startpg; i < endpg; i++) {
            page[j] = i;
            j++;
        }

        book = findViewById(R.id.pdfBook);

        // Opens the bundled asset with its password and shows only the pages in the array,
        // starting at pageNumber. Page changes are reported to this activity, and night mode is
        // read from MainActivity's static flag at load time.
        book.fromAsset("aimche.pdf")
                .defaultPage(pageNumber)
                .onPageChange(this)
                .password("aimchetechrk")
                .pages(page)
                .nightMode(MainActivity.isNightMode)
                .scrollHandle(new DefaultScrollHandle(this))
                .enableAnnotationRendering(true)
                .load();

        // Id 0 has no answer screen, so its hint button is hidden. Every other id opens Answers.
        if (selectedBook.equals(0)) {
            btn_hint = findViewById(R.id.hint);
            btn_hint.setVisibility(View.GONE);
        } else {
            btn_hint = findViewById(R.id.hint);

            btn_hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SecondActivity.this, Answers.class);
                    // Forwards the same Serializable id, so Answers receives the same key this
                    // activity got.
                    intent.putExtra("selectedId", selectedBook);
                    startActivity(intent);
                }
            });
        }
    }

    @Override
    public void onPageChanged(int page, int pageCount) {

        // The page index is zero-based, which is why the title shows page + 1.
        pageNumber = page;
        // This local copy of the id shadows the field; it is unboxed so that == compares numbers.
        Integer selectedBook = (Integer) this.selectedBook;

        if (selectedBook==0) {
            setTitle(String.format("%s, Page %s/%s", "Exam Pattern" , page + 1, pageCount));
        } else if (selectedBook==1) {
            setTitle(String.format("%s, Page %s/%s", "PAPER-2019" , page + 1, pageCount));
        } else {
            // Id 5 on its first page with six pages gives "Chapter_4, Page 1/6", since ids 0 and 1
            // are the two named entries.
            setTitle(String.format("%s, Page %s/%s", "Chapter_" + (selectedBook-1) , page + 1, pageCount));
        }
    }

    private void prepareGBanner() {

        // Needs SdkId from the database; it is only reached from onChildAdded, after the ids are
        // set.
        MobileAds.initialize(this,SdkId.toString());

        // The banner is created in code and not in the layout; it is also stored in adView so the
        // lifecycle methods can pause, resume and destroy it.
        final AdView mAdView = new AdView(this);
        adView = mAdView;
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdUnitId(BannerId);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so the listener set below still receives this request's result.
        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(adRequest);
        }

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The banner is attached only after it has loaded, so no empty space is shown if
                // loading fails. A refresh reports loaded again and finds it attached already. The
                // 140-pixel bottom margin keeps the last lines of the page clear of the banner.
                LinearLayout ll = findViewById(R.id.ad_View);
                ll.setVisibility(View.VISIBLE);

                if (mAdView.getParent() == null) {
                    ll.addView(mAdView);
                }

                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();

            }

            @Override
            public void onAdFailedToLoad(int i) {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    private class AdNetworkListener implements ChildEventListener {
        @Override
        public void onChildAdded(DataSnapshot dataSnapshot, String s) {

            // Maps the child's fields onto Model and copies the Google and Facebook ids into the
            // activity fields.
            Model model = dataSnapshot.getValue(Model.class);

            SdkId = model.getGsdkID();
            BannerId = model.getGbannerID();
            FullscreenId = model.getGfsID();

            FbBannerId = model.getFbbannerID();
            FbFullscreenId = model.getFbfsID();

            // Only the exact string "true" selects the Google banner. Any other value, or a
            // missing one, selects the Facebook banner.
            String isGAds = model.getIsGAds();
            if (isGAds!=null) {
                if (isGAds.equals("true")) {
                    prepareGBanner();
                } else {
                    prepareFbBanner();
                }
            } else {
                prepareFbBanner();
            }

        }

        /**
         * Changes, removals and moves after the first add are ignored, so a banner already
         * prepared stays as it is.
         */
        @Override
        public void onChildChanged(DataSnapshot dataSnapshot, String s) {

        }

        @Override
        public void onChildRemoved(DataSnapshot dataSnapshot) {

        }

        @Override
        public void onChildMoved(DataSnapshot dataSnapshot, String s) {

        }

        /**
         * A cancelled read is ignored; no ids are set and no banner is shown.
         */
        @Override
        public void onCancelled(DatabaseError databaseError) {

        }
    }

    private void prepareFbBanner(){

        final LinearLayout adContainer = findViewById(R.id.fb_banner);
        // Uses FbBannerId from the database with a 50-dp-high banner size.
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, FbBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        this.fbAdView = fbAdView;
        fbAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Same as the Google banner: the view is attached only after its first successful
                // load, and the PDF view gets a 140-pixel bottom margin so the banner does not
                // cover it.
                if (fbAdView.getParent() == null) {
                    adContainer.addView(fbAdView);
                }

                PDFView pdfView = findViewById(R.id.pdfBook);
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) pdfView.getLayoutParams();
                marginLayoutParams.setMargins(0, 0, 0, 140);
                pdfView.requestLayout();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // Loading is asynchronous; the view joins fb_banner only in onAdLoaded.
        fbAdView.loadAd();


    }

    @Override
    protected void onStop() {
        super.onStop();
        SharedPreferences sharedPref = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        // The position is read when the activity stops, so it is kept across leaving the screen
        // and closing the app. apply writes it in the background.
        savedPage = book.getCurrentPage();

        // Same key pattern as in onCreate, so the next open of this id resumes here.
        editor.putInt("retrievedPage" + pageTrack, savedPage);
        editor.apply();
    }

    //OPTIONMENU STARTS HERE

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_second, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Finishes on the up arrow. The switch below has no case for home, so control then reaches
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        switch (item.getItemId()) {

            case R.id.fullscreen_mode:
                // Only the action bar is hidden. The menu cannot be reached again until back
                // restores it.
                getSupportActionBar().hide();
                // The back button reads this flag to leave fullscreen before closing.
                isFullscreen = true;
                break;

            case R.id.jump:

                LayoutInflater li = LayoutInflater.from(c);
                // Inflated with no parent because the dialog becomes its container through
                // setView.
                View mView = li.inflate(R.layout.jumpto_input_dialog_box, null);
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(c);

                // The dialog is not cancelable, so only JUMP or CANCEL closes it.
                alertDialogBuilder.setView(mView);
                final EditText editText = mView.findViewById(R.id.userInputDialog);

                // set dialog buttons
                alertDialogBuilder
                        .setCancelable(false)
                        .setPositiveButton("JUMP",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        String editTextValue = editText.getText().toString();
                                        // Empty input, and text that is not an integer or is
                                        // too large for one, is ignored.
                                        if (editTextValue!=null && !editTextValue.isEmpty()) {
                                            try {
                                                Integer pageNumberEntered = Integer.valueOf(editTextValue);
                                                // The entered number is one-based. Typing 3 calls
                                                // jumpTo(2, true), which moves to the third shown
                                                // page with animation.
                                                pageNumberEntered = pageNumberEntered - 1;
                                                book.jumpTo(pageNumberEntered, true);
                                            } catch (NumberFormatException e) {
                                            }
                                        }
                                    }
                                })
                        .setNegativeButton("CANCEL",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                        // Closes the dialog without changing the page.
                                        dialog.cancel();
                                    }
                                });

                // create alert dialog
                AlertDialog alertDialog = alertDialogBuilder.create();

                // show it
                alertDialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    //OPTIONMENU ENDS HERE

    //If the user navigates to another App
    @Override
    public void onPause() {
        // Only the Google banner is paused here; adView stays null when the Facebook banner was
        // chosen or no ids have arrived.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    // Called when user returns to this App
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the Google banner paused in onPause, if one was created.
        if (adView != null) {
            adView.resume();
        }
    }

    /** Called before the activity is destroyed. */
    @Override
    public void onDestroy() {
        // Both banners are released when present; either can be null if its network was not
        // chosen.
        if (adView != null) {
            adView.destroy();
        }
        if (fbAdView != null) {
            fbAdView.destroy();
        }
        // Detaches the database listener, so later child events no longer call into this activity
        // after it ends.
        databaseReference.removeEventListener(childListener);
        super.onDestroy();
    }

    //If the user press back button on Activity
    @Override
    public void onBackPressed() {
        // The first back press leaves fullscreen and shows the action bar again; the next one
        // closes the activity.
        if(isFullscreen){
            isFullscreen = false;
            getSupportActionBar().show();
        }else{
            // Closes the activity directly through finish.
            super.finish();
        }
    }


}
