package com.solnetec.doulong.Base;

public class ExceptionConstant {
	public static final int UNSUCCESS = 0;	// 请求未成功
	public static final int SUCCESS = 1;	// 请求成功
	public static final int NO_RSP = -1;	// 无响应
	public static final int NO_RSP_UNLOCK = -1;
	public static final int NETWORK_ERROR = -2; // 网络故障
	public static final int TOO_FAST = -3;	// 调用接口太频繁
	public static final int NO_LOGIN = 101;	// 未登录
	public static final int LOGIN_TIMEOUT = 401;	// 登录超时
	public static final int SYSTEM_ERROR = 500;		// 系统错误
	/**
	 * HttpClient sends this value as the body ErrorCode when there is no network; the error handlers
	 * of the base pages match it.
	 */
	public static final int NO_NET = 402;//无网络
}
