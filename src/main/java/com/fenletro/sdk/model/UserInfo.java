/*
 * Mutable record of three strings with plain getters and setters; nothing is validated, and each
 * field stays null until its setter runs.
 */
package com.fenletro.sdk.model;

/**
 * 本地保存的账号：账号、密码、联系方式
 */
public class UserInfo {
	private String code;
	private String password;
	private String contact;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getContact() {
		return contact;
	}

	public void setContact(String contact) {
		this.contact = contact;
	}
}
