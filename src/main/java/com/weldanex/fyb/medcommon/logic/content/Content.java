/*
 * Defines the schema that BasisProvider serves: column-name constants for each table, grouped in
 * column interfaces, and one class per table holding its table name and content URI. The table
 * classes implement their column interfaces, so package-private constants can be reached through
 * public names such as User.PSW. All URIs derive from AUTHORITY when Content is initialized. The
 * paths they append ("user", "im", "is", "atta", "doctor", "draft") are the ones BasisProvider
 * registers with its matcher.
 */
package com.weldanex.fyb.medcommon.logic.content;

import android.net.Uri;

import com.weldanex.fyb.medcommon.util.Constant;

/**
 * 每个表需要的字段如下：
 * <p/>
 * AttachmentColumns:
 * +-------------------------+---------+-----------------+
 * |  consts                 | type    | column name     |
 * +-------------------------+---------+-----------------+
 * |  BaseColumns.ID         |  int    | _id             |
 * |  AttachmentColumns.USER_ID |  int    | userId          |
 * |  AttachmentColumns.MSG_ID |  int    | msgId           |
 * |  AttachmentColumns.TYPE |  int    | type            |
 * |  AttachmentColumns.LOCAL_URI |  String | localUri         |
 * |  AttachmentColumns.REMOTE_URI |  String  | remoteUri         |
 * |  AttachmentColumns.STATUS |  int    |    status       |
 * |  AttachmentColumns.THUMB_STATUS |  int    |    thumbStatus       |
 * |  AttachmentColumns.VIEW_STATUS |  int    |    viewStatus       |
 * |  AttachmentColumns.LENGTH |  long    |    length       |
 * +-------------------------+---------+-----------------+
 */
public abstract class Content {

    /**
     * One of two authority strings; AUTHORITY below holds the one in use.
     */
    public static String AUTHORITY_DOCTOR = "com.fyb.med.doctorHelp.provider";

    public static String AUTHORITY_FRIEND = "com.fyb.med.friendHelp.provider";

    /**
     * 默认的 AUTHORITY
     */
    public static String AUTHORITY = AUTHORITY_FRIEND;

    /**
     * Built once from the value AUTHORITY holds when Content initializes, and every table URI
     * extends it; BasisProvider also copies AUTHORITY when its own class initializes, so
     * reassigning AUTHORITY afterwards changes none of these.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * The only public column interface; the others are package-private and reach outside code
     * through the public table classes.
     */
    public interface BaseColumns {
        public static final String ID = "_id";
    }

    interface UserColumns extends BaseColumns {
        public static final String USER_ID = "userId";
        public static final String NAME = "name";
        public static final String TRUE_NAME = "trueName";
        public static final String MOBILE = "mobile";
        public static final String PROVINCE = "province";
        public static final String CITY = "city";
        public static final String EMAIL = "email";
        public static final String AVATAR = "avatar";
        public static final String BIRTH = "birth";
        public static final String SEX = "sex";
        /**
         * BasisProvider's log output replaces this column's value with "***".
         */
        public static final String PSW = "psw";
        public static final String TYPE = "type";
        public static final String JOB = "job";
        public static final String STATUS = "status";
        public static final String REGISTER_TIME = "registerTime";
        public static final String LAST_LOGIN_TIME = "lastLoginTime";
    }

    @SuppressWarnings("unused")
    public static class User implements UserColumns {
        public static final String TABLE_NAME = "User";
        /**
         * Served by BasisProvider for plain query, insert, update and delete on the User table.
         */
        public final static Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/user");
    }

    /*医生和病人的聊天消息*/
    interface IMMsgColumns extends BaseColumns {
        public static final String USER_ID = "userId";
        public static final String CONTACT_ID = "contactId";
        public static final String SESSION_ID = "sessionId";
        /**
         * In the provider's joins, msgId together with userId links a message to its Attachment
         * rows.
         */
        public static final String MSG_ID = "msgId";
        public static final String TYPE = "type";
        public static final String TEXT_CONTENT = "textContent";
        public static final String DIRECTION = "direction";// 收发* [inbound | outbound]
        public static final String STATUS = "status";
        public static final String LOCAL_TIMESTAMP = "localTimestamp";
        public static final String REMOTE_TIMESTAMP = "remoteTimestamp";
    }

    /*医生和病人聊天列表*/
    interface IMSessionColumns extends BaseColumns {
        public static final String USER_ID = "userId";
        public static final String CONTACT_ID = "contactId";
        /**
         * BasisProvider's session query uses this column to join each session to that message and
         * its attachment.
         */
        public static final String MSG_ID = "msgId"; // latest msg id
        public static final String NEW_MSG_COUNT = "newMsgCount";
        public static final String TIMESTAMP = "timestamp";
        public static final String CONTACT_TYPE = "contactType";
        public static final String CONTACT_NAME = "contactName";
        public static final String CONTACT_AVATAR = "contactAvatar";
    }

    interface DoctorColumns extends BaseColumns{

        public final static String USER_ID = "userId";
        public final static String HOSPITAL = "hospital";
        public final static String TITLE = "title";
        public final static String DEPARTMENT = "department";
        public final static String EXPERT_AREA = "expertArea";
        public final static String INTRODUCTION = "introduction";
        public final static String PHONE = "phone";
        public final static String LINK = "link";
    }

    /*下载状态信息*/
    interface AttachmentColumns extends BaseColumns {
        /**
         * Together with MSG_ID, this is the key the provider's joins use to attach a file to a
         * message.
         */
        public static final String USER_ID = "userId";
        public static final String MSG_ID = "msgId";
        public static final String ATTACHMENT_ID = "aId";
        public static final String TYPE = "type";
        public static final String LOCAL_URI = "localUri";// 患者本地path<localPath>,医生本地URL<localUrl>;
        public static final String REMOTE_URI = "remoteUri";
        public static final String FILENAME = "fileName";
        public static final String STATUS = "status";
        public static final String THUMB_STATUS = "thumbStatus";
        public static final String VIEW_STATUS = "viewStatus";
        /**
         * 资源长度，可据此判断下载进度。Byte， 类型为long
         */
        public static final String LENGTH = "length";
    }

    interface DraftColumns extends BaseColumns{
        public final static String USER_ID = "userId";
        public final static String TEXT_CONTENT = "textContent";
        public final static String REF_BUSINESS_ID = "refBusinessId";
    }

    /**
     * 医生信息
     */
    @SuppressWarnings("unused")
    public static class Doctor implements DoctorColumns{
        /**
         * Served under the "doctor" path for plain table operations.
         */
        public static final String TABLE_NAME = "Doctor";
        public final static Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/doctor");
    }

    /*医生和病人的聊天消息内容*/
    @SuppressWarnings("unused")
    public static class IMMsg implements IMMsgColumns {

        public static final String TABLE_NAME = "IMMsg";

        public static final Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/im");
        public static final Uri CONTENT_URI_CONTACT_LIMIT = Uri.parse(CONTENT_URI + "/limitContact/");
        /**
         * Query-only joined view of messages with their attachments, with no built-in filter;
         * other operations on it throw UnknownUriException.
         */
        public static final Uri CONTENT_URI_CONTACT_TIME = Uri.parse(CONTENT_URI + "/limitContactByTime");
    }


    /*医生和病人聊天列表*/
    @SuppressWarnings("unused")
    public static class IMSession implements IMSessionColumns {
        public static final String TABLE_NAME = "IMSession";
        public final static Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/is");
        /**
         * Query-only view of sessions joined with their message and attachment; insert, update and
         * delete on it throw UnknownUriException.
         */
        public final static Uri CONTACT_CONTENT_URI = Uri.parse(CONTENT_URI+"/"+"c");
    }

    /*下载状态信息*/
    @SuppressWarnings("unused")
    public static class Attachment implements AttachmentColumns {
        public static final String TABLE_NAME = "Attachment";
        /**
         * Served under the "atta" path for plain table operations.
         */
        public final static Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/atta");

    }

    /**
     * 消息草稿
     */
    @SuppressWarnings("unused")
    public static class Draft implements DraftColumns{
        public static final String TABLE_NAME = "Draft";
        /**
         * Served under the "draft" path for plain table operations.
         */
        public final static Uri CONTENT_URI = Uri.parse(Content.CONTENT_URI
                + "/draft");

        /**
         * An instance field, copied from Constant.isDoctor each time a Draft is constructed; the
         * static table name and URI do not depend on it.
         */
        boolean isDoctor = Constant.isDoctor;
    }

}
