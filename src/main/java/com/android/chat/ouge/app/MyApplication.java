/*
 * Keeps a list of every activity from creation to destruction and, at startup, sets up what the
 * rest of the app reads: a static instance, the notification helper, toasts, the RxHttp client and
 * the IM listeners. onCreate sets instance first, because the preferences in MmkvExt and the
 * request header reach the app through getInstance(). exitApp finishes each activity still in the
 * list.
 */
package com.android.chat.ouge.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.android.chat.ouge.ext.MmkvExtKt;
import com.android.chat.ouge.ui.chat.TuiManagerUtil;
import com.hjq.toast.Toaster;

import okhttp3.OkHttpClient;
import rxhttp.RxHttpPlugins;

import java.util.ArrayList;
import java.util.List;

/** The app: keeps the stack of open activities and sets up the HTTP client. */
public class MyApplication extends Application {

    public static MyApplication instance;

    private final List<Activity> activityStack = new ArrayList<>();

    private NotificationHelper notificationHelper;

    public static MyApplication getInstance() {
        return instance;
    }

    public List<Activity> getActivityStack() {
        return activityStack;
    }

    public NotificationHelper getNotificationHelper() {
        return notificationHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the rest of onCreate so preference reads through getInstance(), such as the
        // token header below, find the app.
        instance = this;
        notificationHelper = new NotificationHelper(this);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityStack.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityStack.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
        Toaster.init(this);
        // The token header is read from preferences as each request is assembled. A token saved
        // later, for example by switchAccount, is therefore sent without rebuilding the client.
        // Before login the header is an empty string.
        RxHttpPlugins.init(new OkHttpClient())
                .setBaseUrl(System.getProperty("ouge.server", "http://127.0.0.1:8080"))
                .setOnParamAssembly(param -> param.addHeader("token", MmkvExtKt.getMmkvValue("token")));
        // Sets up the IM layer and registers its SDK, group, message and conversation listeners
        // once per process.
        TuiManagerUtil tui = TuiManagerUtil.getInstance();
        tui.init(this);
        tui.addIMSdkListener(this);
        tui.addGroupListener();
        tui.addAdvancedMsgListener();
        tui.addConversationListener();
    }

    /** Closes every open activity. */
    public void exitApp() {
        // Walks a copy, so removals made by onActivityDestroyed cannot change the list while it is
        // iterated.
        for (Activity activity : new ArrayList<>(activityStack)) {
            activity.finish();
        }
    }
}
