/*
 * Turns database change notices in the IM layer into app-local broadcasts, merging bursts of them.
 * Each notify method marks an action as pending, either as a flag in notifyMap or as the latest
 * payload in paramNotifyMap, and calls runTask. runTask schedules a TimerTask on one daemon timer
 * thread, and after the delay that task sends one broadcast per pending action, so several changes
 * within 500 ms produce a single broadcast. Some methods also, or instead, send an Intent straight
 * away. Every action string is built in the static initializer from PRE_TAG, and every broadcast
 * goes only to the app's own package.
 */
package com.galnovex.sns.im.core;

import android.content.Intent;

import com.galnovex.sns.im.db.ChatExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupExtraDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.CloudFileDBTable;
import com.galnovex.sns.im.db.FileDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.db.NetMeetingRecordDBTable;
import com.galnovex.sns.im.db.PubAccountDBTable;
import com.galnovex.sns.im.db.RecentMessageDBTable;
import com.galnovex.sns.im.db.RosterDBTable;
import com.galnovex.sns.im.db.RosterInviteDBTable;
import com.galnovex.sns.im.db.UserDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.YYMessage;
import com.galnovex.sns.im.entity.content.YYVoipPubAccountContent;
import com.galnovex.sns.im.util.JUMPHelper;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 数据变更通知器
 * 负责整个IM所有数据库的变更通知
 * 本类为单例对象
 */
public class YYIMDBNotifier {

	
	private YYIMDBNotifier(){}
	
	/**
	 * Created eagerly when the class loads; getInstance only returns it.
	 */
	private static YYIMDBNotifier instance = new YYIMDBNotifier();
	public static String PRE_TAG = "";
	
	/**
	 * A daemon timer runs every scheduled task in order on one background thread, so two delivery
	 * passes never run at the same time.
	 */
	private Timer timer = new Timer(true);
	/**
	 * True from the moment a task is scheduled until it starts running; while it is true,
	 * non-immediate runTask calls schedule nothing and rely on the pending task.
	 */
	private volatile boolean isRunning = false;
	/**
	 * 该集合中所有的key在一段延迟时间后检查是否需要通知，如果需要，则发出通知并将其标记为false
	 */
	private static ConcurrentHashMap<String, Boolean> notifyMap = new ConcurrentHashMap<String, Boolean>();
	
	/**
	 * Maps an action to the payload of its latest call; a later put before the pass replaces the
	 * earlier one, so notifyMember for group A and then group B within one window broadcasts only
	 * B.
	 */
	private static ConcurrentHashMap<String, Serializable> paramNotifyMap = new ConcurrentHashMap<String, Serializable>();
	
	/**
	 * Both the batching delay and the step that shouldNotify subtracts from the USER_CHANGE
	 * countdown.
	 */
	private static int DEFAULT_NOTIFY_TIME = 500;
	private static int DEFAULT_USER_NOTIFY_TIME = 500;
	/**
	 * Countdown for USER_CHANGE, shared by shouldNotify and resetNotifyTime and reset to
	 * DEFAULT_USER_NOTIFY_TIME after each send.
	 */
	private static int userDefaultTime = DEFAULT_USER_NOTIFY_TIME;

	/**
	 * 消息插入Action
	 */
	public static String MESSAGE_ADD ;
	/**
	 * 消息更新Action
	 */
	public static String MESSAGE_UPDATE  ;
	/**
	 * 消息变更Action
	 */
	public static String MESSAGE_CHANGE ;
	/**
	 * 消息单条待处理变换的Action
	 */
	public static String MESSAGE_SINGLE_PENDING_STATE_CHANGE;

	/**
	 * 消息批量待处理状态变化的Action
	 */
	public static String MESSAGE_BATCH_PENDING_STATE_CHANGE;
	/**
	 * 好友变更Action
	 */
	public static String ROSTER_CHANGE;
	/**
	 * 好友删除Action
	 */
	public static String ROSTER_DEL;
	public static String USER_CHANGE;
	public static String CHAT_GROUP_CHANGE;
	public static String MEMBER_CHANGE;
	public static String MEMBER_ADD;
	public static String MEMBER_DEL;
	public static String FILE_CHANGE;
	public static String ROSTER_INVITE_CHANGE;
	public static String CHAT_EXTRA_CHANGE;
	public static String CHAT_GROUP_EXTRA_CHANGE;
	public static String PUB_ACCOUNT_CHANGE;
	public static String CLOUD_FILE_CHANGE;
	public static String RECENT_CHAT_CHANGE;
	// 视频会议插入action
	public static String NETMEETING_RECORD_INSERT;
	// 视频会议更新action
	public static String NETMEETING_RECORD_UPDATE;
	public static String HISTORY_MESSAGE_UPDATE;
	//更新免打扰缓存 action
	public static String SILENCE_MODE_INIT;
	//多端滤除消息缓存 action
	public static String MULTI_NO_PUSH;
	public static String CHAT_GROUP_CHANGE_WITH_DATA;
	//用户在线状态更新时发出该 action
	public static String USER_ONLIN_EDELIVER;
	//消息状态变化时发出该Action
	public static String MUC_MESSAGE_STATE_CHANGE;
	//合并消息消息变化action
	public static String COMBINE_MESSAGE;
	public static String GET_IM_APP;
	public static String TODO_CENTER_CHANGE;
	public static String TODO_CENTER_STATE_CHANGE;
	
	static{
		try {
			// If getPreTag throws, PRE_TAG keeps its initial value and every action below is still
			// built from it.
			PRE_TAG = JUMPHelper.getPreTag();
		} catch (Exception e) {
		}
		// Each action is the prefix plus a table authority, with an optional suffix;
		// MESSAGE_CHANGE is the bare authority, so the INSERT, UPDATE and state actions are that
		// string plus a suffix.
		MESSAGE_ADD = PRE_TAG + MessageDBTable.getInstance().getAuthority() + ".INSERT";
		MESSAGE_UPDATE  = PRE_TAG + MessageDBTable.getInstance().getAuthority() + ".UPDATE";
		MESSAGE_CHANGE = PRE_TAG + MessageDBTable.getInstance().getAuthority() ;
		MESSAGE_SINGLE_PENDING_STATE_CHANGE = PRE_TAG + MessageDBTable.getInstance().getAuthority()
				+ ".SINGLE_STATE";
		MESSAGE_BATCH_PENDING_STATE_CHANGE = PRE_TAG + MessageDBTable.getInstance().getAuthority()
				+ ".BATCH_STATE";
		ROSTER_CHANGE = PRE_TAG + new RosterDBTable().getAuthority();
		ROSTER_DEL = PRE_TAG + new RosterDBTable().getAuthority() + ".DEL";
		USER_CHANGE = PRE_TAG  + new UserDBTable().getAuthority();
		CHAT_GROUP_CHANGE = PRE_TAG  + new ChatGroupDBTable().getAuthority();
		MEMBER_CHANGE = PRE_TAG  + new ChatGroupMemberDBTable().getAuthority();
		MEMBER_ADD = PRE_TAG  + new ChatGroupMemberDBTable().getAuthority() + ".INSERT";
		MEMBER_DEL = PRE_TAG  + new ChatGroupMemberDBTable().getAuthority() + ".DEL";
		FILE_CHANGE = PRE_TAG + new FileDBTable().getAuthority();
		ROSTER_INVITE_CHANGE = PRE_TAG + new RosterInviteDBTable().getAuthority();
		CHAT_EXTRA_CHANGE = PRE_TAG + new ChatExtraDBTable().getAuthority();
		CHAT_GROUP_EXTRA_CHANGE = PRE_TAG + new ChatGroupExtraDBTable().getAuthority();
		PUB_ACCOUNT_CHANGE = PRE_TAG + new PubAccountDBTable().getAuthority();
		CLOUD_FILE_CHANGE = PRE_TAG + new CloudFileDBTable().getAuthority();
		RECENT_CHAT_CHANGE = PRE_TAG + new RecentMessageDBTable().getAuthority();
		NETMEETING_RECORD_INSERT = PRE_TAG + new NetMeetingRecordDBTable().getAuthority() + ".INSERT";
		NETMEETING_RECORD_UPDATE = PRE_TAG + new NetMeetingRecordDBTable().getAuthority() + ".UPDATE";
		HISTORY_MESSAGE_UPDATE = PRE_TAG + MessageDBTable.getInstance().getAuthority() + ".historyUpdate";
		SILENCE_MODE_INIT = PRE_TAG + ".silence_mode_init";
		MULTI_NO_PUSH = PRE_TAG + ".multi_no_push";
		CHAT_GROUP_CHANGE_WITH_DATA = PRE_TAG + new ChatGroupDBTable().getAuthority() + "_withdata";
		USER_ONLIN_EDELIVER = PRE_TAG + ".user_onlin_edeliver";
		MUC_MESSAGE_STATE_CHANGE = PRE_TAG + ".muc_message_state_change";
		COMBINE_MESSAGE = PRE_TAG + ".combine_message";
		GET_IM_APP = PRE_TAG + ".get_im_app";
		TODO_CENTER_CHANGE = PRE_TAG +".todo_center_change";
		TODO_CENTER_STATE_CHANGE = PRE_TAG +".todo_center_state_change";
	}
	
	/**
	 * Only USER_CHANGE can be held back: each pass subtracts 500 from the countdown and sends only
	 * once it reaches 0 or less. With both constants at 500 it goes 500 to 0, so it is sent on the
	 * first pass; with a start of 1500 it would go to 1000 and 500, scheduling an extra immediate
	 * task each time, and be sent on the third pass.
	 */
	private boolean shouldNotify(String action){
		if(action.equals(USER_CHANGE)){
			userDefaultTime -= DEFAULT_NOTIFY_TIME;//循环命中，含义是，命中几次，减几次
			if(userDefaultTime > 0)
				runTask(userDefaultTime,true);
			else {
				resetNotifyTime(action);
				return true;
			}
			return  false;
		}
		
		return true;
	}

	/**
	 * Restores the USER_CHANGE countdown once a send is allowed, so the next burst starts counting
	 * from the full value.
	 */
	private static void resetNotifyTime(final String action){
		if(action.equals(USER_CHANGE))	userDefaultTime = DEFAULT_USER_NOTIFY_TIME;
	}
	
	public synchronized static YYIMDBNotifier getInstance() {
		return instance;
	}

	/**
	 * 创建一个延迟任务，去通知消息。
	 * 由于框架对数据库的监控是，一个事件可能触发多个数据 库的变更告警，所以，如果是复杂数据的组合查询，
	 * 数据库变更可能非常频繁，所以，可以按照一段时间来组合一下 变更原因，达到减少通知次数的目的。
	 * @param millis  延迟时间
	 * @param immediate  为true时，即使已有任务在等待，也再安排一个延迟任务
	 */
	private void runTask(int millis,boolean immediate) {
		// immediate=true always adds another task even if one is pending; otherwise a task is
		// added only when none is waiting.
		if (immediate || !isRunning) {
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Cleared before the maps are read, so a notice arriving during this pass
					// schedules a fresh task instead of being dropped.
					isRunning = false;
					Iterator<String> noIt = notifyMap.keySet().iterator();
					while (noIt.hasNext()) {
						String key = noIt.next();
						Boolean notify = notifyMap.get(key);
						if (notify) {
							if(shouldNotify(key)){
								// The entry is kept and set to false rather than removed, so later
								// passes skip it until a notify method sets it again. It is cleared
								// before sending, so a set during the send is sent by the next task.
								notifyMap.put(key, false);
								sendBroadcast(key);
							}
						}
					}
					
					Iterator<String> pnIt = paramNotifyMap.keySet().iterator();
					while (pnIt.hasNext()) {
						String key = pnIt.next();
						// shouldNotify runs here as well, but only USER_CHANGE is throttled, and
						// that action is only ever stored in notifyMap.
						if(shouldNotify(key)){
							// Removed as it is sent, so a newer value stored meanwhile stays for the
							// next task. A key that shouldNotify holds back stays for the next pass.
							sendBroadcast(key, paramNotifyMap.remove(key));
						}
					}
				}
			},millis);
			// Set after scheduling, so runTask calls made before the task runs see a pending task
			// and schedule nothing more.
			isRunning = true;
		}
	}
	
	/**
	 * Sent at once without batching; the attributes map is cast to Serializable, so its runtime
	 * class must implement it.
	 */
	public void notifyUserDeliver(String to, Map<String,Object> attributes){
		Intent intent = new Intent(USER_ONLIN_EDELIVER);
		intent.putExtra("category",to);
		intent.putExtra("attributes",(Serializable)attributes);
		sendAppBroadcast(intent);
	}
	
	public void notifyTodoCenterChange(){
		// Uses immediate=true, so each call schedules its own task; a task that finds the flag
		// already cleared by an earlier pass sends nothing.
		notifyMap.put(TODO_CENTER_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,true);
	}
	
	public void notifyTodoCenterStateChange(){
		notifyMap.put(TODO_CENTER_STATE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,true);
	}
	
	public void notifyCombineMessage(){
		notifyMap.put(COMBINE_MESSAGE, true);
		runTask(DEFAULT_NOTIFY_TIME,true);
	}
	
	public void notifyMessage() {
		notifyMap.put(MESSAGE_CHANGE, true);
		// 1，第一次告警时安排一个延迟任务发出广播
		// 2，在延迟的时间内再次收到告警，不用再次发出广播。只是改变告警信号的状态
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyHistoryMessage(){
		notifyMap.put(HISTORY_MESSAGE_UPDATE, true);
		// 1，第一次告警时安排一个延迟任务发出广播
		// 2，在延迟的时间内再次收到告警，不用再次发出广播。只是改变告警信号的状态
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	/**
	 * 通知消息变更，并广播插入的消息
	 */
	public void notifyMessageInsert(YYMessage message) {
		// The batched MESSAGE_CHANGE is scheduled before the null check, so it fires even when
		// message is null.
		notifyMessage();
		if(message == null ) return;
		Intent intent = new Intent(MESSAGE_ADD);
		String id ;
		// Direction 1 takes the peer from the recipient and any other direction takes it from the
		// sender, so the key is always the other party or group.
		if(message.getDirection().intValue() == 1 ){
			id = JUMPHelper.getBareId(message.getToId());
		}else{
			id = JUMPHelper.getBareId(message.getFromId());
		}
		// The message is stored under an extra whose key is the bare peer id, and "group_chat_id"
		// gives receivers that key.
		intent.putExtra(id,message);
		intent.putExtra("group_chat_id",id);
		sendAppBroadcast(intent);
	}
	
	public void notifyMessageSinglePendingStateChange() {
		notifyMap.put(MESSAGE_SINGLE_PENDING_STATE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}

	public void notifyMessageBatchPendingStateChange() {
		notifyMap.put(MESSAGE_BATCH_PENDING_STATE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifySilenceInit(){
		notifyMap.put(SILENCE_MODE_INIT, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyMultiNoPush(){
		notifyMap.put(MULTI_NO_PUSH, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyMucMessageStateChange(){
		notifyMap.put(MUC_MESSAGE_STATE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}

	/**
	 * 发送视频会议插入消息的通知
	 */
	public void notifyMetMeetingRecordInsert(YYVoipPubAccountContent voipContent) {
		Intent intent = new Intent(NETMEETING_RECORD_INSERT);
		// Broadcast at once; the extra key is the bare chat group id of the meeting content.
		intent.putExtra(JUMPHelper.getBareId(voipContent.getContent().getChatGroupId()), voipContent);
		sendAppBroadcast(intent);
	}

	/**
	 * 发送视频会议更新消息的通知
	 */
	public void notifyMetMeetingRecordUpdate() {
		notifyMap.put(NETMEETING_RECORD_UPDATE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}

	public void notifyRecentChatChange() {
		notifyMap.put(RECENT_CHAT_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}

	
	public void notifyMessageUpdate() {
		// Schedules the batched MESSAGE_CHANGE and also sends MESSAGE_UPDATE at once, with no
		// extras.
		notifyMessage();
		Intent intent = new Intent(MESSAGE_UPDATE);
		sendAppBroadcast(intent);
	}
	

	public void notifyFile() {
		notifyMap.put(FILE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyMember(String chatGroupId){
		// The group id travels as the payload, and sendBroadcast stores it under the action name
		// as its extra key.
		paramNotifyMap.put(MEMBER_CHANGE, chatGroupId);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyMemberInsert(String chatGroupId){
		// Both MEMBER_ADD and MEMBER_CHANGE carry the same group id and are sent in the same pass.
		paramNotifyMap.put(MEMBER_ADD, chatGroupId);
		notifyMember(chatGroupId);
	}

	public void notifyMemberDel(String chatGroupId){
		paramNotifyMap.put(MEMBER_DEL, chatGroupId);
		notifyMember(chatGroupId);
	}
	
	public void notifyChatGroup(String jid){
		// Shares the CHAT_GROUP_CHANGE action with the no-argument overload but goes through
		// paramNotifyMap, so one pass can send it twice: once with the jid extra and once without.
		paramNotifyMap.put(CHAT_GROUP_CHANGE, jid);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	public void notifyChatGroup(){
		notifyMap.put(CHAT_GROUP_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}

	public void notifyChatGroup(YYChatGroup chatGroup){
		// The batched CHAT_GROUP_CHANGE goes out after the delay, while the group itself is sent
		// at once under CHAT_GROUP_CHANGE_WITH_DATA with the "chatgroup" extra.
		notifyChatGroup();
		Intent intent = new Intent(CHAT_GROUP_CHANGE_WITH_DATA);
		intent.putExtra("chatgroup", chatGroup);
		sendAppBroadcast(intent);
	}
	
	public void notifyRoster() {
		notifyMap.put(ROSTER_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyRotserDel(List<String> userId) {
		// The batched ROSTER_CHANGE is scheduled first, then ROSTER_DEL goes out at once with the
		// id list cast to Serializable.
		notifyRoster();
		Intent intent = new Intent(ROSTER_DEL);
		intent.putExtra("userId", (Serializable)userId);
		sendAppBroadcast(intent);
	}

	public void notifyUser() {
		// The only action that shouldNotify throttles through the userDefaultTime countdown.
		notifyMap.put(USER_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyChatExtra(){
		notifyMap.put(CHAT_EXTRA_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyChatGroupExtra(){
		notifyMap.put(CHAT_GROUP_EXTRA_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public void notifyPubAccounts()
	{
		notifyMap.put(PUB_ACCOUNT_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	public  void notifyCloudFile(){
		notifyMap.put(CLOUD_FILE_CHANGE, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	public void notifyImApp()
	{
		notifyMap.put(GET_IM_APP, true);
		runTask(DEFAULT_NOTIFY_TIME,false);
	}
	
	/**
	 * Sends a bare action with no extras; the batched flag path in runTask uses this method.
	 */
	public static void sendBroadcast(String action){
		Intent intent = new Intent();
		intent.setAction(action);
		sendAppBroadcast(intent);
	}
	
	/**
	 * The payload's extra key equals the action string itself, so receivers read it back with that
	 * same string.
	 */
	public static  void sendBroadcast(String action,Serializable data){
		Intent intent = new Intent(action);
		intent.putExtra(action,data);
		sendAppBroadcast(intent);
	}

	private static void sendAppBroadcast(Intent intent) {
		// Setting the package restricts the broadcast to receivers in this app; the context comes
		// from YYIMChat, so it must be set up before any broadcast is sent.
		intent.setPackage(YYIMChat.getInstance().getAppContext().getPackageName());
		YYIMChat.getInstance().getAppContext().sendBroadcast(intent);
	}

}
