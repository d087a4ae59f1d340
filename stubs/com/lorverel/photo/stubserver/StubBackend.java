// Stands in for the app's backend server: every call of app.photo.core.net.Api, answered from in-memory state.
package com.lorverel.photo.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.lorverel.photo.bean.address.AddressBean;
import com.lorverel.photo.bean.address.AddressListBean;
import com.lorverel.photo.bean.address.ProvinceBean;
import com.lorverel.photo.bean.album.ALbumBean;
import com.lorverel.photo.bean.album.AlbumListBean;
import com.lorverel.photo.bean.customserver.ServerMessageBean;
import com.lorverel.photo.bean.login.ResultBean;
import com.lorverel.photo.bean.message.FeedBackBean;
import com.lorverel.photo.bean.message.FeedBackListBean;
import com.lorverel.photo.bean.message.MessageStatistics;
import com.lorverel.photo.bean.order.Order;
import com.lorverel.photo.bean.order.OrderListBean;
import com.lorverel.photo.bean.order.OrderSpec;
import com.lorverel.photo.bean.pay.PrePayInfoBean;
import com.lorverel.photo.bean.pay.WechatPayParameter;
import com.lorverel.photo.bean.picture.ImageUrlBean;
import com.lorverel.photo.bean.preview.PreviewPhotoBean;
import com.lorverel.photo.bean.share.ShareAppBean;
import com.lorverel.photo.retrofit.callback.HttpResult;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend on a loopback port. Replies are HttpResult JSON (status 0 ok, otherwise a message),
 * each computed from the state below; tests seed and read that state through the public methods.
 * An order stays unpaid (10) until a test's own call marks it paid, as the payment provider would.
 */
public class StubBackend {

    private static final int ALBUM_PAGE = 20;
    private static final int ORDER_PAGE = 10;
    private static final long ORDER_LIFE_MS = 15 * 60 * 1000L;
    private static final int PER_SHEET = 8;// 每版张数
    private static final Object UNKNOWN = new Object();

    private final HttpServer server;
    private final String base;
    private final Random random = new Random();
    private final Map<String, String> codes = new HashMap<>();// phone -> 验证码
    private final Map<String, User> users = new LinkedHashMap<>();// token -> user
    private final Map<String, PreviewPhotoBean> photos = new HashMap<>();// photo number -> photo
    private final Map<Integer, Order> orders = new LinkedHashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final List<ProvinceBean> provinces;
    private final List<FeedBackBean.ListBean> questions = new ArrayList<>();
    private final ShareAppBean share = new ShareAppBean();
    private String serverMessage = "";
    private final BigDecimal photoPrice = new BigDecimal("9.90");// 每张照片的价格
    private int nextId = 1;

    static class User {
        int id;
        String token;
        String key;// phone, or the Huawei account
        String nickname;
        List<AddressBean> addresses = new ArrayList<>();
        List<ALbumBean> album = new ArrayList<>();
        List<Order> orders = new ArrayList<>();// newest first
        List<FeedBackBean> feedback = new ArrayList<>();// oldest first
        List<String> pages = new ArrayList<>();
        int unread;
    }

    /** A refused call: the status and message the app shows. */
    static class Refused extends RuntimeException {
        final int status;

        Refused(String message) {
            this(1, message);
        }

        Refused(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private StubBackend(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        try (InputStream in = StubBackend.class.getResourceAsStream("provinces.json")) {
            provinces = JSON.parseArray(new String(in.readAllBytes(), StandardCharsets.UTF_8), ProvinceBean.class);
        }
        question("怎样拍出合格的证件照？", "请在光线均匀处正对镜头，露出双耳和眉毛，背景选纯色。");
        question("支付后在哪里下载照片？", "支付成功后在\"我的-订单\"中打开订单，点击下载即可保存到相册。");
        question("订单可以退款吗？", "未下载的订单可联系客服退款，款项原路退回。");
        share.setTitle("证件照随手拍");
        share.setSummary("手机拍证件照，多种规格随心选");
        share.setIcon(base + "img/icon.png");
        share.setUrl(base + "share.html");
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts on a free loopback port (this run's earlier port when it is free) and points photo.api.url at it. */
    public static StubBackend start() {
        Matcher m = Pattern.compile("^http://127\\.0\\.0\\.1:(\\d+)/$").matcher(System.getProperty("photo.api.url", ""));
        if (m.find()) {
            try {
                return start(Integer.parseInt(m.group(1)));
            } catch (UncheckedIOException taken) {
                return start(0);
            }
        }
        return start(0);
    }

    public static StubBackend start(int port) {
        try {
            StubBackend backend = new StubBackend(port);
            System.setProperty("photo.api.url", backend.base);
            return backend;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return base;
    }

    public static void main(String[] args) {
        StubBackend backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("StubBackend at " + backend.url());
    }

    // ---------------------------------------------------------------- test-facing state

    /** The verify code last sent to this phone (what the user reads in the SMS), or null. */
    public synchronized String codeFor(String phone) {
        return codes.get(phone);
    }

    /** A signed-up user; answers the token the app keeps under Constants.TOKEN. */
    public synchronized String addUser(String phone, String nickname) {
        User u = userFor(phone);
        u.nickname = nickname;
        return u.token;
    }

    public synchronized int userId(String token) {
        return user(token).id;
    }

    public synchronized AddressBean addAddress(String token, int areaId, String detailedAddress, String name, String mobile) {
        AddressBean a = new AddressBean();
        a.setId(nextId++);
        fillAddress(a, areaId, detailedAddress, name, mobile);
        user(token).addresses.add(a);
        return a;
    }

    public synchronized List<AddressBean> addresses(String token) {
        return new ArrayList<>(user(token).addresses);
    }

    /** A photo of this spec on the given background colour (e.g. "#FFFFFF"), put into the user's album. */
    public synchronized PreviewPhotoBean addPhoto(String token, String specName, String colorTone) {
        int id = nextId++;
        PreviewPhotoBean p = new PreviewPhotoBean();
        p.setPhotoNumber("P" + id);
        p.setPhotoUrl(base + "photo/" + id + ".png");
        p.setColorTone(colorTone);
        photos.put(p.getPhotoNumber(), p);
        ALbumBean a = new ALbumBean();
        a.setId(id);
        a.setImage(p.getPhotoUrl());
        a.setSpecName(specName);
        a.setIncludeCount(PER_SHEET);
        user(token).album.add(a);
        return p;
    }

    public synchronized List<ALbumBean> photos(String token) {
        return new ArrayList<>(user(token).album);
    }

    /** An order of one new photo, moved to the given status. */
    public synchronized Order addOrder(String token, String specName, int status) {
        PreviewPhotoBean p = addPhoto(token, specName, "#FFFFFF");
        List<String> numbers = new ArrayList<>();
        numbers.add(p.getPhotoNumber());
        Order o = createOrder(user(token), numbers, false);
        setOrderStatus(o.getId(), status);
        return o;
    }

    public synchronized List<Order> orders(String token) {
        List<Order> list = new ArrayList<>();
        for (Order o : user(token).orders) list.add(fresh(o));
        return list;
    }

    public synchronized Order order(int orderId) {
        Order o = orders.get(orderId);
        return o == null ? null : fresh(o);
    }

    /** What the payment provider's notice does: the order becomes paid (20). */
    public synchronized void markPaid(int orderId) {
        setOrderStatus(orderId, 20);
    }

    /** Moves an order as the shop would: 20 paid, 21 awaiting shipment, 22 shipped, 24 done, 30 refunded, 0 closed. */
    public synchronized void setOrderStatus(int orderId, int status) {
        Order o = orders.get(orderId);
        if (o == null) throw new IllegalArgumentException("no order " + orderId);
        o.setStatus(status);
        if (status >= 20 && o.getPayTime() == null) o.setPayTime(now());
        if (status >= 22 && status < 30 && o.getExpressNumber() == null) {
            o.setExpressCompany("顺丰速运");
            o.setExpressNumber("SF" + (1000000000L + o.getId()));
        }
        if (status == 30) {
            o.setRefundTime(now());
            o.setRefundAmount(o.getAmount());
        }
    }

    /** A message of the conversation: feedbackType "feed" is the user's, "response" a reply, which counts as unread. */
    public synchronized FeedBackBean addFeedback(String token, String feedbackType, String content) {
        User u = user(token);
        FeedBackBean f = message(feedbackType, "text", content, "");
        u.feedback.add(f);
        if ("response".equals(feedbackType)) u.unread++;
        return f;
    }

    public synchronized List<FeedBackBean> feedback(String token) {
        return new ArrayList<>(user(token).feedback);
    }

    /** The pages the user reported reaching (UnreadMessages.sendPageVisit). */
    public synchronized List<String> pagesVisited(String token) {
        return new ArrayList<>(user(token).pages);
    }

    public synchronized void setServerMessage(String msg) {
        serverMessage = msg == null ? "" : msg;
    }

    /** The share info the app fetches; a test may change its fields. */
    public synchronized ShareAppBean shareInfo() {
        return share;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            byte[] in = ex.getRequestBody().readAllBytes();
            synchronized (this) {
                if (path.endsWith(".png") || path.startsWith("upload/")) {
                    byte[] img = image(path);
                    send(ex, img == null ? 404 : 200, "image/png", img == null ? new byte[0] : img);
                    return;
                }
                if (path.equals("privacy.html") || path.equals("share.html")) {
                    // the privacy page (Constants.USER_PRIVACY_DETAIL_URL) and the shared link's page
                    String title = path.equals("privacy.html") ? "隐私政策" : share.getTitle();
                    String text = path.equals("privacy.html")
                            ? "我们只为制作和寄送您的证件照收集手机号、照片与收货地址，不会提供给第三方。"
                            : share.getSummary();
                    send(ex, 200, "text/html;charset=utf-8", ("<html><head><meta charset=\"utf-8\"><title>" + title
                            + "</title></head><body><h3>" + title + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
                    return;
                }
                HttpResult<Object> r = new HttpResult<>();
                r.setMessage("成功");
                try {
                    Object data = answer(path, ex, in, query(ex.getRequestURI().getRawQuery()), r);
                    if (data == UNKNOWN) {
                        send(ex, 404, "text/plain", new byte[0]);
                        return;
                    }
                    r.setData(data);
                } catch (Refused refused) {
                    r.setStatus(refused.status);
                    r.setMessage(refused.getMessage());
                }
                send(ex, 200, "application/json;charset=utf-8",
                        JSON.toJSONString(r, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The data of a call, or UNKNOWN for a path that is none of the Api's. */
    private Object answer(String path, HttpExchange ex, byte[] in, Map<String, String> q, HttpResult<Object> r) {
        JSONObject body = new JSONObject();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (in.length > 0 && type != null && type.startsWith("application/json")) {
            body = JSON.parseObject(new String(in, StandardCharsets.UTF_8));
        }
        switch (path) {
            case "login/sendCode":
                return sendCode(body.getString("phone"));
            case "login/phone":
                return loginByPhone(body.getString("phone"), body.getString("code"));
            case "login/huawei":
                String hw = body.getString("accessToken");
                if (hw == null || hw.isEmpty()) throw new Refused("华为帐号登录失败");
                return loggedIn(userFor("huawei:" + hw));
            case "app/share":
                return share;
            case "app/serverMessage":
                ServerMessageBean sm = new ServerMessageBean();
                sm.setMsg(serverMessage);
                return sm;
            case "address/provinces":
                return provinces;
        }
        User u = users.get(ex.getRequestHeaders().getFirst("token"));
        if (u == null) throw new Refused(401, "请先登录");
        switch (path) {
            case "address/list":
                AddressListBean al = new AddressListBean();
                al.setData(u.addresses);
                return al;
            case "address/add":
                AddressBean a = new AddressBean();
                saveAddress(a, body);
                a.setId(nextId++);
                u.addresses.add(a);
                return result("地址添加成功");
            case "address/update":
                saveAddress(address(u, body.getIntValue("id")), body);
                return result("地址修改成功");
            case "address/delete":
                u.addresses.remove(address(u, body.getIntValue("id")));
                return result("地址删除成功");
            case "album/list":
                return albumPage(u, intOf(q.get("cursor"), 1));
            case "album/delete":
                int photoId = intOf(body.getString("photoId"), -1);
                if (!u.album.removeIf(p -> p.getId() == photoId)) throw new Refused("照片不存在");
                return result("删除成功");
            case "order/create":
                List<String> numbers = JSON.parseArray(body.getString("photoNumbers"), String.class);
                return createOrder(u, numbers, Boolean.parseBoolean(body.getString("isAllColorPhoto")));
            case "order/prepay":
                return prepay(order(u, body.getString("orderNumber")), body.getString("payType"));
            case "order/query":
                return order(u, body.getString("orderNumber"));
            case "order/detail":
                return order(u, q.get("orderNumber"));
            case "order/list":
                return orderPage(u, intOf(q.get("cursor"), 1));
            case "order/confirmReceipt":
                Order o = order(u, body.getString("orderNumber"));
                if (o.getStatus() != 22) throw new Refused("订单未发货，不能确认收货");
                o.setStatus(24);
                return result("确认收货成功");
            case "feedback/list":
                return feedbackPage(u, intOf(q.get("pageSize"), 50), intOf(q.get("cursor"), 1));
            case "feedback/submit":
                return submitFeedback(u, body.getString("content"), body.getString("images"), r);
            case "feedback/upload":
                return upload(type, in);
            case "message/unread":
                MessageStatistics ms = new MessageStatistics();
                ms.setCutomerServiceNum(u.unread);
                return ms;
            case "message/pageVisit":
                u.pages.add(body.getString("page"));
                return result("成功");
        }
        return UNKNOWN;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) ex.getResponseBody().write(bytes);
        ex.close();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static int intOf(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    // ---------------------------------------------------------------- login

    private ResultBean sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) throw new Refused("请输入正确的手机号");
        // No SMS goes out here: the four-digit code, 0000 to 9999, is printed and kept for
        // codeFor. The real service texts it to the phone instead.
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        System.out.println("StubBackend: 验证码 " + phone + " -> " + code);// the SMS
        return result("验证码已发送");
    }

    private ResultBean loginByPhone(String phone, String code) {
        if (code == null || code.isEmpty()) throw new Refused("请输入验证码");
        if (!codes.containsKey(phone)) throw new Refused("请先获取验证码");
        if (!codes.get(phone).equals(code)) throw new Refused("验证码错误");
        codes.remove(phone);
        return loggedIn(userFor(phone));
    }

    private User userFor(String key) {
        for (User u : users.values()) {
            if (u.key.equals(key)) return u;
        }
        User u = new User();
        u.id = nextId++;
        u.key = key;
        u.token = UUID.randomUUID().toString().replace("-", "");
        u.nickname = key.startsWith("huawei:") ? "华为用户" + u.id : "用户" + key.substring(Math.max(0, key.length() - 4));
        users.put(u.token, u);
        return u;
    }

    private User user(String token) {
        User u = users.get(token);
        if (u == null) throw new IllegalArgumentException("no user of token " + token);
        return u;
    }

    private ResultBean loggedIn(User u) {
        ResultBean b = result("登录成功");
        b.setToken(u.token);
        b.setUserId(String.valueOf(u.id));
        b.setNickname(u.nickname);
        return b;
    }

    private static ResultBean result(String msg) {
        ResultBean b = new ResultBean();
        b.setMsg(msg);
        return b;
    }

    // ---------------------------------------------------------------- addresses

    private AddressBean address(User u, int id) {
        for (AddressBean a : u.addresses) {
            if (a.getId() == id) return a;
        }
        throw new Refused("地址不存在");
    }

    private void saveAddress(AddressBean a, JSONObject body) {
        String name = body.getString("recipientsName");
        String mobile = body.getString("recipientsMobile");
        if (name == null || name.trim().isEmpty()) throw new Refused("请填写收件人姓名");
        if (mobile == null || mobile.trim().isEmpty()) throw new Refused("请填写手机号码");
        fillAddress(a, intOf(body.getString("areaId"), 0), body.getString("detailedAddress"), name, mobile);
    }

    /** Names the province, city and district of a district id (a city without districts is its own); refuses an id that is none, then an empty detail line. */
    private void fillAddress(AddressBean a, int areaId, String detailedAddress, String name, String mobile) {
        for (ProvinceBean p : provinces) {
            for (ProvinceBean c : p.getNodes()) {
                for (ProvinceBean d : c.getNodes().isEmpty() ? List.of(c) : c.getNodes()) {
                    if (d.getId() == areaId) {
                        if (detailedAddress == null || detailedAddress.trim().isEmpty()) throw new Refused("请填写详细地址");
                        a.setAreaId(areaId);
                        a.setProvince(p.getName());
                        a.setCity(c.getName());
                        a.setDistrict(d == c ? "" : d.getName());
                        a.setDetailedAddress(detailedAddress);
                        a.setRecipientsName(name);
                        a.setRecipientsMobile(mobile);
                        return;
                    }
                }
            }
        }
        throw new Refused("请选择所在地区");
    }

    // ---------------------------------------------------------------- album and orders

    private AlbumListBean albumPage(User u, int page) {
        AlbumListBean b = new AlbumListBean();
        b.setData(slice(u.album, page, ALBUM_PAGE));
        b.setNextCursor(u.album.size() > page * ALBUM_PAGE ? page + 1 : 0);
        return b;
    }

    private OrderListBean orderPage(User u, int page) {
        OrderListBean b = new OrderListBean();
        List<Order> list = slice(u.orders, page, ORDER_PAGE);
        for (Order o : list) fresh(o);
        b.setData(list);
        b.setNextCursor(u.orders.size() > page * ORDER_PAGE ? page + 1 : 0);
        return b;
    }

    private static <T> List<T> slice(List<T> all, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return new ArrayList<>(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())));
    }

    private Order createOrder(User u, List<String> numbers, boolean allColors) {
        if (numbers == null || numbers.isEmpty()) throw new Refused("请选择照片");
        List<PreviewPhotoBean> list = new ArrayList<>();
        String specName = null;
        for (String n : numbers) {
            PreviewPhotoBean p = photos.get(n);
            if (p == null) throw new Refused("照片不存在");
            list.add(p);
            for (ALbumBean a : u.album) {
                if (("P" + a.getId()).equals(n)) specName = a.getSpecName();
            }
        }
        Order o = new Order();
        o.setId(nextId++);
        o.setOrderNumber(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + o.getId());
        o.setStatus(10);
        o.setType(1);
        o.setOrderType(allColors ? "1" : "0");
        o.setAmount(photoPrice.multiply(BigDecimal.valueOf(list.size())).setScale(2).toPlainString());
        o.setExpireUtc(System.currentTimeMillis() + ORDER_LIFE_MS);
        o.setCreateTime(now());
        OrderSpec spec = new OrderSpec();
        spec.setName(specName);
        o.setSpec(spec);
        o.setPreviewPhotoBeanList(list);
        orders.put(o.getId(), o);
        u.orders.add(0, o);
        return o;
    }

    private Order order(User u, String orderNumber) {
        for (Order o : u.orders) {
            if (o.getOrderNumber().equals(orderNumber)) return fresh(o);
        }
        throw new Refused("订单不存在");
    }

    /** An unpaid order past its expiry is closed (0). */
    private static Order fresh(Order o) {
        if (o.getStatus() == 10 && System.currentTimeMillis() > o.getExpireUtc()) o.setStatus(0);
        return o;
    }

    /** Prepay parameters for pay type 1 WeChat, 8 Huawei, otherwise Alipay. */
    private PrePayInfoBean prepay(Order o, String payType) {
        if (o.getStatus() == 0) throw new Refused("订单已过期，请重新下单");
        if (o.getStatus() != 10) throw new Refused("订单已支付");
        PrePayInfoBean b = new PrePayInfoBean();
        String nonce = Long.toHexString(random.nextLong());
        // Nothing here goes through WeChat, Huawei or Alipay. The prepay id is wx plus the order
        // number, and the sign is the hex hashCode of the order number, amount and nonce, not a
        // signature made with a merchant key. Only the stubbed PayTask and HMSAgent take these
        // parameters, and they never check the sign.
        String sign = Integer.toHexString((o.getOrderNumber() + o.getAmount() + nonce).hashCode());
        if ("1".equals(payType)) {
            WechatPayParameter w = new WechatPayParameter();
            w.setAppid("stub-wechat-app");
            w.setPartnerid("stub-partner");
            w.setPrepayid("wx" + o.getOrderNumber());
            w.setPackage1("Sign=WXPay");
            w.setNoncestr(nonce);
            w.setTimestamp(String.valueOf(System.currentTimeMillis() / 1000));
            w.setSign(sign);
            b.setWeixinParameter(w);
        } else if ("8".equals(payType)) {
            PrePayInfoBean.HuaweiPayConfigBean h = new PrePayInfoBean.HuaweiPayConfigBean();
            h.setProductNo(o.getSpec().getName());
            h.setApplicationID("stub-huawei-app");
            h.setRequestId(o.getOrderNumber());
            h.setMerchantId("stub-merchant");
            h.setMerchantName("证件照");
            h.setServiceCatalog("X6");
            h.setSdkChannel(1);
            h.setUrl(base + "order/notify");
            h.setUrlVer(2);
            h.setSign(sign);
            b.setHuaweiPayConfig(h);
        } else {
            b.setAlipayParameter("out_trade_no=" + o.getOrderNumber() + "&total_amount=" + o.getAmount()
                    + "&subject=" + o.getSpec().getName() + "&nonce=" + nonce + "&sign=" + sign);
        }
        return b;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    // ---------------------------------------------------------------- feedback

    private void question(String q, String a) {
        FeedBackBean.ListBean b = new FeedBackBean.ListBean();
        b.setQuestion(q);
        b.setAnswer(a);
        questions.add(b);
    }

    private FeedBackBean message(String feedbackType, String msgType, String content, String images) {
        FeedBackBean f = new FeedBackBean();
        f.setFeedbackType(feedbackType);
        f.setMsgType(msgType);
        f.setContent(content);
        f.setImages(images);
        f.setAvatar("feed".equals(feedbackType) ? "" : base + "img/service.png");
        f.setCreateTimeMs(System.currentTimeMillis());
        return f;
    }

    /**
     * Page 1 is the newest; each page is oldest first. Page 1 opens with the greeting and the
     * common questions, and reading it marks the replies read.
     */
    private FeedBackListBean feedbackPage(User u, int size, int page) {
        page = Math.max(page, 1);
        size = Math.max(1, Math.min(size, 100));
        int end = Math.max(0, u.feedback.size() - (page - 1) * size);
        List<FeedBackBean> data = new ArrayList<>();
        if (page == 1) {
            data.add(message("response", "text", "您好，我是证件照客服，请问有什么可以帮您？", ""));
            FeedBackBean q = message("common_question", "text", "常见问题", "");
            q.setList(questions);
            data.add(q);
            u.unread = 0;
        }
        data.addAll(u.feedback.subList(Math.max(0, end - size), end));
        FeedBackListBean b = new FeedBackListBean();
        b.setData(data);
        b.setPageNo(page);
        b.setNextCursor(end - size > 0 ? page + 1 : 0);
        return b;
    }

    private String submitFeedback(User u, String content, String images, HttpResult<Object> r) {
        content = content == null ? "" : content;
        images = images == null ? "" : images;
        if (content.isEmpty() && images.isEmpty()) throw new Refused("反馈内容不能为空");
        if (content.length() > 300) throw new Refused("反馈不能多于300字");
        u.feedback.add(message("feed", images.isEmpty() ? "text" : "image", content, images));
        r.setMessage("反馈成功");
        return "反馈成功";
    }

    /** Keeps the uploaded file and answers the address it is served at. */
    private ImageUrlBean upload(String type, byte[] in) {
        byte[] file = StubFiles.firstFile(type, in);
        if (file == null) throw new Refused("上传失败");
        String name = "upload/" + (nextId++) + ".png";
        uploads.put(name, file);
        ImageUrlBean url = new ImageUrlBean();
        url.setUrl(base + name);
        return url;
    }

    /** Uploaded files as they came; photos drawn on their background colour; the app's icons. */
    private byte[] image(String path) {
        if (path.startsWith("upload/")) return uploads.get(path);
        Matcher m = Pattern.compile("^photo/(\\d+)\\.png$").matcher(path);
        if (m.find()) {
            PreviewPhotoBean p = photos.get("P" + m.group(1));
            return p == null ? null : StubFiles.png(p.getColorTone() == null ? Color.WHITE : Color.decode(p.getColorTone()), true);
        }
        return path.startsWith("img/") ? StubFiles.png(new Color(0x3F8EFC), false) : null;
    }
}
