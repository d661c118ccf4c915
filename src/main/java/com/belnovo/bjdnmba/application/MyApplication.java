/*
 * Sets up the app process: screen adaptation, the X5 web engine, crash reporting and the live SDK
 * environment prefix, and keeps the application context in a static field for code with no Context
 * of its own. It also holds a code string and a share-success flag that other screens read and
 * write.
 */
package com.belnovo.bjdnmba.application;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.baijiayun.livecore.LiveSDK;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.yatoooon.screenadaptation.ScreenAdapterTools;

public class MyApplication extends Application {
    private static Context context;
    private String code;
    private Boolean isShareSuccess = false;
    @Override
    public void onCreate() {
        super.onCreate();
        ScreenAdapterTools.init(this);
        //x5内核初始化
        QbSdk.initX5Environment(getApplicationContext(), null);
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
        // Set only here, so getAppContext returns null until onCreate has run.
        context = getApplicationContext();
        LiveSDK.customEnvironmentPrefix = "YOUR_LIVE_ENV_PREFIX";
    }
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext so that classes in secondary dex files can load before
        // onCreate runs.
        MultiDex.install(this);
    }
    /** Base address of the API, from the system property bjdnmba.api; every request path follows it. */
    public static String api() {
        return System.getProperty("bjdnmba.api", "https://api.example/mobile/");
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public Boolean getShareSuccess() {
        return isShareSuccess;
    }

    public void setShareSuccess(Boolean shareSuccess) {
        isShareSuccess = shareSuccess;
    }
}
