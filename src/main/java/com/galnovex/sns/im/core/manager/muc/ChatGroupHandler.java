/*
 * Keeps the local chat-group and member database in step with server events, and offers group
 * operations to callers. monitor() attaches four packet listeners to the connection. Group detail,
 * removal and role-change packets are routed to private handlers that upsert the group row, change
 * member rows, notify observers and sometimes write a system message into the chat. Face-to-face
 * group notifications are passed on to the custom listeners registered here. Several public
 * methods send a face-to-face packet and read its reply in the same call, and others hand REST
 * work to a shared ChatGroupRestHandler. Loading of active groups sets the ACTIVE_TS column, which
 * the two query methods at the end filter and sort on.
 */
package com.galnovex.sns.im.core.manager.muc;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.galnovex.sns.im.cache.YYIMEntityCacheManager;
import com.galnovex.sns.im.core.JUMPManager;
import com.galnovex.sns.im.core.YYIMCallBack;
import com.galnovex.sns.im.core.YYIMChatDBUtil;
import com.galnovex.sns.im.core.YYIMChatManager;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSessionManager;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.core.manager.PacketHandler;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYChatGroupMember;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.YYMessageContent;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupList;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.log.YYIMLogger;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jump.JUMPConnection;
import org.jump.JUMPException;
import org.jump.PacketListener;
import org.jump.filter.JumpReplyFilter;

public class ChatGroupHandler extends PacketHandler {
    public static final String TAG = "ChatGroupHandler";
    
    /**
     * Eager singleton created when the class loads; the constructor is private, so every caller
     * shares these listeners and this list of custom listeners.
     */
    private static ChatGroupHandler instance = new ChatGroupHandler();
    
    private final ChatGroupMemberListener chatGroupMemberListener = new ChatGroupMemberListener();
    
    private final ChatGroupRemoveListener chatGroupRemoveListener = new ChatGroupRemoveListener();
    
    private final ChatGroupOwnerChangeListener chatGroupOwnerChangeListener = new ChatGroupOwnerChangeListener();
    
    private final FaceToFaceGroupListener faceToFaceGroupListener = new FaceToFaceGroupListener();
    
    /**
     * A copy-on-write list, so listeners can register or unregister while FaceToFaceGroupListener
     * is iterating without a ConcurrentModificationException.
     */
    private final List<FaceToFaceCustomListener> faceCustomListeners = new CopyOnWriteArrayList<>();
    
    /**
     * Delegate for all HTTP-based group calls; the methods that only forward to it add no logic of
     * their own.
     */
    private ChatGroupRestHandler restHandler = new ChatGroupRestHandler();
    
    private ChatGroupHandler(){
        
    }
    
    public static ChatGroupHandler getInstance(){
        return instance;
    }

    @Override
    public void monitor() {
        // The three helpers remove any earlier registration of the same listener before adding it
        // with a type filter, so each listener receives only its packet class.
        addChatGroupMemberListener(getConnect());
        addChatGroupRemoveListener(getConnect());
        addChatGroupChangeOwner(getConnect());
        // Unlike the other three, this listener is added directly, with no removal first.
        getConnect().addPacketListener(faceToFaceGroupListener, new JumpReplyFilter(MUCFaceNotifyPacket.class));
    }
    
    public void registerCustomFaceToFaceListener(FaceToFaceCustomListener listener){
        // Listeners stay registered until they are unregistered or until cancelMonitor() clears
        // the whole list.
        faceCustomListeners.add(listener);
    }
    
    public void unRegisterCustomFaceToFaceListener(FaceToFaceCustomListener listener){
        faceCustomListeners.remove(listener);
    }
    
    /**
     * 获取变更的部分群成员
     * @param chatGroupId 群ID
     * @param ts         群成员最后更新时间
     * @param back       
     */
    public void getChatGroupMembersByTs(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> back){
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, back);
    }
    
    /**
     * Unlike getChatGroupMembersByTs, this method also stores the returned members and records
     * whether a full load was done. Passing ts 0 counts as a full load.
     */
    public void loadChatGroupMembers(final String chatGroupId, final long ts, final YYIMCallBack<YYChatGroupMembers> yyimCallBack){
        restHandler.getChatGroupMembersByTs(chatGroupId, ts, new YYIMCallBack<YYChatGroupMembers>() {
            @Override
            public void onSuccess(final YYChatGroupMembers object) {
                // A null or empty member list goes straight to the caller's callback, and the "all
                // members loaded" flag is left unchanged.
                if (object == null || object.getList() == null || object.getList().size() <= 0) {
                    if (yyimCallBack != null) {
                        yyimCallBack.onSuccess(object);
                    }
                    return;
                }
                // The member inserts, the flag update, the notification and the caller's callback
                // all run inside one synchronous transaction runnable, in that order.
                YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {
                    @Override
                    public void run() {
                        for (YYChatGroupMembers.Member obj : object.getList()) {
                            YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(obj, chatGroupId),
                                false);
                        }
                        // A call with ts 0 marks the group as having all members loaded. Any
                        // non-zero ts, which is an incremental fetch, stores false.
                        YYIMSettings.getInstance().setChatGroupAlreadyLoadAllMembers(chatGroupId, ts == 0);
                        YYIMDBNotifier.getInstance().notifyMember(chatGroupId);
                        if (yyimCallBack != null) {
                            yyimCallBack.onSuccess(object);
                        }
                    }
                });
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int errorCode, String errorMessage) {
                if (yyimCallBack != null) {
                    yyimCallBack.onError(errorCode, errorMessage);
                }
            }
        });
    }
    
    public void getChatGroupMedias(final String chatGroupId, final MediaType type, final int page, final int size, final YYIMCallBack<YYChatGroupMedias> back){
        restHandler.getChatGroupMedias(chatGroupId, type, page, size, back);
    }
    
    public void searchChatGroupMedia(final String chatGroupId, final MediaType type, final String key, final int page, final int size, final YYIMCallBack<YYChatGroupMedias> back){
        restHandler.searchChatGroupMedia(chatGroupId, type, key, page, size, back);
    }
    
    /**
     * Sends a participation request with the cipher and coordinates, then reads the reply in this
     * same call, so back runs on the calling thread. The reply is cast to MUCFaceNotifyPacket.
     */
    public void participatFaceToFaceChatGroup(final String cipher, final double longitude, final double latitude, final YYIMCallBack<YYFaceToFaceChatGroup> back){
        final MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        operatePacket.setLongitude(longitude);
        operatePacket.setLatitude(latitude);
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.participation);
        try {
            MUCFaceNotifyPacket result = (MUCFaceNotifyPacket)getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if(null != back){
                back.onSuccess(new YYFaceToFaceChatGroup(result));
            }
        } catch (Exception e) {
            YYIMLogger.d(TAG, "participatFaceToFaceChatGroup", e);
            if(null != back){
                back.onError(3034, TextUtils.isEmpty(e.getMessage()) ? "参加面对面群失败" : e.getMessage() );
            }
        }
    }
    
    /**
     * Addresses the packet to the group id after JUMPHelper.processChatGroupId. The reply is cast
     * to MUCDetailInfoResultPacket, not to the notify packet used by participate and exit.
     */
    public void joinFaceToFaceChatGroup(final String cipher, final String groupId, final YYIMCallBack<YYFaceToFaceChatGroup> back){
        final MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        operatePacket.setTo(JUMPHelper.processChatGroupId(groupId));
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.join);
        try {
            MUCDetailInfoResultPacket result = (MUCDetailInfoResultPacket)getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if(null != back){
                back.onSuccess(new YYFaceToFaceChatGroup(result));
            }
        } catch (JUMPException e) {
            YYIMLogger.d(TAG, "joinFaceToFaceChatGroup", e);
            if(null != back){
                String error = e.getMessage();
                // When the server message mentions a member limit, the text after its last space
                // goes into the formatted error. For example, a message "room limit 500" gives
                // "500". Any other message is replaced with a fixed failure text.
                if(!TextUtils.isEmpty(error) && (error.contains("limit") || error.contains("最大人数"))){
                    back.onError(3034, String.format("普通群人数上限%s人", error.substring(error.lastIndexOf(" ") + 1, error.length())));
                }else{
                    back.onError(3034, "参加面对面群失败");
                }
            }
        }
    }
    
    public void exitFaceToFaceChatGroup(final String cipher, final String groupId, final YYIMCallBack<YYFaceToFaceChatGroup> back){
        final MUCFaceOperatePacket operatePacket = new MUCFaceOperatePacket();
        operatePacket.setCipher(cipher);
        // Exit builds the target with produceGroupJidFromCustomer, which differs from the
        // conversion used by join.
        operatePacket.setTo(JUMPHelper.produceGroupJidFromCustomer(groupId));
        operatePacket.setOperationType(AbstactMUCFacePacket.OperationType.exit);
        try {
            MUCFaceNotifyPacket result = (MUCFaceNotifyPacket)getConnect().createPacketCollectorAndSend(operatePacket).nextResultOrThrow();
            if(null != back){
                back.onSuccess(new YYFaceToFaceChatGroup(result));
            }
        } catch (JUMPException e) {
            YYIMLogger.d(TAG, "exitFaceToFaceChatGroup", e);
            if(null != back){
                back.onError(3034, TextUtils.isEmpty(e.getMessage()) ? "退出面对面群失败" : e.getMessage() );
            }
        }
    }
    
    public void editChatGroupAnnouncement(final String groupId, final String announcement, final YYIMCallBack back){
        restHandler.editChatGroupAnnouncement(groupId, announcement, back);
    }
    
    private void addChatGroupMemberListener(JUMPConnection connection) {
        // Listen for chat group detail results.
        if (chatGroupMemberListener != null) {
            connection.removePacketListener(chatGroupMemberListener);
        }
        JumpReplyFilter jumpReplyFilter = new JumpReplyFilter(MUCDetailInfoResultPacket.class);
        connection.addPacketListener(chatGroupMemberListener, jumpReplyFilter);
    }
    
    private void addChatGroupRemoveListener(JUMPConnection connection) {
        // Listen for chat group operate results.
        if (chatGroupRemoveListener != null) {
            connection.removePacketListener(chatGroupRemoveListener);
        }
        JumpReplyFilter jumpReplyFilter = new JumpReplyFilter(MUCOperateResultPacket.class);
        connection.addPacketListener(chatGroupRemoveListener, jumpReplyFilter);
    }
    
    private void addChatGroupChangeOwner(JUMPConnection connection){
        if(null != chatGroupOwnerChangeListener){
            connection.removePacketListener(chatGroupOwnerChangeListener);
        }
        JumpReplyFilter jumpReplyFilter = new JumpReplyFilter(MUCRoleConversionResultPacket.class);
        connection.addPacketListener(chatGroupOwnerChangeListener, jumpReplyFilter);
    }
    
    /**
     * Handles the result of creating a group. The group row is always upserted. Members, the
     * system message and the member notification are handled only when the packet carries at least
     * one member.
     */
    private void processCreateResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        if (packet.getMembers() != null && packet.getMembers().size() > 0) {
            //将操作当前群的人维护到operId字段 
            String operId = JUMPHelper.getBareId(packet.getOperator());
             String operHandId = "";
            // Members are upserted one by one under the group's bare id. At the same time, every
            // member other than the operator is collected into a comma-joined list.
            for (MucMemberItem obj : packet.getMembers()) {
               
                YYIMChatDBUtil.insertOrUpdateMember(new YYChatGroupMember(obj, JUMPHelper.getBareId(packet.getFrom())),
                    false);
                
                //过滤掉操作人
                String  userId = JUMPHelper.getBareId(obj.getJid());
                // Example: operator a and members a, b, c give operHandId "b,c". If the operator
                // is the only member, the list stays empty.
                if(!operId.equals(userId)){
                    //把其他人维护到operHandId字段上去
                    if(TextUtils.isEmpty(operHandId)){
                        operHandId += userId;
                    }else{
                        operHandId += "," + userId;
                    }
                }
            }
            //场景群不插入系统消息
            if(!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
                    YYMessage message = new YYMessage();
                    YYMessageContent content = new YYMessageContent("", 1001);
                    content.setOppId(operId);
                    content.setOperHand(operHandId);
                    content.setCipher(packet.getCipher());
                    content.setCreateQrcodeUserId(packet.getQrCodeCreator());
                    // An empty operHandId, meaning only the operator is in the group, selects
                    // message type 105. Otherwise type 102 is used. Both use the packet's creation
                    // date as the message time.
                    if(TextUtils.isEmpty(operHandId)){
                        message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(packet.getFrom()),operId, 105,packet.getCreationdate().getTime());
                    }else{
                        message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(packet.getFrom()),operId,102, packet.getCreationdate().getTime());
                    }
                        // The third argument is true only when the current user is the operator of
                        // the creation.
                        YYIMChatDBUtil.addMessageToDB(message, true,operId.equals(YYIMSessionManager.getInstance().getUserId()));
            }
                YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
            }
        
    }
    
    /**
     * Handles an invite result. The group row is upserted and the members are batch-upserted
     * before any filtering, so the database is updated even when no message is written.
     */
    private void processInviteResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        //插入被邀请的人员
        if (packet.getMembers() != null && packet.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(packet.getMembers(), JUMPHelper.getBareId(packet.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        //以group开头的群和场景群不显示系统通知消息
        if(!packet.getFrom().startsWith("group") && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
            String invitees = "";
            // The invitees are the packet's operhand entries, as bare ids joined by commas. With
            // no operhand entries, the method returns without writing a message.
            if(packet.getOperhand() != null && packet.getOperhand().size() > 0){
                for (String each : packet.getOperhand()) {
                    if(TextUtils.isEmpty(invitees)){
                        invitees += JUMPHelper.getBareId(each);
                    }else{
                        invitees += "," + JUMPHelper.getBareId(each);
                    }
                 }
            }else{
                return;
            }
            YYMessage message = new YYMessage();
            YYMessageContent content = new YYMessageContent("",1001);
            String oppId = JUMPHelper.getBareId(packet.getOperator());
            content.setOppId(oppId );
            content.setOperHand(invitees);
            content.setCipher(packet.getCipher());
            content.setCreateQrcodeUserId(JUMPHelper.getBareId(packet.getQrCodeCreator()));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(packet.getFrom()), oppId, 102,packet.getCreationdate().getTime());
            // The third argument is forced to true when the packet has a positive session version.
            // Otherwise it is true only when the current user did the inviting.
            YYIMChatDBUtil.addMessageToDB(message, true, packet.getSessionVersion() > 0 ? true: content.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));
        }
    }
    
    /**
     * Handles a group modification, such as a name or photo change. The group row is always
     * upserted, before the group filters.
     */
    private void processModifyResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        String groupId = JUMPHelper.getBareId(packet.getFrom());
        String oppId = JUMPHelper.getBareId(packet.getOperator());
        //以group开头的群不显示系统通知消息
        if(packet.getFrom().startsWith("group")){
            return;
        }
        //场景群不插入系统消息
        if(!JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
            YYMessage message = new YYMessage();
            YYMessageContent content = new YYMessageContent("",1001);
            content.setOppId(JUMPHelper.getBareId(packet.getOperator()));
            content.setOppContent(packet.getNaturalLanguageName());
            content.setCipher(packet.getCipher());
            content.setCreateQrcodeUserId(JUMPHelper.getBareId(packet.getQrCodeCreator()));
            // A change to the field named "photo" gives message type 110, and any other modified
            // field gives 104. The new name goes into oppContent.
            int type = packet.getModifiedFiled().name().equals("photo") ? 110 : 104;
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), groupId, oppId, type,packet.getCreationdate().getTime());
            YYIMChatDBUtil.addMessageToDB(message, true, packet.getSessionVersion() > 0 ? true: content.getOppId().equals(YYIMSessionManager.getInstance().getUserId()));
        }
    }
    
    /**
     * Handles a member leaving. The group row and the remaining members are upserted first, and
     * the operator's member row is then deleted.
     */
    private void processExitResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        //更新群成员
        if (packet.getMembers() != null && packet.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(packet.getMembers(), JUMPHelper.getBareId(packet.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
        }
        //存在全id情况
        String groupId = JUMPHelper.getBareId(packet.getFrom());
        // Deleting after the batch upsert means the leaving operator has no member row at the end,
        // even if the packet's member list still included them.
        YYIMChatDBUtil.deleteMember(JUMPHelper.getBareId(packet.getOperator()), groupId, true);
    }
    
    /**
     * Handles a join. Everything after the group upsert, including the system message, depends on
     * the packet carrying members.
     */
    private void processJoinResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        //更新群成员
        if (packet.getMembers() != null && packet.getMembers().size() > 0) {
            YYIMChatDBUtil.batchInsertOrUpdateMember(packet.getMembers(), JUMPHelper.getBareId(packet.getFrom()));
            YYIMDBNotifier.getInstance().notifyMember(chatGroup.getChatGroupId());
            //以group开头的群和场景群不显示系统通知消息
            if(packet.getFrom().startsWith("group") || JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
                return;
            }
            YYMessage message = new YYMessage();
            YYMessageContent content = new YYMessageContent("",1001);
            content.setOppId(JUMPHelper.getBareId(packet.getOperator()));
            content.setCipher(packet.getCipher());
            content.setCreateQrcodeUserId(JUMPHelper.getBareId(packet.getQrCodeCreator()));
            message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(packet.getFrom()), JUMPHelper.getBareId(packet.getOperator()), 100,packet.getCreationdate().getTime());
            // The third argument is always true here, whoever joined, unlike the invite and modify
            // handlers.
            YYIMChatDBUtil.addMessageToDB(message, true, true);
        }
    }
    
    /**
     * Handles kicked members. The group row is upserted, and each operhand entry's member row is
     * deleted while their bare ids are joined with commas.
     */
    private void processKickMemberResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
        //存在全id情况
        String groupId = JUMPHelper.getBareId(packet.getFrom());
        
        if(packet.getOperhand() != null && packet.getOperhand().size() > 0){
            String handUpId = "";
            for (String obj : packet.getOperhand()) {
                YYIMChatDBUtil.deleteMember(JUMPHelper.getBareId(obj), groupId, true);
                if(TextUtils.isEmpty(handUpId)){
                    handUpId += JUMPHelper.getBareId(obj);
                }else{
                    handUpId += "," + JUMPHelper.getBareId(obj);
                }
            }
        
            // The deletions above run for every group. Only the message is skipped for ids
            // starting with "group".
            if(packet.getFrom().startsWith("group")){
                return;
            }
            String operator = JUMPHelper.getBareId(packet.getOperator());
            if(!TextUtils.isEmpty(handUpId) && !JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
                // The kick message is written only on the device of the user who kicked. Other
                // members' devices only lose the deleted rows.
                if(operator.equals(YYIMSessionManager.getInstance().getUserId())){//自己踢人时插入踢人操作消息
                    YYMessage kickMessage = new YYMessage();
                    YYMessageContent content = new YYMessageContent("",1001);
                    content.setOppId(operator);
                    content.setOperHand(handUpId);
                    content.setCipher(packet.getCipher());
                    kickMessage.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), groupId,operator, 103,packet.getCreationdate().getTime());
                    // This call uses the two-argument addMessageToDB, unlike the other handlers,
                    // which pass an explicit third flag.
                    YYIMChatDBUtil.addMessageToDB(kickMessage, true);
                }
            }
        }
    }
    
    /**
     * Handles an owner transfer. The member items are batch-upserted under the group's bare id
     * before any filtering, so role changes are stored even for filtered groups.
     */
    private void processMucRoleConversionPacket(MUCRoleConversionResultPacket packet){
        List<MucMemberItem> memberItems = packet.getMemberItems();
        if(memberItems != null && memberItems.size() > 0){
            String groupId = JUMPHelper.getBareId(packet.getFrom());
            YYIMChatDBUtil.batchInsertOrUpdateMember(memberItems, groupId);
            YYIMDBNotifier.getInstance().notifyMember(groupId);
            //以group开头的群和场景群不显示系统通知消息
            if(packet.getFrom().startsWith("group") || JUMPHelper.isSenceGroup(JUMPHelper.getBareId(packet.getFrom()))){
                return;
            }
            String oppId = "";
            String otherId = "";
            // Among the items, the last owner gives oppId and the last non-owner gives otherId.
            // For example, items [b as owner, a as member] give oppId b and otherId a.
            for (MucMemberItem member : memberItems) {
                if(member.getAffiliation().equals(MucMemberItem.Affiliation.owner)){
                    oppId = JUMPHelper.getBareId(member.getJid());
                }else{
                    otherId = JUMPHelper.getBareId(member.getJid());
                }
            }
            // With no owner among the items, no message is written.
            if(!TextUtils.isEmpty(oppId)){
                YYMessage message = new YYMessage();
                YYMessageContent content = new YYMessageContent("",1001);
                content.setOppId(oppId);
                // The message time comes from the new content's dateline, not from the packet's
                // creation date as in the other handlers.
                message.initChatGroupMemberAddedMessage(YYMessageContent.parseContent(content), JUMPHelper.getBareId(packet.getFrom()), oppId, 106,content.getDateline());
                // With a positive session version the flag is true. Otherwise it is true when the
                // current user is either the new owner or the other member in the packet.
                YYIMChatDBUtil.addMessageToDB(message, true,packet.getSessionVersion() > 0 ? true: oppId.equals(YYIMSessionManager.getInstance().getUserId()) || otherId.equals(YYIMSessionManager.getInstance().getUserId()));
            }
        
        }
    }
    
    /**
     * Announcement updates only refresh the group row. No member change, notification or system
     * message follows.
     */
    private void processAnnouncementResultPacket(MUCDetailInfoResultPacket packet){
        YYChatGroup chatGroup = new YYChatGroup(packet);
        YYIMChatDBUtil.insertorUpdateChatGroup(chatGroup, true);
    }
    
    /**
     * Public, and also called by ChatGroupRemoveListener. It drops the group row, then all its
     * member rows, then its chat, all keyed by the bare group id.
     */
    public void processChatGroupRemove(final MUCOperateResultPacket packet) {
        String chatGroupId = JUMPHelper.getBareId(packet.getFrom());
        YYIMChatDBUtil.deleteChatGroup(chatGroupId, true);
        YYIMChatDBUtil.deleteMembersById(chatGroupId, true);
        YYIMChatDBUtil.deleteChat(chatGroupId);
    }
    
    @Override
    public void cancelMonitor() {
        // remove listener
        getConnect().removePacketListener(chatGroupMemberListener);
        getConnect().removePacketListener(chatGroupRemoveListener);
        getConnect().removePacketListener(chatGroupOwnerChangeListener);
        getConnect().removePacketListener(faceToFaceGroupListener);
        faceCustomListeners.clear();
    }
    
    /**
     * Routes each group detail result by its operation type to the matching private handler. Types
     * with no case here are ignored.
     */
    private class ChatGroupMemberListener implements PacketListener {
        
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCDetailInfoResultPacket) {
                MUCDetailInfoResultPacket mucPacket = (MUCDetailInfoResultPacket) packet;
                switch (mucPacket.getType()) {
                    case create:
                        processCreateResultPacket(mucPacket);
                        break;
                    case invite:
                        processInviteResultPacket(mucPacket);
                        break;
                    case exit:
                        processExitResultPacket(mucPacket);
                        break;
                    case modify:
                        processModifyResultPacket(mucPacket);
                        break;
                    case join:
                        processJoinResultPacket(mucPacket);
                        break;
                    case kickmember:
                        processKickMemberResultPacket(mucPacket);
                        break;
                    case announcement:
                        processAnnouncementResultPacket(mucPacket);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    
    /**
     * Any operate result reaching this listener is treated as group removal.
     */
    private class ChatGroupRemoveListener implements PacketListener {
        
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCOperateResultPacket) {
                MUCOperateResultPacket mucPacket = (MUCOperateResultPacket) packet;
                processChatGroupRemove(mucPacket);
            }
        }
    }
    
    /**
     * Role conversion results go to processMucRoleConversionPacket.
     */
    private class ChatGroupOwnerChangeListener implements PacketListener{
        @Override
        public void processPacket(JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCRoleConversionResultPacket) {
                MUCRoleConversionResultPacket mucPacket = (MUCRoleConversionResultPacket) packet;
                processMucRoleConversionPacket(mucPacket);
            }
        }
    }
    
    /**
     * Relays face-to-face notifications to the custom listeners. Participation calls
     * onUserParticipat and exit calls onUserExit, and any other operation type is ignored.
     */
    private class FaceToFaceGroupListener implements PacketListener {
        @Override
        public void processPacket(final JumpPacket packet) throws JUMPException.NotConnectedException {
            if (packet instanceof MUCFaceNotifyPacket) {
                MUCFaceNotifyPacket notifyPacket = (MUCFaceNotifyPacket) packet;
                if (notifyPacket.getOperationType().equals(AbstactMUCFacePacket.OperationType.participation)) {// 用户参加面对面群
                    for (FaceToFaceCustomListener listener : faceCustomListeners) {
                        // A new YYFaceToFaceChatGroup is built for each listener, so listeners do
                        // not share one instance.
                        listener.onUserParticipat(new YYFaceToFaceChatGroup(notifyPacket));
                    }
                } else if (notifyPacket.getOperationType().equals(AbstactMUCFacePacket.OperationType.exit)) {// 用户退出面对面群
                    for (FaceToFaceCustomListener listener : faceCustomListeners) {
                        listener.onUserExit(new YYFaceToFaceChatGroup(notifyPacket));
                    }
                }
            }
        }
        
    }
    

    /**
     * 获取群列表
     */
    public void getChatGroupListByTs() {
        // Asks the REST layer for groups changed since the stored maximum group timestamp of the
        // current user, so only changes since that point are returned.
        restHandler.getChatGroupListByTs(
            YYIMChatManager.getInstance().getYmSettings().getGroupMaxTs(YYIMSessionManager.getInstance().getUserId()),
            new YYIMCallBack<String>() {

                @Override
                public void onSuccess(String object) {
                    YYChatGroupList chatGroupList = JSON.parseObject(object, YYChatGroupList.class);
                    // An empty or missing room list skips the database write and the notification,
                    // but the active-group check below still runs.
                    if (chatGroupList.getRoomItems() != null && chatGroupList.getRoomItems().size() > 0) {
                        // 保存群基本信息
                        YYIMChatDBUtil.batchInsertOrUpdateChatGroup(chatGroupList);
                        YYIMDBNotifier.getInstance().notifyChatGroup();
                    }
                    try {
                        long lastLoadActiveTs = YYIMSettings.getInstance().getActiveLoadTs();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(lastLoadActiveTs);
                        // The year is multiplied by 1000 so that the value increases across a new
                        // year. For example, year Y day 365 gives Y*1000+365, and day 1 of Y+1
                        // gives Y*1000+1001. The difference is 636, which is above 0, so the
                        // reload runs.
                        int lastDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                        calendar.setTimeInMillis(System.currentTimeMillis());
                        int currentDay = calendar.get(Calendar.YEAR) * 1000 + calendar.get(Calendar.DAY_OF_YEAR);
                        // Year and day of the year are compared. For example, a last load on day
                        // 40 and a call on day 41 gives 1 > 0, so the active groups reload. A
                        // second call on the same day gives 0 and does nothing.
                        if (currentDay - lastDay > 0) {// 当前日期在上次加载活跃群的日期之后，重新加载活跃群
                            loadActiveChatGroups();
                        }
                        
                    } catch (Exception e) {
                        YYIMLogger.d(TAG, "getChatGroupListByTs", e);
                    }
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int errorCode, String errorMessage) {

                }
            });
    }
    
    /**
     * 切换安全模式接口
     * @param groupId           群ID
     * @param isSafe            是否安全群
     * @param back
     */
    public void setChatGroupSafeMode(final String groupId, final boolean isSafe, final YYIMCallBack back){
        restHandler.setChatGroupSafeMode(groupId, isSafe, back);
    }
    /**
     * 撤销成员的管理员权限
     * @param groupId           群ID
     * @param members           成员ID列表
     * @param back
     */
    public void delChatGroupAdmin(final String groupId, final List<String> members, final YYIMCallBack back){
        restHandler.delChatGroupAdmin(groupId, members, back);
    }
    /**
     * 指定成员具备管理员权限
     * @param groupId           群ID
     * @param members           成员ID列表
     * @param back
     */
    public void assignChatGroupAdmin(final String groupId, final List<String> members, final YYIMCallBack back){
        restHandler.assignChatGroupAdmin(groupId, members, back);
    }
    
    /**
     * 加载活跃群
     */
    public void loadActiveChatGroups() {
        restHandler.loadActiveChatGroups(new YYIMCallBack<String>() {
            
            @Override
            public void onSuccess(String object) {
                try {
                    @SuppressWarnings("unchecked")
                    final Map<String, Object> chatGroupData = (Map<String, Object>) JSON.parseObject(object, Map.class).get("rooms");
                    YYIMDBHandler.getInstance().excuteTransactionSync(new Runnable() {

                        @Override
                        public void run() {
                            String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
                            // 将所有群的活跃时间置0
                            ContentValues init = new ContentValues();
                            init.put("ACTIVE_TS", 0);
                            // Setting every row of this user to 0 first means any group left out
                            // of the server map ends up inactive. Only the listed groups get a
                            // non-zero value again.
                            YYIMDBHandler.getInstance().update(ChatGroupDBTable.CONTENT_URI, init, "jid=?", new String[]{jid});
                            for(String id : chatGroupData.keySet()){
                                // Each value is turned into a string and parsed with
                                // safeParseLong, so numbers and numeric strings both work. The
                                // same ContentValues object is reused, with ACTIVE_TS overwritten
                                // on each pass.
                                long activeTs = JUMPHelper.safeParseLong(String.valueOf(chatGroupData.get(id)));
                                init.put("ACTIVE_TS", activeTs);
                                YYIMChatDBUtil.updateChatGroup(id, init);
                                //更新统一的缓存
                                YYChatGroup chatGroup = YYIMEntityCacheManager.getInstance().safeGetChatGroupCache(id);
                                if(null != chatGroup){
                                    chatGroup.setActiveTs(activeTs);
                                }
                            }   
                            // The load time is saved only when JUMPManager is initialised.
                            // Otherwise the next getChatGroupListByTs will see an old day and
                            // reload again.
                            if(JUMPManager.isInited()){
                                YYIMSettings.getInstance().setActiveLoadTs(System.currentTimeMillis());
                            }
                        }
                    });
                } catch (Exception e) {
                    YYIMLogger.d(TAG, "loadActiveChatGroups", e);
                }
    
            }
            
            @Override
            public void onProgress(int progress, String status) {
                
            }
            
            @Override
            public void onError(int code, String error) {
                
            }
        });
    
    }
    
    /**
     * 获取活跃群
     * @param keyword
     * @return
     */
    public List<YYChatGroup> getActiveChatGroups(String keyword){
       String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
       String selection = "ACTIVE_TS >0 and jid =? and chat_group_id not like \"group%\"";
       String[] selectionArgs = new String[] { jid };
      if(!TextUtils.isEmpty(keyword)){
          // The keyword is passed as a bound argument inside "%...%", so it matches anywhere in
          // the name. A % or _ inside the keyword still works as a LIKE wildcard.
          selection += " and chat_group_name like ?";
          selectionArgs = new String[] { jid, "%" + keyword + "%" };
      }
      Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS, selection,
              selectionArgs, "ACTIVE_TS DESC,ts");
      List<YYChatGroup> list = new ArrayList<>();
      while (cursor.moveToNext()) {
          list.add(new YYChatGroup(cursor));
      }
      // The cursor is closed only after the loop has finished; an exception while reading rows
      // would leave it open.
      cursor.close();
      return list;
    }
    
    /**
     * 获取非活跃群
     * @param keyword
     * @param offset
     * @param limit
     * @return
     */
    public List<YYChatGroup> getUnActiveChatGroups(String keyword, int offset, int limit){
        String jid = JUMPHelper.getFullId(YYIMSessionManager.getInstance().getUserId());
       String selection = "ACTIVE_TS <=0 and jid =? and chat_group_id not like \"group%\"";
       String[] selectionArgs = new String[] { jid };
      if(!TextUtils.isEmpty(keyword)){
          selection += " and chat_group_name like ?";
          selectionArgs = new String[] { jid, "%" + keyword + "%" };
      }
      Cursor cursor = YYIMDBHandler.getInstance().query(ChatGroupDBTable.CONTENT_URI, ChatGroupDBTable.ALL_COLUMS, selection,
              selectionArgs, "ACTIVE_TS DESC,ts limit " + String.valueOf(offset) + "," + String.valueOf(limit));
      List<YYChatGroup> list = new ArrayList<>();
      while (cursor.moveToNext()) {
          list.add(new YYChatGroup(cursor));
      }
      cursor.close();
      return list;
    }
}
