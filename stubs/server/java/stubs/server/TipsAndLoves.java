/*
 * Disease labels and love points of the stand-in server (part of stubs/server, see StubServer):
 * the hot diseases a user picks labels from, the labels saved on the user, the user's score, and
 * the orders that open private messages with a doctor, paid with points or online.
 */
package stubs.server;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import stubs.billing.Billing;

class TipsAndLoves {

    /** Price of one month of private messages: in points (pay_type 1), in yuan online (pay_type 2). */
    static final int POINTS_PER_MONTH = 2000;
    static final int YUAN_PER_MONTH = 20;

    static class Order {
        String id;
        Store.User user;
        Store.User doctor;
        int months;
        String payType;
        int price;
        boolean done;
    }

    private final Store store;
    private final List<JSONObject> hotDiseases;
    private final Map<String, Order> orders = new HashMap<>();
    /** Private messages opened: user id -> doctor id -> last day */
    private final Map<String, Map<String, LocalDate>> opened = new HashMap<>();

    private TipsAndLoves(Store store) {
        this.store = store;
        hotDiseases = store.seed("hotDiseases");
        // doctors whom private messages can be opened with (the doctor side creates them)
        for (JSONObject entry : store.seed("privateMsgDoctors")) {
            if (store.userById(entry.optString("id")) == null) {
                store.addDoctor(entry.optString("id"), entry);
            }
        }
    }

    static void register(StubServer server) {
        TipsAndLoves area = new TipsAndLoves(server.store);
        // 169: the hot diseases, a page of them
        server.on("GetHotDisease", p -> {
            int size = Store.number(p.get("page_size"), 20);
            int from = (Store.number(p.get("page_no"), 1) - 1) * size;
            JSONArray page = new JSONArray();
            for (int i = Math.max(from, 0); i < area.hotDiseases.size() && i < from + size; i++) {
                JSONObject disease = area.hotDiseases.get(i);
                page.put(new JSONObject().put("ID", disease.optString("ID")).put("Name", disease.optString("Name")));
            }
            return page;
        });
        // 173: the user's disease labels, names separated by ";"; kept as "names@ids" as login gives them
        server.on("SaveDiseaseLabel", p -> area.saveLabels(area.store.user(p.get("user_id")), p.getOrDefault("disease", "")));
        // 175: the user's love points
        server.on("GetScore", p -> new JSONObject().put("score", String.valueOf(area.store.user(p.get("user_id")).score)));
        // 138: an order for private messages with a doctor
        server.on("CreatePrivateMsgOrder", area::createOrder);
        // 174: the order is settled: points are deducted, or the online payment is checked; then opened
        server.on("PayForPrivateMsgOrder", p -> area.settle(p.get("order_id")));
        // 171: the doctors the user may send private messages to, with the days left
        server.on("VipList", p -> area.openedList(area.store.user(p.get("user_id"))));
    }

    private JSONObject saveLabels(Store.User user, String disease) throws StubServer.Refused, JSONException {
        Set<String> names = new LinkedHashSet<>();
        for (String name : disease.split(";")) {
            if (!name.trim().isEmpty()) {
                names.add(name.trim());
            }
        }
        if (names.isEmpty()) {
            throw new StubServer.Refused("请选择标签");
        }
        StringBuilder nameList = new StringBuilder();
        StringBuilder idList = new StringBuilder();
        for (String name : names) {
            JSONObject known = null;
            for (JSONObject hot : hotDiseases) {
                if (hot.optString("Name").equals(name)) {
                    known = hot;
                }
            }
            if (known == null) {
                throw new StubServer.Refused("没有这个疾病标签：" + name);
            }
            nameList.append(name).append(';');
            idList.append(known.optString("ID")).append(';');
        }
        user.disease = nameList + "@" + idList;
        return new JSONObject().put("msg", "保存成功");
    }

    private JSONObject createOrder(Map<String, String> p) throws StubServer.Refused, JSONException {
        Order order = new Order();
        order.user = store.user(p.get("user_id"));
        order.doctor = store.userById(p.getOrDefault("doctor_id", ""));
        if (order.doctor == null || !"医生".equals(order.doctor.type)) {
            throw new StubServer.Refused("请选择医生!");
        }
        order.months = Store.number(p.get("month_count"), 0);
        if (order.months < 1 || order.months > 12) {
            throw new StubServer.Refused("开通月数有误");
        }
        order.payType = p.getOrDefault("pay_type", "");
        if (order.payType.equals("1")) {
            order.price = order.months * POINTS_PER_MONTH;
        } else if (order.payType.equals("2")) {
            order.price = order.months * YUAN_PER_MONTH;
        } else {
            throw new StubServer.Refused("支付方式有误");
        }
        if (Store.number(p.get("pay_count"), -1) != order.price) {
            throw new StubServer.Refused("订单金额有误");
        }
        order.id = "PM" + store.newId();
        orders.put(order.id, order);
        return new JSONObject().put("order_id", order.id);
    }

    private JSONObject settle(String orderId) throws StubServer.Refused, JSONException {
        Order order = orders.get(orderId == null ? "" : orderId);
        if (order == null) {
            throw new StubServer.Refused("订单不存在");
        }
        if (order.done) {
            throw new StubServer.Refused("订单已处理");
        }
        if (order.payType.equals("1")) {
            if (order.user.score < order.price) {
                throw new StubServer.Refused("您的积分不足！");
            }
            order.user.score -= order.price;
        } else {
            // the payment service is asked, as the real server would ask it, whether the order was paid
            String paid = Billing.paidAmount(order.id);
            if (paid == null || Store.number(paid, 0) < order.price) {
                throw new StubServer.Refused("订单未支付");
            }
        }
        order.done = true;
        Map<String, LocalDate> doctors = opened.computeIfAbsent(order.user.id, k -> new HashMap<>());
        LocalDate today = LocalDate.now();
        LocalDate from = doctors.getOrDefault(order.doctor.id, today);
        doctors.put(order.doctor.id, (from.isBefore(today) ? today : from).plusDays(30L * order.months));
        // the chat (172) lets the user write to the doctor until then
        store.privateTalkUntil.put(order.user.id + ">" + order.doctor.id,
                doctors.get(order.doctor.id).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli());
        return new JSONObject().put("msg", "开通私信成功");
    }

    private Object openedList(Store.User user) throws JSONException {
        JSONArray list = new JSONArray();
        LocalDate today = LocalDate.now();
        for (Map.Entry<String, LocalDate> entry : opened.getOrDefault(user.id, new HashMap<>()).entrySet()) {
            if (entry.getValue().isAfter(today)) {
                list.put(new JSONObject()
                        .put("doctor_id", entry.getKey())
                        .put("doctor_name", store.userById(entry.getKey()).realName)
                        .put("remaining_days", String.valueOf(ChronoUnit.DAYS.between(today, entry.getValue())))
                        .put("end_time", entry.getValue().toString()));
            }
        }
        if (list.length() == 0) {
            return new JSONObject().put("msg", "您还没有开通私信");
        }
        return list;
    }
}
