package com.cyvevex.funny.funny.widget;

import android.support.v4.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * The app as the tests run it (robolectric.properties): FunApplication, started as in a new process. Robolectric keeps
 * static fields between the tests of one run, so the event bus (on which screens an earlier test left open are still
 * registered) and FileProvider's roots (folders of an earlier test) start anew.
 */
public class TestFunApplication extends FunApplication {

    @Override
    public void onCreate() {
        try {
            Field bus = EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
