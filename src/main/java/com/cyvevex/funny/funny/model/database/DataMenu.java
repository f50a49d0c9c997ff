/*
 * Mutable menu record with a Long id and four strings, filled through the no-argument constructor
 * plus setters or all at once through the five-argument one, whose argument order matches the
 * field order.
 */
package com.cyvevex.funny.funny.model.database;

/**
 * 首页菜单项（服务器下发，同时存入本地数据库）：name 标题，type 为 index_list/cat_list/cnt_list/web，url 相对地址，code 栏目编号。
 */
public class DataMenu {

    private Long id;
    private String name;
    /**
     * type is plain text and is not checked against the listed values here, so an unknown type
     * passes through unchanged and callers must handle it.
     */
    private String type;
    /**
     * url is stored exactly as given; nothing in this class joins it to a base address.
     */
    private String url;
    private String code;

    public DataMenu() {
    }

    public DataMenu(Long id, String name, String type, String url, String code) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.url = url;
        this.code = code;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
