/*
 * Carries eight string fields, each with a getter and a setter, and stores and returns them
 * unchanged. Nothing ties uid, auth_user_id and login_name together or checks that they agree.
 */
package com.cyvevex.funny.funny.model;

public class OtherLoginData {

    private String uid;
    private String login_at;
    /**
     * login_token is returned exactly as given. No toString is declared, so Object's version
     * prints only the class name and hash, not this field.
     */
    private String login_token;
    private String auth_user_id;
    private String header_path;
    private String nick_name;
    /**
     * platform is free text; no set of allowed values is enforced, so any string, or null, is
     * kept.
     */
    private String platform;
    private String login_name;


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
    public String getLogin_at() {
        return login_at;
    }

    public void setLogin_at(String login_at) {
        this.login_at = login_at;
    }

    public String getLogin_token() {
        return login_token;
    }

    public void setLogin_token(String login_token) {
        this.login_token = login_token;
    }

    public String getLogin_name() {
        return login_name;
    }

    public void setLogin_name(String login_name) {
        this.login_name = login_name;
    }

    public String getAuth_user_id() {
        return auth_user_id;
    }

    public void setAuth_user_id(String auth_user_id) {
        this.auth_user_id = auth_user_id;
    }

    public String getHeader_path() {
        return header_path;
    }

    public void setHeader_path(String header_path) {
        this.header_path = header_path;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }
}
