/*
 * Shows a grid of items built from string-array resources and an icon table, and opens
 * Drawing_Activity for the tapped item with an extra naming its image set. onCreate sets the
 * layout, creates and loads an interstitial ad, wires the back button to MainActivity, then
 * initializes the AppLovin SDK. Only when that initialization callback fires does
 * showBannerAndGrid load the banner and fill the grid. The activity is its own interstitial
 * listener: a successful load shows the ad at once and resets retryAttempt, while a failed load
 * raises retryAttempt and posts a delayed task on retryHandler, which onDestroy clears. Every
 * screen launch goes through logAndStartActivity.
 */
package com.almera.avengers;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.safedk.android.utils.Logger;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class Content_main extends AppCompatActivity implements MaxAdListener {
    /**
     * Backing list for the grid adapter. showBannerAndGrid appends to it on each call and never
     * clears it, so a second call would show every item twice.
     */
    ArrayList<List_Item> ListArray = new ArrayList<List_Item>();
    /**
     * Parallel arrays read from R.array.names and R.array.descriptions; index i of each describes
     * the same grid cell.
     */
    String[] title;
    String[] description;
    GridView gridview;
    List_Adapter listadapter;
    private final String TAG = Content_main.class.getSimpleName();
    private MaxInterstitialAd interstitialAd;
    /**
     * Counts consecutive interstitial load failures. onAdLoadFailed increments it before computing
     * the delay, and onAdLoaded sets it back to 0.
     */
    private int retryAttempt;
    /**
     * Holds the delayed tasks posted by onAdLoadFailed so that onDestroy can cancel them all in
     * one call.
     */
    private final Handler retryHandler = new Handler();
    private MaxAdView adView;
    Button backbutton;

    /**
     * The listener is registered before loadAd so that the onAdLoaded or onAdLoadFailed for this
     * first request reaches this class.
     */
    void createInterstitialAd() {
        interstitialAd = new MaxInterstitialAd( "YOUR_AD_UNIT_ID", this );
        interstitialAd.setListener(this);
        // Load the first ad
        interstitialAd.loadAd();
    }

    /**
     * Runs when an interstitial finishes loading. Because showAd is called right here, the ad
     * appears as soon as it is fetched rather than being held for later. Resetting retryAttempt
     * means the next failure starts the backoff from its shortest delay again.
     */
    @Override
    public void onAdLoaded(final MaxAd maxAd)
    {
        // Interstitial ad is ready to be shown. interstitialAd.isReady() will now return 'true'
        if ( interstitialAd.isReady() )
        {
            // showAd is called only after isReady confirms the loaded ad can be displayed.
            interstitialAd.showAd();
        }
        // Reset retry attempt
        retryAttempt = 0;
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error)
    {
        // Interstitial ad failed to load
        // Exponentially growing delay, capped at 64 minutes; the scheduled task does nothing

        retryAttempt++;
        // The delay is 2^min(6, retryAttempt) minutes. The first failure gives 2^1 = 2 minutes
        // (120000 ms) and the third gives 8 minutes. The sixth and every later failure give 2^6 =
        // 64 minutes, so the exponent stops growing while the counter keeps rising.
        long delayMillis = TimeUnit.MINUTES.toMillis( ( long ) Math.pow( 2, Math.min( 6, retryAttempt ) ) );

        // The Runnable body is empty, so when the delay expires no new load request is made and
        // retryAttempt only keeps counting. The Handler is created with the activity, with no Looper
        // argument, so it binds to the main thread; onDestroy drops what is still pending.
        retryHandler.postDelayed( new Runnable()
        {
            @Override
            public void run() {
            }
        }, delayMillis );
    }

    @Override
    protected void onDestroy() {
        // A null token matches every callback and message on this handler, so all delayed tasks
        // from onAdLoadFailed are removed before the activity is torn down.
        retryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call here or in showBannerAndGrid,
        // otherwise those lookups return null.
        setContentView(R.layout.content_main);
        createInterstitialAd();

        backbutton = findViewById(R.id.backbutton);

        // Opens MainActivity without a transition animation. setFlags replaces any flags already
        // on the intent rather than adding to them. An OutOfMemoryError during the launch is
        // caught and logged with its message, and this screen stays in place.
        backbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try{
                    // The intent is built from the application context, but the launch itself goes
                    // through this activity's startActivity inside logAndStartActivity.
                    Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    logAndStartActivity(Content_main.this, intent);
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                    Log.e("outmemory==",""+e.getMessage());
                }



            }
        });


        // The mediation provider is set on the SDK instance before initializeSdk, so
        // initialization runs with it already in place.
        AppLovinSdk.getInstance( this ).setMediationProvider( "max" );
        // The banner and grid are built only inside this callback, so the grid stays empty until
        // the SDK reports that it is initialized.
        AppLovinSdk.initializeSdk( this, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                showBannerAndGrid();
            }
        } );



    }

    /**
     * Loads the banner from the layout's MaxAdView, builds one List_Item per entry in title, then
     * attaches the adapter and click handler. The loop is bounded by title.length, so description
     * and Image_Arrays.icons must have at least as many entries or an
     * ArrayIndexOutOfBoundsException is thrown.
     */
    public void showBannerAndGrid() {
        // Called after AppLovin SDK initialization
        MaxAdView adView = findViewById(R.id.MaxAdView);
        adView.loadAd();

        title = getResources().getStringArray(R.array.names);
        description = getResources().getStringArray(R.array.descriptions);
        gridview = findViewById(R.id.simplegridview);
        for (int i = 0; i<title.length;i++)
        {
            // The constructor takes the description first, then the title, then the icon at the
            // same index.
            List_Item m = new List_Item(description[i],title[i], Image_Arrays.icons[i]);
            ListArray.add(m);
        }
        // The adapter is given ListArray itself, with R.layout.list_item as the layout for each
        // cell.
        listadapter = new List_Adapter(this, R.layout.list_item, ListArray);
        gridview.setAdapter(listadapter);



        // Each position from 0 to 30 opens Drawing_Activity with the "Image_Array" extra set to
        // "image_avengerN_icon", where N is the position plus one. For example, position 4 sends
        // "image_avenger5_icon". A tap on any position above 30 matches no branch and does
        // nothing.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position == 0)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger1_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 1)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger2_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 2)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger3_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 3)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger4_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 4)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger5_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 5)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger6_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 6)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger7_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

                else if (position == 7)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger8_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

                else if (position == 8)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger9_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

                else if (position == 9)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger10_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

                else if (position == 10)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger11_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

                else if (position == 11)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger12_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 12)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger13_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 13)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger14_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 14)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger15_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 15)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger16_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 16)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger17_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 17)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger18_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 18)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger19_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 19)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger20_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 20)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger21_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 21)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger22_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 22)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger23_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 23)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger24_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 24)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger25_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 25)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger26_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 26)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger27_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 27)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger28_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 28)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger29_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 29)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger30_icon");
                    logAndStartActivity(Content_main.this, intent);
                }
                else if (position == 30)
                {
                    Intent intent = new Intent(getApplicationContext(), Drawing_Activity.class);
                    intent.putExtra("Image_Array","image_avenger31_icon");
                    logAndStartActivity(Content_main.this, intent);
                }

            }
        });
    }

    /**
     * No action is taken when the interstitial is shown.
     */
    @Override
    public void onAdDisplayed(MaxAd ad) {

    }

    /**
     * Nothing is reloaded when the interstitial is closed, so another one appears only if loadAd
     * is called again, which happens only in createInterstitialAd.
     */
    @Override
    public void onAdHidden(MaxAd ad) {

    }

    /**
     * Clicks on the interstitial are not handled here.
     */
    @Override
    public void onAdClicked(MaxAd ad) {

    }

    /**
     * When display fails, no action is taken; retryAttempt and retryHandler are left untouched.
     */
    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {

    }

    /**
     * A static helper that takes the activity explicitly, so the anonymous listeners can pass
     * Content_main.this. The debug line is written before the null check, so it appears even when
     * nothing is started. A null intent returns quietly instead of reaching startActivity.
     */
    private static void logAndStartActivity(Content_main content_main, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Lcom/almera/avengers/Content_main;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        content_main.startActivity(intent);
    }
}
