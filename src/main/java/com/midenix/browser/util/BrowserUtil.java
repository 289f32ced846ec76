/*
 * Static helpers that load the browser's start-up data from XML: the app's assets, a remote
 * definition file and downloaded filter files. Results are kept in static fields that act as
 * process-wide caches. checkUpdate fetches the remote definition, fills the static version and
 * address fields for the video and ad filters, the qvod player URL and script and the card touch
 * script, then starts a FilterUpdateTask for each filter whose version differs. saveVideoFilter
 * and saveADFilter read those same static fields, so they only have an address to download after
 * checkUpdate has set it. Local values come from the "version" preferences first and fall back to
 * the bundled definition.xml, whose value is then written back to preferences; the filter-rule
 * getters prefer a downloaded file in the files directory over the same-named asset, parse once
 * and cache the result.
 */
package com.midenix.browser.util;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Card;
import com.midenix.browser.Logger;
import com.midenix.browser.provider.CardsContract;
import com.midenix.browser.provider.GroupColumns;
import com.midenix.browser.robot.util.TouchScripts;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public final class BrowserUtil {

    public static boolean isEnabled = true;
    public static boolean isDebug = false;
    public static String defaultString = "";
    public static HashMap cacheMap = new HashMap();
    /**
     * Filled by loadDefaultApplications, which appends one Card per application element on each
     * call and never clears the list, so calling it twice adds every default card twice.
     */
    public static ArrayList cards = new ArrayList();
    /**
     * Null until getFavoriteCards first runs; from then on that same list is returned, even when
     * parsing failed and left it empty or partial.
     */
    public static ArrayList favoriteCards = null;
    /**
     * Maps each website filter rule to its ad filter rule text, or to null when a filter has none;
     * null until getVideoFilterRules builds it.
     */
    public static HashMap videoFilterRules = null;
    /**
     * Built once by getAdFilterRules from the text of each filter element and kept for the rest of
     * the process.
     */
    public static ArrayList adFilterRules = null;
    private static boolean firstRun = true;
    /**
     * Cache for getLocalVersion; once set, the asset is not parsed again.
     */
    private static String localVersion = null;
    /**
     * Set by checkUpdate from the remote definition; saveVideoFilter and saveADFilter read the
     * version and address pairs, so they must run after checkUpdate to have anything to download.
     */
    static String videoFilterVersion = null;
    static String videoFilterAddress = null;
    /**
     * Shared by getQvodPlayerUrl, which fills it lazily from preferences or the asset, and
     * checkUpdate, which overwrites it with the server value.
     */
    static String qvodPlayerUrl = null;
    static String adFilterVersion = null;
    static String qvodJsVersion = null;
    static String adFilterAddress = null;
    /**
     * Shared by getQvodJs, which fills it lazily, and checkUpdate, which overwrites it with the
     * server script when the qvod_js element parses.
     */
    static String qvodJs = null;
    private static ArrayList pendingCards = new ArrayList();

    /**
     * Decodes a card's icon from the assets directory, using only the last path segment of
     * iconPath as the asset name; for example an iconPath of "icons/web/news.png" opens the asset
     * "news.png". Returns null when the card or its path is null, when the asset is missing or
     * unreadable, or when decoding fails.
     */
    public static Bitmap loadCardIcon(Context context, Card card) {
        Bitmap bitmap = null;
        // The do/while(true) runs exactly once; break serves as an early exit so the null check
        // can jump straight to the return.
        do {
            if ((card == null) || (card.iconPath == null)) {
                break;
            }
            // lastIndexOf gives -1 when there is no slash, so 1 + -1 = 0 and the whole path is
            // used as the asset name.
            String assetString = card.iconPath.substring(1 + card.iconPath.lastIndexOf("/"));
            AssetManager assetManager = context.getResources().getAssets();
            InputStream inputStream = null;
            try {
                inputStream = assetManager.open(assetString);
                Bitmap resBitmap = null;
                if (inputStream != null) {
                    // The whole asset is read into memory in 1024-byte chunks first, and the
                    // bitmap is decoded from the resulting byte array.
                    ByteArrayOutputStream bout = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    while (true) {
                        int len = inputStream.read(buffer);
                        if (len == -1)
                            break;
                        bout.write(buffer, 0, len);
                    }
                    bout.close();
                    inputStream.close();
                    byte[] array = bout.toByteArray();
                    resBitmap = BitmapFactory.decodeByteArray(array, 0, array.length);
                }
                if (resBitmap != null) {
                    // Tags the bitmap as 240 dpi, so drawing code scales it relative to the screen
                    // density instead of treating it as the default density.
                    resBitmap.setDensity(240);
                }
                bitmap = resBitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
            break;
        } while (true);
        return bitmap;
    }

    /**
     * Downloads the remote definition XML and returns the text of the first applist_bg_url element
     * inside the first global element. Returns null when that element or its text is absent or
     * when any step fails. Network I/O runs on the calling thread, with 30-second connect and read
     * timeouts, so it can block for up to a minute.
     */
    public static String fetchAppListBgUrl() {
        String appListBgUrl = null;
        try {
            DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            URL url = new URL("http://www.vendor.example/s/appstore/definition.xml");
            Logger.logCaller("url=" + url);
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            connection.setInstanceFollowRedirects(true);
            InputStream inputStream = connection.getInputStream();
            if (inputStream != null) {
                Document document = docBuilder.parse(inputStream);
                NodeList globalNodeList = document.getElementsByTagName("global");
                // If there is no global element, item(0) is null, the cast keeps it null and the
                // next call throws; the catch turns that into a null result.
                Element globalElement = (Element) globalNodeList.item(0);

                NodeList bgUrlList = globalElement.getElementsByTagName("applist_bg_url");
                Node bgUrlNode;
                if (bgUrlList != null && (bgUrlNode = bgUrlList.item(0)) != null) {
                    Node bgUrlTextField = bgUrlNode.getFirstChild();
                    if (bgUrlTextField != null) {
                        appListBgUrl = bgUrlTextField.getNodeValue();
                    }
                }

                inputStream.close();
            }
            connection.disconnect();
        } catch (Exception e) {
            Log.e("Util", "getAppListBgUrlFromServer err: " + e.toString());
            // Drops any value found before the failure, so callers only ever get null on error.
            appListBgUrl = null;
        }
        return appListBgUrl;
    }

    /**
     * Returns the value for key from the "version" preferences; only when none is stored does it
     * read the first element of that name inside global in the bundled definition.xml, save it to
     * preferences and return it. Later calls therefore see the stored preference even if the asset
     * changes, and saveVideoFilter or saveADFilter overwriting the same key changes what this
     * returns. Returns null on any failure, for example a missing element.
     */
    private static String getDefinitionValue(String key) {
        String value = null;
        try {
            SharedPreferences settings = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
            value = settings.getString(key, null);
            if (value == null) {
                InputStream inputStream = BrowserActivity.getInstance().getResources().getAssets().open("definition.xml");
                if (inputStream != null) {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(inputStream);
                    NodeList definitionNodeList = document.getElementsByTagName("global");
                    Element globalElement = (Element) definitionNodeList.item(0);
                    NodeList globalNodeList = globalElement.getElementsByTagName(key);
                    Node globalNode = globalNodeList.item(0);
                    // Throws when the key element is missing or has no child; the catch logs it
                    // and value stays null.
                    String globalString = globalNode.getFirstChild().getNodeValue();

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString(key, globalString);
                    // commit writes synchronously, so the value is on disk before the method
                    // returns.
                    editor.commit();
                    value = globalString;
                }
                inputStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Downloads the file at videoFilterAddress into files/video_filter.xml and then stores
     * videoFilterVersion as video_filter_version, which checkUpdate reads through
     * getDefinitionValue as the local version on its next run. A null address makes downloadToFile
     * return quietly, and in that case the version is still stored.
     */
    public static void saveVideoFilter(Activity activity) {
        try {
            downloadToFile(activity, videoFilterAddress, "video_filter.xml");
            // Written only after the download returns normally, so a failed download leaves the
            // old version in place and the next check sees a mismatch and retries.
            activity.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("video_filter_version", videoFilterVersion).commit();
            Log.i("debuglog", "Util-saveVideoFilter sucess-save filter version :" + videoFilterVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses assets/default_applications.xml into Card objects appended to cards, and on the first
     * database initialisation also inserts one group row per eight cards and one card row per
     * application through the content providers. Each application element needs icon, name, uri
     * and group children with text; a missing one throws out of this method, because only
     * IOException, ParserConfigurationException and SAXException are caught.
     */
    public static void loadDefaultApplications(Context context) {
        // The distinct scope projection is only used to tell whether the card table already holds
        // any rows.
        String[] projection = new String[]
                {"distinct scope"};
        Cursor cur = context.getContentResolver().query(
                CardsContract.CONTENT_URI, projection, null, null, null);
        // Seeding happens only when the initdb flag is unset and the card table is empty; both
        // conditions guard against inserting the defaults twice.
        boolean isFirstInitDB = !context.getSharedPreferences("db", Context.MODE_PRIVATE).getBoolean("initdb", false) && cur.getCount() <= 0;
        cur.close();

        InputStream inputStream = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();

            inputStream = assetManager.open("default_applications.xml");
            if (inputStream != null) {
                Document document = builder.parse(inputStream);
                NodeList nodeList = document.getElementsByTagName("application");
                // appPosition starts at 8 so that the very first card opens group 0; appId is both
                // the loop index and the stored cardid.
                int groupPosition = 0, appPosition = 8, appId = 0;
                ArrayList groups = new ArrayList(10);
                while (appId < nodeList.getLength()) {
                    Element appNode = (Element) nodeList.item(appId);
                    String appType = appNode.getAttribute("type");

                    NodeList iconNodeList = appNode.getElementsByTagName("icon");
                    Element iconNode = (Element) iconNodeList.item(0);
                    String iconString = iconNode.getFirstChild().getNodeValue();

                    NodeList nameNodeList = appNode.getElementsByTagName("name");
                    Element nameNode = (Element) nameNodeList.item(0);
                    String nameString = nameNode.getFirstChild().getNodeValue();

                    NodeList uriNodeList = appNode.getElementsByTagName("uri");
                    Element uriNode = (Element) uriNodeList.item(0);
                    String uriString = uriNode.getFirstChild().getNodeValue();

                    Card card = new Card();
                    card.type = appType;
                    card.iconPath = iconString;
                    card.name = nameString;
                    card.webUri = uriString;
                    cards.add(card);

                    NodeList groupNodeList = appNode.getElementsByTagName("group");
                    Element groupNode = (Element) groupNodeList.item(0);
                    String groupString = groupNode.getFirstChild().getNodeValue();

                    // Without seeding, the loop still builds the cards list, and the group
                    // element's text goes unused.
                    if (isFirstInitDB) {
                        // The flag is rewritten for every card, but the first commit is already
                        // enough to make later calls skip seeding.
                        SharedPreferences dbPrefs = context.getSharedPreferences("db", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = dbPrefs.edit();
                        editor.putBoolean("initdb", true);
                        editor.commit();

                        // Every eight cards open a new group.
                        if (appPosition == 8) {
                            groups.add(groupString);

                            ContentValues groupValues = new ContentValues();
                            groupValues.put("name", groupString);
                            // Trace for 10 cards: card 0 inserts a group at position 0 and bumps
                            // groupPosition to 1, so cards 0 to 7 get positions 0 to 7 with
                            // groupid 1; card 8 inserts a group at position 1 and bumps
                            // groupPosition to 2, so cards 8 and 9 get positions 0 and 1 with
                            // groupid 2. A card's groupid is thus one more than the position
                            // stored on its group row, and each group's name comes from the first
                            // card of its eight.
                            groupValues.put("position", groupPosition);
                            context.getContentResolver().insert(GroupColumns.contentUri,
                                    groupValues);
                            groupPosition++;
                            appPosition = 0;
                        }

                        ContentValues webPageValues = new ContentValues();
                        webPageValues.put("cardid", appId);
                        webPageValues.put("icon", iconString);
                        webPageValues.put("type", appType);
                        webPageValues.put("name", nameString);
                        webPageValues.put("weburi", uriString);
                        webPageValues.put("scope", groupString);
                        webPageValues.put("position", appPosition);
                        webPageValues.put("groupid", groupPosition);
                        // For local applications the icon and uri texts also serve as package name
                        // and class name.
                        if (appType.equals("local")) {
                            webPageValues.put("packagename", iconString);
                            webPageValues.put("classname", uriString);
                        }
                        context.getContentResolver().insert(CardsContract.CONTENT_URI,
                                webPageValues);
                        appPosition++;
                    }
                    appId++;
                }
            }
        } catch (IOException ex) {
            // Parse and I/O errors are logged; cards keeps whatever was added before the failure.
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    /**
     * Streams the resource at address into a file of the given name under the app's files
     * directory, replacing any earlier contents. Returns without doing anything when either
     * argument is null. On any exception it deletes the file of that name, which also removes an
     * earlier copy, and rethrows, so a truncated download is never left behind.
     */
    private static void downloadToFile(Context context, String address, String fileName) throws IOException {
        Log.i("debuglog", "parserWebXml()-address:" + address + ",fileName:" + fileName);
        if ((address == null) || (fileName == null))
            return;
        FileOutputStream out = null;
        InputStream in = null;
        try {
            in = new URL(address).openStream();

            if (in != null) {
                in = new BufferedInputStream(in);
                String path = context.getFilesDir().getAbsolutePath()
                        + "/" + fileName;
                File file = new File(path);
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening without append truncates the previous contents before the new bytes are
                // written.
                out = new FileOutputStream(file);
                byte[] data = new byte[1024];
                int read = 0;
                while ((read = in.read(data)) != -1) {
                    out.write(data, 0, read);
                }
                // The streams are closed here and again in finally; closing an already closed
                // stream has no further effect.
                out.flush();
                out.close();
                in.close();
            }
        } catch (Exception e) {
            // Runs before the rethrow, so a caller that catches the exception never finds a
            // partial file in place.
            context.deleteFile(fileName);
            throw e;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Copies in to out in 1024-byte chunks until end of stream; neither stream is flushed or
     * closed here, which stays with the caller. Any exception ends the copy silently, so a caller
     * cannot tell a complete copy from a partial one.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            int bytes_read;
            byte[] buffer = new byte[1024];
            while (true) {
                bytes_read = in.read(buffer, 0, 1024);
                if (bytes_read == -1)
                    return;
                out.write(buffer, 0, bytes_read);
            }
        } catch (Exception e) {
            /* Quietly catch any exceptions. */
            return;
        }
    }

    /**
     * Reports whether pkgName has any preferred-activity entries, that is, default-handler
     * choices, in the package manager. Returns false for a null context or package name.
     */
    public static boolean hasPreferredActivity(Context context, String pkgName) {
        boolean has = false;
        if (context != null && pkgName != null) {
            PackageManager pm = context.getPackageManager();
            List outFilters = new ArrayList();
            ArrayList outActivities = new ArrayList();
            pm.getPreferredActivities(outFilters, outActivities, pkgName);
            int size = outActivities.size();
            if (size > 0) {
                has = true;
            }
        }
        return has;
    }

    /**
     * Returns the qvod script from, in order, the static field, the qvod_js preference and the
     * qvod_js element of the bundled definition.xml, saving an asset value to preferences. Once
     * checkUpdate has set the field, both lookups are skipped. Returns null when all three fail.
     */
    public static String getQvodJs() {
        if (qvodJs == null) {
            qvodJs = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE).getString("qvod_js", null);
            if (qvodJs == null) {
                try {
                    SharedPreferences settings = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
                    InputStream inputStream = BrowserActivity.getInstance().getResources().getAssets().open("definition.xml");
                    if (inputStream != null) {
                        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = builderFactory.newDocumentBuilder();
                        Document document = builder.parse(inputStream);
                        NodeList definitionNodeList = document.getElementsByTagName("global");
                        Element globalElement = (Element) definitionNodeList.item(0);

                        NodeList jsNodeList = globalElement.getElementsByTagName("qvod_js");
                        Node jsNode = jsNodeList.item(0);
                        String jsString = jsNode.getFirstChild().getNodeValue();
                        qvodJs = jsString;

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("qvod_js", qvodJs);
                        editor.commit();
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return qvodJs;
    }

    /**
     * Counterpart of saveVideoFilter for ad_filter.xml and ad_filter_version. getAdFilterRules
     * prefers this file over the asset, but only on its first call in the process, since it caches
     * its result.
     */
    public static void saveADFilter(Activity activity) {
        try {
            downloadToFile(activity, adFilterAddress, "ad_filter.xml");
            activity.getSharedPreferences("version", Context.MODE_PRIVATE).edit().putString("ad_filter_version", adFilterVersion).commit();
            Log.i("debuglog", "Util-saveADFilter sucess-save filter version :" + adFilterVersion);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when there is an active network and it is connected; a network that is absent or
     * still connecting gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager
                connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return (activeNetwork != null) && activeNetwork.isConnected();
    }

    /**
     * Returns the ConnectivityManager type constant of the active connected network, or -1 when
     * none is connected, so callers can test for -1 before using the type.
     */
    public static int getNetworkType(Context context) {
        int type = -1;
        ConnectivityManager
                connectivity = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            type = activeNetwork.getType();
        }
        return type;
    }

    /**
     * Returns the qvod player URL from, in order, the static field, the qvod_player_url preference
     * and the matching element of the bundled definition.xml, saving an asset value to
     * preferences. After checkUpdate has run, the field holds the server value. Returns null when
     * all three fail.
     */
    public static String getQvodPlayerUrl() {
        if (qvodPlayerUrl == null) {
            qvodPlayerUrl = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE).getString("qvod_player_url", null);
            if (qvodPlayerUrl == null) {
                try {
                    SharedPreferences settings = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
                    InputStream inputStream = BrowserActivity.getInstance().getResources().getAssets().open("definition.xml");
                    if (inputStream != null) {
                        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                        DocumentBuilder builder = builderFactory.newDocumentBuilder();
                        Document document = builder.parse(inputStream);
                        NodeList definitionNodeList = document.getElementsByTagName("global");
                        Element globalElement = (Element) definitionNodeList.item(0);

                        NodeList urlNodeList = globalElement.getElementsByTagName("qvod_player_url");
                        Node urlNode = urlNodeList.item(0);
                        String urlString = urlNode.getFirstChild().getNodeValue();
                        qvodPlayerUrl = urlString;

                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("qvod_player_url", qvodPlayerUrl);
                        editor.commit();
                    }
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return qvodPlayerUrl;
    }

    /**
     * Downloads the remote definition and refreshes everything derived from it: the static qvod
     * and filter fields, the card touch script, a FilterUpdateTask per filter whose server version
     * differs from the local one, and finally the "version" preferences. Network I/O runs on the
     * calling thread. An exception from a required element aborts everything after it, including
     * the preference write; only the ad filter pair and the qvod script pair are optional, each in
     * its own try.
     */
    static void checkUpdate(Activity activity) {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        SharedPreferences settings = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
        try {
            if (settings != null) {
                DocumentBuilder builder = builderFactory.newDocumentBuilder();
                URL url = new URL("http://www.vendor.example/s/appstore/definition.xml");
                Logger.logCaller("url=" + url);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(30000);
                connection.setReadTimeout(30000);
                connection.setInstanceFollowRedirects(true);
                InputStream inputStream = connection.getInputStream();
                if (inputStream != null) {
                    Document document = builder.parse(inputStream);
                    Element globalElement = (Element) document.getElementsByTagName("global").item(0);

                    // Element reads here chain without null checks, so a missing or empty version,
                    // appstore_info, url, qvod_player_url or video filter element throws to the
                    // outer catch and skips the preference write.
                    String serverVersion = globalElement.getElementsByTagName("version").item(0).getFirstChild().getNodeValue();
                    Log.i("debuglog", "server apk version :" + serverVersion);
                    String updateInfos = globalElement.getElementsByTagName("appstore_info").item(0).getFirstChild()
                            .getNodeValue();

                    String appListBgUrl = null;
                    NodeList bgUrlList = globalElement.getElementsByTagName("applist_bg_url");
                    Node bgUrlNode;
                    if (bgUrlList != null && (bgUrlNode = bgUrlList.item(0)) != null) {
                        Node bgUrlTextField = bgUrlNode.getFirstChild();
                        if (bgUrlTextField != null) {
                            appListBgUrl = bgUrlTextField.getNodeValue();
                        }
                    }

                    String apkAddress = globalElement.getElementsByTagName("url").item(0).getFirstChild().getNodeValue();
                    Log.i("debuglog", "server apk URL :" + apkAddress);
                    qvodPlayerUrl = globalElement.getElementsByTagName("qvod_player_url").item(0).getFirstChild().getNodeValue();
                    Log.i("debuglog", "server QVOD PLAYER URL :" + qvodPlayerUrl);
                    videoFilterVersion = globalElement.getElementsByTagName("video_filter_version").item(0).getFirstChild()
                            .getNodeValue();
                    videoFilterAddress = globalElement.getElementsByTagName("video_filter_address").item(0).getFirstChild()
                            .getNodeValue();
                    Log.i("debuglog", "server sVideoFilterVersion :" + videoFilterVersion);
                    // Optional; on failure the fields keep their previous values, which are null
                    // on the first check in a process.
                    try {
                        adFilterVersion = globalElement.getElementsByTagName("ad_filter_version").item(0).getFirstChild()
                                .getNodeValue();
                        adFilterAddress = globalElement.getElementsByTagName("ad_filter_address").item(0).getFirstChild()
                                .getNodeValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("debuglog", "server sADFilterVersion :" + adFilterVersion + ",sADFilterAddress:" + adFilterAddress);
                    // Optional like the ad filter pair; a failure leaves qvodJs as set by
                    // getQvodJs or an earlier check.
                    try {
                        qvodJsVersion = globalElement.getElementsByTagName("qvod_js_version").item(0).getFirstChild()
                                .getNodeValue();
                        qvodJs = globalElement.getElementsByTagName("qvod_js").item(0).getFirstChild().getNodeValue();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Log.i("debuglog", "server sQVODJSVersion :" + qvodJsVersion + ",sQVODJS:" + qvodJs);

                    String cardJsVersion;
                    // A present but empty version element gives an empty string, while a missing
                    // element throws because item(0) returns null.
                    if (globalElement.getElementsByTagName("baidu_card_js_version").item(0).getFirstChild() != null) {
                        cardJsVersion = globalElement.getElementsByTagName("baidu_card_js_version").item(0).getFirstChild()
                                .getNodeValue();
                    } else {
                        cardJsVersion = "";
                    }
                    // The stored version and script default to an empty string and the built-in
                    // TouchScripts.touchScript.
                    String localJsVersion = settings.getString("jsversion", "");
                    String cardJs = settings.getString("jsstring", TouchScripts.touchScript);
                    // Trace: server version "3" against stored "2" takes the server script when
                    // its text is not blank, otherwise keeps the stored script and leaves
                    // TouchScripts.touchScript unchanged; equal versions put the stored script
                    // back into TouchScripts.touchScript. When the versions differ, the script
                    // element must exist or this throws.
                    if (!cardJsVersion.equals(localJsVersion)) {
                        Node cardJsTextNode = globalElement.getElementsByTagName("baidu_card_js").item(0).getFirstChild();
                        if (cardJsTextNode != null
                                && cardJsTextNode.getNodeValue() != null
                                && !"".equals(cardJsTextNode.getNodeValue().trim())) {
                            cardJs = cardJsTextNode.getNodeValue();
                            TouchScripts.touchScript = cardJs;
                        }
                    } else {
                        TouchScripts.touchScript = cardJs;
                    }

                    Log.i("debuglog", "server video filter version :" + videoFilterVersion);
                    Log.i("debuglog", "server video filter address :" + videoFilterAddress);
                    // getDefinitionValue falls back to the bundled definition.xml, so before any
                    // download the local version is the one shipped in the asset.
                    String localVideoFilterVersion = getDefinitionValue("video_filter_version");
                    Log.i("debuglog", "local video filter address :" + localVideoFilterVersion);
                    // A task starts only when both server values are present and the local version
                    // is missing or different; for example server "5" against local "4" starts
                    // one, while "5" against "5" does not.
                    if (videoFilterVersion != null && videoFilterAddress != null
                            && (localVideoFilterVersion == null || !videoFilterVersion.equals(localVideoFilterVersion))) {
                        new FilterUpdateTask(activity, "video_filter").execute(new Context[0]);
                    }
                    String localAdFilterVersion = getDefinitionValue("ad_filter_version");
                    if (adFilterVersion != null && adFilterAddress != null
                            && (localAdFilterVersion == null || !adFilterVersion.equals(localAdFilterVersion))) {
                        new FilterUpdateTask(activity, "load_ad_filter").execute(new Context[0]);
                    }

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("serverapkversion", serverVersion);
                    editor.putString("updateinfos", updateInfos);
                    // appListBgUrl may be null here; putString with a null value removes the key
                    // instead of storing a string.
                    editor.putString("applistbgurl", appListBgUrl);
                    editor.putString("apkaddress", apkAddress);
                    if (qvodPlayerUrl != null) {
                        editor.putString("qvod_player_url", qvodPlayerUrl);
                    }
                    // Null qvod values are skipped so that a previously stored value survives a
                    // check where those elements did not parse.
                    if (qvodJsVersion != null) {
                        editor.putString("qvod_js_version", qvodJsVersion);
                    }
                    if (qvodJs != null) {
                        editor.putString("qvod_js", qvodJs);
                    }
                    editor.putString("jsversion", cardJsVersion);
                    editor.putString("jsstring", cardJs);
                    editor.commit();
                    inputStream.close();
                }
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.e("Util", "checkUpdate err: " + e.toString());
        }
    }

    /**
     * Returns the version element from the bundled definition.xml, caches it in localVersion after
     * the first success and copies it into the apkversion preference each time it is parsed.
     * Unlike getDefinitionValue it never reads the preference, so it reflects the asset shipped
     * with the app. Returns null when parsing fails and tries again on the next call.
     */
    public static String getLocalVersion() {
        if (localVersion == null) {
            try {
                SharedPreferences settings = BrowserActivity.getInstance().getSharedPreferences("version", Context.MODE_PRIVATE);
                InputStream inputStream = BrowserActivity.getInstance().getResources().getAssets().open("definition.xml");
                if (inputStream != null) {
                    DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                    DocumentBuilder builder = builderFactory.newDocumentBuilder();
                    Document document = builder.parse(inputStream);
                    NodeList definitionNodeList = document.getElementsByTagName("global");
                    Element globalElement = (Element) definitionNodeList.item(0);

                    NodeList versionNodeList = globalElement.getElementsByTagName("version");
                    Node versionNode = versionNodeList.item(0);
                    String versionString = versionNode.getFirstChild().getNodeValue();
                    localVersion = versionString;

                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("apkversion", localVersion);
                    editor.commit();
                }
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Log.i("debuglog", "local version:" + localVersion);
        return localVersion;
    }

    /**
     * Finds the activities that can view a fixed web URL and, for the first one whose package has
     * any preferred-activity entries, opens that package's system app-details screen and returns
     * true. Returns false when no handler package has such entries. The explicit component names
     * the stock Settings InstalledAppDetails activity; startActivity throws
     * ActivityNotFoundException on a device without it.
     */
    public static boolean openDefaultAppSettings(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent mainIntent = new Intent(Intent.ACTION_VIEW);
        mainIntent.setData(Uri.parse("http://www.vendor.example/askit/navigator.html"));
        // Flags 0 leaves out MATCH_DEFAULT_ONLY, so activities without the DEFAULT category are
        // listed too; a package with several matching activities is checked once per activity.
        List ls = pm.queryIntentActivities(mainIntent, 0);
        Log.i("debuglog", "list1 size :" + ls.size());
        for (Iterator it = ls.iterator(); it.hasNext(); ) {
            ResolveInfo pi = (ResolveInfo) it.next();
            String pkName = pi.activityInfo.packageName;
            Log.i("debuglog", "pi.packageName:" + pi.activityInfo.packageName);
            System.out.println(pi.activityInfo.name);
            List list = new ArrayList();
            pm.getPreferredActivities(new ArrayList(), list, pkName);
            Log.i("debuglog", "Have " + list.size() + " number of activities in prefered list");
            if (list.size() > 0) {
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", pkName, null));
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.applications.InstalledAppDetails"));
                context.startActivity(intent);
                return true;
            }
        }
        return false;
    }

    /** 读取asset目录下fav_websites.xml 保存到 [favoriteCards] */
    public static ArrayList getFavoriteCards() {
        // Only the first call parses; the list is assigned before parsing, so a failed parse still
        // caches an empty or partial list that later calls return unchanged.
        if (favoriteCards != null) {
            return favoriteCards;
        } else {
            favoriteCards = new ArrayList();
        }
        InputStream is = null;
        try {
            AssetManager assetManager = BrowserActivity.getInstance().getResources().getAssets();
            DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            is = assetManager.open("fav_websites.xml");
            if (is != null) {
                Document d = builder.parse(is);
                NodeList appNodeList = d.getElementsByTagName("application");
                for (int i = 0; i < appNodeList.getLength(); i++) {
                    Element appNode = (Element) appNodeList.item(i);
                    String appType = appNode.getAttribute("type");

                    NodeList iconNodeList = appNode.getElementsByTagName("icon");
                    Element iconNode = (Element) iconNodeList.item(0);
                    String iconString = iconNode.getFirstChild().getNodeValue();

                    NodeList nameNodeList = appNode.getElementsByTagName("name");
                    Element nameNode = (Element) nameNodeList.item(0);
                    String nameString = nameNode.getFirstChild().getNodeValue();

                    NodeList uriNodeList = appNode.getElementsByTagName("uri");
                    Element uriNode = (Element) uriNodeList.item(0);
                    String uriString = uriNode.getFirstChild().getNodeValue();

                    NodeList scopeNodeList = appNode.getElementsByTagName("group");
                    Element scopeNode = (Element) scopeNodeList.item(0);
                    String scopeString = scopeNode.getFirstChild().getNodeValue();

                    Card card = new Card();
                    if (uriString != null) {
                        card.type = appType;
                        card.name = nameString;
                        card.webUri = uriString;
                        // Web cards load a bitmap from assets through loadCardIcon; other types
                        // read the icon text as a resource id with Integer.decode, so "0x10" and
                        // "16" both give 16, and non-numeric text throws a NumberFormatException
                        // that escapes the method and leaves the cached list partial.
                        if ("web".equals(appType)) {
                            card.iconPath = iconString;
                            card.icon = loadCardIcon(BrowserActivity.getInstance(), card);
                        } else {
                            card.iconResId = Integer.decode(iconString);
                        }
                        card.scope = scopeString;
                        favoriteCards.add(card);
                    }
                }
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return favoriteCards;
    }

    /**
     * Builds the map once per process from files/video_filter.xml when that file has content, else
     * from the asset of the same name. Each filter element must contain a website_filter_rule with
     * text, while ad_filter_rule is optional and maps to null when absent or empty. A website rule
     * that appears twice keeps the value of its last filter.
     */
    public static HashMap getVideoFilterRules() {
        if (videoFilterRules != null) {
            return videoFilterRules;
        } else {
            videoFilterRules = new HashMap();
        }
        InputStream is = null;
        try {
            AssetManager assetManager = BrowserActivity.getInstance().getResources().getAssets();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            String path = BrowserActivity.getInstance().getFilesDir().getAbsolutePath()
                    + "/" + "video_filter.xml";
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            File xmlFile = new File(path);
            // File.length returns 0 for a missing file, so a missing download and an empty one
            // both fall back to the asset.
            if (xmlFile.length() <= 0) {
                is = assetManager.open("video_filter.xml");
            } else {
                is = new FileInputStream(xmlFile);
            }
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            if (is != null) {
                Document d = builder.parse(is);
                NodeList filterNodeList = d.getElementsByTagName("filter");
                System.out.println("-------------------------parser video filter file------------------------------");
                for (int i = 0; i < filterNodeList.getLength(); i++) {
                    Element websitefilterRuleNode = (Element) filterNodeList.item(i);

                    NodeList websitefilterRuleNodeList = websitefilterRuleNode.getElementsByTagName("website_filter_rule");
                    Element websitefilterRuleElementNode = (Element) websitefilterRuleNodeList.item(0);
                    String websitefilterRuleString = websitefilterRuleElementNode.getFirstChild().getNodeValue();

                    Node adFilterRuleTextNode = null;
                    NodeList adFilterRuleNodeList = websitefilterRuleNode.getElementsByTagName("ad_filter_rule");
                    if (adFilterRuleNodeList != null) {
                        Node adFilterRuleElementNode = adFilterRuleNodeList.item(0);
                        if (adFilterRuleElementNode != null) {
                            adFilterRuleTextNode = adFilterRuleElementNode.getFirstChild();
                        }
                    }

                    if (adFilterRuleTextNode != null) {
                        videoFilterRules.put(websitefilterRuleString, adFilterRuleTextNode.getNodeValue());
                        System.out.println(i + "-------------" + adFilterRuleTextNode.getNodeValue());
                    } else {
                        // Keeps the key with a null value so containsKey still reports the site
                        // even without an ad rule.
                        videoFilterRules.put(websitefilterRuleString, null);
                        System.out.println(i + "------------- null");
                    }
                }
                System.out.println("-------------------------parser video filter file end------------------------------");
            }
            return videoFilterRules;
        } catch (IOException ex) {
            ex.printStackTrace();
            return videoFilterRules;
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
            return videoFilterRules;
        } catch (SAXException ex) {
            // A SAX failure falls through to the final return; every path returns the same cached
            // map, which may be partial.
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return videoFilterRules;
    }

    /**
     * Uses the same source choice as getVideoFilterRules, with ad_filter.xml; the first child text
     * of each filter element becomes one rule, in document order. A filter element with no
     * children throws a NullPointerException that is not caught, leaving the cached list partial.
     */
    public static ArrayList getAdFilterRules() {
        if (adFilterRules != null) {
            return adFilterRules;
        } else {
            adFilterRules = new ArrayList();
        }
        InputStream is = null;
        try {
            AssetManager assetManager = BrowserActivity.getInstance().getResources().getAssets();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            String path = BrowserActivity.getInstance().getFilesDir().getAbsolutePath()
                    + "/" + "ad_filter.xml";
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            File xmlFile = new File(path);
            // As with the video filter, a missing or zero-length downloaded file means the bundled
            // asset is read instead.
            if (xmlFile.length() <= 0) {
                is = assetManager.open("ad_filter.xml");
            } else {
                is = new FileInputStream(xmlFile);
            }
            DocumentBuilder builder = builderFactory.newDocumentBuilder();

            if (is != null) {
                Document d = builder.parse(is);
                NodeList filterNodeList = d.getElementsByTagName("filter");
                System.out.println("-------------------------parser ad filter file------------------------------");
                for (int i = 0; i < filterNodeList.getLength(); i++) {
                    Element adFilterRuleNode = (Element) filterNodeList.item(i);
                    String adFilterRule = adFilterRuleNode.getFirstChild().getNodeValue();
                    // A first child that is an element or other non-text node has a null node
                    // value and is skipped.
                    if (adFilterRule != null) {
                        adFilterRules.add(adFilterRule);
                        System.out.println(i + "-------------" + adFilterRule);
                    }
                }
                System.out.println("-------------------------parser ad filter file end------------------------------");
            }
        } catch (IOException ex) {
            ex.printStackTrace();
        } catch (ParserConfigurationException ex) {
            ex.printStackTrace();
        } catch (SAXException ex) {
            ex.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        return adFilterRules;
    }
}
