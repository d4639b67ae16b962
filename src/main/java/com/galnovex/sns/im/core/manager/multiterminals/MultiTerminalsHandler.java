/*
 * Relays multi-terminal commands and terminal management for the current user. monitor registers
 * deliverListener for UserOnlineDeliverPacket, and each such packet is wrapped in a YYCommand and
 * passed through notifyCommand to the single registered OnCommandListener. The list, bind and
 * unbind methods call MultiTerminalsRestHandler with a wrapper that skips null callbacks and
 * forwards errors unchanged. sendCommand passes the caller's callback straight to the rest
 * handler.
 */
package com.galnovex.sns.im.core.manager.multiterminals;

import com.galnovex.sns.im.core.YYIMSimpleCallBack;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.entity.multiterminals.YYCommand;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.support.UserOnlineDeliverPacket;

import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

public class MultiTerminalsHandler extends PacketHandler {
    public static final String TAG = MultiTerminalsHandler.class.getSimpleName();

    /**
     * Holds at most one listener, and a later registration replaces the earlier one.
     */
    private OnCommandListener commandlistener;
    /**
     * Created lazily on the first getInstance call.
     */
    private static MultiTerminalsHandler instance;
    private MultiTerminalsRestHandler restHandler = new MultiTerminalsRestHandler();


    private MultiTerminalsHandler() {
    }

    public static MultiTerminalsHandler getInstance() {
        if(null == instance) {
            instance = new MultiTerminalsHandler();
        }
        return instance;
    }

    private PacketListener deliverListener = new PacketListener() {
        @Override
        public void processPacket(JumpPacket packet) {
            // The cast relies on the filter in monitor, which lets only UserOnlineDeliverPacket
            // through.
            notifyCommand(new YYCommand((UserOnlineDeliverPacket) packet));
        }
    };

    /**
     * Commands from other terminals arrive as UserOnlineDeliverPacket and go to notifyCommand.
     */
    @Override
    public void monitor() {
        if (getConnect() != null) {
            // Removing before adding means repeated monitor calls leave a single registration
            // instead of delivering each command more than once.
            getConnect().removePacketListener(deliverListener);
            getConnect().addPacketListener(deliverListener, new JumpReplyFilter(UserOnlineDeliverPacket.class));
        }
    }

    @Override
    public void cancelMonitor() {
        if (getConnect() != null) {
            getConnect().removePacketListener(deliverListener);
        }
    }

    public void registerCommandListener(final OnCommandListener commandlistener) {
        // A null argument is ignored, so this method cannot clear a listener that is already
        // registered.
        if(null == commandlistener){return;}
        this.commandlistener = commandlistener;
    }

    /**
     * On success the rest handler delivers a List of YYTerminalInfo built from the server's JSON
     * array.
     */
    public void getOnlineClientList(final YYIMSimpleCallBack callBack) {
        restHandler.getOnlineClientList(new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object res) {
                // If the caller's onSuccess throws, the error is logged and the same callback then
                // gets onError with code 0 and the result as text.
                try {
                    if(null != callBack) {
                        callBack.onSuccess(res);
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                    if ( callBack != null ){
                        callBack.onError(0,"error res:"+res);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if ( callBack != null ){
                    callBack.onError(code,msg);
                }
            }
        });
    }

    /**
     * Same wrapping as getOnlineClientList; here res is the raw response body returned by the bind
     * request.
     */
    public void bindingTerminal(String clientIdentify ,final YYIMSimpleCallBack callBack) {
        restHandler.bindingTerminal(clientIdentify,new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object res) {
                try {
                    if(null != callBack) {
                        callBack.onSuccess(res);
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                    if ( callBack != null ){
                        callBack.onError(0,"error res:"+res);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if ( callBack != null ){
                    callBack.onError(code,msg);
                }
            }
        });
    }

    /**
     * Same wrapping again; res is the raw body of the DELETE request.
     */
    public void unbindTerminal(String clientIdentify, final YYIMSimpleCallBack callBack) {
        restHandler.unbindTerminal(clientIdentify,new YYIMSimpleCallBack() {
            @Override
            public void onSuccess(Object res) {
                try {
                    if(null != callBack) {
                        callBack.onSuccess(res);
                    }
                } catch (Exception e) {
                    YYIMLogger.e(TAG, e.getMessage());
                    if ( callBack != null ){
                        callBack.onError(0,"error res:"+res);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                if ( callBack != null ){
                    callBack.onError(code,msg);
                }
            }
        });
    }

    //接受远程回调命令
    public void notifyCommand(YYCommand command) {
        // With no listener registered, the command is dropped. The listener runs on whichever
        // thread delivered the packet.
        if(null != commandlistener) {
            commandlistener.onCommand(command);
        }
    }

    //发送command
    public void sendCommand(YYCommand command, YYIMSimpleCallBack callBack) {
        // No wrapper here, so an exception thrown from the caller's onSuccess goes back into the
        // rest handler's HTTP callback.
        restHandler.sendCommand(command, callBack);
    }

}
