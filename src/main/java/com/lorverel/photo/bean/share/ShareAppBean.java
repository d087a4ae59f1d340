/*
 * Share information sent by the server: a title, summary, icon and link url, all held as plain
 * strings. ShareContent has matching fields but names the link linkUrl, and neither class converts
 * one into the other.
 */
package com.lorverel.photo.bean.share;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 服务端给的分享信息
 */
public class ShareAppBean extends Base_Bean {
    private String title;
    private String summary;
    private String icon;
    /**
     * Named url here, whereas ShareContent calls its link linkUrl.
     */
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
