package com.lorverel.photo.utils;

/**
 * 应用的设置：登录状态、token、省份数据更新时间和权限记录，都在一个文件里
 */
public class AppPreferences extends PrefsHelper {

    public static final String PREFS_NAME = "app_preferences";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_PROVINCE_UPDATE_TIME = "province_update_time";
    private static final String KEY_PERMISSION_DENIED = "permission_denied";
    private static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    private static AppPreferences instance;

    private AppPreferences() {
        super(PREFS_NAME);
    }

    /**
     * Made again when the application context changed, so a new app instance never writes
     * through an old one's preferences.
     */
    public static synchronized AppPreferences getInstance() {
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new AppPreferences();
        }
        return instance;
    }

    public boolean isLogin() {
        return getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        putBoolean(KEY_LOGIN, login);
    }

    /**
     * Milliseconds as a string, "0" until the province list was stored once.
     */
    public String getProvinceUpdateTime() {
        return getString(KEY_PROVINCE_UPDATE_TIME, "0");
    }

    /**
     * After a recorded refusal the explanation goes first instead of the system request.
     */
    public boolean isPermissionDenied() {
        return getBoolean(KEY_PERMISSION_DENIED, false);
    }

    /**
     * Recorded when the user refused a permission request.
     */
    public void setPermissionDenied() {
        putBoolean(KEY_PERMISSION_DENIED, true);
    }

    public void setPrivacyAgreed(boolean agreed) {
        putBoolean(KEY_PRIVACY_AGREED, agreed);
    }
}
