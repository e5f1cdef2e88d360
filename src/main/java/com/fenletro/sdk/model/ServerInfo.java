/*
 * Holds a server's id and name plus a gift id, all set only through the three-argument constructor
 * and never changed afterwards.
 */
package com.fenletro.sdk.model;

/**
 * 游戏区服；无参构造的id为0，表示未选择
 */
public class ServerInfo {
	private long id;
	private String name;
	private long giftId;

	public ServerInfo() {
	}

	public ServerInfo(long id, String name, long giftId) {
		this.id = id;
		this.name = name;
		this.giftId = giftId;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
