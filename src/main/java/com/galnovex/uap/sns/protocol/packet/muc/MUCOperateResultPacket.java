/*
 * A result packet carrying only JumpPacket's id, from, to and error.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

import com.galnovex.uap.sns.protocol.packet.JumpPacket;

public class MUCOperateResultPacket extends JumpPacket {
}
