/*
 * Maps a recognized voice command, trimmed, to a device or browser action. It returns true when a
 * phrase matched and false otherwise, so the caller can handle unmatched text another way. Actions
 * include opening system screens with FLAG_ACTIVITY_NEW_TASK, switching Wi-Fi, Bluetooth, ringer,
 * airplane mode or mobile data, sending a "command" extra to WidgetMusicService, and calling the
 * BrowserActivity singleton. The first matching branch wins. Phrases with Latin letters are
 * compared ignoring case.
 */
package com.midenix.browser.robot.action;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.provider.Contacts;
import android.provider.Settings;
import android.view.View;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.BrowserSettings;
import com.midenix.browser.provider.BookmarkStore;
import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.RobotUtils;
import com.midenix.browser.util.ProviderUtil;

import java.lang.reflect.Method;

public final class CommandDispatcher
{

	/**
	 * Deletes every row from the HistoryColumns provider by its _id, one at a time. A null or
	 * empty cursor returns at once; errors are only logged. The cursor is closed on every path.
	 */
	private static void clearVoiceHistory(Context context)
	{
		Cursor cursor = null;
		try
		{
			cursor = context.getContentResolver().query(HistoryColumns.contentUri, RobotUtils.historyColumns, null, null, null);
			if ((cursor == null) || (cursor.getCount() <= 0))
				return;
			while (true)
			{
				if (!cursor.moveToNext())
					break;
				int idColumn = cursor.getColumnIndex("_id");
				ProviderUtil.deleteHistory(context, cursor.getInt(idColumn));
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * command must not be null, because trim is called on it in each comparison. Exceptions thrown
	 * by an action are not caught here and reach the caller.
	 */
	public static boolean executeCommand(Context context, String command)
	{
		if (("打开音乐".equals(command.trim())))
		{
         
			 // Music is started by sending a play-song phrase back through RobotManager, not by
			 // starting the service directly.
			 RobotManager.getInstance(context).sendMessage("播放歌曲", false);
			 return true;
		}
		else if (("关闭音乐".equals(command.trim())))
		{
			 // The small view is hidden and its animation cleared only while it is visible.
			 RobotManager.getInstance(context).musicEditLayout.setVisibility(View.GONE);
			 if (RobotManager.getInstance(context).musicSmallView
				.getVisibility() == View.VISIBLE)
		    {
			   RobotManager.getInstance(context).musicSmallView.setVisibility(View.INVISIBLE);
			   RobotManager.getInstance(context).musicSmallView.clearAnimation();
		    }

			// On "stop" the service pauses, releases its player and stops itself.
			Intent intent = new Intent();
			intent.setClass(context, WidgetMusicService.class);
			intent.putExtra("command", "stop");
			context.startService(intent);
			return true;
		}
		else if (("打开书签历史".equals(command.trim())))
		{
		    BrowserActivity.getInstance().showBookmarks(false);
			return true;
		}
		else if (("退出".equals(command.trim())))
		{
		    // finish ends the browser activity. The home command below only moves the task to the
		    // back and keeps it alive.
		    BrowserActivity.getInstance().finish();
			return true;
		}
		else if (("返回Home".equalsIgnoreCase(command.trim())))
		{
		    BrowserActivity.getInstance().moveTaskToBack(true);
			return true;
		}
		else if (("打开系统设置".equals(command.trim())))
		{
			Intent intent = new Intent("android.settings.SETTINGS");
			// FLAG_ACTIVITY_NEW_TASK is required when context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("打开GPS".equalsIgnoreCase(command.trim())) || ("关闭GPS".equalsIgnoreCase(command.trim())))
		{
			// Turning GPS on and turning it off both just open the location settings screen, where
			// the user switches it.
			Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("打开无线".equals(command.trim())))
		{
			((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
			return true;
		}
		else if (("关闭无线".equals(command.trim())))
		{
			((WifiManager)context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
			return true;
		}
		else if (("打开蓝牙".equals(command.trim())))
		{
			// getDefaultAdapter returns null on devices without Bluetooth, and the resulting
			// exception is not caught in this method.
			BluetoothAdapter.getDefaultAdapter().enable();
			return true;
		}
		else if (("关闭蓝牙".equals(command.trim())))
		{
			BluetoothAdapter.getDefaultAdapter().disable();
			return true;
		}
		else if (("打开亮度调节".equals(command.trim())))
		{
			Intent intent = new Intent("android.settings.DISPLAY_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("打开飞行模式".equals(command.trim())))
		{
			boolean airplaneOn;
			// The write and the AIRPLANE_MODE broadcast happen only when the mode is off, so
			// repeating the command changes nothing.
			if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1)
				airplaneOn = true;
			else
				airplaneOn = false;
			if (airplaneOn == false)
			{
				Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 1);
				Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				// The state extra tells receivers which mode is now set.
				intent.putExtra("state", true);
				context.sendBroadcast(intent);
			}
			return true;
		}
		else if (("关闭飞行模式".equals(command.trim())))
		{
			boolean airplaneOn;
			// Mirrors the branch above: it writes and broadcasts only when the mode is currently
			// on.
			if (Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) == 1)
				airplaneOn = true;
			else
				airplaneOn = false;
			if (airplaneOn)
			{
				Settings.System.putInt(context.getContentResolver(), "airplane_mode_on", 0);
				Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
				intent.putExtra("state", false);
				context.sendBroadcast(intent);
			}
			return true;
		}
		else if (("打开声音调节".equals(command.trim())))
		{
			Intent intent = new Intent("android.settings.SOUND_SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("关闭声音".equals(command.trim())))
		{
			((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
			return true;
		}
		else if (("打开声音".equals(command.trim())))
		{
			((AudioManager)context.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			return true;
		}
		else if (("暂停音乐".equals(command.trim())))
		{

			Intent intent = new Intent();
			intent.setClass(context, WidgetMusicService.class);
			intent.putExtra("command", "pause");
			context.startService(intent);
			return true;
		}
		else if (("锁屏".equals(command.trim())))
		{
			KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
			KeyguardManager.KeyguardLock keyguardLock = keyguardManager.newKeyguardLock("lock");
			// Disabling and at once re-enabling the keyguard only restores its state; an unlocked
			// screen stays unlocked.
			keyguardLock.disableKeyguard();
			keyguardLock.reenableKeyguard();
			return true;
		}
		else if (("通话记录".equals(command.trim())))
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			// Opens the call log by MIME type rather than by a URI.
			intent.setType("vnd.android.cursor.dir/calls");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("信息".equals(command.trim())))
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.setType("vnd.android-dir/mms-sms");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("联系人".equals(command.trim())))
		{
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// Contacts.People is the legacy contacts provider URI.
			intent.setData(Contacts.People.CONTENT_URI);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("拨号".equals(command.trim())))
		{
			Intent intent = new Intent("android.intent.action.DIAL");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("相册".equals(command.trim())))
		{
			Intent intent = new Intent("android.intent.action.VIEW");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("image/*");
			context.startActivity(intent);
			return true;
		}
		else if (("相机".equals(command.trim())))
		{
			Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("文件管理器".equals(command.trim())))
		{
			Intent intent = new Intent("android.intent.action.GET_CONTENT");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setType("*/*");
			context.startActivity(intent);
			return true;
		}
		else if (("录音机".equals(command.trim())))
		{
			Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			return true;
		}
		else if (("打开GPRS".equalsIgnoreCase(command.trim())))
		{
			// setMobileDataEnabled only logs its failures, so this branch returns true even when
			// the switch did not happen.
			setMobileDataEnabled(context, true);
			return true;
		}
		else if (("关闭GPRS".equalsIgnoreCase(command.trim())))
		{
			setMobileDataEnabled(context, false);
			return true;
		}
		else if (("关闭所有窗口".equalsIgnoreCase(command.trim())))
		{
		    BrowserActivity.getInstance().closeAllTabs();
			return true;
		}
		else if (("清除历史".equalsIgnoreCase(command.trim())))
		{
			// Provider history is cleared first; clearVoiceHistory then deletes any rows left in
			// HistoryColumns.
			BookmarkStore.clearHistory(context.getContentResolver());

				
				clearVoiceHistory(context);
				return true;
		}
		else if (("夜间模式".equalsIgnoreCase(command.trim())))
		{
		    // The mode is applied to the running activity and also saved through BrowserSettings,
		    // so it persists.
		    BrowserActivity.getInstance().applyNightMode(true);
		    BrowserSettings.saveNightMode(context, true);
			return true;
		}

		else if (("日间模式".equalsIgnoreCase(command.trim())))
		{
		    BrowserActivity.getInstance().applyNightMode(false);
		    BrowserSettings.saveNightMode(context, false);
			return true;
		}
		// No phrase matched.
		return false;
	}

	/**
	 * Looks up setMobileDataEnabled(boolean) on the manager's runtime class and invokes it.
	 * getDeclaredMethod only sees methods declared on that exact class. Any failure, such as a
	 * missing method or a security error, is printed and swallowed.
	 */
	private static void setMobileDataEnabled(Context context, boolean enabled)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		try
		{
			// hidden API, reached by reflection
			Class[] parameterTypes = new Class[1];
			parameterTypes[0] = Boolean.TYPE;
			Method method = connectivityManager.getClass().getDeclaredMethod("setMobileDataEnabled", parameterTypes);
			Object[] arguments = new Object[1];
			arguments[0] = Boolean.valueOf(enabled);
			method.invoke(connectivityManager, arguments);
			return;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
