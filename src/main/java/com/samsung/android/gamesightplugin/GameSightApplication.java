/*
 * Application subclass that adds nothing to the platform's default startup.
 */
package com.samsung.android.gamesightplugin;

import android.app.Application;

public class GameSightApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
