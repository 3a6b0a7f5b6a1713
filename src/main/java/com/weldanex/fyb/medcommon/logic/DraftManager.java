/*
 * Saves, reads and deletes each user's drafts of instant-message sessions through Data.Draft. Each
 * draft is keyed by a business id built from the session id. Saving first checks whether a draft
 * exists for that key and user, then updates it or inserts a new one.
 */
package com.weldanex.fyb.medcommon.logic;

import android.content.Context;

import com.weldanex.fyb.medcommon.logic.content.Data;

/**
 * 草稿逻辑管理器
 */
public class DraftManager extends BaseManager {
    private static final String TAG = DraftManager.class.getSimpleName();
    private static DraftManager sInstance;

    /**
     * Creates one shared instance lazily, with double-checked locking on UserManager.class. The
     * context from the first call is kept, and contexts passed later are ignored.
     */
    public static DraftManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (UserManager.class) {
                if (sInstance == null) {
                    sInstance = new DraftManager(context);
                }
            }
        }
        return sInstance;
    }

    public DraftManager(Context context) {
        super(context);
    }

    /**
     * 保存即时消息会话草稿
     *
     * @param sessionId 会话id
     * @param userId    用户id
     * @param content   内容
     * @return 是否保存成功
     */
    public boolean saveImSessionDraft(String sessionId, String userId, String content) {
        // Returns false when the update or insert reports no affected rows. The existence check
        // and the write are separate calls.
        boolean result = true;
        String refBusinessId = getImBusinessId(sessionId);
        boolean isExisted = Data.Draft.checkExisted(getContext(), refBusinessId, userId);
        Data.Draft draft = new Data.Draft();
        draft.setRefBusinessId(refBusinessId);
        draft.setTextContent(content);
        draft.setUserId(userId);
        if (isExisted) {
            if (draft.update(getContext()) <= 0) {
                result = false;
            }
        } else if (draft.insert(getContext()) <= 0) {
            result = false;
        }
        return result;
    }

    /**
     * 删除即时消息会话草稿
     *
     * @param sessionId 会话id
     * @param userId    用户id
     * @return 是否删除成功
     */
    public boolean deleteImSessionDraft(String sessionId, String userId) {
        String refBusinessId = getImBusinessId(sessionId);
        // True only when at least one row was deleted, so a missing draft gives false.
        return Data.Draft.delete(getContext(), refBusinessId, userId) > 0;
    }

    /**
     * 获取即时消息会话草稿
     *
     * @param sessionId 会话id
     * @param userId    用户id
     * @return 草稿对象
     */
    public Data.Draft getImSessionDraft(String sessionId, String userId) {
        return Data.Draft.restoreDraftWithBusinessId(getContext(), getImBusinessId(sessionId), userId);
    }

    /**
     * 获取即时消息业务id
     *
     * @param sessionId 会话id
     * @return 即时消息业务id
     */
    private static String getImBusinessId(String sessionId) {
        // For example, session id "42" gives "IMMsg:42".
        return "IMMsg:" + sessionId;
    }
}
