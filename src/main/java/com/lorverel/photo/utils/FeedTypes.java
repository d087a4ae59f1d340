/*
 * Translates type strings into numeric view-type ids and image-header codes for feed lists, and
 * inflates layouts without a parent. Both lookups call constant.equals(input), so a null input
 * falls through to the default value.
 */
package com.lorverel.photo.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class FeedTypes {

    public static final String KIND_TEXT = "text";
    public static final String KIND_IMAGE = "image";
    public static final String KIND_DYNAMIC_ARTICLE = "DYNAMIC_ARTICLE";
    public static final String KIND_DYNAMIC_IMAGE = "DYNAMIC_IMAGE";
    public static final String KIND_DYNAMIC_VIDEO = "DYNAMIC_VIDEO";
    public static final String KIND_ARTICLE = "WENZHANG";//文章

    public static final String CODE_1 = "1";
    public static final String CODE_2 = "2";
    public static final String CODE_3 = "3";
    public static final String CODE_4 = "4";
    public static final String CODE_5 = "5";
    public static final String CODE_6 = "6";
    public static final String CODE_7 = "7";

    public static final int ITEM_TYPE_1 = 1;
    public static final int ITEM_TYPE_2 = 2;
    public static final int ITEM_TYPE_3 = 3;
    public static final int ITEM_TYPE_4 = 4;
    public static final int ITEM_TYPE_5 = 5;
    public static final String SOURCE_FEED = "feed";
    //回复
    public static final String SOURCE_RESPONSE = "response";
    //常见问题
    public static final String SOURCE_COMMON_QUESTION = "common_question";

    /**
     * Each recognised string maps to its own id from 3 to 16, e.g. "feed" gives 4 and "1" gives
     * 12. KIND_TEXT, KIND_IMAGE and any other value give -1, so callers must treat -1 as unknown.
     */
    public static int toTypeId(String type) {
        if (SOURCE_COMMON_QUESTION.equals(type)) {
            return 3;
        } else if (SOURCE_FEED.equals(type)) {
            return 4;
        } else if (SOURCE_RESPONSE.equals(type)) {
            return 5;
        } else if (CODE_2.equals(type)) {
            return 6;
        } else if (CODE_3.equals(type)) {
            return 7;
        } else if (CODE_4.equals(type)) {
            return 8;
        } else if (CODE_5.equals(type)) {
            return 9;
        } else if (CODE_6.equals(type)) {
            return 10;
        } else if (CODE_7.equals(type)) {
            return 11;
        } else if (CODE_1.equals(type)) {
            return 12;
        } else if (KIND_DYNAMIC_ARTICLE.equals(type)) {
            return 13;
        } else if (KIND_DYNAMIC_IMAGE.equals(type)) {
            return 14;
        } else if (KIND_DYNAMIC_VIDEO.equals(type)) {
            return 15;
        }else if (KIND_ARTICLE.equals(type)){
            return 16;
        }
        return -1;
    }

    /**
     * Unrecognised or null values give 1; "show_img_top", for example, gives 2.
     */
    public static int toImageTopCode(String showImgTop) {

        if ("show_img_top_intro".equals(showImgTop)) {
            return 3;
        } else if ("show_img_top".equals(showImgTop)) {
            return 2;
        } else if ("shouye".equals(showImgTop)) {
            return 5;
        }
        return 1;
    }


    /**
     * With a null root the view gets no LayoutParams from the layout_ attributes of its XML root,
     * so its size is set by the container it is later added to.
     */
    public static View inflateView(Context context, int id) {
        return LayoutInflater.from(context).inflate(id, null);
    }


}
