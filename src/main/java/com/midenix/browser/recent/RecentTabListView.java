/*
 * Side-bar list of open tabs shown as page thumbnails, plus a footer row that opens a new tab.
 * Rows come from RecentTabAdapter wrapped in a SwipeDismissAdapter, so a row leaves either by
 * swipe (onDismiss) or by its delete button (onClick, then CloseAnimationListener). Both paths end
 * in removeTab. Thumbnails come from a shared memory cache, then a disk cache file, then a fresh
 * capture of the tab's web view that is written to disk and decoded back. onFinishInflate creates
 * the adapter and list, and onDismiss reads the tab list that reloadTabs fills.
 */
package com.midenix.browser.recent;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.midenix.listview.adapter.wrapper.ListAdapterBinder;
import com.midenix.listview.swipe.ChildViewFinder;
import com.midenix.listview.swipe.DismissCallback;
import com.midenix.listview.swipe.SwipeDismissAdapter;
import com.midenix.browser.BrowserActivity;
import com.midenix.browser.DiskCache;
import com.midenix.browser.IdGenerator;
import com.midenix.browser.Logger;
import com.midenix.browser.MemoryCache;
import com.midenix.browser.R;
import com.midenix.browser.Tab;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class RecentTabListView extends RelativeLayout
		implements View.OnClickListener, AdapterView.OnItemClickListener, ChildViewFinder, DismissCallback {

	/**
	 * Context from construction; browser is set only when that context is a BrowserActivity, and
	 * most methods call through browser.
	 */
	Context mContext;

	BrowserActivity browser;

	RecentTabAdapter adapter;

	private View footerView;
	
	private ViewGroup listContainer;

	ListView listView;

	private IdGenerator tabManager;

	/**
	 * Tab list last read by reloadTabs; onDismiss compares positions against its size to spot the
	 * footer.
	 */
	private List tabs;

	/**
	 * Process-wide memory cache keyed by URL; an out-of-memory error during capture empties it.
	 */
	private MemoryCache thumbnailCache = MemoryCache.getInstance();
	/**
	 * Disk cache under a fixed directory name; each thumbnail file is looked up by page URL.
	 */
	private DiskCache diskCache;
	/**
	 * Handler bound to the thread that built this view, used to post image updates.
	 */
	private Handler handler = new Handler();
	
	public RecentTabListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RecentTabListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		if (context instanceof BrowserActivity) {
			browser = (BrowserActivity) context;
		}

		tabManager = IdGenerator.getInstance(context);

		diskCache = new DiskCache(context, "SoloBrowser/SoloCache");
	}

	@Override
	public final View findChildView(MotionEvent e) {
		// Adds this layout's scroll offset to the touch point before testing it against each list
		// row's bounds.
		float x = e.getX() + getScrollX();
		float y = e.getY() + getScrollY();
		// The footer row is skipped
		for (int i = 0; i < listView.getChildCount(); i++) {
			View child = listView.getChildAt(i);
			boolean visible = child.getVisibility() == View.VISIBLE && child != footerView;
			if (visible && x >= child.getLeft() && x < child.getRight()
					&& y >= child.getTop() && y < child.getBottom()) {
				return child;
			}
		}
		// Returns null when no visible row other than the footer contains the point.
		return null;
	}

	/**
	 * Tries the disk cache file first; on a miss, it finds the open tab by URL, captures its main
	 * WebView, writes the capture as PNG to that file and decodes the file back. Returns null when
	 * no tab or web view matches or the capture fails.
	 */
	private Bitmap loadThumbnail(ThumbnailRequest request) {
		Logger.logCaller("p: " + request);
		Bitmap bitmap = null;

		File cacheFile = diskCache.getCacheFile(request.url);
		// decodeFile returns null for a missing file, so the first load for a URL falls through to
		// a capture.
		bitmap = decodeFile(cacheFile);
		if (bitmap != null) {
			Logger.logCaller("getBitmap from sdcard: " + bitmap);
		} else {

			Tab tab = browser.getTabControl().getTabByUrl(request.url);
			if (tab == null) {
				Log.e("RecentTabListView", "tab is null");
				return null;
			}
			WebView webv = tab.getMainWebView();
			if (webv == null) {
				Log.e("RecentTabListView", "webview is null");
				return null;
			}
			Bitmap bitmapFull = null;
			FileOutputStream fos = null;
			try {
				bitmapFull = browser.captureThumbnail(webv);

				// Store the screenshot on disk, then read it back
				if (bitmapFull != null) {
					fos = new FileOutputStream(cacheFile);
					// PNG is lossless, so the quality value of 100 has no effect.
					bitmapFull.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.flush();
					fos.close();
					// Reading the file back gives a separate bitmap, so the full capture can be
					// recycled in finally while the decoded copy is returned.
					bitmap = decodeFile(cacheFile);
					Logger.logCaller("getBitmap from screenshot: " + bitmap);
				}

			} catch (FileNotFoundException e) {
				Log.e("RecentTabListView", e.toString());
			} catch (Throwable e) {
				Log.e("RecentTabListView", e.toString());
				if (e instanceof java.lang.OutOfMemoryError) {
					thumbnailCache.clear();
				}
			} 
			finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						Log.e("RecentTabListView", e.toString());
					}
				}
				if (bitmapFull != null) {
					// Once a capture exists, it is recycled on every path; the returned bitmap
					// never refers to it, since it was decoded from the file.
					bitmapFull.recycle();
				}
			}
		}
		return bitmap;
	}
	
	/**
	 * Decodes a whole file into a bitmap. Returns null for a null or missing file, an I/O error,
	 * or content BitmapFactory cannot decode.
	 */
	private static Bitmap decodeFile(File file) {
		Bitmap bitmap = null;
		if (file != null) {
			try {
				FileInputStream fis = new FileInputStream(file);
				Bitmap decoded = BitmapFactory.decodeStream(fis);
				fis.close();
				bitmap = decoded;
			} catch (FileNotFoundException e) {
				Log.e("RecentTabListView", e.toString());
			} catch (IOException e) {
				Log.e("RecentTabListView", e.toString());
			}
		}
		return bitmap;
	}
	
	/**
	 * Maps a list position to the live tab by reading the adapter item there and looking up the
	 * tab control's tab with the same id. Returns null when the list is not built yet, or the
	 * position holds no item (such as the footer or an invalid position). It also returns null
	 * when no tab has that id.
	 */
	final Tab getTabAt(int index) {
		if (listView == null) {
			return null;
		}

		Tab item = (Tab) listView.getItemAtPosition(index);
		if (item == null) {
			Log.e("RecentTabListView", "tab is null");
			return null;
		}

		long id = item.getId();

		return browser.getTabControl().getTabById(id);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater inflater
				= (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listContainer = ((ViewGroup) findViewById(R.id.recents_listview));
		this.adapter = new RecentTabAdapter(this, browser);

		adapter.registerDataSetObserver(new TabDataObserver(this));

		// The recents_listview view must be a ListView; anything else aborts inflation with
		// IllegalArgumentException.
		if (listContainer instanceof ListView) {
			listView = (ListView) listContainer;
		} else {
			throw new IllegalArgumentException("missing RecentsView");
		}

		// The adapter is wrapped for swipe-to-dismiss, with this view both finding the touched row
		// and receiving the dismissed positions. The list shows the binder, not the raw adapter.
		ListAdapterBinder binder = new ListAdapterBinder(new SwipeDismissAdapter(adapter,
				this,
				this));
		binder.setListView(listView);

		listView.setOnItemClickListener(this);
		
		// The footer reuses the row layout with the add-tab image, the new-tab label, and
		// transparent background and delete areas.
		View footerView
				= inflater.inflate(R.layout.sidebar_recent_item, listView, false);
		ImageView thumbnailImage
				= (ImageView) footerView.findViewById(R.id.web_thumbnail_image);
		thumbnailImage.setBackgroundResource(R.drawable.sidebar_add_web);
		
		ImageView thumbnailBackground
				= (ImageView) footerView.findViewById(R.id.web_thumbnail_background);
		thumbnailBackground.setBackgroundColor(Color.TRANSPARENT);
		
		ImageView thumbnailDelButton
				= (ImageView) footerView.findViewById(R.id.web_thumbnail_del);
		thumbnailDelButton.setBackgroundColor(Color.TRANSPARENT);

		TextView textView = (TextView) footerView.findViewById(R.id.web_label);
		textView.setText(R.string.new_tab);
		
		this.footerView = footerView;
		// Added before setAdapter, which older ListView versions require for footers.
		listView.addFooterView(footerView);
		
		listView.setAdapter(binder);

		Resources res = getContext().getResources();
		// Theme 0 or 3 gets the default selector and divider, 1 the blue pair and 2 the orange
		// pair; other types keep the list's own.
		switch (browser.getThemeType()) {
		case 0:
		case 3:
			listView.setSelector(res.getDrawable(R.drawable.sidebar_list_selector));
			listView.setDivider(res.getDrawable(R.drawable.sidebar_divide_line));
			break;
		case 1:
			listView.setSelector(res.getDrawable(R.drawable.sidebar_list_selector_blue));
			listView.setDivider(res.getDrawable(R.drawable.sidebar_divide_line_blue));
			break;
		case 2:
			listView.setSelector(res.getDrawable(R.drawable.sidebar_list_selector_orange));
			listView.setDivider(res.getDrawable(R.drawable.sidebar_divide_line_orange));
			break;
		}
		
	}

	/**
	 * The index is only logged; the whole adapter is invalidated, not one row.
	 */
	public final void invalidateItem(int index) {
		Logger.logCaller("index: " + index);
		adapter.notifyDataSetInvalidated();
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.web_thumbnail_del:
			// Climbs three parents from the delete button to the row. If that view is not a
			// FrameLayout, the click does nothing.
			View currView
					= (View) view.getParent().getParent().getParent();
			if (currView instanceof FrameLayout) {
				FrameLayout deletedView
						= (FrameLayout) currView;
				
				// Shrinks both axes and fades alpha from 1 to 0 together over 500 ms with
				// deceleration; CloseAnimationListener removes the tab when it ends.
				ObjectAnimator scaleXAnimator = 
				        ObjectAnimator.ofFloat(deletedView, "scaleX", 1.0f, 0f);
				ObjectAnimator scaleYAnimator =
                        ObjectAnimator.ofFloat(deletedView, "scaleY", 1.0f, 0f);
				ObjectAnimator alphaAnimator = 
                        ObjectAnimator.ofFloat(deletedView, "alpha", 1.0f, 0f);
				AnimatorSet animator = new AnimatorSet();
				animator.playTogether(alphaAnimator, scaleXAnimator, scaleYAnimator);
				animator.setDuration(500);
				animator.setInterpolator(new DecelerateInterpolator());
				animator.addListener(new CloseAnimationListener(this, deletedView));
				animator.start();
				
			}
			break;
			    
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
		// The footer item after the last tab opens a new tab
		if (index == adapter.getCount()) {
			// adapter.getCount equals the footer's position, since tab rows run from 0 to count -
			// 1. This path leaves the side bar open.
			browser.openNewTab();
		} else {
			browser.switchToTab(index);
			browser.hideSideBar();
		}
	}

	/**
	 * Removes the tab from the adapter first, so its row disappears, then closes it in the
	 * browser.
	 */
	public final void removeTab(Tab tab) {
		adapter.removeTab(tab);
		browser.closeTab(tab);
	}

	
	/**
	 * A memory-cache hit is shown at once. On a miss, the thumbnail loads synchronously on the
	 * calling thread, the result (possibly null) goes to put, and a posted task shows it.
	 */
	public final void showThumbnail(ViewHolder vh, String url) {
		ThumbnailRequest request = new ThumbnailRequest(this, url, vh.imageView);
		Logger.logCaller("p: " + request);
		try {
			Bitmap thumbnail = thumbnailCache.get(url);
			if (thumbnail == null) {
				thumbnail = loadThumbnail(request);
				
				thumbnailCache.put(request.url, thumbnail);
				ImageDisplayTask imageTask = new ImageDisplayTask(this, thumbnail, request);
				// Posting defers setting the image until the handler runs the task, after getView
				// has returned.
				handler.post(imageTask);
			} else {
				request.imageView.setImageBitmap(thumbnail);
			}

		} catch (Throwable e) {
			// On any failure, the error is logged and the row keeps whatever image it had.
			Log.e("RecentTabListView", e.toString());
		}
	}

	/**
	 * Handles swipe-dismissed positions in order. It stops at the footer position, which equals
	 * the tab list size, or at the first position with no tab, leaving later positions untouched.
	 */
	@Override
	public final void onDismiss(int[] positions) {
		int i = 0;
		int count = positions.length;
		while (i < count) {

			int index = positions[i];
			if (index == tabs.size()) {
				return;
			}

			Tab tab = getTabAt(index);
			if (tab == null) {
				return;
			}

			removeTab(tab);

			++i;
		}
	}

	/**
	 * Empties both caches and refreshes the list, so visible rows fall through to fresh captures
	 * of their tabs.
	 */
	public final void clearCache() {

		Logger.logCaller("");

		diskCache.clear();
		thumbnailCache.clear();

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A new bitmap is made on each call, sized from the thumbnail width and height resources;
	 * RGB_565 has no alpha channel.
	 */
	public final Bitmap createEmptyThumbnail() {
		Resources res = browser.getResources();
		return Bitmap.createBitmap(res
				.getDimensionPixelSize(R.dimen.thumbnail_width),
				res.getDimensionPixelSize(R.dimen.thumbnail_height),
				Bitmap.Config.RGB_565);
	}

	/**
	 * Recolors only the footer label (0 and 3 normal, 1 and 2 orange), then posts a scroll to the
	 * current tab's row. List rows keep the colors set by the adapter.
	 */
	public final void applyTheme() {
		int type = BrowserActivity.getInstance().getThemeType();
		Resources res = mContext.getResources();
		TextView textView = (TextView) footerView.findViewById(R.id.web_label);
		switch (type) {
		case 0:
		case 3:
			textView.setTextColor(res.getColor(R.color.side_bar_label_color_normal));
			break;
		case 1:
			textView.setTextColor(res.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		case 2:
			textView.setTextColor(res.getColor(R.color.side_bar_label_color_normal_orange));
			break;
		}
		
		post(new ScrollToItemTask(this));
	}
	
	/**
	 * Rereads the tab list and replaces the adapter's contents; onDismiss relies on the list
	 * stored here.
	 */
	public final void reloadTabs() {
		tabs = tabManager.getTabs();
		adapter.clearTabs();
		adapter.addTabs(tabs);
	}
	
}
