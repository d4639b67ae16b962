/*
 * Tracks how many of the user's other clients are online and exposes multi-login operations.
 * monitor registers a listener for ClientOnlineCountPacket on the connection from getConnect(),
 * and cancelMonitor removes it; both do nothing when there is no connection. Each count packet
 * becomes an app broadcast saying whether the first two reported entries add up to more than zero.
 * When they do, a background task adds a self-addressed message if the user has no recent chat
 * record. The online-list and kickout calls go to MultiLoginRestHandle, and the version check
 * sends a packet on a pool thread.
 */
package com.galnovex.sns.im.core.manager.multilogin;

import android.content.Intent;

import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChat;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.multilogin.YYOnlineClientListEntity;
import com.galnovex.sns.im.util.CommonConstants;
import com.galnovex.sns.im.util.CommonThreadPoolExecutor;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientOnlineCountPacket;
import com.galnovex.uap.sns.protocol.packet.support.ClientVersionCheckPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import java.util.List;

import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

public class MultiLoginHandler extends PacketHandler {

    /**
     * Created eagerly, with a private constructor, so every caller shares one listener object and
     * one rest handle.
     */
    private static MultiLoginHandler instance = new MultiLoginHandler();
    private MultiLoginHandler(){}
    public static MultiLoginHandler getInstance(){
        return instance;
    }

    /**
     * Kept in a field so that cancelMonitor passes removePacketListener the same object that
     * monitor registered.
     */
    private ClientOnlineCountPakcetListener clientOnlineCountPakcetListener = new ClientOnlineCountPakcetListener();
    private MultiLoginRestHandle restHandle = new MultiLoginRestHandle();

    @Override
    public void monitor() {
        if (getConnect() != null){
            // The filter passes only ClientOnlineCountPacket instances to the listener.
            JumpReplyFilter clientFilter = new JumpReplyFilter(ClientOnlineCountPacket.class);
            getConnect().addPacketListener(clientOnlineCountPakcetListener, clientFilter);
        }
    }


    @Override
    public void cancelMonitor() {
        if (getConnect() != null) {
            getConnect().removePacketListener(clientOnlineCountPakcetListener);
        }
    }

    private class ClientOnlineCountPakcetListener implements PacketListener {

        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {

            if(packet instanceof ClientOnlineCountPacket){
                List<ClientOnlineCountEntity> clients = ((ClientOnlineCountPacket) packet).getClients();
                // Only the first two entries are read, and a list with fewer than two entries
                // sends no broadcast at all. For example, counts 0 and 1 sum to 1, so the
                // broadcast carries true and the database task runs; counts 0 and 0 carry false
                // and nothing is written.
                if (clients.size() >= 2){
                    boolean login = false;
                    if(clients.get(0).getCount() + clients.get(1).getCount() > 0){
                        login = true;
                    }
                    Intent intent = new Intent();
                    intent.setAction(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE);
                    // The extra uses the action string as its key and repeats the sum test that
                    // set login, so receivers see the same true or false.
                    intent.putExtra(CommonConstants.CONNECTION_MULTI_CLIENT_LIST_UPDATE, clients.get(0).getCount() + clients.get(1).getCount() > 0);
                    YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
                    if (login){
                        // The database query and insert run on the shared pool rather than on the
                        // thread that delivered the packet.
                        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                            String userId = YYIMSessionManager.getInstance().getUserId();
                            // The message is written only when no recent chat record exists for
                            // the current user; the user id fills all three party fields.
                            if (YYIMChatDBUtil.queryRecentChat(userId) == null){
                                YYMessage message = new YYMessage();
                                // The local clock plus the stored server offset gives a timestamp
                                // in server time.
                                long cur = System.currentTimeMillis();
                                message.initChatAddedMessage("",
                                        userId, userId,
                                        userId, 109,
                                        cur + YYIMSettings.getInstance().getServerDiffLoacalTime(),
                                        "chat");

                                YYIMChatDBUtil.addMessageToDB(message);
                            }
                            }
                        });
                    }


                }
            }

        }
    }

    /**
     * The callback is handed to the rest handle unchanged.
     */
    public void getOnlineClientList(final YYIMCallBack<YYOnlineClientListEntity> callBack){
        restHandle.getOnlineClientList(callBack);
    }

    /**
     * The rest handle takes the callback first and the client id second, the reverse of this
     * method's order.
     */
    public void kickoutOnlineClient(String clientIdentify, final YYIMCallBack<YYOnlineClientListEntity> callBack){
        restHandle.kickoutOnlineClient(callBack, clientIdentify);
    }

    /**
     * 检查版本更新
     * @param version
     * @param yyimCallBack
     */
    public void checkClientVersion(final String version, final int appType, final YYIMCallBack yyimCallBack){
        // The send runs on a pool thread. onSuccess(null) only means sendPacket returned without
        // throwing, not that a reply arrived. Any exception, including one from a null connection,
        // is caught and reported as onError with code -1.
        CommonThreadPoolExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ClientVersionCheckPacket clientVersionCheckPacket = new ClientVersionCheckPacket();
                clientVersionCheckPacket.setAppType(appType);
                clientVersionCheckPacket.setVersion(version);
                try {
                    getConnect().sendPacket(clientVersionCheckPacket);
                    if (yyimCallBack != null){
                        yyimCallBack.onSuccess(null);
                    }
                } catch (Exception e) {
                    if (yyimCallBack != null){
                        yyimCallBack.onError(-1, "检查版本更新失败");
                    }
                }
            }
        });
    }

}
