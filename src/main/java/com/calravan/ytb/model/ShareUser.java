package com.calravan.ytb.model;

import com.hyphenate.chat.EMConversation;

/**
 * The chat a share goes to (a person's or a group's conversation), with the name and head
 * picture DetermineShareView shows before sending.
 */
public class ShareUser {
	private EMConversation conversation;
	private String name;
	private String headPortraitUrl;

	public EMConversation getConversation() {
		return conversation;
	}

	public void setConversation(EMConversation conversation) {
		this.conversation = conversation;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadPortraitUrl() {
		return headPortraitUrl;
	}

	public void setHeadPortraitUrl(String headPortraitUrl) {
		this.headPortraitUrl = headPortraitUrl;
	}

}
