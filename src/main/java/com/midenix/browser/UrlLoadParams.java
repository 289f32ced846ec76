package com.midenix.browser;

import android.content.Intent;

import java.util.Map;

final class UrlLoadParams{
	final String url;
	final Map headers;
	final Intent intent;
	final boolean disableUrlOverride;
	 UrlLoadParams(){
		 url = null;
		 headers = null;
		 intent = null;
		 disableUrlOverride = false;
	}
	 UrlLoadParams(String url1, Map map, Intent intent1){
		url = url1;
		headers = map;
		// Only voice search results keep the intent
		if(intent1 != null && "android.speech.action.VOICE_SEARCH_RESULTS".equals(intent1.getAction()))
			intent = intent1;
		else
			intent = null;
		if(intent1 != null)
			disableUrlOverride = intent1.getBooleanExtra("disable_url_override", false);
		else
			disableUrlOverride = false;
		
	}
	final boolean isEmpty(){
		return intent == null && (url == null || url.length() == 0);
	}
}
