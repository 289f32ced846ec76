/*
 * Identifies this install to remote services. The constructor loads or creates a random UUID and
 * reads the app version. reportStatistics puts both, plus a channel name, into a statistics URL
 * sent by HttpGetTask. requestAction and forceCloseAction pass the UUID to web-service operations
 * through WebServiceCall.
 */
package com.midenix.browser.robot.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Logger;
import com.midenix.browser.util.BrowserUtil;

import java.util.HashMap;
import java.util.UUID;

public final class RobotClient {
	
	private String statisticsUrl = "http://stats.example/statistics.jsp?uuid=UUID&version=VERSION&from=FROM";
	
	private String uuid;
	private String version;
	
	public Context context;

	public RobotClient(Context ctx) {
		context = ctx;
		SharedPreferences preferences = context.getSharedPreferences("uuid", Context.MODE_PRIVATE);
		// The stored value "0" marks a missing id, so the first run generates a UUID and commits
		// it synchronously; later runs reuse it.
		uuid = preferences.getString("access", "0");
		if("0".equals(uuid)) {
			uuid = UUID.randomUUID().toString();
			SharedPreferences.Editor edit = preferences.edit();
			edit.putString("access", uuid);
			edit.commit();
		}
		if(BrowserActivity.getInstance() == null){
			// Before the browser activity exists, the literal string "null" is reported as the
			// version.
			version = "null";
		}else {
			version = BrowserUtil.getLocalVersion();
		}
	}
	
	public final void reportStatistics(){
		Logger.logCaller("");
		String channel = null;
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
			        PackageManager.GET_META_DATA);
			channel = appInfo.metaData.getString("solo_channel");
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			channel = null;
		}
		if(channel == null) {
			// A missing solo_channel meta-data entry falls back to "unknow".
			channel = "unknow";
		}
		if(uuid == null || version == null){
			return;
		}
		// The replacements are written back into the field, so after the first call the
		// placeholders are gone and later calls send the same filled URL.
		statisticsUrl = statisticsUrl.replaceAll("UUID", uuid);
		statisticsUrl = statisticsUrl.replaceAll("VERSION", version);
		statisticsUrl = statisticsUrl.replaceAll("FROM", channel);
		Logger.logCaller("URL=" + statisticsUrl);
		new HttpGetTask(this).execute(statisticsUrl);
	}
	
	public final void requestAction(String message, Handler handler) {
		 WebServiceCall call = new WebServiceCall(this, handler);
	     HashMap params = new HashMap();
	     try {
	    	 // A null message is sent as an empty string. If building a parameter throws, the call
	    	 // still goes out with the parameters put so far.
	    	 params.put("arg0", message != null ? new String(message.toString().getBytes(), "UTF-8") : "");
	         params.put("arg1", null);
			 params.put("arg2", uuid.toString());
	     } catch (Exception e) {
			 e.printStackTrace();
		 }
		 call.invoke("http://ws.example/service?wsdl", "http://api.robot.example/", "getAction", params);
	}
	
	public final void forceCloseAction() {
		WebServiceCall call = new WebServiceCall(this, null);
	    HashMap params = new HashMap();
	    try {
	    	params.put("arg0", uuid.toString());
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    call.invoke("http://ws.example/service?wsdl", "http://api.robot.example/", "forceCloseAction", params);
	}

}
