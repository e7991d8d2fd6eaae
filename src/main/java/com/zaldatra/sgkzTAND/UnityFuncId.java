/*
 * Integer ids, one per kind of callback: log at 0, init through creating a role at 1 to 6,
 * real-name status at 7, the four lifecycle states at 8 to 11, and ads at 99.
 */
package com.zaldatra.sgkzTAND;

public class UnityFuncId {
    public static final int JAVA_LOG = 0;

    public static final int ON_INIT = 1;
    public static final int ON_LOGIN = 2;
    public static final int ON_LOGOUT = 3;
    public static final int ON_PAY = 4;
    public static final int ON_ENTER = 5;
    public static final int ON_CREATEROLE = 6;
    public static final int REAL_NAME_STA = 7;
    public static final int GAME_STOP = 8;
    public static final int GAME_RESUME = 9;
    public static final int GAME_START = 10;
    public static final int GAME_PAUSE = 11;

    public static final int ON_SHOW_ADS = 99;

}
