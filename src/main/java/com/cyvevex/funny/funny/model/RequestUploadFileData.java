/*
 * Response envelope for an upload or publish call; data is the nested UploadFileData, whose only
 * field is the new work's cid string.
 */
package com.cyvevex.funny.funny.model;

/**
 * 上传文件/发布作品的返回。
 */
public class RequestUploadFileData {
    private int status;
    private String info;
    private UploadFileData data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public UploadFileData getData() {
        return data;
    }

    /**
     * 新作品的编号。
     */
    public static class UploadFileData {
        /**
         * cid is a string and is null when the response does not include it.
         */
        private String cid;

        public String getCid() {
            return cid;
        }
    }
}
