/*
 * Passes raw payload strings straight to PushReceiver.onReceiver and counts ForegroundDispatcher
 * log entries. Type 1 adds one entry, while type 2, null and plain text add none.
 */
package com.galnovex.pmclouds.mobile.im.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    @Test
    public void messageGoesToTheDispatchersMatchingItsType() {
        PushReceiver.onReceiver("{\"type\":1,\"yyim_extend\":\"x\"}");
        assertEquals(1, ShadowLog.getLogsForTag("ForegroundDispatcher").size());
        PushReceiver.onReceiver("{\"type\":2}");
        // The count stays at 1, so a type 2 message never reaches ForegroundDispatcher.
        assertEquals(1, ShadowLog.getLogsForTag("ForegroundDispatcher").size());
        // a null or non-JSON payload has the unknown type, which no dispatcher takes
        PushReceiver.onReceiver((String) null);
        PushReceiver.onReceiver("plain text");
        assertEquals(1, ShadowLog.getLogsForTag("ForegroundDispatcher").size());
    }
}
