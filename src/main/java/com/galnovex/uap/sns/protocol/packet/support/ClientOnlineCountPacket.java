/*
 * A packet holding a list of ClientOnlineCountEntity, each a single count. The list is kept
 * exactly as set and is null when absent.
 */
package com.galnovex.uap.sns.protocol.packet.support;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;
import com.galnovex.uap.sns.protocol.packet.upesn.entity.ClientOnlineCountEntity;

import java.util.List;

public class ClientOnlineCountPacket extends JumpPacket {

	private List<ClientOnlineCountEntity> clients;

	public List<ClientOnlineCountEntity> getClients() {
		return clients;
	}

	public void setClients(List<ClientOnlineCountEntity> clients) {
		this.clients = clients;
	}
}
