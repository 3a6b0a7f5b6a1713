/*
 * Row objects for the local tables; each nested class extends the matching Content type, which
 * supplies CONTENT_URI and the column names. Static methods go through the ContentResolver with ?
 * placeholders, so values are bound rather than pasted into SQL. The restore methods copy only the
 * first matching row into a new object and close the cursor, returning null when nothing matches
 * or the cursor is null. Instance methods turn the fields into ContentValues for insert or update.
 * Most selections also filter by user id, which keeps rows of different accounts apart;
 * Attachment.updateAttachment matches on msgId alone.
 */
package com.weldanex.fyb.medcommon.logic.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * 本地数据库中各表的数据对象，经 BasisProvider 读写
 */
public abstract class Data extends Content {

    /** 登录过的用户 */
    public static class User extends Content.User {
        private String userId;
        private String name;
        private String trueName;
        private String passWord;
        private String mobile;
        private String sex;
        private String avatar;
        private String province;
        private String city;
        private String birth;
        private String email;
        private String type;
        private String registerTime;
        private String lastLoginTime;

        /** 用登录名（用户名或手机号）和密码恢复用户，没有时返回 null */
        public static User restoreUser(Context context, String loginName, String password) {
            // The login name is bound twice, once for NAME and once for MOBILE, and the
            // parentheses make the password apply to both branches. For example, loginName "u1"
            // with password "p" matches a row with NAME "u1" and PSW "p", or a row whose MOBILE is
            // "u1" and PSW "p".
            Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                    "(" + NAME + "=? OR " + MOBILE + "=?) AND " + PSW + "=?",
                    new String[]{loginName, loginName, password}, null);
            User user = null;
            if (c != null) {
                // Only the first row is copied; when several rows match, the provider decides
                // which comes first because the query passes no sort order.
                if (c.moveToFirst()) {
                    user = new User();
                    // The projection was null, so every column is present and each one is looked
                    // up by name; the table's column order does not matter.
                    user.userId = c.getString(c.getColumnIndex(USER_ID));
                    user.name = c.getString(c.getColumnIndex(NAME));
                    user.trueName = c.getString(c.getColumnIndex(TRUE_NAME));
                    user.passWord = c.getString(c.getColumnIndex(PSW));
                    user.mobile = c.getString(c.getColumnIndex(MOBILE));
                    user.sex = c.getString(c.getColumnIndex(SEX));
                    user.avatar = c.getString(c.getColumnIndex(AVATAR));
                    user.province = c.getString(c.getColumnIndex(PROVINCE));
                    user.city = c.getString(c.getColumnIndex(CITY));
                    user.birth = c.getString(c.getColumnIndex(BIRTH));
                    user.email = c.getString(c.getColumnIndex(EMAIL));
                    user.type = c.getString(c.getColumnIndex(TYPE));
                    user.registerTime = c.getString(c.getColumnIndex(REGISTER_TIME));
                    user.lastLoginTime = c.getString(c.getColumnIndex(LAST_LOGIN_TIME));
                }
                // Closed whether or not a row matched.
                c.close();
            }
            return user;
        }

        /**
         * Only ID is projected because just the row count is used. A null cursor counts as not
         * existing, so false does not prove that the row is absent.
         */
        public static boolean checkExisted(Context context, String userId) {
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{ID},
                    USER_ID + "=?", new String[]{userId}, null);
            boolean existed = false;
            if (c != null) {
                existed = c.getCount() > 0;
                c.close();
            }
            return existed;
        }

        /**
         * Inserts without checking for an existing row; checkExisted is the separate way to ask
         * whether this userId is already stored, and update rewrites it.
         */
        public void insert(Context context) {
            context.getContentResolver().insert(CONTENT_URI, toContentValues());
        }

        public void update(Context context) {
            // Rewrites every column of each row whose USER_ID equals this object's userId, so
            // fields never set on this object are written as null over the stored values.
            context.getContentResolver().update(CONTENT_URI, toContentValues(),
                    USER_ID + "=?", new String[]{userId});
        }

        /**
         * Builds the full column set shared by insert and update, putting null for any field that
         * was never set.
         */
        private ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(NAME, name);
            values.put(TRUE_NAME, trueName);
            values.put(PSW, passWord);
            values.put(MOBILE, mobile);
            values.put(SEX, sex);
            values.put(AVATAR, avatar);
            values.put(PROVINCE, province);
            values.put(CITY, city);
            values.put(BIRTH, birth);
            values.put(EMAIL, email);
            values.put(TYPE, type);
            values.put(REGISTER_TIME, registerTime);
            values.put(LAST_LOGIN_TIME, lastLoginTime);
            return values;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTrueName() {
            return trueName;
        }

        public void setTrueName(String trueName) {
            this.trueName = trueName;
        }

        public String getPassWord() {
            return passWord;
        }

        public void setPassWord(String passWord) {
            this.passWord = passWord;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public void setBirth(String birth) {
            this.birth = birth;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRegisterTime(String registerTime) {
            this.registerTime = registerTime;
        }

        public void setLastLoginTime(String lastLoginTime) {
            this.lastLoginTime = lastLoginTime;
        }
    }

    /** 聊天消息 */
    public static class IMMsg extends Content.IMMsg {
        private String userId;
        private String contactId;
        private String msgId;
        private int type;
        private String textContent;
        private int direction;
        private int status;
        private long localTimestamp;
        private String remoteTimestamp;

        /** 按消息 id 恢复当前用户的消息，没有时返回 null */
        public static IMMsg restoreIMMsgWithMsgId(Context context, String msgId, String userId) {
            // Both msgId and userId must match, so a message with the same id stored under another
            // account is not returned.
            Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                    MSG_ID + "=? AND " + USER_ID + "=?", new String[]{msgId, userId}, null);
            IMMsg immsg = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    immsg = new IMMsg();
                    immsg.userId = c.getString(c.getColumnIndex(USER_ID));
                    immsg.contactId = c.getString(c.getColumnIndex(CONTACT_ID));
                    immsg.msgId = c.getString(c.getColumnIndex(MSG_ID));
                    // type, direction and status are read as ints and localTimestamp as a long,
                    // while remoteTimestamp stays a string.
                    immsg.type = c.getInt(c.getColumnIndex(TYPE));
                    immsg.textContent = c.getString(c.getColumnIndex(TEXT_CONTENT));
                    immsg.direction = c.getInt(c.getColumnIndex(DIRECTION));
                    immsg.status = c.getInt(c.getColumnIndex(STATUS));
                    immsg.localTimestamp = c.getLong(c.getColumnIndex(LOCAL_TIMESTAMP));
                    immsg.remoteTimestamp = c.getString(c.getColumnIndex(REMOTE_TIMESTAMP));
                }
                c.close();
            }
            return immsg;
        }

        /** 更新消息的发送状态 */
        public static void updateLocalStatus(Context context, String contactId, String msgId, String userId,
                int status) {
            // Only STATUS goes into the values, so the content, timestamps and other columns of
            // the matched rows keep their stored values.
            ContentValues values = new ContentValues();
            values.put(STATUS, status);
            // The contact, message and user ids must all match. When no row does, the update
            // changes nothing and raises no error, and the row count it returns is not used.
            context.getContentResolver().update(CONTENT_URI, values,
                    CONTACT_ID + "=? AND " + MSG_ID + "=? AND " + USER_ID + "=?",
                    new String[]{contactId, msgId, userId});
        }

        /** 多媒体上传完成后，写入状态和内容（服务器返回的文件地址） */
        public static void updateMediaMsg(Context context, String msgId, String userId, int status,
                String textContent) {
            // STATUS and TEXT_CONTENT are written in the same update call. Unlike in
            // updateLocalStatus, the selection leaves out contactId, so every row of this user
            // with the msgId is changed.
            ContentValues values = new ContentValues();
            values.put(STATUS, status);
            values.put(TEXT_CONTENT, textContent);
            context.getContentResolver().update(CONTENT_URI, values,
                    MSG_ID + "=? AND " + USER_ID + "=?", new String[]{msgId, userId});
        }

        /**
         * Covers every column; an IMMsg built with new and only partly set writes 0 for unset int
         * and long fields and null for unset strings.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(CONTACT_ID, contactId);
            values.put(MSG_ID, msgId);
            values.put(TYPE, type);
            values.put(TEXT_CONTENT, textContent);
            values.put(DIRECTION, direction);
            values.put(STATUS, status);
            values.put(LOCAL_TIMESTAMP, localTimestamp);
            values.put(REMOTE_TIMESTAMP, remoteTimestamp);
            return values;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }

        public int getDirection() {
            return direction;
        }

        public void setDirection(int direction) {
            this.direction = direction;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setLocalTimestamp(long localTimestamp) {
            this.localTimestamp = localTimestamp;
        }

        public String getRemoteTimestamp() {
            return remoteTimestamp;
        }

        public void setRemoteTimestamp(String remoteTimestamp) {
            this.remoteTimestamp = remoteTimestamp;
        }
    }

    /** 聊天会话（消息列表中的一行） */
    public static class IMSession extends Content.IMSession {
        private String userId;
        private String contactId;
        private String msgId;
        private int newMsgCount;
        private String timestamp;
        private String contactType;
        private String contactName;
        private String contactAvatar;

        /** 会话的未读消息数，没有会话时为 0 */
        public static int getImSessionNewMsgCount(Context context, String contactId, String userId) {
            // The projection holds only NEW_MSG_COUNT, so it is read at index 0. No matching row,
            // or a null cursor, leaves the result at 0, which looks the same as a session with
            // nothing unread.
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{NEW_MSG_COUNT},
                    CONTACT_ID + "=? AND " + USER_ID + "=?", new String[]{contactId, userId}, null);
            int count = 0;
            if (c != null) {
                if (c.moveToFirst()) {
                    count = c.getInt(0);
                }
                c.close();
            }
            return count;
        }

        /**
         * Counts rows of the ID projection for this contact and user; a null cursor yields false.
         */
        public static boolean checkExisted(Context context, String contactId, String userId) {
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{ID},
                    CONTACT_ID + "=? AND " + USER_ID + "=?", new String[]{contactId, userId}, null);
            boolean existed = false;
            if (c != null) {
                existed = c.getCount() > 0;
                c.close();
            }
            return existed;
        }

        /** 恢复与联系人的会话，没有时返回 null */
        public static IMSession queryIMSession(Context context, String contactId, String userId) {
            // The contactId and userId pair identifies a session; if the pair matches several
            // rows, only the first is copied.
            Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                    CONTACT_ID + "=? AND " + USER_ID + "=?", new String[]{contactId, userId}, null);
            IMSession imsession = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    imsession = new IMSession();
                    imsession.userId = c.getString(c.getColumnIndex(USER_ID));
                    imsession.contactId = c.getString(c.getColumnIndex(CONTACT_ID));
                    imsession.msgId = c.getString(c.getColumnIndex(MSG_ID));
                    // newMsgCount is the one int column; timestamp and the contact fields are read
                    // as strings.
                    imsession.newMsgCount = c.getInt(c.getColumnIndex(NEW_MSG_COUNT));
                    imsession.timestamp = c.getString(c.getColumnIndex(TIMESTAMP));
                    imsession.contactType = c.getString(c.getColumnIndex(CONTACT_TYPE));
                    imsession.contactName = c.getString(c.getColumnIndex(CONTACT_NAME));
                    imsession.contactAvatar = c.getString(c.getColumnIndex(CONTACT_AVATAR));
                }
                c.close();
            }
            return imsession;
        }

        /**
         * Public, so code outside the class can hand the values to the ContentResolver; every
         * column is put, with null for unset strings and 0 for an unset newMsgCount.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(CONTACT_ID, contactId);
            values.put(MSG_ID, msgId);
            values.put(NEW_MSG_COUNT, newMsgCount);
            values.put(TIMESTAMP, timestamp);
            values.put(CONTACT_TYPE, contactType);
            values.put(CONTACT_NAME, contactName);
            values.put(CONTACT_AVATAR, contactAvatar);
            return values;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getContactId() {
            return contactId;
        }

        public void setContactId(String contactId) {
            this.contactId = contactId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public void setNewMsgCount(int newMsgCount) {
            this.newMsgCount = newMsgCount;
        }

        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }

        public String getContactType() {
            return contactType;
        }

        public void setContactType(String contactType) {
            this.contactType = contactType;
        }

        public void setContactName(String contactName) {
            this.contactName = contactName;
        }

        public void setContactAvatar(String contactAvatar) {
            this.contactAvatar = contactAvatar;
        }
    }

    /** 消息附件（图片、语音）及其上传下载状态 */
    public static class Attachment extends Content.Attachment {
        private String userId;
        private String msgId;
        private int type;
        private String localUri;
        private String remoteUri;
        private String fileName;
        private int status;
        private int thumbStatus;
        private int viewStatus;
        private int length;

        /** 按消息 id 恢复当前用户的附件，没有时返回 null */
        public static Attachment restoreAttachmentByMsgId(Context context, String msgId, String userId) {
            // The same lookup as IMMsg.restoreIMMsgWithMsgId: msgId and userId must both match,
            // and only the first row is copied.
            Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                    MSG_ID + "=? AND " + USER_ID + "=?", new String[]{msgId, userId}, null);
            Attachment attachment = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    attachment = new Attachment();
                    attachment.userId = c.getString(c.getColumnIndex(USER_ID));
                    attachment.msgId = c.getString(c.getColumnIndex(MSG_ID));
                    attachment.type = c.getInt(c.getColumnIndex(TYPE));
                    attachment.localUri = c.getString(c.getColumnIndex(LOCAL_URI));
                    attachment.remoteUri = c.getString(c.getColumnIndex(REMOTE_URI));
                    attachment.fileName = c.getString(c.getColumnIndex(FILENAME));
                    attachment.status = c.getInt(c.getColumnIndex(STATUS));
                    attachment.thumbStatus = c.getInt(c.getColumnIndex(THUMB_STATUS));
                    attachment.viewStatus = c.getInt(c.getColumnIndex(VIEW_STATUS));
                    attachment.length = c.getInt(c.getColumnIndex(LENGTH));
                }
                c.close();
            }
            return attachment;
        }

        /** 下载完成：写入本地路径和状态 */
        public static void updateAttachment(Context context, String msgId, String localUri, int status) {
            // Delegates with isRemote false, so only LOCAL_URI and STATUS change while REMOTE_URI
            // keeps its stored value.
            updateAttachment(context, msgId, localUri, status, false);
        }

        /**
         * 写入附件地址和状态；isRemote 为 true 时 uri 是上传后服务器返回的地址，否则是本地路径
         */
        public static void updateAttachment(Context context, String msgId, String uri, int status,
                boolean isRemote) {
            ContentValues values = new ContentValues();
            // The flag chooses the column: isRemote true with uri "a.jpg" writes REMOTE_URI
            // "a.jpg" and leaves LOCAL_URI untouched, and false does the reverse. STATUS is
            // written in both cases.
            values.put(isRemote ? REMOTE_URI : LOCAL_URI, uri);
            values.put(STATUS, status);
            // The selection is msgId only, without userId, so every row carrying this msgId is
            // updated, whichever user it belongs to.
            context.getContentResolver().update(CONTENT_URI, values, MSG_ID + "=?", new String[]{msgId});
        }

        /**
         * Puts every column. thumbStatus has no setter, so an Attachment created with new writes 0
         * there, while one returned by restoreAttachmentByMsgId writes back the stored value;
         * status, viewStatus and length are likewise 0 unless set.
         */
        public ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(MSG_ID, msgId);
            values.put(TYPE, type);
            values.put(LOCAL_URI, localUri);
            values.put(REMOTE_URI, remoteUri);
            values.put(FILENAME, fileName);
            values.put(STATUS, status);
            values.put(THUMB_STATUS, thumbStatus);
            values.put(VIEW_STATUS, viewStatus);
            values.put(LENGTH, length);
            return values;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getMsgId() {
            return msgId;
        }

        public void setMsgId(String msgId) {
            this.msgId = msgId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getLocalUri() {
            return localUri;
        }

        public void setLocalUri(String localUri) {
            this.localUri = localUri;
        }

        public void setRemoteUri(String remoteUri) {
            this.remoteUri = remoteUri;
        }

        public void setFileName(String fileName) {
            this.fileName = fileName;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public void setViewStatus(int viewStatus) {
            this.viewStatus = viewStatus;
        }

        public void setLength(int length) {
            this.length = length;
        }
    }

    /** 消息草稿，按业务 id（如 "IMMsg:会话id"）和用户保存 */
    public static class Draft extends Content.Draft {
        private String userId;
        private String refBusinessId;
        private String textContent;

        /**
         * The projection is ID only and just the count is used; a null cursor gives false.
         */
        public static boolean checkExisted(Context context, String refBusinessId, String userId) {
            Cursor c = context.getContentResolver().query(CONTENT_URI, new String[]{ID},
                    REF_BUSINESS_ID + "=? AND " + USER_ID + "=?", new String[]{refBusinessId, userId}, null);
            boolean existed = false;
            if (c != null) {
                existed = c.getCount() > 0;
                c.close();
            }
            return existed;
        }

        /** 恢复草稿，没有时返回 null */
        public static Draft restoreDraftWithBusinessId(Context context, String refBusinessId, String userId) {
            // The refBusinessId and userId pair locates the draft; only USER_ID, REF_BUSINESS_ID
            // and TEXT_CONTENT are copied.
            Cursor c = context.getContentResolver().query(CONTENT_URI, null,
                    REF_BUSINESS_ID + "=? AND " + USER_ID + "=?", new String[]{refBusinessId, userId}, null);
            Draft draft = null;
            if (c != null) {
                if (c.moveToFirst()) {
                    draft = new Draft();
                    draft.userId = c.getString(c.getColumnIndex(USER_ID));
                    draft.refBusinessId = c.getString(c.getColumnIndex(REF_BUSINESS_ID));
                    draft.textContent = c.getString(c.getColumnIndex(TEXT_CONTENT));
                }
                c.close();
            }
            return draft;
        }

        /** 返回删除的行数 */
        public static int delete(Context context, String refBusinessId, String userId) {
            // A result of 0 means no draft matched; the call does not fail in that case.
            return context.getContentResolver().delete(CONTENT_URI,
                    REF_BUSINESS_ID + "=? AND " + USER_ID + "=?", new String[]{refBusinessId, userId});
        }

        /** 返回新行的 id，失败时为 -1 */
        public long insert(Context context) {
            // ContentUris.parseId takes the row id from the last path segment of the returned uri;
            // the null check keeps a null result from reaching parseId.
            Uri uri = context.getContentResolver().insert(CONTENT_URI, toContentValues());
            return uri != null ? ContentUris.parseId(uri) : -1;
        }

        /** 返回更新的行数 */
        public int update(Context context) {
            // The update never creates a row, so 0 means no draft with this business id and user
            // existed yet, and insert is the way to add one.
            return context.getContentResolver().update(CONTENT_URI, toContentValues(),
                    REF_BUSINESS_ID + "=? AND " + USER_ID + "=?", new String[]{refBusinessId, userId});
        }

        /**
         * The key columns are written along with the text, so an update leaves them equal to the
         * values used in its selection.
         */
        private ContentValues toContentValues() {
            ContentValues values = new ContentValues();
            values.put(USER_ID, userId);
            values.put(REF_BUSINESS_ID, refBusinessId);
            values.put(TEXT_CONTENT, textContent);
            return values;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setRefBusinessId(String refBusinessId) {
            this.refBusinessId = refBusinessId;
        }

        public String getTextContent() {
            return textContent;
        }

        public void setTextContent(String textContent) {
            this.textContent = textContent;
        }
    }
}
