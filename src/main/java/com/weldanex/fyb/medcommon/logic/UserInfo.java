/*
 * A process-wide holder for the signed-in user's profile, reached through get(). The single
 * instance is created when the class loads. Fields stay null until they are set, and only id and
 * passWord can be read back.
 */
package com.weldanex.fyb.medcommon.logic;

/**
 * 当前登录用户的内存缓存
 */
public class UserInfo {

    /**
     * Static initialisation makes get() return the same object on every call without any locking.
     */
    private static final UserInfo sInstance = new UserInfo();

    private String id;
    private String avatar;
    private String email;
    private String passWord;
    private String mobile;
    private String sex;
    private String trueName;
    private String type;
    private String username;

    public static UserInfo get() {
        return sInstance;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassWord() {
        return passWord;
    }

    public void setPassWord(String passWord) {
        this.passWord = passWord;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
