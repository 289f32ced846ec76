/*
 * Runs one of three BrowserUtil jobs off the UI thread, chosen by the task name given at
 * construction: check_update, video_filter or load_ad_filter.
 */
package com.midenix.browser.util;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

public final class FilterUpdateTask extends AsyncTask {

    private Activity activity;
    private String taskName;

    public FilterUpdateTask(Activity activity, String taskName) {
        this.taskName = taskName;
        this.activity = activity;
    }

    protected final Object doInBackground(Object params[])
    {
        // Any other name does nothing, the execute params are ignored and the result is always
        // null.
        if("check_update".equals(taskName))
            BrowserUtil.checkUpdate(activity);
        else
        if("video_filter".equals(taskName))
            BrowserUtil.saveVideoFilter(activity);
        else
        if("load_ad_filter".equals(taskName))
        {
            Log.i("devuser", "Util-LOAD_AD_FILTER");
            BrowserUtil.saveADFilter(activity);
        }
        return null;
    }

    protected final void onCancelled()
    {
        super.onCancelled();
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }
}
