/*
 * Groups the callback interfaces through which reply rows hand user actions such as delete, reply,
 * like, viewing a profile, enlarging an image, opening details or adopting to their host;
 * ReplyInfoView implements the delete and reply ones.
 */
package com.calravan.ytb.view.reply;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

public class ReplyInterface {

	public interface DeleteReplyListener {
		void deleteReply(Map askInfo);
	}

	public interface LookUserInfoListener {
		void lookUserInfo(String userNo);
	}

	public interface ReplyTwoLeveListener {
		/**
		 * ReplyInfoView puts beAskId and beUserno into the editor as beAskId and beUserNo.
		 */
		void replyTwoLeve(Map askInfo, String beAskId, String beUserno);
	}

	public interface FabulousListener {
		void fabulous(Map askInfo);
	}

	public interface LookBigImgListener {
		void lookBigImg(List imgList, int position);
	}

	public interface ReplyInfoListener {
		void replyInfo(JSONObject askInfo);
	}

	public interface AdoptReplyListener {
		void adoptReply(Map askInfo);
	}
}
