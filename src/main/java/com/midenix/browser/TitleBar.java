/*
 * Custom title bar view that switches between a title display and an editable URL field with a
 * suggestion dropdown. The constructor inflates the layout, takes the progress view from the
 * hosting BrowserActivity and wires click, focus, editor and suggestion listeners to the URL
 * field. updateProgress and resetProgressBar resize the shared progress view and swap the stop and
 * refresh buttons by the current tab's loading state. onTouchEvent splits the bar horizontally
 * into title, stop/refresh, add and menu zones, tracks which one is pressed across down and move
 * events, and acts on release. onIndexChanged and updateGoButtonBackground apply one of four color
 * themes.
 */
package com.midenix.browser;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Title bar holding the url field, the progress indicator and the tab count.
 */
public class TitleBar extends LinearLayout implements OnIndexChangedListener {
  BrowserActivity activity;
  ImageView refreshButton, stopButton, goButton;
  private ImageView urlClearButton, menuButton;
  private RelativeLayout addButtonLayout;
  private LinearLayout rightLayout;
  private RelativeLayout titleLayout, autoTextLayout;
  private TextView titleView;
  View titleBgView;
  /**
   * When true the go button gets the cancel drawable; setUrlAndTitle sets it for a null or empty
   * url and hideUrlEditor clears it.
   */
  boolean showCancelIcon;
  /**
   * Set in the constructor from 8dp and 6dp converted to pixels.
   */
  private int paddingLarge;
  private int paddingSmall;
  private Intent speechIntent;

  /**
   * Replaced in the constructor by the resource display metrics; its widthPixels scales the
   * progress bar below 100 percent.
   */
  private DisplayMetrics displayMetrics = new DisplayMetrics();
  private Drawable textboxBackground;
  private Drawable urlTextBackground;
  private Drawable titleBgBackground; // title textbox background
  private Drawable defaultIcon;
  private Drawable speakIcon;

  /**
   * Image drawn over the last of two appended spaces when showingSpanTitle is set.
   */
  private ImageSpan arcsSpan;
  private boolean showingSpanTitle;
  private TextView tabNumView;

  /**
   * Shared with the activity; sized by updateProgress and hidden with its parent by
   * resetProgressBar.
   */
  View progressBar; // BrowserActivity.getProgressView()

  static String googleSearchUrl = "http://www.google.com.hk/m?q=";
  static String baiduSearchUrl = "http://www.baidu.com/s?wd=";
  /**
   * Message code that onTouchEvent removes from touchHandler when a title press ends or the editor
   * opens.
   */
  static int hideProgressMessage = 1;

  static String settingValueOn = "1";
  static String settingValueOff = "0";
  static String settingValueAlt = "2";

  boolean hasPendingFocus = false;

  CusAutoCompleteTextView urlEdit;
  SuggestionAdapter suggestionAdapter;

  public TitleBar(Context context) {
    this(context, null);
  }

  /**
   * On the home screen the progress UI is reset whatever the value. Otherwise it needs a current
   * tab and sets the progress view width in proportion to newProgress.
   */
  final void updateProgress(final int newProgress) {
    if (activity.isShowingHome()) {
      resetProgressBar();
    } else {
      Tab tab = activity.getTabControl().getCurrentTab();
      if (tab == null)
        return;

      final boolean inPageLoad = tab.isLoading();
      Logger.logCaller("newProgress: " + newProgress + ", inPageLoad: " + inPageLoad);

      if (newProgress >= 100) {

        titleView.setCompoundDrawables(null, null, null, null);
        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();
        // At 100 the width comes from getProgressMaxWidth, e.g. a max of 480 gives 480*100/100 =
        // 480, while lower values scale by screen width instead.
        lp.width = activity.getProgressMaxWidth() * newProgress / 100;
        progressBar.setLayoutParams(lp);
        // Posts message 5 to TitleBarProgressHandler one second later, so the completed bar stays
        // visible until the handler acts on it.
        handler.sendEmptyMessageDelayed(5, 1000);

      } else {

        ViewGroup.LayoutParams lp = progressBar.getLayoutParams();

        // Multiplying before dividing keeps integer precision: 1080 px at 40 gives 1080*40/100 =
        // 432, whereas 40/100 first would give 0.
        lp.width = displayMetrics.widthPixels * newProgress / 100;
        progressBar.setLayoutParams(lp);

        // Stop replaces refresh only while the tab is still loading and the view is attached to a
        // window (non-null token).
        if (inPageLoad && getWindowToken() != null) {

          titleView.setCompoundDrawables(null, null, null, null);
          ((View) progressBar.getParent()).setVisibility(View.VISIBLE);
          progressBar.setVisibility(View.VISIBLE);
          stopButton.setVisibility(View.VISIBLE);
          refreshButton.setVisibility(View.GONE);
        }
      }

    }

  }

  /**
   * Reads the theme code from the "status" preferences, defaulting to 1, and chooses the cancel or
   * go drawable for the gogo view by showCancelIcon. Codes 1, 2 and 3 pick the blue, orange and
   * white variants and 0 the plain ones, matching onIndexChanged's indexes.
   */
  public final void updateGoButtonBackground(View v) {

    int resId = 0;
    SharedPreferences sp = activity.getSharedPreferences("status", Context.MODE_PRIVATE);
    int code = sp.getInt("theme", 1);
    switch (code) {
      case 1:
        switch (v.getId()) {
          case R.id.gogo:
            resId = showCancelIcon ? R.drawable.titlebar_edit_cancle_group_blue
                : R.drawable.titlebar_edit_go_group_blue;
            break;
          default:
            break;
        }
        break;
      case 2:
        switch (v.getId()) {
          case R.id.gogo:
            resId = showCancelIcon ? R.drawable.titlebar_edit_cancle_group_orange
                : R.drawable.titlebar_edit_go_group_orange;
            break;
          default:
            break;
        }
        break;
      case 3:
        switch (v.getId()) {
          case R.id.gogo:
            resId = showCancelIcon ? R.drawable.titlebar_edit_cancle_group_white
                : R.drawable.titlebar_edit_go_group_white;
            break;
          default:
            break;
        }
        break;
      case 0:
        switch (v.getId()) {
          case R.id.gogo:
            resId = showCancelIcon ? R.drawable.titlebar_edit_cancle
                : R.drawable.titlebar_edit_go;
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
    // an unknown theme or view clears the background
    v.setBackgroundResource(resId);
  }

  /**
   * Writes the same text to the title view and the URL field, and null clears both. With
   * showingSpanTitle, two spaces are appended and arcsSpan covers only the last, e.g. "abc"
   * becomes length 5 with the span on [4,5).
   */
  final void setTitleText(String s) {
    if (s == null) {
      titleView.setText("");
      urlEdit.setText("");
    } else if (showingSpanTitle) {
      s = new StringBuilder(String.valueOf(s)).append("  ").toString();
      SpannableString sString = new SpannableString(s);
      int length = sString.length();
      sString.setSpan(arcsSpan, length - 1, length,
          Spannable.SPAN_INCLUSIVE_INCLUSIVE);
      titleView.setText(sString);
      urlEdit.setText(sString);
    } else {
      titleView.setText(s);
      urlEdit.setText(s);
    }
  }

  /**
   * Acts only when a current tab exists and the span title is showing. It turns the span title
   * off, then shows stop while the tab loads, or the add and refresh buttons otherwise. Finally it
   * ellipsizes the title at its end and makes it single-line.
   */
  final void restoreTitleStyle() {

    Tab tab = activity.getTabControl().getCurrentTab();
    if (tab != null) {
      boolean inPageLoad = tab.isLoading();

      if (showingSpanTitle) {
        showingSpanTitle = false;

        if (showingSpanTitle) {
          Drawable background = textboxBackground;
          titleView.setEllipsize(null);
          addButtonLayout.setVisibility(View.VISIBLE);
          stopButton.setVisibility(View.GONE);

        } else {
          if (inPageLoad) {
            Drawable background = urlTextBackground;
            addButtonLayout.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
            refreshButton.setVisibility(View.GONE);
          } else {
            Drawable background = titleBgBackground;
            addButtonLayout.setVisibility(View.VISIBLE);
            stopButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.VISIBLE);
          }
          titleView.setEllipsize(TextUtils.TruncateAt.END);
        }
        titleView.setSingleLine(!showingSpanTitle);
      }
    }
  }

  /**
   * Needs a BrowserActivity context, because the activity is read for the progress view and the
   * suggestion adapter right after inflation.
   */
  public TitleBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (context instanceof BrowserActivity) {
      activity = (BrowserActivity) context;
    }
    touchHandler = new DelayedMessageHandler(this, (byte) 0);
    LayoutInflater.from(context).inflate(R.layout.title_bar, this);

    tabNumView = (TextView) findViewById(R.id.titlebar_tab_num);
    titleView = (TextView) findViewById(R.id.title);
    titleBgView = findViewById(R.id.title_bg);
    refreshButton = (ImageView) findViewById(R.id.btn_refresh);
    stopButton = (ImageView) findViewById(R.id.stop);
    rightLayout = (LinearLayout) findViewById(R.id.right_layout);
    addButtonLayout = (RelativeLayout) findViewById(R.id.rt_btn);
    menuButton = (ImageView) findViewById(R.id.menu_s);
    
    
    Resources resources = context.getResources();
    DisplayMetrics metrics = resources.getDisplayMetrics();
    // Keeps the device metrics so updateProgress scales by the real screen width.
    displayMetrics = metrics;
    final float pressedPadding = 8.0f;
    final float standardPadding = 6.0f;
    final int unit = TypedValue.COMPLEX_UNIT_DIP;
    // At density 2.0 the 8dp and 6dp values become 16 and 12 pixels.
    paddingLarge = (int) TypedValue.applyDimension(unit, pressedPadding, metrics);
    paddingSmall = (int) TypedValue.applyDimension(unit, standardPadding, metrics);

    // Get a reference to BrowserActivity's progress view.
    progressBar = activity.getProgressView();
    Log.i("progress", "titlebar-oncreate()-mProgress:" + progressBar);

    defaultIcon = context.getResources().getDrawable(R.drawable.app_web_browser_sm);

    // find the speech search intent
    speechIntent = new Intent(RecognizerIntent.ACTION_WEB_SEARCH);
    speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
        RecognizerIntent.LANGUAGE_MODEL_WEB_SEARCH);
    speechIntent.putExtra("android.speech.extras.SEND_APPLICATION_ID_EXTRA", false);

    // find out whether speech search is enabled on the device
    if (context.getPackageManager().resolveActivity(speechIntent,
        PackageManager.MATCH_DEFAULT_ONLY) == null) {
      // Left null when no activity resolves web search, and speakIcon is then never loaded.
      speechIntent = null;
    } else {
      // cache the speech icon
      speakIcon = resources.getDrawable(android.R.drawable.ic_btn_speak_now);
    }

    textboxBackground = resources.getDrawable(R.drawable.textbox);
    // The title background is taken from the inflated view rather than from a resource.
    titleBgBackground = titleBgView.getBackground();
    urlTextBackground = resources.getDrawable(R.drawable.textbox);

    arcsSpan = new ImageSpan(context, R.drawable.arcs, ImageSpan.ALIGN_BASELINE);

    // URLBAR
    titleLayout = (RelativeLayout) findViewById(R.id.titlebar_layout);
    autoTextLayout = (RelativeLayout) findViewById(R.id.auto_text_layout);
    urlClearButton = (ImageView) findViewById(R.id.url_clear);
    urlClearButton.setOnClickListener(new UrlClearClickListener(this));
    urlEdit = (CusAutoCompleteTextView) findViewById(R.id.autotext);
    // The dropdown starts forced visible; hideUrlEditor turns this off and a title tap turns it
    // back on.
    urlEdit.forceDropDownVisible(true);
    urlEdit.setOnClickListener(new UrlClickListener(this));
    urlEdit.setOnLongClickListener(new UrlLongClickListener(this));
    urlEdit.setOnFocusChangeListener(new UrlFocusChangeListener(this));
    urlEdit.setOnEditorActionListener(new UrlEditorActionListener(this));
    suggestionAdapter = new SuggestionAdapter(this, activity);
    // The adapter is refreshed before it is attached, and again each time a title tap opens the
    // editor.
    suggestionAdapter.refresh();
    urlEdit.setAdapter(suggestionAdapter);
    goButton = (ImageView) findViewById(R.id.gogo);
    // The listener is on the gogo layout, so the whole layout around the go image reacts to
    // clicks.
    findViewById(R.id.gogo_layout).setOnClickListener(new GoClickListener(this));
    urlEdit.setOnItemSelectedListener(new SuggestionSelectedListener(this));
    urlEdit.setOnItemClickListener(new SuggestionClickListener(this));
  }

  /**
   * A null or empty url switches the go button to cancel, and the background is redrawn before the
   * text is set.
   */
  public final void setUrlAndTitle(String url) {
    if (url != null && !url.equals("")) {
      showCancelIcon = false;
    } else {
      showCancelIcon = true;
    }
    updateGoButtonBackground(goButton);
    urlEdit.setText(url);
  }

  public final void showTabCount(int num) {
    Logger.logCaller("num: " + num);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
        RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    // Counts above 9 use a 5dp right margin and others 7dp, e.g. 12 tabs versus 3 tabs. Both align
    // to the parent's bottom-right with a 9dp bottom margin.
    if (num > 9) {
      params.rightMargin = BrowserActivity.getInstance().dpToPx(5);
    } else {
      params.rightMargin = BrowserActivity.getInstance().dpToPx(7);
    }
    params.bottomMargin = BrowserActivity.getInstance().dpToPx(9);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    tabNumView.setLayoutParams(params);
    tabNumView.setText(Integer.toString(num));
    tabNumView.setBackgroundColor(Color.TRANSPARENT);
    
    final TextView toAnimate = tabNumView;
    // The count drops in from 200 pixels above while fading from transparent to opaque over 500 ms
    // with deceleration. TabNumAnimatorListener receives the animated view.
    ObjectAnimator animator = ObjectAnimator.ofFloat(toAnimate, "translationY", -200F, 0.0F);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(toAnimate, "alpha", 0.0f, 1.0f);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alpha, animator);
    animatorSet.setDuration(500);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.addListener(new TabNumAnimatorListener(this, toAnimate));
    animatorSet.start();
  }

  /**
   * Clears the title text and shows refresh in place of stop. The progress view and its parent use
   * INVISIBLE, so their layout space is kept.
   */
  final void resetProgressBar() {
    titleView.setText("");
    stopButton.setVisibility(View.GONE);
    refreshButton.setVisibility(View.VISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    ((View) progressBar.getParent()).setVisibility(View.INVISIBLE);
  }

  /**
   * hide urlEdit
   */
  public final void hideUrlEditor() {
    Logger.logCaller("");
    // The title layout takes the editor's place, and the forced dropdown is switched off before it
    // is dismissed.
    autoTextLayout.setVisibility(View.INVISIBLE);
    titleLayout.setVisibility(View.VISIBLE);
    urlEdit.forceDropDownVisible(false);
    urlEdit.dismissDropDown();
    // The keyboard is hidden only if some view has focus.
    InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    View currentfocus = activity.getCurrentFocus();
    if (currentfocus != null) {
      imm.hideSoftInputFromWindow(currentfocus.getWindowToken(), 0);
    }
    // Only the flag is reset here; the go button background is not redrawn.
    showCancelIcon = false;
  }

  /**
   * While this is true, onTouchEvent consumes every touch without acting.
   */
  public final boolean isUrlEditorVisible() {
    return (autoTextLayout.getVisibility() == View.VISIBLE);
  }

  static void placeholder() {
  }

  static void emptyHook() {
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    Logger.logCaller("canvas: " + canvas);
  }

  /**
   * Created in the constructor with byte 0; here it is used only to drop pending
   * hideProgressMessage messages.
   */
  private DelayedMessageHandler touchHandler;

  /**
   * activeButton is the stop button on home, otherwise stop while loading and refresh when not.
   * With no current tab, the event is reported as unhandled.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isUrlEditorVisible()) {

      return true;
    }

    ImageView activeButton = stopButton;
    boolean inPageLoad = false;
    if (!activity.isShowingHome()) {
      Tab tab = activity.getTabControl().getCurrentTab();
      if (tab == null) {

        return false;
      }
      inPageLoad = tab.isLoading();
      activeButton = inPageLoad ? stopButton : refreshButton;
    }
    // horizontal touch ranges of the title, the stop/refresh button and the add/menu buttons
    int[] firstSpace = new int[2];
    int[] secondSpace = new int[2];
    int[] thirdSpace = new int[2];
    // Example: title layout left 0, title right 300, title background right 360, add left 400 and
    // right 440, menu left 460. This gives first [0,300], second [300, 360+800/3=626] and third
    // [626-200=426, 866+20/3=872].
    firstSpace[0] = titleLayout.getLeft();
    firstSpace[1] = titleLayout.getLeft() + titleView.getRight();
    secondSpace[0] = firstSpace[1];
    secondSpace[1] = titleLayout.getLeft() + titleBgView.getRight() + addButtonLayout.getLeft()
        * 2 / 3;
    thirdSpace[0] = secondSpace[1] - addButtonLayout.getLeft() / 2;
    thirdSpace[1] = (thirdSpace[0] + addButtonLayout.getRight())
        + (menuButton.getLeft() - addButtonLayout.getRight()) / 3;
    int x, y;
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        x = (int) event.getX();
        // The zones can overlap, as in the example, so the add and menu zones are tested first and
        // win.
        if (x > thirdSpace[0] && x < thirdSpace[1]) {
          addButtonLayout.setPressed(true);
        } else if (x > thirdSpace[1]) {
          menuButton.setPressed(true);
        } else if (x > secondSpace[0] && x < secondSpace[1]) {
          // On home, the stop/refresh zone opens the editor just like the title.
          if (activity.isShowingHome()) {
            titleView.setPressed(true);
          } else {
            // Only a visible button can be pressed, so a hidden one ignores the tap.
            if (activeButton.getVisibility() == View.VISIBLE) {
              activeButton.setPressed(true);
            }

          }
        } else if (x > firstSpace[0] && x < firstSpace[1]) {
          titleView.setPressed(true);
        }
        break;
      case MotionEvent.ACTION_UP:
        // Actions fire only for whatever is still pressed on release, since move events below can
        // clear a press.
        if (activeButton.isPressed()) {
          // Stopping needs the tab to have a url; a tab that is not loading is reloaded instead.
          if (inPageLoad) {
            Tab currentTab = activity.getTabControl().getCurrentTab();
            if (currentTab.getUrl() != null)
              BrowserActivity.getInstance().stopLoading(currentTab);
          } else {
            Tab currentTab = activity.getTabControl().getCurrentTab();
            currentTab.reload();
          }
          activeButton.setPressed(false);
        } else if (titleView.isPressed()) {
          touchHandler.removeMessages(hideProgressMessage);
          suggestionAdapter.refresh();
          Logger.logCaller("");
          autoTextLayout.setVisibility(View.VISIBLE);
          urlEdit.forceDropDownVisible(true);
          urlEdit.showDropDown();
          titleLayout.setVisibility(View.INVISIBLE);
          if (activity.isShowingHome()) {
            urlEdit.setText("");
          } else {
            Tab tab = activity.getTabControl().getCurrentTab();
            if (tab != null) {
              String url = tab.getUrl();
              urlEdit.setText(url);
            }
          }
          urlEdit.requestFocus();
          InputMethodManager imm = (InputMethodManager) activity
              .getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
          titleView.setPressed(false);
        } else if (menuButton.isPressed()) {
          if (BrowserActivity.getInstance().quickSettingsShown) {
            // 如果快捷设置打开的，则关闭快捷设置
            BrowserActivity.getInstance().showQuickSettings(false);
          } else {
            // 显示快捷设置
            BrowserActivity.getInstance().showQuickSettings(true);
          }
        } else if (addButtonLayout.isPressed()) {
          BrowserActivity.getInstance().onAddButtonClicked();
        }
        // Every pressed state is cleared after a release, whichever button acted.
        menuButton.setPressed(false);
        addButtonLayout.setPressed(false);
        activeButton.setPressed(false);
        titleView.setPressed(false);
        break;
      case MotionEvent.ACTION_MOVE:
        // End pressed state if too far from titlebar
        int forgivenessSlop = ViewConfiguration.get(BrowserActivity.getInstance()).getScaledTouchSlop();
        y = (int) event.getY();
        // Example: with height 96 and slop 16, all presses end once y passes 112.
        if (y > getHeight() + forgivenessSlop) {
          titleView.setPressed(false);
          activeButton.setPressed(false);
          menuButton.setPressed(false);
          touchHandler.removeMessages(hideProgressMessage);
          addButtonLayout.setPressed(false);
        } else {
          x = (int) event.getX();
          int endTitleX = titleLayout.getLeft() + titleBgView.getRight();
          // The title press survives moving over the stop/refresh area, because its end bound is
          // the title background's right edge, not firstSpace[1].
          if (titleView.isPressed() && (x > endTitleX || x < firstSpace[0])) {
            titleView.setPressed(false);
            touchHandler.removeMessages(hideProgressMessage);
          } else if (activeButton.isPressed() && (x < secondSpace[0] || x > secondSpace[1])) {
            activeButton.setPressed(false);
          } else if (addButtonLayout.isPressed() && (x < thirdSpace[0] || x > thirdSpace[1])) {
            addButtonLayout.setPressed(false);
          } else if (menuButton.isPressed() && x < thirdSpace[1]) {
            menuButton.setPressed(false);
          }
        }
        break;
      case MotionEvent.ACTION_CANCEL:
        activeButton.setPressed(false);
        titleView.setPressed(false);
        menuButton.setPressed(false);
        addButtonLayout.setPressed(false);
        touchHandler.removeMessages(hideProgressMessage);
        break;
    }
    // Returning true for every action keeps later events of the same gesture coming to this view.
    return true;
  }

  /**
   * Receives the delayed message that updateProgress posts at full progress.
   */
  Handler handler = new TitleBarProgressHandler(this);

  /**
   * Restyles eight views by id for theme indexes 0 to 3 and sets both text colors; any other index
   * changes nothing. Unlike updateGoButtonBackground, it always gives gogo the go drawable, never
   * the cancel one.
   */
  @Override
  public final void onIndexChanged(int index) {
    switch (index) {
      case 0:
        findViewById(R.id.titlebar_bg).setBackgroundResource(R.drawable.titlebar_background);
        findViewById(R.id.title_bg).setBackgroundResource(R.drawable.txt_bg);
        findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.titlebar_refresh);
        findViewById(R.id.rt_btn).setBackgroundResource(R.drawable.titlebar_add_bg);
        findViewById(R.id.menu_s).setBackgroundResource(R.drawable.titlebar_quicksetting_bg);
        findViewById(R.id.titlebar_edit_layout).setBackgroundResource(R.drawable.txt_bg);
        findViewById(R.id.url_clear).setBackgroundResource(R.drawable.titlebar_edit_clear);
        findViewById(R.id.gogo).setBackgroundResource(R.drawable.titlebar_edit_go);
        titleView.setTextColor(Color.WHITE);
        urlEdit.setTextColor(Color.WHITE);
        break;
      case 1:
        findViewById(R.id.titlebar_bg).setBackgroundResource(R.drawable.titlebar_background_group_blue);
        findViewById(R.id.title_bg).setBackgroundResource(R.drawable.txt_bg_blue);
        findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.titlebar_refresh_group_blue);
        findViewById(R.id.rt_btn).setBackgroundResource(R.drawable.titlebar_add_bg_group_blue);
        findViewById(R.id.menu_s).setBackgroundResource(R.drawable.titlebar_quicksetting_bg_group_blue);
        findViewById(R.id.titlebar_edit_layout).setBackgroundResource(R.drawable.txt_bg_blue);
        findViewById(R.id.url_clear).setBackgroundResource(R.drawable.titlebar_edit_clear_group_blue);
        findViewById(R.id.gogo).setBackgroundResource(R.drawable.titlebar_edit_go_group_blue);
        titleView.setTextColor(Color.parseColor("#4e555f"));
        urlEdit.setTextColor(Color.parseColor("#4e555f"));
        break;
      case 2:
        findViewById(R.id.titlebar_bg).setBackgroundResource(R.drawable.titlebar_background_group_orange);
        findViewById(R.id.title_bg).setBackgroundResource(R.drawable.txt_bg_orange);
        findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.titlebar_refresh_group_orange);
        findViewById(R.id.rt_btn).setBackgroundResource(R.drawable.titlebar_add_bg_group_orange);
        findViewById(R.id.menu_s).setBackgroundResource(R.drawable.titlebar_quicksetting_bg_group_orange);
        findViewById(R.id.titlebar_edit_layout).setBackgroundResource(R.drawable.txt_bg_orange);
        findViewById(R.id.url_clear).setBackgroundResource(R.drawable.titlebar_edit_clear_group_orange);
        findViewById(R.id.gogo).setBackgroundResource(R.drawable.titlebar_edit_go_group_orange);
        titleView.setTextColor(Color.parseColor("#4e555f"));
        urlEdit.setTextColor(Color.parseColor("#4e555f"));
        break;
      case 3:
        findViewById(R.id.titlebar_bg).setBackgroundResource(R.drawable.titlebar_background_group_white);
        findViewById(R.id.title_bg).setBackgroundResource(R.drawable.txt_bg_group_white);
        findViewById(R.id.btn_refresh).setBackgroundResource(R.drawable.titlebar_refresh_group_white);
        findViewById(R.id.rt_btn).setBackgroundResource(R.drawable.titlebar_add_bg_group_white);
        findViewById(R.id.menu_s).setBackgroundResource(R.drawable.titlebar_quicksetting_bg_group_white);
        findViewById(R.id.titlebar_edit_layout).setBackgroundResource(R.drawable.txt_bg_group_white);
        findViewById(R.id.url_clear).setBackgroundResource(R.drawable.titlebar_edit_clear_group_white);
        findViewById(R.id.gogo).setBackgroundResource(R.drawable.titlebar_edit_go_group_white);
        titleView.setTextColor(Color.WHITE);
        urlEdit.setTextColor(Color.WHITE);
        break;
      default:
        break;
    }
  }

  /**
   * Replaces the view that updateProgress resizes and resetProgressBar hides.
   */
  public final void setProgressView(View progressView) {
    this.progressBar = progressView;
  }
}
