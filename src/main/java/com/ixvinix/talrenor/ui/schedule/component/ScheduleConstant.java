/*
 * Holds scheduling limits as public static ints that are not final, so any caller can reassign
 * them.
 */
package com.ixvinix.talrenor.ui.schedule.component;

public class ScheduleConstant {
    public static int MAX_VALID_DAYS = 60;
    public static int MIN_VALID_MINUTES = 5;
    public static int DEFAULT_TIME_PERIOD = 6;
    public static int schSendMinMinutes = 3;
}
