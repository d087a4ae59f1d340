/*
 * One message in the feedback conversation from feedback/list. feedbackType chooses the list
 * layout through FeedTypes.toTypeId, and msgType says whether content or images holds the message.
 * A common-question message carries its question and answer pairs in list.
 */
package com.lorverel.photo.bean.message;

import com.alibaba.fastjson.annotation.JSONField;
import com.lorverel.photo.bean.Base_Bean;
import com.lorverel.photo.utils.FeedTypes;

import java.util.List;

/**
 * 反馈会话里的一条消息
 */
public class FeedBackBean extends Base_Bean {
    private String feedbackType;// feed用户 response回复 common_question常见问题
    private String msgType;// text或image
    private String content;
    /**
     * For an image message this holds the picture's address; images is also a key of the
     * feedback/submit body.
     */
    private String images;// 图片地址
    private String avatar;
    /**
     * Epoch milliseconds, kept as a long so it does not overflow.
     */
    private long createTimeMs;
    /**
     * Filled only for common-question messages; for other types it is usually null.
     */
    private List<ListBean> list;// 常见问题列表

    public String getFeedbackType() {
        return feedbackType;
    }

    public void setFeedbackType(String feedbackType) {
        this.feedbackType = feedbackType;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public long getCreateTimeMs() {
        return createTimeMs;
    }

    public void setCreateTimeMs(long createTimeMs) {
        this.createTimeMs = createTimeMs;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    // 按消息来源分布局
    @Override
    @JSONField(serialize = false)
    public int getItemViewType() {
        // Computed from feedbackType on each call, so setFeedbackType changes the layout the item
        // gets. The annotation keeps it out of serialized JSON.
        return FeedTypes.toTypeId(feedbackType);
    }

    // 常见问题
    public static class ListBean extends Base_Bean {
        /**
         * One common question with its answer; both are plain text.
         */
        private String question;
        private String answer;

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }
    }
}
