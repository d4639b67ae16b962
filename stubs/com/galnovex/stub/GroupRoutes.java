package com.galnovex.stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galnovex.uap.sns.protocol.packet.IQ.entity.MucMemberItem;
import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.muc.AbstactMUCFacePacket.OperationType;
import com.galnovex.uap.sns.protocol.packet.muc.MUCDetailInfoResultPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceNotifyPacket;
import com.galnovex.uap.sns.protocol.packet.muc.MUCFaceOperatePacket;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for the IM server's chat-group REST paths and its face-to-face group answers (the real
 * server cannot be had). Data a run gives (lists of JSON objects or maps):
 * "group.rooms.&lt;user&gt;" (rooms with "chatGroupId", "chatGroupName", "ts"),
 * "group.active.&lt;user&gt;" (map group id to active ts), "group.members.&lt;app key&gt;.&lt;group&gt;" (members with
 * "memberId", "name", "affiliation", "ts"), "group.medias.&lt;group&gt;" (with "attachId", "name", "type"),
 * "face.limit" (Integer, members of a face-to-face group). What requests store:
 * "group.announcement.&lt;group&gt;", "group.safeMode.&lt;group&gt;" ("1"/"0"), records "group.admins.&lt;group&gt;",
 * and per cipher the face-to-face participants "face.&lt;cipher&gt;" and the joined "face.&lt;cipher&gt;.members".
 */
final class GroupRoutes {
    private static final String BASE = "/sysadmin/rest/user/{etp}/{app}/{user}";

    private GroupRoutes() {
    }

    static void register() {
        StubServer.routeWithToken("GET", BASE + "/room/increment", ex -> {
            long ts = Long.parseLong(ex.param("ts"));
            JSONObject reply = new JSONObject();
            reply.put("roomItems", since(StubServer.records("group.rooms." + ex.path("user")), ts));
            return StubServer.Reply.json(reply);
        });
        StubServer.routeWithToken("GET", BASE + "/rooms/activeRooms", ex -> {
            JSONObject reply = new JSONObject();
            reply.put("rooms", StubServer.store.getOrDefault("group.active." + ex.path("user"), new JSONObject()));
            return StubServer.Reply.json(reply);
        });
        StubServer.routeWithToken("GET", "/sysadmin/rest/user/{etp}/{app}/rooms/{room}/{ts}/version/members", ex -> {
            JSONObject reply = new JSONObject();
            reply.put("list", since(StubServer.records("group.members." + ex.path("app") + "." + ex.path("room")), Long.parseLong(ex.path("ts"))));
            return StubServer.Reply.json(reply);
        });
        StubServer.Handler medias = ex -> {
            String type = ex.param("type");
            String keyword = ex.param("keyword");
            List<Object> found = new ArrayList<>();
            for (Object media : StubServer.records("group.medias." + ex.path("room"))) {
                JSONObject m = (JSONObject) JSON.toJSON(media);
                if ((type == null || type.equals(m.getString("type")))
                        && (keyword == null || String.valueOf(m.getString("name")).contains(keyword))) {
                    found.add(m);
                }
            }
            int size = Integer.parseInt(ex.param("size"));
            int from = Math.min(found.size(), Math.max(0, Integer.parseInt(ex.param("start")) - 1) * size);
            JSONObject reply = new JSONObject();
            reply.put("total", found.size());
            reply.put("list", found.subList(from, Math.min(found.size(), from + size)));
            return StubServer.Reply.json(reply);
        };
        StubServer.routeWithToken("GET", "/sysadmin/rest/user/{etp}/{app}/shareattachment/room/attachment/{user}/{room}", medias);
        StubServer.routeWithToken("GET", "/sysadmin/rest/user/{etp}/{app}/shareattachment/room/attachment/searching/{user}/{room}", medias);
        StubServer.routeWithToken("PUT", BASE + "/rooms/{room}/announcement", ex -> {
            StubServer.store.put("group.announcement." + ex.path("room"), ex.json().getString("announcement"));
            return StubServer.Reply.json(new JSONObject());
        });
        StubServer.routeWithToken("PUT", BASE + "/rooms/{room}/safeModel", ex -> {
            StubServer.store.put("group.safeMode." + ex.path("room"), ex.param("safeModel"));
            return StubServer.Reply.json(new JSONObject());
        });
        StubServer.routeWithToken("POST", BASE + "/rooms/{room}/administrator/assignment", ex -> {
            List<Object> admins = StubServer.records("group.admins." + ex.path("room"));
            for (Object member : JSON.parseArray(ex.bodyText())) {
                if (!admins.contains(member)) {
                    admins.add(member);
                }
            }
            return StubServer.Reply.json(admins);
        });
        StubServer.routeWithToken("POST", BASE + "/rooms/{room}/administrator/cancel", ex -> {
            List<Object> admins = StubServer.records("group.admins." + ex.path("room"));
            admins.removeAll(JSON.parseArray(ex.bodyText()));
            return StubServer.Reply.json(admins);
        });
        JumpServer.answer(MUCFaceOperatePacket.class, request -> answerFace((MUCFaceOperatePacket) request));
    }

    private static List<Object> since(List<Object> items, long ts) {
        List<Object> found = new ArrayList<>();
        for (Object item : items) {
            JSONObject o = (JSONObject) JSON.toJSON(item);
            if (o.getLongValue("ts") > ts) {
                found.add(o);
            }
        }
        return found;
    }

    /**
     * Participation puts the sender among the cipher's participants, join makes them a member of
     * the cipher's group (refused past "face.limit"), exit takes them out of both. Every change is
     * also sent to the connected clients as a notice.
     */
    private static JumpPacket answerFace(MUCFaceOperatePacket request) throws Exception {
        String cipher = request.getCipher();
        String user = request.getFrom();
        List<Object> participants = StubServer.records("face." + cipher);
        List<Object> members = StubServer.records("face." + cipher + ".members");
        if (request.getOperationType() == OperationType.join) {
            Object limit = StubServer.store.get("face.limit");
            if (!participants.contains(user)) {
                throw new Exception("not a participant of " + cipher);
            }
            if (!members.contains(user) && limit != null && members.size() >= (Integer) limit) {
                throw new Exception("members limit " + limit);
            }
            if (!members.contains(user)) {
                members.add(user);
            }
            MUCDetailInfoResultPacket reply = new MUCDetailInfoResultPacket();
            reply.setType(MUCDetailInfoResultPacket.Type.join);
            reply.setFrom(request.getTo());
            reply.setCipher(cipher);
            reply.setOperator(user);
            reply.setNaturalLanguageName("face " + cipher);
            reply.setCreationdate(new Date());
            List<MucMemberItem> items = new ArrayList<>();
            for (Object member : members) {
                MucMemberItem item = new MucMemberItem();
                item.setJid((String) member);
                item.setAffiliation(items.isEmpty() ? MucMemberItem.Affiliation.owner : MucMemberItem.Affiliation.member);
                items.add(item);
            }
            reply.setMembers(items);
            return reply;
        }
        if (request.getOperationType() == OperationType.participation) {
            if (!participants.contains(user)) {
                participants.add(user);
            }
        } else if (!participants.remove(user)) {
            throw new Exception("not a participant of " + cipher);
        } else {
            members.remove(user);
        }
        MUCFaceNotifyPacket notice = new MUCFaceNotifyPacket();
        notice.setFrom("face" + cipher);
        notice.setCipher(cipher);
        notice.setOperationType(request.getOperationType());
        List<String> names = new ArrayList<>();
        for (Object participant : participants) {
            names.add((String) participant);
        }
        notice.setMembers(names);
        JumpServer.send(notice);
        return JSON.parseObject(JSON.toJSONString(notice), MUCFaceNotifyPacket.class);
    }
}
