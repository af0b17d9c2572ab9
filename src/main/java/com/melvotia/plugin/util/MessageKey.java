/*
 * Keys for the user-facing texts in MessageTable, which has an entry for each of the 22 constants
 * listed here.
 */
package com.melvotia.plugin.util;

public enum MessageKey {
	HftNetError, 
	HftRequestTimeOut, 
	HftConnectTimeOut, 
	HftParamsError, 
	HftLoadWeb,
	HftInitOrderFail,
	HftQueryResultFail,
	HftDialogHint,
	HftConfirm,
	HftQuit,
	HftQuitPay,
	HftYuan,
	MelvoTiaTitle, 
	MelvoTiaHint, 
	MelvoTiaGoing,
	HftQuitAndBack, 
	HftCustomerDesc,
	HftWeChatQuery, 
	HftAlipayQuery, 
	HftConfirmResult, 
	HftBackToResult, 
	HftBackToApp;
}
