/*
 * A RelativeLayout that lists launchable apps in a ListView. setApps copies AppDescriptors into
 * shownList and notifies RecentAppsAdapter, and the registered AdapterRefreshObserver then posts a
 * scroll to the first row. onFinishInflate must run first, because it finds listView and applies
 * the theme's selector and divider, and onZoomOpen, onFocusChanged and onItemClick all use
 * listView. zoom decides whether onZoomOpen attaches the wrapped adapter and whether
 * onAnimationEnd hides the view and detaches it.
 */
package com.midenix.browser.local;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.midenix.listview.adapter.wrapper.ListAdapterBinder;
import com.midenix.browser.BrowserActivity;
import com.midenix.browser.Logger;
import com.midenix.browser.R;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;

public class AllApps2D extends RelativeLayout implements AdapterView.OnItemClickListener,
        AppsView  {
	
	/**
	 * Default-locale collator, shared with TitleComparator.
	 */
	static final Collator COLLATOR = Collator.getInstance();
	public static final Comparator TITLE_COMPARATOR = new TitleComparator();
	private ArrayList allAppsList = new ArrayList();
    /**
     * Handed to the adapter in the constructor, so edits here are what the list shows once the
     * adapter is notified.
     */
    private ArrayList shownList = new ArrayList();
    
    private BrowserActivity browser;
	/**
	 * 1.0 while open and 0.0 after a closing animation; isZoomedIn treats anything above 0.001 as
	 * open.
	 */
	private float zoom;
	
	private ViewGroup listContainer;
	ListView listView;

	RecentAppsAdapter adapter;
	Context context;
	public AllApps2D(Context context) {
        this(context, null);
    }

    public AllApps2D(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AllApps2D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        if(context instanceof BrowserActivity){
			this.browser = (BrowserActivity) context;
		}
        setSoundEffectsEnabled(false);
        adapter = new RecentAppsAdapter(this, getContext(), shownList);
        // setApps edits shownList directly and calls notifyDataSetChanged itself, so automatic
        // notification is turned off.
        adapter.setNotifyOnChange(false);
        adapter.registerDataSetObserver(new AdapterRefreshObserver(this));
    }
    
    private boolean isZoomedIn() {
        return zoom > 0.001f;
	}
	
	public final void scrollToRecent() {
        post(new ScrollToRecentRunnable(this));
    }

	@Override
	public final void setApps(ArrayList apps) {
		final int N = apps.size();

        shownList.clear();
        // A non-AppDescriptor element throws ClassCastException here, leaving shownList partly
        // filled and the adapter not notified.
        for (int i = 0; i < N; i++) {
            AppDescriptor appd = (AppDescriptor) apps.get(i);
            shownList.add(appd);
        }
        adapter.notifyDataSetChanged();
		
	}
	
    @Override
    public final void onZoomOpen() {
    	Log.d("AllApps2D", "zooming open");
    	cancelLongPress();
        zoom = 1.0f;
        // zoom was set to 1.0 just above, so this check passes and each call shows the view and
        // attaches a new ListAdapterBinder around the same adapter.
        if (isZoomedIn()) {
            setVisibility(View.VISIBLE);
            ListAdapterBinder b = new ListAdapterBinder(adapter);
            b.setListView(listView);
            listView.setAdapter(b);
        }
    }
    
    @Override
    public final void dump() {
    	ArrayList l = allAppsList;
        Log.d("AllApps2D", "" + "mAllAppsList" + " size=" + l.size());
        Iterator<AppInfoItem> i = l.iterator();
        while (i.hasNext()) {
            AppInfoItem appInfo = i.next();
            Log.d("AllApps2D", "   title=\"" + appInfo.title + "\" titleBitmap=" + appInfo.icon
                    + " iconBitmap=" + appInfo.titleIcon);
        }
    }
    
    @Override
    protected void onAnimationEnd() {
        // On the closing path the view is hidden and the adapter detached, so the list holds no
        // rows while gone; otherwise zoom is pinned at 1.0.
        if (!isZoomedIn()) {
            setVisibility(View.GONE);
            listView.setAdapter(null);
            this.zoom = 0.0f;
        } else {
        	this.zoom = 1.0f;
        }
    }
    
    @Override
    protected void onFinishInflate() {
    	 listContainer = (ViewGroup) findViewById(R.id.all_apps_2d_list);
        // The layout must give all_apps_2d_list as a ListView; anything else fails inflation.
        if (!(listContainer instanceof ListView)) {
            throw new IllegalArgumentException("missing View");
        }
        listView = (ListView) listContainer;
        listView.setOnItemClickListener(this);
        Resources resources = getContext().getResources();
        
        // Selector and divider follow the current skin mode
        switch (browser.getThemeType()) {
        // Themes 0 and 3 share the default drawables, 1 uses blue and 2 orange; any other value
        // keeps the ListView's own selector and divider.
        case 0:
        case 3:
        	listView.setSelector(resources.getDrawable(R.drawable.sidebar_list_selector));
	  		listView.setDivider(resources.getDrawable(R.drawable.sidebar_divide_line));
	  		break;
	  	case 1:
	  		listView.setSelector(resources.getDrawable(R.drawable.sidebar_list_selector_blue));
	  		listView.setDivider(resources.getDrawable(R.drawable.sidebar_divide_line_blue));
	  		break;
	  	case 2:
	  		listView.setSelector(resources.getDrawable(R.drawable.sidebar_list_selector_orange));
	  		listView.setDivider(resources.getDrawable(R.drawable.sidebar_divide_line_orange));
	  		break;
		default:
			break;
		}
        
        
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
            Rect previouslyFocusedRect) {
        if (gainFocus) {
            listView.requestFocus();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		Logger.logCaller("parent: " + parent + ", v: " + v + ", position: " + position + ", id: " + id);
		// The tag is the ItemHolder set in RecentAppsAdapter.getView, so v must be a row built
		// there; parent, position and id are only logged, which lets ItemTouchListener pass null
		// and -1.
		AppDescriptor item = ((ItemHolder)v.getTag()).item;
		Logger.logCaller("intent: " + item.intent);
		
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The component comes from the descriptor's ResolveInfo, the launcher entry AppLoader
        // matched; item.intent is only logged.
        intent.setComponent(new ComponentName(item.info.activityInfo.applicationInfo.packageName,
        		item.info.activityInfo.name));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Log.d("AllApps2D", "Starting activity: " + intent);
        // Only SecurityException is caught and logged; other failures, such as
        // ActivityNotFoundException, propagate to the caller.
        try {
            context.startActivity(intent);
        } catch (SecurityException e) {
            Log.e("AllApps2D", e.toString());
        }
	}
}
