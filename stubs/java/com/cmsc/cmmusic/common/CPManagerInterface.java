/*
 * Stand-in for the billing part of the operator's music SDK (com.cmsc.cmmusic): no payment is
 * taken, so it answers "not subscribed" and an order stays unpaid. Only a test's own call to
 * setSubscribed makes it answer as subscribed. Download addresses come from
 * stubs/data/catalogue.json.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;

import stubs.Catalogue;

public class CPManagerInterface {
    private static boolean subscribed = false;

    /** For tests only. */
    public static void setSubscribed(boolean value) {
        subscribed = value;
    }

    public static QueryResult queryCPMonth(Context context, String serviceId) {
        return subscribed ? new QueryResult("000000", "已订购") : new QueryResult("999002", "未订购");
    }

    public static void openCPMonth(Context context, String serviceId, String definedseq, CMMusicCallback<OrderResult> callback) {
        callback.operationResult(subscribed ? new OrderResult("2000", "已订购", 0, null)
                : new OrderResult("303023", "未支付，订购未完成", 1, null));
    }

    public static void cancelCPMonth(Context context, String serviceId, String definedseq, CMMusicCallback<OrderResult> callback) {
        if (subscribed) {
            subscribed = false;
            callback.operationResult(new OrderResult("000000", "退订成功", 0, null));
        } else {
            callback.operationResult(new OrderResult("2001", "未订购该业务", 0, null));
        }
    }

    public static void queryCPFullSongDownloadUrl(Context context, String serviceId, String musicId, String codeRate, CMMusicCallback<OrderResult> callback) {
        MusicInfo song = Catalogue.get().song(musicId);
        callback.operationResult(downUrl(song == null ? null : song.getSongListenDir()));
    }

    public static void queryCPVibrateRingDownloadUrl(Context context, String serviceId, String musicId, String codeRate, CMMusicCallback<OrderResult> callback) {
        MusicInfo song = Catalogue.get().song(musicId);
        callback.operationResult(downUrl(song == null ? null : song.getRingListenDir()));
    }

    private static OrderResult downUrl(String url) {
        if (!subscribed) {
            return new OrderResult("999002", "未订购畅响铃声包，无法下载", 0, null);
        }
        if (url == null || url.length() == 0) {
            return new OrderResult("999003", "该歌曲暂无下载资源", 0, null);
        }
        return new OrderResult("000000", "成功", 0, url);
    }
}
