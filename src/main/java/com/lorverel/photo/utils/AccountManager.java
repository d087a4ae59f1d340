/*
 * Keeps the signed-in user's id, nickname and avatar url as strings in the "account" preferences
 * file through PrefsHelper. One shared instance is used and rebuilt whenever the application
 * context changes. Every getter falls back to an empty string.
 */
package com.lorverel.photo.utils;

import android.text.TextUtils;

/**
 * 当前登录用户的信息，存在自己的文件里，退出登录时清空
 */
public class AccountManager extends PrefsHelper {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR_URL = "avatar_url";

    private static AccountManager instance;

    private AccountManager() {
        super("account");
    }

    public static synchronized AccountManager getInstance() {
        // Comparing against AppContext's current context replaces an instance that is bound to an
        // earlier application context.
        if (instance == null || instance.context != AppContext.getContext()) {
            instance = new AccountManager();
        }
        return instance;
    }

    /**
     * Empty when nobody is signed in.
     */
    public String getUserId() {
        return getString(KEY_USER_ID, "");
    }

    public void setUserId(String userId) {
        putString(KEY_USER_ID, userId);
    }

    public String getNickname() {
        return getString(KEY_NICKNAME, "");
    }

    public void setNickName(String nickname) {
        putString(KEY_NICKNAME, nickname);
    }

    public String getAvatarUrl() {
        return getString(KEY_AVATAR_URL, "");
    }

    public void setAvatarUrl(String avatarUrl) {
        putString(KEY_AVATAR_URL, avatarUrl);
    }

    /**
     * The nickname, or "用户" and the user id when there is none.
     */
    public String getDisplayName() {
        String nickname = getNickname();
        // With no nickname and user id "42" this gives "用户42"; with neither value set it gives
        // just "用户".
        return TextUtils.isEmpty(nickname) ? "用户" + getUserId() : nickname;
    }
}
