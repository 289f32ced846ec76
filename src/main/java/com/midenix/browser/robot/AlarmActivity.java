/*
 * Shows a ringing alarm screen that can appear over the lock screen and turn the display on.
 * onCreate reads the time, title and id extras, shows the title and draws four digit images from
 * the time string, then prepares a looping MediaPlayer for UiState.defaultRingtoneUri without
 * starting it. Playback follows the lifecycle: onResume starts it, onPause pauses it and onDestroy
 * releases it. After one minute a posted AlarmPauseRunnable pauses the sound if it is still
 * playing. The snooze and close buttons hand their clicks to listener objects that hold this
 * activity.
 */
package com.midenix.browser.robot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.midenix.browser.R;
import com.midenix.browser.robot.util.RobotUtils;
import com.midenix.browser.util.UiState;

/**
 * 报警闹钟类
 */
public class AlarmActivity extends Activity {
	
	/**
	 * Each of the four image views shows one digit of alarmTime, indexes 0 to 3 from left to
	 * right.
	 */
	private ImageView iconView0;
	private ImageView iconView1;
	private ImageView iconView2;
	private ImageView iconView3;

	// 停止闹钟和关闭闹钟的标示符
	private TextView snoozeButton;
	private TextView closeButton;
	// 显示闹钟标题的标示符
	private TextView titleView;
	// 系统设置的铃声的播放文件
	MediaPlayer mediaPlayer;

    /**
     * A no-argument Handler binds to the looper of the thread that builds the activity, so
     * autoPauseTask later runs on the UI thread.
     */
    private Handler handler = new Handler();
    /**
     * Stays -1 when the launching intent carries no "id" extra.
     */
    int alarmId;
    String alarmTitle;
    String alarmTime;
    
    Context context;

    /**
     * 超过一分钟闹钟在界面仍然存在，就暂停闹钟
     */
    Runnable autoPauseTask = new AlarmPauseRunnable(this);

	/**
	 * 关闭闹钟的点击事件 
	 */
	View.OnClickListener closeListener = new AlarmCloseListener(this);

	/**
	 * 停止闹钟的点击事件 
	 */
    View.OnClickListener snoozeListener = new AlarmSnoozeListener(this);
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Intent intent = this.getIntent();
        
        context = this;

        // 设置窗口属性为在锁屏的时候显示、点亮并保持屏幕常亮
        int mask = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        mask |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
        mask |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
        mask |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // The flags are OR-ed into one mask so a single addFlags call applies them. This runs
        // before requestWindowFeature, which must itself come before setContentView.
        this.getWindow().addFlags(mask);
        // 设置此界面为没有标题的
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 设置此界面的表现形式
        setContentView(R.layout.editmode_alarm_dialog);

        // The time string is used only to pick the digit images. RobotUtils.digitDrawableAt
        // decides which drawable each index gets.
        alarmTime = intent.getStringExtra("time");
        alarmTitle = intent.getStringExtra("title");
        alarmId = intent.getIntExtra("id", -1);

        snoozeButton = (TextView)this.findViewById(R.id.alarm_snooze);
        snoozeButton.setOnClickListener(snoozeListener);
        closeButton = (TextView)this.findViewById(R.id.alarm_close);
        closeButton.setOnClickListener(closeListener);
        
        titleView = (TextView)this.findViewById(R.id.alarm_title);
        titleView.setText(alarmTitle);
        
        iconView0 = (ImageView)findViewById(R.id.alarm_0);
		iconView1 = (ImageView)findViewById(R.id.alarm_1);
		iconView2 = (ImageView)findViewById(R.id.alarm_2);
		iconView3 = (ImageView)findViewById(R.id.alarm_3);
		
        iconView0.setImageResource(RobotUtils.digitDrawableAt(0, alarmTime));
        iconView1.setImageResource(RobotUtils.digitDrawableAt(1, alarmTime));
        iconView2.setImageResource(RobotUtils.digitDrawableAt(2, alarmTime));
        iconView3.setImageResource(RobotUtils.digitDrawableAt(3, alarmTime));


        // MediaPlayer.create returns null when the player cannot be prepared, so every later use
        // checks for null. Nothing plays until onResume calls start().
        mediaPlayer = MediaPlayer.create(this, UiState.defaultRingtoneUri); 
        if(mediaPlayer != null){
        	mediaPlayer.setLooping(true);		// 将播放设置为循环 

        }
        // 60 * 1000 = 60000 ms, so the pause task runs one minute after creation.
        handler.postDelayed(autoPauseTask, 60 * 1000);
    }
	
	
	/**
	 * Setting the field to null after release makes the pending pause task find null and do
	 * nothing.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	/**
	 * Pausing keeps the playback position. Because the player loops, the next start() in onResume
	 * carries on from there.
	 */
	protected void onPause() {
		super.onPause();
		if (mediaPlayer != null) {
			mediaPlayer.pause();

		}
	}

	/**
	 * onResume follows onCreate, so this is where the ringtone first starts.
	 */
	protected void onResume() {
		super.onResume();
		if (mediaPlayer != null) {
			mediaPlayer.start();

		}
	}
	
}
