/*
 * Runs the browser's settings screen: one inflated layout holds a main panel and several
 * sub-panels, and only one panel is visible at a time. switchPanel and goBack move between panels,
 * keeping a one-step back target in openPanel. refreshSettings copies the stored values from
 * BrowserSettings into the switches, radio buttons and labels on every panel change. On/off
 * switches are written to BrowserSettings as soon as they are tapped. The radio-list panels and
 * the clear-data choices take effect only when Apply runs applyChanges, which must run before
 * goBack because it dispatches on the panel still visible. A version check can lay a shaded update
 * dialog over the whole screen.
 */
package com.midenix.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.util.UiState;

import java.util.ArrayList;

/**
 * The activity is the click listener for most rows, panels and buttons, and onClick sorts the
 * clicks by view id. The few controls that need other behaviour get their own listener objects.
 */
public class SettingActivity extends Activity implements View.OnClickListener {

	/**
	 * Shows the String tag of whichever panel is visible, and is updated on every panel change.
	 */
	private TextView titleText;
	/**
	 * Apply is visible and clickable only while a panel that needs it is open; goBack hides it
	 * again on every step back.
	 */
	private LinearLayout cancelButton, applyButton;
	/**
	 * All panels live inside settingsView and are switched only by visibility, so their widgets
	 * exist for the activity's whole life.
	 */
	private LinearLayout mainPanel, browserSettingPanel, privacyPanel,
			clearDataPanel, defaultBrowserPanel, enginePanel, textSizePanel,
			zoomPanel, encodingPanel, pluginPanel;
	/**
	 * Rows on the main and browser-settings panels that open sub-panels when tapped.
	 */
	private RelativeLayout browserSettingRow, privacyRow, clearDataRow,
			engineRow, textSizeRow, zoomRow, encodingRow, pluginRow;
	
	/**
	 * Built by showUpdateDialog and used by setUpdateVisible when it first attaches updateView, so
	 * a dialog must be built before it is shown.
	 */
	private RelativeLayout.LayoutParams updateLayoutParams = null;
	
	/**
	 * Rebuilt on each update check that finds a different server version.
	 */
	UpdateDialog updateDialog = null;
	
	/**
	 * Holds the panel that was hidden by the last switchPanel, and so is the single step goBack
	 * returns to. It is null while no sub-panel has been opened, or after goBack has fallen back
	 * to the main panel.
	 */
	private LinearLayout openPanel = null;
	/**
	 * Holds the panel now on screen. It starts as mainPanel in onCreate and decides what
	 * applyChanges writes.
	 */
	private LinearLayout visiblePanel = null;
	/**
	 * Loaded from storage in refreshSettings and flipped by its row; the window flag follows it at
	 * once.
	 */
	private boolean keepScreenOn = true;

	private boolean initialized = true;
	private int selectedIndex = 0;
	/**
	 * The four lists hold RadioButtons in layout order. A button's position in its list is the
	 * value shown or stored for that setting, for example text-size position 0 for SMALLEST up to
	 * 4 for LARGEST.
	 */
	private ArrayList textSizeButtons = new ArrayList();
	private ArrayList encodingButtons = new ArrayList();
	private ArrayList zoomButtons = new ArrayList();
	private ArrayList pluginButtons = new ArrayList();

	/**
	 * Each of these flags mirrors one stored on/off setting. refreshSettings reloads them, and a
	 * tap flips one and writes it back at once.
	 */
	private boolean loadImages = true;
	private boolean blockPopups = true;
	private boolean loadPage = true;
	private boolean autoFit = true;
	private boolean javascript = true;
	private boolean securityWarning = true;
	private boolean acceptCookies = true;
	private boolean saveFormData = true;
	private boolean geolocation = true;
	private boolean rememberPasswords = true;
	/**
	 * The clear-data choices exist only in memory and are never loaded from storage. History,
	 * cache and cookies start selected, and the other three start unselected. The reset row
	 * restores these same defaults, and applyChanges acts on them.
	 */
	private boolean clearHistory = true;
	private boolean clearCache = true;
	private boolean clearCookies = true;
	private boolean clearFormData = false;
	private boolean clearGeolocation = false;
	private boolean clearPasswords = false;
	
	private BrowserSettings browserSettings;

	// textview of current settings
	private TextView textSizeText, zoomText, encodingText, pluginText;
	/**
	 * Shows the running version name, formatted into the check-upgrade label in onCreate.
	 */
	private TextView versionText;
	
	private Resources resources;
	private BrowserActivity browserActivity;
	
	/**
	 * The root view of the screen, which is also the parent the update shade and dialog are added
	 * to, so they cover every panel.
	 */
	private RelativeLayout settingsView;

	/**
	 * Re-reads every stored setting into the widgets of all panels, visible or not, and registers
	 * this activity on each option row. Setting a listener again replaces the previous one, so
	 * repeated calls don't stack handlers. The method runs on every panel change and on reset, so
	 * any radio choice that has not been applied is replaced by the stored value.
	 */
	private void refreshSettings() {

		RelativeLayout setToDefaultSetting = (RelativeLayout) findViewById(R.id.settings_1_reset);
	    setToDefaultSetting.setOnClickListener(this);
	    
	    RelativeLayout setToDefaultBrowserSetting = (RelativeLayout) findViewById(R.id.set_to_default_browser_s);
	    setToDefaultBrowserSetting.setOnClickListener(this);
	    
	    ImageView defaultBrowserSettingView = (ImageView) findViewById(R.id.switch_setDefaultBrowser);
	    // Every switch in this class uses the same pairing: a true value shows setting_switch_off
	    // and a false value shows setting_switch_on.
	    boolean defaultBrowser = BrowserUtil.hasPreferredActivity(this, "com.midenix.browser");
	    if (defaultBrowser) {
	        defaultBrowserSettingView.setImageResource(R.drawable.setting_switch_off);
	    } else {
	        defaultBrowserSettingView.setImageResource(R.drawable.setting_switch_on);
	    }
	    
	    RelativeLayout checkUpgrade = (RelativeLayout) findViewById(R.id.settings_1_check_upgrade);
	    checkUpgrade.setOnClickListener(this);
	    
	    RelativeLayout keepScreenOnItem = (RelativeLayout) findViewById(R.id.settings_1_1_screenon);
	    keepScreenOnItem.setOnClickListener(this);
	    ImageView keepScreenOnView = (ImageView) findViewById(R.id.keep_screen_on_s);
		// Read through the static accessor with the application context, not through the
		// browserSettings instance.
		keepScreenOn = BrowserSettings.isKeepScreenOn(this.getApplicationContext());
		if (keepScreenOn) {
            keepScreenOnView.setImageResource(R.drawable.setting_switch_off);
		} else {
			keepScreenOnView.setImageResource(R.drawable.setting_switch_on);
		}

	    RelativeLayout engineItem1 = (RelativeLayout) findViewById(R.id.search_engine_item_1);
	    engineItem1.setOnClickListener(this);
	    RelativeLayout engineItem2 = (RelativeLayout) findViewById(R.id.search_engine_item_2);
	    engineItem2.setOnClickListener(this);
	    
        // The first engine button is checked only when the stored name contains the string that
        // applyChanges stores for it. Any other name, including an empty one, checks the second
        // button.
        String searchEngine = browserSettings.getSearchEngine().getName();
        if(searchEngine.contains("baidu")){
        	((RadioButton)findViewById(R.id.search_engine_1)).setChecked(true);
        	((RadioButton)findViewById(R.id.search_engine_2)).setChecked(false);
        }else{
        	((RadioButton)findViewById(R.id.search_engine_2)).setChecked(true);
        	((RadioButton)findViewById(R.id.search_engine_1)).setChecked(false);
        }	    
		
	    RelativeLayout textSizeItem1 = (RelativeLayout) findViewById(R.id.text_size_item_1);
	    textSizeItem1.setOnClickListener(this);
	    RelativeLayout textSizeItem2 = (RelativeLayout) findViewById(R.id.text_size_item_2);
	    textSizeItem2.setOnClickListener(this);
	    RelativeLayout textSizeItem3 = (RelativeLayout) findViewById(R.id.text_size_item_3);
	    textSizeItem3.setOnClickListener(this);
	    RelativeLayout textSizeItem4 = (RelativeLayout) findViewById(R.id.text_size_item_4);
	    textSizeItem4.setOnClickListener(this);
	    RelativeLayout textSizeItem5 = (RelativeLayout) findViewById(R.id.text_size_item_5);
	    textSizeItem5.setOnClickListener(this);
	    
        WebSettings.TextSize textSize = BrowserSettings.getTextSize();
        // Starts at 3, so a size matching none of the five branches checks the fourth button and
        // leaves the label as it was.
        int textSizeIndex = 3;
        if (textSize.equals(WebSettings.TextSize.SMALLEST)) {
        	textSizeIndex = 0;
        	textSizeText.setText(resources.getString(R.string.text_size_1));
        } else if (textSize.equals(WebSettings.TextSize.SMALLER)) {
            textSizeIndex = 1;
        	textSizeText.setText(resources.getString(R.string.text_size_2));
        } else if (textSize.equals(WebSettings.TextSize.NORMAL)) {
            textSizeIndex = 2;
        	textSizeText.setText(resources.getString(R.string.text_size_3));
        } else if (textSize.equals(WebSettings.TextSize.LARGER)) {
            textSizeIndex = 3;
        	textSizeText.setText(resources.getString(R.string.text_size_4));
        } else if (textSize.equals(WebSettings.TextSize.LARGEST)) {
            textSizeIndex = 4;
        	textSizeText.setText(resources.getString(R.string.text_size_5));
        }
    	// Exactly one button ends up checked, the one at textSizeIndex; every other button is
    	// cleared explicitly.
    	for(int i = 0; i < textSizeButtons.size(); i++){
    		if(i == textSizeIndex){
    			((RadioButton)textSizeButtons.get(i)).setChecked(true);
    		}else{
    			((RadioButton)textSizeButtons.get(i)).setChecked(false);
    		}
    	}
		
	    RelativeLayout encodingItem1 = (RelativeLayout) findViewById(R.id.encoding_item_1);
	    encodingItem1.setOnClickListener(this);
	    RelativeLayout encodingItem2 = (RelativeLayout) findViewById(R.id.encoding_item_2);
	    encodingItem2.setOnClickListener(this);
	    RelativeLayout encodingItem3 = (RelativeLayout) findViewById(R.id.encoding_item_3);
	    encodingItem3.setOnClickListener(this);
	    RelativeLayout encodingItem4 = (RelativeLayout) findViewById(R.id.encoding_item_4);
	    encodingItem4.setOnClickListener(this);
	    RelativeLayout encodingItem5 = (RelativeLayout) findViewById(R.id.encoding_item_5);
	    encodingItem5.setOnClickListener(this);
	    RelativeLayout encodingItem6 = (RelativeLayout) findViewById(R.id.encoding_item_6);
	    encodingItem6.setOnClickListener(this);
	    RelativeLayout encodingItem7 = (RelativeLayout) findViewById(R.id.encoding_item_7);
	    encodingItem7.setOnClickListener(this);
	    
	    // The encodings recognised here are the same seven strings, in the same order, that
	    // applyChanges writes. A selection therefore shows up at the same position after it is
	    // stored.
	    String encoding = browserSettings.getDefaultTextEncoding();
	    // shared by the encoding, zoom and plugin lists: an unmatched value keeps the previous index
	    int index = 3;
        if (encoding.equals("Latin-1")) {
        	index = 0;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_1));
        } else if (encoding.equals("UTF-8")) {
            index = 1;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_2));
        } else if (encoding.equals("GBK")) {
            index = 2;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_3));
        } else if (encoding.equals("Big5")) {
            index = 3;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_4));
        } else if (encoding.equals("ISO-2022-JP")) {
            index = 4;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_5));
        } else if (encoding.equals("SHIFT_JIS")) {
            index = 5;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_6));
        } else if (encoding.equals("EUC-JP")) {
            index = 6;
        	encodingText.setText(resources.getString(R.string.default_text_encoding_7));
        }
    	for(int i = 0; i < encodingButtons.size(); i++){
    		if(i == index){
    			((RadioButton)encodingButtons.get(i)).setChecked(true);
    		}else{
    			((RadioButton)encodingButtons.get(i)).setChecked(false);
    		}
    	}	    
    	
	    RelativeLayout zoomItem1 = (RelativeLayout) findViewById(R.id.zoom_item_1);
	    zoomItem1.setOnClickListener(this);
	    RelativeLayout zoomItem2 = (RelativeLayout) findViewById(R.id.zoom_item_2);
	    zoomItem2.setOnClickListener(this); 
	    RelativeLayout zoomItem3 = (RelativeLayout) findViewById(R.id.zoom_item_3);
	    zoomItem3.setOnClickListener(this); 

        WebSettings.ZoomDensity zoom = BrowserSettings.getDefaultZoom();

       
            // FAR, MEDIUM and CLOSE map to positions 0, 1 and 2, the same positions applyChanges
            // passes to setDefaultZoom.
            if (zoom.equals(WebSettings.ZoomDensity.FAR)) {
				index = 0;
				zoomText.setText(resources.getString(R.string.zoom_1));
			} else if (zoom.equals(WebSettings.ZoomDensity.MEDIUM)) {
				index = 1;
				zoomText.setText(resources.getString(R.string.zoom_2));
			} else if (zoom.equals(WebSettings.ZoomDensity.CLOSE)) {
				index = 2;
				zoomText.setText(resources.getString(R.string.zoom_3));
			}
       
    	// For example, a stored "GBK" leaves index at 2, and if the zoom matched no branch the
    	// third zoom button would be the one checked.
    	for(int i = 0; i < zoomButtons.size(); i++){
    		if(i == index){
    			((RadioButton)zoomButtons.get(i)).setChecked(true);
    		}else{
    			((RadioButton)zoomButtons.get(i)).setChecked(false);
    		}
    	}		    

	    RelativeLayout pluginItem1 = (RelativeLayout) findViewById(R.id.plugin_item_1);
	    pluginItem1.setOnClickListener(this);
	    RelativeLayout pluginItem2 = (RelativeLayout) findViewById(R.id.plugin_item_2);
	    pluginItem2.setOnClickListener(this); 
	    RelativeLayout pluginItem3 = (RelativeLayout) findViewById(R.id.plugin_item_3);
	    pluginItem3.setOnClickListener(this); 

        WebSettings.PluginState pluginState = browserSettings.getPluginState(); 
        // ON, ON_DEMAND and OFF map to positions 0, 1 and 2. Any other state takes the index left
        // by the encoding and zoom lists. For example, a MEDIUM zoom gives index 1, so the second
        // plugin button is checked.
        int pluginIndex = 2;
        if (pluginState.equals(WebSettings.PluginState.ON)) {
        	pluginIndex = 0;
        	pluginText.setText(resources.getString(R.string.plugin_1));
        } else if (pluginState.equals(WebSettings.PluginState.ON_DEMAND)) {
            pluginIndex = 1;
            pluginText.setText(resources.getString(R.string.plugin_2));
        } else if (pluginState.equals(WebSettings.PluginState.OFF)) {
            pluginIndex = 2;
            pluginText.setText(resources.getString(R.string.plugin_3));
        } else {
            pluginIndex = index;
        }

    	for(int i = 0; i < pluginButtons.size(); i++){
    		if(i == pluginIndex){
    			((RadioButton)pluginButtons.get(i)).setChecked(true);
    		}else{
    			((RadioButton)pluginButtons.get(i)).setChecked(false);
    		}
    	}
		
	    // These are the five browser-behaviour rows; their taps are handled as immediate toggles
	    // in onClick.
	    RelativeLayout loadImagesItem = (RelativeLayout) findViewById(R.id.settings_1_2_loadimages);
	    loadImagesItem.setOnClickListener(this);
	    RelativeLayout blockPopupsItem = (RelativeLayout) findViewById(R.id.settings_1_2_blockpopups);
	    blockPopupsItem.setOnClickListener(this);
	    RelativeLayout loadPageItem = (RelativeLayout) findViewById(R.id.settings_1_2_loadpage);
	    loadPageItem.setOnClickListener(this);
	    RelativeLayout autoFitItem = (RelativeLayout) findViewById(R.id.settings_1_2_autofit);
	    autoFitItem.setOnClickListener(this);
	    RelativeLayout javascriptItem = (RelativeLayout) findViewById(R.id.settings_1_2_javascript);
	    javascriptItem.setOnClickListener(this);        
        
		// Each of these switches is reloaded from BrowserSettings so the icon matches storage,
		// even after the row was tapped on an earlier visit.
		loadImages = browserSettings.isLoadImages();
		ImageView loadImagesView = (ImageView) findViewById(R.id.switch_loadimages);
		if (loadImages) {
            loadImagesView.setImageResource(R.drawable.setting_switch_off);
		} else {
			loadImagesView.setImageResource(R.drawable.setting_switch_on);
		}
		
		blockPopups = browserSettings.isBlockPopups();
		ImageView blockpopupsView = (ImageView) findViewById(R.id.switch_blockpopups);
		if (blockPopups) {
            blockpopupsView.setImageResource(R.drawable.setting_switch_off);
		} else {
			blockpopupsView.setImageResource(R.drawable.setting_switch_on);
		}

		
		loadPage = browserSettings.isLoadPage();
		ImageView loadPageView = (ImageView) findViewById(R.id.switch_loadpage);
		if (loadPage) {
            loadPageView.setImageResource(R.drawable.setting_switch_off);
		} else {
			loadPageView.setImageResource(R.drawable.setting_switch_on);
		}
		
		autoFit = browserSettings.isAutoFit();
		ImageView autoFitView = (ImageView) findViewById(R.id.switch_autofit);
		if (autoFit) {
			autoFitView.setImageResource(R.drawable.setting_switch_off);
		} else {
			autoFitView.setImageResource(R.drawable.setting_switch_on);
		}

		javascript = browserSettings.isJavaScriptEnabled();
		ImageView javascriptView = (ImageView) findViewById(R.id.switch_javascript);
		if (javascript) {
			javascriptView.setImageResource(R.drawable.setting_switch_off);
		} else {
			javascriptView.setImageResource(R.drawable.setting_switch_on);
		}
		
		
	    // Privacy rows: each tap flips one flag and stores it at once; none of them waits for
	    // Apply.
	    RelativeLayout enableSecurityWarning = (RelativeLayout) findViewById(R.id.security_warning_s);
	    enableSecurityWarning.setOnClickListener(this);
	    RelativeLayout enableAcceptCookies = (RelativeLayout) findViewById(R.id.accept_cookies_s);
	    enableAcceptCookies.setOnClickListener(this);
	    RelativeLayout enableSaveFormData = (RelativeLayout) findViewById(R.id.save_from_data_s);
	    enableSaveFormData.setOnClickListener(this);
	    RelativeLayout enableGeolocation = (RelativeLayout) findViewById(R.id.enable_geolocation_s);
	    enableGeolocation.setOnClickListener(this);
	    RelativeLayout enableRememberPasswords = (RelativeLayout) findViewById(R.id.remember_passwords_s);
	    enableRememberPasswords.setOnClickListener(this);

	    securityWarning = browserSettings.isShowSecurityWarnings();
	    ImageView SecurityWarningView = (ImageView) findViewById(R.id.security_warning_view);
	    if (securityWarning) {
	        SecurityWarningView.setImageResource(R.drawable.setting_switch_off);
	    } else {
	        SecurityWarningView.setImageResource(R.drawable.setting_switch_on);
	    }

	    // Read through the static accessor, as applyChanges and the accept-cookies row also do
	    // when they write it.
	    acceptCookies = BrowserSettings.isAcceptCookies();
	    // Debug logging of the loaded cookie flag and of which icon branch was taken.
	    Log.i("ss", "init()-mAcceptCookies :"+acceptCookies);

	    ImageView AcceptCookiesView = (ImageView) findViewById(R.id.accept_cookies_view);
	    if (acceptCookies) {
	        Log.i("ss", "init()-mAcceptCookies -1");
	    	AcceptCookiesView.setImageResource(R.drawable.setting_switch_off);
	    } else {
	        Log.i("ss", "init()-mAcceptCookies -2");
	    	AcceptCookiesView.setImageResource(R.drawable.setting_switch_on);
	    }

	    saveFormData = browserSettings.isSaveFormData();
	    ImageView SaveFormDataView = (ImageView) findViewById(R.id.save_from_data_view);
	    if(saveFormData){
	    	SaveFormDataView.setImageResource(R.drawable.setting_switch_off);
	    }else{
	    	SaveFormDataView.setImageResource(R.drawable.setting_switch_on);
	    }
	    Log.i("ss", "onCreate()-mSaveFromData :"+saveFormData);

	    geolocation = browserSettings.isGeolocationEnabled();
	    ImageView EnableGeolocationView = (ImageView) findViewById(R.id.enable_geolocation_view);
	    if(geolocation){
	    	EnableGeolocationView.setImageResource(R.drawable.setting_switch_off);
	    }else{
	    	EnableGeolocationView.setImageResource(R.drawable.setting_switch_on);
	    }
	    
	    rememberPasswords = browserSettings.isRememberPasswords();
	    ImageView RememberPasswordsView = (ImageView) findViewById(R.id.remember_passwords_view);
	    if(rememberPasswords){
	    	RememberPasswordsView.setImageResource(R.drawable.setting_switch_off);
	    }else{
	    	RememberPasswordsView.setImageResource(R.drawable.setting_switch_on);
	    }
	    
	    // Only listeners are set for the clear-data rows. Their checkboxes are not reloaded here,
	    // and they keep whatever onClick or reset last set.
	    RelativeLayout clearHistoryItem = (RelativeLayout) findViewById(R.id.clear_history_s);
	    clearHistoryItem.setOnClickListener(this);
	    RelativeLayout clearCacheItem = (RelativeLayout) findViewById(R.id.clear_cache_s);
	    clearCacheItem.setOnClickListener(this);
	    RelativeLayout clearCookiesItem = (RelativeLayout) findViewById(R.id.clear_cookies_s);
	    clearCookiesItem.setOnClickListener(this);
	    RelativeLayout clearFormDataItem = (RelativeLayout) findViewById(R.id.clear_from_data_s);
	    clearFormDataItem.setOnClickListener(this);
	    RelativeLayout clearGeolocationItem = (RelativeLayout) findViewById(R.id.clear_geolocation_access_s);
	    clearGeolocationItem.setOnClickListener(this);
	    RelativeLayout clearPasswordsItem = (RelativeLayout) findViewById(R.id.clear_passwords_s);
	    clearPasswordsItem.setOnClickListener(this);
	}

	/**
	 * Hides current, shows target and titles the screen from target's tag, which must be a String
	 * or the cast throws. Remembering current as openPanel gives goBack one step to return to. The
	 * refresh at the end shows stored values on the new panel.
	 */
	private void switchPanel(LinearLayout current, LinearLayout target) {
		openPanel = current;
		visiblePanel = target;

		current.setVisibility(View.GONE);
		titleText.setText((String) visiblePanel.getTag());
		visiblePanel.setVisibility(View.VISIBLE);

		refreshSettings();
	}

	// opens the navigator page in a browser
	static void openNavigatorPage(SettingActivity activity) {
		// ACTION_VIEW with an http address lets the system choose a web-capable activity.
		// startActivity throws ActivityNotFoundException if no activity can handle it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("http://www.vendor.example/askit/navigator.html"));
		activity.startActivity(intent);
	}

	/**
	 * Both stay null until showUpdateDialog runs. onKeyDown checks updateView for null before
	 * using either of them.
	 */
	View updateView;
	View shadeView;

	/**
	 * Builds the update overlay from a version string and the stored release notes, but doesn't
	 * show it; setUpdateVisible(true) must follow. Each call adds another shade view to
	 * settingsView and creates a new dialog.
	 */
	private void showUpdateDialog(String serverVersion) {
	    shadeView = new View(this);
	    // The full-size shade is added before the dialog, which setUpdateVisible adds later.
	    // Because of that order the shade is drawn beneath the dialog and catches taps around it.
	    shadeView.setBackgroundResource(R.drawable.shade);
	    RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        settingsView.addView(shadeView, param);
        shadeView.setOnClickListener(new HidePanelListener(this));
		    
	    updateDialog = new UpdateDialog(this);
		updateView = updateDialog.getView();
		LinearLayout updateYes = (LinearLayout)updateView.findViewById(R.id.update_yes);
		updateYes.setOnClickListener(new SettingsUpdateDownloadClickListener(this));
		
        LinearLayout updateNo = (LinearLayout)updateView.findViewById(R.id.update_no);
        updateNo.setOnClickListener(new DismissUpdateListener(this));
        // Release notes are stored as one string under "updateinfos" in the "version" preferences,
        // with '#' between lines. An empty or missing value still splits into one empty line.
        SharedPreferences sp = this.getSharedPreferences("version", Activity.MODE_PRIVATE);
        String updateinfos = sp.getString("updateinfos","");
        String infos[] = updateinfos.split("#");
        // The height is 211 dp for up to two lines, plus 22 dp for each extra line. For example, 5
        // lines give 211 + 3 * 22 = 277 dp.
        int middleHeight = 211;
        int lineNumber = infos.length;
        if (lineNumber > 2) {
			middleHeight = middleHeight + (lineNumber - 2) * 22;
		}
        
        // Screens with a density of 2.0 or more get a 346 dp wide dialog, and others a 308 dp wide
        // one; both use the same height.
        if (UiState.density >= 2.0) {
			updateLayoutParams = new RelativeLayout.LayoutParams(
					browserActivity.dpToPx(346), browserActivity.dpToPx(middleHeight));
		} else {
			updateLayoutParams = new RelativeLayout.LayoutParams(
					browserActivity.dpToPx(308), browserActivity.dpToPx(middleHeight));
		}
		updateLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		TextView versionInfo  = (TextView)updateView.findViewById(R.id.update_version_info);
		// The update_to string is a format pattern that takes the server version as its argument.
		versionInfo.setText(String.format(getResources().getString(R.string.update_to), serverVersion));
		
		LayoutInflater inflater = getLayoutInflater();
        LinearLayout updateContent = (LinearLayout) updateView.findViewById(R.id.update_content);
        // Adds one inflated TextView per note line, in stored order, below the version text.
        for (int i = 0; i < lineNumber; i++) {
            TextView txt = (TextView) inflater.inflate(R.layout.update_txt, null);
            txt.setText(infos[i]);
            updateContent.addView(txt);
        }
	}
	
	/**
	 * Unchecks every button in the list, then checks the one at index, which must be below the
	 * list size. The index is kept in selectedIndex.
	 */
	private void selectRadio(ArrayList rb, int index) {
		for(int i = 0; i < rb.size(); i++){
			((RadioButton)rb.get(i)).setChecked(false);
		}
		selectedIndex = index;
		((RadioButton)rb.get(selectedIndex)).setChecked(true);
	}

    /**
     * Writes the choices shown on the visible panel to BrowserSettings. For list panels, the
     * position of the first checked button is the stored value. A panel with no case here writes
     * nothing, but the settings are still synced.
     */
    private void applyChanges() {
        switch (visiblePanel.getId()) {
            case R.id.settings_1_1_1: {
                // Whenever the first engine button is unchecked, the second engine name is stored.
                String engine = "google";
				if (((RadioButton)findViewById(R.id.search_engine_1)).isChecked()) {
					engine = "baidu";
				} 
                browserSettings.setSearchEngine(getApplicationContext(), engine);
                break;
            }

            case R.id.settings_1_2_1: {
                // Only the first checked button counts; if none is checked, the text size is left
                // unchanged.
                for (int i = 0; i < textSizeButtons.size(); i++) {
                    if (((RadioButton)textSizeButtons.get(i)).isChecked()) {
                        BrowserSettings.setTextSize(this, i);
                        break;
                    }
                }
                break;
            }

            case R.id.settings_1_2_2: {
                for (int i = 0; i < zoomButtons.size(); i++) {
                    if (((RadioButton)zoomButtons.get(i)).isChecked()) {
                        BrowserSettings.setDefaultZoom(this, i);
                        break;
                    }
                }
                break;
            }

            case R.id.settings_1_2_3: {
                for (int i = 0; i < encodingButtons.size(); i++) {
                    if (((RadioButton)encodingButtons.get(i)).isChecked()) {
                        // Each position maps to the same string refreshSettings compares against,
                        // so an applied encoding is found again the next time the panels are
                        // refreshed.
                        String encode = "";
                        switch (i) {
                            case 0: encode = "Latin-1"; break;
                            case 1: encode = "UTF-8"; break;
                            case 2: encode = "GBK"; break;
                            case 3: encode = "Big5"; break;
                            case 4: encode = "ISO-2022-JP"; break;
                            case 5: encode = "SHIFT_JIS"; break;
                            case 6: encode = "EUC-JP"; break;
                            default: break;
                        }

                        browserSettings.setDefaultTextEncoding(this, encode);
                    }
                }
                break;
            }

            case R.id.settings_1_2_4: {
                // Positions follow the order refreshSettings shows: ON, then ON_DEMAND, then OFF.
                for (int i = 0; i < pluginButtons.size(); i++) {
                    if (((RadioButton)pluginButtons.get(i)).isChecked()) {
                        browserSettings.setPluginState(this, i);
                        break;
                    }
                }
                break;
            }

            // Writes all five privacy flags together, using the values they hold in memory.
            case R.id.settings_1_3: {
                browserSettings.setShowSecurityWarnings(this, securityWarning);
                BrowserSettings.setAcceptCookies(this, acceptCookies);
                browserSettings.setSaveFormData(this, saveFormData);
                browserSettings.setGeolocationEnabled(this, geolocation);
                browserSettings.setRememberPasswords(this, rememberPasswords);
                break;
            }

            // Runs one clear action for each selected flag. The flags are not reset afterwards, so
            // the same choices are still selected on the next visit.
            case R.id.settings_1_4: {
                if (clearHistory) {
                	BrowserSettings.clearHistory(this);
                }
                if (clearCache) {
                	browserSettings.clearCache();
                }
                if (clearCookies) {
                	BrowserSettings.clearCookies();
                }
                if (clearFormData) {
                	browserSettings.clearFormData(this);
                }
                if (clearGeolocation) {
                	BrowserSettings.clearLocationAccess();
                }
                if (clearPasswords) {
                	BrowserSettings.clearPasswords(this);
                }
                break;
            }
        }
        // Runs on every call, even when no case matched.
        browserSettings.sync();
    }

	/**
	 * Steps back one level, or finishes the activity when the main panel is showing or no back
	 * target exists. For example, main to browser settings to text size: the first call shows
	 * browser settings, which still equals openPanel. The second call shows main and clears
	 * openPanel, and the third call finishes.
	 */
	final void goBack() {
		if (openPanel != null && visiblePanel.getId() != mainPanel.getId()) {
			// Refreshing before the switch throws away radio choices that were never applied.
			// After Apply, the values it just stored are read back.
			refreshSettings();
			if (visiblePanel.getId() == openPanel.getId()) {
				visiblePanel.setVisibility(View.GONE);
				titleText.setText((String) mainPanel.getTag());
				mainPanel.setVisibility(View.VISIBLE);
				openPanel = null;
			} else {
				visiblePanel.setVisibility(View.GONE);
				titleText.setText((String) openPanel.getTag());
				openPanel.setVisibility(View.VISIBLE);
				visiblePanel = openPanel;
			}

			// Hidden on every step back; only the onClick cases that open an editable panel turn
			// it on again.
			applyButton.setVisibility(View.INVISIBLE);
			applyButton.setClickable(false);
		} else {
			finish();
		}
	}

	/**
	 * Needs showUpdateDialog to have run, because it uses updateView, shadeView and
	 * updateLayoutParams. Hiding only changes visibility. Showing attaches updateView the first
	 * time, when it has no parent, and only unhides it later.
	 */
	public final void setUpdateVisible(boolean visible) {
	    if (!visible) {
	    	updateView.setVisibility(View.GONE);
	    	shadeView.setVisibility(View.GONE);
	    }else{
            if (updateView.getParent() == null) {
            	shadeView.setVisibility(View.VISIBLE);
            	settingsView.addView(updateView,updateLayoutParams);
            } else {
            	shadeView.setVisibility(View.VISIBLE);
            	updateView.setVisibility(View.VISIBLE);
			}
            // Gives the dialog focus so key input reaches it.
            updateView.requestFocus();
		}
	}
	
	/**
	 * Dispatches on the tapped view's id. Navigation rows open panels, on/off rows flip and store
	 * their flag at once, and option rows only change the widgets. Option choices and clear-data
	 * choices are stored only through Apply.
	 */
	@Override
	public void onClick(View view) {
		 switch(view.getId()) {
	        // settings panel
	        case R.id.set_to_default_browser_s:
	            // If this browser is already the default, the call clears it. Otherwise the
	            // default-browser panel opens only when openDefaultAppSettings returns false.
	            if (BrowserUtil.hasPreferredActivity(this, "com.midenix.browser")) {
	            	BrowserUtil.openDefaultAppSettings(this);
	            } else {
	            	if (!BrowserUtil.openDefaultAppSettings(this)) {
	            		switchPanel(mainPanel, defaultBrowserPanel);
	            	}
	            }
                break;
			// Browser and privacy panels take effect per tap, so Apply stays hidden when they
			// open.
			case R.id.settings_1_browser_setting:
				switchPanel(mainPanel, browserSettingPanel);
				break;
			case R.id.settings_1_privacy_setting:
				switchPanel(mainPanel, privacyPanel);
				break;
			case R.id.settings_1_clear_data:
				switchPanel(mainPanel, clearDataPanel);
				// Clear data acts only through Apply, so the button is shown with this panel.
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
				break;

			case R.id.settings_1_reset: {
				// Resets the stored settings, then returns the clear-data choices and their
				// checkboxes to the field defaults. The refresh at the end makes every panel show
				// the reset values.
				Toast.makeText(this, R.string.reseted, Toast.LENGTH_SHORT).show();
				browserSettings.resetDefaults(this);
				CheckBox historyCheck = (CheckBox)findViewById(R.id.clear_history_check);
				clearHistory = true;
				historyCheck.setChecked(true);
				CheckBox cacheCheck = (CheckBox)findViewById(R.id.clear_cache_check);
				clearCache = true;
				cacheCheck.setChecked(true);
				CheckBox cookiesCheck = (CheckBox)findViewById(R.id.clear_cookies_check);
				clearCookies = true;
				cookiesCheck.setChecked(true);
				CheckBox formDataCheck = (CheckBox)findViewById(R.id.clear_from_data_check);
				clearFormData = false;
				formDataCheck.setChecked(false);
				CheckBox geolocationCheck = (CheckBox)findViewById(R.id.clear_geolocation_access_check);
				clearGeolocation = false;
				geolocationCheck.setChecked(false);
				CheckBox passwordsCheck = (CheckBox)findViewById(R.id.clear_passwords_check);
				clearPasswords = false;
				passwordsCheck.setChecked(false);				
				refreshSettings();
			    break;
			}
			case R.id.settings_1_check_upgrade: {
				// An update is offered only when a version is stored under "serverapkversion" and
				// it differs from the running version name. A missing stored version counts as no
				// update. Without a network the same no_upgrade message is shown.
				if (BrowserUtil.isNetworkAvailable(this)) {
					SharedPreferences sp = this.getSharedPreferences("version", Activity.MODE_PRIVATE);
					String serverVersion = sp.getString("serverapkversion",null);
					// Comparing from the stored value avoids calling equals on null when nothing
					// is stored.
					if (serverVersion != null && !serverVersion.equals(BrowserUtil.getLocalVersion())) {
						showUpdateDialog(serverVersion);
						// The dialog is built first so that setUpdateVisible finds its views and
						// layout params.
						setUpdateVisible(true);
					} else {
						Toast.makeText(this, R.string.no_upgrade, Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							this, getResources().getString(R.string.no_upgrade), Toast.LENGTH_SHORT).show();
				}
				break;
			}
			
			// Engine choices are stored through Apply, so the button is shown.
			case R.id.settings_1_1_engine:
				switchPanel(browserSettingPanel, enginePanel);
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
			 	break;

	        case R.id.settings_1_1_screenon: {
				ImageView keepScreenOnView = (ImageView) findViewById(R.id.keep_screen_on_s);
				// The ternary simply negates the flag, as in every toggle case below.
				keepScreenOn = !keepScreenOn ? true : false;
				if (keepScreenOn) {
                    keepScreenOnView.setImageResource(R.drawable.setting_switch_off);
				} else {
					keepScreenOnView.setImageResource(R.drawable.setting_switch_on);
				}
                // Stores the flag before changing the window, so the window and storage stay in
                // step.
                BrowserSettings.setKeepScreenOn(getApplicationContext(), keepScreenOn);
				if (keepScreenOn) {
					// Applies the choice to the browser activity right away.
					browserActivity.setScreenOn(true);
				} else {
					browserActivity.clearScreenOn();
				}
				break;
	        }

			// Each option panel stores its selection only through Apply, so the button is shown as
			// it opens.
			case R.id.settings_1_2_textsize:
				switchPanel(browserSettingPanel, textSizePanel);
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
				break;
			case R.id.settings_1_2_defaultzoom:
				switchPanel(browserSettingPanel, zoomPanel);
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
				break;
			case R.id.settings_1_2_textencoding:
				switchPanel(browserSettingPanel, encodingPanel);
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
				break;
			case R.id.settings_1_2_plugins:
				switchPanel(browserSettingPanel, pluginPanel);
				applyButton.setVisibility(View.VISIBLE);
				applyButton.setClickable(true);
				break;
			// Flip, redraw the icon, and store at once; these rows never need Apply.
			case R.id.settings_1_2_loadimages: {
				loadImages = !loadImages ? true : false;
				ImageView loadImagesView = (ImageView) findViewById(R.id.switch_loadimages);
				if (loadImages) {
					loadImagesView.setImageResource(R.drawable.setting_switch_off);
				} else {
					loadImagesView.setImageResource(R.drawable.setting_switch_on);
				}
			    browserSettings.setLoadImages(this, loadImages);
				break;
			}
			case R.id.settings_1_2_blockpopups: {
				blockPopups = !blockPopups ? true : false;
				ImageView blockpopupsView = (ImageView) findViewById(R.id.switch_blockpopups);
				if (blockPopups) {
                    blockpopupsView.setImageResource(R.drawable.setting_switch_off);
				} else {
					blockpopupsView.setImageResource(R.drawable.setting_switch_on);
				}
                browserSettings.setBlockPopups(this, blockPopups);
				break;
			}
			case R.id.settings_1_2_loadpage: {
				loadPage = !loadPage ? true : false;
				ImageView LoadPagesView = (ImageView) findViewById(R.id.switch_loadpage);
				if (loadPage) {
                    LoadPagesView.setImageResource(R.drawable.setting_switch_off);
				} else {
					LoadPagesView.setImageResource(R.drawable.setting_switch_on);
				}
                browserSettings.setLoadPage(this, loadPage);
				break;
			}
			case R.id.settings_1_2_autofit: {
				autoFit = !autoFit ? true : false;
				ImageView AutofitView = (ImageView) findViewById(R.id.switch_autofit);
				if (autoFit) {
                    AutofitView.setImageResource(R.drawable.setting_switch_off);
				} else {
					AutofitView.setImageResource(R.drawable.setting_switch_on);
				}
                browserSettings.setAutoFit(this, autoFit);
				break;
			}
			case R.id.settings_1_2_javascript: {
				javascript = !javascript ? true : false;
				ImageView javascriptView = (ImageView) findViewById(R.id.switch_javascript);
				if (javascript) {
					javascriptView.setImageResource(R.drawable.setting_switch_off);
				} else {
					javascriptView.setImageResource(R.drawable.setting_switch_on);
				}
				browserSettings.setJavaScriptEnabled(this, javascript);
				break;
			}
			// The two engine buttons are kept exclusive by hand. Nothing is stored until Apply,
			// and a refresh before that restores the stored engine.
			case R.id.search_engine_item_1:
				( (RadioButton)findViewById(R.id.search_engine_1) ).setChecked(true);
				( (RadioButton)findViewById(R.id.search_engine_2) ).setChecked(false);
				break;
			case R.id.search_engine_item_2:
				( (RadioButton)findViewById(R.id.search_engine_2) ).setChecked(true);
				( (RadioButton)findViewById(R.id.search_engine_1) ).setChecked(false);
				break;				
			// Updates the label and the checked button at the same position. The choice is stored
			// only through Apply.
			case R.id.text_size_item_1:
				textSizeText.setText(resources.getString(R.string.text_size_1));
				 selectRadio(textSizeButtons, 0);
				break;
			case R.id.text_size_item_2:
				textSizeText.setText(resources.getString(R.string.text_size_2));
				 selectRadio(textSizeButtons, 1);
				break;
			case R.id.text_size_item_3:
				textSizeText.setText(resources.getString(R.string.text_size_3));
				selectRadio(textSizeButtons, 2);
				break;
			case R.id.text_size_item_4:
				textSizeText.setText(resources.getString(R.string.text_size_4));
				selectRadio(textSizeButtons, 3);
				break;
			case R.id.text_size_item_5:
				textSizeText.setText(resources.getString(R.string.text_size_5));
				selectRadio(textSizeButtons, 4);
				break;
			// Zoom choices change only the radio buttons; the zoom label is set from storage in
			// refreshSettings.
			case R.id.zoom_item_1:
				selectRadio(zoomButtons, 0);
				// Debug logging of the three zoom labels.
				Log.i("000", "zoom_1:"+resources.getString(R.string.zoom_1)+",zoom_2:"+resources.getString(R.string.zoom_2)+",zoom_3:"+resources.getString(R.string.zoom_3));
				break;
			case R.id.zoom_item_2:
				selectRadio(zoomButtons, 1);
				break;
			case R.id.zoom_item_3:
				selectRadio(zoomButtons, 2);
				break;
			// Positions 0 to 6 here match the encoding strings used by applyChanges.
			case R.id.encoding_item_1:
				encodingText.setText(resources.getString(R.string.default_text_encoding_1));
				selectRadio(encodingButtons, 0);
				break;
			case R.id.encoding_item_2:
				encodingText.setText(resources.getString(R.string.default_text_encoding_2));
				selectRadio(encodingButtons, 1);
				break;
			case R.id.encoding_item_3:
				encodingText.setText(resources.getString(R.string.default_text_encoding_3));
				selectRadio(encodingButtons, 2);
				break;
			case R.id.encoding_item_4:
				encodingText.setText(resources.getString(R.string.default_text_encoding_4));
				selectRadio(encodingButtons, 3);
				break;
			case R.id.encoding_item_5:
				encodingText.setText(resources.getString(R.string.default_text_encoding_5));
				selectRadio(encodingButtons, 4);
				break;
			case R.id.encoding_item_6:
				encodingText.setText(resources.getString(R.string.default_text_encoding_6));
				selectRadio(encodingButtons, 5);
				break;
			case R.id.encoding_item_7:
				encodingText.setText(resources.getString(R.string.default_text_encoding_7));
				selectRadio(encodingButtons, 6);
				break;
			// Positions 0 to 2 here match the plugin order used by applyChanges.
			case R.id.plugin_item_1:
				pluginText.setText(resources.getString(R.string.plugin_1));
				selectRadio(pluginButtons, 0);
				break;
			case R.id.plugin_item_2:
				pluginText.setText(resources.getString(R.string.plugin_2));
				selectRadio(pluginButtons, 1);
				break;
			case R.id.plugin_item_3:
				pluginText.setText(resources.getString(R.string.plugin_3));
				selectRadio(pluginButtons, 2);
				break;
				
			// Privacy toggles are stored on every tap. applyChanges writes the same fields again
			// if it runs for this panel.
			case R.id.security_warning_s: {
				securityWarning = !securityWarning ? true : false;
				ImageView SecurityWarningView = (ImageView) findViewById(R.id.security_warning_view);
				if(securityWarning){
		    		SecurityWarningView.setImageResource(R.drawable.setting_switch_off);
		    	}else{
		    		SecurityWarningView.setImageResource(R.drawable.setting_switch_on);
		    	}
		    		browserSettings.setShowSecurityWarnings(this, securityWarning);
		        break;
			}
					
			case R.id.accept_cookies_s: {
				acceptCookies = !acceptCookies ? true : false;
				ImageView AcceptCookiesView = (ImageView) findViewById(R.id.accept_cookies_view);
				if(acceptCookies){
		    		AcceptCookiesView.setImageResource(R.drawable.setting_switch_off);
		    	}else{
		    		AcceptCookiesView.setImageResource(R.drawable.setting_switch_on);
		    	}
		    	BrowserSettings.setAcceptCookies(this, acceptCookies);
		        break;
			}	    
			case R.id.save_from_data_s: {
				saveFormData = !saveFormData ? true : false;
				ImageView SaveFormDataView = (ImageView) findViewById(R.id.save_from_data_view);
				if(saveFormData){
		    		SaveFormDataView.setImageResource(R.drawable.setting_switch_off);
		    	}else{
		    		SaveFormDataView.setImageResource(R.drawable.setting_switch_on);
		    	}
		    	browserSettings.setSaveFormData(this, saveFormData);
			    break;
			}
			case R.id.enable_geolocation_s: {
				geolocation = !geolocation ? true : false;
				ImageView EnableGeolocationView = (ImageView) findViewById(R.id.enable_geolocation_view);
				if(geolocation){
					EnableGeolocationView.setImageResource(R.drawable.setting_switch_off);
		    	}else{
		    		EnableGeolocationView.setImageResource(R.drawable.setting_switch_on);
		    	}
		    	browserSettings.setGeolocationEnabled(this, geolocation);
		    	break;
			}
		    	
			case R.id.remember_passwords_s: {
				rememberPasswords = !rememberPasswords ? true : false;
				ImageView RememberPasswordsView = (ImageView) findViewById(R.id.remember_passwords_view);
				if(rememberPasswords){
					RememberPasswordsView.setImageResource(R.drawable.setting_switch_off);
				}else{
					RememberPasswordsView.setImageResource(R.drawable.setting_switch_on);
				}
				browserSettings.setRememberPasswords(this, rememberPasswords);
		        break;
			}
			    
			// The clear-data choices only flip the in-memory flag and its checkbox. No data is
			// removed until Apply runs applyChanges.
			case R.id.clear_history_s:
				clearHistory = !clearHistory ? true : false;  
				CheckBox historyCheck = (CheckBox)findViewById(R.id.clear_history_check);
				if(clearHistory){
					historyCheck.setChecked(true);
				}else{
					historyCheck.setChecked(false);
				}
		        break;
			case R.id.clear_cache_s:
				clearCache = !clearCache ? true : false; 
				CheckBox cacheCheck = (CheckBox)findViewById(R.id.clear_cache_check);
				if(clearCache){
					cacheCheck.setChecked(true);
				}else{
					cacheCheck.setChecked(false);
				}
		        break;
			case R.id.clear_cookies_s:
				clearCookies = !clearCookies ? true : false; 
				CheckBox cookiesCheck = (CheckBox)findViewById(R.id.clear_cookies_check);
				if(clearCookies){
					cookiesCheck.setChecked(true);
				}else{
					cookiesCheck.setChecked(false);
				}
		        break;
			case R.id.clear_from_data_s:
				clearFormData = !clearFormData ? true : false; 
				CheckBox formDataCheck = (CheckBox)findViewById(R.id.clear_from_data_check);
				if(clearFormData){
					formDataCheck.setChecked(true);
				}else{
					formDataCheck.setChecked(false);
				}
		        break;
			case R.id.clear_geolocation_access_s:
				clearGeolocation = !clearGeolocation ? true : false; 
				CheckBox geolocationCheck = (CheckBox)findViewById(R.id.clear_geolocation_access_check);
				if(clearGeolocation){
					geolocationCheck.setChecked(true);
				}else{
					geolocationCheck.setChecked(false);
				}
		        break;
			case R.id.clear_passwords_s:
				clearPasswords = !clearPasswords ? true : false; 
				CheckBox passwordsCheck = (CheckBox)findViewById(R.id.clear_passwords_check);
				if(clearPasswords){
					passwordsCheck.setChecked(true);
				}else{
					passwordsCheck.setChecked(false);
				}
		        break;
		        
			// Opens the per-site settings in their own activity; this screen stays underneath.
			case R.id.website_settings_s:
				startActivity(new Intent(this, WebsiteSettingsActivity.class));
				break;
			// Leaves the panel without storing anything. goBack's refresh then drops any radio
			// choice made on it.
			case R.id.setting_cancle:
				goBack();
				break;
			// The order matters: applyChanges reads visiblePanel, which goBack then changes.
			case R.id.setting_apply:
	            applyChanges();
				goBack();
				break;
	        }
	}
	
	/**
	 * Reused on each resize to receive the current display size.
	 */
	private DisplayMetrics metrics = new DisplayMetrics();

	/**
	 * Android calls this only for configuration changes the activity declares it handles;
	 * otherwise the activity is recreated and onCreate sizes it. The width is 96% of the shorter
	 * display side and the height is 85% of the display height. For example, 1080x1920 gives 1036
	 * by 1632, and 1920x1080 gives 1036 by 918.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams params = settingsView.getLayoutParams();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		int width = widthPixels < heightPixels ? widthPixels : heightPixels;
		params.width = (int) (width * 0.96);
		params.height = (int) (heightPixels * 0.85);
		settingsView.setLayoutParams(params);
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Needs BrowserActivity.getInstance() to return a live instance, because its inflater,
	 * resources and dp conversion are used here and later. Views, lists and labels are all looked
	 * up before the closing refreshSettings, which writes to all of them.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		browserActivity = BrowserActivity.getInstance();
		settingsView = (RelativeLayout) browserActivity.getLayoutInflater().inflate(
                R.layout.settings, null);
		// setContentView gives the root view layout params, which the sizing code below reads and
		// changes.
		setContentView(settingsView);
		
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		ViewGroup.LayoutParams params = settingsView.getLayoutParams();
		int widthPixels = metrics.widthPixels;
		int heightPixels = metrics.heightPixels;
		int width = widthPixels < heightPixels ? widthPixels : heightPixels;
		params.width = (int) (width * 0.96);
		params.height = (int) (heightPixels * 0.85);
		settingsView.setLayoutParams(params);

		Log.e("ss", "SettingActivity-------------------------------------onCreate()");
		resources = getResources();
		browserSettings = BrowserSettings.getInstance();

	    // In night mode, only this window is dimmed to a brightness of 0.1.
	    if (BrowserSettings.isNightMode(getApplicationContext())) {
	        WindowManager.LayoutParams attributes = getWindow().getAttributes();
	        attributes.screenBrightness = 0.1F;
	        getWindow().setAttributes(attributes);
	    } 
		
		titleText = (TextView) findViewById(R.id.settings_title_s);

		cancelButton = (LinearLayout) findViewById(R.id.setting_cancle);
		applyButton = (LinearLayout) findViewById(R.id.setting_apply);

		cancelButton.setOnClickListener(this);
		applyButton.setOnClickListener(this);

		versionText = (TextView) findViewById(R.id.check_version_txt);
		
		String curVersionName = BrowserUtil.getLocalVersion();
		// check_upgrade_s is a format pattern that takes the local version name.
		versionText.setText(String.format(browserActivity.getResources().getString(R.string.check_upgrade_s), curVersionName));

		// Every panel is looked up once here; refreshSettings and the navigation methods assume
		// these fields are set.
		mainPanel = (LinearLayout) findViewById(R.id.settings_1);
		browserSettingPanel = (LinearLayout) findViewById(R.id.settings_1_1);
		privacyPanel = (LinearLayout) findViewById(R.id.settings_1_3);
		clearDataPanel = (LinearLayout) findViewById(R.id.settings_1_4);
		defaultBrowserPanel = (LinearLayout) findViewById(R.id.settings_1_set_browser_default);
		enginePanel = (LinearLayout) findViewById(R.id.settings_1_1_1);
		textSizePanel = (LinearLayout) findViewById(R.id.settings_1_2_1);
		zoomPanel = (LinearLayout) findViewById(R.id.settings_1_2_2);
		encodingPanel = (LinearLayout) findViewById(R.id.settings_1_2_3);
		pluginPanel = (LinearLayout) findViewById(R.id.settings_1_2_4);


		browserSettingRow = (RelativeLayout) findViewById(R.id.settings_1_browser_setting);
		browserSettingRow.setOnClickListener(this);
		privacyRow = (RelativeLayout) findViewById(R.id.settings_1_privacy_setting);
		privacyRow.setOnClickListener(this);
		clearDataRow = (RelativeLayout) findViewById(R.id.settings_1_clear_data);
	    findViewById(R.id.theme1_img).setOnClickListener(this);
	    findViewById(R.id.theme2_img).setOnClickListener(this);

		clearDataRow.setOnClickListener(this);
		engineRow = (RelativeLayout) findViewById(R.id.settings_1_1_engine);
		engineRow.setOnClickListener(this);
		textSizeRow = (RelativeLayout) findViewById(R.id.settings_1_2_textsize);
		textSizeRow.setOnClickListener(this);
		zoomRow = (RelativeLayout) findViewById(R.id.settings_1_2_defaultzoom);
		zoomRow.setOnClickListener(this);
		encodingRow = (RelativeLayout) findViewById(R.id.settings_1_2_textencoding);
		encodingRow.setOnClickListener(this);
		pluginRow = (RelativeLayout) findViewById(R.id.settings_1_2_plugins);
		pluginRow.setOnClickListener(this);

		// The add order fixes each button's position, which is the value read and stored for that
		// setting.
		textSizeButtons.add((RadioButton)findViewById(R.id.text_size_1));
		textSizeButtons.add((RadioButton)findViewById(R.id.text_size_2));
		textSizeButtons.add((RadioButton)findViewById(R.id.text_size_3));
		textSizeButtons.add((RadioButton)findViewById(R.id.text_size_4));
		textSizeButtons.add((RadioButton)findViewById(R.id.text_size_5));

		zoomButtons.add((RadioButton)findViewById(R.id.zoom_1));
		zoomButtons.add((RadioButton)findViewById(R.id.zoom_2));
		zoomButtons.add((RadioButton)findViewById(R.id.zoom_3));

		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_1));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_2));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_3));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_4));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_5));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_6));
		encodingButtons.add((RadioButton)findViewById(R.id.encodeing_7));

		pluginButtons.add((RadioButton)findViewById(R.id.plugin_1));
		pluginButtons.add((RadioButton)findViewById(R.id.plugin_2));
		pluginButtons.add((RadioButton)findViewById(R.id.plugin_3)); 

    	// openPanel stays null, so the first back press on the main panel finishes the activity.
    	visiblePanel = mainPanel;
		
		// These labels must be set before refreshSettings, which writes the current values into
		// them.
		textSizeText = (TextView) findViewById(R.id.current_txt_size);
		zoomText = (TextView) findViewById(R.id.current_defaultzoom);
		encodingText = (TextView) findViewById(R.id.current_textencoding);
		pluginText = (TextView) findViewById(R.id.current_plugin);
		
		Button setNow = (Button) findViewById(R.id.set_now);
		// The set-now button has its own listener object instead of the shared onClick.
		setNow.setOnClickListener(new SetDefaultBrowserListener(this));
		findViewById(R.id.website_settings_s).setOnClickListener(this);
		
		refreshSettings();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key other than back returns true without reaching the superclass, so it is consumed.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back closes an open update overlay first, then steps out of a sub-panel, and only
			// otherwise falls through to the default handling.
			if (updateView != null && updateView.getVisibility()==View.VISIBLE) {
				shadeView.setVisibility(View.GONE);
				updateView.setVisibility(View.GONE);
            } else if (openPanel != null && visiblePanel.getId() != mainPanel.getId()) {
				goBack();
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}

		return handled;
	} 

	@Override
	protected void onPause() {
		// Flushes settings whenever the screen leaves the foreground, so toggles stored without
		// Apply are also synced.
		browserSettings.sync();
		super.onPause();
	}

	@Override
	protected void onResume() {
		//初始化defaultBrowser设置页面
		ImageView defaultBrowserSettingView = (ImageView) findViewById(R.id.switch_setDefaultBrowser);
		// Re-read on every return to the foreground, so the switch reflects changes made while
		// another screen started from here was showing.
		boolean defaultBrowser = BrowserUtil.hasPreferredActivity(this, "com.midenix.browser");
		if (defaultBrowser) {
		defaultBrowserSettingView.setImageResource(R.drawable.setting_switch_off);
		} else {
		defaultBrowserSettingView.setImageResource(R.drawable.setting_switch_on);
		}
		super.onResume();
	}
}
