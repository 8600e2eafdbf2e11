/*
 * Stand-in for the ringback (colour ring) part of the operator's music SDK (com.cmsc.cmmusic):
 * no payment is taken, so it answers "not subscribed". Only a test's own call to setSubscribed
 * makes it answer as subscribed.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.Result;

public class RingbackManagerInterface {
    private static boolean subscribed = false;

    /** For tests only. */
    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    public static Result queryCrbtMonth(Context context, String serviceId) {
        return subscribed ? new Result("000000", "已订购") : new Result("999002", "未订购");
    }

    public static void cancelCrbtMonth(Context context, String serviceId, CMMusicCallback<Result> callback) {
        if (subscribed) {
            subscribed = false;
            callback.operationResult(new Result("000000", "退订成功"));
        } else {
            callback.operationResult(new Result("2001", "未订购该业务"));
        }
    }
}
