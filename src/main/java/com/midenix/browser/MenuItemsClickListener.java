/*
 * Click handler for one entry of the browser's main menu; the menu id captured at construction
 * picks the action. Every click first hides the menu and then dispatches. Simple entries forward
 * to activity methods. Share builds a title, URL and screenshot. The four toggle entries
 * (no-trace, full screen, economize, night) each flip a flag, update the switch icon inside the
 * menu layout, show a toast and persist the new value through the activity's settings.
 */
package com.midenix.browser;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.midenix.browser.robot.HistoryListActivity;

final class MenuItemsClickListener implements View.OnClickListener {
	private final int menuId;
	/**
	 * Layout of this menu entry; the toggle branches look up the switch icon card_icon_sort inside
	 * it.
	 */
	private final LinearLayout menuLayout;
	private final Resources resources;
    final BrowserActivity activity;
	MenuItemsClickListener(BrowserActivity browserActivity, int id, LinearLayout layout, Resources res){
		activity = browserActivity;
		menuId = id;
		menuLayout = layout;
		resources = res;
	}
	public final void onClick(View view){
		Intent intent;
    	String text;
    	Tab tab;
    	ImageView imageview;
    	// Runs before the switch, so every branch, including the early return when there is no
    	// tab, leaves the menu hidden.
    	activity.setMenuVisible(false);
       switch (menuId) {
            case R.id.exit_s:
                activity.exitBrowser();
                break;
 
            case R.id.new_page_s:
                activity.openNewTab();
                break;
 
            case R.id.share_s:
            	// On the home page the app's own share string is sent, with no title and no
            	// screenshot.
            	if(activity.showingHomePage){
            		text = activity.getResources().getString(R.string.app_share);
            		activity.sharePage(activity, null, text,null);
            		break;
            	}
                tab = activity.tabControl.getCurrentTab();
                // Without a current tab the pending share request flag is reset and nothing is
                // shared.
                if(null == tab){
                	activity.shareRequested = false;
                	return;
                }
            	text = tab.getTitle();
            	String url = tab.getUrl();
            	tab.getFavicon();
            	// The screenshot of the tab's main WebView is sent along with its title and URL.
            	Bitmap screenshot = activity.captureScreenshot(tab.getMainWebView());
            	activity.sharePage(activity, text, url, screenshot);
                break;
            case R.id.reload_s:
                activity.reloadPage();
                break;
 
            case R.id.home_s:
                intent = new Intent(activity, HistoryListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                break;
                
            case R.id.bookmark_s:
                activity.showBookmarks(false);
                break;
 
            case R.id.download_s:
            	activity.openDownloads();
                break;
                
            case R.id.nomark_s:
            	imageview = (ImageView)menuLayout.findViewById(R.id.card_icon_sort);
            	// Turning no-trace off sets setting_switch_on and turning it on sets
            	// setting_switch_off; every toggle below uses the same pairing.
            	if(BrowserActivity.noTraceMode){
            		imageview.setImageResource(R.drawable.setting_switch_on);
            		activity.showToast(resources.getString(R.string.nomark_off_s));
            		// noTraceMode is static, so its value is shared across all BrowserActivity
            		// instances rather than held per activity.
            		BrowserActivity.noTraceMode = false;
            	}else{
            		imageview.setImageResource(R.drawable.setting_switch_off);
            		activity.showToast(resources.getString(R.string.nomark_on_s));
            		BrowserActivity.noTraceMode = true;
            	}
                // The new value is persisted with the application context taken from the static
                // BrowserActivity instance.
                activity.settings.saveNoTraceMode(BrowserActivity.getInstance().getApplicationContext(), BrowserActivity.noTraceMode);
                break;
            case R.id.fullscreen_s:
            	imageview = (ImageView)menuLayout.findViewById(R.id.card_icon_sort);
            	// The fullScreen flag is changed before exitFullScreen or enterFullScreen runs.
            	if(activity.fullScreen){
            		imageview.setImageResource(R.drawable.setting_switch_on);
            		activity.showToast(resources.getString(R.string.fullscreen_off_s));
            		activity.fullScreen = false;
            		activity.exitFullScreen();
            	}else{
            		imageview.setImageResource(R.drawable.setting_switch_off);
            		activity.showToast(resources.getString(R.string.fullscreen_on_s));
            		activity.fullScreen = true;
            		activity.enterFullScreen();
            	}
                activity.settings.saveFullScreen(BrowserActivity.getInstance().getApplicationContext(), activity.fullScreen);
                break;
            case R.id.economize_s:
        		imageview = (ImageView)menuLayout.findViewById(R.id.card_icon_sort);
            	if(activity.economizeMode){
            		imageview.setImageResource(R.drawable.setting_switch_on);
            		activity.showToast(resources.getString(R.string.economize_off_s));
            		activity.economizeMode = false;
            	}else{
            		imageview.setImageResource(R.drawable.setting_switch_off);
            		activity.showToast(resources.getString(R.string.economize_on_s));
            		activity.economizeMode = true;
            	}
            	// Unlike the other toggles, economize mode is also applied to the settings and
            	// synced before the value is saved.
            	activity.settings.applyEconomizeMode(activity, activity.economizeMode);
            	activity.settings.sync();
                activity.settings.saveEconomizeMode(BrowserActivity.getInstance().getApplicationContext(), activity.economizeMode);
                break;
            case R.id.night_s://夜间模式
            	imageview = (ImageView)menuLayout.findViewById(R.id.card_icon_sort);
            	if(activity.nightMode){
            		// Turning night mode off restores the brightness held in savedBrightness.
            		activity.windowParams.screenBrightness = activity.savedBrightness;
        			activity.getWindow().setAttributes(activity.windowParams);
            		imageview.setImageResource(R.drawable.setting_switch_on);
            		activity.showToast(resources.getString(R.string.night_off_s));
            		activity.nightMode = false;
            	}else{
            		// Dim the screen only when it is brighter than the threshold
            		if(25 < activity.getScreenBrightness()) {
            			activity.windowParams.screenBrightness = 0.1f;
            			activity.getWindow().setAttributes(activity.windowParams);
            		}
            		imageview.setImageResource(R.drawable.setting_switch_off);
            		activity.showToast(resources.getString(R.string.night_on_s));
            		activity.nightMode = true;
            	}
                activity.settings.saveNightMode(BrowserActivity.getInstance().getApplicationContext(), activity.nightMode);
                // The changed flag and applyNightMode run in both directions, after the new value
                // has been saved.
                activity.nightModeChanged = true;
        		activity.applyNightMode(activity.nightMode);
                break;
            case R.id.settings_s:
            	activity.openSettings();
            	break;
 
            // Ids with no branch only hide the menu.
            default:
                break;
        }
	}

}
