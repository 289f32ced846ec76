/*
 * Turns a spoken target name into something to open: it rewrites known aliases, then looks for an
 * installed launcher app by label, and if none matches it looks the name up as a website in the
 * site.xml asset. A match produces a reply through RobotManager and a launch posted 600 ms later
 * via DelayedLaunch, which reads activity back from this object. execute() returns whether a
 * launch was scheduled and records the final name with RobotUtils.syncRecord on every call, match
 * or not.
 */
package com.midenix.browser.robot.action;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.RobotUtils;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;
import javax.xml.xpath.XPathVariableResolver;

import org.w3c.dom.Node;
import org.xml.sax.InputSource;

public final class OpenTargetAction {
    BrowserActivity activity;
    String targetName;
    /**
     * Result of execute(): set true by each launch path, false when the website lookup finds
     * nothing or fails, and left false if the name is null or empty.
     */
    boolean handled = false;
    /**
     * new Handler() binds to the constructing thread's Looper, so the object must be built on a
     * thread that has one, and delayed launches run on that thread.
     */
    private Handler handler = new Handler();

    public OpenTargetAction(String targetName, BrowserActivity activity) {
        this.targetName = targetName;
        this.activity = activity;
    }

    /**
     * Posts a DelayedLaunch to run 600 ms later on handler's thread, so it runs after any reply
     * the caller has already sent.
     */
    private void launchDelayed(Intent intent, String url, boolean isWeb) {
        this.handler.postDelayed(new DelayedLaunch(this, isWeb, url, intent), 600L);
    }

    /**
     * Builds the launch Intent for one matched app, replies with the target name, schedules the
     * launch and marks the action handled.
     */
    private void launchApp(ResolveInfo info, PackageManager packageManager) {
        Intent intent = null;
        String packageName = info.activityInfo.packageName;
        // The contacts package is opened with a VIEW intent on the people content URI rather than
        // through its launcher intent.
        if ("com.android.contacts".equalsIgnoreCase(packageName)) {
            Uri uri = Uri.parse("content://contacts/people");
            intent = new Intent("android.intent.action.VIEW", uri);
        } else {
            intent = packageManager.getLaunchIntentForPackage(packageName);
            intent.addCategory("android.intent.category.LAUNCHER");
        }
        if (this.activity != null) {
            String message = "为您打开应用：" + this.targetName;
            RobotManager.getInstance(this.activity).reply(message, false);
        }
        launchDelayed(intent, null, false);
        this.handled = true;

    }

    /**
     * The alias rewrites below change targetName itself, so the label search, the site lookup and
     * the final sync record all see the rewritten name.
     */
    public final boolean execute() {
        if (this.targetName != null && this.targetName.length() != 0) {
            // Several aliases are mapped onto the one label the app search compares against; e.g.
            // both phone-book spellings become the contacts label.
            if ((this.targetName.equals("短信")) || (this.targetName.equals("简讯"))
                    || (this.targetName.equals("短消息")) || (this.targetName.equals("短消息"))) {
                this.targetName = "信息";
            }
            if (this.targetName.equals("电话")) {
                this.targetName = "拨号";
            }

            if ((this.targetName.equals("摄像头")) || (this.targetName.equals("照相机"))) {
                this.targetName = "相机";
            }
            if (this.targetName.equals("相册")) {
                this.targetName = "图库";
            }
            if ((this.targetName.equals("电话本")) || (this.targetName.equals("电话薄"))) {
                this.targetName = "联系人";
            }
            // MAIN plus LAUNCHER lists every activity shown in the launcher; their labels are the
            // candidates for the search below.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            PackageManager packageManager = this.activity.getPackageManager();
            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
            // The camera name never goes through the label search: it launches the still-image
            // capture action directly.
            if ("相机".equals(this.targetName)) {
                Intent cameraIntent = new Intent();
                cameraIntent.setAction("android.media.action.STILL_IMAGE_CAMERA");
                launchDelayed(cameraIntent, null, false);
                this.handled = true;
            } else {
                // The labeled block lets the first hit in any pass jump past the later passes and
                // the website lookup with break search.
                search:
                {
                    // Exact label match first, then prefix match, then substring match
                    Iterator<ResolveInfo> exactIterator = list.iterator();
                    while (exactIterator.hasNext()) {
                        ResolveInfo exactInfo = exactIterator.next();
                        // Pass one: whole label equal to the name, ignoring case.
                        if (exactInfo.loadLabel(packageManager).toString().equalsIgnoreCase(this.targetName)) {
                            launchApp(exactInfo, packageManager);
                            break search;
                        }
                    }

                    Iterator<ResolveInfo> prefixIterator = list.iterator();
                    while (prefixIterator.hasNext()) {
                        ResolveInfo prefixInfo = prefixIterator.next();
                        // Pass two: label starts with the name, both lowercased. E.g. name "Map"
                        // with labels "Maps" then "Online Maps" in list order: no exact match, so
                        // "Maps" is picked here.
                        if (prefixInfo.loadLabel(packageManager).toString().toLowerCase()
                                .startsWith(this.targetName.toLowerCase())) {
                            launchApp(prefixInfo, packageManager);
                            break search;
                        }
                    }

                    Iterator<ResolveInfo> containsIterator = list.iterator();
                    while (containsIterator.hasNext()) {
                        ResolveInfo containsInfo = containsIterator.next();
                        // Pass three: label contains the name anywhere; unlike the first two
                        // passes this comparison is case-sensitive.
                        if (containsInfo.loadLabel(packageManager).toString().contains(this.targetName)) {
                            launchApp(containsInfo, packageManager);
                            break search;
                        }
                    }

                    // No app matched: look the name up as a website in site.xml
                    this.targetName = this.targetName.replaceAll("网$", "");
                    XPath xPath = XPathFactory.newInstance().newXPath();
                    final String siteName = this.targetName;
                    // The name is bound as an XPath variable rather than pasted into the
                    // expression, so a name with quotes still forms a valid query.
                    xPath.setXPathVariableResolver(new XPathVariableResolver() {
                        @Override
                        public Object resolveVariable(QName variableName) {
                            // Only $sitename has a value; any other variable resolves to null.
                            return "sitename".equals(variableName.getLocalPart()) ? siteName : null;
                        }
                    });
                    try {
                        InputSource inputSource = new InputSource(this.activity.getResources().getAssets()
                                .open("site.xml"));
                        // NODE yields the website child of the first RECORD in document order
                        // whose sitename equals the name, or null when none does.
                        String expression = "/RECORDS/RECORD[sitename=$sitename]/website";
                        Node node = (Node) xPath.evaluate(expression, inputSource, XPathConstants.NODE);
                        if (node != null) {
                            String website = node.getTextContent();
                            this.handled = true;
                            if (this.activity != null) {
                                RobotManager.getInstance(this.activity).reply("为您打开网页：" + this.targetName, false);
                            }
                            // Intent is null here because the web path only reads the URL.
                            launchDelayed(null, website, true);
                        } else {
                            this.handled = false;
                        }
                    } catch (IOException ioException) {
                        Log.e("Robot", ioException.getMessage());
                        ioException.printStackTrace();
                        this.handled = false;
                    } catch (XPathExpressionException xPathException) {
                        Log.e("Robot", xPathException.getMessage());
                        xPathException.printStackTrace();
                        this.handled = false;
                    }
                }
            }
        }
        // Runs even when nothing matched, recording code 1001 with the name after alias rewriting
        // and suffix stripping.
        RobotUtils.syncRecord("1001", this.targetName);
        return this.handled;
    }

}
