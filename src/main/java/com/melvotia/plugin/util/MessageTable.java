/*
 * Maps each MessageKey to its Chinese display text. The map is filled once by the static
 * initializer when the class loads.
 */
package com.melvotia.plugin.util;

import java.util.HashMap;

public final class MessageTable {
	private static HashMap messages = new HashMap();
	
	public static String getMessage(MessageKey key) {
		// Returns null for a key with no entry. Every current constant has an entry, so a new
		// MessageKey returns null until a put is added below. The raw map is cast to String, so
		// only strings may be stored.
		return (String)(messages.get(key));
	}
	
	static {
		messages.put(MessageKey.HftParamsError, "必填参数不能为空");
		messages.put(MessageKey.HftNetError, "网络连接失败，请连接后再试");
		messages.put(MessageKey.HftRequestTimeOut, "请求超时，请稍后再试");
		messages.put(MessageKey.HftConnectTimeOut, "连接异常，请稍后再试");
		messages.put(MessageKey.HftLoadWeb, "正在打开支付，请稍后...");
		messages.put(MessageKey.MelvoTiaTitle, "支付进行中");
		messages.put(MessageKey.MelvoTiaHint, "您已手工从支付界面返回\n本次支付未完成，请选择以下操作");
		messages.put(MessageKey.HftConfirmResult, "支付结果确认中，请稍后……");
		messages.put(MessageKey.HftBackToResult, "请返回确认支付结果");
		messages.put(MessageKey.MelvoTiaGoing, "继续前往支付");
		messages.put(MessageKey.HftQuitAndBack, "放弃并返回");
		messages.put(MessageKey.HftBackToApp, "返回应用");
		messages.put(MessageKey.HftCustomerDesc, "支付服务热线：4000000000");
		messages.put(MessageKey.HftWeChatQuery,"微信支付结果查询中...");
		messages.put(MessageKey.HftAlipayQuery,"支付宝支付结果查询中...");
		messages.put(MessageKey.HftInitOrderFail,"初始化失败");
		messages.put(MessageKey.HftQueryResultFail,"查询结果失败");
		messages.put(MessageKey.HftDialogHint, "提示");
		messages.put(MessageKey.HftConfirm, "确定");
		messages.put(MessageKey.HftQuit, "取消");
		messages.put(MessageKey.HftYuan, "¥");
		messages.put(MessageKey.HftQuitPay, "是否放弃支付？");
	}
}
