// Stands in for the app's own backend (news, profile, comment, user-centre, report, push-bind and ad servers): a small JDK HTTP server on 127.0.0.1 over the data set in stubs/data.
package com.alnedex.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Start with {@link #start()} (data from stubs/data under the working directory) or {@link #start(File)};
 * {@link #url()} is the host the app's HOST, SMART_HOST, PUSH_HOST and TOPIC_HOST point at.
 * Requests are form posts; parameter names not fixed by the app's code are looked up under several names.
 * The public collections are the server's state; read them under synchronized (server).
 */
public class StubServer {

    interface Handler {
        JSONObject handle(Map<String, String> q, String uid) throws Exception;
    }

    private static final String[] ID = {"contentId", "content_id", "contentid", "id", "cid", "bwid"};

    public final List<String> hits = new ArrayList<>();                      // every path asked, in order
    public final Map<String, String> uids = new LinkedHashMap<>();           // device -> uid
    public final Map<String, Set<String>> likes = new HashMap<>();           // contentId -> uids liking it
    public final List<JSONObject> noInterest = new ArrayList<>();            // {contentId, feedbackId, [feedbackType], uid}
    public final List<JSONObject> events = new ArrayList<>();                // gate/report events, each with its uid
    public final Map<String, List<JSONObject>> comments = new HashMap<>();   // contentId -> comments and replies (parentId), newest first
    public final Map<String, Set<String>> commentLikes = new HashMap<>();    // commId -> uids liking it
    public final Map<String, Map<String, String>> votes = new HashMap<>();   // contentId -> uid -> abId voted
    public final Map<String, Set<String>> collects = new HashMap<>();        // uid -> collected contentIds
    public final Map<String, Set<String>> follows = new HashMap<>();         // uid -> followed sources
    public final Map<String, JSONArray> userChannels = new HashMap<>();      // uid -> channels saved by updateChannel
    public final Map<String, JSONArray> interests = new HashMap<>();         // uid -> submitted interests
    public final Map<String, JSONObject> users = new HashMap<>();            // uid -> signed-in user
    public final Map<String, Map<String, String>> tokens = new HashMap<>();  // uid -> push bind params
    public final List<Map<String, String>> feedback = new ArrayList<>();     // {uid, email, message}
    public final Map<String, Integer> tracks = new HashMap<>();              // ad tracking query -> count
    public final Map<String, Integer> searches = new HashMap<>();            // searched word -> count
    public final JSONObject news, channels, config, ads;                     // the data set; tests may change answers

    private final Map<String, JSONObject> items = new LinkedHashMap<>();
    public final Map<String, Integer> cursors = new HashMap<>();             // uid|scenario -> next feed position (tests may clear it)
    private final Map<String, Handler> routes = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();
    private HttpServer http;
    private String base;
    private int nextCommId = 1;

    public static StubServer start() throws IOException {
        return start(new File("stubs/data"));
    }

    public static StubServer start(File dataDir) throws IOException {
        StubServer s = new StubServer(dataDir);
        s.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.base = "http://127.0.0.1:" + s.http.getAddress().getPort() + "/";
        s.http.createContext("/", s::serve);
        s.http.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        s.http.start();
        return s;
    }

    /** The server's root, ending in "/". */
    public String url() {
        return base;
    }

    public void stop() {
        http.stop(0);
    }

    private StubServer(File dir) throws IOException {
        try {
            news = read(new File(dir, "news.json"));
            channels = read(new File(dir, "channels.json"));
            config = read(new File(dir, "config.json"));
            ads = read(new File(dir, "ads.json"));
            JSONArray all = news.getJSONArray("items");
            for (int i = 0; i < all.length(); i++) {
                JSONObject it = all.getJSONObject(i);
                String id = it.getString("content_id");
                items.put(id, it);
                JSONArray seeds = it.optJSONArray("comments");
                for (int k = 0; seeds != null && k < seeds.length(); k++) {
                    JSONObject c = seeds.getJSONObject(k);
                    String name = c.getString("userName");
                    comments(id).add(comment(id, "1", c.getString("commContent"), "user-" + name, name,
                            "img/user_" + name + ".png").put("commLike", c.optInt("commLike")));
                }
            }
            routes();
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject read(File f) throws IOException, JSONException {
        return new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    private void routes() {
        routes.put("gate/getuid", (q, uid) -> {
            String dev = p(q, "did", "device_id", "deviceId", "aid", "android_id", "androidId", "imei", "gaid", "mac");
            String u = dev.isEmpty() ? null : uids.get(dev);
            if (u == null) {
                u = String.valueOf(10000001 + uids.size());
                uids.put(dev.isEmpty() ? "device" + uids.size() : dev, u);
            }
            return ok().put("uid", u);
        });
        // The next page of a channel: operation 2 (pull-up) continues and stops at the end, 3 (pull-down)
        // continues and wraps round, 1 (expired config) starts again. ("mode" is the network status.)
        routes.put("gate/info/list", (q, uid) -> {
            String sc = p(q, "scenario", "ch_id", "chId", "channel_id", "channelId", "channel", "scenario_id");
            List<String> pool = new ArrayList<>();
            for (JSONObject it : items.values())
                if (in(it.optJSONArray("channels"), sc) && !hidden(uid, it.getString("content_id"))) pool.add(it.getString("content_id"));
            if (pool.isEmpty()) // a channel with no items of its own gets the general feed
                for (JSONObject it : items.values())
                    if (!it.has("banner") && !hidden(uid, it.getString("content_id"))) pool.add(it.getString("content_id"));
            int count = pi(q, 8, "count", "len", "length", "size", "num"), mode = pi(q, 3, "operation");
            String key = uid + "|" + sc;
            int cur = mode == 1 || !cursors.containsKey(key) ? 0 : cursors.get(key);
            JSONArray data = new JSONArray();
            for (int i = 0; i < Math.min(count, pool.size()) && (mode != 2 || cur < pool.size()); i++, cur++)
                data.put(item(pool.get(cur % pool.size()), uid));
            cursors.put(key, mode == 2 ? cur : cur % Math.max(1, pool.size()));
            return feed(data).put("t_expire_c", 3600).put("upack", "up" + uid);
        });
        routes.put("gate/info/detail", (q, uid) -> {
            String id = p(q, ID);
            if (!items.containsKey(id))
                return p(q, "source").isEmpty() ? new JSONObject().put("code", 404).put("error_msg", "no item " + id) : account(p(q, "source"), uid);
            return item(id, uid).put("code", 200).put("upack", "up" + uid).put("allow_comment", 0);
        });
        routes.put("gate/info/relevant", (q, uid) -> {
            String id = p(q, ID);
            JSONArray data = new JSONArray(), mine = items.containsKey(id) ? items.get(id).optJSONArray("channels") : null;
            for (JSONObject it : items.values()) {
                JSONArray ch = it.optJSONArray("channels");
                boolean near = false;
                for (int i = 0; ch != null && i < ch.length(); i++)
                    near |= !"0x010100".equals(ch.getString(i)) && in(mine, ch.getString(i));
                if (near && !id.equals(it.getString("content_id")) && data.length() < pi(q, 5, "count", "len"))
                    data.put(item(it.getString("content_id"), uid));
            }
            return feed(data);
        });
        routes.put("gate/report", (q, uid) -> {
            JSONArray a = new JSONArray(p(q, "data"));
            for (int i = 0; i < a.length(); i++) events.add(a.getJSONObject(i).put("uid", uid));
            return ok();
        });
        routes.put("gateweb/search/news", (q, uid) -> {
            String word = p(q, "keyword", "key", "word", "q", "query", "kw", "label", "keywords"), w = word.toLowerCase();
            if (!w.isEmpty() && pi(q, 1, "page") <= 1) searches.merge(word, 1, Integer::sum);
            JSONArray data = new JSONArray();
            for (JSONObject it : items.values())
                if (!w.isEmpty() && !it.has("banner") && (it.optString("title") + " " + it.optString("summary") + " "
                        + it.optString("source")).toLowerCase().contains(w)) data.put(item(it.getString("content_id"), uid));
            return feed(data);
        });
        routes.put("gateweb/search/wordsuggest", (q, uid) -> {
            String w = p(q, "word", "keyword", "key", "q");
            JSONArray data = new JSONArray();
            for (JSONObject it : items.values())
                if (!w.isEmpty() && data.length() < 8 && it.optString("title").toLowerCase().contains(w.toLowerCase()))
                    data.put(it.optString("title"));
            return ok().put("word", w).put("data", data);
        });
        // Hot searches: the words most searched here, else the words of the titles read most (reading events, id 4).
        routes.put("xz_sh", (q, uid) -> {
            Map<String, Integer> n = new HashMap<>(searches);
            if (n.isEmpty())
                for (JSONObject e : events) {
                    JSONObject it = items.get(e.optString("content_id"));
                    if ("4".equals(e.optString("event_id")) && it != null)
                        for (String w : it.optString("title").split("\\W+")) if (w.length() > 3) n.merge(w, 1, Integer::sum);
                }
            List<String> words = new ArrayList<>(n.keySet());
            words.sort((a, b) -> n.get(b) - n.get(a));
            return ok().put("info", new JSONArray(words.subList(0, Math.min(10, words.size()))));
        });
        routes.put("gateweb/profile/getAllChannel", (q, uid) -> {
            JSONArray all = new JSONArray(channels.getJSONArray("user").toString());
            JSONArray more = channels.getJSONArray("more");
            for (int i = 0; i < more.length(); i++) all.put(more.get(i));
            return channelList(all);
        });
        routes.put("gateweb/profile/getUserChannel", (q, uid) ->
                channelList(userChannels.containsKey(uid) ? userChannels.get(uid) : channels.getJSONArray("user")));
        routes.put("gateweb/profile/getAllVideoChannel", (q, uid) -> channelList(channels.getJSONArray("video")));
        routes.put("gateweb/profile/updateChannel", (q, uid) -> {
            JSONArray a = arrayParam(q);
            if (a == null) return new JSONObject().put("code", 400).put("msg", "no channel list");
            userChannels.put(uid, a);
            return ok();
        });
        routes.put("gateweb/profile/interestconfig", (q, uid) -> ok().put("isSubmit", interests.containsKey(uid) ? 1 : 0)
                .put("ver", channels.optString("interest_ver")).put("data", copy(channels.getJSONArray("interests"))));
        routes.put("gateweb/usercenter/interest", (q, uid) -> {
            JSONArray a = arrayParam(q);
            if (a == null) return new JSONObject().put("code", 400).put("msg", "no interests");
            interests.put(uid, a);
            return ok();
        });
        routes.put("gateweb/user/info/thumb", (q, uid) -> {
            String id = p(q, ID);
            Set<String> s = likes.computeIfAbsent(id, k -> new LinkedHashSet<>());
            if (pi(q, 1, "len", "thumb", "action", "handle", "optType", "opt", "type") == 2) s.remove(uid);
            else s.add(uid);
            return ok();
        });
        routes.put("gateweb/usercenter/noInterest", (q, uid) -> {
            JSONArray a = new JSONArray(p(q, "feedbackInfo"));
            for (int i = 0; i < a.length(); i++) noInterest.add(a.getJSONObject(i).put("uid", uid));
            return ok();
        });
        routes.put("gateweb/profile/weather", (q, uid) -> ok().put("data", copy(config.getJSONObject("weather"))));
        routes.put("gateweb/profile/upgrade", (q, uid) -> ok(config.getJSONObject("upgrade")));
        routes.put("gateweb/profile/incrConfig", (q, uid) -> ok(config.getJSONObject("incrConfig")));
        routes.put("gateweb/profile/adconfig", (q, uid) -> ok(ads.getJSONObject("adconfig")));
        // getSwitch is the app config (ConfigSet) and openScreenAd the splash ads; their fields don't overlap,
        // so both paths answer both (the app's two callers have been crossed).
        Handler switches = (q, uid) -> ok(config.getJSONObject("switches")).put("operation", "1")
                .put("server_time", now()).put("adInfos", copy(ads.getJSONArray("flash")));
        routes.put("gateweb/profile/getSwitch", switches);
        routes.put("gateweb/profile/openScreenAd", switches);
        routes.put("gateweb/push/bindtoken", (q, uid) -> {
            tokens.put(uid, new HashMap<>(q));
            return ok();
        });
        routes.put("gateweb/comment/queryCommentByPage", (q, uid) -> {
            List<JSONObject> l = comments(p(q, ID));
            int size = pi(q, 10, "sizePerPage", "pageSize"), page = Math.max(1, pi(q, 1, "currPage", "pageNum"));
            JSONArray out = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) out.put(commentOut(l.get(i), uid));
            return ok().put("totalCnt", l.size()).put("commentList", out);
        });
        routes.put("gateweb/comment/queryHotComment", (q, uid) -> {
            List<JSONObject> l = new ArrayList<>(comments(p(q, ID)));
            Collections.sort(l, (a, b) -> b.optInt("commLike") - a.optInt("commLike"));
            JSONArray out = new JSONArray();
            for (JSONObject c : l) if (c.optInt("commLike") > 0 && out.length() < 3) out.put(commentOut(c, uid));
            return ok().put("totalCnt", out.length()).put("commentList", out);
        });
        routes.put("gateweb/comment/addComment", (q, uid) -> {
            String id = p(q, ID), type = p(q, "contentType");
            JSONObject u = users.get(uid);
            JSONObject c = comment(id, type.isEmpty() ? "1" : type, p(q, "commContent", "content"), uid,
                    u != null ? u.optString("username") : "Guest " + uid, u != null ? u.optString("headpic") : "");
            if (findComment(p(q, "commParentId", "parentId")) != null) c.put("parentId", p(q, "commParentId", "parentId"));
            comments(id).add(0, c);
            return ok().put("msg", "Comment posted").put("data", copy(c)); // the new comment itself, with its own writer
        });
        routes.put("gateweb/comment/batchUpdComment", (q, uid) -> {
            JSONArray a = new JSONArray(p(q, "updComments"));
            for (int i = 0; i < a.length(); i++) {
                String id = a.getJSONObject(i).optString("commId"), op = a.getJSONObject(i).optString("optType");
                JSONObject c = findComment(id);
                Set<String> s = commentLikes.computeIfAbsent(id, k -> new LinkedHashSet<>());
                if (c != null && ("1".equals(op) ? s.add(uid) : "2".equals(op) && s.remove(uid)))
                    c.put("commLike", c.optInt("commLike") + ("1".equals(op) ? 1 : -1));
            }
            return ok();
        });
        routes.put("gateweb/comment/articleBallotStatistics", (q, uid) -> {
            JSONArray ballots = copy(config.getJSONArray("ballots"));
            Map<String, String> v = votes.computeIfAbsent(p(q, ID), k -> new HashMap<>());
            for (int i = 0; i < ballots.length(); i++) {
                JSONObject b = ballots.getJSONObject(i);
                b.put("absCount", Collections.frequency(v.values(), b.optString("abId")));
            }
            return ok().put("data", new JSONObject().put("ballots", ballots));
        });
        routes.put("gateweb/comment/articlePoll", (q, uid) -> {
            votes.computeIfAbsent(p(q, ID), k -> new HashMap<>()).put(uid, p(q, "abId")); // a new vote moves the uid's vote
            return ok();
        });
        routes.put("gateweb/usercenter/collect", (q, uid) -> {
            collects(uid).remove(p(q, ID));
            collects(uid).add(p(q, ID));
            return ok();
        });
        routes.put("gateweb/usercenter/cancelCollect", (q, uid) -> {
            collects(uid).remove(p(q, ID));
            return ok();
        });
        routes.put("gateweb/usercenter/cancelCollectBatch", (q, uid) -> {
            for (String id : p(q, "contentIds").replaceAll("[\\[\\]\"\\s]", "").split(",")) collects(uid).remove(id);
            return ok();
        });
        routes.put("gateweb/usercenter/getCollectList", (q, uid) -> {
            List<String> l = new ArrayList<>(collects(uid));
            Collections.reverse(l);
            int size = pi(q, 10, "pageSize", "sizePerPage", "count"), page = Math.max(1, pi(q, 1, "pageNum"));
            if (size <= 0) size = 10;
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++)
                if (items.containsKey(l.get(i))) data.put(item(l.get(i), uid));
            return feed(data);
        });
        routes.put("gateweb/usercenter/login", (q, uid) -> {
            JSONObject u = new JSONObject().put("userid", p(q, "openid")).put("username", p(q, "username"))
                    .put("headpic", p(q, "headpic")).put("opentype", p(q, "opentype"))
                    .put("ltk", "ltk" + uid + Long.toHexString(System.nanoTime()));
            users.put(uid, u);
            return ok(u).put("data", copy(u));
        });
        routes.put("gateweb/usercenter/logout", (q, uid) -> {
            users.remove(uid);
            return ok();
        });
        routes.put("gateweb/usercenter/feedback", (q, uid) -> {
            Map<String, String> f = new HashMap<>();
            f.put("uid", uid);
            f.put("email", p(q, "email"));
            f.put("message", p(q, "message"));
            feedback.add(f);
            return ok();
        });
        routes.put("gateweb/usercenter/subscribeList", (q, uid) -> {
            List<String> l = new ArrayList<>(follows(uid));
            int size = pi(q, 10, "count"), page = Math.max(1, pi(q, 1, "currPage"));
            JSONArray data = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(l.size(), page * size); i++) data.put(source(l.get(i), uid));
            return ok().put("data", data);
        });
        routes.put("gateweb/info/querySubSourceInfo", (q, uid) -> ok().put("data", source(p(q, "source"), uid)));
        routes.put("gateweb/usercenter/subscribe", (q, uid) -> {
            if (pi(q, 1, "handle") == 2) follows(uid).remove(p(q, "source"));
            else follows(uid).add(p(q, "source"));
            return ok();
        });
        // data is an object here, so no top-level server_time (the client would copy it into a missing array).
        routes.put("gateweb/info/querySubSourceContentList", (q, uid) -> ok().put("data", new JSONObject()
                .put("data", sourceItems(p(q, "source"), p(q, "downQueryStartId"), pi(q, 10, "count"), uid))));
        routes.put("gateweb/info/querySelfMediaAccount", (q, uid) -> account(p(q, "source", "sourceId", "id"), uid));
        routes.put("gateweb/info/querySelfmediaContents", (q, uid) -> ok().put("info", feed(sourceItems(p(q, "source", "sourceId"),
                p(q, "lastId", "last_id", "startId", "cursor", "downQueryStartId", "since_id"), pi(q, 10, "count", "size", "len"), uid))));
        // The ad servers: Malacca answers the ads of the asked slot (code 0; an empty slot, none), or code 1 (no fill) for an unknown slot.
        Handler malacca = (q, uid) -> {
            JSONArray slot = ads.getJSONObject("malacca").optJSONArray(p(q, "adspace_id", "adspaceId", "adUnitId", "slot"));
            if (slot == null) return new JSONObject().put("code", 1).put("msg", "no fill");
            JSONArray out = new JSONArray();
            for (int i = 0; i < Math.min(slot.length(), pi(q, slot.length(), "count")); i++) out.put(slot.get(i));
            return new JSONObject().put("code", 0).put("ads", copy(out));
        };
        routes.put("gate/getad", malacca);
        routes.put("ads", malacca);
        routes.put("track", (q, uid) -> new JSONObject().put("code", 0));
        // The Talbenix SDK's server: placement config, ads (code 0), and the app-list upload.
        routes.put("v4/cfg/config.php", (q, uid) -> copy(ads.getJSONObject("talbenix").getJSONObject("config")).put("code", 0));
        routes.put("v4/ad/ads.php", (q, uid) -> {
            JSONArray all = ads.getJSONObject("talbenix").getJSONArray("ads"), out = new JSONArray();
            for (int i = 0; i < Math.min(all.length(), pi(q, all.length(), "limit")); i++) out.put(all.get(i));
            return new JSONObject().put("code", 0).put("ads", copy(out));
        });
        routes.put("v4/pkg/aps.php", (q, uid) -> ok());
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", ""), query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = form(query);
            q.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            String type = "application/json; charset=utf-8";
            int status = 200;
            byte[] out;
            synchronized (this) {
                hits.add(path);
                if (path.equals("track")) tracks.merge(String.valueOf(query), 1, Integer::sum);
            }
            if (path.startsWith("img/")) {
                out = image(path);
                type = path.endsWith(".gif") ? "image/gif" : "image/png";
            } else if (path.matches("(news|video|ad)/.*")) {
                out = page(path).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                Handler h = routes.get(path);
                JSONObject res;
                if (h == null) {
                    status = 404;
                    res = new JSONObject().put("code", 404).put("error_msg", "unknown path " + path);
                    System.err.println("StubServer: unknown path " + path);
                } else synchronized (this) {
                    try {
                        res = h.handle(q, q.containsKey("uid") ? q.get("uid") : "");
                    } catch (Exception e) {
                        res = new JSONObject().put("code", 500).put("error_msg", String.valueOf(e));
                    }
                }
                out = res.toString().getBytes(StandardCharsets.UTF_8);
            }
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(status, out.length);
            ex.getResponseBody().write(out);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }

    // ---- answers

    private JSONObject ok() throws JSONException {
        return new JSONObject().put("code", 200);
    }

    /** A copy of a data-set object with code 200 and absolute URLs. */
    private JSONObject ok(JSONObject src) throws JSONException {
        return copy(src).put("code", 200);
    }

    private JSONObject feed(JSONArray data) throws JSONException {
        return ok().put("count", data.length()).put("server_time", now()).put("data", data);
    }

    private JSONObject channelList(JSONArray a) throws JSONException {
        return ok().put("ch_ver", String.valueOf(a.toString().hashCode() & 0x7fffffff)).put("data", copy(a));
    }

    /** One feed item as the client reads it: the stored item plus the counts and states of this uid. */
    private JSONObject item(String id, String uid) throws JSONException {
        JSONObject src = items.get(id), o = copy(src), so = source(src.optString("source"), uid);
        o.remove("channels");
        o.remove("comments");
        o.remove("banner");
        Set<String> l = likes.get(id);
        o.put("like_count", src.optInt("like_count") + (l == null ? 0 : l.size()));
        o.put("is_liked", l != null && l.contains(uid) ? 1 : 0).put("favorite", collects(uid).contains(id) ? 1 : 0);
        o.put("comment_count", comments(id).size()).put("server_time", now()).put("cpack", "cp" + id).put("content_type", "0x01");
        if (!o.has("url")) o.put("url", base + "news/" + id + ".html");
        o.put("share_url", o.getString("url")).put("logourl", so.getString("logoUrl"));
        o.put("subscription_info", new JSONObject().put("can_be_subscribed", "selfmedia".equals(src.optString("source_type")) ? 0 : 1).put("is_subscribed", so.getBoolean("isSubscribed") ? 1 : 0)
                .put("follower_count", so.getInt("followersCount")).put("logo_url", so.getString("logoUrl")));
        JSONArray banner = src.optJSONArray("banner");
        if (banner != null) {
            JSONArray data = new JSONArray();
            for (int i = 0; i < banner.length(); i++) data.put(item(banner.getString(i), uid).put("display", "0x80"));
            o.put("data", data);
        }
        return o;
    }

    private JSONArray sourceItems(String source, String after, int count, String uid) throws JSONException {
        List<String> ids = new ArrayList<>();
        for (JSONObject it : items.values())
            if (source.equals(it.optString("source")) && !it.has("banner")) ids.add(it.getString("content_id"));
        JSONArray data = new JSONArray();
        for (int i = ids.indexOf(after) + 1; i < ids.size() && data.length() < count; i++) data.put(item(ids.get(i), uid));
        return data;
    }

    /** A source as the subscription screens read it. */
    private JSONObject source(String name, String uid) throws JSONException {
        JSONObject s = null;
        JSONArray all = news.getJSONArray("sources");
        for (int i = 0; i < all.length(); i++)
            if (name.equals(all.getJSONObject(i).optString("source"))) s = copy(all.getJSONObject(i));
        if (s == null)
            s = copy(new JSONObject().put("source", name).put("sourceTypes", new JSONArray().put("news")).put("logoUrl", "img/logo_default.png")
                    .put("backgroundImageUrl", "img/bg_default.png").put("description", "").put("followersCount", 0));
        int n = 0;
        for (Set<String> f : follows.values()) if (f.contains(name)) n++;
        return s.put("followersCount", s.optInt("followersCount") + n).put("status", 1).put("isSubscribed", follows(uid).contains(name));
    }

    /** The self-media header: the source's fields, at the top and under info. */
    private JSONObject account(String name, String uid) throws JSONException {
        JSONObject s = source(name, uid);
        return copy(s).put("code", 200).put("info", s);
    }

    private JSONObject comment(String contentId, String type, String text, String uid, String name, String photo) throws JSONException {
        long t = System.currentTimeMillis();
        return new JSONObject().put("commId", String.valueOf(nextCommId++)).put("commStatus", 1).put("commContent", text)
                .put("commInsertTime", t).put("commUpdTime", t).put("commLike", 0).put("commDislike", 0)
                .put("contentId", contentId).put("contentType", type).put("userId", uid).put("userName", name)
                .put("userPhoto", photo).put("isUserPointLikeComment", false).put("subCommentList", new JSONArray());
    }

    /** A comment as listed; a reply R to P is one entry with P's user and text, R's id and counts, and subCommentList [R]. */
    private JSONObject commentOut(JSONObject c, String uid) throws JSONException {
        JSONObject r = copy(c), parent = findComment(String.valueOf(r.remove("parentId")));
        Set<String> s = commentLikes.get(r.getString("commId"));
        r.put("isUserPointLikeComment", s != null && s.contains(uid));
        if (parent == null) return r;
        return copy(copy(r).put("userId", parent.get("userId")).put("userName", parent.get("userName")).put("userPhoto", parent.get("userPhoto"))
                .put("commContent", parent.get("commContent")).put("subCommentList", new JSONArray().put(r)));
    }

    private JSONObject findComment(String commId) throws JSONException {
        for (List<JSONObject> l : comments.values())
            for (JSONObject c : l) if (c.getString("commId").equals(commId)) return c;
        return null;
    }

    private List<JSONObject> comments(String contentId) {
        return comments.computeIfAbsent(contentId, k -> new ArrayList<>());
    }

    private Set<String> collects(String uid) {
        return collects.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private Set<String> follows(String uid) {
        return follows.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private boolean hidden(String uid, String contentId) {
        for (JSONObject f : noInterest)
            if (uid.equals(f.optString("uid")) && contentId.equals(f.optString("contentId"))) return true;
        return false;
    }

    // ---- pages and pictures

    private String page(String path) throws JSONException {
        JSONObject it = items.get(path.replaceAll("^news/|\\.html$", ""));
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
        b.append(it == null ? path : it.optString("title")).append("</title></head><body><h1>").append(it == null ? path : it.optString("title")).append("</h1>");
        JSONArray ps = it == null ? null : it.optJSONArray("paragraphs");
        for (int i = 0; ps != null && i < ps.length(); i++) {
            JSONObject p = ps.getJSONObject(i);
            if (p.has("paragraph")) b.append("<p>").append(p.getString("paragraph")).append("</p>");
            if (p.has("paragraph_image")) b.append("<img src=\"").append(base).append(p.getJSONObject("paragraph_image").getString("img_url")).append("\">");
        }
        return b.append("</body></html>").toString();
    }

    /** A small solid picture whose colour follows its path, so pictures can be told apart. */
    private synchronized byte[] image(String path) throws IOException {
        byte[] b = images.get(path);
        if (b == null) {
            BufferedImage img = new BufferedImage(160, 100, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f);
            for (int y = 0; y < img.getHeight(); y++) for (int x = 0; x < img.getWidth(); x++) img.setRGB(x, y, rgb);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, path.endsWith(".gif") ? "gif" : "png", out);
            images.put(path, b = out.toByteArray());
        }
        return b;
    }

    // ---- small helpers

    /** A deep copy with the data set's relative URLs (img/, news/, video/, ad/, track?) made absolute. */
    @SuppressWarnings("unchecked")
    private <T> T copy(T o) throws JSONException {
        Object c = o instanceof JSONArray ? new JSONArray(o.toString()) : new JSONObject(o.toString());
        return (T) abs(c);
    }

    private Object abs(Object o) throws JSONException {
        if (o instanceof JSONObject) {
            JSONObject j = (JSONObject) o;
            for (Iterator<String> it = j.keys(); it.hasNext(); ) {
                String k = it.next();
                j.put(k, abs(j.get(k)));
            }
        } else if (o instanceof JSONArray) {
            JSONArray a = (JSONArray) o;
            for (int i = 0; i < a.length(); i++) a.put(i, abs(a.get(i)));
        } else if (o instanceof String && ((String) o).matches("(img|news|video|ad)/.*|track\\?.*")) {
            String v = (String) o; // pictures carry ?id=<name>& as the app's image ids
            return base + (v.startsWith("img/") ? v + "?id=" + v.replaceAll("^img/|\\..*$", "") + "&" : v);
        }
        return o;
    }

    /** The first parameter value that is a JSON array, plain or Base64-wrapped. */
    private static JSONArray arrayParam(Map<String, String> q) {
        for (String v : q.values()) {
            for (int pass = 0; pass < 2; pass++) {
                try {
                    String s = pass == 0 ? v.trim() : new String(Base64.getMimeDecoder().decode(v.trim()), StandardCharsets.UTF_8).trim();
                    if (s.startsWith("[")) return new JSONArray(s);
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    private static boolean in(JSONArray a, String s) throws JSONException {
        for (int i = 0; a != null && i < a.length(); i++) if (a.getString(i).equalsIgnoreCase(s)) return true;
        return false;
    }

    private static String p(Map<String, String> q, String... keys) {
        for (String k : keys) if (q.get(k) != null && !q.get(k).isEmpty()) return q.get(k);
        return "";
    }

    private static int pi(Map<String, String> q, int def, String... keys) {
        try {
            return Integer.parseInt(p(q, keys).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static Map<String, String> form(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        if (s != null && !s.isEmpty())
            for (String pair : s.split("&")) {
                int i = pair.indexOf('=');
                if (i != 0) m.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
            }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
