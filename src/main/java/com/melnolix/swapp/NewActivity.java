/*
 * Base activity that loads an interstitial and shows it, or a StartApp ad when that is enabled, on
 * every Nth counted call. requestInterstitial must run before inter_prepare or loadInterstitial,
 * because both use the interstitial field it creates. The call counter is static, so all subclass
 * instances share it.
 */
package com.melnolix.swapp;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.StartAppAd;

public class NewActivity extends AppCompatActivity  {

    public static final String TAG = "NewActivity";

    private InterstitialAd interstitial;
    int clickcount = 0;
    /**
     * Static and starting at 1, so counting carries over between activity instances.
     */
    private static int loadCount = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    public void requestInterstitial() {
        interstitial = new InterstitialAd(NewActivity.this);
        interstitial.setAdUnitId(AdsUtils.INTER);
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
    }


    public void loadInterstitial(){

        // An ad that is not yet loaded falls through to StartApp only when enable_strap is set;
        // otherwise nothing is shown.
        if(interstitial.isLoaded()){

            interstitial.show();
            Toast.makeText(getApplicationContext(), "Thankyou :)", Toast.LENGTH_SHORT).show();

        }

        else if(AdsUtils.enable_strap) {

            StartAppAd.showAd(NewActivity.this);
            Toast.makeText(getApplicationContext(), "Sorry ;)", Toast.LENGTH_SHORT).show();
        }
    }

    public void show_inters_mainmenu(){

        // With INTERS_COUNT_WEB at 10, calls one to nine raise loadCount from 1 to 10, and the
        // tenth call sees 10 % 10 == 0, so it resets the count and shows an ad.
        if (loadCount % AdsUtils.INTERS_COUNT_WEB == 0) {

            loadCount = 1;
            runOnUiThread(new Runnable() {
                public void run() {

                    loadInterstitial();
                    // Runs after the show so that a fresh ad object is loading for the next turn.
                    requestInterstitial();

                }
            });

        }

        else {

            loadCount++;

        }
    }

    public void inter_prepare(){

        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                Toast.makeText(getApplicationContext(), "Ready Ads", Toast.LENGTH_SHORT).show();
            }
        });

    }


    /**
     * The first click only shows a message; each later click counts toward show_inters_mainmenu.
     * clickcount is per instance, unlike loadCount.
     */
    public void clickcount_delay_2click(){

        clickcount ++;
        if(clickcount == 1){

            Toast.makeText(getApplicationContext(), "Button clicked first time!", Toast.LENGTH_LONG).show();
        }

        else {

            show_inters_mainmenu();
            Toast.makeText(getApplicationContext(), "Button clicked count is" +clickcount, Toast.LENGTH_LONG).show();
        }

    }

}
