/*
 * Defines integer request identifiers in three ranges, each a private base plus a small offset:
 * user requests from 0x100, common transfers from 0x200, instant messaging from 0x300. For
 * example, ID_USER_LOGIN is 0x100 + 4 = 0x104 (260).
 */
package com.weldanex.fyb.medcommon.util;

public class CallbackIds {

    //############################
    // 基础用户请求
    //############################
    private static final int ID_USER_BASE = 0x100;
    
    /**
     * A new request in this group takes the next free offset; keeping offsets below 0x100 keeps
     * the groups from overlapping.
     */
    public static final int ID_USER_FINDER_REGISTER = ID_USER_BASE + 1;   
    public static final int ID_USER_FRIEND_REGISTER = ID_USER_BASE + 2;   
    public static final int ID_USER_DOCTOR_REGISTER = ID_USER_BASE + 3;   
    public static final int ID_USER_LOGIN = ID_USER_BASE + 4;   
	public static final int ID_USER_CHANG_PSW = ID_USER_BASE + 5;   

    //############################
    // 通用请求
    //############################
    private static final int ID_COMMON_BASE = 0x200;
    
    public static final int ID_UPLOAD = ID_COMMON_BASE + 1;
    public static final int ID_DOWN = ID_COMMON_BASE + 2;
   
    //############################
    // 即时通信
    //############################
    private static final int ID_IM_BASE = 0x300;
    
    public static final int ID_IM_SEND_MSG = ID_IM_BASE + 1;

}
