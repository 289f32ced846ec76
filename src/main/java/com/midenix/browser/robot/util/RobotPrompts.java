/*
 * Drives the voice robot with canned input. getPromptText maps a numeric service id to a fixed
 * Chinese query phrase, and each send method passes one of those phrases to sendMessage on the
 * RobotManager singleton. The two ask methods post a question through reply and then set the
 * manager's serviceType.
 */
package com.midenix.browser.robot.util;

import android.content.Context;

import com.midenix.browser.robot.RobotManager;

public final class RobotPrompts {
	
    /**
     * Returns the empty string for any id not listed, so a caller with an unknown id sends an
     * empty message.
     */
    private static String getPromptText(int promptId) {
    	String promptText = "";
    	// The ids are sparse and only the listed values yield text; for example, 9 gives 天气
    	// (weather).
    	switch (promptId) {
        case 6:
            promptText = "闹钟";
            break;

        case 9:
            promptText = "天气";
            break;

        case 11:
            promptText = "1英尺等于多少米";
            break;

        case 13:
            promptText = "今天是星期几";
            break;

        case 20:
            promptText = "笑话";
            break;

        case 21:
            promptText = "在线电视";
            break;

        case 23:
            promptText = "脑筋急转弯";
            break;

        case 24:
            promptText = "漫画";
            break;

        case 25:
            promptText = "杂志";
            break;

        case 26:
            promptText = "星座";
            break;

        case 27:
            promptText = "解梦";
            break;

        case 44:
            promptText = "彩票";
            break;

        case 45:
            promptText = "大盘";
            break;

        case 46:
            promptText = "股票信息";
            break;

        case 47:
            promptText = "充话费";
            break;

        case 49:
            promptText = "房产工具";
            break;

        case 60:
            promptText = "北京地铁";
            break;

        case 61:
            promptText = "公交查询";
            break;

        case 62:
            promptText = "航班状态";
            break;

        case 63:
            promptText = "火车票";
            break;

        case 64:
            promptText = "飞机票";
            break;

        case 65:
            promptText = "汽车票";
            break;

        case 69:
            promptText = "法定节假日";
            break;

        case 84:
            promptText = "身份证";
            break;

        case 85:
            promptText = "违章查询";
            break;

        case 86:
            promptText = "限号查询";
            break;

        case 87:
            promptText = "IP地址";
            break;

        case 88:
            promptText = "号码归属";
            break;

        case 89:
            promptText = "汇率查询";
            break;

        case 90:
            promptText = "利率";
            break;
	 }
	 return promptText;
    }
    
    /**
     * 询问歌曲
     * @param context
     */
    public static void askSongName(Context context){
		// Asks for a song or singer name; serviceType is set to 4 only after the reply has been
		// posted.
		RobotManager.getInstance(context).reply("歌曲或歌手的名字？", true);
		RobotManager.getInstance(context).serviceType = 4;
	}
    
    /**
     * 询问电影
     * @param context
     */
    public static void askMovieName(Context context){
    	// Follows the same pattern as askSongName, asking for a movie name and setting serviceType
    	// to 5.
    	RobotManager.getInstance(context).reply("电影的名字？", true);
		RobotManager.getInstance(context).serviceType = 5;
	}
    
    public static void sendAlarmQuery(Context context) {
        // Sends the id-6 phrase, 闹钟 (alarm clock).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(6), true);
    }

    public static void sendWeatherQuery(Context context) {
        // Sends the id-9 phrase, 天气 (weather).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(9), true);
    }

    public static void sendJokeQuery(Context context) {
        // Sends the id-20 phrase, 笑话 (joke).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(20), true);
    }

    public static void sendOnlineTvQuery(Context context) {
        // Sends the id-21 phrase, 在线电视 (online TV).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(21), true);
    }

    public static void sendDreamQuery(Context context) {
        // Sends the id-27 phrase, 解梦 (dream interpretation).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(27), true);
    }

    public static void sendFlightStatusQuery(Context context) {
        // Sends the id-62 phrase, 航班状态 (flight status).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(62), true);
    }

    public static void sendTrainTicketQuery(Context context) {
        // Sends the id-63 phrase, 火车票 (train tickets).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(63), true);
    }

    public static void sendFlightTicketQuery(Context context) {
        // Sends the id-64 phrase, 飞机票 (plane tickets).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(64), true);
    }

    public static void sendHolidayQuery(Context context) {
        // Sends the id-69 phrase, 法定节假日 (public holidays).
        RobotManager.getInstance(context).sendMessage(
            getPromptText(69), true);
    }
}
