/*
 * Pairs an id with a name that stay fixed once constructed, since no setters exist; the empty
 * constructor leaves name null.
 */
package com.fenletro.sdk.model;

/**
 * 礼包类型；无参构造的id为0，表示未选择
 */
public class GiftType {
	private long id;
	private String name;

	public GiftType() {
	}

	public GiftType(long id, String name) {
		this.id = id;
		this.name = name;
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
