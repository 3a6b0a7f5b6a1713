/*
 * Holds the app's shared constants together with a few process-wide mutable fields. Most of it
 * pairs an int request index (INDEX_ or RINDEX_ prefix) with a URL built by appending an
 * AppService.asmx method path to URL_MAIN while the class initializes. Other groups cover handler
 * result codes, preference and intent key strings, storage paths, database names and user-type
 * labels. Static initializers run in textual order, so URL_MAIN must stay declared above every URL
 * that reads it. The non-final statics (login state, user id, client type, messages) are shared
 * state that any code in the process can read or overwrite.
 */
package com.weldanex.fyb.medcommon.util;

import android.os.Environment;
import android.view.View;

import com.weldanex.fyb.medcommon.dao.JsonDataPrefrences;

import java.net.URI;

/**
 * Every member except jsonDataPrefrences and isRunning is static, so the constants and shared
 * state are reached through the class name and need no instance.
 */
public class Constant {
    /**
     * 缓存文件
     */
    public static final String CACHE_FILE = "/Cache";
    /**
     * Both folder names begin with a slash so they can be appended straight onto a base directory
     * path, e.g. "/base" + CACHE_FILE gives "/base/Cache".
     */
    public static final String AUDIO_FILE = "/audio";
    /**
     * 默认缓存路径
     */
    public static final String cachePath = "/fyb/Cache";
    public static final String APPNAME = "MedForQS.apk";
    /**
     * 视图
     */
    public static View Login_tab;
    /**
     * Starts as null, the Java default for a reference field, and nothing in this class assigns
     * it, so code that reads it before the app sets it gets null. AUTHORITY likewise stays empty
     * until reassigned.
     */
    public static String PACKAGE_NAME;
    public static String AUTHORITY = "";

    /**
     * 网络请求返回code
     */
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_FAIL = 3;
    public static final int WHAT_NONET = 2;
    public static final int WHAT_OUTTIME = 4;
    public static final int ALARM_CONFIRM = 5;
    public static final int APPID = 13;
    /**
     * The audio result codes 13 and 14 lie outside the 1 to 5 range used by the network and alarm
     * codes above.
     */
    public static final int AUDIO_SUCCESS = 13;
    public static final int AUDIO_FAIL = 14;


    /**
     * 其它
     */
    public static final String TAG = "NetTask";
    /**
     * Key strings rather than values: code passing data under these names must use the same
     * constant on both the writing and the reading side, or the lookup finds nothing.
     */
    public static final String REQTYPE = "reqtype";
    public static final String INDEX = "index";
    public static final String PUT_USER_ID = "muser_id";

    /**
     * Not final, so it can be switched at run time. Its initial value "1" equals FRIEND_CLIENT,
     * while DOCTOR_CLIENT is "2". POST_METHOD and GET_METHOD are likewise encoded as the strings
     * "2" and "1", not as ints.
     */
    public static String CLIENT_TYPE = "1";
    public static final String POST_METHOD = "2";
    public static final String GET_METHOD = "1";
    public static final String FRIEND_CLIENT = "1";
    public static final String DOCTOR_CLIENT = "2";
    public static final String DOCTOR_TYPE = "医生";
    /**
     * These message strings are non-final statics, so one reassignment changes the text every
     * later reader sees for the rest of the process.
     */
    public static String Errors = "访问失败";
    public static String Success = "请求成功";
    /**
     * Process-wide login state held in plain statics. isDoctor starts false by Java default and
     * userID starts empty. These fields are only as current as the last code that assigned them.
     */
    public static boolean isLogin = false;
    public static String userID = "";
    public static boolean isDoctor;
    public static final long TIME_OUT = 20000;

    public static final URI UpdateUrl = null;
    /**
     * DB_NAME and DATABASE_VERSION name the database file and its schema version. TB_NAME matches
     * the table name in CREATE_NOTICI_TABLE, whose IF NOT EXISTS clause makes running that
     * statement again on an existing database harmless. Under SQLite, an "integer primary key" id
     * column is filled in automatically when an insert leaves it out.
     */
    public static final int DATABASE_VERSION = 1;
    public static final String DB_NAME = "MedForQS.db";
    public static final String TB_NAME = "AlarmClock";

    /**
     * This is not final, so it can be reassigned at run time. Every URL below is concatenated from
     * it once, when the class is initialised, so a later reassignment changes none of them. The
     * system property fyb.server, where set, points it at another server (the stand-in in stubs/).
     */
    public static String URL_MAIN = System.getProperty("fyb.server", "https://service.clinicapp.example");
    public static final int IS_STATUS = 111;
    public static final int IS_NOT_STATUS = -1;
    public static final int MEDICAL_DEP = 612;//科室
    public static final int SELECT_HOSPITAL = 611;//医院
    public static final int DIEASE_LIST = 800;//疾病

    /**
     * Built from URL_MAIN once when the class initializes and ends with a slash, so a file name
     * can be appended directly: URL_MAIN + "/download/" + "a.png". Unlike the request URLs it is
     * not final and may be reassigned as a whole.
     */
    public static String URL_IMAGE_DOWNLOAD = Constant.URL_MAIN + "/download/";
    public static final int INDEX_GET_BANNER = 633;
    /**
     * URL_MAIN is not final, so this concatenation is not a compile-time constant. The value is
     * computed at class initialization and read from Constant at run time, which means touching
     * any such URL field loads the class and runs all its static initializers, including the
     * Environment calls further down.
     */
    public static final String URL_GET_BANNER = Constant.URL_MAIN
            + "/AppService.asmx/GetBannerPictureList";
    /**
     * 169 is declared here, away from the 101 to 175 block below. That is why the block jumps from
     * 168 straight to 170.
     */
    public static final int INDEX_HOT_GET_DISEASE = 169;
    public static final String URL_HOT_GET_DISEASE = Constant.URL_MAIN
            + "/AppService.asmx/GetHotDisease";
    public static final int INDEX_GET_DISEASE = 6;
    public static final String URL_GET_DISEASE = Constant.URL_MAIN
            + "/AppService.asmx/GetDisease";
    public static final int INDEX_GET_LOGIN = 7;
    public static final String URL_GET_LOGIN = Constant.URL_MAIN
            + "/AppService.asmx/login";

    public static final String FLAG_TRUE = "true";
    public static final String FLAG_FALSE = "false";

    /**
     * Preference key names for the last signed-in account's saved fields. Fields of an interface
     * are implicitly public static final, so these behave like the class constants above.
     */
    public interface AutoLogin {
        String USER_TYPE = "last_user_type";
        String LAST_USER_ACCOUNT = "last_user_account";
        String LAST_USER_PSW = "last_user_password";
        String USER_ID = "last_user_id";

        String USER_HOSPITAL = "last_hospital";
        String USER_DEPTNAME = "last_deptname";
        String USER_PROFESS = "last_profess";
        String USER_SCHEDULE = "last_schedule";
        String USER_RESUME = "last_resume";
        String USER_DES = "last_des";
        String USER_STUDIEDFILED = "last_studiedfiled";
        String USER_SCORE = "last_score";

        String USER_BANKNAME = "last_bankname";
        String USER_BANKREALNAME = "last_bankrealname";
        String USER_BANKID = "last_bankid";

        String USER_DIEASE = "last_diease";

        String USER_NAME = "last_username";
        String USER_CHECKPHONE = "last_checkphone";

        String USER_REALNAME = "last_realname";
        String USER_BIRTH = "last_birth";
        String USER_SEX = "last_sex";
        String USER_CITY = "last_city";
        String USER_PHONE = "last_phone";
        String USER_EMAIL = "last_email";
        String USER_HEAD = "last_head";
        /**
         * The only key here without the last_ prefix, so its stored name differs in form from its
         * neighbours.
         */
        String USER_FINDER_ID = "finder_id";
    }

    public static final String SHOW_USER_INFO = "show_user_info";
    public static final String SHOW_USER_TITLE = "show_user_title";
    /**
     * SPreferences_NAME names the settings store. SPKEY_DISEASE and SPKEY_CONTACT are keys read
     * and written inside it.
     */
    public static final String SPreferences_NAME = "MedForQSCfg";
    public static final String SPKEY_DISEASE = "disease_names";
    public static final String SPKEY_CONTACT = "contact_names";
    //主页面tab按钮传递值
    public static final String MAIN_TAB_ID = "main_tab_id";
    /**
     * Start of the main request-index block. Each INDEX_ constant is declared beside the URL_ it
     * pairs with, and none of the INDEX_ or RINDEX_ values in this class repeats another, so an
     * index int on its own is enough to tell two requests apart.
     */
    public static final int INDEX_GET_CALLDOCTOR = 101;
    public static final String URL_GET_CALLDOCTOR = Constant.URL_MAIN
            + "/AppService.asmx/GetMyDoctorList";
    public static final int INDEX_GET_MEDICALFRIEND = 102;
    public static final String URL_GET_MEDICALFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/GetMyDocFriendList";
    public static final int INDEX_GET_DOCTORCONTENT = 103;
    public static final String URL_GET_DOCTORCONTENT = Constant.URL_MAIN
            + "/AppService.asmx/GetMyDoctorBlogList";
    public static final int INDEX_GET_BLOGDETAIL = 104;
    public static final String URL_GET_BLOGDETAIL = Constant.URL_MAIN
            + "/AppService.asmx/GetBlogDetail";
    public static final int INDEX_GET_MYBOLGCONTENT = 105;
    public static final String URL_GET_MYBOLGCONTENT = Constant.URL_MAIN
            + "/AppService.asmx/GetMyBlogList";
    public static final int INDEX_GET_UPLOAD = 106;
    public static final String URL_GET_UPLOAD = Constant.URL_MAIN
            + "/AppService.asmx/Upload";
    public static final int INDEX_GET_SEARCH_PATIENT = 107;
    public static final String URL_GET_SEARCH_PATIENT = Constant.URL_MAIN
            + "/AppService.asmx/SearchPaitent";
    public static final int INDEX_GET_SEARCH_BLOG = 108;
    public static final String URL_GET_SEARCH_BLOG = Constant.URL_MAIN
            + "/AppService.asmx/SearchBlog";
    /**
     * Resolves to the same GetBlogDetail endpoint as URL_GET_BLOGDETAIL. Only the index, 109
     * instead of 104, differs.
     */
    public static final int INDEX_GET_FRIENDBLOGDETAIL = 109;
    public static final String URL_GET_FRIENDBLOGDETAIL = Constant.URL_MAIN
            + "/AppService.asmx/GetBlogDetail";
    public static final int INDEX_GET_MYFRIENDBOLGCONTENT = 110;
    public static final String URL_GET_MYFRIENDBOLGCONTENT = Constant.URL_MAIN
            + "/AppService.asmx/GetMyFriendBlogList";
    public static final int INDEX_GET_ADDASFRIEND = 111;
    public static final String URL_GET_ADDASFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/AddAsFriend";
    public static final int INDEX_GET_AGREESASFRIEND = 112;
    /**
     * The same AgreeAddAsFriend endpoint is reused under INDEX_GET_AGREEFRIEND (158) with a
     * different index.
     */
    public static final String URL_GET_AGREESASFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/AgreeAddAsFriend";
    public static final int INDEX_GET_ADDBLOG = 113;
    public static final String URL_GET_ADDBLOG = Constant.URL_MAIN
            + "/AppService.asmx/AddBlog";
    public static final int INDEX_GET_ADDREPLY = 114;
    public static final String URL_GET_ADDREPLY = Constant.URL_MAIN
            + "/AppService.asmx/AddReply";
    public static final int INDEX_GET_DELETEBLOG = 115;
    public static final String URL_GET_DELETEBLOG = Constant.URL_MAIN
            + "/AppService.asmx/DeleteBlog";
    public static final int INDEX_GET_MYLIST = 116;
    public static final String URL_GET_MYLIST = Constant.URL_MAIN
            + "/AppService.asmx/GetMyHospitalSumaryList";
    public static final int INDEX_GET_HOMECONTENT = 117;
    public static final String URL_GET_HOMECONTENT = Constant.URL_MAIN
            + "/AppService.asmx/GetHomePage";
    public static final int INDEX_GET_HOSPITAL = 118;
    public static final String URL_GET_HOSPITAL = Constant.URL_MAIN
            + "/AppService.asmx/GetHospital";
    public static final int INDEX_GET_FIRSTDEPT = 119;
    public static final String URL_GET_FIRSTDEPT = Constant.URL_MAIN
            + "/AppService.asmx/GetFirstDept";
    public static final int INDEX_GET_SECONDDEPT = 120;
    public static final String URL_GET_SECONDDEPT = Constant.URL_MAIN
            + "/AppService.asmx/GetSecondDept";
    public static final int INDEX_GET_ENCOURAGE = 121;
    public static final String URL_GET_ENCOURAGE = Constant.URL_MAIN
            + "/AppService.asmx/AddBlogEncourage";
    public static final int INDEX_GET_DELETECOMMENT = 122;
    public static final String URL_GET_DELETECOMMENT = Constant.URL_MAIN
            + "/AppService.asmx/DeleteReply";
    public static final int INDEX_GET_ADDMYLISTINFO = 123;
    public static final String URL_GET_ADDMYLISTINFO = Constant.URL_MAIN
            + "/AppService.asmx/AddHospitalSumary";
    public static final int INDEX_GET_DELETEMYLISTINFO = 124;
    public static final String URL_GET_DELETEMYLISTINFO = Constant.URL_MAIN
            + "/AppService.asmx/DeleteHospitalSumary";
    public static final int INDEX_GET_REVISEMYLISTINFO = 125;
    public static final String URL_GET_REVISEMYLISTINFO = Constant.URL_MAIN
            + "/AppService.asmx/UpdateHospitalSumary";
    public static final int INDEX_GET_MYUSERINFO = 126;
    public static final String URL_GET_MYUSERINFO = Constant.URL_MAIN
            + "/AppService.asmx/GetMyUserInfo";
    public static final int INDEX_GET_UPDATEUSERINFO = 127;
    public static final String URL_GET_UPDATEUSERINFO = Constant.URL_MAIN
            + "/AppService.asmx/UpdateUserInfo";
    public static final int INDEX_GET_SHOWUSERINFO = 128;
    public static final String URL_GET_SHOWUSERINFO = Constant.URL_MAIN
            + "/AppService.asmx/GetFriendUserInfo";
    public static final int INDEX_GET_INVITE = 129;
    /**
     * BecomeDocFriend is also the endpoint of URL_GET_ADDINTRO (index 148). The two constants hold
     * equal strings but have different indices.
     */
    public static final String URL_GET_INVITE = Constant.URL_MAIN
            + "/AppService.asmx/BecomeDocFriend";
    public static final int INDEX_GET_RES_FRIEND = 130;
    public static final String URL_GET_RES_FRIEND = Constant.URL_MAIN
            + "/AppService.asmx/GetReservationByDocfriend";
    public static final int INDEX_GET_REC_FRIEND = 131;
    public static final String URL_GET_REC_FRIEND = Constant.URL_MAIN
            + "/AppService.asmx/GetRecommendByDocfriend";
    public static final int INDEX_GET_REC_PATIENT = 132;
    public static final String URL_GET_REC_PATIENT = Constant.URL_MAIN
            + "/AppService.asmx/GetRecommendByRec";
    public static final int INDEX_GET_RES_PATIENT = 133;
    public static final String URL_GET_RES_PATIENT = Constant.URL_MAIN
            + "/AppService.asmx/GetReservationByRec";
    public static final int INDEX_GET_REC_WRITE = 134;
    public static final String URL_GET_REC_WRITE = Constant.URL_MAIN
            + "/AppService.asmx/WriteRecommend";
    public static final int INDEX_GET_REC_SHOWWRITE = 135;
    public static final String URL_GET_REC_SHOWWRITE = Constant.URL_MAIN
            + "/AppService.asmx/GetRecommendDetail";
    public static final int INDEX_GET_SEARCH_MYDOCTOR = 136;
    public static final String URL_GET_SEARCH_MYDOCTOR = Constant.URL_MAIN
            + "/AppService.asmx/SearchMyDoctor";
    public static final int INDEX_GET_REC_NOMINATE = 137;
    public static final String URL_GET_REC_NOMINATE = Constant.URL_MAIN
            + "/AppService.asmx/RecommendDoctor";
    public static final int INDEX_GET_PRIVATEMSG = 138;
    public static final String URL_GET_PRIVATEMSG = Constant.URL_MAIN
            + "/AppService.asmx/CreatePrivateMsgOrder";
    public static final int INDEX_GET_ABOUT = 139;
    public static final String URL_GET_ABOUT = Constant.URL_MAIN
            + "/AppService.asmx/GetAboutUs";
    public static final int INDEX_GET_FEEDBACK = 140;
    public static final String URL_GET_FEEDBACK = Constant.URL_MAIN
            + "/AppService.asmx/InsertUserFeedback";
    public static final int INDEX_GET_QUESTION = 141;
    public static final String URL_GET_QUESTION = Constant.URL_MAIN
            + "/AppService.asmx/GetFAQ";
    public static final int INDEX_GET_UPDATE = 142;
    public static final String URL_GET_UPDATE = Constant.URL_MAIN
            + "/AppService.asmx/GetAppInfo";
    public static final int INDEX_GET_SYSTEMMES = 143;
    public static final String URL_GET_SYSTEMMES = Constant.URL_MAIN
            + "/AppService.asmx/GetMessageList";
    public static final int INDEX_GET_UPDATEAPK = 144;
    public static final String URL_GET_UPDATEAPK = Constant.URL_MAIN
            + "/AppService.asmx/GetAppVersion";
    public static final int INDEX_GET_ADDSMSID = 145;
    public static final String URL_GET_ADDSMSID = Constant.URL_MAIN
            + "/AppService.asmx/DoctorSearchByIdentifyCode";
    public static final int INDEX_GET_ADDBYNAME = 146;
    public static final String URL_GET_ADDBYNAME = Constant.URL_MAIN
            + "/AppService.asmx/DoctorSearchByName";
    public static final int INDEX_GET_ADDFINDERID = 147;
    public static final String URL_GET_ADDFINDERID = Constant.URL_MAIN
            + "/AppService.asmx/DoctorSearchBydocFinderId";
    public static final int INDEX_GET_ADDINTRO = 148;
    public static final String URL_GET_ADDINTRO = Constant.URL_MAIN
            + "/AppService.asmx/BecomeDocFriend";
    public static final int INDEX_GET_CHECKPHONE = 149;
    public static final String URL_GET_CHECKPHONE = Constant.URL_MAIN
            + "/AppService.asmx/DoctorPhoneCheck";
    public static final int INDEX_GET_UPDATEMYUSERINFO = 150;
    public static final String URL_GET_UPDATEMYUSERINFO = Constant.URL_MAIN
            + "/AppService.asmx/AddPatientInfo";
    public static final int INDEX_GET_UPDATENEWUSERINFO = 151;
    public static final String URL_GET_UPDATENEWUSERINFO = Constant.URL_MAIN
            + "/AppService.asmx/UpdatePatientInfo";
    public static final int INDEX_GET_MYFRIENDINFO = 152;
    public static final int INDEX_GET_ADDGALLERY = 153;
    public static final String URL_GET_ADDGALLERY = Constant.URL_MAIN
            + "/AppService.asmx/AddGallery";
    public static final int INDEX_GET_GALLERYLIST = 154;
    public static final String URL_GET_GALLERYLIST = Constant.URL_MAIN
            + "/AppService.asmx/GetMyGalleryList";
    public static final int INDEX_GET_DELETEGALLERY = 155;
    public static final String URL_GET_DELETEGALLERY = Constant.URL_MAIN
            + "/AppService.asmx/DeleteGallery";
    public static final int INDEX_GET_ADDFRIEND = 156;
    public static final String URL_GET_ADDFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/PatientAddAsFriend";
    public static final int INDEX_GET_SEARCHFRIENDLIST = 157;
    public static final String URL_GET_SEARCHFRIENDLIST = Constant.URL_MAIN
            + "/AppService.asmx/SearchPatientList";
    public static final int INDEX_GET_AGREEFRIEND = 158;
    public static final String URL_GET_AGREEFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/AgreeAddAsFriend";
    public static final int INDEX_GET_DISAGREEFRIEND = 159;
    public static final String URL_GET_DISAGREEFRIEND = Constant.URL_MAIN
            + "/AppService.asmx/DisagreeAddAsFriend";
    public static final int INDEX_GET_SHOWRESERVATION = 160;
    public static final String URL_GET_SHOWRESERVATION = Constant.URL_MAIN
            + "/AppService.asmx/ViewMyReservation";
    public static final int INDEX_GET_INSERTESERVATION = 161;
    public static final String URL_GET_INSERTESERVATION = Constant.URL_MAIN
            + "/AppService.asmx/InsertReservation";
    public static final int INDEX_GET_APPUSER = 162;
    public static final String URL_GET_APPUSER = Constant.URL_MAIN
            + "/AppService.asmx/ReservationListForUser";
    public static final int INDEX_GET_UPDATESERVATION = 163;
    public static final String URL_GET_UPDATESERVATION = Constant.URL_MAIN
            + "/AppService.asmx/UpdateReservation";
    public static final int INDEX_GET_DELETESERVATION = 164;
    /**
     * DeleteReservation is also the target of RURL_GET_DELETERESERVATION (252), so both indices
     * send requests to the same method.
     */
    public static final String URL_GET_DELETESERVATION = Constant.URL_MAIN
            + "/AppService.asmx/DeleteReservation";
    public static final int INDEX_GET_CANCELSERVATION = 165;
    public static final String URL_GET_CANCELSERVATION = Constant.URL_MAIN
            + "/AppService.asmx/CancelReservation";
    public static final int INDEX_GET_RESFEEDBACK = 166;
    public static final String URL_GET_RESFEEDBACK = Constant.URL_MAIN
            + "/AppService.asmx/ViewMyFeedback";
    public static final int INDEX_GET_RECDOCTORLIST = 167;
    public static final String URL_GET_RECDOCTORLIST = Constant.URL_MAIN
            + "/AppService.asmx/GetRecommendDoctorList";
    public static final int INDEX_GET_MYFRIEDNDOCTORLSIT = 168;
    public static final String URL_GET_MYFRIEDNDOCTORLSIT = Constant.URL_MAIN
            + "/AppService.asmx/GetPatFriendDoctorList";

    /**
     * Takes 170 because 169 is already used by INDEX_HOT_GET_DISEASE near the top of the class.
     */
    public static final int INDEX_GET_SEARCHFRIENDBYDIEASELSIT = 170;
    public static final String URL_GET_SEARCHFRIENDBYDIEASELSIT = Constant.URL_MAIN
            + "/AppService.asmx/SearchPatFriendByDisease";

    public static final int INDEX_GET_VIPLIST = 171;
    public static final String URL_GET_VIPLIST = Constant.URL_MAIN
            + "/AppService.asmx/VipList";

    public static final int INDEX_GET_TALK = 172;
    public static final String URL_GET_TALK = Constant.URL_MAIN
            + "/AppService.asmx/JudgePrivateTalk";

    public static final int INDEX_GET_SAVETIP = 173;
    public static final String URL_GET_SAVETIP = Constant.URL_MAIN
            + "/AppService.asmx/SaveDiseaseLabel";

    public static final int INDEX_GET_PAY = 174;
    public static final String URL_GET_PAY = Constant.URL_MAIN
            + "/AppService.asmx/PayForPrivateMsgOrder";

    public static final int INDEX_GET_SCORE = 175;
    public static final String URL_GET_SCORE = Constant.URL_MAIN
            + "/AppService.asmx/GetScore";

    /**
     * Index 369 is declared first but belongs to the 360 to 369 range. Its URL is the same
     * GetRecommendDoctorList endpoint as URL_GET_RECDOCTORLIST (167).
     */
    public static final int RINDEX_GET_FRIENDREC = 369;
    public static final String RURL_GET_FRIENDREC = Constant.URL_MAIN + "/AppService.asmx/GetRecommendDoctorList";
    /**
     * The RINDEX_ constants fill 228 to 256 and then 360 to 369, so they never overlap the INDEX_
     * range of 101 to 175.
     */
    public static final int RINDEX_GET_DOCTOR_SEARCHMYPATIENT = 228;
    public static final String RURL_GET_DOCTOR_SEARCHMYPATIENT = Constant.URL_MAIN
            + "/AppService.asmx/SearchMyPatient";
    /**
     * Same GetMessageList endpoint as URL_GET_SYSTEMMES. No RINDEX_ constant is declared directly
     * beside it.
     */
    public static final String RURL_GET_DOCTOR_MESSAGE = Constant.URL_MAIN
            + "/AppService.asmx/GetMessageList";
    public static final int RINDEX_GET_DOCTOR_REGISTER = 229;
    public static final String RURL_GET_DOCTOR_REGISTER = Constant.URL_MAIN
            + "/AppService.asmx/DoctorRegister";
    public static final int RINDEX_GET_DOCTOR_MYSCHEDULE = 230;
    public static final String RURL_GET_DOCTOR_MYSCHEDULE = Constant.URL_MAIN
            + "/AppService.asmx/UpdateDoctorSchedule";
    public static final int RINDEX_GET_DOCTOR_MYPATIENT = 231;
    public static final String RURL_GET_DOCTOR_MYPATIENT = Constant.URL_MAIN
            + "/AppService.asmx/GetMyPatientList";
    public static final int RINDEX_GET_DOCTOR_INVITE = 232;
    public static final String RURL_GET_DOCTOR_INVITE = Constant.URL_MAIN
            + "/AppService.asmx/SendRegistIdentifyCode";
    public static final int RINDEX_GET_DOCTOR_GROUP_MYPATIENT = 233;
    public static final String RURL_GET_DOCTOR_GROUP_MYPATIENT = Constant.URL_MAIN
            + "/AppService.asmx/UpdatePatientGroup";
    public static final int RINDEX_GET_DOCTOR_FINDPASSWORD = 234;
    public static final String RURL_GET_DOCTOR_FINDPASSWORD = Constant.URL_MAIN
            + "/AppService.asmx/FindPassword";
    public static final int RINDEX_GET_DOCTOR_IDCODE = 235;
    public static final String RURL_GET_DOCTOR_IDCODE = Constant.URL_MAIN
            + "/AppService.asmx/SendIdentifyCode";
    public static final int RINDEX_GET_DOCTOR_INFO = 236;
    public static final String RURL_GET_DOCTOR_INFO = Constant.URL_MAIN
            + "/AppService.asmx/GetDoctorUserInfo";
    /**
     * Declared before 237, so the numeric order of the RINDEX_ values does not follow the order in
     * the file. Check the values, not the position, when picking a new index.
     */
    public static final int RINDEX_GET_DOCTOR_KIND = 238;
    public static final String RURL_GET_DOCTOR_KIND = Constant.URL_MAIN
            + "/AppService.asmx/GetClassificationStatistics";
    public static final int RINDEX_GET_DOCTOR_MYPATIENT_CONTENT = 237;
    public static final String RURL_GET_DOCTOR_MYPATIENT_CONTENT = Constant.URL_MAIN
            + "/AppService.asmx/GetMyPatientBlogList";
    public static final int RINDEX_GET_DOCTOR_PATIENT_DIEASE = 239;
    public static final String RURL_GET_DOCTOR_PATIENT_DIEASE = Constant.URL_MAIN
            + "/AppService.asmx/GetDiseasePatients";
    public static final int RINDEX_GET_DOCTOR_PROFESSION = 240;
    public static final String RURL_GET_DOCTOR_PROFESSION = Constant.URL_MAIN
            + "/AppService.asmx/GetAchievement";
    public static final int RINDEX_GET_DOCTOR_INTRO = 241;
    public static final String RURL_GET_DOCTOR_INTRO = Constant.URL_MAIN
            + "/AppService.asmx/GetHospitalDesc";
    public static final int RINDEX_GET_DOCTOR_CONTACT = 242;
    public static final String RURL_GET_DOCTOR_CONTACT = Constant.URL_MAIN
            + "/AppService.asmx/GetDoctorAddressBook";
    public static final int RINDEX_GET_DOCTOR_MESSAGE_FRIEND = 243;
    public static final int RINDEX_GET_DOCTOR_MESSAGE_BLOG = 244;
    public static final int RINDEX_GET_RES_DOCTOR = 245;
    public static final String RURL_GET_RES_DOCTOR = Constant.URL_MAIN
            + "/AppService.asmx/GetReservationByDoctor";
    public static final int RINDEX_GET_REC_DOCTOR = 246;
    public static final String RURL_GET_REC_DOCTOR = Constant.URL_MAIN
            + "/AppService.asmx/GetRecommendByDoctor";
    public static final int RINDEX_GET_REC_INFO = 247;
    public static final String RURL_GET_REC_INFO = Constant.URL_MAIN
            + "/AppService.asmx/GetReservationDetail";
    public static final int RINDEX_GET_RES_PLAN = 248;
    public static final String RURL_GET_RES_PLAN = Constant.URL_MAIN
            + "/AppService.asmx/PlanRecommend";
    public static final int RINDEX_GET_RES_CANCEL = 249;
    public static final String RURL_GET_RES_CANCEL = Constant.URL_MAIN
            + "/AppService.asmx/CancelRecommend";
    public static final int RINDEX_GET_BANKCARD = 250;
    public static final String RURL_GET_BANKCARD = Constant.URL_MAIN
            + "/AppService.asmx/EditBankCard";
    public static final int RINDEX_GET_DELETERECOMMEND = 251;
    public static final String RURL_GET_DELETERECOMMEND = Constant.URL_MAIN
            + "/AppService.asmx/DeleteRecommend";
    public static final int RINDEX_GET_DELETERESERVATION = 252;
    public static final String RURL_GET_DELETERESERVATION = Constant.URL_MAIN
            + "/AppService.asmx/DeleteReservation";
    public static final int RINDEX_GET_PATIENTGROUP = 253;
    public static final String RURL_GET_PATIENTGROUP = Constant.URL_MAIN
            + "/AppService.asmx/SelectPatientGroup";
    public static final int RINDEX_GET_INSERTGROUP = 254;
    public static final String RURL_GET_INSERTGROUP = Constant.URL_MAIN
            + "/AppService.asmx/InsetPatientGroup";
    public static final int RINDEX_GET_REMARKPATIENTINFO = 255;
    public static final String RURL_GET_REMARKPATIENTINFO = Constant.URL_MAIN
            + "/AppService.asmx/RemarkPatientInfo";
    public static final int RINDEX_GET_DELETEPATIENT = 256;
    public static final String RURL_GET_DELETEPATIENT = Constant.URL_MAIN
            + "/AppService.asmx/DeletePatientByDoctor";
    public static final int RINDEX_GET_DELETEGROUP = 360;
    public static final String RURL_GET_DELETEGROUP = Constant.URL_MAIN
            + "/AppService.asmx/DeletePatientGroup";
    public static final int RINDEX_GET_UPDATEDOCTORINFO = 361;
    public static final String RURL_GET_UPDATEDOCTORINFO = Constant.URL_MAIN
            + "/AppService.asmx/UpdateDoctorInfo";
    public static final int RINDEX_GET_MYPATIENTINFO = 362;
    public static final String RURL_GET_MYPATIENTINFO = Constant.URL_MAIN
            + "/AppService.asmx/GetMyPatientInfo";
    public static final int RINDEX_GET_SEARCHPATIENT = 363;
    public static final String RURL_GET_SEARCHPATIENT = Constant.URL_MAIN
            + "/AppService.asmx/MyPatientSearch";
    public static final int RINDEX_GET_MESACCEPT = 364;
    public static final String RURL_GET_MESACCEPT = Constant.URL_MAIN
            + "/AppService.asmx/DocReplyUser";
    public static final int RINDEX_GET_DOCRES = 365;
    public static final String RURL_GET_DOCRES = Constant.URL_MAIN
            + "/AppService.asmx/ReservationListForDoc";
    public static final int RINDEX_GET_ARRANGERES = 366;
    public static final String RURL_GET_ARRANGERES = Constant.URL_MAIN
            + "/AppService.asmx/ArrangeReservation";
    public static final int RINDEX_GET_MANAGEPATIENTGROUP = 367;
    public static final int RINDEX_GET_RESMES = 368;
    public static final String RURL_GET_RESMES = Constant.URL_MAIN
            + "/AppService.asmx/GetReservationCount";
    /**
     * Semicolons both open and close the list, so a search for ";" + n + ";" matches only a whole
     * entry. For example ";2;" occurs once, while a bare "2" also appears inside 12, 20, 24 and
     * 28.
     */
    public static final String Schedule_click = ";0;1;2;3;4;8;12;16;20;24;28;";

    /**
     * The PD_ strings are key names for passing user, doctor, hospital and picture data. Sender
     * and receiver must use the same constant for a value to arrive.
     */
    public static final String PD_USER_NAME = "pd_user_name";
    public static final String PD_USER_ID = "pd_user_id";
    public static final String PD_DOCTOR_ID = "pd_doctor_id";
    public static final String PD_USER_TYPE = "pd_user_type";
    public static final String PD_HOSPITAL_ID = "pd_hospital_id";
    public static final String PD_PIC_DEL = "pd_pic_del";
    public static final String PD_PIC_INDEX = "pd_pic_index";
    public static final String PD_PIC_LIST = "pd_pic_list";
    public static final String PD_PHOTO_DES = "pd_photo_des";
    public static final String PD_PHOTO_TYPE = "pd_photo_type";
    /**
     * Environment.getExternalStorageDirectory() returns a File, and concatenating it uses its path
     * string. The trailing slash lets a file name be appended directly, e.g. ALBUM_PATH + "a.jpg".
     * The call runs once, at class initialization.
     */
    public static final String ALBUM_PATH = Environment
            .getExternalStorageDirectory() + "/FyB/";
    /**
     * Unlike ALBUM_PATH there is no trailing slash here, so callers must add a separator before
     * appending a file name.
     */
    public static final String IMG_SDCARD_PATH = Environment
            .getExternalStorageDirectory() + "/FyB/Cache";
    /**
     * A MIME wildcard that matches any image subtype, such as image/png or image/jpeg.
     */
    public static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * The three photo codes 300, 600 and 700 differ from one another, so one result handler can
     * tell the crop, zoom and camera results apart by code.
     */
    public static final int PHOTORESOULT = 300;
    public static final int PHOTOZOOM = 600;
    public static final int PHOTOHRAPH = 700;

    //创建闹钟表
    public static final String CREATE_NOTICI_TABLE = "create table IF NOT EXISTS AlarmClock(id integer primary key,"
            + "name varchar(50),repeat varchar(20) ,starttime varchar(50) ,on_off varchar(5) , notice_time varchar(50),"
            + "peopleid varchar(50),remark varchar(50));";
    /**
     * A key string, like the SHOW_USER_ and SPKEY_ constants above it.
     */
    public static final String COMMON_LIST = "common_list";

    //闹钟服务名
    public static final String SERVICES_NAMES = "com.weldanex.fyb.friend.ALARMS";

    /**
     * One of only two instance fields. Each Constant object has its own copy, unlike the static
     * state shared across the class.
     */
    public JsonDataPrefrences jsonDataPrefrences;
    /**
     * Per-instance flag that starts false. It is not shared through the class like isLogin.
     */
    public boolean isRunning = false;

    /**
     * 配置参数类
     */
    public static class Config {
        /**
         * A compile-time constant false, so code inside an if on this flag is dropped by the Java
         * compiler. Turning it on requires recompiling the classes that test it.
         */
        public static final boolean DEVELOPER_MODE = false;

    }

    /**
     * Holds two string keys for passing an image list and a position. Both are fixed string
     * constants.
     */
    public static class Extra {
        public static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
        public static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";
    }

    /**
     * Fields here are implicitly public static final, and the static modifier on a nested
     * interface is redundant. DOCTOR holds the same string as DOCTOR_TYPE, so comparing against
     * either gives the same result.
     */
    public static interface UserType {
        String FINDER = "寻医者";
        String FRIEND = "医友";
        String DOCTOR = "医生";
    }

}
