/*
 * Keeps a per-user record of which orders are paid, as a map from order number to a flag that is
 * true once paid and false while still awaiting payment. The single instance loads the map from a
 * preferences store named after the current user id. The mark and update methods change it only in
 * memory, and save writes the whole map back as one JSON string, so changes not yet saved are lost
 * on reload. Queries read the live map.
 */
package app.orderpay;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.utils.AccountManager;
import com.lorverel.photo.utils.PrefsHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description 订单支付缓存
 */
public class OrderPayCache {
    public static final String ORDER_PAY_KEY = "order_pay";//订单支付key
    private static final String TAG = "OrderPay";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile OrderPayCache instance;

    private ConcurrentHashMap<String, Boolean> statusMap; //订单支付状态

    private PrefsHelper store;

    private OrderPayCache() {
        load();
    }

    private boolean contains(String key) {
        return statusMap.containsKey(key);
    }

    public static OrderPayCache getInstance() {
        if (instance == null) {
            synchronized (OrderPayCache.class) {
                if (instance == null) {
                    instance = new OrderPayCache();
                }
            }
        }
        return instance;
    }


    /**
     * Always starts from a fresh map, so an empty or missing stored string leaves no orders
     * recorded; each stored value is read back as the Boolean that save wrote.
     */
    private void load() {
        store = new PrefsHelper("OrderPay_" + AccountManager.getInstance().getUserId());
        String cache = store.getString(ORDER_PAY_KEY, "");
        statusMap = new ConcurrentHashMap<>();
        if (!TextUtils.isEmpty(cache)) {
            JSONObject object = JSON.parseObject(cache);
            Set<String> keys = object.keySet();
            if (!keys.isEmpty()) {
                for (String key : keys) {
                    statusMap.put(key, (Boolean) object.get(key));
                }
            }
        }
    }

    public void markPending(String key) {
        if (TextUtils.isEmpty(key)) return;
        statusMap.put(key, false);
    }

    public boolean hasUnpaid() {
        Set<Map.Entry<String, Boolean>> set = statusMap.entrySet();
        if (set == null || set.isEmpty()) {
            return false;
        }
        else {
            Iterator<Map.Entry<String, Boolean>> itr = statusMap.entrySet().iterator();
            while (itr.hasNext()) {
                Map.Entry<String, Boolean> entry = itr.next();
                if (!entry.getValue() ) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Rebuilds the store and the map for whatever user id is current now, dropping any changes not
     * yet saved.
     */
    public synchronized void reload() {
        load();
    }

    /**
     * Status 10 is treated as unpaid: a new order with that status is added as false, while a
     * known one keeps its flag, so an earlier markPaid survives a refresh. Every other status is
     * recorded as paid.
     */
    public void updateOrders(List<Order> list) {
        if (list != null && !list.isEmpty()) {
            for (Order order : list) {
                // 状态为10且尚未记录：记为未支付
                if (order.getStatus() == 10 && !contains(order.getOrderNumber())) {
                    statusMap.put(order.getOrderNumber(), false);
                }
                // 状态为10且已记录：保持原状态
                else if (order.getStatus() == 10 && contains(order.getOrderNumber())) {
                }
                // 其他状态：记为已支付
                else {
                    statusMap.put(order.getOrderNumber(), true);
                }
            }
        }
    }

    public void save() {
        String str = JSON.toJSONString(statusMap);
        store.putString(ORDER_PAY_KEY, str);
    }

    public void markPaid(String key) {
        if (TextUtils.isEmpty(key)) return;
        statusMap.put(key, true);
    }

    /**
     * An empty key counts as needing payment, while an order never recorded does not: with
     * {A=false, B=true}, A gives true, and B and an unknown C give false.
     */
    public boolean needsPayment(String key) {
        if (TextUtils.isEmpty(key)) return true;
        return contains(key) && !statusMap.get(key);
    }

}
