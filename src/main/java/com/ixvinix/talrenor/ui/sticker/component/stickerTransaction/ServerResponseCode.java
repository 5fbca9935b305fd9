/*
 * Integer result codes for the sticker transaction code; zero means success, and
 * ERR_GET_EMAIL_ERROR is Integer.MIN_VALUE so it cannot clash with the small codes.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

public class ServerResponseCode {

	public static final int ERR_OK = 0;
	public static final int ERR_DB_ERROR = 1;
	public static final int ERR_PARAM_ERROR = 2;
	public static final int ERR_DUPLICATE = 3;
	public static final int ERR_DATE_INVALIDE =4;
	public static final int ERR_NO_DATA = 5;
	public static final int ERR_INVALIDE_OPERATION = 6;

	/** 取得 Email 發生錯誤 **/
	public static final int ERR_GET_EMAIL_ERROR = Integer.MIN_VALUE;

}
