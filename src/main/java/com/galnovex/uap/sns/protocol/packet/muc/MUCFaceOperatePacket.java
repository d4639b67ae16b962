/*
 * A face packet that adds a position. Longitude and latitude are doubles that stay 0.0 when not
 * set.
 */
package com.galnovex.uap.sns.protocol.packet.muc;

public class MUCFaceOperatePacket extends AbstactMUCFacePacket {

	private double longitude;

	private double latitude;

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
}
