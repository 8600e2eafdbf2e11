/*
 * Mutable static settings for the member service, holding these defaults until they are replaced
 * at run time.
 */
package com.norsavel.auctionlite.sing.adapter;

/**
 * 会员业务的配置，RecommActivity 收到配置接口的响应后更新
 */
public class MusicConstant {
    public static String serviceid = "600000000000000001";
    public static String downtype = "sdk";
    public static String downkey = "";
    public static String channelcode = "";
}
