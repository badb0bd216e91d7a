package com.excel.mlearn;

import android.os.AsyncTask;
import android.os.Looper;

import com.android.volley.RequestQueue;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.MlearnApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app as the tests run it (robolectric.properties): MlearnApplication, whose requests to the LMS
 * server are all answered, and whose background tasks (database operations) all finished, before a
 * test ends, so that no answer or result reaches the next test while it starts.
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
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppDriver.waitUntil("the app's background tasks to finish", () -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        queue.stop();
    }
}
