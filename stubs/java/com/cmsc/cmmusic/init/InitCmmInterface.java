/*
 * Stand-in for the start-up part of the operator's music SDK (com.cmsc.cmmusic): a plain stand-in
 * that answers and checks nothing.
 */
package com.cmsc.cmmusic.init;

import android.content.Context;

import java.util.Hashtable;

public class InitCmmInterface {

    public static void initSDK(Context context) {
    }

    public static Hashtable<String, String> initCmmEnv(Context context) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        result.put("code", "0");
        result.put("desc", "stand-in");
        return result;
    }

    public static String initCheck(Context context) {
        return "0";
    }
}
