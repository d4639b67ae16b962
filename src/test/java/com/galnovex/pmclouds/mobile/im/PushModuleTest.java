package com.galnovex.pmclouds.mobile.im;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.galnovex.pmclouds.mobile.MainActivity;
import com.galnovex.pmclouds.mobile.im.core.IPushControl;
import com.galnovex.pmclouds.mobile.im.core.PushManager;
import com.galnovex.pmclouds.mobile.im.core.yyim.YYIMBroadcastReceiver;
import com.galnovex.pmclouds.mobile.im.core.yyim.listener.CustomYYMessageConfigListener;
import com.galnovex.pmclouds.mobile.im.core.yyim.listener.CustomYYMessageNotifyListener;
import com.galnovex.pmclouds.mobile.utils.SharePreferencesUtils;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMConfigConstants;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMProviderHandler;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.stub.PushRoutes;
import com.galnovex.stub.TokenRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * PushModule as JavaScript calls it, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PushModuleTest {
    static final String ETP = "placeholder-etpid";
    static final String APP = "placeholder-appid";

    private Application app;
    private PushModule module;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // PushManager lives as long as the process; each test is a new process here.
        Field proxy = PushManager.class.getDeclaredField("managerProxy");
        proxy.setAccessible(true);
        // Nulling the static proxy makes PushManager.getInstance build its manager again, so no
        // push type carries over from an earlier test.
        proxy.set(null, null);
        YYIMSettings settings = YYIMSettings.getInstance();
        SdkTestSupport.useStandInServers();
        // With these cleared, a non-null listener or token provider after startPush can only come
        // from the module's own login path.
        settings.setMessageNotifyListener(null);
        settings.setYyMessageConfigListenter(null);
        settings.setNewmsgPreview(false);
        YYIMProviderHandler.getInstance().registerTokenProvider(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The module is fetched by the name JavaScript uses, so this exercises the same instance
        // the React bridge holds.
        module = (PushModule) activity.getReactApplicationContext().getNativeModule("PushModule");
    }

    @After
    public void tearDown() throws Exception {
        // logOut first lets the SDK's pool and notifier finish, so no login or broadcast work
        // spills into the next test.
        SdkTestSupport.logOut();
    }

    /**
     * Public and static because DevicePushReceiversTest imports it; it skips entries with a null
     * message and matches by substring, so a prefix of a longer log line is enough.
     */
    public static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The registration id that the MiPush stand-in gave this device. */
    private String miPushRegId() {
        // Returns null when MiPush never registered or was unregistered, which the endPush test
        // relies on.
        return app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getString("regId", null);
    }

    private int imReceiversRegistered() {
        int count = 0;
        // Counts only YYIMBroadcastReceiver instances that listen for MESSAGE_ADD; a count of 1
        // after a second startPush shows the restart did not register a duplicate.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.broadcastReceiver instanceof YYIMBroadcastReceiver
                    && wrapper.intentFilter.hasAction(YYIMDBNotifier.MESSAGE_ADD)) {
                count++;
            }
        }
        return count;
    }

    private void startAndAwaitLogin(String userId) throws InterruptedException {
        module.openPush(true);
        module.startPush(userId);
        // Setup set the notify listener to null, so its return marks the end of the login that
        // startPush began.
        await(() -> YYIMSettings.getInstance().getMessageNotifyListener() != null);
    }

    @Test
    public void setPushChannelSavesChannelAndBuildsControl() {
        module.setPushChannel(3);
        // Channel 3 gives EMUI_PUSH. Channel 9 gives MI_PUSH, yet the preferences file then holds
        // pushType 2, not 9.
        assertEquals(IPushControl.PushType.EMUI_PUSH, PushManager.getInstance(app).getPushType());
        module.setPushChannel(9);
        assertEquals(IPushControl.PushType.MI_PUSH, PushManager.getInstance(app).getPushType());
        // The default of -1 makes the check fail if the channel was never saved.
        assertEquals(2, app.getSharedPreferences(PushManager.PUSH_MANAGER_FILE, Context.MODE_PRIVATE).getInt("pushType", -1));
    }

    @Test
    public void startPushDoesNothingWhilePushIsOff() throws InterruptedException {
        module.openPush(false);
        module.startPush("bob");
        // Running the main looper lets any posted work happen, so the assertions below do prove
        // that nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed here is true, so only a stored false from openPush(false) passes this
        // check.
        assertFalse(SharePreferencesUtils.getBoolean(SharePreferencesUtils.IS_RECEIVE_PUSH, true));
        assertNull(YYIMProviderHandler.getInstance().getTokenProvider());
        assertEquals(0, imReceiversRegistered());
        assertFalse(JUMPManager.isInited());
    }

    @Test
    public void startPushLogsInAndBindsXiaomiPush() throws InterruptedException {
        startAndAwaitLogin("alice");
        YYIMSettings settings = YYIMSettings.getInstance();
        assertTrue(settings.getMessageNotifyListener() instanceof CustomYYMessageNotifyListener);
        assertTrue(settings.getYyMessageConfigListenter() instanceof CustomYYMessageConfigListener);
        assertTrue(settings.isNewmsgPreview());
        assertTrue(JUMPManager.isInited());
        assertEquals("alice", YYIMSessionManager.getInstance().getUserId());
        assertEquals(1, imReceiversRegistered());
        // The device push: MiPush registers, MiMessageReceiver uploads the registration id.
        await(() -> PushRoutes.binding("xiaomi", ETP, APP, "alice") != null);
        String token = SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_TOKEN, null);
        assertEquals("alice", TokenRoutes.userOfToken(token));
        assertEquals("alice", SharePreferencesUtils.getString(SharePreferencesUtils.YY_IM_USERID, null));
        Map<String, String> binding = PushRoutes.binding("xiaomi", ETP, APP, "alice");
        // The uploaded regID must equal the one MiPush stored on this device, not just any value.
        assertEquals(miPushRegId(), binding.get("regID"));
        assertEquals("2882300000000000000", binding.get("xiaomiPushAppId"));
    }

    @Test
    public void startPushWithoutUserLogsInAnonymously() throws InterruptedException {
        // An empty user id still completes a login, and the SDK records it as anonymous.
        startAndAwaitLogin("");
        assertTrue(YYIMPreferenceConfig.getInstance().getBoolean(YYIMConfigConstants.IS_ANONYMOUS_LOGIN, false));
        assertTrue(JUMPManager.isInited());
    }

    @Test
    public void refusedTokenReachesLoginCallbackError() throws InterruptedException {
        TokenRoutes.addClient("placeholder-clientid", "another-secret");
        module.openPush(true);
        module.startPush("mallory");
        await(() -> logged("YYIM", "login task onerror!"));
        assertTrue(logged("YYIMChatManager", "login failed: 4003 登录失败:应用不存在"));
        // A failed login leaves the listener that setUp cleared at null and JUMPManager not
        // inited.
        assertNull(YYIMSettings.getInstance().getMessageNotifyListener());
        assertFalse(JUMPManager.isInited());
    }

    @Test
    public void pauseAndResumeReachTheCurrentControl() {
        module.setPushChannel(2);
        module.pausePush();
        // The default is the opposite of the expected value in each check, so a missing key fails.
        assertTrue(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getBoolean("paused", false));
        module.resumePush("alice");
        assertFalse(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getBoolean("paused", true));
        // vivo's pause leaves Xiaomi push alone
        module.setPushChannel(4);
        module.pausePush();
        // After the switch to channel 4, the MiPush paused flag stays false because resume cleared
        // it and the vivo pause does not touch it.
        assertFalse(app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE).getBoolean("paused", true));
    }

    /** Logged in, and the server holds the device's current registration id. */
    private boolean daveBoundAndLoggedIn() {
        Map<String, String> binding = PushRoutes.binding("xiaomi", ETP, APP, "dave");
        // Comparing against the current regID stops a binding left from the first start from
        // satisfying the wait after the restart.
        return JUMPManager.isInited() && binding != null && binding.get("regID").equals(miPushRegId());
    }

    @Test
    public void endPushDeletesXiaomiBindingAndLogsOut() throws InterruptedException {
        startAndAwaitLogin("dave");
        await(this::daveBoundAndLoggedIn);
        // The second start logs out and unregisters at once, then logs in and registers anew.
        module.startPush("dave");
        await(this::daveBoundAndLoggedIn);
        // Even after a restart, exactly one IM receiver is registered.
        assertEquals(1, imReceiversRegistered());
        module.endPush();
        await(() -> PushRoutes.binding("xiaomi", ETP, APP, "dave") == null);
        // endPush unregisters MiPush, which clears the stored registration id.
        assertNull(miPushRegId());
        assertFalse(JUMPManager.isInited());
        assertEquals(0, imReceiversRegistered());
    }

    @Test
    public void endPushDeletesHuaweiBindingOnEmui() throws InterruptedException {
        // With this property set, the app chooses Huawei push, as the huawei binding below shows;
        // the finally block resets it so no later test runs as EMUI.
        ShadowSystemProperties.override("ro.build.version.emui", "EmotionUI_9.1");
        try {
            startAndAwaitLogin("erin");
            await(() -> PushRoutes.binding("huawei", ETP, APP, "erin") != null);
            String pushToken = SharePreferencesUtils.getString(SharePreferencesUtils.EMUI_PUSH_TOKEN, null);
            assertEquals(pushToken, PushRoutes.binding("huawei", ETP, APP, "erin").get("deviceToken"));
            module.endPush();
            await(() -> PushRoutes.binding("huawei", ETP, APP, "erin") == null);
            // The earlier equality would also pass if both tokens were null, so this confirms a
            // real token was saved.
            assertNotNull(pushToken);
            assertFalse(JUMPManager.isInited());
        } finally {
            ShadowSystemProperties.override("ro.build.version.emui", "");
        }
    }
}
