/*
 * Tests ChatGroupHandler against the stub JUMP server and the stub store, with "alice" logged in
 * before each test and logged out after it. Server packets are pushed with JumpServer.send and are
 * handled asynchronously, so tests poll with await on database reads or broadcast counts before
 * they assert. Helpers read one column from the group, member or message table in insertion order,
 * count recorded broadcasts, and build detail packets addressed from a group's jid. Direct handler
 * calls reply through one RecordingCallBack, and its results list holds the replies in arrival
 * order, so a later index means a later reply.
 */
package com.galnovex.sns.im.core.manager.muc;

import static com.galnovex.sns.im.SdkTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.galnovex.sns.im.SdkTestSupport;
import com.galnovex.sns.im.SdkTestSupport.RecordingCallBack;
import com.galnovex.sns.im.config.YYIMPreferenceConfig;
import com.galnovex.sns.im.core.YYIMDBHandler;
import com.galnovex.sns.im.core.YYIMDBNotifier;
import com.galnovex.sns.im.core.YYIMSettings;
import com.galnovex.sns.im.core.manager.MediaType;
import com.galnovex.sns.im.db.ChatGroupDBTable;
import com.galnovex.sns.im.db.ChatGroupMemberDBTable;
import com.galnovex.sns.im.db.MessageDBTable;
import com.galnovex.sns.im.entity.YYChatGroup;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMedias;
import com.galnovex.sns.im.entity.chatgroup.YYChatGroupMembers;
import com.galnovex.sns.im.entity.chatgroup.YYFaceToFaceChatGroup;
import com.galnovex.sns.im.util.JUMPHelper;
import com.galnovex.stub.JumpServer;
import com.galnovex.stub.StubServer;
import com.galnovex.stub.TokenRoutes;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCOperateResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCRoleConversionResultPacket;

import org.jump.JUMPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChatGroupHandlerTest {

	private final ChatGroupHandler handler = ChatGroupHandler.getInstance();

	/**
	 * JUnit builds a new test instance for each test method, so each test starts with a fresh
	 * callback and an empty results list.
	 */
	private final RecordingCallBack callBack = new RecordingCallBack<>();

	/**
	 * Aliases the callback's list. Every index used below counts only the replies recorded during
	 * the current test.
	 */
	private final List<Object> results = callBack.results;

	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		SdkTestSupport.logIn("alice", callBack);
	}

	@After
	public void tearDown() throws Exception {
		SdkTestSupport.logOut();
	}

	/**
	 * Rows are sorted by _id, so values come back in insertion order, and a null selection reads
	 * the whole table. getString returns numeric columns as text too, which is why message types
	 * and active timestamps are compared as strings such as "102" and "300".
	 */
	private static List<String> column(Uri uri, String column, String selection, String... args) {
		List<String> values = new ArrayList<>();
		Cursor cursor = YYIMDBHandler.getInstance().query(uri, new String[] { column }, selection, args, "_id");
		while (cursor.moveToNext()) {
			values.add(cursor.getString(0));
		}
		cursor.close();
		return values;
	}

	private static List<String> messageTypes(String groupId) {
		return column(MessageDBTable.CONTENT_URI, "type", "group_chat_id=?", groupId);
	}

	private static List<String> members(String groupId) {
		return column(ChatGroupMemberDBTable.CONTENT_URI, "id", "chat_group_id=?", groupId);
	}

	private static List<String> groupNames(String groupId) {
		return column(ChatGroupDBTable.CONTENT_URI, "chat_group_name", "chat_group_id=?", groupId);
	}

	/**
	 * Counts every broadcast with the given action that Robolectric has recorded for the
	 * application during this test. await calls it repeatedly, so it is run while new intents are
	 * still arriving.
	 */
	private int broadcasts(String action) {
		int count = 0;
		// a copy: the notifier's timer thread may be sending meanwhile
		for (Intent intent : new ArrayList<>(shadowOf(app).getBroadcastIntents())) {
			count += action.equals(intent.getAction()) ? 1 : 0;
		}
		return count;
	}

	private static MucMemberItem item(String jid, MucMemberItem.Affiliation affiliation) {
		MucMemberItem item = new MucMemberItem();
		item.setJid(jid);
		item.setAffiliation(affiliation);
		return item;
	}

	/**
	 * The sender is the group jid built from groupId. The natural-language name "name of " +
	 * groupId is the value that groupNames later reads back, and members are stored in the order
	 * they are given.
	 */
	private static MUCDetailInfoResultPacket detail(MUCDetailInfoResultPacket.Type type, String groupId, String operator,
			MucMemberItem... members) {
		MUCDetailInfoResultPacket packet = new MUCDetailInfoResultPacket();
		packet.setType(type);
		packet.setFrom(JUMPHelper.produceGroupJidFromCustomer(groupId));
		packet.setOperator(operator);
		packet.setNaturalLanguageName("name of " + groupId);
		packet.setCreationdate(new Date());
		packet.setMembers(Arrays.asList(members));
		return packet;
	}

	@Test
	public void serverPacketsKeepGroupsMembersAndMessagesInStep() throws Exception {
		// A create packet with bob as owner and alice as member stores the group, both members in
		// that order, and one message of type 102. The test waits for the first MESSAGE_ADD
		// broadcast because the message is written after the packet arrives.
		JumpServer.send(detail(MUCDetailInfoResultPacket.Type.create, "g1", "bob",
				item("bob", MucMemberItem.Affiliation.owner), item("alice", MucMemberItem.Affiliation.member)));
		await(() -> broadcasts(YYIMDBNotifier.MESSAGE_ADD) == 1);
		assertEquals(Collections.singletonList("name of g1"), groupNames("g1"));
		assertEquals(Arrays.asList("bob", "alice"), members("g1"));
		assertEquals("102", messageTypes("g1").get(0));
		// Keeps the last MESSAGE_ADD intent seen, which is the only one at this point, and checks
		// that it names the group.
		Intent added = null;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			added = YYIMDBNotifier.MESSAGE_ADD.equals(intent.getAction()) ? intent : added;
		}
		assertEquals("g1", added.getStringExtra("group_chat_id"));

		// The operhand is bob's full id with an "/android" resource. The assertions show bob's
		// member row is still removed, and a second message of type 103 is added.
		MUCDetailInfoResultPacket kick = detail(MUCDetailInfoResultPacket.Type.kickmember, "g1", "alice");
		kick.setOperhand(Collections.singletonList(JUMPHelper.getFullId("bob") + "/android"));
		JumpServer.send(kick);
		await(() -> messageTypes("g1").size() == 2);
		assertEquals(Collections.singletonList("alice"), members("g1"));
		assertEquals("103", messageTypes("g1").get(1));

		// Making alice owner adds a third message of type 106. That gives three MESSAGE_ADD
		// broadcasts in all: create, kick and this conversion.
		MUCRoleConversionResultPacket owner = new MUCRoleConversionResultPacket();
		owner.setFrom(JUMPHelper.produceGroupJidFromCustomer("g1"));
		owner.setMemberItems(Collections.singletonList(item("alice", MucMemberItem.Affiliation.owner)));
		JumpServer.send(owner);
		await(() -> broadcasts(YYIMDBNotifier.MESSAGE_ADD) == 3);
		assertEquals("106", messageTypes("g1").get(2));

		// A result packet that carries only the group jid deletes the group row, and the group's
		// members and messages go with it.
		MUCOperateResultPacket removed = new MUCOperateResultPacket();
		removed.setFrom(JUMPHelper.produceGroupJidFromCustomer("g1"));
		JumpServer.send(removed);
		await(() -> groupNames("g1").isEmpty());
		assertEquals(0, members("g1").size() + messageTypes("g1").size());
	}

	@Test
	public void groupPrefixedAndSceneGroupsAddNoMessage() throws Exception {
		// Ids starting with "group" or "scene" get their member stored but no message, while the
		// plain id g7 gets one message of type 100. Waiting only for g7 assumes the three packets
		// are handled in the order they were sent.
		MUCDetailInfoResultPacket invite = detail(MUCDetailInfoResultPacket.Type.invite, "group7", "bob",
				item("carl", MucMemberItem.Affiliation.member));
		invite.setOperhand(Collections.singletonList("carl"));
		JumpServer.send(invite);
		JumpServer.send(detail(MUCDetailInfoResultPacket.Type.join, "scene7", "carl", item("carl", MucMemberItem.Affiliation.member)));
		JumpServer.send(detail(MUCDetailInfoResultPacket.Type.join, "g7", "carl", item("carl", MucMemberItem.Affiliation.member)));
		await(() -> messageTypes("g7").size() == 1);
		assertEquals("100", messageTypes("g7").get(0));
		assertEquals(Arrays.asList("carl", "carl"), Arrays.asList(members("group7").get(0), members("scene7").get(0)));
		assertEquals(0, messageTypes("group7").size() + messageTypes("scene7").size());
	}

	@Test
	public void faceToFaceGroupsAreJoinedLeftAndHeardOf() throws Exception {
		final List<String> heard = new ArrayList<>();
		// Records each notification as "in " or "out " followed by the group's member list, so the
		// waits can match exact membership such as "in [alice, bob]".
		handler.registerCustomFaceToFaceListener(new FaceToFaceCustomListener() {
			@Override
			public void onUserParticipat(YYFaceToFaceChatGroup group) {
				heard.add("in " + group.getMembers());
			}

			@Override
			public void onUserExit(YYFaceToFaceChatGroup group) {
				heard.add("out " + group.getMembers());
			}
		});
		// The reply is read at once without await, so the test expects participation to record its
		// reply before the call returns. At first the group holds only alice.
		handler.participatFaceToFaceChatGroup("1234", 1.5, 2.5, callBack);
		YYFaceToFaceChatGroup group = (YYFaceToFaceChatGroup) results.get(0);
		assertEquals(Collections.singletonList("alice"), group.getMembers());

		// bob uses a second, separate connection to the same stub server. His participation under
		// the same cipher reaches alice's listener as a two-member group.
		JUMPConnection bob = connect("bob");
		bob.createPacketCollectorAndSend(face("1234", OperationType.participation)).nextResultOrThrow();
		await(() -> heard.contains("in [alice, bob]"));

		// After bob has only participated, the answer to alice's join still lists alice alone.
		// bob's exit is then heard with alice as the sole member.
		handler.joinFaceToFaceChatGroup("1234", group.getChatGroupId(), callBack);
		assertEquals(Collections.singletonList("alice"), ((YYFaceToFaceChatGroup) results.get(1)).getMembers());
		bob.createPacketCollectorAndSend(face("1234", OperationType.exit)).nextResultOrThrow();
		await(() -> heard.contains("out [alice]"));
		bob.close();

		// The first exit answers with an empty member list. A second exit is refused with code
		// 3034, and errors are recorded as a "code message" string.
		handler.exitFaceToFaceChatGroup("1234", group.getChatGroupId(), callBack);
		assertTrue(((YYFaceToFaceChatGroup) results.get(2)).getMembers().isEmpty());
		handler.exitFaceToFaceChatGroup("1234", group.getChatGroupId(), callBack);
		assertEquals("3034 not a participant of 1234", results.get(3));
	}

	@Test
	public void faceToFaceJoinPastTheMemberLimitIsRefused() throws Exception {
		// StubServer.store is static, so the limit is removed in finally to keep it from leaking
		// into other tests. bob participates and joins first, which uses up the single slot.
		StubServer.store.put("face.limit", 1);
		try {
			JUMPConnection bob = connect("bob");
			bob.createPacketCollectorAndSend(face("5678", OperationType.participation)).nextResultOrThrow();
			bob.createPacketCollectorAndSend(face("5678", OperationType.join)).nextResultOrThrow();
			bob.close();
			handler.participatFaceToFaceChatGroup("5678", 0, 0, callBack);
			handler.joinFaceToFaceChatGroup("5678", "face5678", callBack);
			// Index 1 is alice's join, because index 0 holds her participation reply. The join is
			// refused with code 3034 and the limit message.
			assertEquals("3034 普通群人数上限1人", results.get(1));
		} finally {
			StubServer.store.remove("face.limit");
		}
	}

	private static JUMPConnection connect(String user) throws Exception {
		// JumpServer.start() supplies the port, and the token comes from TokenRoutes for the same
		// user name.
		JUMPConnection connection = new JUMPConnection("127.0.0.1", JumpServer.start());
		connection.connect(user, TokenRoutes.issue(user));
		return connection;
	}

	private static JumpPacket face(String cipher, OperationType type) {
		MUCFaceOperatePacket packet = new MUCFaceOperatePacket();
		packet.setCipher(cipher);
		packet.setOperationType(type);
		return packet;
	}

	/**
	 * Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException, and a
	 * non-String key throws ClassCastException.
	 */
	private static JSONObject json(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			o.put((String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	@Test
	public void membersLoadInOneGoAndAnEmptyListStoresNothingButIsAnswered() throws Exception {
		StubServer.records("group.members.app.g2").addAll(Arrays.asList(
				json("memberId", "bob", "name", "Bob", "affiliation", "owner", "ts", 5),
				json("memberId", "carl", "name", "Carl", "affiliation", "member", "ts", 10)));
		handler.loadChatGroupMembers("g2", 0, callBack);
		await(() -> results.size() == 1);
		assertEquals(2, ((YYChatGroupMembers) results.get(0)).getList().size());
		assertEquals(Arrays.asList("bob", "carl"), members("g2"));
		assertTrue(YYIMPreferenceConfig.getInstance().getBoolean("CHATGROUP_ALL_MEMBERS_LOADEDalice_g2", false));
		await(() -> broadcasts(YYIMDBNotifier.MEMBER_CHANGE) == 1);

		// Both queries from ts 10, the newest record, reply with empty lists. The stored members
		// and the flag are left as they were. Both replies are checked for emptiness, so their
		// arrival order does not matter.
		handler.loadChatGroupMembers("g2", 10, callBack);
		handler.getChatGroupMembersByTs("g2", 10, callBack);
		await(() -> results.size() == 3);
		assertTrue(((YYChatGroupMembers) results.get(1)).getList().isEmpty());
		assertTrue(((YYChatGroupMembers) results.get(2)).getList().isEmpty());
		assertEquals(Arrays.asList("bob", "carl"), members("g2"));
		assertTrue(YYIMPreferenceConfig.getInstance().getBoolean("CHATGROUP_ALL_MEMBERS_LOADEDalice_g2", false));
	}

	@Test
	public void mediasAreListedAndSearched() throws Exception {
		// Two of the three attachments are images and two have names containing "report", so both
		// queries report a total of 2.
		StubServer.records("group.medias.g3").addAll(Arrays.asList(json("attachId", "a1", "name", "report.pdf", "type", "file"),
				json("attachId", "a2", "name", "photo.jpg", "type", "image"), json("attachId", "a3", "name", "report.png", "type", "image")));
		handler.getChatGroupMedias("g3", MediaType.image, 1, 1, callBack);
		handler.searchChatGroupMedia("g3", null, "report", 1, 10, callBack);
		await(() -> results.size() == 2);
		// The replies can arrive in either order, so each one is identified by its page size. The
		// image query with page size 1 returns one entry, a2, and the search with page size 10
		// returns two entries, led by a1.
		for (Object result : results) {
			YYChatGroupMedias medias = (YYChatGroupMedias) result;
			assertEquals(2, medias.getTotal());
			assertEquals(medias.getList().size() == 1 ? "a2" : "a1", medias.getList().get(0).getAttachId());
		}
	}

	@Test
	public void administrationReachesTheServer() throws Exception {
		handler.editChatGroupAnnouncement("g4", "meeting at 9", callBack);
		handler.setChatGroupSafeMode("g4", true, callBack);
		handler.assignChatGroupAdmin("g4", Arrays.asList("bob", "carl"), callBack);
		await(() -> results.size() == 3);
		handler.delChatGroupAdmin("g4", Collections.singletonList("bob"), callBack);
		await(() -> results.size() == 4);
		assertEquals("meeting at 9", StubServer.store.get("group.announcement.g4"));
		assertEquals("1", StubServer.store.get("group.safeMode.g4"));
		assertEquals(Collections.singletonList("carl"), StubServer.records("group.admins.g4"));
	}

	/**
	 * Rewrites alice's room records with three groups (ts 100, 200, 50) and an active map giving
	 * g5 300 and g8 "400" as a string. The group max ts is reset to 0 and the active load ts is
	 * set to Dec 31 of last year. The test then waits until the sync moves that timestamp forward.
	 */
	private void syncGroups() throws Exception {
		StubServer.records("group.rooms.alice").clear();
		StubServer.records("group.rooms.alice").addAll(Arrays.asList(json("chatGroupId", "g5", "chatGroupName", "Sales", "ts", 100),
				json("chatGroupId", "g6", "chatGroupName", "Support", "ts", 200), json("chatGroupId", "g8", "chatGroupName", "Sales east", "ts", 50)));
		StubServer.store.put("group.active.alice", json("g5", 300, "g8", "400"));
		Calendar lastYear = Calendar.getInstance();
		lastYear.set(lastYear.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
		YYIMSettings.getInstance().setGroupMaxTs("alice", 0);
		YYIMSettings.getInstance().setActiveLoadTs(lastYear.getTimeInMillis());
		handler.getChatGroupListByTs();
		await(() -> YYIMSettings.getInstance().getActiveLoadTs() > lastYear.getTimeInMillis());
	}

	@Test
	public void groupListSyncsThenReloadsActiveGroupsOnANewDay() throws Exception {
		syncGroups();
		assertEquals(Collections.singletonList("Support"), groupNames("g6"));
		// 200 is the largest ts among the synced rooms.
		assertEquals(200, YYIMSettings.getInstance().getGroupMaxTs("alice"));
		// Read in insertion order as g5, g6, g8. g6 is missing from the active map and stores 0,
		// and the string "400" for g8 is stored as 400.
		assertEquals(Arrays.asList("300", "0", "400"), column(ChatGroupDBTable.CONTENT_URI, "ACTIVE_TS", null));
		await(() -> broadcasts(YYIMDBNotifier.CHAT_GROUP_CHANGE) > 0);
	}

	@Test
	public void activeAndInactiveGroupsAreListedByKeywordAndPage() throws Exception {
		syncGroups();
		List<String> ids = new ArrayList<>();
		for (YYChatGroup group : handler.getActiveChatGroups("Sales")) {
			ids.add(group.getChatGroupId());
		}
		assertEquals(Arrays.asList("g8", "g5"), ids);
		assertEquals("g6", handler.getUnActiveChatGroups(null, 0, 10).get(0).getChatGroupId());
		assertEquals(0, handler.getUnActiveChatGroups(null, 1, 10).size());
		// a group stored after the day's active load falls in the inactive list
		JumpServer.send(detail(MUCDetailInfoResultPacket.Type.create, "g9", "bob"));
		// With 1 as the second argument the list was empty before g9 was created, and it is then
		// awaited until it holds exactly one group, g9.
		await(() -> handler.getUnActiveChatGroups(null, 1, 10).size() == 1);
		assertEquals("g9", handler.getUnActiveChatGroups(null, 1, 10).get(0).getChatGroupId());
	}
}
