/*
 * String codes compared against address book API fields; the parser replaces a contact's
 * showMsisdn equal to ADDRESS_BOOK_SHOW_MSIDN_DEFAULT with the response-level value.
 */
package com.ixvinix.talrenor.ui.enterprise.utils;

/**
 * Constants for enterprise.
 */
public class EnterpriseConstant {
    public static String STATUS_JOIN_ENTERPRISE = "1";
    public static String ADDRESS_BOOK_SHOW_MSIDN = "1";
    public static String ADDRESS_BOOK_SHOW_MSIDN_DEFAULT = "2";
    public static String ADDRESS_BOOK_SHOW_MSISDN_HIDE = "0";
    public static String ADDRESS_BOOK_SHOW_EXTENSION_HIDE = "3";
    public static String ADDRESS_BOOK_SHOW_EMAIL_HIDE = "0";
}
