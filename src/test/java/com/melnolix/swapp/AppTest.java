/*
 * Robolectric tests drive the app: launching Rating, loading remote ad settings from a local HTTP
 * server into AdsUtils, the start and rate buttons, interstitial pacing shared across activities,
 * HomeActivity's WebView and the service notification. AdsUtils fields and NewActivity's private
 * loadCount are static, so save() snapshots every public AdsUtils field and sets loadCount to 1
 * before each test, and restore() writes the snapshot back afterwards.
 */
package com.melnolix.swapp;

import android.app.*;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.*;
import android.os.AsyncTask;
import android.view.*;
import android.webkit.WebView;

import com.melnolix.swapp.activities.*;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.*;
import java.util.concurrent.*;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;
import static org.robolectric.shadows.ShadowToast.showedToast;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    // AdsUtils and NewActivity's count are static and outlive a test.
    private final Map<Field, Object> saved = new HashMap<>();

    @Before
    public void save() throws Exception {
        // getFields returns only the public fields, and their values come back boxed, so f.set can
        // unbox them again on restore.
        for (Field f : AdsUtils.class.getFields()) saved.put(f, f.get(null));
        AdsUtils.JSON_CONFIG = false;
        Field count = NewActivity.class.getDeclaredField("loadCount");
        count.setAccessible(true);
        // Because loadCount is 1 at the start of every test, the call counts traced in the ad
        // tests begin from the same value.
        count.setInt(null, 1);
    }

    @After
    public void restore() throws Exception {
        for (Field f : saved.keySet()) f.set(null, saved.get(f));
    }

    private static Rating startRating() {
        return Robolectric.buildActivity(Rating.class).setup().get();
    }

    @Test
    public void launch() {
        // The launcher intent must resolve to Rating, which makes Rating the entry point.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.melnolix.swapp");
        assertEquals(Rating.class.getName(), launch.getComponent().getClassName());
        Rating rating = startRating();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(rating.getString(R.string.app_name), shadowOf(dialog).getTitle().toString());
        assertEquals(rating.getString(R.string.popup_loading), shadowOf(dialog).getMessage().toString());
        assertTrue(rating.findViewById(R.id.btn_start).isShown() && rating.findViewById(R.id.btn_rating).isShown());
        assertNotEquals(0, rating.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        assertEquals("Ready Ads", getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The dialog must close within three seconds of start, and advancing the main looper that
        // far runs whatever closes it.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertFalse(dialog.isShowing());
    }

    private static JSONObject element(String suffix, boolean flag) throws Exception {
        // inter_count is the suffix length, so "22" gives 2 and "" gives 0. Each string key is set
        // to key+suffix, so every AdsUtils value shows which element it came from.
        JSONObject o = new JSONObject().put("inter_count", suffix.length()).put("enable_mp3", flag)
                .put("enable_strap", flag).put("enable_strap_Splah", flag).put("ads_on_exit_dialog", flag);
        for (String key : new String[] {"startapp", "appid", "admobappid", "interid", "bannerid", "url_utama"}) {
            o.put(key, key + suffix);
        }
        return o;
    }

    /** Starts Rating against a server on this machine that answers body (null: nothing answers). */
    private static void fetch(String body) throws Exception {
        // Port 0 makes the system pick a free port, which is read back below to build URL_JSON.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 sends the response chunked, so a body of any size can follow.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(body.getBytes("UTF-8"));
            exchange.close();
        });
        server.start();
        AdsUtils.JSON_CONFIG = true;
        AdsUtils.URL_JSON = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // For null, the server stops before Rating fetches, so the connection is refused and the
        // handler, which would dereference body, never runs.
        if (body == null) server.stop(0);
        startRating();
        // GetStatus runs on AsyncTask's serial executor, so this runs once it is done.
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        // The test fails if the executor has not drained within ten seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        server.stop(0);
    }

    @Test
    public void remoteSettingsTakeTheLastElement() throws Exception {
        // Of the two elements, only the last one's values are expected in AdsUtils, and
        // INTERS_COUNT_WEB is 2 because the suffix is "22".
        fetch("{\"redirect\":[" + element("1", false) + "," + element("22", true) + "]}");
        assertEquals(Arrays.asList("startapp22", "appid22", "admobappid22", "interid22", "bannerid22", "url_utama22", 2),
                Arrays.asList(AdsUtils.STARAPPID, AdsUtils.APPID, AdsUtils.ADMOBAPPID, AdsUtils.INTER,
                        AdsUtils.BANNERID, AdsUtils.HOMEURL, AdsUtils.INTERS_COUNT_WEB));
        assertTrue(AdsUtils.enable_mp3_foreground && AdsUtils.enable_strap
                && AdsUtils.enable_strap_SplahScreen && AdsUtils.ads_on_exit_dialog);
        // An element with inter_count 0 is expected to leave INTERS_COUNT_WEB at 2 while the other
        // values change.
        fetch("{\"redirect\":[" + element("", true) + "]}");
        assertEquals(2, AdsUtils.INTERS_COUNT_WEB);
    }

    @Test
    public void remoteSettingsKeptOnBadAnswerNoAnswerOrOffline() throws Exception {
        JSONObject missing = element("22", true);
        missing.remove("url_utama");
        // In turn: an element without url_utama, a body that is not JSON, no server at all, and
        // finally a valid body with no active network. None of these may change the settings.
        fetch("{\"redirect\":[" + missing + "]}");
        fetch("not json");
        fetch(null);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        fetch("{\"redirect\":[" + element("22", true) + "]}");
        for (Field f : saved.keySet()) {
            // fetch itself sets URL_JSON and JSON_CONFIG, so only the other fields are compared
            // with the snapshot.
            if (!f.getName().matches("URL_JSON|JSON_CONFIG")) assertEquals(f.getName(), saved.get(f), f.get(null));
        }
    }

    @Test
    public void startOpensHomeAndTheServiceWhenMp3IsOn() {
        Rating rating = startRating();
        rating.findViewById(R.id.btn_start).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(rating).getNextStartedActivity().getComponent().getClassName());
        // With enable_mp3_foreground off, the start button opens HomeActivity and starts no
        // service.
        assertNull(shadowOf(rating).getNextStartedService());
        AdsUtils.enable_mp3_foreground = true;
        rating.findViewById(R.id.btn_start).performClick();
        Intent service = shadowOf(rating).getNextStartedService();
        assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
        assertEquals(rating.getString(R.string.foreground_Desc), service.getStringExtra("inputExtra"));
    }

    @Test
    public void rateOpensTheStoreElseTheWebPage() {
        Rating rating = startRating();
        rating.findViewById(R.id.btn_rating).performClick();
        // The first click tries the market URI, which succeeds because activity checking is still
        // off.
        assertEquals("market://details?id=com.melnolix.swapp", shadowOf(rating).getNextStartedActivity().getDataString());
        String web = "http://play.google.com/store/apps/details?id=com.melnolix.swapp";
        shadowOf(rating.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), new ResolveInfo());
        // With checking on, starting an intent that nothing resolves throws. Only the web URL is
        // registered, so the market intent fails and the web page opens instead.
        shadowOf(rating.getApplication()).checkActivities(true);
        rating.findViewById(R.id.btn_rating).performClick();
        assertEquals(web, shadowOf(rating).getNextStartedActivity().getDataString());
    }

    @Test
    public void everyNthCallTriesAnAdSharedByAllActivities() {
        // With a count of 3, Rating makes calls 1 and 2 and HomeActivity makes call 3, so the ad
        // only comes if the counter is shared across activities.
        AdsUtils.INTERS_COUNT_WEB = 3;
        Rating rating = startRating();
        rating.show_inters_mainmenu();
        rating.show_inters_mainmenu();
        assertFalse(showedToast("Thankyou :)"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.show_inters_mainmenu();
        assertTrue(showedToast("Thankyou :)"));
        // Home's next ad has not loaded yet: StartApp stands in.
        AdsUtils.enable_strap = true;
        // show() used up HomeActivity's interstitial, and no one idles the main looper, so its new
        // load has not finished. Calls 4 and 5 show nothing, and call 6 takes the StartApp path.
        home.show_inters_mainmenu();
        home.show_inters_mainmenu();
        assertFalse(showedToast("Sorry ;)"));
        home.show_inters_mainmenu();
        assertTrue(showedToast("Sorry ;)"));
    }

    @Test
    public void firstClickOnlySaysSo() {
        AdsUtils.INTERS_COUNT_WEB = 2;
        Rating rating = startRating();
        rating.clickcount_delay_2click();
        assertEquals("Button clicked first time!", getTextOfLatestToast());
        rating.clickcount_delay_2click();
        // With a count of 2, the first two calls only report the click count in a toast. The third
        // call is the first one expected to bring the interstitial.
        assertEquals("Button clicked count is2", getTextOfLatestToast());
        assertFalse(showedToast("Thankyou :)"));
        rating.clickcount_delay_2click();
        assertTrue(showedToast("Thankyou :)"));
    }

    @Test
    public void homeShowsHomeUrlAndPacesItsPages() {
        AdsUtils.INTERS_COUNT_WEB = 2;
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // setContentView(webView) makes the WebView the only child of the content frame.
        WebView web = (WebView) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(AdsUtils.HOMEURL, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/a");
        assertFalse(showedToast("Thankyou :)"));
        // With a count of 2, the first navigation shows no ad and the second one does.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://home.example/b");
        assertTrue(showedToast("Thankyou :)"));
    }

    @Test
    public void serviceRunsInTheForegroundWithItsText() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForegroundService.class).putExtra("inputExtra", "Playing");
        // startCommand(0, 1) passes flags 0 and start ID 1 to onStartCommand, which posts the
        // foreground notification read back below.
        ForegroundService service = Robolectric.buildService(ForegroundService.class, intent).create().startCommand(0, 1).get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals("Playing", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
