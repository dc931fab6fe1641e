/*
 * Stand-in for the app's own server (the maker's backend, which is not available here). It runs on
 * this machine and computes every reply from the request:
 *   /oss/api/check_android_version/  mode 1 with app_info when the posted version_code is older
 *                                    than the version this server was started with, else mode 0;
 *   /oss/api/get_names/              a page of names for last_name, gender (1 boy, 2 girl) and
 *                                    count (1 or 2 characters), best score first;
 *   /oss/api/name_analysis/          meanings, 五格, 三才 and 五行 of the posted name.
 * Names and analysis come from the small character table below; 五格 follow the stroke counts.
 * Run: java stubs/server/stubserver/NameServer.java [port, default 8080] [latest version, default 2]
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NameServer {
    static final int PAGE_SIZE = 10;
    // character, pinyin, strokes, 五行, use (s surname, m boy, f girl, b both), meaning
    static final String[] TABLE = {
        "王 wáng 4 土 s 君王", "李 lǐ 7 木 s 李树", "张 zhāng 11 火 s 张开", "刘 liú 15 金 s 刘氏",
        "陈 chén 16 火 s 陈列", "杨 yáng 13 木 s 杨树", "赵 zhào 14 火 s 赵氏", "黄 huáng 12 土 s 黄色",
        "周 zhōu 8 金 s 周全", "吴 wú 7 木 s 吴地", "林 lín 8 木 s 树林", "徐 xú 10 金 s 徐缓",
        "宇 yǔ 6 土 m 宇宙，气度宏大", "浩 hào 11 水 m 浩大，胸怀宽广", "轩 xuān 10 土 m 气宇轩昂",
        "博 bó 12 水 m 博学多才", "俊 jùn 9 火 m 才智出众", "涵 hán 12 水 f 包容，有涵养",
        "欣 xīn 8 木 f 喜悦，欣欣向荣", "怡 yí 9 土 f 和悦，怡然自得", "雨 yǔ 8 水 f 雨露滋润",
        "婷 tíng 12 火 f 美好，亭亭玉立", "子 zǐ 3 水 b 孩子，古时男子的美称", "思 sī 9 金 b 思考，聪慧",
        "安 ān 6 土 b 平安，安宁", "文 wén 4 水 b 文采，斯文", "嘉 jiā 14 木 b 美好，嘉许",
    };
    // The lucky numbers of the 81 数理.
    static final List<Integer> LUCKY = Arrays.asList(1, 3, 5, 6, 7, 8, 11, 13, 15, 16, 17, 18, 21, 23,
            24, 25, 29, 31, 32, 33, 35, 37, 39, 41, 45, 47, 48, 52, 57, 61, 63, 65, 67, 68, 81);
    static final String[] GRIDS = {"天格", "人格", "地格", "外格", "总格"};
    static final Map<String, String[]> CHARS = new HashMap<>();

    static {
        for (String row : TABLE) {
            String[] fields = row.split(" ");
            CHARS.put(fields[0], fields);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        HttpServer server = start(port, args.length > 1 ? Integer.parseInt(args[1]) : 2);
        System.out.println("stand-in server on http://localhost:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, final int latestVersion) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/oss/api/check_android_version/", exchange -> {
            Map<String, String> form = readForm(exchange);
            if (Integer.parseInt(form.get("version_code")) >= latestVersion) {
                reply(exchange, "{\"code\":200,\"mode\":0}");
                return;
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            reply(exchange, "{\"code\":200,\"mode\":1,\"app_info\":{\"description\":"
                    + quote("版本 " + latestVersion + " 已发布，您的版本是 " + form.get("version_code"))
                    + ",\"url\":" + quote("http://" + host + "/oss/download/name-" + latestVersion + ".apk") + "}}");
        });
        server.createContext("/oss/api/get_names/", exchange -> {
            Map<String, String> form = readForm(exchange);
            String lastName = form.get("last_name");
            if (strokes(lastName) < 0) {
                reply(exchange, "{\"code\":404}");
                return;
            }
            List<String[]> names = names(lastName, "1".equals(form.get("gender")) ? "m" : "f",
                    Integer.parseInt(form.get("count")));
            int from = Integer.parseInt(form.get("page")) * PAGE_SIZE;
            StringBuilder json = new StringBuilder("{\"code\":200,\"names\":[");
            for (int i = from; i < Math.min(from + PAGE_SIZE, names.size()); i++) {
                String[] name = names.get(i);
                json.append(i > from ? "," : "").append("{\"name\":").append(quote(name[0]))
                        .append(",\"pinyin\":").append(quote(name[1])).append(",\"score\":").append(name[2]).append('}');
            }
            reply(exchange, json.append("]}").toString());
        });
        server.createContext("/oss/api/name_analysis/", exchange -> {
            Map<String, String> form = readForm(exchange);
            String name = form.get("name");
            String lastName = form.get("last_name");
            if (!name.startsWith(lastName) || strokes(name) < 0) {
                reply(exchange, "{\"code\":404}");
                return;
            }
            reply(exchange, analysis(name, lastName));
        });
        server.start();
        return server;
    }

    // Every name of count given characters for the gender, best score first.
    static List<String[]> names(String lastName, String gender, int count) {
        List<String> chars = new ArrayList<>();
        for (String row : TABLE) {
            String[] fields = row.split(" ");
            if (fields[4].equals(gender) || fields[4].equals("b")) {
                chars.add(fields[0]);
            }
        }
        List<String[]> names = new ArrayList<>();
        for (String first : chars) {
            for (String second : count == 1 ? Arrays.asList("") : chars) {
                if (!first.equals(second)) {
                    String name = lastName + first + second;
                    names.add(new String[] {name, pinyin(name), String.valueOf(score(name, lastName))});
                }
            }
        }
        names.sort((a, b) -> Integer.parseInt(b[2]) - Integer.parseInt(a[2]));
        return names;
    }

    /**
     * 天格, 人格, 地格, 外格 and 总格. A one-character surname or given name counts one more
     * stroke for its missing second character.
     */
    static int[] wuge(String name, String lastName) {
        String given = name.substring(lastName.length());
        int sky = lastName.length() == 1 ? strokes(lastName) + 1 : strokes(lastName);
        int person = strokes(lastName.substring(lastName.length() - 1)) + strokes(given.substring(0, 1));
        int earth = given.length() == 1 ? strokes(given) + 1 : strokes(given);
        return new int[] {sky, person, earth, sky + earth - person, strokes(name)};
    }

    static int score(String name, String lastName) {
        int score = 50;
        for (int number : wuge(name, lastName)) {
            score += lucky(number) ? 10 : 0;
        }
        return score;
    }

    static boolean lucky(int number) {
        return LUCKY.contains((number - 1) % 80 + 1);
    }

    // The 五行 of a 五格 number by its last digit.
    static String element(int number) {
        return new String[] {"水", "木", "木", "火", "火", "土", "土", "金", "金", "水"}[number % 10];
    }

    static String analysis(String name, String lastName) {
        int[] wuge = wuge(name, lastName);
        StringBuilder meanings = new StringBuilder();
        StringBuilder wuxing = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            String[] c = CHARS.get(name.substring(i, i + 1));
            String study = i < lastName.length() ? "" : "笔画" + c[2] + "，五行属" + c[3];
            meanings.append(i > 0 ? "," : "").append("{\"name\":").append(quote(c[0]))
                    .append(",\"description\":").append(quote(c[5])).append(",\"name_study\":").append(quote(study)).append('}');
            wuxing.append(i > 0 ? "," : "").append(keyValue(c[0], c[3]));
        }
        StringBuilder grids = new StringBuilder();
        for (int i = 0; i < wuge.length; i++) {
            grids.append(i > 0 ? "," : "").append("{\"name\":").append(quote(GRIDS[i])).append(",\"number\":")
                    .append(wuge[i]).append(",\"title\":").append(quote(lucky(wuge[i]) ? "吉" : "凶")).append('}');
        }
        String sancai = keyValue("天才", element(wuge[0])) + "," + keyValue("人才", element(wuge[1])) + ","
                + keyValue("地才", element(wuge[2]));
        return "{\"code\":200,\"meanings\":[" + meanings + "],\"wuge\":[" + grids + "],\"sancai\":[" + sancai
                + "],\"wuxing\":[" + wuxing + "]}";
    }

    // The sum of the strokes of the characters, or -1 when one is not in the table.
    static int strokes(String text) {
        int sum = 0;
        for (int i = 0; i < text.length(); i++) {
            String[] c = CHARS.get(text.substring(i, i + 1));
            if (c == null) {
                return -1;
            }
            sum += Integer.parseInt(c[2]);
        }
        return sum;
    }

    static String pinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            pinyin.append(i > 0 ? " " : "").append(CHARS.get(name.substring(i, i + 1))[1]);
        }
        return pinyin.toString();
    }

    static String keyValue(String key, String value) {
        return "{\"key\":" + quote(key) + ",\"value\":" + quote(value) + "}";
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static Map<String, String> readForm(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
            }
        }
        return form;
    }

    static void reply(HttpExchange exchange, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
