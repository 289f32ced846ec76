/*
 * A LinearLayout that inflates the all_apps_2d layout, finds its AppsView and starts an AppLoader
 * on a HandlerThread that every instance shares; that thread is started once, when the class
 * initialises.
 */
package com.midenix.browser.local;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.MainThreadPoster;
import com.midenix.browser.R;

public final class AppLoaderView extends LinearLayout {

	private Context context;
	public IconCache iconCache;
    AppsView view;
    /**
     * Guards the loader field and the loader's thread-priority changes.
     */
    final Object lock = new Object();
    AppLoader loader;
    private int batchSize;
    private int batchDelay;
    private AppLists lists;
    /**
     * The channel AppLoader uses to post its results and idle callbacks back.
     */
    MainThreadPoster poster = new MainThreadPoster();
    private static final HandlerThread loaderThread = new HandlerThread(
            "nextxe-loader");
    
    static {
        loaderThread.start();
        loaderHandler = new Handler(loaderThread.getLooper());
    }

	// 专门用于异步操作
	private static final Handler loaderHandler;
	
	public AppLoaderView(BrowserActivity activity){
		super(activity);
		Log.d("AppTabs", "createView: context = " + activity);
		this.context = activity;
		// 初始化延时
        batchDelay = context.getResources().getInteger(R.integer.config_allAppsBatchLoadDelay);
        
        // 初始化每批的个数
        batchSize = context.getResources().getInteger(R.integer.config_allAppsBatchSize);
        
		iconCache = new IconCache(context);
        lists = new AppLists(iconCache);
        
        LayoutInflater inflater = LayoutInflater.from(activity);
		View root = inflater.inflate(R.layout.all_apps_2d, null, false);
		this.view = (AppsView) root.findViewById(R.id.all_apps_view);
		
		// 启动异步线程
		loader = new AppLoader(this,activity);
        loaderHandler.post(loader);
        // This runs on the calling thread while run executes on the loader thread, so run may see
        // ready either before or after its check; it finishes in both cases.
        loader.notifyReady();
        this.view.dump();
        // Needs listView, which AllApps2D found when the layout was inflated above.
        this.view.onZoomOpen();
        ((View)this.view).setFocusable(true);
        ((View)this.view).requestFocus();
		this.addView(root);
	}
	
}
