package com.mw.health.app;

import android.app.Application;
import android.content.Context;

/**
 * The application. Its statics are set first thing in onCreate, before any screen or
 * SharePreferenceUtils (created when its class loads) reads them.
 */
public class App extends Application {
    public static App app;

    @Override
    public void onCreate() {
        app = this;
        super.onCreate();
    }

    public static Context getContext() {
        return app;
    }

    public static App getInstance() {
        return app;
    }
}
