/*
 * Static helpers for the robot screens: alarm digit drawables, screenshot capture and sharing,
 * parsing the robot service's action JSON into RobotAction lists, the clear-history dialog, card
 * icons, history visits and contact matching. The screenshot path is shared state: captureScreen
 * writes the PNG there, and shareText attaches it only if the file exists, so capture must come
 * before sharing.
 */
package com.midenix.browser.robot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Card;
import com.midenix.browser.R;
import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.util.ProviderUtil;
import com.midenix.browser.util.UiState;
import com.midenix.browser.widget.ContactQuery;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RobotUtils {
	/**
	 * Joined as shareDir + shareFileName, these form the single screenshot path, which is
	 * overwritten on each capture.
	 */
	private static String shareDir = "/sdcard/NovaBrowser/share";
	private static String shareFileName = "/share"+".png";
	/**
	 * Projection for history provider queries; ClearDialogListener reads the _id column by name
	 * from it.
	 */
	public static String[] historyColumns = new String[]{
		"_id",
		"historyid", 
		"params",
		"source", 
		"valid", 
		"type", 
		"time"};
	
	/**
	 * Maps '0' to '9' to the matching alarm digit drawable; any other character returns 0.
	 */
	private static int digitDrawable(char c) {
        int resId = 0;
        switch (c) {
            case '0':
                resId = R.drawable.editmode_robot_alarm_0;
                break;
            case '1':
                resId = R.drawable.editmode_robot_alarm_1;
                break;
            case '2':
                resId = R.drawable.editmode_robot_alarm_2;
                break;
            case '3':
                resId = R.drawable.editmode_robot_alarm_3;
                break;
            case '4':
                resId = R.drawable.editmode_robot_alarm_4;
                break;
            case '5':
                resId = R.drawable.editmode_robot_alarm_5;
                break;
            case '6':
                resId = R.drawable.editmode_robot_alarm_6;
                break;
            case '7':
                resId = R.drawable.editmode_robot_alarm_7;
                break;
            case '8':
                resId = R.drawable.editmode_robot_alarm_8;
                break;
            case '9':
                resId = R.drawable.editmode_robot_alarm_9;
                break;
            default:
                resId = 0;
        }
        return resId;
    }

    /**
     * Slots 0 to 3 read characters 0, 1, 3 and 4, skipping index 2, so "07:45" gives the drawables
     * for 0, 7, 4 and 5. Other slots return 0, and a string shorter than five characters throws
     * StringIndexOutOfBoundsException on the later slots.
     */
    public static int digitDrawableAt(int i, String alarmtime) {
        int resId = 0;
        switch (i) {
            case 0:
                resId = digitDrawable(alarmtime.charAt(0));
                break;

            case 1:
                resId = digitDrawable(alarmtime.charAt(1));
                break;

            case 2:
                resId = digitDrawable(alarmtime.charAt(3));
                break;

            case 3:
                resId = digitDrawable(alarmtime.charAt(4));
                break;
        }
        return resId;
    }
	
	/**
     * 截取屏幕
     * @return Bitmap
     **/
    public static Bitmap captureScreen(Activity activity, Bitmap captureBitmap)
    {
        // A non-null bitmap skips the capture and is only saved; otherwise the window's decor view
        // is rendered through its drawing cache.
        if (captureBitmap == null) {
	        View decorView = activity.getWindow().getDecorView();
	        decorView.setDrawingCacheEnabled(true);
	        decorView.buildDrawingCache();
	        captureBitmap = decorView.getDrawingCache();
	        
	        Rect frame = new Rect(); 
	        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame); 
	        // The visible frame's top is taken as the status bar height and cropped off unless the
	        // browser is full screen. For example, a 1280-pixel-high display with a 50-pixel bar
	        // yields a 1230-pixel-high bitmap.
	        int statusBarHeight = frame.top; 
	        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
	        int height = activity.getWindowManager().getDefaultDisplay().getHeight();
	        if (BrowserActivity.getInstance().isFullScreen()) {
	        	statusBarHeight = 0;
	        }
	        // The crop is made before destroyDrawingCache releases the cache it reads from.
	        captureBitmap = Bitmap.createBitmap(captureBitmap, 0, statusBarHeight, width, height - statusBarHeight);
			decorView.destroyDrawingCache();
        }
		
		//创建截屏的文件夹
		try {
			String status = Environment.getExternalStorageState();
			if (status.equals(Environment.MEDIA_MOUNTED)) {
				File captureDir = new File(shareDir);
				// With mounted storage, the directory is created if missing; otherwise an old
				// screenshot is deleted before writing.
				if (!captureDir.exists()) { // 在存储卡上创建目录
					captureDir.mkdirs();
				} else {
					if (captureDir.exists()) {
						File captureFile = new File(shareDir + shareFileName);
						if (captureFile.exists() && captureFile.isFile()) {
							captureFile.delete();
						}
					}
				}
			}
			// 保存文件
			FileOutputStream fos = new FileOutputStream(shareDir + shareFileName);
			// PNG is lossless, so the quality value 90 is ignored. The write is attempted even
			// when storage is not mounted; a failure is only printed, and the bitmap is still
			// returned.
			captureBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return captureBitmap;
    }
    
    public static String formatDateTime(long time) {
        // Uses the default locale and time zone to give the date, 24-hour time and abbreviated
        // weekday.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm E").format(new Date(time));
    }
    
    public static String formatTime(long time) {
        return new SimpleDateFormat("HH:mm").format(new Date(time));
    }
	
	
    /**
     * 获得软件版本号
     * 
     * @param context
     *            上下文对象
     * @return 版本号
     */
    public static String getAppVersion(Context context, String packageName) {
        PackageInfo info = null;
        String versionName = null;
        try {
            info = context.getPackageManager().getPackageInfo(packageName, 0);
            versionName = info.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }
    
    /**
     * Accepts two shapes. Text beginning exactly with {"actions becomes one RobotAction per
     * element of the actions array; any other object is treated as an error reply and becomes a
     * single action. The text is parsed before the check, so invalid JSON throws JSONException in
     * either case.
     */
    public static ArrayList parseActions(String result) throws JSONException {
		ArrayList actions = new ArrayList<RobotAction>();
		JSONObject json = new JSONObject(result);
	    if (result.startsWith("{\"actions"))
	    {
	    	JSONArray jsonObjs = json.getJSONArray("actions");
	    	for (int i = 0; i < jsonObjs.length(); i++) {
	    		JSONObject jsonobj = (JSONObject) jsonObjs.get(i);
	    		RobotAction action = new RobotAction();
	    		// This tests the whole response text, not this element. An element without an "ad"
	    		// object gives no ad.
	    		if (result.contains("keyword") && result.contains("ad") && result.contains("url")) {
	    			//Ad
	    			JSONObject ad = jsonobj.optJSONObject("ad");
	    			if (ad != null && !"".equals(ad.toString())) {
	    				action.actionName = (String) ad.get("keyword");
	    				action.actionDesc = (String) ad.get("url");
	    			}
	    		}
	    		// getString and getJSONArray throw when a key is absent, so action_type,
	    		// action_id, action_temp_id, params and words are required in every element; one
	    		// bad element aborts the whole parse.
	    		action.actionType = jsonobj.getString("action_type");
	    		action.actionId = jsonobj.getString("action_id");
	    		action.actionTempId = jsonobj.getString("action_temp_id");
	    			JSONArray params = jsonobj.getJSONArray("params");
	    			ArrayList arrayparams = new ArrayList<String>();
	    			for (int j = 0; j < params.length(); j++){
	    				arrayparams.add(((JSONObject) params.get(j)).getString("param"));
	    			}
	    			action.params = arrayparams;
	    		JSONArray words = jsonobj.getJSONArray("words");
	    		ArrayList arraywords = new ArrayList<String>();
	    		for (int j = 0; j < words.length(); j++){
	    			arraywords.add(((JSONObject) words.get(j)).getString("word"));
	    		}
	    		action.words = arraywords;
	    		actions.add(action);
	    	}
	    	return actions;
	    } else {
	    	RobotAction action = new RobotAction();
    		// In the error shape the fields are reused: request goes to actionType, error_code to
    		// actionId and error to actionTempId.
    		action.actionType = json.getString("request");
    		action.actionId = json.getString("error_code");
    		action.actionTempId = json.getString("error");
    		if (result.contains("keyword") && result.contains("ad") && result.contains("url")) {
    			//Ad
    			JSONObject ad = (JSONObject) json.get("ad");
    			if (ad != null && !"".equals(ad.toString())) {
    				action.actionName = (String) ad.get("keyword");
    				action.actionDesc = (String) ad.get("url");
    			}
    		}
    		actions.add(action);
    		return actions;
	    }
	}
	
	public static void showClearHistoryDialog(Activity activity, Context context, int mode) {
		// The width comes from the browser activity's display, not the activity argument: on a
		// 1080-pixel-wide display, 1080 × 0.96 = 1036.8, which truncates to 1036.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(R.layout.editmode_alert_dialog);
		Display display = BrowserActivity.getInstance().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogWindowAttributes = dialog.getWindow().getAttributes();
		dialogWindowAttributes.width = (int)(display.getWidth() * 0.96);
		dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog.getWindow().setAttributes(dialogWindowAttributes);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.show();
		
		TextView title = (TextView) dialog.findViewById(R.id.title);
		// Only mode 1 changes the title; other modes keep the layout's own title text.
		if (mode == 1) {
			title.setText("清除所有语音历史记录");
		}
		TextView bt_ok = (TextView) dialog.findViewById(R.id.bt_ok);
		TextView bt_back = (TextView) dialog.findViewById(R.id.bt_back);
		
		bt_ok.setOnClickListener(new ClearDialogListener(mode, context, dialog));
		bt_back.setOnClickListener(new DismissDialogListener(dialog));
	}
	
	/**
	 * Shows a card's icon. Cards not of type "local" use a bitmap cached on the card and loaded on
	 * first use. Local cards show the icon of the activity named by packageName and className. A
	 * null card leaves the view unchanged.
	 */
	public static final void loadCardIcon(Context context, Card card,
            ImageView imageView) {
        if (card == null) {
            return;
        }
        if ((card.type == null || !card.type.equals("local"))) {
            if (card.icon == null) { //图标未加载时，加载图标
                // A card without an icon path takes it from the first card in BrowserUtil.cards
                // with the same id; with no match it stays null.
                if (card.iconPath  == null) {
                    int count = BrowserUtil.cards.size();
                    for (int i = 0; i < count; i++) {
                        Card temp = (Card) BrowserUtil.cards.get(i);
                        if (temp.id.equals(card.id)) {
                            card.iconPath = temp.iconPath;
                            break;
                        }
                    }
                }
                Bitmap bitmap = BrowserUtil.loadCardIcon(context, card);
                if(bitmap == null) {
                	imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.editmode_default_item_icon));
                    // A failed load shows the default icon and leaves card.icon null, so the next
                    // call tries loading again.
                    return;
                }
                card.icon = bitmap;
            }
            imageView.setImageBitmap(card.icon);
        } else {
            try {
                Intent intent = new Intent();
                intent.setClassName(card.packageName, card.className);
                int iconSize = 70;
                // The icon is 70 pixels square, or 100 at density 2 or above. The new
                // RelativeLayout params assume the view sits in a RelativeLayout, and they stay
                // applied even if the icon lookup then fails.
                if (UiState.density >= 2) {
                    iconSize = 100;
                }
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageView.setLayoutParams(lp);
                imageView.setImageDrawable(context.getPackageManager().getActivityIcon(intent));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
	
	public final static void shareScreenshot(Bitmap bitmap) {
		// Shares a fixed promotional message with no subject, attaching the screenshot file when
		// the bitmap is non-null.
		shareText(null, "#Nova语音浏览器#，查天气、下载应用、听音乐、找视频用语音超便捷的，你也试试看！（分享自@Nova语音浏览器）", bitmap);
	}
	
	public static void syncRecord(String paramKey, String params) {
		try {
			Cursor cursor = BrowserActivity.getInstance().getContentResolver().query(HistoryColumns.contentUri, historyColumns, "type = ?", 
		            new String[]{String.valueOf(paramKey)}, "_id ASC");
			// Rows are matched on type equal to paramKey: if a row exists, its visit is updated;
			// otherwise a new visit is recorded with params.
			if (cursor != null && cursor.getCount() > 0) {
				ProviderUtil.updateHistoryVisit(BrowserActivity.getInstance().getApplicationContext(), paramKey, null);
			} else {
				ProviderUtil.recordVisit(BrowserActivity.getInstance().getApplicationContext(), paramKey, params, null);
			}
			cursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public final static void shareText(String subject, String text, Bitmap bitmap) {
		Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        if (bitmap != null) {
	        File captureFile = new File(shareDir + shareFileName);
	        if (captureFile.exists() && captureFile.isFile()) {
	        	Uri uri = Uri.fromFile(captureFile);
	        	intent.putExtra(Intent.EXTRA_STREAM, uri);
	        }
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra("sms_body", text);
        Context context = BrowserActivity.getInstance();
        try {
			context.startActivity(Intent.createChooser(intent, context
			        .getString(R.string.choosertitle_sharevia)));
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public final static boolean isExpired(double serverTime, String warning_level) {
		// True when warning_level is exactly "22", or when serverTime, read as epoch milliseconds,
		// is already in the past.
		return "22".equals(warning_level) || serverTime + 0 < System.currentTimeMillis();
	}
	
	/**
	 * Returns true at once, with no query, when every non-space character is a decimal digit,
	 * which includes an empty string. Otherwise it reports whether any contact's sort_key matches
	 * the words at the start or in the middle.
	 */
	public static boolean hasMatchingEntries(String number, Context context) {
		//判断是否全部为数字
        boolean allNumber = true;
        for (char c : number.toCharArray()) {
        	if (c != ' ') {
        		int i = Character.digit(c, 10);
        		if (i == -1) {
        			allNumber = false;
        			break;
        		}
        	}
        }
        if (!allNumber) {
            // For "zhang san" the patterns are "zhang %san %" for a match at the start and "%
            // zhang % san %" for one inside the key. The split is on single spaces, so a double
            // space gives an empty token.
            String[] numbers = number.split(" ");
	        String prefixPattern = "";
	        int n = numbers.length;
	        for (int i = 0; i < n; i++) {
	            if (numbers!= null) {
	                prefixPattern = prefixPattern + numbers[i] + " " + "%";
	            }
	        }
	        String innerPattern = "%" + " ";
	        for (int i = 0; i < n; i++) {
	            if (numbers!= null) {
	                if (i == n - 1) {
	                    innerPattern = innerPattern + numbers[i] + " " + "%";
	                } else {
	                    innerPattern = innerPattern + numbers[i] + " " + "%" + " ";
	                }
	            }
	        }
	        String selection = "sort_key like ? or sort_key like ?";
	        int count = -1;
	        Cursor contactCursor = context.getContentResolver().query(ContactQuery.contentUri,
	                ContactQuery.projection, selection, new String[]{prefixPattern, innerPattern},
	                ContactQuery.projection[3] + " ASC");
	        if (contactCursor != null) {
	            count = contactCursor.getCount();
	            contactCursor.close();
	        }
	        if (count > 0) {
	        	return true;
	        }
        } else {
        	return true; //No need to match
        }
        return false;
	}
}
