package com.lorverel.photo.bean.message;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 消息的统计类
 *
 */
public class MessageStatistics extends Base_Bean {
    /**
     * Each count stays 0 until its setter runs, so an unset count reads the same as none unread.
     */
    private int buildNo;// 楼栋信息未读条数
    private int cutomerServiceNum;// 求助未读条数
    private int noticeNo;// 通知未读条数
    private int systemNum;// 系统消息未读条数

    public int getBuildNo() {
        return buildNo;
    }

    public int getCutomerServiceNum() {
        return cutomerServiceNum;
    }

    public int getNoticeNo() {
        return noticeNo;
    }

    public int getSystemNum() {
        return systemNum;
    }

    /**
     * Setters store any int unchanged; negative counts are not rejected.
     */
    public void setBuildNo(int buildNo) {
        this.buildNo = buildNo;
    }

    public void setCutomerServiceNum(int cutomerServiceNum) {
        this.cutomerServiceNum = cutomerServiceNum;
    }

    public void setNoticeNo(int noticeNo) {
        this.noticeNo = noticeNo;
    }

    public void setSystemNum(int systemNum) {
        this.systemNum = systemNum;
    }
}
