/*
 * Holds mutable static ad and app settings with local defaults. When JSON_CONFIG is true, the
 * fetch task in Rating can overwrite them from a remote JSON file. NewActivity and Rating read the
 * current values each time they use them.
 */
package com.melnolix.swapp;

/*
*
 JSON STATUS -> APPS
*
 */

public class AdsUtils {


    /**
     * When false, Rating starts no remote fetch, so the defaults below stay in use.
     */
    public static boolean JSON_CONFIG = true;

    public static String URL_JSON = "https://config.example/site/app-config.json";



    /*
    * set data lokal disini
    *
    * */


    public static String APPID = "YOUR_PUBLISHER_ID";

    public static String ADMOBAPPID = "YOUR_ADMOB_APP_ID";

    public static String INTER =  "YOUR_INTERSTITIAL_AD_UNIT_ID";

    public static String BANNERID = "YOUR_BANNER_AD_UNIT_ID";
    public static String STARAPPID = "YOUR_STARTAPP_APP_ID";

    /**
     * Used as the modulus in show_inters_mainmenu; a fetched zero is ignored.
     */
    public static int INTERS_COUNT_WEB = 10;

    public static boolean enable_mp3_foreground = false;

    public static boolean enable_strap = false;
    public static boolean enable_strap_SplahScreen = false;

    public static boolean ads_on_exit_dialog = false;

    public static String HOMEURL = "https://home.example/p/blog-page_18.html";
}
