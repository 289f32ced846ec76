/*
 * Starts a download of the tab's detected video when the download prompt is tapped, hiding the
 * prompt first. Without mounted external storage it only shows a toast. The download title is the
 * page title, cut when long, with the current time in brackets appended.
 */
package com.midenix.browser;

import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

final class VideoDownloadClickListener
  implements View.OnClickListener
{
  final Tab tab;
  
  VideoDownloadClickListener(Tab tab)
  {
    this.tab = tab;
  }
  
  
  @Override
  public final void onClick(View view)
  {
    tab.downloadPrompt.setVisibility(View.GONE);
    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      Toast.makeText(tab.activity, tab.activity.getResources().getString(R.string.no_sd), Toast.LENGTH_SHORT).show();
    }
    else
    {
      Calendar calendar = Calendar.getInstance();
      // hh is the 12-hour clock, and no AM/PM marker is added.
      String time = new SimpleDateFormat("MM-dd hh:mm:ss").format(calendar.getTime());
      String title = tab.getTitle();

  	String vtitle;
      // Titles over 50 characters keep only their first 49; for example, a 60-character title
      // yields 49 characters, while exactly 50 stays whole.
      if(title.length() > 50){
  	    vtitle = title.substring(0, 49);
        }else {
  	  vtitle = title;
        }
    	  String finaltitle = vtitle + "(" + time + ")";
      Log.i("devuser","Downloading " + finaltitle);
      BrowserActivity.getInstance().startDownload(null,tab.videoUrl,null,null, "video/*",finaltitle, -1L);
    }
  }
}
