/*
 * Carries the text of the app/serverMessage answer in msg.
 */
package com.lorverel.photo.bean.customserver;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 服务端下发的提示消息，为空时不弹窗
 */
public class ServerMessageBean extends Base_Bean {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
