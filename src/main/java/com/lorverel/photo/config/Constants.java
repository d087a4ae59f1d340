package com.lorverel.photo.config;

public class Constants {

    /**
     * Preference key of the signed-in user's token; ApiClient sends it as the "token" header.
     */
    public static final String TOKEN = "token";

    /**
     * Pixel width of the chosen spec's photo; PreviewPhotoAdapter scales its thumbnails by it.
     */
    public static int Select_Size_width = 295;

    /**
     * True once the user has sent feedback in this run; cleared when unread replies are read.
     */
    public static boolean isUserFeedBackInfo = false;

    /**
     * The backend's address, a setting: the system property photo.api.url, ending with '/'.
     */
    public static String getBaseUrl() {
        String url = System.getProperty("photo.api.url", "http://localhost:8080/");
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * 隐私政策 page, served by the backend. Read once when this class loads.
     */
    public static final String USER_PRIVACY_DETAIL_URL = getBaseUrl() + "privacy.html";
}
