/*
 * Stores and reads a fixed set of Intent extras through paired static put and get methods, each
 * bound to one key constant, and applies slide transition animations to an Activity. A value
 * written by a put method is read back by the get method that shares its key, so both sides of a
 * screen change must use the same key. Getters accept a null Intent and return a fallback value,
 * while put methods need a non-null Intent.
 */
package com.lorverel.photo.utils;

import android.app.Activity;
import android.content.Intent;

import com.lorverel.photo.R;

public class ActivityIntents {
    /**
     * 标题
     */
    private final static String KEY_TITLE = "title";
    /**
     * 新闻id
     */
    private final static String KEY_NEWS_ID = "newsid";
    /**
     * 登录标记
     */
    private final static String KEY_LOGIN = "blogin";
    /**
     * 动态id
     */
    private final static String KEY_DYNAMIC_ID = "dynamic_id";
    /**
     * 主题id
     */
    private final static String KEY_THEME_ID = "theme_id";
    private final static String KEY_VIDEO_POSITION = "video_position";
    private final static String KEY_COMMENT_BEAN = "comment_bean";

    /**
     * 夜间模式
     */
    private final static String KEY_ON_NIGHT = "bonight";
    /**
     * 搜索关键词
     */
    public final static String KEY_SEARCH_TAG = "search_tag";
    /**
     * 子类型
     */
    private final static String KEY_SUB_TYPE = "fn_sub_type";
    private final static String KEY_DYNAMIC_BEAN = "dynamic_bean";
    private final static String KEY_TO_COMMENT_POSITION = "is_tocomment_position";
    private final static String KEY_FROM_LOGIN = "fn_from_login";

    /**
     * Public, like KEY_SEARCH_TAG, so callers can also put or read this extra directly by its key.
     */
    public static final String KEY_URL = "url";

    /**
     * overridePendingTransition only affects the transition that follows startActivity or finish,
     * so call this right after one of them; a null activity is ignored. The animation pair is the
     * same as in overrideSlideRightInLeftOut.
     */
    public static final void overrideEnterSlideRight(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * An enter animation id of 0 gives the incoming screen no animation; only the leaving one
     * animates.
     */
    public static final void overrideExitSlideRightOut(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(0, R.anim.base_slide_right_out);
        }
    }

    public static final void overrideEnterSlideLeft(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
        }
    }

    public static final void overrideBaseSlideRightIn(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
        }
    }

    public static final void overrideSlideRightInLeftOut(Activity activity) {
        if (activity != null) {
            activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }

    /**
     * Defaults to true both for a null Intent and for an Intent without the extra.
     */
    public static final boolean getLoginFlag(Intent intent) {
        return intent != null ? intent.getBooleanExtra(KEY_LOGIN, true) : true;
    }

    /**
     * A null Intent gives an empty string, but an Intent without this extra gives null from
     * getStringExtra, so callers must handle both; getUrl, getSearchTag, getThemeId and getTitle
     * behave the same way.
     */
    public static final String getDynamicId(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_DYNAMIC_ID) : "";
    }

    public static final String getUrl(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_URL) : "";
    }

    public static final boolean getToCommentPosition(Intent intent) {
        return intent != null ? intent.getBooleanExtra(KEY_TO_COMMENT_POSITION, false) : false;
    }

    /**
     * A null Intent gives "1", whereas an Intent without the extra gives null.
     */
    public static final String getNewsId(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_NEWS_ID) : "1";
    }

    /**
     * The two fallbacks differ: a null Intent gives true, while an Intent without the extra gives
     * false.
     */
    public static final boolean getOnNightFlag(Intent intent) {
        return intent != null ? intent.getBooleanExtra(KEY_ON_NIGHT, false) : true;
    }

    public static final String getSearchTag(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_SEARCH_TAG) : "";
    }

    public static final int getSubType(Intent intent) {
        return intent != null ? intent.getIntExtra(KEY_SUB_TYPE,0) : 0;
    }

    public static final String getThemeId(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_THEME_ID) : "";
    }

    public static final String getTitle(Intent intent) {
        return intent != null ? intent.getStringExtra(KEY_TITLE) : "";
    }

    /**
     * Read as a long, so the value must have been stored as a long, as putVideoPosition does; a
     * value of another type under this key reads as the default 0.
     */
    public static final long getVideoPosition(Intent intent) {
        return intent != null ? intent.getLongExtra(KEY_VIDEO_POSITION, 0l) : 0l;
    }

    /**
     * Unlike the getters, put methods call the Intent directly, so a null Intent throws
     * NullPointerException.
     */
    public static final void putLoginFlag(Intent intent, boolean flag) {
        intent.putExtra(KEY_LOGIN, flag);
    }

    public static final void putDynamicId(Intent intent, String id) {
        intent.putExtra(KEY_DYNAMIC_ID, id);
    }

    /**
     * A null url is skipped, which leaves any earlier value of the extra in place; putSearchTag
     * does the same, while the other string setters store null as given.
     */
    public static final void putUrl(Intent intent, String url) {
        if(url != null) {
            intent.putExtra(KEY_URL, url);
        }
    }

    public static final void putToCommentPosition(Intent intent, boolean isToComment) {
        intent.putExtra(KEY_TO_COMMENT_POSITION, isToComment);
    }

    public static final void putNewsId(Intent intent, String newsId) {
        intent.putExtra(KEY_NEWS_ID, newsId);
    }

    public static final void putOnNightFlag(Intent intent, boolean onNight) {
        intent.putExtra(KEY_ON_NIGHT, onNight);
    }

    public static final void putSearchTag(Intent intent, String tag) {
        if(tag != null) {
            intent.putExtra(KEY_SEARCH_TAG, tag);
        }
    }

    public static final void putSubType(Intent intent, int subType) {
        intent.putExtra(KEY_SUB_TYPE, subType);
    }

    public static final void putThemeId(Intent intent, String theme_id) {
        intent.putExtra(KEY_THEME_ID, theme_id);
    }

    public static final void putTitle(Intent intent, String title) {
        intent.putExtra(KEY_TITLE, title);
    }

    public static final void putVideoPosition(Intent intent, long position) {
        intent.putExtra(KEY_VIDEO_POSITION, position);
    }
}
