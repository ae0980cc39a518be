// Stand-in for the IM SDK package com.tencent.imsdk.v2: a thin client of the stub server's IM protocol.
package com.tencent.imsdk.v2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests run one at a time on a background thread; every callback and listener call is posted to the main
 * thread. While logged in, /api/im/poll is asked every second. unInitSDK resets everything, listeners included.
 */
public class V2TIMManager {
    public static final String GROUP_TYPE_PUBLIC = "Public";

    private static final V2TIMManager INSTANCE = new V2TIMManager();
    private static final V2TIMMessageManager MESSAGE_MANAGER = new V2TIMMessageManager();
    private static final V2TIMConversationManager CONVERSATION_MANAGER = new V2TIMConversationManager();
    private static final V2TIMFriendshipManager FRIENDSHIP_MANAGER = new V2TIMFriendshipManager();
    private static final Gson GSON = new Gson();
    private static final OkHttpClient HTTP = new OkHttpClient();
    private static final ScheduledExecutorService EXEC = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "imsdk");
        t.setDaemon(true);
        return t;
    });

    final CopyOnWriteArrayList<V2TIMSDKListener> sdkListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<V2TIMGroupListener> groupListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<V2TIMAdvancedMsgListener> msgListeners = new CopyOnWriteArrayList<>();
    final CopyOnWriteArrayList<V2TIMConversationListener> convListeners = new CopyOnWriteArrayList<>();

    private final AtomicInteger session = new AtomicInteger();
    private volatile String loginUser;
    private volatile String userSig;
    private volatile ScheduledFuture<?> pollTask;
    // Touched on the background thread only.
    private long lastSeq;
    private long lastTotal = -1;
    private final Map<String, String> convStates = new HashMap<>();

    private V2TIMManager() {}

    public static V2TIMManager getInstance() { return INSTANCE; }

    public static V2TIMMessageManager getMessageManager() { return MESSAGE_MANAGER; }

    public static V2TIMConversationManager getConversationManager() { return CONVERSATION_MANAGER; }

    public static V2TIMFriendshipManager getFriendshipManager() { return FRIENDSHIP_MANAGER; }

    /** The app id is ignored: the server serves one app. */
    public boolean initSDK(Context context, int sdkAppID, V2TIMSDKConfig config) { return true; }

    public void unInitSDK() {
        stop();
        sdkListeners.clear();
        groupListeners.clear();
        msgListeners.clear();
        convListeners.clear();
    }

    public void addIMSDKListener(V2TIMSDKListener listener) { sdkListeners.addIfAbsent(listener); }

    public void removeIMSDKListener(V2TIMSDKListener listener) { sdkListeners.remove(listener); }

    /** Registered only: the server reports group events as custom messages. */
    public void addGroupListener(V2TIMGroupListener listener) { groupListeners.addIfAbsent(listener); }

    public void removeGroupListener(V2TIMGroupListener listener) { groupListeners.remove(listener); }

    public String getLoginUser() { return loginUser; }

    /**
     * Unlike the IM SDK, which holds a long connection and reports its state to the SDK listeners,
     * this only starts a poll each second, and nothing here raises connection callbacks such as
     * onConnectSuccess.
     */
    public void login(String userID, String userSig, V2TIMCallback callback) {
        stop();
        int s = session.get();
        plain(callback, () -> {
            request("POST", "/api/im/login", null, null, "userId", userID, "userSig", userSig);
            if (s != session.get()) throw new Failure(-1, "login cancelled");
            loginUser = userID;
            this.userSig = userSig;
            lastTotal = -1;
            convStates.clear();
            lastSeq = 0;
            try {
                for (V2TIMMessage m : messages(call("GET", "/api/im/poll", "after", "0").getAsJsonObject().get("messages"))) {
                    lastSeq = Math.max(lastSeq, m.getSeq());
                }
                refreshConversations();
            } catch (Exception ignored) {
                // the login stands; polling tries again and reports a login lost meanwhile
            }
            if (s != session.get()) throw new Failure(-1, "login cancelled");
            pollTask = EXEC.scheduleWithFixedDelay(() -> poll(s), 1, 1, TimeUnit.SECONDS);
            return null;
        });
    }

    public void logout(V2TIMCallback callback) {
        String user = loginUser, sig = userSig;
        stop();
        plain(callback, () -> user == null ? null : request("POST", "/api/im/logout", user, sig));
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        value(callback, () -> GSON.fromJson(call("GET", "/api/im/users", "userIds", join(userIDList)),
                new TypeToken<List<V2TIMUserFullInfo>>() {}.getType()));
    }

    private void stop() {
        session.incrementAndGet();
        loginUser = null;
        userSig = null;
        ScheduledFuture<?> task = pollTask;
        if (task != null) task.cancel(false);
        pollTask = null;
    }

    private void poll(int s) {
        if (s != session.get()) return;
        try {
            JsonObject data = call("GET", "/api/im/poll", "after", String.valueOf(lastSeq)).getAsJsonObject();
            if (s != session.get()) return;
            boolean kicked = flag(data, "kicked");
            if (kicked || flag(data, "sigExpired")) {
                stop();
                post(() -> {
                    for (V2TIMSDKListener l : sdkListeners) {
                        if (kicked) l.onKickedOffline(); else l.onUserSigExpired();
                    }
                });
                return;
            }
            List<V2TIMMessage> fresh = new ArrayList<>();
            long seen = lastSeq;
            for (V2TIMMessage m : messages(data.get("messages"))) {
                if (m.getSeq() <= seen) continue;
                lastSeq = Math.max(lastSeq, m.getSeq());
                if (!m.isSelf()) fresh.add(m);
            }
            if (!fresh.isEmpty()) {
                post(() -> {
                    for (V2TIMMessage m : fresh) for (V2TIMAdvancedMsgListener l : msgListeners) l.onRecvNewMessage(m);
                });
            }
            if (lastSeq != seen) refreshConversations();
        } catch (Exception ignored) {
            // tried again on the next tick
        }
    }

    /** Tells the conversation listeners what changed since the last look, and the total unread count if it changed. */
    void refreshConversations() throws Exception {
        List<V2TIMConversation> changed = new ArrayList<>();
        long total = 0;
        for (V2TIMConversation c : conversations()) {
            total += c.getUnreadCount();
            String state = c.state();
            // Unlike the IM SDK, which reports unseen conversations through onNewConversation, a
            // conversation seen for the first time, as all are on the first look after login,
            // comes through onConversationChanged here.
            if (!state.equals(convStates.put(c.getConversationID(), state))) changed.add(c);
        }
        long t = total;
        boolean totalChanged = t != lastTotal;
        lastTotal = t;
        if (changed.isEmpty() && !totalChanged) return;
        post(() -> {
            if (!changed.isEmpty()) for (V2TIMConversationListener l : convListeners) l.onConversationChanged(changed);
            if (totalChanged) for (V2TIMConversationListener l : convListeners) l.onTotalUnreadMessageCountChanged(t);
        });
    }

    /** After a change made by this client: refresh the conversations at once. */
    void changed() {
        try {
            if (loginUser != null) refreshConversations();
        } catch (Exception ignored) {
            // the next poll with news tries again
        }
    }

    List<V2TIMConversation> conversations() throws Exception {
        List<V2TIMConversation> list = GSON.fromJson(call("GET", "/api/im/conversations"),
                new TypeToken<List<V2TIMConversation>>() {}.getType());
        if (list == null) return new ArrayList<>();
        for (V2TIMConversation c : list) if (c.getLastMessage() != null) c.getLastMessage().settle(loginUser);
        return list;
    }

    List<V2TIMMessage> messages(JsonElement json) {
        List<V2TIMMessage> list = json == null || json.isJsonNull() ? null
                : GSON.fromJson(json, new TypeToken<List<V2TIMMessage>>() {}.getType());
        if (list == null) return new ArrayList<>();
        for (V2TIMMessage m : list) m.settle(loginUser);
        list.sort(Comparator.comparingLong(V2TIMMessage::getSeq));
        return list;
    }

    V2TIMMessage message(JsonElement json) { return GSON.fromJson(json, V2TIMMessage.class).settle(loginUser); }

    JsonElement call(String method, String path, String... params) throws Exception {
        // Unlike the IM SDK, which fails calls made while logged out with its own not-logged-in
        // error, this sends them without the user headers and lets the server answer.
        return request(method, path, loginUser, userSig, params);
    }

    private static JsonElement request(String method, String path, String user, String sig, String... params) throws Exception {
        HttpUrl.Builder url = HttpUrl.get(System.getProperty("ouge.server", "http://127.0.0.1:8080") + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] == null) continue;
            if (method.equals("GET")) url.addQueryParameter(params[i], params[i + 1]); else form.add(params[i], params[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        if (user != null) request.header("imUser", user).header("imSig", sig == null ? "" : sig);
        if (method.equals("POST")) request.post(form.build());
        try (Response response = HTTP.newCall(request.build()).execute()) {
            JsonObject body = JsonParser.parseString(response.body().string()).getAsJsonObject();
            int code = body.get("code").getAsInt();
            if (code != 200) {
                JsonElement msg = body.get("msg");
                throw new Failure(code, msg == null || msg.isJsonNull() ? "" : msg.getAsString());
            }
            return body.get("data");
        }
    }

    static String join(List<String> ids) {
        StringBuilder b = new StringBuilder();
        for (String id : ids) b.append(b.length() == 0 ? "" : ",").append(id);
        return b.toString();
    }

    private static boolean flag(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    static void post(Runnable r) { new Handler(Looper.getMainLooper()).post(r); }

    interface Task<T> {
        T run() throws Exception;
    }

    static <T> void value(V2TIMValueCallback<T> callback, Task<T> task) {
        EXEC.execute(() -> {
            try {
                T result = task.run();
                if (callback != null) post(() -> callback.onSuccess(result));
            } catch (Failure f) {
                if (callback != null) post(() -> callback.onError(f.code, f.getMessage()));
            } catch (Exception e) {
                // The IM SDK gives network and parse failures their own error codes; here every
                // failure that is not a server reply becomes code -1 with the exception's message.
                if (callback != null) post(() -> callback.onError(-1, String.valueOf(e.getMessage())));
            }
        });
    }

    static <T> void plain(V2TIMCallback callback, Task<T> task) {
        value(callback == null ? null : new V2TIMValueCallback<T>() {
            @Override
            public void onSuccess(T t) { callback.onSuccess(); }

            @Override
            public void onError(int code, String desc) { callback.onError(code, desc); }
        }, task);
    }

    static final class Failure extends Exception {
        final int code;

        Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }
}
