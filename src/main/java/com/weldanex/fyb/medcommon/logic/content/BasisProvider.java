/*
 * Serves the app's SQLite tables through the ContentProvider interface. A UriMatcher maps each
 * path to a code whose high bits (code >> 8) index TABLE_NAMES and whose low bits pick a special
 * case. Plain table codes go straight to query, insert, update or delete on that table, while
 * three query-only codes build joined views of messages, sessions and attachments. All calls share
 * one writable database that getDatabase opens lazily. Successful writes notify observers of the
 * request URI, SQL errors are logged and rethrown with the URI and selection in the message, and
 * applyBatch runs a batch in one transaction that commits only if no step reports failure.
 */
package com.weldanex.fyb.medcommon.logic.content;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.weldanex.fyb.medcommon.logic.content.Content.Attachment;
import com.weldanex.fyb.medcommon.logic.content.Content.AttachmentColumns;
import com.weldanex.fyb.medcommon.logic.content.Content.Doctor;
import com.weldanex.fyb.medcommon.logic.content.Content.Draft;
import com.weldanex.fyb.medcommon.logic.content.Content.IMMsg;
import com.weldanex.fyb.medcommon.logic.content.Content.IMMsgColumns;
import com.weldanex.fyb.medcommon.logic.content.Content.IMSession;
import com.weldanex.fyb.medcommon.logic.content.Content.IMSessionColumns;
import com.weldanex.fyb.medcommon.logic.content.Content.User;
import com.weldanex.fyb.medcommon.util.Log;
import com.weldanex.fyb.medcommon.util.StringUtil;

import java.util.ArrayList;
import java.util.Arrays;

public class BasisProvider extends ContentProvider{

    /**
     * Thrown for URIs the matcher does not know; query, update and delete rethrow it unchanged
     * instead of wrapping it like other runtime errors.
     */
    public static class UnknownUriException extends IllegalArgumentException {

        public UnknownUriException(String detailMessage) {
            super(detailMessage);
        }
    }

    private static final String TAG = "BasisProvider";
    private static final boolean DEBUG = true;

    private static final String AUTHORITY = Content.AUTHORITY;
    private static final UriMatcher MATCHER;

    /**
     * Codes are built as tableIndex << 8 plus a sub-case below 256, so code >> 8 recovers the
     * table index; for example IM_SESSION_CONTACT is 256 + 1 = 257, and 257 >> 8 = 1 selects
     * IMSession.
     */
    private static final int BASE_SHIFT = 8;
    private static final int IM_MSG_BASE = 0 << BASE_SHIFT;
    private static final int IM_MSG_LIMIT_CONTACT_CONTENT = IM_MSG_BASE + 1;
    private static final int IM_MSG_LIMIT_CONTACT_CONTENT_BY_TIME = IM_MSG_BASE + 2;
    private static final int IM_SESSION_BASE = 1 << BASE_SHIFT;
    private static final int IM_SESSION_CONTACT = IM_SESSION_BASE + 1;
    private static final int ATTACHMENT_BASE = 2 << BASE_SHIFT;
    private static final int USER_BASE = 3 << BASE_SHIFT;
    private static final int DOCTOR_BASE = 4<<BASE_SHIFT;
    private static final int DRAFT_BASE = 5<<BASE_SHIFT;
    /**
     * The order must follow the base codes: index 0 is IMMsg, 1 IMSession, and so on up to 5 for
     * Draft; reordering would send requests to the wrong table.
     */
    private static final String[] TABLE_NAMES;

    static {
        // With NO_MATCH, unregistered paths match as -1, which falls to the default branch and
        // throws before TABLE_NAMES is indexed.
        MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        TABLE_NAMES = new String[]{
                IMMsg.TABLE_NAME,
                IMSession.TABLE_NAME,
                Attachment.TABLE_NAME,
                User.TABLE_NAME,
                Doctor.TABLE_NAME,
                Draft.TABLE_NAME
        };
        MATCHER.addURI(AUTHORITY, "im", IM_MSG_BASE);
        // The trailing segment is the row limit, for example "im/limitContact/20"; query parses it
        // with Long.parseLong.
        MATCHER.addURI(AUTHORITY, "im/limitContact/*", IM_MSG_LIMIT_CONTACT_CONTENT);
        MATCHER.addURI(AUTHORITY, "im/limitContactByTime", IM_MSG_LIMIT_CONTACT_CONTENT_BY_TIME);
        MATCHER.addURI(AUTHORITY, "is", IM_SESSION_BASE);
        MATCHER.addURI(AUTHORITY, "is/c", IM_SESSION_CONTACT);
        MATCHER.addURI(AUTHORITY, "atta", ATTACHMENT_BASE);
        MATCHER.addURI(AUTHORITY, "user", USER_BASE);
        MATCHER.addURI(AUTHORITY, "doctor", DOCTOR_BASE);
        MATCHER.addURI(AUTHORITY, "draft", DRAFT_BASE);
    }

    /**
     * Opened on first use by getDatabase and then reused by every operation.
     */
    private SQLiteDatabase mDatabase;

    @Override
    public boolean onCreate() {
        if (DEBUG) Log.debug(TAG, "onCreate()");
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);

        Cursor cursor = null;
        final int match = MATCHER.match(uri);
        // Used only by the plain table codes; the special cases ignore it, and unknown URIs throw
        // before it is read.
        final int baseV = match >> BASE_SHIFT;
        SQLiteQueryBuilder qb = null;
        try {
            switch (match) {
                case IM_MSG_LIMIT_CONTACT_CONTENT: {
                    String limit = uri.getLastPathSegment();
                    qb = new SQLiteQueryBuilder();
                    // The limit enters the SQL only after Long.parseLong, so a non-numeric segment
                    // throws NumberFormatException, which the catch below wraps. The subquery's
                    // two placeholders come before any in selection, so selectionArgs must start
                    // with the user id and contact id in that order. Attachment columns get an a_
                    // prefix because IMMsg and Attachment both have _id, type and status.
                    qb.setTables("(SELECT DISTINCT IMMsg.*,a._id AS a__id,a.type AS a_type,a.localUri AS a_localUri,a.remoteUri AS a_remoteUri,a.status AS a_status,a.thumbStatus AS a_thumbStatus,a.viewStatus AS a_viewStatus,a.length AS a_length FROM IMMsg LEFT JOIN Attachment AS a  ON (a.msgId = IMMsg.msgId AND a.userId = IMMsg.userId) WHERE (IMMsg.userId =? AND IMMsg.contactId =?) ORDER BY IMMsg.remoteTimestamp DESC LIMIT " + Long.parseLong(limit) + ")");
                    cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case IM_MSG_LIMIT_CONTACT_CONTENT_BY_TIME: {
                    qb = new SQLiteQueryBuilder();
                    // The same joined view without the user, contact or row-limit filter, so all
                    // filtering and ordering come from selection and sortOrder.
                    qb.setTables("(SELECT DISTINCT IMMsg.*,a._id AS a__id,a.type AS a_type,a.localUri AS a_localUri,a.remoteUri AS a_remoteUri,a.status AS a_status,a.thumbStatus AS a_thumbStatus,a.viewStatus AS a_viewStatus,a.length AS a_length FROM IMMsg LEFT JOIN Attachment AS a  ON (a.msgId = IMMsg.msgId AND a.userId = IMMsg.userId))");
                    cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case IM_SESSION_CONTACT: {
                    qb = new SQLiteQueryBuilder();
                    // Each session is joined to its message's attachment (matching msgId and
                    // userId) and to the message itself by msgId. Columns are not renamed, so
                    // names found in more than one table, such as _id, userId, type or status,
                    // must be table-qualified in projection and selection.
                    qb.setTables(IMSession.TABLE_NAME + " LEFT JOIN " + Attachment.TABLE_NAME + " ON (" + Attachment.TABLE_NAME + "." + AttachmentColumns.MSG_ID + "=" + IMSession.TABLE_NAME + "." + IMSessionColumns.MSG_ID + " AND " + Attachment.TABLE_NAME + "." + AttachmentColumns.USER_ID + " = " + IMSession.TABLE_NAME + "." + IMSessionColumns.USER_ID + ")" + " LEFT JOIN " + IMMsg.TABLE_NAME + " ON (" + IMMsg.TABLE_NAME + "." + IMMsgColumns.MSG_ID + " = " + IMSession.TABLE_NAME + "." + IMSessionColumns.MSG_ID + ")");
                    cursor = qb.query(db, projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                }
                case IM_MSG_BASE:
                case IM_SESSION_BASE:
                case ATTACHMENT_BASE:
                case USER_BASE:
                case DOCTOR_BASE:
                case DRAFT_BASE:
                    // baseV turns the code into the table index; for example USER_BASE is 3 << 8 =
                    // 768, and 768 >> 8 = 3 selects User.
                    cursor = db.query(TABLE_NAMES[baseV], projection, selection, selectionArgs, null, null, sortOrder);
                    break;
                default:
                    throw new UnknownUriException("Unknown URI: " + uri);
            }
        } catch (UnknownUriException e) {
            // Caught first so the RuntimeException handler below does not wrap it.
            throw e;
        } catch (RuntimeException e) {
            String msg = String.format("Query error/uri:%s, selection:%s, selectionArgs:%s", uri, selection, (selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs));
            Log.error(TAG, msg, e);
            StackTraceElement[] traces = e.getStackTrace();
            // The replacement exception carries the URI, selection and original message, plus the
            // original stack trace, but does not set the original exception as its cause.
            RuntimeException exception = new RuntimeException(StringUtil.append(msg, "\n", e.getMessage()));
            exception.setStackTrace(traces);
            throw exception;
        }
        // Runs only after a successful query; failed queries are logged only by the catch block.
        if (DEBUG) {
            String tables = qb != null ? ", tables:" + qb.getTables() : "";
            String args = selectionArgs != null ? Arrays.toString(selectionArgs) : "";
            Log.debug(TAG, new StringBuilder()
                            .append("Query/uri:").append(uri).append(", projection:").append(projection != null ? Arrays.toString(projection) : "*")
                            .append(tables).append(", selection:").append(StringUtil.getNotNullString(selection))
                            .append(", selectionArgs:").append(args)
                            .append(", sortOrder:").append(StringUtil.getNotNullString(sortOrder))
                            .toString()
            );
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        final int match = MATCHER.match(uri);
        final int baseV = match >> BASE_SHIFT;
        switch (match) {
            case IM_MSG_BASE:
            case IM_SESSION_BASE:
            case ATTACHMENT_BASE:
            case USER_BASE:
            case DOCTOR_BASE:
            case DRAFT_BASE: {
                // db.insert returns -1 when the row cannot be inserted, so resultUri then ends in
                // "/-1", which getFailedContentProviderResult treats as a failure inside
                // applyBatch.
                long rowId = db.insert(TABLE_NAMES[baseV], null, values);
                Uri resultUri = ContentUris.withAppendedId(uri, rowId);
                // Observers are notified only for a positive row id.
                if (rowId > 0) {
                    context.getContentResolver().notifyChange(uri, null);
                }
                // Logged regardless of DEBUG; toLogString masks the password column.
                Log.debug(TAG, "Insert/uri:" + uri + ", contentValues:" + toLogString(values) + ", result:" + resultUri);
                return resultUri != null ? resultUri : ContentUris.withAppendedId(uri, rowId);
            }
            default:
                throw new UnknownUriException("Unknown URI: " + uri);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        final int match = MATCHER.match(uri);
        final int baseV = match >> BASE_SHIFT;
        int result = 0;
        try {
            switch (match) {
                case IM_MSG_BASE:
                case IM_SESSION_BASE:
                case ATTACHMENT_BASE:
                case USER_BASE:
                case DOCTOR_BASE:
                case DRAFT_BASE: {
                    // As with SQLiteDatabase.delete, a null selection removes every row of the
                    // table.
                    result = db.delete(TABLE_NAMES[baseV], selection, selectionArgs);
                    break;
                }
                default:
                    throw new UnknownUriException("Unknown URI: " + uri);
            }
        } catch (UnknownUriException e) {
            throw e;
        } catch (RuntimeException e) {
            String msg = String.format("Delete error/uri:%s, selection:%s, selectionArgs:%s", uri, selection, (selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs));
            Log.error(TAG, msg, e);
            StackTraceElement[] traces = e.getStackTrace();
            RuntimeException exception = new RuntimeException(StringUtil.append(msg, "\n", e.getMessage()));
            exception.setStackTrace(traces);
            throw exception;
        }
        // Observers are notified only when at least one row changed; a count of zero sends no
        // notification.
        if (result > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        if (DEBUG) {
            String args = selectionArgs != null ? Arrays.toString(selectionArgs) : "";
            Log.debug(TAG, new StringBuilder()
                            .append("Delete/uri:").append(uri).append(", selection:").append(StringUtil.getNotNullString(selection))
                            .append(", selectionArgs:").append(args)
                            .append(", result:").append(result)
                            .toString()
            );
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        final int match = MATCHER.match(uri);
        final int baseV = match >> BASE_SHIFT;
        int result = 0;
        try {
            switch (match) {
                case IM_MSG_BASE:
                case IM_SESSION_BASE:
                case ATTACHMENT_BASE:
                case USER_BASE:
                case DOCTOR_BASE:
                case DRAFT_BASE: {
                    // Returns the number of rows changed; values must be non-null and non-empty,
                    // or SQLiteDatabase.update throws.
                    result = db.update(TABLE_NAMES[baseV], values, selection, selectionArgs);
                    break;
                }
                default:
                    throw new UnknownUriException("Unknown URI: " + uri);
            }
        } catch (UnknownUriException e) {
            throw e;
        } catch (RuntimeException e) {
            String msg = String.format("Update error/uri:%s, selection:%s, selectionArgs:%s", uri, selection, (selectionArgs != null ? Arrays.toString(selectionArgs) : selectionArgs));
            Log.error(TAG, msg, e);
            StackTraceElement[] traces = e.getStackTrace();
            RuntimeException exception = new RuntimeException(StringUtil.append(msg, "\n", e.getMessage()));
            exception.setStackTrace(traces);
            throw exception;
        }
        if (result > 0) {
            context.getContentResolver().notifyChange(uri, null);
        }
        if (DEBUG) {
            String args = selectionArgs != null ? Arrays.toString(selectionArgs) : "";
            Log.debug(TAG, new StringBuilder()
                            .append("Update/uri:").append(uri).append(", contentValues:").append(toLogString(values))
                            .append(", selection:").append(StringUtil.getNotNullString(selection))
                            .append(", selectionArgs: ").append(args)
                            .append(", result:").append(result)
                            .toString()
            );
        }
        return result;
    }

    /**
     * 日志输出用，隐藏密码字段
     */
    private static String toLogString(ContentValues values) {
        // Works on a copy so the caller's values keep the real password; only a key named psw is
        // replaced with "***".
        ContentValues masked = new ContentValues(values);
        if (masked.containsKey(User.PSW)) {
            masked.put(User.PSW, "***");
        }
        return masked.toString();
    }

    /**
     * Synchronized so concurrent first calls open the database only once; later calls return the
     * cached handle.
     */
    private synchronized SQLiteDatabase getDatabase(Context context) {
        if (null != mDatabase) {
            return mDatabase;
        }
        mDatabase = DBHelper.get(context).getWritableDatabase();
        return mDatabase;
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final Context context = getContext();
        final SQLiteDatabase db = getDatabase(context);
        ContentProviderResult[] results;
        try {
            Log.debug(TAG, "applyBatch(size:" + operations.size() + ")");
            // Started before super.applyBatch, which runs each operation through this provider's
            // insert, update and delete, so all of them share this transaction.
            db.beginTransaction();
            Log.debug(TAG, "applyBatch(size:" + operations.size() + ", transaction began)");
            results = super.applyBatch(operations);
            // Failures show up here as results, not exceptions: an insert URI ending in -1 or a
            // negative count.
            ContentProviderResult failedResult = getFailedContentProviderResult(results);
            if (failedResult != null) {
                Log.warn(TAG, new StringBuilder()
                        .append("applyBatch failed cause result.uri.endsWith(-1):")
                        .append(failedResult.uri != null && "-1".equals(failedResult.uri.getLastPathSegment()))
                        .append(", result.count<0:")
                        .append(failedResult.count != null && failedResult.count < 0)
                        .toString()
                );
                // Returning without setTransactionSuccessful makes the endTransaction in finally
                // roll back every operation, yet the caller still receives the results;
                // isContentProviderResultsSucceed is how it can tell.
                return results;
            }

            Log.debug(TAG, "applyBatch(size:" + operations.size() + ", result:" + results.length + ", succeed)");
            db.setTransactionSuccessful();
        } catch (OperationApplicationException e) {
            Log.error(TAG, "applyBatch error.", e);
            throw e;
        } finally {
            // Runs on every path and commits only if setTransactionSuccessful was reached.
            db.endTransaction();
        }
        return results;
    }

    /**
     * True when no result is failed by the rules in getFailedContentProviderResult; an empty array
     * counts as success, and results must be non-null.
     */
    public static boolean isContentProviderResultsSucceed(ContentProviderResult[] results) {
        return null == getFailedContentProviderResult(results);
    }

    private static ContentProviderResult getFailedContentProviderResult(ContentProviderResult[] results) {
        for (ContentProviderResult result : results) {
            // For example, an insert result ending in "/user/-1" or an update count of -1 counts
            // as failed, and the first such result is returned.
            if ((result.uri != null && "-1".equals(result.uri.getLastPathSegment())) || (result.count != null && result.count < 0)) {
                return result;
            }
        }
        return null;
    }

}
