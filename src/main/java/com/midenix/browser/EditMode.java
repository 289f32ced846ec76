/*
 * Builds the card home screen: it inflates a layout whose sliding drawer holds a paged
 * ScrollLayout, loads card rows from the content provider into one list per page, and gives each
 * page a DragGrid backed by a CardGridAdapter. pageCards, grids and the scroll layout's children
 * are kept index-aligned, one entry per page, with UiState.currentPage and UiState.maxPages as the
 * shared page cursor and count. A null entry in a page list is the "+" slot used to add cards.
 * Removing a card pulls the first card of each following page back and persists positions through
 * ProviderUtil, while onIndexChanged restyles the robot bar, drawer and window for one of four
 * themes.
 */
package com.midenix.browser;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.midenix.browser.provider.CardsContract;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.browser.robot.util.MapLauncher;
import com.midenix.browser.robot.util.RobotClient;
import com.midenix.browser.ui.MultiDSlidingDrawer;
import com.midenix.browser.ui.PageIndicator;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.util.CardGridAdapter;
import com.midenix.browser.util.DragGrid;
import com.midenix.browser.util.ProviderUtil;
import com.midenix.browser.util.ScrollLayout;
import com.midenix.browser.util.UiState;

import java.util.ArrayList;
import java.util.HashMap;

public class EditMode extends RelativeLayout implements  OnIndexChangedListener {

	public boolean dragActive =  false;
	
	/** 是否处于编辑模式 true-编辑, false-非编辑*/
	public boolean editModeOn =  false;
	
	/** 是否处于退出状态 */
	public boolean exitPending = false;
	
	/**
	 * Set by showExitHint each time the exit hint is shown.
	 */
	private Toast exitToast = null;
	
	/** 每页 Card 列表*/
    public ArrayList pageCards = new ArrayList();
	
	public HashMap cardMap = new HashMap();
	
	/**
	 * One DragGrid per page, appended by createPageLayout; index i matches pageCards.get(i) and
	 * the scroll layout's child i.
	 */
	public ArrayList grids = new ArrayList();
	public ArrayList pendingGrids = new ArrayList();
	
	public Context context;
	
	BrowserActivity browser;
	
	public MultiDSlidingDrawer sideDrawer;
	public RelativeLayout root,contentLayout;
	ScrollLayout scrollLayout;
	
	boolean initialized = false;
	
	/**
	 * Rebuilt by resetLayout and used when each grid is added to its page, so resetLayout must run
	 * before any page is created.
	 */
	LinearLayout.LayoutParams gridLayoutParams;
	
	int lastPage = 0;
	
	/**应用列表背景图*/
	private ImageView runImage;
	/**页面导航指示器*/
	private PageIndicator pageIndicator;
	/**
	 * Loads the app-list background image into runImage; handed out through getBackgroundLoader.
	 */
	private LazyImageLoader backgroundLoader;
	
    /**
     * Projection for the card queries in loadCards, which reads every one of these columns back by
     * name.
     */
    private  String[] cardColumns = { 
    		"_id", "name", "weburi", "type", "icon",
    		 "packagename","classname","position","groupid"};

	/**
	 * Cleared when resetLayout removes the pages.
	 */
	private DragGrid currentGrid;

	/** The add popup of the "+" slot while it is shown. */
	PopupWindow choosePopup;
	
    /**
     * Delegates with a default style of 0.
     */
    public EditMode(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context must be a BrowserActivity, because browser is used without a null check below
     * for preferences and page views.
     */
    public EditMode(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
    	this.context = context;
    	
    	if(context instanceof BrowserActivity) {
			this.browser =(BrowserActivity)context;
		}
    	
    	// Set before any grid exists, because createPageLayout passes it to setNumColumns.
    	UiState.columnCount = 4;
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(
    			Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and attached to this view only at the end through addView(root).
        root = (RelativeLayout) inflater.inflate(R.layout.editmode_main, null);
        contentLayout = (RelativeLayout) root.findViewById(R.id.relate);
        sideDrawer = (MultiDSlidingDrawer) root.findViewById(R.id.leftSideBarPanel);	
        
        FrameLayout content = (FrameLayout)sideDrawer.findViewById(R.id.content);
        scrollLayout = (ScrollLayout)content.findViewById(R.id.scrolllayout);
        scrollLayout.setEditMode(this);
        runImage = (ImageView)content.findViewById(R.id.run_image);
        
		/** 页面导航指示器*/
		pageIndicator = (PageIndicator) sideDrawer.findViewById(R.id.page_indicator);
		pageIndicator.bindScrollLayout(scrollLayout);
        
		backgroundLoader=new LazyImageLoader(context);
		// Reads "applistbgurl" from the private "version" preferences; when it is unset, null is
		// passed on to displayImage as is.
		String backgroundUrl=browser.getSharedPreferences("version", 
	   			Context.MODE_PRIVATE).getString("applistbgurl", 
	   			null);
		backgroundLoader.displayImage(backgroundUrl,runImage);
		
		// A new RobotClient reports statistics each time this view is constructed.
		new RobotClient(this.context).reportStatistics();
       
        
        // Reads display metrics and builds gridLayoutParams before any page is created.
        resetLayout();

        // Posts message code 1 to EditModeHandler after 200 ms; handler already exists here
        // because field initializers run before the constructor body that follows super().
        handler.sendMessageDelayed(Message.obtain(handler, 1), 200);
        
        
        addView(root);
    }
    
    /**
     * Receives the delayed messages posted in the constructor (code 1) and by showExitHint (code
     * 3).
     */
    Handler handler = new EditModeHandler(this);
    
    /* 创建 Grid 页面 */
    private LinearLayout createPageLayout(int page) {
    	// Builds one page: a DragGrid over pageCards.get(page), spaced by density, appended to
    	// grids, then placed in a LinearLayout. grids.get(page) must be the grid just appended, so
    	// pages have to be created in index order starting from an empty grids list.
    	LinearLayout gridPage = new LinearLayout(browser);
    	
    	DragGrid grid = new DragGrid(browser);
	    grid.setAdapter(new CardGridAdapter(browser, this, (ArrayList) pageCards.get(page)));
	    grid.setNumColumns(UiState.columnCount);
	    // Density tiers: at or below 1.2 spacing is tight, 2.0 is tested before 1.5 so that it
	    // gets the larger top padding, and a density such as 1.33 matches no branch and keeps the
	    // grid defaults. For example, density 1.5 gives padding 12, 12, 12, 0 and vertical spacing
	    // 8.
	    if (UiState.density <= 1.2) {
	    	grid.setHorizontalSpacing(2);
		    grid.setVerticalSpacing(6);
		    grid.setPadding(8, 6, 8, 0);
	    }
	    else if(UiState.density >= 2.0){
	    	grid.setHorizontalSpacing(0);
		    grid.setVerticalSpacing(8);
		    grid.setPadding(12, 20, 12, 0);
	    }
	    else if(UiState.density >= 1.5){
	    	grid.setHorizontalSpacing(0);
		    grid.setVerticalSpacing(8);
		    grid.setPadding(12, 12, 12, 0);
	    }
	    
	    // A transparent selector hides the default highlight on pressed items.
	    grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    grid.setVerticalScrollBarEnabled(false);
	    grid.setMoveListener(new GridDragListener(this));
	    grid.setDragCallback(new GridLongPressListener(this));
	    grid.setOnItemClickListener(new GridItemClickListener(this));
	    
	    grids.add(grid);
	    

	    
	    // If the grid index does not line up with page, the exception is printed and the page is
	    // returned without its grid.
	    try {
	    	gridPage.addView((View) grids.get(page), gridLayoutParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	gridPage.setOnClickListener(new PageClickListener(this));

        return gridPage;
    }
    
    /**
     * Removes all page views and clears grids, but leaves pageCards and UiState.maxPages as they
     * are; loadCards resets those.
     */
    private void resetLayout(){
    	UiState.readDisplayMetrics(browser);
    	gridLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    
	    if (scrollLayout.getChildCount() > 0){
	    	scrollLayout.removeAllViews();
	    	currentGrid = null;
	    }
	    if (grids != null){
	    	grids.clear();
	    }
    }
    
    public final LazyImageLoader getBackgroundLoader() {
		return backgroundLoader;
	}
    /** 删除 Card */
	public final void removeCard(int position) {
		
		// last page check
		if(UiState.currentPage == UiState.maxPages - 1) {
			((ArrayList)pageCards.get(UiState.currentPage)).remove(position);
			// 第一页只剩空 card 时退出编辑模式
			if(UiState.currentPage == 0 && ((ArrayList)pageCards.get(UiState.currentPage)).size() == 1 && editModeOn) {
				// On the last page, a size of 1 means only the "+" slot is left, so when that is
				// also page 0 (the only page), edit mode ends.
				setDragEnabled(false);
				editModeOn = false;
			}
			// Nothing follows the last page, so no cards are shifted and no positions are written.
			return;
		}
		
		((ArrayList)pageCards.get(UiState.currentPage)).remove(position);
		
		// 如果当前页不是最后一页，那么下页开始前移
		int cp = UiState.currentPage;
		// Pulls cards forward page by page until one step finds nothing to move. For example, with
		// pages [8 cards] and [3 cards + "+"], removing index 2 on page 0 leaves 7. Page 1 has
		// size 4, so its first card moves to slot 7 of page 0, both pages' positions are saved,
		// and the loop ends at cp = 1.
		for(; cp < UiState.maxPages - 1; cp++) {
			// check next page size
			if((((ArrayList)pageCards.get(cp+1)).size() == 1) && (((ArrayList)pageCards.get(cp)).size() == 7)) {
				// next page only 1 element, and current page reach the maxmum
				// delete next page
				CardGridAdapter currentAdp = (CardGridAdapter)((DragGrid)grids.get(cp+1)).getAdapter();
				// The next page holds only its "+" slot and this page has 7 entries, so the slot
				// moves here as entry 7 and the next page is dropped.
				currentAdp.removeItem(0);
				
				CardGridAdapter previousAdp = (CardGridAdapter) ((DragGrid)grids.get(cp)).getAdapter();
				previousAdp.addItem(7, null);
				
				// delete the page
				pageCards.remove(cp+1);
				// Removes the scroll layout's last child, and grids, pageCards and maxPages all
				// shrink by one to match.
				scrollLayout.removeViewAt(scrollLayout.getChildCount() - 1);
				grids.remove(cp+1);
				UiState.maxPages--;
				
				// update database
				if(previousAdp != null) {
					ProviderUtil.updateCardPositions(context, previousAdp, cp);
				}
				// Only the current page's positions are saved in this case.
				break;
			}
			else {
				// check next page and current page item count
				if(((DragGrid)grids.get(cp+1)).getAdapter().getCount() > 0) {
					Card card = (Card)((DragGrid)grids.get(cp+1)).getAdapter().getItem(0);
					CardGridAdapter previousAdp = (CardGridAdapter) ((DragGrid)grids.get(cp)).getAdapter();
					CardGridAdapter currentAdp =  (CardGridAdapter) ((DragGrid)grids.get(cp+1)).getAdapter();
					
					// The moved card goes to index 7, the eighth entry, refilling the page that
					// lost a card.
					previousAdp.addItem(7, card);
					currentAdp.removeItem(0);
					
					((DragGrid)grids.get(cp+1)).smoothScrollToPosition(0);
					previousAdp.notifyDataSetChanged();
					currentAdp.notifyDataSetChanged();
				}
				else {
					// An empty next page means there is nothing to pull forward, so no positions
					// are written for this pair.
					break;
				}
			}
			
			// persist
			
				// update current page
				DragGrid previousGrid = (DragGrid) grids.get(cp);
				// After each shift, both pages' positions are written back through ProviderUtil.
				CardGridAdapter previousAdp = null;
				if(previousGrid != null) {
					previousAdp = (CardGridAdapter) previousGrid.getAdapter();
					ProviderUtil.updateCardPositions(context, previousAdp, cp);
				}
				
				// update next page 
				DragGrid currentGrid = (DragGrid) grids.get(cp+1);
				if(currentGrid != null) {
					CardGridAdapter currentAdp = (CardGridAdapter) currentGrid.getAdapter();
					ProviderUtil.updateCardPositions(context, currentAdp, cp+1);
				}
				
		}
		
		
	}
	
	/** 启动 app */
	public final void openCard(Card card) {
		if (card != null) {
			// Any type other than "local", including null and the empty string, is treated as a
			// web card and opens webUri in the browser.
			if (card.type  == null || card.type.equals("") || !card.type.equals("local")) {// network card
				browser.openUrl(card.webUri);
			}
			else {// local card
				
				// A local card is started as the launcher activity given by packageName and
				// className.
				Intent intent= new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				ComponentName cn=new ComponentName(card.packageName, card.className); 
				intent.setComponent(cn);
			    // The app starts in its own task, which is reset if needed.
			    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			    try {
			    	this.browser.startActivity(intent);
			    } catch (ActivityNotFoundException exp) {
			    	Toast.makeText(context, "本地应用： " + card.name + " 已经不存在或被卸载！", Toast.LENGTH_SHORT).show();
			    }
			}
		}
	}
    
    public final void setDragEnabled(boolean isEnabled) {
    	this.editModeOn = isEnabled;
    	// Every adapter gets the edit flag, but the second flag is true only on the current page.
    	// For example, with 3 pages on page 1, enabling gives pages 0 and 2 (true, false) and page
    	// 1 (true, true).
    	int count = grids.size();
		for(int i = 0; i < count; i++){
			CardGridAdapter adapter = (CardGridAdapter) ((DragGrid)grids.get(i)).getAdapter();
			if(UiState.currentPage == i)
				adapter.setEditState(isEnabled, isEnabled);
			else {
				adapter.setEditState(isEnabled, false);
			}
			adapter.notifyDataSetChanged();
		}
    }
    
    public final void bindRobot() {
    	// Initialises the shared RobotManager with the browser activity.
    	RobotManager robotManager = RobotManager.getInstance(context);
		robotManager.init(browser);
    }
    
   @Override
	public final void onIndexChanged(int index) {
    	 // The index is stored in UiState.spareOffset even when it is outside 0 to 3, in which
    	 // case no view is restyled.
    	 UiState.spareOffset = index;
		 switch(index){
		   // Each case sets the same set of views and the window background from one theme's
		   // drawables and text colour.
		   case 0:
			   root.findViewById(R.id.bottom_robot).setBackgroundResource(R.drawable.robot_text_background);
			   root.findViewById(R.id.scrolllayout).setBackgroundResource(R.drawable.home_applist_background);
			   root.findViewById(R.id.handle).setBackgroundResource(R.drawable.home_applist_handle);
			   root.findViewById(R.id.relate).setBackgroundResource(R.drawable.editmode_bg);
			   root.findViewById(R.id.speak_bottombar).setBackgroundResource(R.drawable.robot_background);
			   ((ImageView)root.findViewById(R.id.text_input)).setImageResource(R.drawable.robot_text_button);
			   ((ImageView)root.findViewById(R.id.btn_voice)).setImageResource(R.drawable.robot_silence_button_off);
			   ((ImageView)root.findViewById(R.id.voice_input)).setImageResource(R.drawable.siri_button);
			   EditText et = ((EditText)root.findViewById(R.id.MessageText));
			   et.setTextColor(Color.parseColor("#ffffff"));
			   et.setHintTextColor(Color.parseColor("#ffffff"));
			   et.setBackgroundResource(R.drawable.txt_bg);
			   et.setPadding(20, 0, 0, 0);
			   ((ImageView)root.findViewById(R.id.speak_input)).setImageResource(R.drawable.mic);
			   ((ImageView)root.findViewById(R.id.btn_msg_send)).setImageResource(R.drawable.send_btn);
			   if(this.browser!=null && this.browser.getWindow()!=null)
				   this.browser.getWindow().setBackgroundDrawableResource(R.drawable.editmode_bg);
			   pageIndicator.setSpotDrawable(R.drawable.indicator_spot);
			    ((ImageView)root.findViewById(R.id.voice_anim)).setImageResource(R.drawable.voice_anim);
		     break;
		   case 1:
			   root.findViewById(R.id.bottom_robot).setBackgroundResource(R.drawable.robot_text_background_white);
			   root.findViewById(R.id.scrolllayout).setBackgroundResource(R.drawable.home_applist_background_blue);
			   root.findViewById(R.id.handle).setBackgroundResource(R.drawable.home_applist_handle_blue);
			   root.findViewById(R.id.relate).setBackgroundResource(R.drawable.editmode_bg_blue);
			   root.findViewById(R.id.speak_bottombar).setBackgroundResource(R.drawable.robot_background_white);
			   ((ImageView)root.findViewById(R.id.text_input)).setImageResource(R.drawable.robot_text_button_white);
			   ((ImageView)root.findViewById(R.id.btn_voice)).setImageResource(R.drawable.robot_silence_button_off_white);
			   ((ImageView)root.findViewById(R.id.voice_input)).setImageResource(R.drawable.siri_button_white);
			   EditText et_w = ((EditText)root.findViewById(R.id.MessageText));
			   et_w.setTextColor(Color.parseColor("#4e555f"));
			   et_w.setHintTextColor(Color.parseColor("#4e555f"));
			   et_w.setBackgroundResource(R.drawable.txt_bg_blue);
			   et_w.setPadding(20, 0, 0, 0);
			   ((ImageView)root.findViewById(R.id.speak_input)).setImageResource(R.drawable.mic_white);
			   ((ImageView)root.findViewById(R.id.btn_msg_send)).setImageResource(R.drawable.send_btn_white);
			   if(this.browser!=null && this.browser.getWindow()!=null)
				   this.browser.getWindow().setBackgroundDrawableResource(R.drawable.editmode_bg_blue);
			   pageIndicator.setSpotDrawable(R.drawable.indicator_spot);
			   ((ImageView)root.findViewById(R.id.voice_anim)).setImageResource(R.drawable.voice_anim_blue);
		     break;
		   case 2:
			   root.findViewById(R.id.bottom_robot).setBackgroundResource(R.drawable.robot_text_background_orange);
			   root.findViewById(R.id.scrolllayout).setBackgroundResource(R.drawable.home_applist_background_orange);
			   root.findViewById(R.id.handle).setBackgroundResource(R.drawable.home_applist_handle_orange);
			   root.findViewById(R.id.relate).setBackgroundResource(R.drawable.editmode_bg_orange);
			   root.findViewById(R.id.speak_bottombar).setBackgroundResource(R.drawable.robot_background_orange);
			   ((ImageView)root.findViewById(R.id.text_input)).setImageResource(R.drawable.robot_text_button_orange);
			   ((ImageView)root.findViewById(R.id.btn_voice)).setImageResource(R.drawable.robot_silence_button_off_orange);
			   ((ImageView)root.findViewById(R.id.voice_input)).setImageResource(R.drawable.siri_button_orange);
			   EditText et_o = ((EditText)root.findViewById(R.id.MessageText));
			   et_o.setTextColor(Color.parseColor("#4e555f"));
			   et_o.setHintTextColor(Color.parseColor("#4e555f"));
			   et_o.setBackgroundResource(R.drawable.txt_bg_orange);
			   et_o.setPadding(20, 0, 0, 0);
				((ImageView)root.findViewById(R.id.speak_input)).setImageResource(R.drawable.mic_orange);
				((ImageView)root.findViewById(R.id.btn_msg_send)).setImageResource(R.drawable.send_btn_orange);
				if(this.browser!=null && this.browser.getWindow()!=null)
				   this.browser.getWindow().setBackgroundDrawableResource(R.drawable.editmode_bg_orange);
			   pageIndicator.setSpotDrawable(R.drawable.indicator_spot_orange);
			   ((ImageView)root.findViewById(R.id.voice_anim)).setImageResource(R.drawable.voice_anim_orange);
		     break;
		   case 3:
			   root.findViewById(R.id.bottom_robot).setBackgroundResource(R.drawable.robot_text_background_white);
			   root.findViewById(R.id.scrolllayout).setBackgroundResource(R.drawable.home_applist_background_white);
			   root.findViewById(R.id.handle).setBackgroundResource(R.drawable.home_applist_handle_white);
			   root.findViewById(R.id.relate).setBackgroundResource(R.drawable.editmode_bg_white);
			   root.findViewById(R.id.speak_bottombar).setBackgroundResource(R.drawable.robot_background_white);
			   ((ImageView)root.findViewById(R.id.text_input)).setImageResource(R.drawable.robot_text_button_white);
			   ((ImageView)root.findViewById(R.id.btn_voice)).setImageResource(R.drawable.robot_silence_button_off_white);
			   ((ImageView)root.findViewById(R.id.voice_input)).setImageResource(R.drawable.siri_button_white);
			   EditText et_wh = ((EditText)root.findViewById(R.id.MessageText));
			   et_wh.setTextColor(Color.parseColor("#ffffff"));
			   et_wh.setHintTextColor(Color.parseColor("#ffffff"));
			   et_wh.setBackgroundResource(R.drawable.txt_bg_white);
			   et_wh.setPadding(20, 0, 0, 0);
			   ((ImageView)root.findViewById(R.id.speak_input)).setImageResource(R.drawable.mic_white);
			   ((ImageView)root.findViewById(R.id.btn_msg_send)).setImageResource(R.drawable.send_btn_white);
			   if(this.browser!=null && this.browser.getWindow()!=null)
				   this.browser.getWindow().setBackgroundDrawableResource(R.drawable.editmode_bg_white);
			   pageIndicator.setSpotDrawable(R.drawable.indicator_spot_white);
			   ((ImageView)root.findViewById(R.id.voice_anim)).setImageResource(R.drawable.voice_anim);
		     break;
		   default:
			   break;
		   }
		   // On screens with density 2.0 or more that are wider than 720 px, the robot bar is
		   // pinned to the bottom at a fixed height of 286 px.
		   if((UiState.density>=2.0) && (UiState.screenWidth>720)){
			   View robotView = root.findViewById(R.id.bottom_robot);
			   RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 286);
		       params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		       robotView.setLayoutParams(params);
			  }
		   RobotManager robot = RobotManager.getInstance(context);
		   ChatMsgViewAdapter chatAdapter = (ChatMsgViewAdapter) robot.robotList.getAdapter();
		   // Rebinds the chat list's rows after the theme change.
		   chatAdapter.notifyDataSetChanged();
	}
    
    public final void addPage(){
    	// A new page starts with only the "+" slot.
    	ArrayList newPage = new ArrayList();
    	newPage.add(null);// add empty card
	    
	    // Stores a copy of the new page list under "default", replacing the previous entry.
	    BrowserUtil.cacheMap.put("default", (ArrayList) newPage.clone());
		pageCards.add(newPage);
	    // The post-increment passes the old count, which is the new page's index. For example,
	    // maxPages 2 builds page 2 and leaves maxPages at 3.
	    scrollLayout.addView(createPageLayout(UiState.maxPages++));
    }
    
    /**
     * Stores the card in the "+" slot of the current page and shows it there; when that fills
     * the last page, a new page gets the "+" slot.
     */
    public final void addCard(Card card) {
    	ArrayList page = (ArrayList) pageCards.get(UiState.currentPage);
    	// The null "+" slot is where the new card goes; if the page has none, nothing is stored.
    	int slot = page.indexOf(null);
    	if (slot < 0) {
    		return;
    	}
    	card.position = slot;
    	ProviderUtil.insertCard(context, card);
    	// The stored card's id is read back after the insert.
    	card.id = ProviderUtil.getLastCardId(context);
    	page.set(slot, card);
    	// A page below eight entries gets a new "+" slot. For example, 5 cards + "+" becomes 6
    	// cards + "+". A full page that is also the last page gets a new page for the slot
    	// instead.
    	if (page.size() < 8) {
    		page.add(null);
    	} else if (UiState.currentPage == UiState.maxPages - 1) {
    		addPage();
    	}
    	refreshCurrentPage();
    }

    /** The app chosen in AddNativeAppActivity becomes a local card. */
    public final void onCardSelected(ResolveInfo info) {
    	Card card = new Card();
    	card.type = "local";
    	// The label comes from the PackageManager, and the activity's package and class are kept
    	// so openCard can launch it.
    	card.name = String.valueOf(info.loadLabel(context.getPackageManager()));
    	card.packageName = info.activityInfo.packageName;
    	card.className = info.activityInfo.name;
    	addCard(card);
    }

    public final void showExitHint(){
    	// Sets exitPending and posts message code 3 after 3000 ms, while the toast stays up for
    	// its long duration.
    	exitToast = Toast.makeText(context, "再按返回键退出浏览器！", Toast.LENGTH_LONG);
    	exitToast.show();
    	handler.sendMessageDelayed(Message.obtain(handler, 3), 3000);
    	exitPending = true;
    }
    
    public final void loadCards() {
    	// Clears the page lists and count but not the views; reload clears those first through
    	// resetLayout.
    	pageCards.clear();
    	UiState.maxPages = 0;
    	
    	Cursor countCursor = browser.getContentResolver().query(	CardsContract.CONTENT_URI,
    			cardColumns, null, null, "position ASC");
    	// The page count is the total number of cards divided by 8, plus 1. For example, 7 cards
    	// give 1 page and 16 cards give 3, the third holding only "+".
    	int pageCount = countCursor.getCount() / 8 + 1;
    	
    	countCursor.close();
    	
	    for(int i=1; i < (pageCount+1); i++) {
		    ArrayList cardArrayList = new ArrayList();
		    
		    // Each page i (1-based) loads the rows whose groupid is i, ordered by position.
		    Cursor cursor = browser.getContentResolver().query(	CardsContract.CONTENT_URI, 
		    		cardColumns, "groupid = " + i, null, "position ASC");
		    
		    if((cursor != null) && (cursor.getCount() > 0)) {
			    while (cursor.moveToNext()) {//遍历
			    	int id = cursor.getInt(cursor.getColumnIndex("_id"));
			    	String name = cursor.getString(cursor.getColumnIndex("name"));
			    	String weburi = cursor.getString(cursor.getColumnIndex("weburi"));
			    	String type = cursor.getString(cursor.getColumnIndex("type"));
			    	String icon = cursor.getString(cursor.getColumnIndex("icon"));
			    	Integer index = cursor.getInt(cursor.getColumnIndex("position"));
			    	Integer group = cursor.getInt(cursor.getColumnIndex("groupid"));
			    	String packagename = cursor.getString(cursor.getColumnIndex("packagename"));
			    	String classname = cursor.getString(cursor.getColumnIndex("classname"));
			    	
			    	Card card = new Card();
			    	card.id = id;
			    	card.name = name;
			    	card.webUri = weburi;
			    	card.type = type;
			    	card.iconPath = icon;
			    	card.position = index;
			    	card.groupId = group;
			    	card.packageName = packagename;
			    	card.className = classname;
			    	
			    	cardArrayList.add(card);
			    }
		    }
		    if (cursor != null) {
			    cursor.close();
		    }
		    
		    // Counted even when a group has no rows, so maxPages always equals pageCount.
		    UiState.maxPages++;
		    
		    // 不足 8 个时在末尾放一个空 card
		    if(cardArrayList.size() < 8) {
		    	// A page with fewer than 8 cards ends with the "+" slot. A group with 8 or more
		    	// rows gets no slot, and addCard cannot add to it.
		    	cardArrayList.add(null);
		    }
		    
		    // Overwritten on each pass, so "default" ends up holding a copy of the last page.
		    BrowserUtil.cacheMap.put("default", (ArrayList) cardArrayList.clone());
		    pageCards.add(cardArrayList);
	    }
    	
	    // 初始化 Layout列表
    	for(int i=0; i<UiState.maxPages; i++) {
    		scrollLayout.addView(createPageLayout(i));
    	}
    	// Set after all pages exist.
    	scrollLayout.setPageChangeListener(new PageChangeListener(this));
    }
    
    public final View createChoosePopupView() {
    	// Needs an Activity context for its inflater.
    	View popupView = ((Activity) context).getLayoutInflater().inflate(R.layout.editmode_choose_popwindow, null);
    	LinearLayout yesLayout = (LinearLayout) popupView.findViewById(R.id.update_yes);
    	popupView.findViewById(R.id.na);
    	popupView.findViewById(R.id.name_item);
    	// "update_yes" opens the native-app chooser and "update_no" adds a favourite site.
    	yesLayout.setOnClickListener(new AddNativeAppClickListener(this));
    	LinearLayout noLayout = (LinearLayout) popupView.findViewById(R.id.update_no);
    	noLayout.findViewById(R.id.bm);
    	popupView.findViewById(R.id.name_item_b);
    	noLayout.setOnClickListener(new AddFavoriteSiteClickListener(this));
    	return popupView;
    }
    
	public final void refreshCurrentPage() {
		// Only the grid at UiState.currentPage is notified.
		CardGridAdapter adapter = (CardGridAdapter) ((DragGrid)grids.get(UiState.currentPage)).getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	public final void animateIn() {
		Animation animation = AnimationUtils.loadAnimation(
				browser, R.anim.scale_in);
		Animation.AnimationListener listener = new ScaleInListener(this);
		// ScaleInListener receives the start and end of the scale-in animation.
		animation.setAnimationListener(listener);
		startAnimation(animation);
	}
	
	public final void reload() {
	   // resetLayout has to run before loadCards, so that the grids built there start from index
	   // 0.
	   resetLayout();
	   loadCards();
	   this.invalidate();
	}
	
	/** 取消拖动 */
	public final void cancelDrag() {
		// Does nothing unless edit mode is on; setDragEnabled(false) already clears editModeOn.
		if (this.editModeOn) {
			this.setDragEnabled(false);
			this.editModeOn = false;
		}
	}
	/**启动定位*/
	public final void startLocationFix(){
		RobotManager robot = RobotManager.getInstance(context);
		// Replaces any earlier localeHelper with a new one before starting location.
		robot.localeHelper = new MapLauncher(context,null,"99");
		robot.localeHelper.startLocation();
	}
   
}
