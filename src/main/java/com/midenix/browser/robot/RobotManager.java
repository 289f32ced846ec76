/*
 * Runs the chat-style assistant panel of the browser as one shared instance. init wires the views,
 * listeners, timer and speech recognizer dialog, and it must run before any UI method because
 * those fields are set only there. Text given to sendMessage is decorated by serviceType and
 * stripped of punctuation, then checked against two diagnostic codes, the history cache
 * (queryCache) and finally VoiceCommandParser with speechHandler. RobotAction objects go through
 * handleCached into executeAction, which dispatches on actionType to calls, maps, alarms, music
 * search, URL opening or reply bubbles built by sendAnswer. Messages collect in one list that
 * ChatMsgViewAdapter shows through addMessage, and reply may speak through RobotVoice depending on
 * the persisted voiceOn flag.
 */
package com.midenix.browser.robot;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.speech.SynthesizerListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.provider.HistoryColumns;
import com.midenix.browser.robot.action.AlarmTask;
import com.midenix.browser.robot.action.AppStoreLauncher;
import com.midenix.browser.robot.action.CallAction;
import com.midenix.browser.robot.action.OpenTargetAction;
import com.midenix.browser.robot.action.PopupConfig;
import com.midenix.browser.robot.action.WidgetMusicService;
import com.midenix.browser.robot.util.ChatMsgViewAdapter;
import com.midenix.browser.robot.util.MapLauncher;
import com.midenix.browser.robot.util.MusicItem;
import com.midenix.browser.robot.util.PlaylistAdapter;
import com.midenix.browser.robot.util.RobotAction;
import com.midenix.browser.robot.util.RobotUtils;
import com.midenix.browser.ui.MultiDSlidingDrawer;
import com.midenix.browser.util.BrowserUtil;
import com.midenix.browser.util.ProviderUtil;
import com.midenix.browser.util.SlipGestureListView;
import com.midenix.browser.util.UiState;
import com.midenix.browser.utils.ViewAnimator;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One instance per process, held in instance, because the constructor is private and callers go
 * through getInstance. Many package-private fields are read by the listener and runnable helpers,
 * which are built with this as their argument.
 */
public final class RobotManager
{
	private RelativeLayout rootLayout;

	private RelativeLayout robotLayout;

	public RelativeLayout contentsLayout;

	public SlidingDrawer slidingDrawer;

	public MultiDSlidingDrawer multiDrawer;

	private Animation voiceAnimation;

	public ImageView voiceAnimView;

	public ImageView clearRobotView;

	/**
	 * Raw list of ActionResult entries that chatAdapter renders; it is created in init, so
	 * addMessage needs init to have run first.
	 */
	private ArrayList messages;

	public SlipGestureListView robotList;

	private ChatMsgViewAdapter chatAdapter;

	ListView musicListView;

	private ImageButton textInputButton;

	private ImageButton speakInputButton;

	private ImageButton sendButton;

	private ImageButton voiceButton;

	EditText messageText;

	private ImageButton voiceInputButton;

	public LinearLayout editBottomBar;

	private RelativeLayout speakBottomBar;

	private RelativeLayout robotBottomLayout;

	private RelativeLayout.LayoutParams layoutParams;

	private LinearLayout musicSmallContainer;

	public FrameLayout musicEditLayout;

	public ImageView musicSmallView;

	Animation musicAnimation;

	/**
	 * The pending panel timeout. Both places that schedule one here cancel the previous task
	 * first, so only the newest stays queued on timer.
	 */
	PanelTimeoutTask timeoutTask;

	private Timer timer;

	private PendingState pendingState;

	/**
	 * Decorated input from the latest sendMessage call, taken before punctuation is stripped.
	 */
	String lastText;

	/**
	 * Stripped form of the latest input. handleCached may rewrite it into a fuller sentence before
	 * recording it in history, and type "8" actions use it as their target when no parameter is
	 * given.
	 */
	String lastQuery;

	/**
	 * Whether replies are spoken. init loads it from the "silence" preferences under "mode",
	 * toggleMode flips it, and saveVoiceOn writes it back.
	 */
	boolean voiceOn = false;

	private boolean initialized = false;

	/**
	 * Set by queryCache when a history row exists but has expired. The next handleCached call with
	 * a non-empty query then updates that row's visit instead of recording a new one, and clears
	 * the flag.
	 */
	private boolean cachedResult = false;

	public MapLauncher localeHelper = null;

	public String pendingText;

	/**
	 * Three handlers are kept: this one is given to WidgetMusicService, uiHandler carries the
	 * delayed posts, and speechHandler is passed to the command parser.
	 */
	Handler handler = new RobotHandler(this);

	/**
	 * Chooses the prefix or suffix that sendMessage adds to the next input. It is reset to 0 after
	 * any input that is neither too long nor one of the two diagnostic codes.
	 */
	public int serviceType = 0;

	private View.OnClickListener voiceClickListener = new VoiceInputClickListener(
		this);

	final Handler uiHandler = new ResultMessageHandler(this);

	private static RobotManager instance = null;

	public RobotVoice voice;

	public VoiceCommandParser robotCore;

	Context context;

	BrowserActivity browserActivity;

	int sessionState;

	boolean isBusy = false;

	public RecognizerDialog recognizerDialog;
	
	RecognizerDialogListener recognizerListener = new SpeechRecognizerListener(
		this);
	
	private SpeechListener speechListener = new EmptySpeechListener(this);
	private Handler speechHandler = new ResponseParseHandler(this);
	
	/**
	 * True from the moment a question bubble is shown until sendMessage clears it on a cache hit,
	 * a diagnostic code or a recognized command.
	 */
	public boolean waitingReply = false;

	SynthesizerListener synthesizerListener = new SpeechSynthesizerListener(
		this);

	/**
	 * Builds the voice and the parser from the context. On the first run ever, when "hasinit" is
	 * missing from the "init" preferences, it starts SuggestionsRunnable on a background thread
	 * and stores the flag at once, so later constructions skip this step even if that thread is
	 * still running.
	 */
	private RobotManager(Context context)
	{
		this.context = context;

		this.voice = RobotVoice.getInstance(this.context);

		this.robotCore = new VoiceCommandParser(this.context);
		
		SharedPreferences preferences = this.context.getSharedPreferences(
			"init", Context.MODE_PRIVATE);
		this.initialized = preferences.getBoolean("hasinit", false);
		if (!this.initialized)
		{
			new Thread(new SuggestionsRunnable(this)).start();

			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("hasinit", true);
			editor.commit();
		}

	}

	/**
	 * Returns the bottom bar height in pixels for LayoutParams, chosen by screen density and
	 * width. At density 2.0 and 1080 wide the speak bar gets 286 and the edit bar 150; at 720 wide
	 * they get 190 and 100. Density 1.0 gives 88 or 75. Any other density, such as 1.5, gives 132
	 * for the speak bar, and for the edit bar 76 when spareOffset is 2, else 75.
	 */
	private static int getPanelHeight(boolean speakBar)
	{
		int height = 75;
		if (UiState.density >= 2.0D)
		{
			if (UiState.screenWidth > 720)
				height = speakBar ? 286 : 150;
			else
				height = speakBar ? 190 : 100;
		}
		else if (UiState.density == 1.0D)
		{
			if (speakBar)
				height = 88;
		}
		else if (speakBar)
			height = 132;
		else if (UiState.spareOffset == 2)
			height = 76;
		return height;
	}

	/**
	 * Creates the instance lazily with the first context passed in; later calls ignore their
	 * argument.
	 */
	public static RobotManager getInstance(Context context)
	{
		if (instance == null)
			instance = new RobotManager(context);
		return instance;
	}

	// Opens the last query as a target; if that fails the action is run again shortly after.
	static void openOrRetry(RobotManager manager, RobotAction action)
	{
		if (!new OpenTargetAction(manager.lastQuery, manager.browserActivity)
			.execute())
			manager.uiHandler.postDelayed(new DelayedActionRunnable(manager,
				action), 200);
	}

	/**
	 * Needs init to have created recognizerDialog.
	 */
	static void showErrorAndDismiss(RobotManager manager, String message)
	{
		Toast.makeText(manager.context, message, Toast.LENGTH_SHORT).show();
		manager.recognizerDialog.dismiss();
	}

	/**
	 * Builds a PopupConfig bubble from the action and posts a ResponseRunnable 500 ms later,
	 * passing begin and end through. First, an answer containing LOCAL_CITY has "{LOCAL_CITY}"
	 * replaced by the helper's city with "市" removed, or by an empty string when there is no
	 * helper or city. For example, "{LOCAL_CITY}天气" with the city "北京市" becomes "北京天气".
	 */
	private void sendAnswer(RobotAction action, boolean begin, boolean end)
	{
		String[] params = action.getParamArray();
		String answer = params[0];
		if ((answer != null) && (answer.contains("LOCAL_CITY")))
		{
			String cityName;
			if (this.localeHelper != null)
			{
				String city = this.localeHelper.getCity();
				cityName = "";
				if (city != null)
				{
					boolean isEmptyCity = city.equals("");
					cityName = "";
					if (!isEmptyCity)
						cityName = city.replaceAll("市", "");
				}
			}
			else
			{
				cityName = "";
			}
			params[0] = answer.replaceAll("\\{LOCAL_CITY\\}", cityName);
		}
		PopupConfig popupConfig = new PopupConfig(action.actionName,
			action.actionDesc, action.actionType, begin, params,
			this.browserActivity);
		// Wide bubbles close the drawer first. At density 2.0 the limit is 500, so a popup width
		// of 600 calls animateClose when the drawer is open.
		if (popupConfig.getWidth() > 250.0F * UiState.density && this.multiDrawer.isOpened())
			this.multiDrawer.animateClose();
		this.uiHandler.postDelayed(new ResponseRunnable(this, end,
			popupConfig), 500);
	}

	/**
	 * Static entry point that lets helper classes reach the private handleCached.
	 */
	static boolean handleCachedAction(RobotManager manager,
		RobotAction action, String query)
	{
		return manager.handleCached(action, query);
	}

	/**
	 * Runs a cached or freshly parsed action and records the query in history. When the first word
	 * is not blank, that word is replied (except for type "4") and execution is deferred 500 ms
	 * through ExecuteActionRunnable; otherwise executeAction runs at once. A null or empty query
	 * skips every history write, which is how queryCache replays an action without recording it.
	 */
	private boolean handleCached(RobotAction action,
		String query)
	{
		ArrayList actionWords = action.words;
		String key = action.actionType;

		if ((actionWords != null) && (actionWords.size() > 0)
			&& (!"".equals(((String) actionWords.get(0)).trim())))
		{
			
			if (!key.equals("4"))
				reply((String) actionWords.get(0), false);

			this.uiHandler.postDelayed(new ExecuteActionRunnable(this,
				action, query), 500);
		}
		else
		{
			executeAction(action);
		}

		if ((query != null) && (!"".equals(query)))
		{
			// This is an expired cache hit from queryCache: the existing row is refreshed and the
			// rewriting below is skipped.
			if (this.cachedResult)
			{
				ProviderUtil.updateSourceVisit(this.context,
					this.lastQuery, query);
				this.cachedResult = false;
				return true;
			}
			
			String route = "";
			int citystart = 0;
			int cityend = 0;
			// For template "16" with a short input, the start station is cut out of the route
			// text. The start index skips the 12 letters of "startstation" plus one more
			// character, and the end index stops one character before "endstation". With
			// "startstation" at 0 and "endstation" at 16, characters 13 and 14 give
			// "从<city>到<input>的高铁". If the positions cross, a fixed sentence is used instead.
			if (("16".equals(action.actionTempId))
				&& (this.lastQuery.length() < 5))
			{
				route = action.getParamArray()[0];
				citystart = route.indexOf("startstation") + 13;
				cityend = route.indexOf("endstation") - 1;
				if ((citystart <= cityend) && (cityend <= route.length()))
					this.lastQuery = ("从" + route.substring(citystart,
						cityend) + "到" + this.lastQuery + "的高铁");
				else
					this.lastQuery = "从地球到火星的高铁";

			}
			else if (("17".equals(action.actionTempId))
				&& (this.lastQuery.length() < 5))
			{
				// Same scheme for template "17": "startCity" has 9 letters, so the start is its
				// index plus 10, and the end is one character before "destCity".
				route = action.getParamArray()[0];
				
				citystart = route.indexOf("startCity") + 10;
				cityend = route.indexOf("destCity") - 1;
				if ((citystart <= cityend) && (cityend <= route.length()))
					this.lastQuery = ("从" + route.substring(citystart,
						cityend) + "到" + this.lastQuery + "的飞机");
				else
					this.lastQuery = "从地球到火星的飞机";

			}
			else if (("6".equals(action.actionTempId))
				&& (((!this.lastQuery.contains("闹钟")) && (!this.lastQuery.contains("提醒")))))
			{
				// index is one character before "-->". If "-->" is absent, indexOf returns -1,
				// index becomes -2 and the query becomes "闹钟". With "-->" at position 6, the first
				// 5 characters are put in front of "提醒我".
				String alarmText = action.getParamArray()[0];
				int index = alarmText.indexOf("-->") - 1;
				if ((index >= 0) && (index <= alarmText.length()))
					this.lastQuery = (alarmText.substring(0, index) + "提醒我" + this.lastQuery);
				else
					this.lastQuery = "闹钟";
			}
			// Stores the template id, the possibly rewritten lastQuery and the query text through
			// ProviderUtil.
			ProviderUtil.recordVisit(this.context,
				action.actionTempId, this.lastQuery, query);
		}

		return true;
	}

	/**
	 * Dispatches on the actionType string. "2" and "3" go to CallAction, "0" and "1" become
	 * bubbles through sendAnswer, "6" opens maps or a URL, and "4" sets an alarm. "5" searches for
	 * music, "7" gives a plain reply, "8" opens a target, and "9" gives a reply followed by a
	 * deferred UnsupportedFeatureRunnable. Any other type gets an upgrade notice.
	 */
	final void executeAction(RobotAction action)
	{

		String type = action.actionType;
		if (type.equals("2"))
		{
			new CallAction(action.getParamArray(), this.browserActivity)
				.call();
		}
		else if (type.equals("3"))
		{
			new CallAction(action.getParamArray(), this.browserActivity)
				.dialNumber(1);
		}
		else if (type.equals("0"))
		{
			// The first parameter holds up to three '|'-separated answers. For "a|b|c|d", count is
			// 3: "a" and "b" are sent with end false, "c" with end true, and "d" is dropped.
			String[] params = action.getParamArray()[0].split("\\|");
			int count = params.length;
			if (params.length > 3)
				count = 3;

			boolean isSpeedUp = false;
			// Keeps the first three characters of the release, so "2.3.6" becomes "2.3". For
			// template "7" on such a release, only the first answer is opened as a URL instead of
			// being shown as bubbles.
			String release = Build.VERSION.RELEASE;
			if (release != null && !"".equals(release.trim())
				&& release.length() > 2)
			{
				release = release.substring(0, 3);
			}

			if ("7".equals(action.actionTempId) && (count > 0)
				&& ("2.3".equals(release)))
			{
				isSpeedUp = true;
			}

			if (isSpeedUp)
			{
				this.browserActivity.openUrl(params[0]);

			}
			else
			{
				if (count > 1)
				{
					for (int index = 0; index < count; index++)
					{
						// Each answer replaces slot 0 of the action's params before its sendAnswer
						// call.
						action.params.set(0, params[index]);
						if (index < count - 1)
						{
							sendAnswer(action, false, false);
						}
						else
						{
							sendAnswer(action, false, true);
						}
					}

				}
				else
				{
					sendAnswer(action, false, true);
				}

			}

		}
		else if (type.equals("1"))
		{
			sendAnswer(action, true, true);

		}
		else
		{
			if (type.equals("6"))
			{
				// Templates "10", "54" and "8" start MapLauncher with that id, and all others open
				// the first parameter as a URL. The return skips the remaining branches.
				String[] params = action.getParamArray();
				if ("10".equals(action.actionTempId))
					new MapLauncher(this.context, params, "10")
						.startLocation();

				else if ("54".equals(action.actionTempId))
					new MapLauncher(this.context, params, "54")
						.startLocation();

				else if ("8".equals(action.actionTempId))
					new MapLauncher(this.context, params, "8")
						.startLocation();

				else
					this.browserActivity.openUrl(params[0]);

				return;
			}
			if (type.equals("4"))
			{
				AlarmTask alarmTask = new AlarmTask(
					action.getParamArray());
				// Formats the alarm time, a millisecond value, as "yyyy.MM.dd HH:mm" for the
				// confirmation reply.
				String timestamp = new SimpleDateFormat(
					"yyyy.MM.dd HH:mm")
					.format(Long.valueOf(alarmTask.getTime()));
				// If schedule returns false, the past-time reply is shown. On success an alarm
				// card (message type 3) is added before the confirmation text.
				if (alarmTask.schedule(true))
				{
					addMessage(3, null, alarmTask);
					reply(
						"提醒新建成功,将在" + timestamp + "提醒您"
							+ alarmTask.getTitle(), false);

				}
				else
				{
					reply("闹钟时间有误！是否设置了过去的时间？", false);
				}

			}
			else
			{
				if (type.equals("5"))
				{

					// Expects at least three parameters: artist, title and an extra value. The raw
					// copies keep the original values for the web search, because the local copies
					// get stripped below.
					String[] musicParams = action.getParamArray();
					String artistQuery = musicParams[0];
					String titleQuery = musicParams[1];
					String extraParam = musicParams[2];
					String rawTitle = musicParams[1];
					String rawArtist = musicParams[0];

					// Hides the collapsed music icon and resets playback to state 0 and index 0
					// before the loading panel appears.
					if (this.musicEditLayout.getVisibility() == View.VISIBLE)
						this.musicEditLayout.setVisibility(View.INVISIBLE);
					if (this.musicSmallView.getVisibility() == View.VISIBLE)
					{
						this.musicSmallView.setVisibility(View.INVISIBLE);
						this.musicSmallView.clearAnimation();
					}
					WidgetMusicService.setHandler(this.handler);
					WidgetMusicService.setPlayState(0);
					WidgetMusicService.setCurrentIndex(0);

					ViewAnimator.fadeInSlideFrom(this.musicEditLayout, 3);
					((TextView) this.musicEditLayout
						.findViewById(R.id.wg_music_title))
						.setText(R.string.music_widget_loading_list);
					this.musicListView = ((ListView) this.musicEditLayout
						.findViewById(R.id.music_listview));
					PlaylistAdapter playlistAdapter = PlaylistAdapter
						.getInstance(this.context);
					playlistAdapter.clear();
					this.musicListView.setVisibility(View.GONE);
					this.musicListView.setAdapter(playlistAdapter);
					this.musicListView
						.setOnTouchListener(new ResetTouchListener(this));
					this.musicListView
						.setOnItemClickListener(new MusicItemClickListener(
							this));
					// The panel times out on its own after 10000 ms; restartTimeout later uses
					// 8000 ms.
					if (this.timeoutTask != null)
						this.timeoutTask.cancel();
					this.timeoutTask = new PanelTimeoutTask(this);
					this.timer.schedule(this.timeoutTask, 10000);

					// Search the local media store for matching songs
					String[] projections = { "title", "artist", "_size",
						"_data" };
					// Empty filters become null, so the four branches below pick title only,
					// artist only, both, or none. Spaces are removed from each filter, so "a b"
					// matches titles containing "ab".
					boolean queryAll = false;
					if (titleQuery.equals(""))
						titleQuery = null;
					if (artistQuery.equals(""))
						artistQuery = null;
					Cursor audio = null;
					try
					{
						if ((titleQuery != null) && (artistQuery == null))
						{
							titleQuery = titleQuery.replaceAll(" ", "");
							String selection = "(title like ?)";
							audio = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projections, selection,
								new String[] { "%" + titleQuery + "%" },
								"title_key");
						}
						else if ((titleQuery == null) && (artistQuery != null))
						{
							artistQuery = artistQuery.replaceAll(" ", "");
							String selection = "(artist like ?)";
							audio = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projections, selection,
								new String[] { "%" + artistQuery + "%" },
								"title_key");
						}
						else if ((titleQuery != null) && (artistQuery != null))
						{
							titleQuery = titleQuery.replaceAll(" ", "");
							artistQuery = artistQuery.replaceAll(" ", "");
							String selection = "(artist like ?) AND (title like ?)";
							audio = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projections, selection,
								new String[] { "%" + artistQuery + "%",
									"%" + titleQuery + "%" }, "title_key");
						}
						else
						{
							queryAll = true;
							audio = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projections, null, null, "title_key");
						}
						if ((audio != null) && (audio.getCount() > 0))
						{
							while (true)
							{
								if (!audio.moveToNext())
									break;
								String artist = audio.getString(audio
									.getColumnIndex("artist"));
								String title = audio.getString(audio
									.getColumnIndex("title"));
								int size = audio.getInt(audio
									.getColumnIndex("_size"));
								String path = audio.getString(audio
									.getColumnIndex("_data"));
								playlistAdapter
									.addSong(new MusicItem(artist, title,
										path, 1, size));

								// Without a filter only the first song is taken
								if (queryAll)
									break;
							}
						}
						else if (((audio != null)) && (audio.getCount() == 0)
							&& (titleQuery != null) && (artistQuery != null))
						{
							// Artist and title together found nothing, so the search runs again
							// with the title alone.
							audio.close();
							String selection = "(title like ?)";
							audio = this.context.getContentResolver().query(
								MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
								projections, selection,
								new String[] { "%" + titleQuery + "%" },
								"title_key");
							if (audio != null)
							{
								while (audio.moveToNext())
								{
									String artist = audio.getString(audio
										.getColumnIndex("artist"));
									String title = audio.getString(audio
										.getColumnIndex("title"));
									int size = audio.getInt(audio
										.getColumnIndex("_size"));
									String path = audio.getString(audio
										.getColumnIndex("_data"));
									playlistAdapter.addSong(new MusicItem(
										artist, title, path, 1, size));
								}
							}
						}

					}
					catch (SQLException e)
					{
						// the playlist keeps what was read so far
					}
					finally
					{
						if (audio != null)
							audio.close();
					}
					Log.e("muisc", "start");
					// Starts the web search with the unstripped artist, title and extra value, and
					// passes it the same playlistAdapter that holds the local results.
					new MusicQueryThread(this, "get web muisc", rawArtist,
						rawTitle, extraParam, playlistAdapter).start();

				}
				else if (type.equals("7"))
				{
					reply(action.getParamArray()[0], false);
				}
				else if (type.equals("8"))
				{
					String[] params = action.getParamArray();
					// Uses the first parameter as the target when it is not empty, else the last
					// query. When opening fails, a type-5 message is added with the target as both
					// content and object.
					String param = this.lastQuery;
					if ((params[0] != null)
						&& (!params[0].equals("")))
						param = params[0];
					if (!new OpenTargetAction(param, this.browserActivity)
						.execute())
						addMessage(5, param, param);

				}
				else if (type.equals("9"))
				{
					try
					{
						String[] params = action.getParamArray();
						// params[0] has the form "url|text". "u|hi" replies "hi" and, 500 ms
						// later, posts UnsupportedFeatureRunnable with "u". Without a second part,
						// only the runnable is posted.
						String url = params[0].split("\\|")[0];
						String cmdText = null;
						if (params[0].split("\\|").length > 1)
						{
							cmdText = params[0].split("\\|")[1];
						}

						if ((cmdText != null) && (!"".equals(cmdText.trim())))
							reply(cmdText, false);
						uiHandler.postDelayed(new UnsupportedFeatureRunnable(
							this, url), 500);

					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
				else
				{
					reply("最新版本已经支持此功能，请升级到最新版本！",
						false);
				}
			}
		}
	}

	/**
	 * True for null, empty or whitespace-only text.
	 */
	static boolean isBlank(String text)
	{
		return text == null || text.trim().equals("");
	}

	/**
	 * Looks up the history row whose source equals the query, taking the lowest _id. It returns
	 * false when there is no row, and also for an expired row, which additionally sets
	 * cachedResult. For a live row it replays the first stored action with a null query, so
	 * handleCached writes no history, then updates the visit and returns true. Any exception also
	 * returns true after replying with a database notice, so sendMessage does not pass the text on
	 * to the parser.
	 */
	private boolean queryCache(String source)
	{
		boolean isCached = true;
		try
		{
			Cursor cursor = this.browserActivity.getContentResolver()
				.query(HistoryColumns.contentUri,
					RobotUtils.historyColumns,
					"source = ?", new String[] { source }, "_id ASC");

			if ((cursor == null) || (cursor.getCount() <= 0)
				|| (!cursor.moveToFirst()))
			{
				if (cursor != null)
					cursor.close();
				isCached = false;
				return isCached;
			}
			
			String param = cursor.getString(cursor.getColumnIndex("params"));
			String tempId = cursor.getString(cursor.getColumnIndex("type"));
			double time = cursor.getDouble(cursor.getColumnIndex("time"));
			if (RobotUtils.isExpired(time, tempId))
			{
				isCached = false;
				this.cachedResult = true;
				cursor.close();
			}
			else
			{
				ArrayList actions = RobotUtils.parseActions(param
					.toString());
				if (actions.get(0) != null)
					handleCached((RobotAction) actions.get(0), null);
				ProviderUtil.updateSourceVisit(this.context, source, null);
				cursor.close();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			isCached = true;
			reply(
				"由于版本升级，我们对底层数据库进行优化，若看到此条提示，您可以尝试进入手机的设置>应用程序>已下载>Example语音浏览器>清除历史数据 后再试一次。",
				false);
		}
		return isCached;
	}

	/**
	 * Hides the keyboard, clears the field and posts DelayedLoadRunnable with the text 1000 ms
	 * later; empty input only shows a toast. Text made only of spaces gets through, because the
	 * length is checked without trimming.
	 */
	static void sendFromInput(RobotManager manager)
	{
		String text = manager.messageText.getText().toString();
		if (text.length() > 0)
		{
			((InputMethodManager) manager.context
				.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(
					manager.messageText.getWindowToken(), 0);
			manager.uiHandler.postDelayed(new DelayedLoadRunnable(
				manager, text), 1000);
			manager.messageText.setText("");
			manager.messageText.clearFocus();
			return;
		}
		Toast.makeText(manager.context, "发送内容不能为空！", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The clear button appears only when the chat holds more than two messages.
	 */
	final void showSpeakBar()
	{
		this.editBottomBar.setVisibility(View.GONE);
		this.speakBottomBar.setVisibility(View.VISIBLE);
		this.voiceInputButton.setVisibility(View.VISIBLE);
		if (this.chatAdapter.getCount() > 2)
			this.clearRobotView.setVisibility(View.VISIBLE);
		this.musicSmallContainer.setVisibility(View.VISIBLE);
		// The bar takes its height from getPanelHeight(true) and is pinned to the bottom of its
		// parent.
		this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			getPanelHeight(true));
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.robotBottomLayout.setLayoutParams(this.layoutParams);
	}

	/**
	 * Needs init, which creates timer. Any pending timeout is cancelled, so only the new 8000 ms
	 * task remains.
	 */
	public final void restartTimeout()
	{
		if (this.timeoutTask != null)
			this.timeoutTask.cancel();
		this.timeoutTask = new PanelTimeoutTask(this);
		this.timer.schedule(this.timeoutTask, 8000);
	}

	public final void addMessage(int type, String content, Object target)
	{
		addMessage(type, content, target, true);
	}

	/**
	 * Appends an ActionResult and, if asked, tells the adapter to animate. The clear button stays
	 * visible only while the speak bar shows and more than two messages exist. The list is then
	 * refreshed and scrolled to its last row.
	 */
	public final void addMessage(int type, String content, Object target,
		boolean animated)
	{
		this.messages
			.add(new ActionResult(this, type, content, target));
		if (animated)
			this.chatAdapter.notifyAnimation();
		if (this.clearRobotView != null)
		{
			if ((this.speakBottomBar.getVisibility() == View.VISIBLE)
				&& (this.chatAdapter.getCount() > 2))
				this.clearRobotView.setVisibility(View.VISIBLE);
			else
				this.clearRobotView.setVisibility(View.GONE);
		}
		this.chatAdapter.notifyDataSetChanged();
		this.robotList.setSelection(this.robotList.getCount() - 1);
	}

	/**
	 * Must run before any UI method, because it creates timer, messages and chatAdapter and looks
	 * up the views. It shows dialog 1 when there is no network, wires the listeners, logs in the
	 * speech user and configures the recognizer dialog. It ends with a greeting and a type-6
	 * message.
	 */
	public final void init(BrowserActivity activity)
	{
		this.browserActivity = activity;
		this.timer = new Timer();
		this.voiceOn = this.context
			.getSharedPreferences("silence", Context.MODE_PRIVATE).getBoolean("mode",
				false);

		if (!BrowserUtil.isNetworkAvailable(this.context))
			this.browserActivity.showDialog(1);

		this.rootLayout = browserActivity.viewHolder.rootLayout;
		this.contentsLayout = ((RelativeLayout) this.rootLayout
			.findViewById(R.id.contents));
		this.multiDrawer = this.browserActivity.viewHolder.slidingDrawer;
		this.robotLayout = this.browserActivity.viewHolder.robotLayout;

		this.clearRobotView = ((ImageView) this.rootLayout
			.findViewById(R.id.clear_robot));
		// Loops the clear button's frame animation; stopping it first lets start begin again from
		// the first frame.
		this.clearRobotView.setBackgroundResource(R.anim.clear_robot);
		this.clearRobotView
			.setOnClickListener(new ClearChatClickListener(this));
		AnimationDrawable animationDrawable = (AnimationDrawable) this.clearRobotView
			.getBackground();
		animationDrawable.setOneShot(false);
		if (animationDrawable.isRunning())
			animationDrawable.stop();
		animationDrawable.start();
		this.voiceAnimView = ((ImageView) this.robotLayout
			.findViewById(R.id.voice_anim));
		this.voiceAnimation = AnimationUtils.loadAnimation(
			this.browserActivity, R.anim.voice_animation);
		this.voiceAnimation.setInterpolator(new LinearInterpolator());

		this.messages = new ArrayList();
		this.chatAdapter = new ChatMsgViewAdapter(this.context, this.messages);
		this.robotList = ((SlipGestureListView) this.robotLayout
			.findViewById(R.id.robot_list));

		this.robotList.setAdapter(this.chatAdapter);
		this.robotList.setFastScrollEnabled(false);
		this.robotList.setSlipListener(new SlipListener(this));

		this.robotList.setOnTouchListener(new ListTouchListener(this));

		if (this.multiDrawer != null)
		{
			this.multiDrawer
				.setOnDrawerCloseListener(new DrawerCloseListener(
					this));
			this.multiDrawer.setOnDrawerOpenListener(new DrawerOpenListener(
				this));
			// The drawer starts open.
			this.multiDrawer.open();
		}

		this.editBottomBar = ((LinearLayout) this.robotLayout
			.findViewById(R.id.edit_bottombar));
		this.editBottomBar.setVisibility(View.GONE);

		this.speakBottomBar = ((RelativeLayout) this.robotLayout
			.findViewById(R.id.speak_bottombar));
		this.robotBottomLayout = ((RelativeLayout) this.robotLayout
			.findViewById(R.id.bottom_robot));

		this.sendButton = ((ImageButton) this.robotLayout
			.findViewById(R.id.btn_msg_send));
		this.sendButton.setOnClickListener(new SendButtonClickListener(
			this));
		this.textInputButton = ((ImageButton) this.robotLayout
			.findViewById(R.id.text_input));
		this.textInputButton.setOnClickListener(new TextInputClickListener(
			this));
		this.speakInputButton = ((ImageButton) this.robotLayout
			.findViewById(R.id.speak_input));
		this.speakInputButton
			.setOnClickListener(new PanelStopClickListener(this));
		this.voiceButton = ((ImageButton) this.robotLayout
			.findViewById(R.id.btn_voice));
		this.voiceButton
			.setOnClickListener(new VoiceButtonClickListener(this));

		this.messageText = ((EditText) this.robotLayout
			.findViewById(R.id.MessageText));
		this.messageText.clearFocus();
		this.messageText.setOnFocusChangeListener(new HintFocusChangeListener(
			this));
		this.messageText.setOnKeyListener(new EnterKeyListener(this));

		this.voiceInputButton = ((ImageButton) this.robotLayout
			.findViewById(R.id.voice_input));
		this.voiceInputButton.setOnClickListener(this.voiceClickListener);

		this.musicSmallContainer = ((LinearLayout) this.robotLayout
			.findViewById(R.id.ln_music_small_view));
		this.musicSmallView = ((ImageView) this.robotLayout
			.findViewById(R.id.wg_music_small_view));
		this.musicAnimation = AnimationUtils.loadAnimation(
			this.browserActivity, R.anim.music_animation);
		this.musicSmallView
			.setOnClickListener(new HideViewClickListener(this));
		this.musicSmallView.setVisibility(View.INVISIBLE);
		this.musicEditLayout = ((FrameLayout) this.rootLayout
			.findViewById(R.id.edit_music_layout));
		this.musicEditLayout.setOnTouchListener(new PanelTouchListener(
			this));
		this.musicEditLayout.setVisibility(View.INVISIBLE);
		((RelativeLayout) this.musicEditLayout
			.findViewById(R.id.wg_music_cancel))
			.setOnClickListener(new MusicStopClickListener(this));

		((ImageView) this.musicEditLayout
			.findViewById(R.id.wg_music_play_icon))
			.setOnClickListener(new MusicPlayPauseClickListener(this));

		((ImageView) this.musicEditLayout
			.findViewById(R.id.wg_music_prev_icon))
			.setOnClickListener(new MusicPreviousClickListener(this));

		((ImageView) this.musicEditLayout
			.findViewById(R.id.wg_music_next_icon))
			.setOnClickListener(new MusicNextListener(this));

		((ImageView) this.musicEditLayout
			.findViewById(R.id.wg_music_list_icon))
			.setOnClickListener(new VisibilityToggleListener(this));

		((ImageView) this.musicEditLayout
			.findViewById(R.id.wg_music_small_icon))
			.setOnClickListener(new ShowAnimateListener(this));

		// State 2 from the voice only triggers a toast. Setup continues.
		if (voice.getState() == 2)
			Toast.makeText(
				context,
				"目前网络状态异常，机器人加载失败，请检查网络！",
				Toast.LENGTH_LONG).show();
		SpeechUser.getUser().login(browserActivity, null, null,"appid=YOUR_APP_ID", speechListener);
        recognizerDialog = new RecognizerDialog(browserActivity);
        // The recognizer uses the "iat" domain with no cloud grammar. Its results go to
        // recognizerListener and its dismissal to DialogDismissListener.
        recognizerDialog.setParameter("cloud_grammar", null);
        recognizerDialog.setParameter("domain", "iat");
        recognizerDialog.setListener(recognizerListener);
        recognizerDialog.setOnDismissListener(new DialogDismissListener(this));        
        reply("您可以尝试点击以下语音服务", false);
		addMessage(6, null, null);
	}

	/**
	 * Shows an action's answer as a single final bubble.
	 */
	public final void answer(RobotAction action)
	{
		sendAnswer(action, false, true);
	}

	public final void toggleMode(String content)
	{
		// Turning the voice off stops any speech in progress.
		if (this.voiceOn)
		{
			if (this.voice != null)
				this.voice.stopSpeak();
		}
		else
		{
			this.pendingText = content;
			if (!this.voice.ready)
			{
				// When the voice is not ready, a chooser dialog is shown, and the text to speak
				// waits in pendingText.
				final Dialog dialog = new Dialog(
					this.browserActivity, R.style.dialog);
				dialog.setContentView(R.layout.editmode_choose_dialog);
				dialog.show();
				TextView okButton = (TextView) dialog
					.findViewById(R.id.bt_ok);
				TextView backButton = (TextView) dialog
					.findViewById(R.id.bt_back);
				RelativeLayout listA = (RelativeLayout) dialog
					.findViewById(R.id.list_a);
				RelativeLayout listB = (RelativeLayout) dialog
					.findViewById(R.id.list_b);
				final ImageView radioA = (ImageView) dialog
					.findViewById(R.id.radio_a);
				final ImageView radioB = (ImageView) dialog
					.findViewById(R.id.radio_b);
				listA
					.setOnClickListener(new CheckboxZeroListener(this,
						radioA, radioB));
				listB
					.setOnClickListener(new CheckboxOneListener(this,
						radioA, radioB));
				okButton.setOnClickListener(new UpdateDialogListener(this,
					dialog));
				backButton
					.setOnClickListener(new ToggleDialogListener(this,
						dialog));
			}
			else
			{
				this.voice.speak(content);
			}
		}
		// voiceOn flips on every call and is saved. Per reply, a true value means replies are
		// spoken.
		this.voiceOn = (!this.voiceOn);
		saveVoiceOn();
	}

	/**
	 * Handles one line of user input. It shows the listening animation and collapses the music
	 * panel, rejects text over 30 characters, then decorates, strips and routes the text as
	 * described below.
	 */
	public final void sendMessage(String text, boolean showQuestion)
	{
		int type = 0;
		
		if ((this.voiceInputButton != null)
			&& (this.voiceInputButton.getVisibility() == View.VISIBLE))
		{
			this.voiceAnimView.setVisibility(View.VISIBLE);
			this.voiceAnimView.startAnimation(this.voiceAnimation);
		}

		if (this.musicEditLayout.getVisibility() == View.VISIBLE)
		{
			ViewAnimator.zoomOut(this.musicEditLayout);
			this.musicSmallView.setVisibility(View.VISIBLE);
			this.musicSmallView.startAnimation(this.musicAnimation);
		}
		// The limit applies to the length before decoration, so 31 characters are refused and only
		// the next prompt is scheduled.
		if (text.length() > 30)
		{
			Toast.makeText(this.context,
				"偶的神，太长了，要是简短一些我将更好地理解你的意思", Toast.LENGTH_SHORT).show();
			scheduleNextPrompt();
		}
		else
		{

			// Decorates the text by serviceType: with 7, "火车站" becomes "火车站怎么走". Cases 40 to 43
			// add nothing when the text already holds one of their words. Case 83 is the last
			// case, so reaching its end leaves the switch.
			switch (getInstance(this.context).serviceType)
			{
				case 1:
					text = "打电话给" + text;
					break;
				case 2:
					text = "发短信给" + text;
					break;
				case 3:
					text = "搜索" + text;
					break;
				case 4:
					text = "播放歌曲" + text;
					break;
				case 5:
					text = "播放视频" + text;
					break;
				case 7:
					text = text + "怎么走";
					break;
				case 8:
					if (!text.contains("在哪"))
						text = text + "在哪";
					break;
				case 10:
					text = text + "英文怎么说";
					break;
				case 12:
					text = text + "等于多少";
					break;
				case 22:
					text = text + "节目表";
					break;
				case 40:
					if ((text.contains("周边")) || (text.contains("附近")))
						break;
					text = "周边" + text;
					break;
				case 41:
					if ((text.contains("怎么做")) || (text.contains("做法")))
						break;
					text = text + "做法";
					break;
				case 42:
					if ((text.contains("的价格")) || (text.contains("多少钱一斤")))
						break;
					text = text + "的价格";
					break;
				case 43:
					if ((text.contains("快递")) || (text.contains("快递查询")))
						break;
					text = text + "快递";
					break;
				case 48:
					text = text + "空气质量指数";
					break;
				case 66:
					text = text + "酒店";
					break;
				case 67:
					text = text + "旅游团购";
					break;
				case 68:
					text = text + "旅游信息";
					break;
				case 91:
					text = "打开" + text;
					break;
				case 92:
					text = "下载" + text;
					break;
				case 80:
					text = "查找百科" + text;
					break;
				case 81:
					text = text + "客服电话";
					break;
				case 82:
					text = text + "的区号";
					break;
				case 83:
					text = text + "邮编";
					
			}
			
			this.lastText = text;
			String stripped = text.replaceAll("\n", "");
			// Removes ASCII and full-width punctuation plus the listed particles, then trims, so
			// "好吗？啊" becomes "好吗".
			String pattern = "[,.?!，。？！啊吧呢哦嗯]";

			Pattern p = Pattern.compile(pattern);
			Matcher m = p.matcher(stripped);
			stripped = m.replaceAll("");
			stripped = stripped.trim();
			// The question bubble (type 0) is added only when showQuestion is true, and
			// ThinkingToastRunnable is posted 2000 ms later.
			if (showQuestion)
			{
				addMessage(0, stripped, Boolean.valueOf(false));
				this.waitingReply = true;
				uiHandler.postDelayed(new ThinkingToastRunnable(this), 2000);
			}
			this.lastQuery = stripped;
			String query = this.lastQuery;
			RobotManager robotManager = getInstance(this.context);
			// Two fixed codes are answered locally: one replies with device details, the other
			// opens HistoryListActivity as a new task. Both end with waitingReply false and the
			// next prompt.
			if ("*#8615#".equals(query))
			{
				String deviceInfo = "您的手机配置：\n像素密度："
					+ UiState.density + "\n屏幕宽度："
					+ UiState.screenWidth + "\n屏幕高度："
					+ UiState.screenHeight + "\n生产厂商："
					+ Build.MANUFACTURER + "\n手机型号：" + Build.MODEL
					+ "\nAndroid版本：" + Build.VERSION.RELEASE + "\nCPU型号："
					+ Build.CPU_ABI + "\n硬件平台：" + Build.BOARD;
				robotManager.reply(deviceInfo, false);
				type = 1;
			}
			else if ("*#8616#".equals(query))
			{
				this.context.startActivity(new Intent(this.context,
					HistoryListActivity.class)
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				type = 1;
			}

			if (type != 0)
			{
				this.waitingReply = false;
				scheduleNextPrompt();
				return;
			}
			else
			{
				this.serviceType = 0;
				if (this.pendingState != null)
				{

				}
				else
				{
					// The cache comes first, and a hit or a lookup error ends handling here.
					// Otherwise the parser gets the text together with speechHandler.
					if (queryCache(stripped))
					{
						this.waitingReply = false;
						scheduleNextPrompt();
					}
					else if (this.robotCore.recognizeCommand(stripped,
						this.speechHandler))
					{
						this.waitingReply = false;
						// For OPENAPP, when the app cannot be opened, its name becomes lastQuery
						// and is parsed again as a new command. For DOWNLOAD_APP, the app store
						// page for it is opened.
						if (this.robotCore.type == CommandType.OPENAPP)
						{
							boolean opened = new OpenTargetAction(
								this.robotCore.params[0],
								this.browserActivity)
								.execute();
							if (!opened)
							{
								this.lastQuery = this.robotCore.params[0];
								this.robotCore
									.recognizeCommand(
										this.robotCore.params[0],
										this.speechHandler);
							}
						}
						else
						{
							if (this.robotCore.type == CommandType.DOWNLOAD_APP)
								new AppStoreLauncher(
									this.robotCore.params[0],
									this.browserActivity)
									.openAppStore();
						}
						scheduleNextPrompt();

					}
				}

			}
		}
	}

	/**
	 * Stops speech, drops pendingState and reopens the recognizer dialog if it exists.
	 */
	public final void reset()
	{
		this.voice.stopSpeak();
		this.pendingState = null;
		if (this.recognizerDialog != null)
			this.recognizerDialog.show();
	}

	/**
	 * Adds a robot bubble (type 1) that carries the history flag. Without history, speech needs
	 * both voiceOn and the activity's speak setting.
	 */
	public final void reply(String message, boolean history)
	{
		addMessage(1, message, Boolean.valueOf(history));
		if (history)
		{
			// Default wait before ResetRunnable is 1500 ms. When a reply is spoken, the wait is
			// 250 ms per character, so a 20-character message waits 5000 ms.
			int checkPeriod = 1500;
			// When the voice is not ready but available, the message is spoken and hasSpoken is
			// set; this branch posts no ResetRunnable.
			if ((!this.voice.ready) && (this.voice.isAvailable())
				&& (this.voiceOn))
			{
				this.voice.speak(message);
				this.hasSpoken = true;
			}
			else
			{
				if ((this.voice.ready) && (this.voiceOn))
				{
					this.voice.speak(message);
					checkPeriod = message.length() * 250;
				}

				this.uiHandler.postDelayed(new ResetRunnable(this),
					checkPeriod);
			}
		}
		else
		{
			if ((this.voiceOn) && (this.browserActivity.isSpeakEnabled()))
				this.voice.speak(message);
		}
	}

	/**
	 * Set by reply when it speaks before the voice is ready.
	 */
	public boolean hasSpoken = false;

	public final void clearPending()
	{
		this.pendingState = null;
	}

	/**
	 * Posts HideViewRunnable after 1000 ms; it runs after each input that is handled.
	 */
	public final void scheduleNextPrompt()
	{
		this.uiHandler.postDelayed(new HideViewRunnable(this), 1000);
	}

	/**
	 * Hides the keyboard and scales the bottom layout with mode 4. If ViewAnimator already holds a
	 * callback, the speak bar is shown at once; otherwise an AnimationEndListener is registered.
	 */
	public final void switchToVoice()
	{
		((InputMethodManager) this.context
			.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(this.messageText.getWindowToken(), 0);
		ViewAnimator.scaleByMode(this.robotBottomLayout, 4);
		if (ViewAnimator.hasCallback())
			showSpeakBar();
		else
			ViewAnimator
				.setCallback(new AnimationEndListener(this));
	}

	/**
	 * Reverse of showSpeakBar using mode 5: hides the speak-side controls and the clear button and
	 * uses getPanelHeight(false).
	 */
	public final void showEditBar()
	{
		ViewAnimator.scaleByMode(this.robotBottomLayout, 5);
		this.speakBottomBar.setVisibility(View.GONE);
		this.voiceInputButton.setVisibility(View.GONE);

		this.clearRobotView.setVisibility(View.GONE);
		this.musicSmallContainer.setVisibility(View.GONE);
		this.editBottomBar.setVisibility(View.VISIBLE);
		this.layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
			getPanelHeight(false));
		this.layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.robotBottomLayout.setLayoutParams(this.layoutParams);
	}

	public final boolean isVoiceOn()
	{
		return this.voiceOn;
	}

	/**
	 * Stores voiceOn where init reads it and refreshes the chat list.
	 */
	public final void saveVoiceOn()
	{
		SharedPreferences.Editor editor = this.context
			.getSharedPreferences("silence", Context.MODE_PRIVATE).edit();
		editor.putBoolean("mode", this.voiceOn);
		editor.commit();
		this.chatAdapter.notifyDataSetChanged();
	}
}
