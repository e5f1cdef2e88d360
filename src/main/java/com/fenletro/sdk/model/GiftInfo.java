/*
 * Holds one gift entry as four plain fields (title, numeric id, time and photo string), read and
 * written only through getters and setters that check no value.
 */
package com.fenletro.sdk.model;

import java.util.Date;

/**
 * 游戏礼包
 */
public class GiftInfo {
	private String title;
	private long id;
	private Date time;
	private String photo;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}
}
