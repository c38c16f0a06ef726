/*
 * Keeps the app's settings in one private SharedPreferences file that is opened lazily on first
 * use and shared by all static accessors. Private typed get and put helpers wrap the file, and
 * nested classes group related keys by feature and call those helpers, so every read and write
 * goes through getPrefs and most writes end in commit. The install channel is read from the
 * channel.mf asset and cached in static fields; getFirstChannel also persists it. The key strings
 * are what is stored on disk, so renaming one leaves the old value unreachable and its getter
 * returns the default.
 */
package app.core;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Build.VERSION_CODES;
import android.text.TextUtils;

import com.brarofen.base.utils.IOUtils;
import com.brarofen.base.utils.SharePrefSubmitor;
import com.brarofen.musicx.app.OksApp;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class AppSettings {

    /**
     * Opened by getPrefs on first use and reused afterwards; nothing else assigns it, so reads go
     * through getPrefs rather than this field.
     */
    private static SharedPreferences prefs;
    /**
     * Cache for getFirstChannel; null or empty means not loaded in this process yet, which sends
     * the next call to the stored value and possibly the asset.
     */
    private static String firstChannel = null;
    /**
     * Cache for getChannel, filled from the asset once per process and never written to
     * preferences.
     */
    private static String channel = null;

    /**
     * Only opens the preferences file early, since every accessor would open it on demand anyway;
     * OksApp.getContext() must already return a context when this runs.
     */
    public static void init() {
        getPrefs();
    }

    /**
     * SharedPreferences keeps only a weak reference to registered listeners, so the caller must
     * hold the listener strongly or it can stop receiving changes.
     */
    public static void registerListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        getPrefs().unregisterOnSharedPreferenceChangeListener(listener);
    }

    private static SharedPreferences openPrefs(String name) {
        Context context = OksApp.getContext();
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Synchronized on AppSettings.class so threads racing on the first call open the file once;
     * getFirstChannel and getChannel call this while holding that same lock, which works because
     * Java monitors are reentrant.
     */
    private static synchronized SharedPreferences getPrefs() {
        if (prefs == null) {
            prefs = openPrefs("com.brarofen.musicx.config");
        }
        return prefs;
    }

    /**
     * Every write ends in SharePrefSubmitor.submit, here or directly in
     * setUserExternalStorageForCache, so when an edit reaches disk is decided there.
     */
    @TargetApi(VERSION_CODES.GINGERBREAD)
    private static void commit(SharedPreferences.Editor editor) {
        SharePrefSubmitor.submit(editor);
    }

    /**
     * A missing key yields defValue; a key stored under another type makes SharedPreferences throw
     * ClassCastException.
     */
    private static String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    private static int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    private static long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    private static boolean getBoolean(String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    /**
     * Each put uses its own editor and submits it at once, so two consecutive puts are separate
     * submissions and are not applied as one unit.
     */
    private static void putString(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        commit(editor);
    }

    private static void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt(key, value);
        commit(editor);
    }

    private static void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putLong(key, value);
        commit(editor);
    }

    private static void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean(key, value);
        commit(editor);
    }

    /**
     * Checks the static cache, then the stored first_channel value, and only when both are empty
     * reads the asset and stores the result. readChannelFromAssets never returns an empty string,
     * so the value found on the first run stays: if the asset said storeA then and says storeB
     * after an update, this still returns storeA.
     */
    public synchronized static String getFirstChannel() {
        if (TextUtils.isEmpty(firstChannel)) {
            firstChannel = getPrefs().getString("first_channel", "");
            if (TextUtils.isEmpty(firstChannel)) {
                firstChannel = readChannelFromAssets(OksApp.getContext());
                saveFirstChannel(firstChannel);
            }
        }
        return firstChannel;
    }

    private static void saveFirstChannel(String channel) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString("first_channel", channel);
        commit(editor);
    }

    /**
     * Not persisted, so unlike getFirstChannel it follows the asset of the currently installed
     * package; after the first read in a process the static field is returned.
     */
    public synchronized static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = readChannelFromAssets(OksApp.getContext());
        }
        return channel;
    }

    // Reads the first line of assets/channel.mf; falls back to "debug" when it is missing or empty.
    private static String readChannelFromAssets(Context context) {
        // Declared before the try so the finally block can close it whether open succeeded or
        // threw.
        BufferedReader reader = null;
        try {
            AssetManager am = context.getAssets();
            reader = new BufferedReader(new InputStreamReader(am.open("channel.mf")));
            // Only this first line is used, without trimming, so surrounding spaces stay part of
            // the channel.
            String channel = reader.readLine();
            if (TextUtils.isEmpty(channel)) {
                channel = "debug";
            }
            return channel;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.close(reader);
        }
        return "debug";
    }

    public static int getTagsFlag() {
        return getPrefs().getInt("KEY_TAGS_FLAG", 0);
    }

    public static void setTagsFlag(int value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("KEY_TAGS_FLAG", value);
        commit(editor);
    }

    public static boolean isUserExternalStorageForCache() {
        return getPrefs().getBoolean("USER_EXTERNAL_STORAGE_FOR_CACHE", false);
    }

    public static void setUserExternalStorageForCache(boolean userExternalStorageForCache) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putBoolean("USER_EXTERNAL_STORAGE_FOR_CACHE", userExternalStorageForCache);
        SharePrefSubmitor.submit(editor);
    }

    /**
     * Distinguishes never chosen from an explicit false; isUserExternalStorageForCache returns
     * false in both cases.
     */
    public static boolean hasUserExternalStorageForCache() {
        return getPrefs().contains("USER_EXTERNAL_STORAGE_FOR_CACHE");
    }

    /**
     * Groups per-checker timestamps, keyed by lowercased name, with the stored location string and
     * the tag-upload flag.
     */
    public static class CheckerPrefs {
        /**
         * Lowercases the name so Tags and TAGS share the key checker_tags; a null name throws
         * NullPointerException.
         */
        private static String checkerKey(String checker) {
            return "checker_" + checker.toLowerCase();
        }

        /**
         * Returns -1 when this checker has never stored a time, which callers can tell apart from
         * a stored 0.
         */
        public static long getCheckerTime(String checker) {
            return getLong(checkerKey(checker), -1L);
        }

        public static void setCheckerTime(String checker, long time) {
            putLong(checkerKey(checker), time);
        }

        public static String getUserLocInfo() {
            SharedPreferences prefs = getPrefs();
            // Returns null when no location string has been stored.
            return prefs.getString("KEY_USER_LOC_INFO", null);
        }

        public static void setUserLocInfo(String info) {
            SharedPreferences prefs = getPrefs();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("KEY_USER_LOC_INFO", info);
            commit(editor);
        }

        /**
         * TagsManager.onCheck skips its upload while this flag is false, which is its default.
         */
        public static void setNeedUploadTagsSetting(boolean needUploadTagsSetting) {
            putBoolean("need_upload_tags_setting", needUploadTagsSetting);
        }

        public static boolean isNeedUploadTagsSetting() {
            return getBoolean("need_upload_tags_setting", false);
        }
    }

    public static class DownloadSetting {

        public static boolean isPreDownloadEnabled() {
            return getBoolean("KEY_PRE_DOWNLOAD_ENABLED", false);
        }

        /**
         * Disabling also stamps the current time as the disable time; enabling leaves the previous
         * disable time stored.
         */
        public static void setPreDownloadEnabled(boolean enabled) {
            putBoolean("KEY_PRE_DOWNLOAD_ENABLED", enabled);
            if (!enabled) {
                setPreDownloadDisableTime(System.currentTimeMillis());
            }
        }

        public static void setPreDownloadDisableTime(long disableTime) {
            putLong("KEY_PRE_DOWNLOAD_DISABLE_TIME", disableTime);
        }

        public static long getPreDownloadDisableTime() {
            // With nothing stored this returns the time of the call, so now minus the result is
            // about 0 rather than the whole time since the epoch.
            return getLong("KEY_PRE_DOWNLOAD_DISABLE_TIME", System.currentTimeMillis());
        }

        public static long getLastCheckPreDownloadTime() {
            return getLong("KEY_LAST_CHECK_PRE_DOWNLOAD_TIME", 0);
        }

        public static void setLastCheckPreDownloadTime(long time) {
            putLong("KEY_LAST_CHECK_PRE_DOWNLOAD_TIME", time);
        }

        public static int getSongPlayedTimes() {
            return getInt("KEY_SONG_PLAYED_TIMES", 0);
        }

        /**
         * The class lock makes the read and the write one step for concurrent callers of this
         * method, so two calls starting at 5 end at 7, not 6. At Integer.MAX_VALUE the addition
         * wraps to Integer.MIN_VALUE.
         */
        public static void incrementSongPlayedTimes() {
            synchronized (DownloadSetting.class) {
                int times = getSongPlayedTimes();
                putInt("KEY_SONG_PLAYED_TIMES", times + 1);
            }
        }

        public static void setLastCacheSceneJson(String json) {
            putString("KEY_LAST_CACHE_SCENE_JSON", json);
        }

        /**
         * Null when no scene JSON has been cached yet.
         */
        public static String getLastCacheSceneJson() {
            return getString("KEY_LAST_CACHE_SCENE_JSON", null);
        }

        public static long getLastFetchSceneTime() {
            return getLong("KEY_LAST_FETCH_SCENE_TIME", 0);
        }

        public static void setLastFetchSceneTime(long time) {
            putLong("KEY_LAST_FETCH_SCENE_TIME", time);
        }

        public static boolean isPreDownloadInfoShowed() {
            return getBoolean("KEY_PRE_DOWNLOAD_INFO_SHOWED", false);
        }

        public static void setPreDownloadInfoShowed(boolean showed) {
            putBoolean("KEY_PRE_DOWNLOAD_INFO_SHOWED", showed);
        }
    }

    public static class LikePrefs {
        /**
         * Defaults to true, as does isAutoDownloadLikeEnabled, so a fresh install reports both as
         * true until false is written.
         */
        public static boolean isFirstLikeSong() {
            return getBoolean("KEY_IS_FIRST_LIKE_SONG", true);
        }

        public static void setFirstLikeSong(boolean isFirst) {
            putBoolean("KEY_IS_FIRST_LIKE_SONG", isFirst);
        }

        public static boolean isAutoDownloadLikeEnabled() {
            return getBoolean("KEY_AUTO_DOWNLOAD_LIKE_ENABLED", true);
        }

        public static void setAutoDownloadLikeDisableTime(long disableTime) {
            putLong("KEY_AUTO_DOWNLOAD_LIKE_DISABLE_TIME", disableTime);
        }

        public static long getAutoDownloadLikeDisableTime() {
            // Like getPreDownloadDisableTime, an unset value reads as the current time.
            return getLong("KEY_AUTO_DOWNLOAD_LIKE_DISABLE_TIME", System.currentTimeMillis());
        }

        public static long getLastCheckAutoDownloadLikeTime() {
            return getLong("KEY_LAST_CHECK_AUTO_DOWNLOAD_LIKE_TIME", 0);
        }

        public static void setLastCheckAutoDownloadLikeTime(long time) {
            putLong("KEY_LAST_CHECK_AUTO_DOWNLOAD_LIKE_TIME", time);
        }
    }

    public static class FeatureSwitch2 {
        public static void setAutoPlayEnabled(boolean enabled) {
            putBoolean("key_auto_play_enabled", enabled);
        }

        public static boolean isAutoPlayEnabled() {
            // Defaults to true; the two traffic flags below default to false.
            return getBoolean("key_auto_play_enabled", true);
        }

        public static void setPlayWithTrafficEnabled(boolean enabled) {
            putBoolean("key_play_with_traffic_enabled", enabled);
        }

        public static boolean isPlayWithTrafficEnabled() {
            return getBoolean("key_play_with_traffic_enabled", false);
        }

        public static void setPlayWithTrafficDialogShowed(boolean showed) {
            putBoolean("key_play_with_traffic_dialog_showed", showed);
        }

        public static boolean isPlayWithTrafficDialogShowed() {
            return getBoolean("key_play_with_traffic_dialog_showed", false);
        }
    }

    public static class FeatureSwitch {

        public static int getCrashCount() {
            return getInt("key_crash_count", 0);
        }

        public static void setCrashCount(int count) {
            putInt("key_crash_count", count);
        }

        public static boolean isActivated() {
            return getBoolean("key_is_activated", false);
        }

        public static void setActivated(boolean activated) {
            putBoolean("key_is_activated", activated);
        }

        public static int getLastUpgradableMusicxVersion() {
            // -1 means no version has been stored yet.
            return getInt("key_last_upgradable_musicx_version", -1);
        }

        public static void setLastUpgradableMusicxVersion(int lastUpgradableMusicxVersion) {
            putInt("key_last_upgradable_musicx_version", lastUpgradableMusicxVersion);
        }

        public static String getLastNotifyUpgradableVersion() {
            return getString("key_last_notify_upgradable_version", null);
        }

        public static void setLastNotifyUpgradableVersion(String version) {
            putString("key_last_notify_upgradable_version", version);
        }

        public static long getLastNotifyUpgradableTime() {
            return getLong("key_last_notify_upgradable_time", 0);
        }

        public static void setLastNotifyUpgradableTime(long time) {
            putLong("key_last_notify_upgradable_time", time);
        }

        public static boolean isFirstLaunch() {
            // Defaults to true, so a fresh install counts as first launch until
            // setFirstLaunch(false) is stored; isNeedShowWelcome works the same way.
            return getBoolean("key_is_first_launch", true);
        }

        public static void setFirstLaunch(boolean firstLaunch) {
            putBoolean("key_is_first_launch", firstLaunch);
        }

        public static boolean isShortcutCreated() {
            return getBoolean("key_shortcut_created", false);
        }

        public static void setShortcutCreated(boolean isShortcutCreated) {
            putBoolean("key_shortcut_created", isShortcutCreated);
        }

        public static boolean isNeedShowWelcome() {
            return getBoolean("key_need_show_welcome", true);
        }

        public static void setNeedShowWelcome(boolean needShowWelcome) {
            putBoolean("key_need_show_welcome", needShowWelcome);
        }
    }

    public static class ShutdownTimerPrefs {
        public static int getShutdownTimerPosition() {
            return getInt("key_shutdown_timer_position", 0);
        }

        public static void setShutdownTimerPosition(int position) {
            putInt("key_shutdown_timer_position", position);
        }
    }

    /**
     * The time of the first launch, recorded once.
     */
    public static class LastCheckTime {
        /**
         * Only a nonzero stored value counts as set: set(0) makes this false again, while a
         * negative time counts as set.
         */
        public static boolean isSet() {
            return getLong("key_last_check_time", 0) != 0;
        }

        public static void set(long time) {
            putLong("key_last_check_time", time);
        }
    }

    public static class LaunchPrefs {
        public static boolean isFirstCheckLaunchScene() {
            return getBoolean("key_is_first_check_launch_scene_state", true);
        }

        public static void setFirstCheckLaunchScene(boolean isFirstCheckLaunchScene) {
            putBoolean("key_is_first_check_launch_scene_state", isFirstCheckLaunchScene);
        }

        public static long getFirstLaunchWithNoneSceneDate() {
            return getLong("key_first_launch_with_none_scene_date", 0);
        }

        public static void setFirstLaunchWithNoneSceneDate(long firstLaunchWithNoneSceneDate) {
            putLong("key_first_launch_with_none_scene_date", firstLaunchWithNoneSceneDate);
        }

        public static long getLastLaunchDate() {
            // The key keeps a capital D; keys are case-sensitive, so respelling it would leave
            // stored values behind and this would return 0.
            return getLong("key_last_launch_Date", 0);
        }

        public static void setLastLaunchDate(long lastLaunchTime) {
            putLong("key_last_launch_Date", lastLaunchTime);
        }

        public static boolean hasSilentWifiNotified() {
            return getBoolean("key_has_silent_wifi_notified", false);
        }

        public static void setSilentWifiNotified(boolean hasSilentWifiNotified) {
            putBoolean("key_has_silent_wifi_notified", hasSilentWifiNotified);
        }
    }
}
