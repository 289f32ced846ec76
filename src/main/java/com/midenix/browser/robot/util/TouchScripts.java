/*
 * Holds a javascript: URL that measures where the main result sits on the loaded page and reports
 * the range to the page's window.solo object.
 */
package com.midenix.browser.robot.util;

public final class TouchScripts {

	/**
	 * Uses the first div with class card-result. Failing that, if at least two result elements
	 * exist, it spans the first plus the second's height; otherwise it reports 0 to the body
	 * height.
	 */
	public static String touchScript = "javascript:(" +
				"function touchs() {" +
				"var top = 0;" +
				"var bottom = document.body.offsetHeight;" +
				"var cards = document.getElementsByClassName('card-result');" +
				"var divs = new Array();"+
				"if(cards != null && cards != undefined ){"+
				"var j=0;"+
				"for(i=0;i<cards.length;i++){"+
				"  if(cards[i].tagName=='DIV' || cards[i].tagName=='div')"+
				"    {"+
				"      divs[j++]=cards[i];"+
				"      }"+
				"    } "+
				"}"+
				"if(divs[0] != undefined) {" +
				"top = divs[0].offsetTop;"+
				"bottom = top + divs[0].offsetHeight; "+
				"}else {"+
				"divs = document.getElementsByClassName('result');"+
				"if(divs[0] != undefined && divs.length > 1) {"+
				"top = divs[0].offsetTop;"+
				"bottom = top + divs[0].offsetHeight + divs[1].offsetHeight; "+
				"}"+
				"}"+
				"window.solo.show(top, bottom); "+
				"}) ()"
				;
	
}
