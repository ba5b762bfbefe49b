// Stand-in for the weather server: answers every endpoint WeatherUrlBuilder builds, computed from the request's coordinates and the clock.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * GET /weather, /today, /hours24, /rain, /week, /weekhours (all ?lng=&lat=), /version,
 * /pushsetting?sN=0|1; POST /report and /location (form). Errors answer HTTP 400 with
 * {"code":1,"msg":...}; plain successes {"code":0,"msg":...}.
 */
public final class WeatherServer {
    private static HttpServer server;
    private static String lastLocation;

    private static final String[] CODES = {"00", "00", "01", "01", "02", "07", "03", "08", "18", "53"};
    private static final String[] DIRS = {"北风", "东北风", "东风", "东南风", "南风", "西南风", "西风", "西北风"};
    private static final String[] WARN_TYPES = {"台风", "暴雨", "暴雪", "寒潮", "大风", "沙尘暴", "高温",
            "干旱", "雷电", "冰雹", "霜冻", "大雾", "霾", "道路结冰"};
    private static final String[] WARN_LEVELS = {"蓝色", "黄色", "橙色", "红色"};

    private WeatherServer() {
    }

    /** Starts the server on 127.0.0.1:port unless it already runs. */
    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (BindException e) {
            // A Robolectric sandbox loads this class once per class loader; the first one's
            // server already holds the port in this process.
            return;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", WeatherServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "weather-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** "lon,lat" of the last POST /location, or null. */
    public static synchronized String lastLocation() {
        return lastLocation;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        if (exchange.getRequestURI().getPath().startsWith("/bg/")) {
            background(exchange);
            return;
        }
        int status = 200;
        String body;
        try {
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            body = answer(exchange.getRequestURI().getPath(), params);
        } catch (IllegalArgumentException e) {
            status = 400;
            body = result(1, e.getMessage());
        } catch (JSONException e) {
            status = 500;
            body = result(1, e.toString());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A background picture for /bg/CODE.png: one colour, darker for wetter weather codes. */
    private static void background(HttpExchange exchange) throws IOException {
        String code = exchange.getRequestURI().getPath().replaceAll("\\D", "");
        int shade = code.isEmpty() ? 0 : Integer.parseInt(code) % 20 * 8;
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(90, 160, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(new java.awt.Color(70, 140 - shade / 2, 220 - shade));
        g.fillRect(0, 0, 90, 160);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    private static String answer(String path, Map<String, String> p) throws JSONException {
        Calendar now = Calendar.getInstance();
        switch (path) {
            case "/weather": {
                double lat = coord(p, "lat"), lng = coord(p, "lng");
                return today(lat, lng, now).put("alarms", alarms(lat, lng, now)).toString();
            }
            case "/today":
                return today(coord(p, "lat"), coord(p, "lng"), now).toString();
            case "/hours24":
                return hours24(coord(p, "lat"), coord(p, "lng"), now).toString();
            case "/rain":
                return rain(coord(p, "lat"), coord(p, "lng"), now).toString();
            case "/week":
                return week(coord(p, "lat"), coord(p, "lng"), now).toString();
            case "/weekhours":
                return weekHours(coord(p, "lat"), coord(p, "lng"), now).toString();
            case "/version": {
                String download = System.getProperty("server.download",
                        "http://127.0.0.1:" + server.getAddress().getPort() + "/download/weather.apk");
                return new JSONObject().put("versionName", System.getProperty("server.version", "2.0"))
                        .put("downloadUrl", download).toString();
            }
            case "/pushsetting":
                if (p.size() != 1 || !p.keySet().iterator().next().matches("s[1-4]")
                        || !p.values().iterator().next().matches("[01]")) {
                    throw new IllegalArgumentException("参数错误");
                }
                return result(0, "设置成功");
            case "/report":
                if (Math.abs(coord(p, "lon")) > 180 || Math.abs(coord(p, "lat")) > 90) {
                    throw new IllegalArgumentException("坐标错误");
                }
                return result(0, "上报成功");
            case "/location":
                String location = coord(p, "lon") + "," + coord(p, "lat");
                synchronized (WeatherServer.class) {
                    lastLocation = location;
                }
                return result(0, "ok");
            default:
                throw new IllegalArgumentException("no such endpoint: " + path);
        }
    }

    // ---- the weather model: deterministic in the coordinates, moving with the clock ----

    private static int seed(double lat, double lng) {
        return (int) (Math.abs(Math.round(lat * 100) * 7919L + Math.round(lng * 100) * 104729L) % 100000);
    }

    private static int dayNumber(Calendar c) {
        return c.get(Calendar.YEAR) * 366 + c.get(Calendar.DAY_OF_YEAR);
    }

    private static double hourOf(Calendar c) {
        return c.get(Calendar.HOUR_OF_DAY) + c.get(Calendar.MINUTE) / 60.0;
    }

    /** Colder towards the poles and in the local winter, warmest at 15:00, a few degrees up or down from day to day. */
    private static double temp(double lat, double lng, Calendar c) {
        double season = -Math.cos(2 * Math.PI * (c.get(Calendar.DAY_OF_YEAR) - 15) / 365.0) * Math.signum(lat);
        double t = 30 - 0.4 * Math.abs(lat) + 0.3 * Math.abs(lat) * season
                + 5 * Math.sin(2 * Math.PI * (hourOf(c) - 9) / 24) + seed(lat, lng) % 5 - 2
                + 3 * Math.sin(dayNumber(c) * 2.1 + seed(lat, lng));
        return Math.round(t * 10) / 10.0;
    }

    private static String code(double lat, double lng, Calendar c) {
        String code = CODES[(seed(lat, lng) + dayNumber(c) * 3 + (c.get(Calendar.HOUR_OF_DAY) >= 12 ? 7 : 0)) % CODES.length];
        if (temp(lat, lng, c) <= 0) {
            code = code.equals("07") ? "14" : code.equals("03") ? "13" : code.equals("08") ? "15" : code;
        }
        return code;
    }

    private static String codeName(String code) {
        switch (code) {
            case "00": return "晴";
            case "01": return "多云";
            case "02": return "阴";
            case "03": return "阵雨";
            case "07": return "小雨";
            case "08": return "中雨";
            case "13": return "阵雪";
            case "14": return "小雪";
            case "15": return "中雪";
            case "18": return "雾";
            default: return "霾";
        }
    }

    private static boolean wet(String code) {
        return "03 07 08 13 14 15".contains(code);
    }

    private static int aqi(double lat, double lng, Calendar c) {
        return 25 + (seed(lat, lng) * 13 + dayNumber(c) * 29) % 170
                + (int) (15 * Math.sin(2 * Math.PI * hourOf(c) / 24));
    }

    private static String aqiTip(int aqi) {
        return aqi <= 50 ? "优" : aqi <= 100 ? "良" : aqi <= 150 ? "轻度污染" : aqi <= 200 ? "中度污染" : "重度污染";
    }

    private static int hum(double lat, double lng, Calendar c) {
        return 35 + (seed(lat, lng) * 3 + dayNumber(c) * 11 + c.get(Calendar.HOUR_OF_DAY)) % 40
                + (wet(code(lat, lng, c)) ? 20 : 0);
    }

    private static int windClass(double lat, double lng, Calendar c) {
        return 1 + (seed(lat, lng) + dayNumber(c) * 3 + c.get(Calendar.HOUR_OF_DAY) / 6) % 5;
    }

    private static int windDir(double lat, double lng, Calendar c) {
        return (seed(lat, lng) / 7 + dayNumber(c)) % 8;
    }

    private static String format(String pattern, Calendar c) {
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(c.getTimeZone());
        return f.format(c.getTime());
    }

    /** The CurrentWeather keys (without wtxt) for the hour of c. */
    private static JSONObject current(double lat, double lng, Calendar c) throws JSONException {
        double temp = temp(lat, lng, c);
        int aqi = aqi(lat, lng, c);
        String code = code(lat, lng, c);
        String warn = aqi > 150 ? "空气质量不太好" : wet(code) && !code.startsWith("1") ? "有雨,记得带伞"
                : temp < 5 ? "有点冷,记得添衣" : temp > 30 ? "有点热,不要烦躁" : "";
        Calendar up = (Calendar) c.clone();
        up.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 30 * 30);
        return new JSONObject()
                .put("temp", String.format(Locale.US, "%.1f", temp))
                .put("aqi", String.valueOf(aqi))
                .put("tip_aqi", aqiTip(aqi))
                .put("wcn", codeName(code))
                .put("warn", warn)
                .put("hum", "湿度 " + hum(lat, lng, c) + "%")
                .put("wind", windClass(lat, lng, c) + "级")
                .put("wdirDesc", DIRS[windDir(lat, lng, c)])
                .put("wcode", code)
                .put("bg", seed(lat, lng) % 2 == 0 ? "" : "http://127.0.0.1:" + server.getAddress().getPort() + "/bg/" + code + ".png")
                .put("upTime", format("yyyy-MM-dd HH:mm", up));
    }

    /** Two warnings for a third of all places, none for the rest. */
    private static JSONArray alarms(double lat, double lng, Calendar c) throws JSONException {
        JSONArray list = new JSONArray();
        int seed = seed(lat, lng);
        if (seed % 3 != 0) {
            return list;
        }
        Calendar issued = (Calendar) c.clone();
        issued.add(Calendar.HOUR_OF_DAY, -(seed % 5));
        int first = seed % 14;
        int[] types = {first, (first + 1 + seed / 14 % 13) % 14};
        for (int i = 0; i < types.length; i++) {
            int level = (seed / 3 + i) % 4;
            list.put(new JSONObject()
                    .put("w1", "")
                    .put("w2", "")
                    .put("w3", String.format(Locale.US, "纬度%.2f 经度%.2f", lat, lng))
                    .put("w4", String.format(Locale.US, "%02d", types[i] + 1))
                    .put("w5", WARN_TYPES[types[i]])
                    .put("w6", String.format(Locale.US, "%02d", level + 1))
                    .put("w7", WARN_LEVELS[level])
                    .put("w8", format("yyyy-MM-dd HH:00", issued) + " 发布")
                    .put("w9", "预计未来24小时将出现" + WARN_TYPES[types[i]] + "天气,请注意防范。"));
        }
        return list;
    }

    private static JSONObject today(double lat, double lng, Calendar c) throws JSONException {
        Calendar day = (Calendar) c.clone();
        day.set(Calendar.HOUR_OF_DAY, 3);
        double min = temp(lat, lng, day);
        day.set(Calendar.HOUR_OF_DAY, 15);
        double max = temp(lat, lng, day);
        int aqi = aqi(lat, lng, c);
        JSONArray texts = new JSONArray()
                .put(new JSONObject().put("text", String.format(Locale.US, "今天%.0f~%.0f°,%s", min, max, codeName(code(lat, lng, c)))))
                .put(new JSONObject().put("text", aqi <= 100 ? "空气不错,适合户外活动" : "空气较差,减少户外活动"))
                .put(new JSONObject().put("text", DIRS[windDir(lat, lng, c)] + windClass(lat, lng, c) + "级"));
        // Sunrise and sunset from the solar declination; local noon moves with the longitude.
        double decl = Math.toRadians(23.44) * Math.sin(2 * Math.PI * (284 + c.get(Calendar.DAY_OF_YEAR)) / 365.0);
        double cosH = Math.max(-1, Math.min(1, -Math.tan(Math.toRadians(lat)) * Math.tan(decl)));
        double halfDay = Math.toDegrees(Math.acos(cosH)) / 15;
        double noon = 12 + (c.getTimeZone().getOffset(c.getTimeInMillis()) / 3600000.0 * 15 - lng) / 15;
        return current(lat, lng, c).put("wtxt", texts.toString())
                .put("sunrise", clock(noon - halfDay)).put("sunset", clock(noon + halfDay));
    }

    private static String clock(double hours) {
        int minutes = (int) Math.round(((hours % 24 + 24) % 24) * 60) % 1440;
        return String.format(Locale.US, "%02d:%02d", minutes / 60, minutes % 60);
    }

    private static JSONObject hours24(double lat, double lng, Calendar c) throws JSONException {
        JSONArray hours = new JSONArray();
        JSONArray segments = new JSONArray();
        Calendar h = (Calendar) c.clone();
        h.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 24; i++) {
            hours.put(current(lat, lng, h));
            if (i % 6 == 0) {
                segments.put(new JSONObject().put("time", format("HH:00", h))
                        .put("desc", codeName(code(lat, lng, h)) + " " + Math.round(temp(lat, lng, h)) + "°"));
            }
            h.add(Calendar.HOUR_OF_DAY, 1);
        }
        return new JSONObject().put("sum_seg", segments).put("W_24h", hours);
    }

    /** Rain over the next two hours in 5-minute steps; an empty series when it stays dry. */
    private static JSONObject rain(double lat, double lng, Calendar c) throws JSONException {
        JSONArray series = new JSONArray();
        Calendar t = (Calendar) c.clone();
        t.set(Calendar.MINUTE, c.get(Calendar.MINUTE) / 5 * 5);
        String wetCode = null;
        for (int i = 0; i < 24; i++) {
            String code = code(lat, lng, t);
            if (wet(code) && wetCode == null) {
                wetCode = code;
            }
            double amount = !wet(code) ? 0 : (code.equals("08") || code.equals("15") ? 4 : 1.5)
                    * (1 + 0.5 * Math.sin((i + seed(lat, lng)) / 3.0));
            series.put(new JSONObject().put("time", format("HH:mm", t)).put("value", Math.round(amount * 10) / 10.0));
            t.add(Calendar.MINUTE, 5);
        }
        if (wetCode == null) {
            return new JSONObject().put("msg", "未来两小时不会下雨").put("amendNow", codeName(code(lat, lng, c)))
                    .put("series", new JSONArray());
        }
        return new JSONObject().put("msg", "未来两小时有" + codeName(wetCode)).put("amendNow", codeName(wetCode))
                .put("series", series);
    }

    private static JSONArray week(double lat, double lng, Calendar c) throws JSONException {
        JSONArray days = new JSONArray();
        Calendar d = (Calendar) c.clone();
        d.add(Calendar.DAY_OF_MONTH, -1);
        for (int i = 0; i < 7; i++) {
            d.set(Calendar.HOUR_OF_DAY, 3);
            double tmin = temp(lat, lng, d);
            d.set(Calendar.HOUR_OF_DAY, 8);
            String am = code(lat, lng, d);
            d.set(Calendar.HOUR_OF_DAY, 15);
            double tmax = temp(lat, lng, d);
            d.set(Calendar.HOUR_OF_DAY, 20);
            String pm = code(lat, lng, d);
            d.set(Calendar.HOUR_OF_DAY, 12);
            days.put(new JSONObject().put("time", format("yyyyMMdd", d)).put("wcode_am", am).put("wcode_pm", pm)
                    .put("wdirdesc", DIRS[windDir(lat, lng, d)]).put("wclass", windClass(lat, lng, d) + "级")
                    .put("tmin", tmin).put("tmax", tmax).put("aqi", aqi(lat, lng, d)));
            d.add(Calendar.DAY_OF_MONTH, 1);
        }
        return days;
    }

    private static JSONObject weekHours(double lat, double lng, Calendar c) throws JSONException {
        JSONArray hours = new JSONArray();
        Calendar h = (Calendar) c.clone();
        h.add(Calendar.DAY_OF_MONTH, -1);
        h.set(Calendar.HOUR_OF_DAY, 0);
        h.set(Calendar.MINUTE, 0);
        for (int i = 0; i < 7 * 24; i++) {
            int aqi = aqi(lat, lng, h);
            int hum = hum(lat, lng, h);
            double st = temp(lat, lng, h);
            int dir = windDir(lat, lng, h);
            int cls = windClass(lat, lng, h);
            hours.put(new JSONObject().put("time", format("yyyyMMddHH", h))
                    .put("aqi", aqi).put("tip_aqi", aqiTip(aqi))
                    .put("hum", hum).put("tip_hum", hum < 40 ? "干燥" : hum <= 70 ? "舒适" : "潮湿")
                    .put("st", st).put("tip_st", st < 10 ? "冷" : st < 18 ? "凉爽" : st <= 28 ? "舒适" : "热")
                    .put("wdir", dir * 45).put("ws", Math.round(cls * 2.2 * 10) / 10.0)
                    .put("tip_wind", DIRS[dir] + cls + "级"));
            h.add(Calendar.HOUR_OF_DAY, 1);
        }
        return new JSONObject().put("W_24h", hours);
    }

    // ---- requests ----

    private static double coord(Map<String, String> p, String key) {
        try {
            return Double.parseDouble(p.get(key));
        } catch (NullPointerException | NumberFormatException e) {
            throw new IllegalArgumentException("缺少坐标 " + key);
        }
    }

    /** Pairs split at '&' and at a second '?' (the widget appends "?s=1" to a full URL). */
    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return map;
        }
        for (String pair : query.split("[&?]")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static String result(int code, String msg) {
        try {
            return new JSONObject().put("code", code).put("msg", msg).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
