/*
 * Receives a string from page JavaScript in the form "urls@@@list", picks one URL and posts it to
 * the tab's handler with what = 1.
 */
package com.midenix.browser;

import android.content.Context;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;

public class TabJavascriptInterface {

    final Tab tab;
    private Context context;
    public TabJavascriptInterface(Tab tab, Context context){
    	this.tab = tab;
    	this.context = context;
    }
    
    @JavascriptInterface
    public void playQvodVideo(String qvodString){
    	Log.i("nnn","------playQvodString="+qvodString);
    	if(qvodString == null || "".equals(qvodString)) return;
    	// Example: "a,b,c@@@x" gives videoArr [a, b, c] and videoList "x"; three or more parts
    	// leave videoArr null and end the call.
    	String[] arr =  qvodString.split("@@@");
    	if(arr.length == 0) return;
    	String[] videoArr = null;
    	String videoList = null;
    	if(arr.length == 1){
    		videoArr = arr[0].split(",");
    	}
    	if(arr.length == 2){
    		videoArr = arr[0].split(",");
    		videoList = arr[1];
    	}
    	if(videoArr == null || videoArr.length == 0){
    		return;
    	}
    	if(videoArr.length == 1){
    		Message msg = new Message();
    		msg.obj = videoArr[0];
    		msg.what = 1;
    		tab.mHandler.sendMessage(msg);
    	}else{
    		// tab.getVideoIndex picks the entry; 0 or an index past the end gives the first URL,
    		// so 2 gives "c".
    		int episode = tab.getVideoIndex(videoList);
    		Message msg = new Message();
    		if(episode ==0 || episode >= videoArr.length){
    			msg.obj = videoArr[0];
    		}else{
    			msg.obj = videoArr[episode];
    		}
    		msg.what = 1;
    		tab.mHandler.sendMessage(msg);
    	}
    	
    }
   
}
