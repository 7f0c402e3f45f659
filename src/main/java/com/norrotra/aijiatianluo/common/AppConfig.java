/*
 * Wraps one SharedPreferences file, "aijia_preferences", behind a single lazily created instance
 * so the app can read and write user, house, feed, welcome-screen and other settings by fixed key
 * strings. Every setter goes through an Editor and apply(), so later getters see the new value at
 * once while the disk write happens in the background. A few values (uid, zid, nick) are also
 * copied into static fields of AppController, and getUid reads only that copy, so the static and
 * stored values can differ until a writer that sets both runs. Writers and readers must agree on
 * each key and its value type, because reading a key with a getter of another type makes
 * SharedPreferences throw ClassCastException.
 */
package com.norrotra.aijiatianluo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.util.L;

public class AppConfig {

	/**
	 * Holds the one instance; it is assigned only when still null, on the first getInstance call.
	 */
	private static AppConfig fInstance = null;

	private  Context context;

	private SharedPreferences sharedPrefs;

	// 文件根目录
	public static String root;
	// 默认的保存路径
	public static String pic;
	// 照相机路径
	public static String camera;
	public static String norrotra_root;
	/** 保存下载安装信息 **/
	public static boolean isDownload;
	/**
	 * Static and never written to preferences, so like the fields above these values last only as
	 * long as the process.
	 */
	public static String apkName;
	public static String apkDownloadUrl;

	/**
	 * AppController's instance must already exist, since it is both the context kept here and the
	 * one that opens the preferences file; MODE_MULTI_PROCESS is combined with MODE_PRIVATE to ask
	 * for the file to be reloaded across the app's processes.
	 */
	private AppConfig() {
		context = AppController.getInstance();
		sharedPrefs = context.getSharedPreferences("aijia_preferences",
				Context.MODE_MULTI_PROCESS | Context.MODE_PRIVATE);
	}

	public Context getContext() {
		return context;
	}
	/**
	 * Lazy creation with a plain null check and no locking; the first call must come once
	 * AppController is running.
	 */
	public static AppConfig getInstance() {
		if (fInstance == null) {
			fInstance = new AppConfig();
		}
		return fInstance;
	}
	/**
	 * Width and height fall back to 480 and 800 when never saved; the key strings here must match
	 * those in the setters exactly.
	 */
	public int getAndroid_Width() {
		return sharedPrefs.getInt("ANDORID_WIDTH", 480);
	}

	public int getAndroid_Height() {
		return sharedPrefs.getInt("ANDORID_HEIGHT", 800);
	}
	public void setAndroid_height(int android_height) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("ANDORID_HEIGHT", android_height);
		editor.apply();
	}
	public void setAndroid_width(int android_width) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("ANDORID_WIDTH", android_width);
		editor.apply();
	}
	public void saveHeadUrl(String head_url) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		String head_img = head_url;
		editor.putString("head_img", head_img);
		editor.apply();
	}

	public void saveCall(String calljson) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("call", calljson);
		editor.apply();
	}
	public String getHeadImg_url() {
		return sharedPrefs.getString("head_img", "");
	}
	// 是否有升级提示
	public void setUpdateTip(boolean value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("IS_UPDATE_TIP", value);
		editor.apply();
	}

	/**
	 * Updates the static AppController.nick at once, before the stored value is applied.
	 */
	public void setNick(String nick) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("nick", nick);
		AppController.nick = nick;
		editor.apply();

	}
	public void setZoneName(String zoneName) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("zoneName", zoneName);
		editor.apply();
	}
	public String getZoneName() {
		return sharedPrefs.getString("zoneName", "");
	}
	/**
	 * Full profile write: all fields go into one Editor and one apply(), so getters see none or
	 * all of them; uid, nick and zid are also copied to AppController, and the zone id is stored
	 * under "zone_id".
	 */
	public void saveUserInfo(int uid, String name, String nick, String job,
			String signature, int identity, int sex, String address,
			String mobile, int house_id, int zid, String z_name, int status,
			int type, int nick_opt, String online, String offline,
			String hoster, String relationship, String token, String city) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("uid", uid);
		AppController.uid = uid;
		editor.putString("name", name);
		editor.putString("nick", nick);// 昵称
		AppController.nick = nick;
		editor.putString("job", job);// 职业
		editor.putString("sign", signature);// 个性签名
		editor.putInt("identity", identity);
		editor.putInt("sex", sex);
		editor.putString("address", address);
		editor.putString("mobile", mobile);
		editor.putInt("house_id", house_id);
		editor.putInt("zone_id", zid);
		AppController.zid = zid;
		editor.putString("zone_name", z_name);
		editor.putString("city", city);
		editor.putInt("status", status);
		editor.putInt("type", type);
		editor.putInt("nick_opt", nick_opt);
		editor.putString("online", online);
		editor.putString("offline", offline);
		editor.putString("name_yezhu", hoster);
		editor.putString("guanxi", relationship);
		editor.putString("token", token);
		editor.apply();
	}

	/**
	 * The block id is written under "blokc_id", the same key getHouseInfo reads; house_id shares
	 * its key with saveUserInfo and saveHouseId, so the last writer wins.
	 */
	public void saveHouseInfo(int house_id,int house_num,String block_name,int blokc_id,int door_num,int build_num){
		SharedPreferences.Editor ed = sharedPrefs.edit();
		ed.putInt("house_id", house_id);
		ed.putInt("house_num", house_num);
		ed.putString("block_name", block_name);
		ed.putInt("blokc_id", blokc_id);
		ed.putInt("door_num", door_num);
		ed.putInt("build_num", build_num);
		ed.apply();
	}

	/**
	 * Builds a HouseInfoVo from stored values only, with 0 or "" for anything missing; house_id is
	 * not filled in here, getHouseId reads it.
	 */
	public HouseInfoVo getHouseInfo(){
		HouseInfoVo info = new HouseInfoVo();
		info.block_id = sharedPrefs.getInt("blokc_id", 0);
		info.block_name = sharedPrefs.getString("block_name", "");
		info.build_num = sharedPrefs.getInt("build_num", 0);
		info.house_num = sharedPrefs.getInt("house_num", 0);
		info.door_num = sharedPrefs.getInt("door_num", 0);

		return info;
	}

	public void saveNeibInfo(String nick, String job, String sign) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("nick", nick);
		AppController.nick = nick;
		editor.putString("job", job);// 职业
		editor.putString("sign", sign);// 个性签名
		editor.apply();
	}
	/**
	 * Shorter profile write: uid and zid go to AppController but nick goes only into preferences,
	 * and the change event is posted after apply(), when getters already return the new values.
	 */
	public void saveUserInfo(int uid, String name, int identity, int sex,
			String address, String mobile, int house_id, int zid,
			String z_name, int status, int type, String hoster,
			String relationship, String token, String city, String nick) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("uid", uid);
		AppController.uid = uid;
		editor.putString("name", name);
		editor.putInt("identity", identity);
		editor.putInt("sex", sex);
		editor.putString("address", address);
		editor.putString("mobile", mobile);
		editor.putInt("house_id", house_id);
		editor.putInt("zone_id", zid);
		AppController.zid = zid;
		editor.putString("zone_name", z_name);
		editor.putInt("status", status);
		editor.putInt("type", type);
		editor.putString("city", city);
		editor.putString("name_yezhu", hoster);
		editor.putString("guanxi", relationship);
		editor.putString("token", token);
		editor.putString("nick", nick);
		editor.apply();
		RxBus.getDefault().postEvent("rx_bus_change_user_event");
	}

	public void setPassword(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("password", value);
		editor.apply();
	}

	public void setCircle(boolean value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("has_circle", value);
		editor.apply();
	}

	public String getToken() {

		return sharedPrefs.getString("token", "");
	}
	/**
	 * remove token
	 */
	public void removeToken() {
		// Stores an empty string instead of removing the key, so getToken returns "" both after
		// clearing and when never set.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("token", "");
		editor.apply();
	}

	public void saveToken(String token) {
		sharedPrefs.edit().putString("token", token).apply();
	}
	public String getTab() {
		return sharedPrefs.getString("feed_tab", "");
	}

	public void setTab(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("feed_tab", value);
		editor.apply();
	}
	public void setExperience(boolean isExperience) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putBoolean("is_experience", isExperience);
		editor.apply();
	}
	public boolean getExperience() {
		return sharedPrefs.getBoolean("is_experience", false);
	}
	public String getTag() {
		return sharedPrefs.getString("feed_tag", "");
	}

	public void setTag(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("feed_tag", value);
		editor.apply();
	}
	public String getFeedType() {
		return sharedPrefs.getString("feed_type", "");
	}
	public void setFeedType(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("feed_type", value);
		editor.apply();
	}
	public boolean hasCircle() {
		return sharedPrefs.getBoolean("has_circle", false);
	}

	public void setIndex(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("index", value);
		editor.apply();
	}
	public String getIndex() {
		return sharedPrefs.getString("index", "");
	}
	/**
	 * 客服信息
	 */
	public void setKfInfo(int id, String name ) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("kefu_id", id);
		editor.putString("kefu_name", name);
		editor.apply();
	}

	/**
	 * Defaults to 3 when no profile has been saved.
	 */
	public int getStatus() {
		return sharedPrefs.getInt("status", 3);
	}

	/**
	 * Reads AppController.uid, not preferences; getUidShared returns the stored value.
	 */
	public int getUid() {
		return AppController.uid;
	}
	public void setUid(int uid) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("uid", uid);
		editor.apply();
		AppController.uid = uid;
		// A uid of 0 also resets the zone id, both the int stored under "zone_id" and
		// AppController.zid.
		if (uid == 0) {
			this.setKeyValue("zone_id", 0);
			AppController.zid = 0;
		}
	}
	public int getUidShared() {
		return sharedPrefs.getInt("uid", 0);
	}
	public int getSex() {
		return sharedPrefs.getInt("sex", 1);
	}
	public String getName() {
		return sharedPrefs.getString("name", "");
	}
	public String getCity() {
		return sharedPrefs.getString("city", "");
	}
	public String getAddress() {
		return sharedPrefs.getString("address", "");
	}
	/**
	 * The String and int overloads share one key space; storing an int under a key and then
	 * calling getKeyValue on it throws ClassCastException.
	 */
	public void setKeyValue(String key, String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString(key, value);
		editor.apply();
	}
	public String getKeyValue(String key) {
		return sharedPrefs.getString(key, "");
	}

	public void setCircleCount(int value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt("circlep_count", value);
		editor.apply();
	}
	/**
	 * Returns the count stored under "circlep_count", separate from the boolean that hasCircle
	 * reads.
	 */
	public int getCircle() {
		return sharedPrefs.getInt("circlep_count", 0);
	}

	public void setPicDir(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("pic_dir", value);
		editor.apply();
	}
	public String getPicDir() {
		return sharedPrefs.getString("pic_dir", "");
	}
	public void setModule(String value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("module", value);
		editor.apply();
	}
	public String getModule() {
		return sharedPrefs.getString("module", "");
	}
	/**
	 * Takes a boxed Long that is unboxed for putLong, so a null argument throws
	 * NullPointerException.
	 */
	public void setLaunchTime(Long value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("launch_time", value);
		editor.apply();
	}
	public long getLaunchTime() {
		return sharedPrefs.getLong("launch_time", 0L);
	}

	public void setKeyValue(String key, int value) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putInt(key, value);
		editor.apply();
	}

	/**
	 * Returns 0 when the key is missing or when getInt throws, for example because a string is
	 * stored under the key; the exception is logged.
	 */
	public int getKeyInt(String key) {
		int msg = 0;
		try {
			msg = sharedPrefs.getInt(key, 0);
		} catch (Exception e) {
			L.e("error",e.toString());
		}
		return msg;
	}
	/**
	 * getWelcomeName compares start and end with seconds since the epoch, so both must be stored
	 * in seconds; both setters write wel_name, and the later call wins.
	 */
	public void setWelcomeStart(Long time, String name) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("start_time", time);
		editor.putString("wel_name", name);
		editor.apply();

	}

	public void setWelcomeEnd(long time, String name) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putLong("end_time", time);
		editor.putString("wel_name", name);
		editor.apply();
	}
	/**
	 * Returns wel_name only when now is strictly between start_time and end_time, else ""; with
	 * start 1000 and end 2000, now 1500 gives the name and now 2000 gives "". A missing end_time
	 * reads as -1, so nothing is returned.
	 */
	public String getWelcomeName() {
		String name = "";
		Long nowtime = System.currentTimeMillis() / 1000;
		if (nowtime < getKeyLong("end_time")
				&& nowtime > getKeyLong("start_time")) {
			name = getKeyValue("wel_name");
		}

		return name;
	}
	/**
	 * Reads a long with -1 as the default; if getLong throws, the error is logged and -1 returned.
	 */
	private Long getKeyLong(String key) {
		long msg = -1;
		try {
			msg = sharedPrefs.getLong(key, -1);
		} catch (Exception e) {
			L.e("error",e.toString());
		}
		return msg;
	}

	public void setInstallationId(String id) {
		SharedPreferences.Editor editor = sharedPrefs.edit();
		editor.putString("InstallationId", id);
		editor.apply();
	}

	public String getInstallationId() {
		// Defaults to the string "-1" when no id has been saved.
		return sharedPrefs.getString("InstallationId", "-1");
	}

	/**
	 * 保存房屋ID
	 */
	public void saveHouseId(int houseId) {
		sharedPrefs.edit().putInt("house_id", houseId).apply();
	}

	/**
	 * 获取房屋ID
	 */
	public int getHouseId() {
		// Defaults to -1, while the fields filled by getHouseInfo default to 0.
		return sharedPrefs.getInt("house_id", -1);
	}

	public String getMobile() {
		return sharedPrefs.getString("mobile", "");
	}

	/**
	 * Gets the WifiManager through AppController's instance, not the stored context; a null MAC
	 * from WifiInfo becomes "".
	 */
	public String getMacAddress() {
		WifiManager wm = (WifiManager) AppController.getInstance().getSystemService(Context.WIFI_SERVICE);
		WifiInfo wi = wm.getConnectionInfo();
		String mac = wi.getMacAddress();
		if (mac == null) {
			mac = "";
		}
		return mac;
	}

}
