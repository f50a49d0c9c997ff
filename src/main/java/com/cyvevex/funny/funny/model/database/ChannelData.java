/*
 * Mutable cache row with a Long id, a code and a result string, built either empty and filled by
 * setters or in one go by the three-argument constructor.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 栏目数据缓存：code 为栏目编号，result 为该栏目最近一次请求返回的原始 JSON。
 */
public class ChannelData {

    /**
     * id is a boxed Long and stays null under the no-argument constructor.
     */
    private Long id;
    private String code;
    private String result;

    public ChannelData() {
    }

    public ChannelData(Long id, String code, String result) {
        this.id = id;
        this.code = code;
        this.result = result;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
