package com.solnetec.doulong;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.solnetec.doulong.Base.LesvinContext;
import com.solnetec.doulong.model.DLUser;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app singleton: registry of the open pages by getActivityKey(), the logged-in user (kept in
 * SharedPreferences across restarts) and the WeChat API.
 */
public class LesvinAppApplication extends Application {
    private static LesvinAppApplication application;
    public static boolean isLogin;

    /** WeChat app id; a placeholder, not a real key. The app secret stays on the server. */
    public final String APP_ID = "wx_app_id_placeholder";

    private final Map<String, LesvinContext> contexts = new ConcurrentHashMap<>();
    private DLUser users;
    private IWXAPI api;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        users = new Gson().fromJson(getUserPreferences().getString("user", null), DLUser.class);
    }

    public static LesvinAppApplication getApplication() {
        return application;
    }

    public void addLesvinContext(LesvinContext context) {
        contexts.put(context.getActivityKey(), context);
    }

    public void removeLesvinContext(LesvinContext context) {
        contexts.remove(context.getActivityKey());
    }

    public LesvinContext getBaseActivity(String key) {
        return contexts.get(key);
    }

    /**
     * Finishes every registered page that is an Activity; fragments go with their activities.
     */
    public void finishAll() {
        for (LesvinContext context : contexts.values()) {
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        }
    }

    /**
     * Null when nobody is logged in.
     */
    public DLUser getUsers() {
        return users;
    }

    /**
     * Stores the user for later starts; null logs out.
     */
    public void setUsers(DLUser user) {
        users = user;
        SharedPreferences.Editor editor = getUserPreferences().edit();
        if (user == null) {
            editor.remove("user");
        } else {
            editor.putString("user", new Gson().toJson(user));
        }
        editor.apply();
    }

    public IWXAPI getApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(this, APP_ID, true);
            api.registerApp(APP_ID);
        }
        return api;
    }

    public String getVersionName() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private SharedPreferences getUserPreferences() {
        return getSharedPreferences("doulong_user", MODE_PRIVATE);
    }
}
