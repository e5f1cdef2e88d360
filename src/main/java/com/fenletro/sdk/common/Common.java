/*
 * Holds shared integer codes: UserAction values choose the request HttpManagerImpl builds, and
 * MessageType values label results. Fields of these nested interfaces are implicitly public static
 * final compile-time constants.
 */
package com.fenletro.sdk.common;

public class Common {
	/**
	 * Values must stay distinct because getUrl switches on them, and two equal case labels would
	 * not compile.
	 */
	public interface UserAction {
		int login = 0x01;
		int auto_register = 0x02;
		int changeps = 0x03;
		int register = 0x07;
		int inserver = 0x08;
		int logout = 0x09;
		int ingame = 0x0a;
		int loginverify = 0x0b;
		int userRoleInfo = 0x0c;
		int getVerifyCode = 0x0d;
		int bindSubmit = 0x0e;
		int isBindPhone = 0x0f;
		int unBindPhone = 0x10;
		int getMsgNum = 0x11;
		int getMsgList = 0x12;
		int doContinueBind = 0x13;
		int getGiftList=0x14;
		int getGiftDetail=0x15;
		int getServers=0x16;
		int doGetGift=0x17;
	}

	/**
	 * Success and fail codes follow no fixed order: getVerify_success 0x13 sits above its fail
	 * 0x12, while getGift_success 0x1d sits below its fail 0x1e.
	 */
	public interface MessageType {
		int login_success = 0x03;
		int login_fail = 0x04;
		int auto_register_success = 0x05;
		int auto_register_fail = 0x06;
		int changePs_success = 0x07;
		int changePs_fail = 0x08;
		int register_success = 13;
		int register_fail = 14;
		int connet_fail = 15;
		int jsonParseError = 17;

		int saveorder = 0x10;

		int getVerify_success=0x13;
		int getVerify_fail=0x12;
		
		int bind_success=0x15;
		int bind_fail=0x14;
		
		int unbind_success=0x16;
		int unbind_fail=0x17;
		
		int getMsg_success=0x19;
		int getMsg_fail=0x18;
		
		int no_bind_phone=0x1a;
		
		int doContinueBind_success=0x1c;
		int doContinueBind_fail=0x1b;
		
		int getGift_success=0x1d;
		int getGift_fail=0x1e;
		
		int getGiftdetail_success=0x20;
		int getGiftdetail_fail=0x1f;
		
		int getServers_success=0x21;
		
		int doGetGift_success=0x22;
		int doGetGift_fail=0x23;
	}

	public interface Constant {
		String channel_id = "10";
	}

}
