package com.excel.mlearn;

import com.android.volley.RequestQueue;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.MlearnApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app as the tests run it (robolectric.properties): MlearnApplication, whose requests to the LMS
 * server are all answered before a test ends, so that no answer reaches the next test while it starts.
 */
public class TestMlearnApplication extends MlearnApplication implements TestLifecycleApplication {
    private final AtomicInteger unanswered = new AtomicInteger();
    private RequestQueue queue;

    @Override
    public void onCreate() {
        super.onCreate();
        queue = CustomVolleyRequestQueue.getInstance(this).getRequestQueue();
        queue.addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) unanswered.incrementAndGet();
            else if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) unanswered.decrementAndGet();
        });
    }

    /** Whether every request the app has queued is answered. */
    public boolean answered() {
        return unanswered.get() == 0;
    }

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppDriver.waitUntil("the app's requests to be answered", this::answered);
        queue.stop();
    }
}
