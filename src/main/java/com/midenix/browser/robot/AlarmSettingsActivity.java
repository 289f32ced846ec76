/*
 * Edits one alarm through preferences. onCreate reads the time in milliseconds, title, position
 * and id from the intent, seeds the shared calendar, and shows the title, date (yyyy-MM-dd), time
 * (HH:mm) and sound name as summaries. Clicking the date, time or sound preference opens managed
 * dialog 1, 2 or 3. Their listener objects change calendar, and updateAlarmTime copies it back to
 * alarmTimeMillis on a whole minute. The sound comes from the system ringtone picker (request 1)
 * or an audio content chooser (request 2), and onActivityResult stores the result in soundUri.
 * Title edits reach alarmTitle through the preference-change listener, which is registered only
 * between onResume and onPause.
 */
package com.midenix.browser.robot;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.midenix.browser.BrowserActivity;
import com.midenix.browser.R;
import com.midenix.browser.util.UiState;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 闹钟设置的类
 *
 */
public class AlarmSettingsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	Context context;

	/**
	 * Starts as the intent's "time" extra (0 if missing) and is set back to 0 in onBackPressed.
	 */
	long alarmTimeMillis;
	/**
	 * Taken from the "position" extra with a default of 0; AlarmListActivity sends -1.
	 */
	int alarmPosition;
	String alarmTitle;
	int alarmId;

	private EditTextPreference titlePref;
	Preference datePref;
	Preference timePref;
	private Preference soundPref;

	private TextView okButton;
	private TextView cancelButton;

	/**
	 * One calendar is shared by the picker dialogs and updateAlarmTime. onCreate seeds it from
	 * alarmTimeMillis.
	 */
	Calendar calendar = Calendar.getInstance();

	/**
	 * The items of sound-source dialog 3, in this order: index 0 is the system ringtone and index
	 * 1 is music on the storage card.
	 */
	private final String soundSourceNames[] = { "系统铃音", "存储卡音乐" };

	/**
	 * Holds the chosen sound URI as a string. onCreate fills it from the saved preference or from
	 * UiState.defaultRingtoneUri.
	 */
	String soundUri = null;

	private BrowserActivity browser;

	/**
	 * 将秒和毫秒清零后更新闹钟时间
	 */
	static void updateAlarmTime(AlarmSettingsActivity activity) {
		// Seconds and milliseconds are cleared so the stored time falls on a whole minute; for
		// example 08:30:45.123 becomes 08:30:00.000.
		activity.calendar.set(Calendar.SECOND, 0);
		activity.calendar.set(Calendar.MILLISECOND, 0);
		activity.alarmTimeMillis = activity.calendar.getTime().getTime();
	}

	/**
	 * 打开系统铃声选择界面
	 */
	static void pickSystemRingtone(AlarmSettingsActivity activity) {
		// Request code 1 is handled in onActivityResult. The picker lists the default entry but no
		// silent entry, and opens on the current sound or, if none is set, on the system default
		// ringtone.
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_RINGTONE);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				activity.soundUri != null ? Uri.parse(activity.soundUri)
						: RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
		activity.startActivityForResult(intent, 1);
	}

	/**
	 * 从存储卡中选择音乐
	 */
	static void pickSdMusic(AlarmSettingsActivity activity) {
		// The current sound is passed along when one is set, otherwise null. The chooser has no
		// title, and the result comes back with request code 2.
		Uri uri = activity.soundUri != null ? Uri.parse(activity.soundUri) : null;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("audio/*");
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri);
		activity.startActivityForResult(Intent.createChooser(intent, null), 2);
	}

	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must be called before any content is set, so it comes before
		// super.onCreate and setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// 设置此界面的表现形式
		addPreferencesFromResource(R.xml.alarm_settings_preferences);
		this.setContentView(R.layout.editmode_edit_alarm_dialog);

		Display mDisplay = BrowserActivity.getInstance().getWindowManager().getDefaultDisplay();
		// 获得对话框的布局参数
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// Same sizing as the alarm list: 85% of the display height and 96% of its width.
		params.height = (int) (mDisplay.getHeight() * 0.85);
		params.width = (int) (mDisplay.getWidth() * 0.96);
		this.getWindow().setBackgroundDrawableResource(R.color.transparent);
		this.getWindow().setAttributes(params);
		this.getWindow().setGravity(Gravity.CENTER);

		context = this;
		browser = BrowserActivity.getInstance();

		Intent intent = this.getIntent();
		// A missing extra gives 0, and the summaries and pickers then show the epoch instant in
		// the device time zone.
		alarmTimeMillis = intent.getLongExtra("time", 0);
		alarmTitle = intent.getStringExtra("title");
		alarmPosition = intent.getIntExtra("position", 0);
		alarmId = intent.getIntExtra("id", -1);

		// Seeding the calendar makes the pickers open on the alarm's current date and time.
		calendar.setTimeInMillis(alarmTimeMillis);

		titlePref = (EditTextPreference) findPreference("pref_alarm_title");
		datePref = findPreference("pref_alarm_date");
		timePref = findPreference("pref_alarm_time");
		soundPref = findPreference("pref_alarm_sound");

		SimpleDateFormat formatDate = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatTime = new SimpleDateFormat("HH:mm");

		SharedPreferences sharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(context);
		// A sound saved under "alarm_sound_sp" also replaces UiState.defaultRingtoneUri, which is
		// the URI AlarmActivity plays.
		String tempSoundSp = sharedPrefs.getString("alarm_sound_sp", null);
		// 设置标题的内容
		titlePref.setSummary(alarmTitle);
		// 这里设置闹钟的时间
		datePref.setSummary(formatDate.format(alarmTimeMillis));

		timePref.setSummary(formatTime.format(alarmTimeMillis));

		if (tempSoundSp != null) {
			Ringtone tempRingtone = RingtoneManager.getRingtone(context,
					Uri.parse(tempSoundSp));
			String tempTitle = tempRingtone.getTitle(context);
			soundPref.setSummary(tempTitle);
			soundUri = tempSoundSp;
			UiState.defaultRingtoneUri = Uri.parse(soundUri);
		} else {
			soundPref.setSummary("default");
			// Requires UiState.defaultRingtoneUri to be non-null when no sound has been saved.
			soundUri = UiState.defaultRingtoneUri.toString();
		}

		okButton = (TextView) this.findViewById(R.id.alarm_ok);
		cancelButton = (TextView) this.findViewById(R.id.alarm_cancel);
		// okListener and cancelListener are declared lower down, but field initializers run during
		// construction, before onCreate, so both are already set.
		okButton.setOnClickListener(okListener);
		cancelButton.setOnClickListener(cancelListener);

	}

	// 两个选择对话框的点击事件
	DatePickerDialog.OnDateSetListener dateSetListener = new AlarmDateSetListener(
			this);
	/**
	 * Like dateSetListener, it is built with this activity so it can change calendar and the
	 * summaries.
	 */
	TimePickerDialog.OnTimeSetListener timeSetListener = new AlarmTimeSetListener(
			this);
	
	/**
	 * Managed dialogs are built once per id and then reused by showDialog, so the picker start
	 * values come from calendar when each dialog first opens.
	 */
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			// Calendar.MONTH counts from 0, the same as DatePickerDialog's month argument.
			dialog = new DatePickerDialog(this, this.dateSetListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));
			break;
		case 2:
			// The last argument, true, selects the 24-hour clock, which matches the HH:mm summary.
			dialog = new TimePickerDialog(this, this.timeSetListener,
					calendar.get(Calendar.HOUR_OF_DAY),
					calendar.get(Calendar.MINUTE), true);
			break;
		case 3:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("请选择声音来源：").setItems(soundSourceNames,
					new SoundSourceListener(this)).setNegativeButton("取消",
					new SoundCancelListener(this));
			dialog = builder.create();
			break;
		default:
			// Any other id goes to the base class.
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}


	/**
	 * 对话框关闭时的点击事件
	 */
	View.OnClickListener cancelListener = new AlarmCancelListener(this);

	/**
	 * 设置闹钟的地方的确定事件
	 */
	View.OnClickListener okListener = new AlarmOkListener(this);

	protected void onPause() {
		super.onPause();
		// Pairs with the registration in onResume, so changes are heard only while the screen is
		// in the foreground.
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			Preference preference) {
		// The title editor is filled with the current alarmTitle and the cursor is placed after
		// the last character.
		if (preference == this.titlePref) {// 标题的选择
            // 获得EditTextPreference对话框中的EditText视图  
			titlePref.getEditText().setText(alarmTitle);
			// 将光标的位置移动至末尾
			titlePref.getEditText().setSelection(titlePref.getEditText().length());
		} else if (preference == this.datePref) {// 日期的选择
			showDialog(1);
		} else if (preference == this.timePref) {// 时间的选择
			showDialog(2);
		} else if (preference == this.soundPref) {// 声音的选择
			showDialog(3);
		}
		// The base call still runs for every preference; it is what opens the title's edit dialog.
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	protected void onResume() {
		super.onResume();
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Only EditTextPreference keys are handled, which means the title; changes to other keys
		// are ignored.
		Preference pref = findPreference(key);

		if (pref instanceof EditTextPreference) {
			EditTextPreference etp = (EditTextPreference) pref;
			pref.setSummary(etp.getText());
			etp.setText(etp.getText());
			// Keeping alarmTitle current means the next opening of the editor starts from the new
			// text.
			alarmTitle = etp.getText();
		}
	}
	
	/**   
	 * 回调函数，系统铃声或存储卡音乐的选择结果   
	 */   
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled picker leaves soundUri and the summary unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
				if (uri != null) {
					Ringtone tempRingtone = RingtoneManager.getRingtone(context, uri);
					String tempTitle = tempRingtone.getTitle(context);
					soundPref.setSummary(tempTitle);
					soundUri = uri.toString();
				}
				break;
			case 2:
				if (data != null) {
					Uri uriSD = data.getData();
					if (uriSD != null) {
						String filePath = "";

						// The summary shows the title reported by RingtoneManager for the chosen
						// audio URI. The URI string itself is what gets stored.
						Ringtone tempRingtone = RingtoneManager.getRingtone(context, uriSD);
						String tempTitle = tempRingtone.getTitle(context);
						filePath = uriSD.toString();
						soundPref.setSummary(tempTitle);
						soundUri = filePath;
					}
				}
				break;
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// The time is cleared before finishing when the user leaves with Back.
		alarmTimeMillis = 0;
		this.finish();
	}
	
	
}
