/*
 * Start screen that sets up StartApp, begins loading an interstitial and shows a timed loading
 * dialog. It then fetches a remote JSON config into AdsUtils on a background task. The start
 * button opens HomeActivity and can first start a foreground service, and the rate button opens
 * the app's store page. The ad setup in onCreate runs on the local AdsUtils defaults, because the
 * fetch finishes later. onPostExecute then sets StartApp up if the fetched values turned it on.
 */
package com.melnolix.swapp.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.startapp.android.publish.adsCommon.SDKAdPreferences;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.melnolix.swapp.AdsUtils;
import com.melnolix.swapp.NewActivity;
import com.melnolix.swapp.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Rating extends NewActivity {

    private String TAG = Rating.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate and before any fetch, so it reads the compiled-in
        // enable_strap value.
        init_strap_baru();
        requestInterstitial();
        // Must follow requestInterstitial, since it sets a listener on the object that call just
        // created.
        inter_prepare();
        popup_Wait();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The fetch is started after the layout is set and returns at once; the button handlers
        // below read AdsUtils only when clicked, so they see any fetched values.
        JSON_ON_OFF();

        Button btnStart = findViewById(R.id.btn_start);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Rating.this, HomeActivity.class);

                //Start foreground service
                if (AdsUtils.enable_mp3_foreground) {
                    startService();
                }

                startActivity(intent);

            }
        });

        Button btnRate = findViewById(R.id.btn_rating);
        btnRate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Tries the market: scheme first; if no installed activity handles it, the web
                // store address is opened instead.
                try {

                    startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getPackageName())));

                } catch (ActivityNotFoundException ex) {
                    startActivity(
                            new Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id="
                                            + getPackageName())));

                }
            }
        });


    }

    public void startService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        // The description string travels to the service under the "inputExtra" key.
        serviceIntent.putExtra("inputExtra", getResources().getString(R.string.foreground_Desc));

        // ContextCompat uses startForegroundService on newer API levels and plain startService on
        // older ones.
        ContextCompat.startForegroundService(this, serviceIntent);
    }

    public void popup_Wait(){

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

        alertDialog.setCancelable(true);
        alertDialog.setIcon(R.drawable.icon);
        alertDialog.setTitle(R.string.app_name);
        alertDialog.setMessage(getResources().getString(R.string.popup_loading));


        final AlertDialog alert = alertDialog.create();
        alert.show();

        // Closes the dialog after 3000 ms whether or not loading has finished, unless the activity
        // is destroyed by then. The user can also dismiss it sooner.
        new Handler().postDelayed(new Runnable() { public void run() {
            if (!isDestroyed()) alert.dismiss(); }
        }, 3000);

    }


    /**
     * Does nothing unless enable_strap is set. Age and gender preferences are fixed values, and
     * the splash is disabled unless its own flag is set. It can run twice: once from onCreate and
     * once after the fetch.
     */
    public void init_strap_baru() {

        if (AdsUtils.enable_strap) {

            StartAppSDK.init(this, AdsUtils.STARAPPID, new SDKAdPreferences()
                            .setAge(25)
                            .setGender(SDKAdPreferences.Gender.MALE),
                    false);

            if (!AdsUtils.enable_strap_SplahScreen) {

                StartAppAd.disableSplash();
            }

        }
    }


    public void JSON_ON_OFF() {

        // With the flag off or no network, no task starts and AdsUtils keeps its current values.
        if (AdsUtils.JSON_CONFIG) {

            if (checkConnectivity()) {
                new GetStatus().execute();
            }

        }
    }


    private boolean checkConnectivity() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = manager.getActiveNetworkInfo();
        // A null network info, which means no active network, yields false; otherwise the network
        // must be both connected and available.
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnected() && activeNetwork.isAvailable();
        return isConnected;
    }

    /**
     * Async task class to get json by making HTTP call
     */
    private class GetStatus extends AsyncTask<Void, Void, Void> {

        /**
         * Captured when the task is built, before the fetch, so onPostExecute knows whether
         * onCreate already set StartApp up.
         */
        private final boolean strapInitialised = AdsUtils.enable_strap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... arg0) {
            HttpHandler sh = new HttpHandler();

            // Making a request to url and getting response
            String jsonStr = sh.makeServiceCall(AdsUtils.URL_JSON);

            Log.e(TAG, "Response from url: " + jsonStr);

            // A null response skips parsing, and the settings stay as they were.
            if (jsonStr != null) {
                try {
                    JSONObject jsonObj = new JSONObject(jsonStr);

                    // Getting JSON Array node
                    JSONArray redirect = jsonObj.getJSONArray("redirect");

                    // Each entry overwrites the same AdsUtils fields, so the last entry wins.
                    // Every value is read before any assignment, so an entry missing a key throws
                    // before it changes anything. Values from earlier entries stay in place.
                    for (int i = 0; i < redirect.length(); i++) {
                        JSONObject c = redirect.getJSONObject(i);
                        String startapp = c.getString("startapp");
                        String appId = c.getString("appid");
                        String admobAppId = c.getString("admobappid");
                        String interId = c.getString("interid");
                        String bannerId= c.getString("bannerid");
                        String homeUrl= c.getString("url_utama");
                        int interCount= c.getInt("inter_count");
                        boolean enable_mp3 = c.getBoolean("enable_mp3");
                        boolean enable_strap = c.getBoolean("enable_strap");
                        boolean enable_strap_Splah = c.getBoolean("enable_strap_Splah");
                        boolean enable_exit_dialog = c.getBoolean("ads_on_exit_dialog");

                        AdsUtils.APPID = appId;
                        AdsUtils.ADMOBAPPID = admobAppId;
                        AdsUtils.INTER = interId;
                        AdsUtils.BANNERID = bannerId;
                        AdsUtils.STARAPPID = startapp;
                        // Zero is not taken: the count is a divisor.
                        if (interCount != 0) {
                            AdsUtils.INTERS_COUNT_WEB = interCount;
                        }
                        AdsUtils.enable_mp3_foreground = enable_mp3;
                        AdsUtils.enable_strap = enable_strap;
                        AdsUtils.enable_strap_SplahScreen = enable_strap_Splah;
                        AdsUtils.ads_on_exit_dialog = enable_exit_dialog;
                        AdsUtils.HOMEURL = homeUrl;
                    }


                } catch (final JSONException e) {
                    // Both failure branches post empty runnables; no setting is changed and the
                    // user is told nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                }
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });

            }

            return null;
        }

        /**
         * Runs on the main thread after doInBackground has written the AdsUtils fields.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Sets StartApp up if only the fetch enabled it.
            if (!strapInitialised) {
                // Covers the case where enable_strap was false at start and the fetch set it true.
                // If it is still false, init_strap_baru checks the flag and does nothing.
                init_strap_baru();
            }
        }

    }
}
