/*
 * Named status codes carried in service replies and the two login types. As boxed Integers above
 * 127 the codes need not be the same object as another boxed value, so compare them with intValue
 * or equals, never ==.
 */
package com.GarteVio.Util;

/**
 * 服务返回的状态码与登录类型. Callers call intValue() on them, so they are Integers.
 */
public class Constant {

	/** 查询成功 */
	public static final Integer State_10000 = 10000;
	/** token 失效, 需重新登录 */
	public static final Integer State_10001 = 10001;
	/** token 错误, 需重新登录 */
	public static final Integer State_10002 = 10002;
	public static final Integer State_10004 = 10004;
	public static final Integer State_20001 = 20001;
	/** 操作失败 */
	public static final Integer State_20004 = 20004;
	/** 操作成功 */
	public static final Integer State_20005 = 20005;
	/** 设备不在线 */
	public static final Integer State_20006 = 20006;
	/** 设备无响应 */
	public static final Integer State_20007 = 20007;

	/** 用户登录 */
	public static final Integer LoginType_User = 0;
	/** 设备(IMEI)登录 */
	public static final Integer LoginType_Device = 1;
}
