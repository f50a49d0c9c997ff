/*
 * Response envelope for sending a red packet; data is the nested SendHbData, which carries only
 * the msg_id string of the created message.
 */
package com.cyvevex.funny.funny.model;

/**
 * 发红包的返回。
 */
public class RequestSendHbData {
    private int status;
    private String info;
    private SendHbData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public SendHbData getData() {
        return data;
    }

    /**
     * 红包消息编号。
     */
    public static class SendHbData {
        /**
         * msg_id is kept as a string and is null if the response leaves it out.
         */
        private String msg_id;

        public String getMsg_id() {
            return msg_id;
        }
    }
}
