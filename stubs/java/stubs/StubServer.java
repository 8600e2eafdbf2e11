/*
 * Stand-in for the app's config server and the operator's web endpoints that the code calls by
 * fixed address (sp_appconf.jsp, sp_appdown.jsp, login/url.do, rdownlink.do, sdownlink.do) and
 * for the song files that they hand out. It listens on 127.0.0.1:8001 and answers from
 * stubs/data/catalogue.json and its input; the JVM's proxy setting (http.proxyHost=127.0.0.1,
 * http.proxyPort=8001) sends the code's fixed addresses here. The sign-in is a plain stand-in:
 * any eleven-digit number with the config's key gets a token.
 */
package stubs;

import com.cmsc.cmmusic.common.data.MusicInfo;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class StubServer {
    public static final int PORT = 8001;
    private static HttpServer server;
    /** Sign-in tokens handed out, with their phone numbers. */
    private static final Map<String, String> tokens = new ConcurrentHashMap<String, String>();

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stub server on http://127.0.0.1:" + PORT);
    }

    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    answer(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        Catalogue catalogue = Catalogue.get();
        if (path.equals("/music/jsp/sp_appconf.jsp")) {
            send(exchange, "application/json", appconf(catalogue, query));
        } else if (path.equals("/music/jsp/sp_appdown.jsp")) {
            String error = catalogue.appconf.key.equals(query.get("key")) ? null : "密钥错误";
            send(exchange, "application/json", downUrl(catalogue, query.get("musicid"), "1".equals(query.get("type")), error));
        } else if (path.equals("/order/rest/login/url.do")) {
            send(exchange, "application/json", login(catalogue, data(query)));
        } else if (path.equals("/order/rest/cp/rdownlink.do") || path.equals("/order/rest/cp/sdownlink.do")) {
            JsonObject data = data(query);
            String error = tokens.containsKey(string(data, "token")) ? null : "登录已失效，请重新输入手机号";
            send(exchange, "application/json", downUrl(catalogue, string(data, "contentId"), path.endsWith("rdownlink.do"), error));
        } else if (path.startsWith("/files/") && isSongFile(catalogue, path)) {
            // Each listed song file, whatever the song, is answered with the same second of
            // silence that silence() builds, not with the song's own audio as the real file server
            // would give.
            send(exchange, "audio/wav", silence());
        } else {
            exchange.sendResponseHeaders(404, -1);
        }
    }

    /** The config of the appid sent: download type, key, the chcode sent as channel code, packs of songs. */
    private static byte[] appconf(Catalogue catalogue, Map<String, String> query) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<String, Object>();
        if (!catalogue.appconf.appid.equals(query.get("appid")) || query.get("chcode") == null) {
            reply.put("resMsg", "未知的应用");
            return new Gson().toJson(reply).getBytes("UTF-8");
        }
        reply.put("downtype", catalogue.appconf.downtype);
        reply.put("key", catalogue.appconf.key);
        reply.put("channelcode", query.get("chcode"));
        List<Object> packs = new ArrayList<Object>();
        for (Catalogue.Pack pack : catalogue.appconf.packs) {
            List<Object> songs = new ArrayList<Object>();
            for (String id : pack.songs) {
                MusicInfo song = catalogue.song(id);
                Map<String, String> item = new LinkedHashMap<String, String>();
                item.put("songid", id);
                item.put("songname", song.getSongName());
                item.put("singer", song.getSingerName());
                songs.add(item);
            }
            Map<String, Object> item = new LinkedHashMap<String, Object>();
            item.put("id", pack.id);
            item.put("songs", songs);
            packs.add(item);
        }
        reply.put("packs", packs);
        return new Gson().toJson(reply).getBytes("UTF-8");
    }

    private static byte[] login(Catalogue catalogue, JsonObject data) throws IOException {
        String msisdn = string(data, "msisdn");
        Map<String, String> reply = new HashMap<String, String>();
        if (msisdn != null && msisdn.matches("\\d{11}") && catalogue.appconf.key.equals(string(data, "key"))) {
            String token = UUID.randomUUID().toString();
            tokens.put(token, msisdn);
            reply.put("token", token);
        } else {
            reply.put("resMsg", "手机号码或密钥错误");
        }
        return new Gson().toJson(reply).getBytes("UTF-8");
    }

    /** {"downUrl": ...} of the song's ring or full song, else {"resMsg": ...}. */
    private static byte[] downUrl(Catalogue catalogue, String musicId, boolean ring, String error) throws IOException {
        Map<String, String> reply = new HashMap<String, String>();
        MusicInfo song = musicId == null ? null : catalogue.song(musicId);
        String url = song == null ? null : ring ? song.getRingListenDir() : song.getSongListenDir();
        if (error == null && (url == null || url.length() == 0)) {
            error = song == null ? "无此歌曲" : "该歌曲暂无下载资源";
        }
        reply.put(error == null ? "downUrl" : "resMsg", error == null ? url : error);
        return new Gson().toJson(reply).getBytes("UTF-8");
    }

    private static boolean isSongFile(Catalogue catalogue, String path) {
        for (MusicInfo song : catalogue.allSongs()) {
            for (String url : Arrays.asList(song.getCrbtListenDir(), song.getRingListenDir(), song.getSongListenDir())) {
                if (url != null && url.length() > 0 && url.endsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** One second of silence as an 8 kHz, 8-bit mono WAV file. */
    private static byte[] silence() {
        int samples = 8000;
        // 44 bytes of WAV header plus one byte per sample give 8044 bytes; the 0x80 fill at 551 is
        // the zero level of unsigned 8-bit PCM, so the body plays as silence.
        byte[] wav = new byte[44 + samples];
        java.nio.ByteBuffer buffer = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes()).putInt(36 + samples).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(samples);
        Arrays.fill(wav, 44, wav.length, (byte) 0x80);
        return wav;
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    /** The JSON that the operator's endpoints take in their data parameter. */
    private static JsonObject data(Map<String, String> query) {
        try {
            return JsonParser.parseString(query.get("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String string(JsonObject data, String name) {
        return data.has(name) && !data.get(name).isJsonNull() ? data.get(name).getAsString() : null;
    }
}
