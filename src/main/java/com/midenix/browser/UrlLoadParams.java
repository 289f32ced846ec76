/*
 * Bundle of what to load: a URL, extra headers and the source intent, which is kept only for voice
 * search results, plus that intent's disable_url_override flag. isEmpty is true when there is
 * neither a kept intent nor a non-empty URL.
 */
package com.midenix.browser;

import android.content.Intent;

import java.util.Map;

final class UrlLoadParams{
	final String url;
	final Map headers;
	final Intent intent;
	final boolean disableUrlOverride;
	 /**
	  * The no-argument form builds an empty request, for which isEmpty returns true.
	  */
	 UrlLoadParams(){
		 url = null;
		 headers = null;
		 intent = null;
		 disableUrlOverride = false;
	}
	 UrlLoadParams(String url, Map headers, Intent sourceIntent){
		this.url = url;
		this.headers = headers;
		// Only voice search results keep the intent
		if(sourceIntent != null && "android.speech.action.VOICE_SEARCH_RESULTS".equals(sourceIntent.getAction()))
			intent = sourceIntent;
		else
			intent = null;
		// The flag is read from any non-null intent, even one that is not kept above.
		if(sourceIntent != null)
			disableUrlOverride = sourceIntent.getBooleanExtra("disable_url_override", false);
		else
			disableUrlOverride = false;
		
	}
	final boolean isEmpty(){
		return intent == null && (url == null || url.length() == 0);
	}
}
