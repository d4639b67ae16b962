/*
 * Checks that the group-extra notification broadcasts its own intent action and not the
 * group-change action, counting the broadcasts received for each.
 */
package com.galnovex.sns.im.core;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class YYIMDBNotifierTest {

    /**
     * Registers a receiver for one action on the application and returns its live counter; the
     * receiver stays registered for the rest of the test.
     */
    private static AtomicInteger listen(Application app, String action) {
        final AtomicInteger count = new AtomicInteger();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                count.incrementAndGet();
            }
        }, new IntentFilter(action));
        return count;
    }

    @Test
    public void groupExtraChangeHasItsOwnAction() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        AtomicInteger groups = listen(app, YYIMDBNotifier.CHAT_GROUP_CHANGE);
        AtomicInteger extras = listen(app, YYIMDBNotifier.CHAT_GROUP_EXTRA_CHANGE);
        YYIMDBNotifier.getInstance().notifyChatGroupExtra();
        // Delivery isn't immediate, so wait for one extra-change broadcast before checking that
        // the group-change count stayed 0.
        await(() -> extras.get() == 1);
        assertEquals(0, groups.get());
    }
}
