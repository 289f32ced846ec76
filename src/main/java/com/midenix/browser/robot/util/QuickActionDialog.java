/*
 * Shows a grid of quick-action icons near the bottom of the screen and turns a tap into a robot
 * prompt or a direct action. Every tap first resets the robot core and sets serviceType to 0.
 * Prompt buttons then post a question through RobotManager.reply and set serviceType to a code for
 * that feature. The other buttons delegate to RobotPrompts or open the alarm list. The dialog
 * dismisses itself after any button handled in the switch.
 */
package com.midenix.browser.robot.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.midenix.browser.R;
import com.midenix.browser.robot.AlarmListActivity;
import com.midenix.browser.robot.RobotManager;
import com.midenix.browser.util.UiState;

import java.util.ArrayList;

/**
 * Dialog with the quick action buttons; each button starts a robot prompt or opens a feature.
 */
public final class QuickActionDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private ArrayList items = new ArrayList(5);
	private ImageView callButton, smsButton, alarmButton, directionButton,
			mapButton, weatherButton, translationButton;
	private ImageView funButton, musicButton, videoButton, tvButton,
			dreamButton, aroundButton, cookingButton, expressButton,
			airplaneButton, trainButton, planeButton, hotelButton,
			touristInfoButton, holidayButton, serviceButton, openAppButton,
			appDownloadButton;

	private String[] codes = { "null", "0", "23", "24", "27", "29", "51", "49",
			"52", "46", "33", "32", "21", "34", "35", "50", "45", "48", "53",
			"42", "41", "20", "44", "40", "30", "43", "47", "36", "37", "11",
			"25", "5", "13" };

	/**
	 * The context drives RobotManager and starting activities; the activity is used only to
	 * measure the display.
	 */
	public QuickActionDialog(Context context, Activity activity) {
		super(context);
		this.context = context;
		// Must run before setContentView, because the platform rejects window features requested
		// after content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editmode_custom_dialog);

		Display display = activity.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams dialogWindowAttributes = getWindow().getAttributes();
		// Sized from the activity's display; for example, 1280x720 gives a height of 972 px and a
		// width of 691 px.
		dialogWindowAttributes.height = (int) (display.getHeight() * 0.76);
		dialogWindowAttributes.width = (int) (display.getWidth() * 0.96);
		// With BOTTOM gravity, y is the gap above the bottom edge: 176 for density 2 or more, 66
		// for exactly 1.0, and 116 for any other value, such as 1.5 or below 1.
		if(UiState.density >= 2)
			dialogWindowAttributes.y = 176;
		else if(UiState.density == 1.0f)
			dialogWindowAttributes.y = 66;
		else 
			dialogWindowAttributes.y = 116;
		getWindow().setBackgroundDrawableResource(R.color.transparent);
		getWindow().setAttributes(dialogWindowAttributes);
		getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER);

		// Every id must exist in editmode_custom_dialog, or the setOnClickListener calls below
		// throw a NullPointerException.
		callButton = (ImageView) findViewById(R.id.quick_call);
		smsButton = (ImageView) findViewById(R.id.quick_sms);
		alarmButton = (ImageView) findViewById(R.id.quick_alarm);
		directionButton = (ImageView) findViewById(R.id.quick_direction);
		mapButton = (ImageView) findViewById(R.id.quick_map);
		weatherButton = (ImageView) findViewById(R.id.quick_weather);
		translationButton = (ImageView) findViewById(R.id.quick_translation);
		funButton = (ImageView) findViewById(R.id.quick_fun);
		musicButton = (ImageView) findViewById(R.id.quick_music);
		videoButton = (ImageView) findViewById(R.id.quick_video);
		tvButton = (ImageView) findViewById(R.id.quick_tv);
		dreamButton = (ImageView) findViewById(R.id.quick_dream);
		aroundButton = (ImageView) findViewById(R.id.quick_around);
		cookingButton = (ImageView) findViewById(R.id.quick_cooking);
		expressButton = (ImageView) findViewById(R.id.quick_express);
		airplaneButton = (ImageView) findViewById(R.id.quick_airplane);
		trainButton = (ImageView) findViewById(R.id.quick_train);
		planeButton = (ImageView) findViewById(R.id.quick_plane);
		hotelButton = (ImageView) findViewById(R.id.quick_hotel);
		touristInfoButton = (ImageView) findViewById(R.id.quick_touristinfo);
		holidayButton = (ImageView) findViewById(R.id.quick_holiday);
		serviceButton = (ImageView) findViewById(R.id.quick_service);
		openAppButton = (ImageView) findViewById(R.id.quick_openapp);
		appDownloadButton = (ImageView) findViewById(R.id.quick_appdownload);

		callButton.setOnClickListener(this);
		smsButton.setOnClickListener(this);
		alarmButton.setOnClickListener(this);
		directionButton.setOnClickListener(this);
		mapButton.setOnClickListener(this);
		weatherButton.setOnClickListener(this);
		translationButton.setOnClickListener(this);
		funButton.setOnClickListener(this);
		musicButton.setOnClickListener(this);
		videoButton.setOnClickListener(this);
		tvButton.setOnClickListener(this);
		dreamButton.setOnClickListener(this);
		aroundButton.setOnClickListener(this);
		cookingButton.setOnClickListener(this);
		expressButton.setOnClickListener(this);
		airplaneButton.setOnClickListener(this);
		trainButton.setOnClickListener(this);
		planeButton.setOnClickListener(this);
		hotelButton.setOnClickListener(this);
		touristInfoButton.setOnClickListener(this);
		holidayButton.setOnClickListener(this);
		serviceButton.setOnClickListener(this);
		openAppButton.setOnClickListener(this);
		appDownloadButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View v) {
		boolean shouldCloseDialog = true;
		// Any conversation in progress is dropped first, so a button that sets no new serviceType
		// leaves it at 0.
		RobotManager.getInstance(context).robotCore.reset();
		RobotManager.getInstance(context).serviceType = 0;
		switch (v.getId()) {
		case R.id.quick_call:
			RobotManager.getInstance(context).reply("您想打电话给谁？", true);
			// Each prompt case pairs its question with its own code: 1 call, 2 SMS, 7 directions,
			// 8 map, 10 translation, 40 nearby, 41 cooking, 43 express, 66 hotel, 68 travel, 81
			// service number, 91 open app and 92 app download.
			RobotManager.getInstance(context).serviceType = 1;
			break;
		case R.id.quick_sms:
			RobotManager.getInstance(context).reply("您想发短信给谁？", true);
			RobotManager.getInstance(context).serviceType = 2;
			break;
		case R.id.quick_alarm:
			Intent intent = new Intent(context, AlarmListActivity.class);
			// The dialog's context need not be an Activity, and starting an activity from a
			// non-Activity context requires the new-task flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			break;
		case R.id.quick_direction:
			RobotManager.getInstance(context).reply("您想去哪里？", true);
			RobotManager.getInstance(context).serviceType = 7;
			break;
		case R.id.quick_map:
			RobotManager.getInstance(context).reply("您想查询的地点或标志建筑？", true);
			RobotManager.getInstance(context).serviceType = 8;
			break;
		case R.id.quick_weather:
			// Cases that delegate to RobotPrompts set no serviceType, so it stays at the 0 set
			// above.
			RobotPrompts.sendWeatherQuery(context);
			break;
		case R.id.quick_translation:
			RobotManager.getInstance(context).reply("您想把什么词翻译成英文？", true);
			RobotManager.getInstance(context).serviceType = 10;
			break;
		case R.id.quick_fun:
			RobotPrompts.sendJokeQuery(context);
			break;
		case R.id.quick_music:
			RobotPrompts.askSongName(context);
			break;
		case R.id.quick_video:
			RobotPrompts.askMovieName(context);
			break;
		case R.id.quick_tv:
			RobotPrompts.sendOnlineTvQuery(context);
			break;
		case R.id.quick_dream:
			RobotPrompts.sendDreamQuery(context);
			break;
		case R.id.quick_around:
			RobotManager.getInstance(context).reply("周边资源一呼百应，可以先试试”附近美食“", true);
			RobotManager.getInstance(context).serviceType = 40;
			break;
		case R.id.quick_cooking:
			RobotManager.getInstance(context).reply("您想查询哪道菜的做法？", true);
			RobotManager.getInstance(context).serviceType = 41;
			break;
		case R.id.quick_express:
			RobotManager.getInstance(context).reply("您需要查询哪家快递公司的快递呢？", true);
			RobotManager.getInstance(context).serviceType = 43;
			break;
		case R.id.quick_airplane:
			RobotPrompts.sendFlightStatusQuery(context);
			break;
		case R.id.quick_train:
			RobotPrompts.sendTrainTicketQuery(context);
			break;
		case R.id.quick_plane:
			RobotPrompts.sendFlightTicketQuery(context);
			break;
		case R.id.quick_hotel:
			RobotManager.getInstance(context).reply("您需要查询哪座城市的酒店？", true);
			RobotManager.getInstance(context).serviceType = 66;
			break;
		case R.id.quick_touristinfo:
			RobotManager.getInstance(context).reply("您需要查询哪里的旅游信息？", true);
			RobotManager.getInstance(context).serviceType = 68;
			break;
		case R.id.quick_holiday:
			RobotPrompts.sendHolidayQuery(context);
			break;
		case R.id.quick_service:
			RobotManager.getInstance(context).reply("您需要查询哪个公司或服务机构的客服电话？", true);
			RobotManager.getInstance(context).serviceType = 81;
			break;
		case R.id.quick_openapp:
			RobotManager.getInstance(context).reply("您要打开哪个网站或手机应用？", true);
			RobotManager.getInstance(context).serviceType = 91;
			break;
		case R.id.quick_appdownload:
			RobotManager.getInstance(context).reply("您想下载的应用名字或分类是？（如 微信、游戏、装机必备..）", true);
			RobotManager.getInstance(context).serviceType = 92;
			break;
		default:
			// Every button wired in the constructor has a case, so the dialog stays open only for
			// a click from some other view.
			shouldCloseDialog = false;
		}
		if (shouldCloseDialog)
			dismiss();
	}
}
