/* The stub server's points, cash, withdrawals and notices (api.md 4.5-4.10), bills and invitations. Points come
 * from what the user did: 1 per yuan of each received order (status 5, 7) and REFERRAL_POINTS per user naming
 * them as referrer, less the exchanged units; cash is the exchanged units less the withdrawals. */
package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class WealthCalls {
    static final int UNIT_POINTS = 10, UNIT_YUAN = 1, MAX_UNITS = 99, REFERRAL_POINTS = 200, MIN_WITHDRAW = 50;

    static class Withdrawal {
        StubServer.User mUser;
        int mAmount;
        long mTime;
    }

    private final StubServer mServer;
    private final Map<StubServer.User, Integer> mUnits = new LinkedHashMap<>();
    private final Map<StubServer.User, List<StubServer.User>> mReferrals = new LinkedHashMap<>();
    private final List<Withdrawal> mWithdrawals = new ArrayList<>();

    WealthCalls(StubServer server) {
        mServer = server;
        server.mCalls.put("bill_query", this::billQuery);
        server.mCalls.put("bill_exchange", this::billExchange);
        server.mCalls.put("load_back_money", this::loadBackMoney);
        server.mCalls.put("tel_pay", this::telPay);
        server.mCalls.put("get_public_notices", this::getPublicNotices);
        server.mCalls.put("get_withdrawal_record", this::getWithdrawalRecord);
        server.mCalls.put("month_bill", this::monthBill);
        server.mCalls.put("day_bill", this::dayBill);
        server.mCalls.put("get_invite_info", this::getInviteInfo);
    }

    /** update_user_info: the user named referrer as theirs; the referrer earns points and is told. */
    void referred(StubServer.User user, StubServer.User referrer) {
        mReferrals.computeIfAbsent(referrer, k -> new ArrayList<>()).add(user);
        Push.send(referrer.mId, StubServer.obj("type", 9, "msg", "您邀请的好友" + StubServer.mask(user.mMobile) + "已加入，您获得"
                + REFERRAL_POINTS + "积分"));
    }

    /** The user's received orders, oldest first. */
    List<OrderCalls.Order> received(StubServer.User user) {
        List<OrderCalls.Order> list = new ArrayList<>();
        for (OrderCalls.Order o : mServer.mOrderCalls.mOrders.values()) {
            if (o.mUser == user && (o.mStatus == 5 || o.mStatus == 7)) {
                list.add(o);
            }
        }
        return list;
    }

    int points(StubServer.User user) {
        int points = REFERRAL_POINTS * mReferrals.getOrDefault(user, List.of()).size();
        for (OrderCalls.Order o : received(user)) {
            points += (int) o.mTrip.mPrice;
        }
        return points - UNIT_POINTS * mUnits.getOrDefault(user, 0);
    }

    int cash(StubServer.User user) {
        int cash = UNIT_YUAN * mUnits.getOrDefault(user, 0);
        for (Withdrawal w : mWithdrawals) {
            cash -= w.mUser == user ? w.mAmount : 0;
        }
        return cash;
    }

    // ---------------------------------------------------------------- points and cash (api.md 4.5-4.10)

    JSONObject billQuery(StubServer.Req q) throws Exception {
        return StubServer.ok(StubServer.obj("denomination", UNIT_YUAN, "exchangeRatio", UNIT_POINTS / UNIT_YUAN,
                "point", points(q.user()), "totalAmount", UNIT_POINTS));
    }

    JSONObject billExchange(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        int units = q.i("count", 0);
        if (units <= 0) {
            throw new StubServer.Fail("请选择兑换金额");
        } else if (units > MAX_UNITS) {
            throw new StubServer.Fail("每次最多兑换" + MAX_UNITS + "份");
        } else if (units * UNIT_POINTS > points(user)) {
            throw new StubServer.Fail("积分不足");
        }
        mUnits.merge(user, units, Integer::sum);
        Push.send(user.mId, StubServer.obj("type", 10, "msg", "您已用" + units * UNIT_POINTS + "积分兑换"
                + units * UNIT_YUAN + "元现金，现金余额" + cash(user) + "元"));
        return StubServer.ok(null);
    }

    JSONObject loadBackMoney(StubServer.Req q) throws Exception {
        int cash = cash(q.user());
        return StubServer.ok(StubServer.obj("totalBalance", cash, "rechargeAmount", cash, "ticketList", new JSONArray()));
    }

    JSONObject telPay(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        int amount = q.i("amount", 0);
        if (amount < MIN_WITHDRAW) {
            throw new StubServer.Fail("可提现金额不足" + MIN_WITHDRAW + "元");
        } else if (amount > cash(user)) {
            throw new StubServer.Fail("提现金额超过可提现金额");
        }
        Withdrawal w = new Withdrawal();
        w.mUser = user;
        w.mAmount = amount;
        w.mTime = OrderCalls.now();
        mWithdrawals.add(0, w);
        return StubServer.ok(null);
    }

    /** The latest withdrawals of all users, as the marquee shows them. */
    JSONObject getPublicNotices(StubServer.Req q) throws Exception {
        JSONArray data = new JSONArray();
        for (int i = 0; i < mWithdrawals.size() && i < 10; i++) {
            data.put("用户" + StubServer.mask(mWithdrawals.get(i).mUser.mMobile) + "成功提现" + mWithdrawals.get(i).mAmount + "元");
        }
        return StubServer.ok(data);
    }

    JSONObject getWithdrawalRecord(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        JSONArray data = new JSONArray();
        for (Withdrawal w : mWithdrawals) {
            if (w.mUser == user) {
                data.put(OrderCalls.time(w.mTime) + " 提现" + w.mAmount + "元 处理中");
            }
        }
        return StubServer.ok(data);
    }

    // ---------------------------------------------------------------- bills: the received orders by day

    static String day(OrderCalls.Order o) {
        return OrderCalls.time(o.mCompleted > 0 ? o.mCompleted : o.mCreated).substring(0, 10);
    }

    static String yuan(double price) {
        return price == Math.rint(price) ? String.valueOf((long) price) : String.format("%.2f", price);
    }

    /** The current month: per-day totals newest first, with the month's and the overall total. */
    JSONObject monthBill(StubServer.Req q) throws Exception {
        String month = OrderCalls.time(OrderCalls.now()).substring(0, 7);
        Map<String, Double> days = new LinkedHashMap<>();
        double sum = 0, sumMonth = 0;
        for (OrderCalls.Order o : received(q.user())) {
            sum += o.mTrip.mPrice;
            if (day(o).startsWith(month)) {
                sumMonth += o.mTrip.mPrice;
                days.merge(day(o), o.mTrip.mPrice, Double::sum);
            }
        }
        JSONArray data = new JSONArray();
        days.entrySet().stream().sorted(Map.Entry.<String, Double>comparingByKey().reversed())
                .forEach(e -> data.put(StubServer.obj("date", e.getKey(), "price", yuan(e.getValue()))));
        return StubServer.obj("errorcode", 0, "info", "", "date", month.replace("-", "年") + "月",
                "sumMonth", yuan(sumMonth), "sum", yuan(sum), "data", data);
    }

    JSONObject dayBill(StubServer.Req q) throws Exception {
        JSONArray data = new JSONArray();
        for (OrderCalls.Order o : received(q.user())) {
            if (day(o).equals(q.s("date"))) {
                data.put(StubServer.obj("date", OrderCalls.time(o.mCompleted > 0 ? o.mCompleted : o.mCreated)
                        .substring(11) + " 订单" + o.mId, "price", yuan(o.mTrip.mPrice)));
            }
        }
        return StubServer.ok(data);
    }

    // ---------------------------------------------------------------- invitation

    /** The user's referrals and the points they earned, and which of the given mobiles (comma separated) joined. */
    JSONObject getInviteInfo(StubServer.Req q) throws Exception {
        StubServer.User user = q.user();
        JSONArray joined = new JSONArray();
        for (String mobile : q.s("mobiles").split(",")) {
            if (!mobile.isEmpty() && !mobile.equals(user.mMobile) && mServer.userByMobile(mobile) != null) {
                joined.put(mobile);
            }
        }
        int friends = mReferrals.getOrDefault(user, List.of()).size();
        return StubServer.ok(StubServer.obj("friends", friends, "points", friends * REFERRAL_POINTS, "joined", joined));
    }
}
