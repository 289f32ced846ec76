/*
 * Opens an app-store web page through a VIEW intent, choosing the page from the spoken keyword. A
 * null or empty keyword opens the start page, a few exact keywords open fixed pages, and any other
 * keyword opens a search page. The keyword is recorded through RobotUtils.syncRecord before
 * launch.
 */
package com.midenix.browser.robot.action;

import android.content.Intent;
import android.net.Uri;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.robot.util.RobotUtils;

public final class AppStoreLauncher
{
  BrowserActivity activity;
  String keyword;

  public AppStoreLauncher(String keyword, BrowserActivity activity)
  {
    this.keyword = keyword;
    this.activity = activity;
  }

  public final void openAppStore()
  {
    Intent intent = new Intent();
    RobotUtils.syncRecord("1002", keyword);
    intent.setAction("android.intent.action.VIEW");
    // equals is called on the literal, so a null keyword reaches this branch without throwing.
    if (("".equals(keyword)) || (keyword == null)) {
      intent.setData(Uri.parse("http://s.myapp.com/android/index.jsp?ver=false#installbase?autojump=page"));
    }
    else if(("推荐".equals(keyword)))
    {
        // The recommendation keyword opens the same ranking page as the ranking keywords below.
        intent.setData(Uri.parse("http://s.myapp.com/android/index.jsp?ver=false#appcaterank?autojump=page"));
     }
     else if ("分类".equals(keyword))
    {
        intent.setData(Uri.parse("http://s.myapp.com/android/index.jsp?ver=false#appcategory?autojump=page")); 
    }
    else if (("排行".equals(keyword)) || ("排行榜".equals(keyword)) || ("应用排行榜".equals(keyword)) || ("风云榜".equals(keyword)))
    {
        intent.setData(Uri.parse("http://s.myapp.com/android/index.jsp?ver=false#appcaterank?autojump=page"));
    }
    else {
      intent.setData(Uri.parse("http://s.myapp.com/android/index.jsp?ver=false#hainaresult?autojump=page&key=" + keyword + "&st=0"));
    }
    intent.addCategory("android.intent.category.NEXTBROWSABLE");
    this.activity.startActivity(intent);
  }
}
