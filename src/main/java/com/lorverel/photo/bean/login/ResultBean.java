/*
 * Common answer data for login, address, album, order and page-visit calls. msg holds the
 * backend's text, and a login answer also fills token, userId and nickname.
 */
package com.lorverel.photo.bean.login;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 通用操作结果；登录时还带回token和用户信息
 */
public class ResultBean extends Base_Bean {
    /**
     * Text from the backend, such as a message explaining why a call was refused.
     */
    private String msg;
    private String token;
    private String userId;
    private String nickname;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
