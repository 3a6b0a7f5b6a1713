/*
 * Post, reply, photo and upload endpoints of the stand-in server (part of stubs/server, see
 * StubServer). Doctors' posts are the doctor side's: they come from stubs/server/seed/posts.json
 * (the doctors and their hospitals are the Doctors area's); everything else is made by the app's
 * own requests. A reply tells the post's author in the author's message list (Messages.notice).
 */
package stubs.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Posts {

    static class Post {
        String id;
        String userId;
        String title;
        String content;
        String tags;
        boolean isPrivate;
        String time;
        List<String> pics = new ArrayList<>();
        final List<Reply> replies = new ArrayList<>();
        final Set<String> encouragedBy = new HashSet<>();
    }

    static class Reply {
        String id;
        String userId;
        String content;
        String quoteId;
        String time;
    }

    static class Gallery {
        String id;
        String userId;
        String description;
        String time;
        List<String> pics;
    }

    private final Store store;
    /** Oldest first; lists show them newest first. */
    private final List<Post> posts = new ArrayList<>();
    private final List<Gallery> galleries = new ArrayList<>();
    /** A doctor's seeded profile (hospital_id, dept names) by user id. */
    private final Map<String, JSONObject> doctors = new HashMap<>();
    /** Where the hospitals are kept (the Doctors area) */
    private final Doctors hospitals;
    /** The users' message lists, for the notice of a reply (type 6) */
    private final Messages messages;

    private Posts(StubServer server) {
        this.store = server.store;
        this.hospitals = server.doctors;
        this.messages = server.messages;
    }

    static void register(StubServer server) {
        Posts posts = new Posts(server);
        posts.seed();
        // 106: a file, as Base64 text "filestream"
        server.on("Upload", posts::upload);
        // 103: the posts of the user's doctors
        server.on("GetMyDoctorBlogList", p -> {
            List<String> mine = posts.store.user(p.get("user_id")).doctors;
            return posts.list(p, post -> mine.contains(post.userId));
        });
        // 110: the user's friends' public posts, and the user's own
        server.on("GetMyFriendBlogList", p -> {
            List<String> friends = posts.store.user(p.get("user_id")).friendIds;
            return posts.list(p, post -> !posts.isDoctor(post.userId) && (post.userId.equals(p.get("user_id"))
                    || friends.contains(post.userId) && !post.isPrivate));
        });
        // 104 / 109: one post with a page of its replies
        server.on("GetBlogDetail", posts::detail);
        // 108: public posts whose title, text or tags hold the condition
        server.on("SearchBlog", posts::search);
        // 117: a user's home page: the user and a page of the user's posts
        server.on("GetHomePage", posts::home);
        server.on("AddBlog", posts::addBlog);
        server.on("AddReply", posts::addReply);
        server.on("DeleteBlog", p -> {
            posts.posts.remove(posts.post(p.get("blog_id")));
            return succeed();
        });
        server.on("AddBlogEncourage", p -> {
            Post post = posts.post(p.get("blog_id"));
            posts.store.user(p.get("user_id"));
            if (!post.encouragedBy.add(p.get("user_id"))) {
                throw new StubServer.Refused("已经赞过了");
            }
            return succeed();
        });
        server.on("DeleteReply", p -> {
            for (Post post : posts.posts) {
                if (post.replies.removeIf(reply -> reply.id.equals(p.get("reply_id")))) {
                    return succeed();
                }
            }
            throw new StubServer.Refused("评论不存在");
        });
        // 153 / 154 / 155: the user's photo albums
        server.on("AddGallery", posts::addGallery);
        server.on("GetMyGalleryList", posts::galleries);
        server.on("DeleteGallery", p -> {
            if (!posts.galleries.removeIf(gallery -> gallery.id.equals(p.get("gallery_id")))) {
                throw new StubServer.Refused("相册不存在");
            }
            return succeed();
        });
    }

    private void seed() {
        for (JSONObject doctor : store.seed("post_doctors")) {
            Store.User user = store.findUser(doctor.optString("user_name"));
            if (user == null) {
                user = store.addDoctor(store.newId(), doctor);
            }
            user.profession = doctor.optString("profession");
            doctors.put(user.id, doctor);
        }
        for (JSONObject entry : store.seed("doctor_posts")) {
            Post post = new Post();
            post.id = store.newId();
            post.userId = store.findUser(entry.optString("author")).id;
            post.title = entry.optString("title");
            post.content = entry.optString("content");
            post.tags = entry.optString("tag_list");
            post.time = entry.optString("publish_time");
            posts.add(post);
        }
    }

    private Object upload(Map<String, String> p) throws StubServer.Refused, JSONException {
        byte[] bytes = Base64.getMimeDecoder().decode(p.getOrDefault("filestream", ""));
        if (bytes.length == 0) {
            throw new StubServer.Refused("上传的文件为空");
        }
        // a voice message (513, type 3) is an amr recording; other uploads are pictures
        String name = store.newId() + ("3".equals(p.get("type")) ? ".amr" : ".jpg");
        store.files.put(name, bytes);
        return new JSONObject().put("flag", "true").put("msg", name);
    }

    private Object list(Map<String, String> p, Predicate<Post> shown) throws JSONException {
        JSONArray out = new JSONArray();
        for (Post post : page(p, newestFirst(shown))) {
            out.put(toJson(post));
        }
        return out;
    }

    private Object detail(Map<String, String> p) throws StubServer.Refused, JSONException {
        Post post = post(p.get("blog_id"));
        String viewer = p.getOrDefault("user_id", "");
        if (post.isPrivate && !post.userId.equals(viewer)) {
            throw new StubServer.Refused("日志不存在");
        }
        JSONArray comments = new JSONArray();
        for (Reply reply : page(p, post.replies)) {
            Store.User replyer = store.user(reply.userId);
            String content = reply.content;
            for (Reply quoted : post.replies) {
                if (quoted.id.equals(reply.quoteId)) {
                    content = "回复" + Store.name(store.user(quoted.userId)) + "：" + content;
                }
            }
            comments.put(new JSONObject().put("id", reply.id).put("content", content).put("replyer", Store.name(replyer))
                    .put("sex", replyer.sex).put("reply_time", reply.time).put("head_photo_path", replyer.avatar)
                    .put("can_delete", viewer.equals(post.userId) || viewer.equals(reply.userId)));
        }
        return toJson(post).put("can_encourage", !post.encouragedBy.contains(viewer)).put("hospital_url", "")
                .put("comment_list", comments);
    }

    private Object search(Map<String, String> p) throws StubServer.Refused, JSONException {
        String condition = p.getOrDefault("condition", "").trim();
        if (condition.isEmpty()) {
            throw new StubServer.Refused("请输入搜索内容");
        }
        List<Post> found = newestFirst(post -> !post.isPrivate && (post.title.contains(condition)
                || post.content.contains(condition) || post.tags.contains(condition)));
        JSONArray out = new JSONArray();
        for (Post post : page(p, found)) {
            out.put(toJson(post));
        }
        return new JSONObject().put("count", String.valueOf(found.size())).put("search_result", out);
    }

    private Object home(Map<String, String> p) throws StubServer.Refused, JSONException {
        Store.User user = store.user(p.get("user_id"));
        boolean self = user.id.equals(p.get("self_user_id"));
        JSONArray blogs = new JSONArray();
        for (Post post : page(p, newestFirst(post -> post.userId.equals(user.id) && (self || !post.isPrivate)))) {
            blogs.put(toJson(post));
        }
        return author(new JSONObject(), user).put("blog_list", blogs);
    }

    private Object addBlog(Map<String, String> p) throws StubServer.Refused, JSONException {
        Post post = new Post();
        post.userId = store.user(p.get("user_id")).id;
        post.content = p.getOrDefault("content", "");
        if (post.content.trim().isEmpty()) {
            throw new StubServer.Refused("内容不能为空");
        }
        post.title = p.getOrDefault("title", "").trim();
        post.tags = p.getOrDefault("tag_list", "");
        post.isPrivate = "true".equals(p.get("private_flag"));
        post.pics = pictures(p.get("pic_list"));
        post.id = store.newId();
        post.time = Accounts.now();
        posts.add(post);
        return succeed().put("blog_id", post.id);
    }

    private Object addReply(Map<String, String> p) throws StubServer.Refused, JSONException {
        Reply reply = new Reply();
        reply.userId = store.user(p.get("user_id")).id;
        Post post = post(p.get("blog_id"));
        reply.content = p.getOrDefault("content", "");
        if (reply.content.trim().isEmpty()) {
            throw new StubServer.Refused("内容不能为空");
        }
        reply.quoteId = p.getOrDefault("quote_reply_id", "");
        reply.id = store.newId();
        reply.time = Accounts.now();
        post.replies.add(reply);
        if (!reply.userId.equals(post.userId)) {
            messages.notice(post.userId, reply.userId, Messages.BLOG_REPLY, new JSONObject().put("reply_id", reply.id)
                    .put("reply_name", Store.name(store.user(reply.userId))).put("blog_id", post.id)
                    .put("reply_content", "评论了您的日志《" + (post.title.isEmpty() ? post.content : post.title)
                            + "》：" + reply.content), "日志评论");
        }
        return succeed();
    }

    private Object addGallery(Map<String, String> p) throws StubServer.Refused, JSONException {
        Gallery gallery = new Gallery();
        gallery.userId = store.user(p.get("user_id")).id;
        gallery.description = p.getOrDefault("description", "").trim();
        gallery.pics = pictures(p.get("pic_list"));
        if (gallery.description.isEmpty() || gallery.pics.isEmpty()) {
            throw new StubServer.Refused("请提交图片和文字描述");
        }
        gallery.id = store.newId();
        gallery.time = Accounts.now();
        galleries.add(gallery);
        return succeed();
    }

    private Object galleries(Map<String, String> p) throws JSONException {
        List<Gallery> own = new ArrayList<>();
        for (int i = galleries.size() - 1; i >= 0; i--) {
            if (galleries.get(i).userId.equals(p.get("user_id"))) {
                own.add(galleries.get(i));
            }
        }
        JSONArray out = new JSONArray();
        for (Gallery gallery : page(p, own)) {
            out.put(new JSONObject().put("gallery_id", gallery.id).put("description", gallery.description)
                    .put("publish_time", gallery.time).put("pic_list", toJson(gallery.pics)));
        }
        return out;
    }

    /** The names in a ";a;b" list, each of which must be an uploaded file. */
    private List<String> pictures(String list) throws StubServer.Refused {
        List<String> names = new ArrayList<>();
        for (String name : (list == null ? "" : list).split(";")) {
            if (name.isEmpty()) {
                continue;
            }
            if (!store.files.containsKey(name)) {
                throw new StubServer.Refused("图片不存在，请重新上传");
            }
            names.add(name);
        }
        return names;
    }

    private JSONObject toJson(Post post) throws JSONException {
        return author(new JSONObject(), store.userById(post.userId)).put("blog_id", post.id).put("title", post.title)
                .put("content", post.content).put("publish_time", post.time)
                .put("comment_count", String.valueOf(post.replies.size()))
                .put("encourage_count", String.valueOf(post.encouragedBy.size())).put("pic_list", toJson(post.pics));
    }

    private static JSONArray toJson(List<String> pics) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = 0; i < pics.size(); i++) {
            out.put(new JSONObject().put("id", String.valueOf(i + 1)).put("pic_path", pics.get(i)));
        }
        return out;
    }

    /** The author's fields that the post lists, the detail and the home page show. */
    private JSONObject author(JSONObject out, Store.User user) throws JSONException {
        JSONObject doctor = doctors.getOrDefault(user.id, new JSONObject());
        JSONObject hospital = hospitals.hospital(doctor.optString("hospital_id"));
        return out.put("user_id", user.id).put("user_name", user.userName).put("real_name", user.realName)
                .put("head_photo_path", user.avatar).put("sex", user.sex).put("age", Store.age(user.birth))
                .put("disease", user.disease).put("user_type", user.type).put("docFinder_id", user.id)
                .put("profession", user.profession).put("profess", user.profession)
                .put("hospital_id", doctor.optString("hospital_id")).put("hospital_name", hospital.optString("name"))
                .put("first_dept_name", doctor.optString("first_dept_name"))
                .put("second_dept_name", doctor.optString("second_dept_name"))
                .put("dept_name", doctor.optString("second_dept_name"));
    }

    private static JSONObject succeed() throws JSONException {
        return new JSONObject().put("msg", "Succeed");
    }

    private List<Post> newestFirst(Predicate<Post> shown) {
        List<Post> out = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            if (shown.test(posts.get(i))) {
                out.add(posts.get(i));
            }
        }
        return out;
    }

    /** Page page_no (from 1) of page_size entries. */
    private static <T> List<T> page(Map<String, String> p, List<T> all) {
        int size = Integer.parseInt(p.getOrDefault("page_size", "10"));
        int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("page_no", "1")) - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private boolean isDoctor(String userId) {
        Store.User user = store.userById(userId);
        return user != null && "医生".equals(user.type);
    }

    private Post post(String id) throws StubServer.Refused {
        for (Post post : posts) {
            if (post.id.equals(id)) {
                return post;
            }
        }
        throw new StubServer.Refused("日志不存在");
    }
}
