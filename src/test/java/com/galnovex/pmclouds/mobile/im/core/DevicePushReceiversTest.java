package com.galnovex.pmclouds.mobile.im.core;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static com.galnovex.pmclouds.mobile.im.PushModuleTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galnovex.pmclouds.mobile.MainActivity;
import com.galnovex.pmclouds.mobile.im.core.emui.EMUITokenReceiver;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.http.YYHttpClient;
import com.galnovex.stub.PushRoutes;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;
import com.huawei.hms.support.api.push.PushReceiver;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device push receivers as the manifest registers them, fed by broadcasts as the push
 * services send them.
 */
@RunWith(RobolectricTestRunner.class)
public class DevicePushReceiversTest {
    private static final String ETP = "placeholder-etpid";
    private static final String APP = "placeholder-appid";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        YYIMSettings.getInstance().setStandInServer(StubServer.baseUrl());
    }

    private void loggedIn(String userId) {
        SharePreferencesUtils.putString(SharePreferencesUtils.YY_IM_TOKEN, TokenRoutes.issue(userId));
        SharePreferencesUtils.putString(SharePreferencesUtils.YY_IM_USERID, userId);
    }

    private void broadcast(Intent intent) {
        // setPackage keeps the broadcast to this app's receivers, and idling the main looper runs
        // them before the caller checks anything.
        app.sendBroadcast(intent.setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertLauncherOpenedWith(String pushBean) {
        // The click must start MainActivity and pass the push payload unchanged in the "pushBean"
        // extra.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(pushBean, started.getStringExtra("pushBean"));
    }

    @Test
    public void miReceiverUploadsRegistrationIdAndOpensLauncherOnClick() throws InterruptedException {
        loggedIn("carol");
        // another command's result before any register uploads nothing
        broadcast(new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("set-alias", Collections.singletonList("carol"), 0)));
        // Waiting until no HTTP call is running means the null check below cannot pass just
        // because an upload is still in flight.
        await(() -> YYHttpClient.getOkHttpClient().dispatcher().runningCallsCount() == 0);
        assertNull(PushRoutes.binding("xiaomi", ETP, APP, "carol"));
        broadcast(new Intent(PushMessageReceiver.ACTION).putExtra(PushMessageReceiver.EXTRA_COMMAND,
                new MiPushCommandMessage("register", Collections.singletonList("reg+1/a=="), 0)));
        await(() -> PushRoutes.binding("xiaomi", ETP, APP, "carol") != null);
        // A registration id containing '+', '/' and '=' reaches the server unchanged, which shows
        // the upload encodes it.
        assertEquals("reg+1/a==", PushRoutes.binding("xiaomi", ETP, APP, "carol").get("regID"));

        broadcast(new Intent(PushMessageReceiver.ACTION)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("title", "text", "{\"type\":1}"))
                .putExtra(PushMessageReceiver.EXTRA_KIND, PushMessageReceiver.KIND_CLICKED));
        assertLauncherOpenedWith("{\"type\":1}");

        // Without the clicked kind, a message of type 1 goes to the dispatchers, and
        // ForegroundDispatcher logs once.
        broadcast(new Intent(PushMessageReceiver.ACTION)
                .putExtra(PushMessageReceiver.EXTRA_MESSAGE, new MiPushMessage("title", "text", "{\"type\":1}")));
        assertEquals(1, ShadowLog.getLogsForTag("ForegroundDispatcher").size());
    }

    @Test
    public void emuiTokenReceiverSavesAndUploadsTokenAndRelaysPushState() throws InterruptedException {
        loggedIn("frank");
        broadcast(new Intent(PushReceiver.ACTION_REGISTRATION).putExtra(PushReceiver.EXTRA_TOKEN, "hw-1"));
        // The token is saved on the device before the upload, which is checked separately below.
        assertEquals("hw-1", SharePreferencesUtils.getString(SharePreferencesUtils.EMUI_PUSH_TOKEN, null));
        await(() -> PushRoutes.binding("huawei", ETP, APP, "frank") != null);
        assertEquals("hw-1", PushRoutes.binding("huawei", ETP, APP, "frank").get("deviceToken"));
        // Besides the token, the binding carries the Huawei push app id.
        assertEquals("100000000", PushRoutes.binding("huawei", ETP, APP, "frank").get("huaweiPushAppId"));

        final List<Intent> relayed = new ArrayList<>();
        EMUITokenReceiver.IPushCallback callback = relayed::add;
        // The callback is registered statically, so the finally block removes it even if the
        // broadcast throws, and no later test receives relayed intents.
        EMUITokenReceiver.registerPushCallback(callback);
        try {
            broadcast(new Intent(PushReceiver.ACTION_PUSH_STATE).putExtra(PushReceiver.EXTRA_PUSH_STATE, true));
        } finally {
            EMUITokenReceiver.unRegisterPushCallback(callback);
        }
        assertEquals(1, relayed.size());
        assertEquals(EMUITokenReceiver.ACTION_UPDATEUI, relayed.get(0).getAction());
        // The push-state broadcast reaches the callback as one ACTION_UPDATEUI intent whose "log"
        // extra holds the state text.
        assertEquals("The Push connection status is:true", relayed.get(0).getStringExtra("log"));
    }

    @Test
    public void emuiMessageReceiverOpensLauncherOnEventAndDispatchesMessages() {
        // Huawei delivers the click payload in a "pushMsg" extra, which must reach MainActivity as
        // "pushBean".
        broadcast(new Intent(PushReceiver.ACTION_CLICK).putExtra("pushMsg", "{\"type\":2}"));
        assertLauncherOpenedWith("{\"type\":2}");
        broadcast(new Intent(PushReceiver.ACTION_RECEIVE)
                .putExtra(PushReceiver.EXTRA_MSG_DATA, "{\"type\":1}".getBytes(StandardCharsets.UTF_8)));
        assertEquals(1, ShadowLog.getLogsForTag("ForegroundDispatcher").size());
    }

    @Test
    public void vivoControlTurnsPushOnAndOffAndReceiverLogs() {
        // The vivo control is built straight from the factory, without PushModule, and is checked
        // only through its log lines.
        IPushControl control = IPushControl.ControlFactory.createControl(IPushControl.PushType.VIVO_PUSH);
        control.startPush(app, "user", "token");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("VivoPushControl", "打开push成功"));
        assertTrue(logged("VivoMessageReceiver", "onReceiveRegId regId = "));
        broadcast(new Intent(OpenClientPushMessageReceiver.ACTION)
                .putExtra(OpenClientPushMessageReceiver.EXTRA_NOTIFICATION, new UPSNotificationMessage(7, "skip")));
        assertTrue(logged("VivoMessageReceiver", "通知点击 msgId 7 ;customContent=skip"));
        control.endPush(app);
        assertTrue(logged("VivoPushControl", "关闭push成功"));
    }
}
