/*
 * Fetches a URL with a plain GET and returns the body decoded as UTF-8, with a 10 s connect
 * timeout and a 30 s read timeout. sendGet runs the fetch on a new thread and posts a non-empty
 * body to the recommend screen's handler as message 1001.
 */
package com.norsavel.auctionlite.sing;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

    /**
     * GET 请求，返回响应内容
     */
    public static String getDataByUrl(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(30000);
        try {
            // Also throws IOException for error status codes; it propagates after the finally
            // block disconnects.
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int numread;
            while ((numread = is.read(buf)) != -1) {
                out.write(buf, 0, numread);
            }
            is.close();
            // Bytes are gathered first and decoded once, so multi-byte characters split across
            // 1024-byte reads stay whole.
            return out.toString("utf-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * 在子线程发送 GET 请求，非空的响应作为消息 1001 交给 RecommActivity 的 mHander；请求失败时不做处理
     */
    public static void sendGet(final String url, final String param) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // param is appended after a question mark exactly as given; nothing here
                    // encodes it.
                    String result = getDataByUrl(url + "?" + param);
                    if (!TextUtils.isEmpty(result)) {
                        RecommActivity.sRemAct.mHander.obtainMessage(1001, result).sendToTarget();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
