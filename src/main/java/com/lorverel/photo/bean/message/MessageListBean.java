package com.lorverel.photo.bean.message;

import com.lorverel.photo.bean.Base_Bean;

/**
 * 消息列表（MessageListContract只传递它，不读字段）
 */
public class MessageListBean extends Base_Bean {
}
