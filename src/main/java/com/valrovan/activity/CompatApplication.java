/*
 * Hosts up to three other Application objects whose class names come from manifest meta-data, and
 * passes this app's own lifecycle calls on to them. During attachBaseContext it reads the
 * meta-data, creates each listed class with its no-argument constructor and keeps it in a field.
 * It then attaches each one to the same base Context. onCreate later calls onCreate on each object
 * it kept. The order is always game, then SDK, then official, and an entry that is missing or
 * fails to load is skipped.
 */
package com.valrovan.activity;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import java.lang.reflect.Method;

public class CompatApplication extends MultiDexApplication {

    /**
     * Meta-data keys whose string values must be fully qualified names of Application subclasses.
     */
    private static final String META_GAMEAPP = "LN_GAME_APPLICATION";
    private static final String META_SDKAPP = "LN_SDK_APPLICATION";
    private static final String META_OFFICIALAPP = "LN_OFFICIAL_APPLICATION";

    /**
     * Each stays null when its key is absent or creation failed, and the lifecycle forwarding
     * checks for that null.
     */
    private Application gameApp;
    private Application sdkApp;
    private Application officialApp;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs before setReferApplication so that Class.forName can also find delegate classes
        // packed in secondary dex files.
        MultiDex.install(this);

        setReferApplication();

        //执行三个Application的attachBaseContext方法
        if (gameApp != null) invokeAttachBaseContext(gameApp, base);
        if (sdkApp != null) invokeAttachBaseContext(sdkApp, base);
        if (officialApp != null) invokeAttachBaseContext(officialApp, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //执行三个Application的onCreate方法
        if (gameApp != null) invokeOnCreate(gameApp);
        if (sdkApp != null) invokeOnCreate(sdkApp);
        if (officialApp != null) invokeOnCreate(officialApp);
    }

    // 设置引用的三个Application对象
    private void setReferApplication() {
        try {
            // 获取AndroidManifest中的MetaData信息
            Bundle metaData = this.getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            // Missing meta-data jumps to the catch below, so no delegate is created.
            if (metaData == null) {
                throw new Exception("No meta data.");
            }

            // 按MetaData中配置的类名创建对应的Application实例
            if (metaData.containsKey(META_GAMEAPP)) {
                Class<?> gameAppClass = Class.forName(metaData.getString(META_GAMEAPP));
                // The class needs an accessible no-argument constructor, and a class that is not
                // an Application fails the cast; both errors end up in the catch.
                gameApp = (Application) gameAppClass.newInstance();
            }

            if (metaData.containsKey(META_SDKAPP)) {
                Class<?> sdkAppClass = Class.forName(metaData.getString(META_SDKAPP));
                sdkApp = (Application) sdkAppClass.newInstance();
            }

            if (metaData.containsKey(META_OFFICIALAPP)) {
                Class<?> officialAppClass = Class.forName(metaData.getString(META_OFFICIALAPP));
                officialApp = (Application) officialAppClass.newInstance();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 通过反射执行Application的attachBaseContext方法
    private void invokeAttachBaseContext(Application app, Context base) {
        try {
            // attachBaseContext is protected on ContextWrapper, so it is looked up there and made
            // accessible; Method.invoke dispatches virtually, so a delegate's own override runs.
            Method attachBaseContext = ContextWrapper.class.
                    getDeclaredMethod("attachBaseContext", Context.class);
            attachBaseContext.setAccessible(true);
            attachBaseContext.invoke(app, base);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 执行Application的onCreate方法
    private void invokeOnCreate(Application app) {
        // onCreate is public, so it is called directly; delegates get it only after this app's
        // super.onCreate has finished.
        app.onCreate();
    }

}
