/*
 * Messages and chat endpoints of the stand-in server (part of stubs/server, see StubServer): each
 * user's message list (a friend request, the answer to one, a reply to a post; the operator's
 * system notices are seeded), friend requests and their answers, private messages and the files
 * sent with them. A new notice (with the user's unread counts) or private message is pushed to the
 * receiver through the JPush stand-in, addressed by the receiver's id: the alias the app registers.
 */
package stubs.server;

import cn.jpush.android.api.JPushInterface;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Messages {

    /** Message-list types: 4 a friend request, 6 a reply to one's post, 8 the answer to a request, 7 a system notice. */
    static final int NEW_FRIEND = 4;
    static final int BLOG_REPLY = 6;
    static final int FRIEND_FEEDBACK = 8;
    static final int SYSTEM = 7;
    /** The key of each type's unread count in a notice push (as MessageBean reads it). */
    private static final Map<Integer, String> COUNT_KEYS = Map.of(NEW_FRIEND, "nf", BLOG_REPLY, "bl", FRIEND_FEEDBACK, "fe");

    /** One entry of a user's message list. */
    private static class Notice {
        String id;
        String userId;
        String fromId;
        int type;
        JSONObject entry;
        boolean read;
    }

    private final Store store;
    private final List<Notice> notices = new ArrayList<>();

    private Messages(Store store) {
        this.store = store;
    }

    static void register(StubServer server) {
        Store store = server.store;
        Messages messages = new Messages(store);
        server.messages = messages;
        // doctors the user can write to: the doctor side creates them
        for (JSONObject seed : store.seed("chat_doctors")) {
            store.addDoctor(store.newId(), seed);
        }
        // 243 (msg_type 4, 6, 8) and 143 (msg_type 7): one page of the user's messages of a type
        server.on("GetMessageList", p -> messages.list(p));
        // 156: a friend request with a self-introduction
        server.on("PatientAddAsFriend", p -> messages.askFriend(p));
        // 158 (and 112, same address): the asked user agrees; 159: refuses
        server.on("AgreeAddAsFriend", p -> messages.answer(p, true));
        server.on("DisagreeAddAsFriend", p -> messages.answer(p, false));
        // 172: may the user write to this doctor (a paid private-message order still running)
        server.on("JudgePrivateTalk", p -> new JSONObject().put("privateTalk", messages.mayTalk(
                messages.store.user(p.get("user_id")), messages.store.doctor(p.get("doctor_id")))));
        // 769: a private message (msg_type 1 text, 2 picture, 3 voice: then the uploaded file's name)
        server.on("InsertPrivateMessage", p -> messages.send(p));
    }

    private boolean mayTalk(Store.User user, Store.User doctor) {
        Long until = store.privateTalkUntil.get(user.id + ">" + doctor.id);
        return until != null && until > System.currentTimeMillis();
    }

    private JSONArray list(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        int type = Store.number(p.get("msg_type"), 0);
        int size = Store.number(p.get("page_size"), 10);
        int from = (Store.number(p.get("page_no"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        if (type == SYSTEM) {
            List<JSONObject> system = store.seed("system_messages");
            for (int i = from; i < system.size() && i < from + size; i++) {
                page.put(system.get(i));
            }
            return page;
        }
        List<Notice> mine = new ArrayList<>();
        for (int i = notices.size() - 1; i >= 0; i--) {
            if (notices.get(i).userId.equals(user.id) && notices.get(i).type == type) {
                mine.add(notices.get(i));
            }
        }
        for (int i = from; i < mine.size() && i < from + size; i++) {
            mine.get(i).read = true;
            page.put(new JSONObject(mine.get(i).entry.toString()).put("msg_id", mine.get(i).id));
        }
        return page;
    }

    private JSONObject askFriend(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User from = store.user(p.get("user_id"));
        Store.User to = store.user(p.get("att_user_id"));
        String intro = p.getOrDefault("user_intro", "").trim();
        if (intro.isEmpty()) {
            throw new StubServer.Refused("请输入介绍内容");
        }
        if (from == to) {
            throw new StubServer.Refused("不能添加自己为好友");
        }
        if (from.friendIds.contains(to.id)) {
            throw new StubServer.Refused("你们已经是好友了");
        }
        if (request(to.id, from.id, null) != null) {
            throw new StubServer.Refused("已发送过好友请求，请等待对方回复");
        }
        Notice notice = notice(to.id, from.id, NEW_FRIEND, describe(from).put("userself_intro", intro)
                .put("sex", from.sex).put("age", Store.age(from.birth)).put("province", from.province)
                .put("city", from.city).put("disease", from.disease), "新的好友请求");
        return new JSONObject().put("msg_id", notice.id);
    }

    private JSONObject answer(Map<String, String> p, boolean agree) throws StubServer.Refused, JSONException {
        Store.User me = store.user(p.get("user_id"));
        Store.User asker = store.user(p.get("att_user_id"));
        Notice request = request(me.id, asker.id, p.get("msg_id"));
        if (request == null) {
            throw new StubServer.Refused("好友请求不存在或已处理");
        }
        notices.remove(request);
        if (agree) {
            me.friendIds.add(asker.id);
            asker.friendIds.add(me.id);
        }
        notice(asker.id, me.id, FRIEND_FEEDBACK, describe(me).put("user_type", me.type)
                .put("msg_content", agree ? "同意了您的好友请求" : "拒绝了您的好友请求"), "好友添加反馈");
        return new JSONObject().put("errmsg", "Succeed");
    }

    /** The open friend request from one user to another (with this id, when one is given). */
    private Notice request(String toId, String fromId, String id) {
        for (Notice notice : notices) {
            if (notice.type == NEW_FRIEND && notice.userId.equals(toId) && notice.fromId.equals(fromId)
                    && (id == null || id.isEmpty() || id.equals(notice.id))) {
                return notice;
            }
        }
        return null;
    }

    private JSONObject send(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User sender = store.user(p.get("sender_id"));
        Store.User receiver = store.user(p.get("receiver_id"));
        String content = p.getOrDefault("msg_content", "");
        int type = Store.number(p.get("msg_type"), 0);
        if (type < 1 || type > 3) {
            throw new StubServer.Refused("消息类型不正确");
        }
        if (content.isEmpty()) {
            throw new StubServer.Refused("消息内容不能为空");
        }
        if (type != 1 && !store.files.containsKey(content)) {
            throw new StubServer.Refused("附件不存在");
        }
        if ("医生".equals(receiver.type) && !"医生".equals(sender.type) && !mayTalk(sender, receiver)) {
            throw new StubServer.Refused("您还未开通与" + receiver.realName + "医生的私信功能或已过期");
        }
        String id = store.newId();
        String time = Accounts.now();
        JSONObject extras = new JSONObject().put("msg_type", type).put("msg_id", id)
                .put("sender_id", sender.id).put("sender_name", Store.name(sender) + "#@#" + sender.type)
                .put("head_photo_path", sender.avatar).put("send_time", time);
        JPushInterface.deliverMessage(receiver.id, content, String.valueOf(type), extras.toString());
        return new JSONObject().put("flag", "true").put("client_id", p.getOrDefault("client_id", ""))
                .put("send_time", time).put("msg_extras", new JSONObject().put("sendno", id));
    }

    /**
     * Adds a notice to a user's message list and pushes the user's unread counts. The entry holds
     * what the list shows of its type (MesFriendList), e.g. for a reply to a post (type 6):
     * reply_name, reply_content, blog_id.
     */
    Notice notice(String userId, String fromId, int type, JSONObject entry, String text) throws JSONException {
        Notice notice = new Notice();
        notice.id = store.newId();
        notice.userId = userId;
        notice.fromId = fromId;
        notice.type = type;
        notice.entry = entry.put("send_time", Accounts.now());
        notices.add(notice);
        JSONObject counts = new JSONObject().put("msg_type", type);
        for (Map.Entry<Integer, String> key : COUNT_KEYS.entrySet()) {
            int unread = 0;
            for (Notice n : notices) {
                if (n.userId.equals(userId) && n.type == key.getKey() && !n.read) {
                    unread++;
                }
            }
            counts.put(key.getValue(), unread);
        }
        JPushInterface.deliverMessage(userId, text, "", counts.toString());
        return notice;
    }

    /** What a message list shows of the user a notice comes from. */
    private static JSONObject describe(Store.User user) throws JSONException {
        return new JSONObject().put("user_id", user.id).put("user_name", user.userName)
                .put("real_name", user.realName).put("docFinder_id", user.id)
                .put("head_photo_path", user.avatar);
    }
}
