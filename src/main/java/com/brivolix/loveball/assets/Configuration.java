/*
 * Keeps device, session and settings state in static fields. prepare opens the "game_data"
 * preferences, forces poor mode when there is no GL20 context, clears the session counters and
 * restores the JSON-stored settings. saveData writes them back. init_device rewrites poor from the
 * screen size and device name, which must be set before it runs, so calling it after prepare can
 * override prepare's choice.
 */
package com.brivolix.loveball.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.brivolix.loveball.HelloZombieGame;
import com.brivolix.loveball.utils.FlurryUtils;

import java.text.DecimalFormat;

public class Configuration {

	public static int screen_width = 480;
	public static int screen_height = 800;

	public static float game_time = 0;
	public static float full_screen_time = 0;
	public static int retry_times_full_screen = 0;
	/**
	 * Groups thousands: 1234567 formats as "1,234,567".
	 */
	public static DecimalFormat numType = new DecimalFormat("#,###");
	public static int APILevel = 19;//SDK版本号
	public static int avaliableMem;

	public static boolean unlock;

	public static int height, width;	// 设备实际的分辨率
	public static int numSamples = 4;
	public static SettingData settingData;
	public static String device_name = "";
	public static boolean debug, box2dDebug;
	public static boolean poor;
	public static boolean videoAdReady;
	private static Preferences preferences;

	public static void init_device() {
		// Example: 480x800 is not poor, while 320x480 fails the width check and is marked poor.
		if (screen_width < 480 || screen_height < 800 || screen_width * screen_height < 384000
				|| "DROID X2".equals(device_name) || "MT25i".equals(device_name)
				) {
			poor = true;
		} else {
			poor = false;
		}
	}

	public static void prepare(){

		preferences = Gdx.app.getPreferences("game_data");
		if (Gdx.gl20 == null) {
			poor = true;
		}
		
		reset();

		loadSettingData();
	}
	public static void reset(){
		game_time = 0;
		full_screen_time = 0;
		retry_times_full_screen = 0;
	}

	private static void loadSettingData(){
		//get data
		String data = preferences.getString("setting_data", "");
		// The empty default means no settings have been saved yet.
		if (!"".equals(data)) {
			try {
				settingData = HelloZombieGame.getJson().fromJson(SettingData.class, data);
				if (settingData.isFirstPlay()){
					// The flag is cleared only in memory. It reaches storage at the next saveData.
					settingData.setFirstPlay(false);
					FlurryUtils.level_FirstWin(settingData.getUnlockChapter(), settingData.getUnlockLevel());
				}
			} catch (Exception e){
				e.printStackTrace();
			}
		}
		if (settingData == null)
			settingData = new SettingData();
	}
	
	public static void saveData(){
		// Nothing is written before settings exist.
		if (settingData == null)
			
			return;
		
		// toString produces the JSON form of the settings.
		preferences.putString("setting_data", settingData.toString());
		preferences.flush();
	}

	public static void resetData(){
		// Replaces every setting with the defaults and persists them at once.
		settingData = new SettingData();
		saveData();
	}
}
