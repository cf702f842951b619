/*
 * Holds app-wide constants plus four mutable refresh flags that every caller in the process reads
 * and writes.
 */
package com.sytavio.wayg.Util;

public class StaticValue {

    /**
     * Values repeat across groups (1001 is an add-place request code, a quest type and a post
     * count type), so compare a constant only with others from its own group.
     */
    public static final int REQUEST_CODE_ADD_NEW_PLACE = 1001;
    public static final int REQUEST_CODE_SOLUTION = 1003;
    public static final double NULL_LOCATION = -3000;
    public static final int NOT_SELECT_BTN = -1000;
    public static final int QUEST_TYPE_LOCATION = 1001;
    public static final int QUEST_TYPE_NEW = 1002;
    public static final int QUEST_TYPE_MY_QUEST = 1003;
    public static final int QUEST_TYPE_SOLVED_QUEST = 1004;
    public static final int QUEST_TYPE_OTHER_QUEST = 1005;
    public static final int QUEST_TYPE_OTHER_SOLVED_QUEST = 1006;
    public static final int PASSWORD_CANCEL = 1002;
    /**
     * These are not final and start false, so any code may set or clear them.
     */
    public static boolean REFRESH_MAP_DATA = false;
    public static boolean REFRESH_NEW_DATA = false;
    public static boolean REFRESH_NEARBY_DATA = false;
    public static boolean REFRESH_PROFILE_DATA = false;
    public static final int COUNT_TYPE_SOLVED = 1002;
    public static final int COUNT_TYPE_POST = 1001;

}
