/*
 * Keeps the signed-in user's chat messages, their attachments and one session row per contact in
 * the app's content provider, returns them as cursors, and sends messages to the server. Sending
 * starts in sendIMMessage. Text goes out as request 769. Other types are first uploaded as request
 * 513, and a successful upload reply then sends the message as a 769 request. Each request also
 * posts a delayed handler message 4 carrying its id; the matching reply removes it, and if it
 * fires first handleMessage marks the message failed. getUserId reads the user through the context
 * stored by getInstance, so getInstance must run before any other call.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;
import android.os.SystemClock;

import com.weldanex.fyb.medcommon.bean.IMPushMsgResp;
import com.weldanex.fyb.medcommon.bean.SendMsgResp;
import com.weldanex.fyb.medcommon.bean.UploadResp;
import com.weldanex.fyb.medcommon.dao.APPDataPrefrences;
import com.weldanex.fyb.medcommon.logic.content.BasisProvider;
import com.weldanex.fyb.medcommon.logic.content.Content;
import com.weldanex.fyb.medcommon.logic.content.Data;
import com.weldanex.fyb.medcommon.util.DownLoadFile;
import com.weldanex.fyb.medcommon.util.FileUtil;
import com.weldanex.fyb.medcommon.util.Log;
import com.weldanex.fyb.medcommon.util.NetTask;
import com.weldanex.fyb.medcommon.util.StringUtil;
import com.weldanex.fyb.medcommon.util.TimeFormatUtil;
import com.weldanex.fyb.medcommon.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Network replies and timeouts arrive on the BaseManager handler and are handled in handleMessage
 * at the end of this class.
 */
public class IMManager extends BaseManager
{
	private static final String TAG = "IMManager";

	/**
	 * Delay in milliseconds (20 000) before an unanswered send or upload is marked failed.
	 */
	private static final int TIMEOUT_DELAY = 20 * 1000;

	private static final String PARAM_SENDER_ID = "sender_id";
	private static final String PARAM_RECEIVER_ID = "receiver_id";
	private static final String PARAM_MSG_CONTENT = "msg_content";
	private static final String PARAM_MSG_TYPE = "msg_type";
	private static final String PARAM_CLIENT_TYPE = "client_type";
	private static final String PARAM_CLIENT_ID = "client_id";

	private static final String PARAM_USER_ID = "user_id";
	private static final String PARAM_FILE_STREAM = "filestream";
	private static final String PARAM_TYPE = "type";
	private static final String PARAM_OLD_NAME = "old_name";

	/**
	 * Columns returned by both message queries; the a_ prefixed names hold the message's
	 * attachment fields.
	 */
	private static final String[] PROJECTION_IMMSG = { "_id", "msgId", "direction", "type", "textContent", "status",
			"localTimestamp", "remoteTimestamp", "a__id", "a_type", "a_localUri", "a_remoteUri", "a_status",
			"a_thumbStatus", "a_viewStatus", "a_length", };

	/**
	 * Names are table qualified because the session query spans IMSession, IMMsg and Attachment,
	 * where type, status, _id and msgId exist in more than one table.
	 */
	protected static final String[] PROJECTION_IMSESSION = { "IMSession._id", "IMSession.msgId",
			"IMSession.timestamp", "IMSession.newMsgCount", "IMSession.contactId", "IMSession.contactName",
			"IMSession.contactAvatar", "IMMsg.type", "textContent", "remoteTimestamp", "IMMsg.status",
			"Attachment.type", "IMSession.contactType", };

	private static IMManager sInstance;
	/**
	 * Static and replaced on every getInstance call, so getUserId always uses the most recently
	 * passed context.
	 */
	private static Context mContext;

	public IMManager(Context context)
	{
		super(context);
	}

	/**
	 * Lazy double-checked creation that locks on UserManager.class. The context is stored before
	 * the check, so later calls update mContext but never rebuild the instance.
	 */
	public static IMManager getInstance(Context context)
	{
		mContext = context;
		if (sInstance == null)
		{
			synchronized (UserManager.class)
			{
				if (sInstance == null)
				{
					sInstance = new IMManager(context);
				}
			}
		}
		return sInstance;
	}

	/**
	 * Read from preferences on each call and defaults to "0" when unset; every query and write
	 * below filters rows by this id.
	 */
	private static String getUserId()
	{
		APPDataPrefrences spp = new APPDataPrefrences(mContext);
		return spp.getStrValue("last_user_id", "0");
	}

	/**
	 * 返回指定用户发送和接收的最近的消息
	 */
	public Cursor queryIMMsgLimitWithContact(String contactId, long limitCount)
	{
		ContentResolver cr = getContext().getContentResolver();
		// The row limit travels as the last path segment, so a limit of 20 produces a URI ending
		// in /20.
		Uri uri = Uri.withAppendedPath(Content.IMMsg.CONTENT_URI_CONTACT_LIMIT, String.valueOf(limitCount));
		// Selection is null, so the provider behind this URI applies these two args, user id first
		// and contact id second.
		String[] selectionArgs = new String[] { getUserId(), contactId, };
		// Oldest first, so the newest message is the cursor's last row.
		String sortOrder = "remoteTimestamp ASC";
		Cursor cursor = cr.query(uri, PROJECTION_IMMSG, null, selectionArgs, sortOrder);
		return cursor;
	}

	/**
	 * 返回指定用户发送和接收的最近的消息
	 * 
	 * @param contactId
	 * @param time
	 */
	public Cursor queryIMMsgLimitWithTime(String contactId, String time)
	{
		ContentResolver cr = getContext().getContentResolver();
		Uri uri = Content.IMMsg.CONTENT_URI_CONTACT_TIME;
		// time is compared with remoteTimestamp exactly as passed, so it must use the same text
		// format as the stored timestamps.
		String selection = "contactId=? AND remoteTimestamp>=? AND userId=?";
		String[] selectionArgs = new String[] { contactId, time, getUserId(), };
		String sortOrder = "remoteTimestamp ASC";
		Cursor cursor = cr.query(uri, PROJECTION_IMMSG, selection, selectionArgs, sortOrder);
		return cursor;
	}

	/**
	 * 消息界面信息流cursor
	 */
	public Cursor queryIMSession()
	{
		ContentResolver cr = getContext().getContentResolver();
		Uri uri = Content.IMSession.CONTACT_CONTENT_URI;
		String selection = "IMSession.userId=?";
		String[] selectionArgs = new String[] { getUserId(), };
		String sortOrder = "IMSession.timestamp DESC";
		Cursor cursor = cr.query(uri, PROJECTION_IMSESSION, selection, selectionArgs, sortOrder);
		return cursor;
	}

	/**
	 * 发送消息
	 * 
	 * @param userId
	 * @param msgId
	 * @param contactType
	 */
	public void sendIMMessage(String userId, String msgId, String contactType)
	{
		// The restored message is used without a null check, so msgId must already exist for
		// userId, as it does after saveLocalMsg.
		Data.IMMsg immsg = Data.IMMsg.restoreIMMsgWithMsgId(getContext(), msgId, userId);
		// Sets status 3 before any request goes out; a timeout or a failed reply later overwrites
		// it with 5.
		Data.IMMsg.updateLocalStatus(getContext(), immsg.getContactId(), msgId, userId, 3);
		// Type 1 is sent directly; every other type is uploaded first and sent from the 513 reply
		// in handleMessage.
		if (immsg.getType() == 1)
		{
			sendTextMessage(immsg, contactType);
		}
		else
		// 多媒体消息
		{
			Data.Attachment attachment = Data.Attachment.restoreAttachmentByMsgId(getContext(), immsg.getMsgId(),
					immsg.getUserId());
			// Without an attachment row nothing is sent and no timeout is posted, so the message
			// keeps status 3.
			if (attachment != null)
			{
				uploadAttachment(attachment);
			}
		}
	}

	/**
	 * 发送消息
	 * 
	 * @param immsg
	 * @param contactType
	 */
	private void sendTextMessage(Data.IMMsg immsg, String contactType)
	{
		HashMap<String, String> hashParams = new HashMap<String, String>();
		// 769 is used both as the request index and as the listener key in executeAsync; the reply
		// comes back with arg1 769.
		hashParams.put("index", String.valueOf(769));
		hashParams.put(PARAM_SENDER_ID, immsg.getUserId());
		hashParams.put(PARAM_RECEIVER_ID, immsg.getContactId());
		hashParams.put(PARAM_MSG_CONTENT, immsg.getTextContent());
		hashParams.put(PARAM_MSG_TYPE, String.valueOf(immsg.getType()));
		// Example: a contactType of "医生" sends "2"; any other value, or null, sends "1".
		hashParams.put(PARAM_CLIENT_TYPE, (StringUtil.equalsNotNull(contactType, "医生")) ? "2" : "1");
		// The local msgId goes out as client_id so the reply's getClientId can find the local row,
		// and executeAsync uses it to key the timeout.
		hashParams.put(PARAM_CLIENT_ID, String.valueOf(immsg.getMsgId()));
		executeAsync(769, hashParams, null);
	}

	/**
	 * 上传
	 * 
	 * @param attachment
	 */
	private void uploadAttachment(Data.Attachment attachment)
	{
		HashMap<String, String> hashParams = new HashMap<String, String>();
		hashParams.put("index", String.valueOf(513));
		hashParams.put(PARAM_USER_ID, getUserId());
		try
		{
			// If reading or encoding the file throws, the request still goes out, just without a
			// filestream entry.
			hashParams.put(PARAM_FILE_STREAM, FileUtil.encodeBase64File(attachment.getLocalUri()));
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		hashParams.put(PARAM_TYPE, String.valueOf(attachment.getType()));
		hashParams.put(PARAM_OLD_NAME, "");
		// The local msgId is sent as request_id; the 513 reply returns it through getRequestId,
		// and it keys the timeout.
		hashParams.put("request_id", attachment.getMsgId());

		executeAsync(513, hashParams, null);
	}

	/**
	 * Registers the listener, starts the network task, and then posts the timeout. Both callers in
	 * this class pass a null listener.
	 */
	private void executeAsync(int what, HashMap<String, String> hashParams, ResponseListener responseListener)
	{
		addResponseListener(what, responseListener);
		NetTask netTask = new NetTask(getContext(), getHandler());
		netTask.go(hashParams);

		String clientId = hashParams.containsKey(PARAM_CLIENT_ID) ? hashParams.get(PARAM_CLIENT_ID) : hashParams
				.get("request_id");
		// Uploads carry no client_id, so their timeout message holds the request_id. The id is
		// interned so that the reply can remove just the pending 4 message for this request.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(4, clientId == null ? null : clientId.intern()),
				TIMEOUT_DELAY);
	}

	/**
	 * 下载
	 * 
	 * @param msgId
	 * @param uri
	 * @param dstFilePath
	 */
	public void executeDown(String msgId, String uri, String dstFilePath)
	{
		// The download reports through this manager's handler, so its results also arrive in
		// handleMessage.
		DownLoadFile downLoad = new DownLoadFile(msgId, getHandler());
		downLoad.go(uri, dstFilePath);
	}

	/**
	 * 保存消息到本地
	 * 
	 * @param textContent
	 * @param contactId
	 * @param contactName
	 * @param contactAvatar
	 * @param attachment
	 */
	public String saveLocalMsg(String textContent, String contactId, String contactName, String contactAvatar,
			Data.Attachment attachment, int type, String contactType)
	{
		// Uptime is taken only to log how long the batch took.
		long time = SystemClock.uptimeMillis();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String myUserId = getUserId();
		long time_ms = System.currentTimeMillis();

		final Data.IMMsg immsg = new Data.IMMsg();
		// A new reference id; direction 0 and status 2 mark a new outgoing message that has not
		// yet been sent.
		immsg.setMsgId(BaseManager.generateRefId());
		immsg.setTextContent(textContent);
		immsg.setUserId(myUserId);
		immsg.setContactId(contactId);
		immsg.setType(type);
		immsg.setDirection(0);
		immsg.setStatus(2);
		immsg.setLocalTimestamp(time_ms);
		// The server time is not known yet, so the formatted local time fills remoteTimestamp
		// until updateIMSessionRemote overwrites it.
		immsg.setRemoteTimestamp(TimeFormatUtil.formatToYMDHMSTime(time_ms));

		if (attachment != null)
		{
			// 本地保存使用相同的msgId匹配
			attachment.setMsgId(immsg.getMsgId());
		}

		buildTransactInLocal(getContext(), operations, immsg, attachment, myUserId, contactName, contactAvatar,
				contactType);
		String msgId = null;
		try
		{
			ContentResolver cr = getContext().getContentResolver();
			// Success requires one result per operation and every result to pass the check; only
			// then is the new msgId returned, and otherwise the method returns null.
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			String result = "saveLocalMsg cost ";
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{
				result += (SystemClock.uptimeMillis() - time) + "ms.";
				Log.debug(TAG, result);
				msgId = immsg.getMsgId();
			}
			else
			{
				Log.warn(TAG, "saveLocalMsg failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "saveLocalMsg error.", e);
		}

		return msgId;
	}

	/**
	 * Adds, in order: the message insert, the attachment insert when one is given, then an update
	 * or insert of the contact's session row.
	 */
	private static void buildTransactInLocal(Context context, ArrayList<ContentProviderOperation> operations,
			Data.IMMsg immsg, Data.Attachment attachment, String myUserId, String contactName, String contactAvatar,
			String contactType)
	{
		operations.add(ContentProviderOperation.newInsert(Content.IMMsg.CONTENT_URI)
				.withValues(immsg.toContentValues()).build());
		if (attachment != null)
		{
			operations.add(ContentProviderOperation.newInsert(Content.Attachment.CONTENT_URI)
					.withValues(attachment.toContentValues()).build());
		}

		Data.IMSession imsession = new Data.IMSession();
		imsession.setUserId(myUserId);
		imsession.setContactAvatar(contactAvatar);
		imsession.setContactName(contactName);
		imsession.setContactType(contactType);

		transfer(immsg, imsession);

		String contactId = imsession.getContactId();
		String userId = imsession.getUserId();

		// 收到的消息累加未读数
		if (immsg.getDirection() == 1)
		{
			// The unread count is read from the database before the batch runs. Example: a stored
			// count of 2 makes this session row 3.
			int newCount = Data.IMSession.getImSessionNewMsgCount(context, contactId, userId);
			newCount++;
			imsession.setNewMsgCount(newCount);
		}
		else
		{
			// Sending a message clears the unread count for that contact.
			imsession.setNewMsgCount(0);
		}

		// Existence is checked outside the batch, and the result decides between update and
		// insert, so only one session row per contact and user is written.
		if (Data.IMSession.checkExisted(context, contactId, userId))
		{
			operations.add(ContentProviderOperation.newUpdate(Content.IMSession.CONTENT_URI)
					.withValues(imsession.toContentValues())
					.withSelection("contactId=? AND userId=?", new String[] { contactId, userId }).build());
		}
		else
		{
			operations.add(ContentProviderOperation.newInsert(Content.IMSession.CONTENT_URI)
					.withValues(imsession.toContentValues()).build());
		}
	}

	/**
	 * 保存消息到本地
	 * 
	 * @param imPushMsgResp
	 */
	public String saveRemoteMsg(IMPushMsgResp imPushMsgResp)
	{
		long time = SystemClock.uptimeMillis();

		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		String myUserId = getUserId();
		long time_ms = System.currentTimeMillis();

		final Data.IMMsg immsg = new Data.IMMsg();
		// The server's msgId is stored as is; direction 1 and status 4 mark a received message.
		immsg.setMsgId(imPushMsgResp.getMsgId());
		immsg.setTextContent(imPushMsgResp.getMsgContent());
		immsg.setUserId(myUserId);
		immsg.setContactId(imPushMsgResp.getContactId());
		immsg.setType(imPushMsgResp.getType());
		immsg.setDirection(1);
		immsg.setStatus(4);
		immsg.setLocalTimestamp(time_ms);
		immsg.setRemoteTimestamp(imPushMsgResp.getRemoteTime());

		Data.Attachment attachment = null;
		// For non-text messages the content is taken as the attachment's remote URI; the
		// attachment starts with status 2 and view status 2.
		if (imPushMsgResp.getType() != 1)
		{
			// 本地保存使用相同的msgId匹配
			attachment = new Data.Attachment();

			attachment.setMsgId(immsg.getMsgId());
			attachment.setViewStatus(2);
			attachment.setStatus(2);
			attachment.setUserId(getUserId());

			attachment.setType(imPushMsgResp.getType());
			attachment.setRemoteUri(imPushMsgResp.getMsgContent());
		}

		String contactName = null;
		String contactType = null;
		// 联系人名称格式为 "名称#@#类型"
		String[] temp = imPushMsgResp.getContactName().split("#@#");
		// Example: "Name#@#医生" gives name "Name" and type "医生"; a name without the separator is
		// kept whole and the type becomes "".
		if (temp.length >= 2)
		{
			contactName = temp[0];
			contactType = temp[1];
		}
		else
		{
			contactName = imPushMsgResp.getContactName();
			contactType = "";
		}
		buildTransactInLocal(getContext(), operations, immsg, attachment, myUserId, contactName,
				imPushMsgResp.getContactAvatar(), contactType);
		String msgId = null;
		try
		{
			ContentResolver cr = getContext().getContentResolver();
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			String result = "saveLocalMsg cost ";
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{
				result += (SystemClock.uptimeMillis() - time) + "ms.";
				Log.debug(TAG, result);
				msgId = immsg.getMsgId();
			}
			else
			{
				Log.warn(TAG, "saveLocalMsg failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "saveLocalMsg error.", e);
		}

		return msgId;
	}

	/**
	 * Points the session at this message and copies the message's remote timestamp string as the
	 * session time.
	 */
	private static void transfer(Data.IMMsg immsg, Data.IMSession imsession)
	{
		imsession.setContactId(immsg.getContactId());
		imsession.setMsgId(immsg.getMsgId());
		imsession.setTimestamp(immsg.getRemoteTimestamp());
	}

	public boolean reSendIMMsg(String msgId)
	{
		if (StringUtil.isNullOrEmpty(msgId))
		{
			Log.warn(TAG, "reSendIMMsg returned. msgId is empty.");
			return false;
		}
		boolean result = false;
		String userId = getUserId();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// Only a message in status 5 is set back to 2; the attachment status is reset to 2
		// whatever its current value.
		operations
				.add(ContentProviderOperation
						.newUpdate(Content.IMMsg.CONTENT_URI)
						.withValue("status", 2)
						.withSelection("msgId=? AND userId=? AND status=?",
								new String[] { msgId, userId, String.valueOf(5) }).build());
		operations.add(ContentProviderOperation
				.newUpdate(Content.Attachment.CONTENT_URI)
				.withValue("status", 2)
				.withSelection("msgId=? AND userId=?", new String[] { msgId, userId })
				.build());

		try
		{
			ContentResolver cr = getContext().getContentResolver();
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			// Returns true only when both updates report success.
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{
				result = true;
			}
			else
			{
				Log.warn(TAG, "reSendIMMsg failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "reSendIMMsg error.", e);
		}
		finally
		{
			operations.clear();
		}
		return result;
	}

	private boolean updateIMSessionRemote(SendMsgResp resp)
	{
		if (resp == null)
		{
			Log.warn(TAG, "SendMsgResp returned. resp is null.");
			return false;
		}

		boolean success = false;
		String userId = getUserId();
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

		// The reply's clientId is the local msgId sent in client_id, so the local row can still be
		// found under its old id.
		Data.IMMsg imMsg = Data.IMMsg.restoreIMMsgWithMsgId(getContext(), resp.getClientId(), userId);
		imMsg.setRemoteTimestamp(resp.getSendTime());
		// The local id is replaced by the server's sendNo; the updates below still select rows by
		// the old client id.
		imMsg.setMsgId(resp.getMsgExtras().getSendNo());
		// A flag of exactly "true" gives status 4; anything else, including null, gives 5.
		if (StringUtil.equalsNotNull(resp.getFlag(), "true"))
		{
			imMsg.setStatus(4);
		}
		else
		{
			imMsg.setStatus(5);
		}

		// The attachment is renamed to the server id in the same batch, so it stays linked to its
		// message.
		if (imMsg.getType() != 1)
		{
			// 更新附件
			Data.Attachment attachment = Data.Attachment.restoreAttachmentByMsgId(getContext(), resp.getClientId(),
					userId);
			attachment.setMsgId(resp.getMsgExtras().getSendNo());
			operations
					.add(ContentProviderOperation
							.newUpdate(Content.Attachment.CONTENT_URI)
							.withValues(attachment.toContentValues())
							.withSelection("msgId=? AND userId=?",
									new String[] { resp.getClientId(), userId }).build());
		}

		operations
				.add(ContentProviderOperation
						.newUpdate(Content.IMMsg.CONTENT_URI)
						.withValues(imMsg.toContentValues())
						.withSelection("msgId=? AND userId=?",
								new String[] { resp.getClientId(), userId }).build());
		// Repoints the contact's session at the new server id so the session still joins to the
		// renamed message row.
		operations
				.add(ContentProviderOperation
						.newUpdate(Content.IMSession.CONTENT_URI)
						.withValue("msgId", resp.getMsgExtras().getSendNo())
						.withSelection("contactId=? AND userId=?",
								new String[] { imMsg.getContactId(), userId }).build());

		try
		{
			ContentResolver cr = getContext().getContentResolver();
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{
				success = true;
			}
			else
			{
				Log.warn(TAG, "updateIMSessionRemote failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "updateIMSessionRemote error.", e);
		}
		finally
		{
			operations.clear();
		}

		return success;
	}

	/**
	 * 更新消息列表
	 * 
	 * @param contactId
	 */
	public int updateIMSession(String contactId)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		updateIMSessionNewCount(operations, contactId);

		int result = 0;
		try
		{
			ContentResolver cr = getContext().getContentResolver();
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{

			}
			else
			{
				Log.warn(TAG, "updateIMSession failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "updateIMSession error.", e);
		}
		finally
		{
			operations.clear();
		}
		return result;
	}

	private void updateIMSessionNewCount(ArrayList<ContentProviderOperation> operations, String contactId)
	{
		String myUserId = getUserId();
		ContentValues cvIMSession = new ContentValues();
		cvIMSession.put("newMsgCount", 0);

		operations
				.add(ContentProviderOperation
						.newUpdate(Content.IMSession.CONTENT_URI)
						.withValues(cvIMSession)
						.withSelection("contactId=? AND userId=? AND newMsgCount!=0",
								new String[] { contactId, myUserId }).build());
	}

	/**
	 * Used by timeouts and failed uploads. The attachment goes to -1 only while its status is 1 or
	 * 2; the message is set to 5 unconditionally.
	 */
	public void updateIMMsgToFailed(String msgId, String userId)
	{
		ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
		operations.add(ContentProviderOperation
				.newUpdate(Content.Attachment.CONTENT_URI)
				.withValue("status", -1)
				.withValue("thumbStatus", -1)
				.withSelection("msgId=? AND userId=? AND status IN (?,?)",
						new String[] { msgId, userId, String.valueOf(2), String.valueOf(1) }).build());
		operations.add(ContentProviderOperation
				.newUpdate(Content.IMMsg.CONTENT_URI)
				.withValue("status", 5)
				.withSelection("msgId=? AND userId=?", new String[] { msgId, userId }).build());

		try
		{
			ContentResolver cr = getContext().getContentResolver();
			ContentProviderResult[] results = cr.applyBatch(Content.AUTHORITY, operations);
			if (null != results && results.length == operations.size()
					&& BasisProvider.isContentProviderResultsSucceed(results))
			{

			}
			else
			{
				Log.warn(TAG, "updateIMMsgStatus failed.");
			}
		}
		catch (Exception e)
		{
			Log.error(TAG, "updateIMMsgStatus error.", e);
		}
		finally
		{
			operations.clear();
		}
	}

	@Override
	public boolean handleMessage(Message message)
	{
		switch (message.what)
		{
		case 4:
		case 14:
			// For message 4 obj is the id posted by executeAsync, so the timed-out message is the
			// one marked failed.
			String msgId = (String) message.obj;
			updateIMMsgToFailed(msgId, getUserId());
			break;

		// arg1 carries the request index that was passed to executeAsync.
		case 1:
		{
			// Each branch below cancels only the pending timeout for the request its reply answers.
			switch (message.arg1)
			{
			// 多媒体请求返回结果
			case 513:
			{
				UploadResp resp = (UploadResp) message.obj;
				if (resp.getRequestId() != null)
				{
					// Handler.removeMessages matches obj by reference, and the interned string is
					// the same object that executeAsync posted, so only this request's timeout is
					// removed.
					mHandler.removeMessages(4, resp.getRequestId().intern());
				}
				if (StringUtil.equalsNotNull(resp.getFlag(), "true"))
				{
					// On success the attachment gets the returned remote value with 100, and the
					// message moves to status 3 with that value.
					Data.Attachment.updateAttachment(getContext(), resp.getRequestId(), resp.getMsg(), 100, true);
					Data.IMMsg.updateMediaMsg(getContext(), resp.getRequestId(), getUserId(), 3, resp.getMsg());

					// The message is read again after the update so the 769 request sends the
					// updated row, using the session's contact type for client_type.
					Data.IMMsg imMsg = Data.IMMsg.restoreIMMsgWithMsgId(getContext(), resp.getRequestId(),
							getUserId());
					Data.IMSession imSession = Data.IMSession.queryIMSession(getContext(), imMsg.getContactId(),
							getUserId());
					sendTextMessage(imMsg, imSession.getContactType());
				}
				else
				{
					updateIMMsgToFailed(resp.getRequestId(), getUserId());
				}
				// Each inner branch returns here, so super.handleMessage runs once per reply.
				return super.handleMessage(message);
			}
			// 消息请求返回结果
			case 769:
			{
				SendMsgResp resp = (SendMsgResp) message.obj;
				if (resp != null && resp.getClientId() != null)
				{
					mHandler.removeMessages(4, resp.getClientId().intern());
				}
				// A null reply still reaches updateIMSessionRemote, which logs it and returns
				// false.
				updateIMSessionRemote(resp);
				return super.handleMessage(message);
			}
			default:
				return super.handleMessage(message);
			}
		}
		case 13:
		{
			// obj is used both to build the local URI and as the attachment key; the attachment
			// gets that URI and the value 100.
			String localUri = Utility.genLocalUri((String) message.obj);
			Data.Attachment.updateAttachment(getContext(), (String) message.obj, localUri, 100);
			break;
		}
		}
		// Cases 4, 14 and 13 fall through to here after their local updates.
		return super.handleMessage(message);
	}
}
