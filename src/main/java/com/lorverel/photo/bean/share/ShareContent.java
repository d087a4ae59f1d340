/*
 * Content of the share dialog: a title, summary, icon and the link address linkUrl. The fields
 * mirror ShareAppBean's except for the link's name, so code that moves values between the two must
 * map url to linkUrl.
 */
package com.lorverel.photo.bean.share;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 分享弹窗的内容
 */
public class ShareContent extends Base_Bean {
    private String title;
    private String summary;
    private String icon;
    /**
     * The only field named differently from ShareAppBean.
     */
    private String linkUrl;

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

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
