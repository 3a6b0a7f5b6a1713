package com.weldanex.fyb.medcommon.util;

public class ServiceUrl {
    /**
     * Not final, but the URLs below are concatenated once at class initialisation. Reassigning
     * this later does not change them. The system property fyb.server, where set, points it at
     * another server (the stand-in in stubs/).
     */
    public static String URL_MAIN  = System.getProperty("fyb.server", "https://api.clinicnet.example");

    //注册医生用户
    public static String URL_DOC_FINDER_REGISTER = URL_MAIN+"/AppService.asmx/DocFinderRegister";
    //注册医生好友
    public static String URL_DOC_FRIEND_REGISTER = URL_MAIN+"/AppService.asmx/DocFriendRegister";
    public static String URL_DOCTOR_REGISTER = URL_MAIN+"/AppService.asmx/DoctorRegister";
    //修改密码
    public static String URL_CHANGE_PASSWORD = URL_MAIN+"/AppService.asmx/ChangePassword";
    //登陆
    public static String URL_USER_LOGIN = URL_MAIN+"/AppService.asmx/ClientLogin";   
    
    
    // 上传文件
    public static final String URL_UPLOAD = URL_MAIN +"/AppService.asmx/Upload";
    // 发送消息
    public static final String URL_SEND_MSG = URL_MAIN + "/AppService.asmx/InsertPrivateMessage";
}
