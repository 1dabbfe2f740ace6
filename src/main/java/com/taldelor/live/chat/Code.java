package com.taldelor.live.chat;

/**
 * Result codes passed to Ack callbacks; positive values come from the server, negative ones from
 * the SDK itself.
 */
public interface Code {
	int SUCCESS = 200;
	int FAILED = 300;   // 失败
	int SYSTEM_ERROR = 500; // 服务器系统错误

	int IVNALID_TOKEN = 401; // token 校验失败
	int IVNALID_ROLE = 403; // 无 token 里的 role 信息

	// 1000	业务错误
	int PERMISSION_DENIED = 1001;//权限不足
	int DISABLE_SPEAK = 1003;//被禁言
	int FORBIDDEN = 1009;//禁止操作(踢人，禁言 , 退组)
	int INVALID_TARGET_ID = 1007;//无效的targetId
	int CONTENT_IS_NULL = 1005;//消息体为空

	//-100SDK自定义错误码
	//SDK网络连接断开
	int NETWORK_DISCONNECT = -101;
	//没有登陆
	int NOT_LOGIN = -102;
	//获取serverurl失败
	int GET_SERVER_URL_FAILED = -103;

}
