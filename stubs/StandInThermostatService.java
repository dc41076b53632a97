// Stand-in for the thermostat cloud service that the app drives over HTTP. It keeps one home's
// state in memory per account and computes every answer from that state; it is not the real service.
// Start it alone with: java stubs/StandInThermostatService.java [port]   (default port 8087)
package com.solravo.qivivo.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.*;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StandInThermostatService {

    // Literal values of strings.xml (URL_Connexion_DEV, TAG_URL_*, TAG_*).
    private static final String URL_CONNEXION_DEV = "http://localhost:8087/login";
    private static final String URL_GET_DATA = "data", URL_GET_PROG = "plannings";
    private static final String URL_SET_TEMPERATURE = "/set_temperature", URL_CHANGE_TEMPERATURE = "/change_temperature";
    private static final String URL_SET_TEMPERATURE_RANGE = "/set_temperature_range";
    private static final String URL_CANCEL_TEMPERATURE_RANGE = "/cancel_temperature_range";
    private static final String URL_JARRIVE = "/arriving", URL_CANCEL_JARRIVE = "/cancel_arriving";
    private static final String URL_SHIFT_NEXT_TIMESLOT = "/shift_next_timeslot";
    private static final String URL_CANCEL_SHIFT_NEXT_TIMESLOT = "/cancel_shift_next_timeslot";
    private static final String URL_SET_ABSENCE = "/set_absence", URL_CANCEL_ABSENCE = "/cancel_absence";
    private static final String URL_SET_CURRENT_PLANNING = "/set_current_planning";
    private static final String URL_GEOLOC = "/geolocation", URL_DECONNEXION = "/logout";
    private static final List<String> POST_PATHS = List.of(URL_SET_TEMPERATURE, URL_CHANGE_TEMPERATURE,
            URL_SET_TEMPERATURE_RANGE, URL_CANCEL_TEMPERATURE_RANGE, URL_JARRIVE, URL_CANCEL_JARRIVE, URL_SHIFT_NEXT_TIMESLOT,
            URL_CANCEL_SHIFT_NEXT_TIMESLOT, URL_SET_ABSENCE, URL_CANCEL_ABSENCE, URL_SET_CURRENT_PLANNING, URL_GEOLOC,
            URL_DECONNEXION);

    private static final String STATUS = "status", SUCCESS = "success", ERROR = "error", STATE = "state";
    private static final String WRONG_PASSWORD = "WRONG_PASSWORD", UNKNOWN_USER = "UNKNOWN_USER";
    private static final String TOKEN_INVALID = "TOKEN_INVALID", HOUSING_NOT_FOUND = "HOUSING_NOT_FOUND";
    private static final String CUSTOMER_NOT_FOUND = "CUSTOMER_NOT_FOUND";
    private static final String BAD_PARAMETER = "BAD_PARAMETER", NOT_FOUND = "NOT_FOUND";
    private static final String TOKEN = "token", CUSTOMER_UID = "customer_uid", HOUSING_UID = "housing_uid";
    private static final String MANUAL = "manual", MANUAL_DURATION = "manual_duration";
    private static final String MANUAL_TEMPERATURE = "manual_temperature";
    private static final String PROG_ABSENCE = "prog_absence", PROG_ABSENCE_FROMDATE = "prog_absence_fromdate";
    private static final String PROG_ABSENCE_TODATE = "prog_absence_todate";
    private static final String NEXT_PERIOD = "next_period", SHIFT_PERIOD = "shift_period";
    private static final String NEXT_PERIOD_BEGIN_HM = "next_period_begin_hm";
    private static final String NEXT_PERIOD_TEMPERATURE = "next_period_temperature";
    private static final String COMMING_SOON = "comming_soon", CURRENT = "current";
    private static final String DATE = "date", LATITUDE = "latitude", LONGITUDE = "longitude", HI = "hi";
    private static final String[] TEMPERATURE_KEYS = {"pres_1", "pres_2", "pres_3", "pres_4", "nuit", "absence", "confort", "hg"};

    private static final int DEFAULT_PORT = URI.create(URL_CONNEXION_DEV).getPort();
    private static final String LOGIN_PATH = URI.create(URL_CONNEXION_DEV).getPath().substring(1);
    private static final double MIN_TEMPERATURE = 5.0, MAX_TEMPERATURE = 35.0;
    private static final DateTimeFormatter FORM_DATE = DateTimeFormatter.ofPattern("uuuuMMddHHmm").withResolverStyle(ResolverStyle.STRICT);
    private static final DateTimeFormatter OUT_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");

    private static final class Slot {
        final int start, end;   // minutes of the day
        final String key;       // key of the temperatures block

        Slot(String text) {     // "H:mm-H:mm key"
            String[] w = text.trim().split("[-: ]");
            start = Integer.parseInt(w[0]) * 60 + Integer.parseInt(w[1]);
            end = Integer.parseInt(w[2]) * 60 + Integer.parseInt(w[3]);
            key = w[4];
        }
    }

    private static final class Planning {
        int id;
        String name;
        List<List<Slot>> days = new ArrayList<>(); // index 0 = Monday ... 6 = Sunday
    }

    private static final class Home {
        String user, password, customerId, housingId, type, token;
        double tin, setPoint, savedSetPoint, step = 0.5, manualTemperature, shiftTemperature;
        int tout, windspeed, timeStep = 15, geolocCall = 5, cntDayAbsAlert;
        String winddir, weather, shiftBegin;
        Map<String, Double> temperatures = new LinkedHashMap<>();
        Map<String, String> alerts = new LinkedHashMap<>(); // code -> label
        List<Planning> plannings = new ArrayList<>();
        int currentPlanning;
        long manualEnd, arrivalEnd, shiftEnd; // epoch millis, 0 when not running
        LocalDateTime absenceFrom, absenceTo; // no absence when absenceTo is null
        String lastDate;
        double lastLatitude, lastLongitude;
    }

    private final Map<String, Home> homes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor;
    private final int port;

    private StandInThermostatService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.port = server.getAddress().getPort();
        executor = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-thermostat");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        for (Home h : List.of(demoHome(), qstHome())) homes.put(h.user, h);
    }

    public static StandInThermostatService start(int port) {
        try {
            StandInThermostatService service = new StandInThermostatService(port);
            service.server.start();
            return service;
        } catch (IOException e) {
            throw new IllegalStateException("cannot listen on port " + port, e);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StandInThermostatService service = start(port);
        System.out.println("Stand-in thermostat service on http://localhost:" + service.port
                + " (accounts demo/123456 QTC, qst/654321 QST)");
    }

    // ---------------------------------------------------------------- homes

    private static Home home(String user, String password, String customerId, String housingId, String type,
            double tin, int tout, String winddir, int windspeed, String weather, double setPoint, double... temperatures) {
        Home h = new Home();
        h.user = user; h.password = password; h.customerId = customerId; h.housingId = housingId; h.type = type;
        h.tin = tin; h.tout = tout; h.winddir = winddir; h.windspeed = windspeed; h.weather = weather; h.setPoint = setPoint;
        for (int i = 0; i < temperatures.length; i++) h.temperatures.put(TEMPERATURE_KEYS[i], temperatures[i]);
        h.currentPlanning = 1;
        return h;
    }

    private static Home demoHome() {
        Home h = home("demo", "123456", "1001", "2001", "QTC", 19.2, 8, "SO", 12, "cloud", 20.0,
                19.0, 20.0, 19.5, 18.5, 16.0, 14.0, 20.5, 7.0);
        h.alerts.put("BATTERY_LOW", "Piles faibles : pensez à remplacer les piles du thermostat");
        String week = "6:30-8:00 pres_1, 12:00-13:30 pres_2, 18:00-22:30 confort", weekEnd = "8:00-23:00 confort";
        h.plannings.add(planning(1, "Semaine", week, week, week, week, week, weekEnd, weekEnd));
        String home = "7:30-12:00 pres_3, 12:00-14:00 pres_4, 14:00-23:00 confort";
        h.plannings.add(planning(2, "Télétravail", home, home, home, home, home, weekEnd, weekEnd));
        return h;
    }

    private static Home qstHome() {
        Home h = home("qst", "654321", "1002", "2002", "QST", 20.6, 11, "NE", 5, "soleil", 19.0,
                19.0, 19.5, 20.0, 18.0, 16.5, 15.0, 21.0, 8.0);
        String day = "7:00-22:00 confort";
        h.plannings.add(planning(1, "Standard", day, day, day, day, day, day, day));
        return h;
    }

    /** Each day is "H:mm-H:mm key, ..." from Monday to Sunday. */
    private static Planning planning(int id, String name, String... days) {
        Planning p = new Planning();
        p.id = id;
        p.name = name;
        for (String day : days) {
            List<Slot> slots = new ArrayList<>();
            for (String part : day.split(",")) slots.add(new Slot(part));
            p.days.add(slots);
        }
        return p;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String body;
        try {
            String[] seg = ex.getRequestURI().getRawPath().split("/", -1);
            for (int i = 0; i < seg.length; i++) seg[i] = URLDecoder.decode(seg[i].replace("+", "%2B"), StandardCharsets.UTF_8);
            String method = ex.getRequestMethod();
            if (method.equals("GET") && seg.length == 4 && seg[1].equals(LOGIN_PATH)) {
                body = login(seg[2], seg[3]);
            } else if (method.equals("GET") && seg.length == 5 && (seg[1].equals(URL_GET_DATA) || seg[1].equals(URL_GET_PROG))) {
                body = read(seg[1], seg[2], seg[3], seg[4]);
            } else if (method.equals("POST") && seg.length == 2 && POST_PATHS.contains("/" + seg[1])) {
                body = post("/" + seg[1], form(ex));
            } else {
                code = 404;
                body = error(NOT_FOUND);
            }
        } catch (RuntimeException e) {
            code = 500;
            body = error(String.valueOf(e));
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        Charset charset = type.contains("iso-8859-1") ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8;
        String raw;
        try (InputStream in = ex.getRequestBody()) {
            raw = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
        }
        Map<String, String> fields = new HashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset);
            fields.putIfAbsent(key, value);
        }
        return fields;
    }

    // ---------------------------------------------------------------- endpoints

    private String login(String user, String password) {
        synchronized (homes) {
            Home h = homes.get(user);
            if (h == null) return error(UNKNOWN_USER);
            if (!h.password.equals(password)) return error(WRONG_PASSWORD);
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder token = new StringBuilder();
            for (byte x : b) token.append(String.format("%02x", x));
            h.token = token.toString();
            return new Json().put(STATUS, SUCCESS).put("username", h.user).put("customerId", h.customerId)
                    .put("housingId", h.housingId).put("serverUrl", "http://localhost:" + port).put(TOKEN, h.token).toString();
        }
    }

    private Home find(String customerId) {
        for (Home h : homes.values()) if (h.customerId.equals(customerId)) return h;
        return null;
    }

    /** Null when the caller may act on the home, else the error code. housingId null means not sent. */
    private String check(Home h, String token, String housingId) {
        if (h == null) return CUSTOMER_NOT_FOUND;
        if (housingId != null && !h.housingId.equals(housingId)) return HOUSING_NOT_FOUND;
        if (h.token == null || !h.token.equals(token)) return TOKEN_INVALID;
        return null;
    }

    private String read(String what, String token, String housingId, String customerId) {
        synchronized (homes) {
            Home h = find(customerId);
            String err = check(h, token, housingId);
            if (err != null) return error(err);
            long now = System.currentTimeMillis();
            expire(h, now);
            return what.equals(URL_GET_DATA) ? data(h, now) : plannings(h);
        }
    }

    private String post(String path, Map<String, String> f) {
        synchronized (homes) {
            Home h = find(f.get(CUSTOMER_UID));
            String err = check(h, f.get(TOKEN), f.get(HOUSING_UID));
            if (err != null) return error(err);
            long now = System.currentTimeMillis();
            expire(h, now);
            Double t = number(f.get(MANUAL_TEMPERATURE)), d = number(f.get(MANUAL_DURATION));
            boolean temperatureOk = t != null && t >= MIN_TEMPERATURE && t <= MAX_TEMPERATURE;
            switch (path) {
                case URL_SET_TEMPERATURE -> {
                    if (!temperatureOk) return error(BAD_PARAMETER);
                    setSetPoint(h, t);
                }
                case URL_CHANGE_TEMPERATURE -> {
                    if (t == null || Math.abs(t) != 1.0) return error(BAD_PARAMETER);
                    setSetPoint(h, Math.max(MIN_TEMPERATURE, Math.min(MAX_TEMPERATURE, h.setPoint + t * h.step)));
                }
                case URL_SET_TEMPERATURE_RANGE -> {
                    if (!temperatureOk || d == null || Math.round(d) < 1) return error(BAD_PARAMETER);
                    if (h.manualEnd == 0) h.savedSetPoint = h.setPoint;
                    h.manualTemperature = t;
                    h.setPoint = t;
                    h.manualEnd = now + Math.round(d) * 60000L;
                }
                case URL_CANCEL_TEMPERATURE_RANGE -> endManual(h);
                case URL_JARRIVE -> {
                    if (d == null || d < 30 || d > 180) return error(BAD_PARAMETER);
                    h.arrivalEnd = now + Math.round(d) * 60000L;
                }
                case URL_CANCEL_JARRIVE -> h.arrivalEnd = 0;
                case URL_SHIFT_NEXT_TIMESLOT -> {
                    String hi = f.get(HI);
                    if (hi == null || !hi.matches("([01]\\d|2[0-3])[0-5]\\d")) return error(BAD_PARAMETER);
                    LocalDateTime at = local(now).with(LocalTime.of(Integer.parseInt(hi.substring(0, 2)), Integer.parseInt(hi.substring(2))));
                    if (!at.isAfter(local(now))) at = at.plusDays(1);
                    Slot next = nextSlot(h, local(now));
                    h.shiftBegin = hi.substring(0, 2) + ":" + hi.substring(2);
                    h.shiftTemperature = h.temperatures.get(next != null ? next.key : "confort");
                    h.shiftEnd = at.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
                }
                case URL_CANCEL_SHIFT_NEXT_TIMESLOT -> h.shiftEnd = 0;
                case URL_SET_ABSENCE -> {
                    LocalDateTime from = date(f.get(PROG_ABSENCE_FROMDATE)), to = date(f.get(PROG_ABSENCE_TODATE));
                    if (from == null || to == null || !to.isAfter(from)) return error(BAD_PARAMETER);
                    h.absenceFrom = from;
                    h.absenceTo = to;
                }
                case URL_CANCEL_ABSENCE -> h.absenceTo = null;
                case URL_SET_CURRENT_PLANNING -> {
                    Planning p = planningById(h, number(f.get(CURRENT)));
                    if (p == null) return error(BAD_PARAMETER);
                    h.currentPlanning = p.id;
                }
                case URL_GEOLOC -> {
                    Double lat = number(f.get(LATITUDE)), lon = number(f.get(LONGITUDE));
                    if (lat == null || lon == null || Math.abs(lat) > 90 || Math.abs(lon) > 180) return error(BAD_PARAMETER);
                    h.lastLatitude = lat;
                    h.lastLongitude = lon;
                    h.lastDate = f.get(DATE);
                    return new Json().put(STATE, SUCCESS).toString();
                }
                case URL_DECONNEXION -> h.token = null;
                default -> {
                    return error(NOT_FOUND);
                }
            }
            return new Json().put(STATUS, SUCCESS).toString();
        }
    }

    // ---------------------------------------------------------------- state

    private static void setSetPoint(Home h, double t) {
        h.setPoint = t;
        if (h.manualEnd != 0) h.manualTemperature = t;
    }

    private static void endManual(Home h) {
        if (h.manualEnd != 0) h.setPoint = h.savedSetPoint;
        h.manualEnd = 0;
    }

    /** Ends whatever has run out by the clock. */
    private static void expire(Home h, long now) {
        if (h.manualEnd != 0 && h.manualEnd <= now) endManual(h);
        if (h.arrivalEnd != 0 && h.arrivalEnd <= now) h.arrivalEnd = 0;
        if (h.shiftEnd != 0 && h.shiftEnd <= now) h.shiftEnd = 0;
        if (h.absenceTo != null && !h.absenceTo.isAfter(local(now))) h.absenceTo = null;
    }

    private static LocalDateTime local(long millis) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(millis), ZoneId.systemDefault());
    }

    private static Planning planningById(Home h, Double id) { // id as sent, may be null
        for (Planning p : h.plannings) if (id != null && p.id == id) return p;
        return null;
    }

    /** First slot of the current programme starting after now, today or on the following days. */
    private static Slot nextSlot(Home h, LocalDateTime now) {
        Planning p = planningById(h, (double) h.currentPlanning);
        int today = now.getDayOfWeek().getValue() - 1, nowMinutes = now.getHour() * 60 + now.getMinute();
        for (int i = 0; p != null && i <= 7; i++) {
            for (Slot s : p.days.get((today + i) % 7)) {
                if (i > 0 || s.start > nowMinutes) return s;
            }
        }
        return null;
    }

    private static int remainingMinutes(long end, long now) {
        return (int) Math.ceil((end - now) / 60000.0);
    }

    private String data(Home h, long now) {
        String heating = h.setPoint > h.tin + 0.5 ? "ON" : h.setPoint < h.tin - 0.5 ? "OFF" : "REGULATE";
        Json temperatures = new Json();
        h.temperatures.forEach(temperatures::put);
        Json alerts = new Json();
        h.alerts.forEach((code, label) -> alerts.put(code, new Json().put("alerts_alert_code", code).put("alerts_alert_label", label)));
        Json manual = new Json();
        if (h.manualEnd != 0) {
            manual.put(MANUAL_DURATION, remainingMinutes(h.manualEnd, now)).put(MANUAL_TEMPERATURE, h.manualTemperature);
        }
        Json absence = new Json();
        if (h.absenceTo != null) {
            absence.put(PROG_ABSENCE_FROMDATE, OUT_DATE.format(h.absenceFrom)).put(PROG_ABSENCE_TODATE, OUT_DATE.format(h.absenceTo));
        }
        boolean away = h.absenceTo != null && !h.absenceFrom.isAfter(local(now));
        Json j = new Json().put(STATUS, SUCCESS).put("tin", h.tin).put("tout", h.tout).put("tcons", h.setPoint)
                .put("qst_heating_state", heating).put("heating_status", String.valueOf(heating.equals("ON")))
                .put("info_message", away ? "Absence en cours jusqu'au " + OUT_DATE.format(h.absenceTo) : "")
                .put("manualcontrol_enable", 1).put("processing_temp", false)
                .put("winddir", h.winddir).put("windspeed", h.windspeed).put("weather", h.weather)
                .put("parameter", new Json().put("parameter_time_step", h.timeStep)
                        .put("parameter_geoloc_call", h.geolocCall).put("parameter_temperature_step", h.step))
                .put("temperatures", temperatures).put("thermostat_type", h.type)
                .put("cnt_day_abs_alert", h.cntDayAbsAlert).put("alerts", alerts)
                .put(MANUAL, manual).put(PROG_ABSENCE, absence);
        Slot next = h.type.equals("QTC") ? nextSlot(h, local(now)) : null;
        if (next != null) {
            j.put(NEXT_PERIOD, new Json().put(NEXT_PERIOD_BEGIN_HM, String.format("%02d:%02d", next.start / 60, next.start % 60))
                    .put(NEXT_PERIOD_TEMPERATURE, h.temperatures.get(next.key)));
        }
        if (h.shiftEnd != 0) {
            j.put(SHIFT_PERIOD, new Json().put(NEXT_PERIOD_BEGIN_HM, h.shiftBegin).put(NEXT_PERIOD_TEMPERATURE, h.shiftTemperature));
        }
        if (h.arrivalEnd != 0) {
            j.put(COMMING_SOON, new Json().put(MANUAL_DURATION, remainingMinutes(h.arrivalEnd, now)));
        }
        return j.toString();
    }

    private static String plannings(Home h) {
        List<Object> list = new ArrayList<>();
        for (Planning p : h.plannings) {
            Json days = new Json();
            for (int d = 0; d < 7; d++) {
                List<Object> slots = new ArrayList<>();
                for (Slot s : p.days.get(d)) slots.add(List.of(s.start / 60, s.start % 60, s.end / 60, s.end % 60, s.key));
                days.put(String.valueOf(d), slots);
            }
            list.add(new Json().put("id", p.id).put("name", p.name).put("days", days));
        }
        Json data = new Json().put(STATUS, SUCCESS).put("current_planning", h.currentPlanning).put("plannings", list);
        return new Json().put(STATUS, SUCCESS).put("data", data).toString();
    }

    // ---------------------------------------------------------------- parsing and JSON

    /** A finite number, or null when absent or not a number. */
    private static Double number(String s) {
        if (s == null || !s.trim().matches("[-+]?\\d+(\\.\\d+)?")) return null;
        return Double.parseDouble(s.trim());
    }

    /** A valid yyyyMMddHHmm date, or null. */
    private static LocalDateTime date(String s) {
        if (s == null || !s.matches("\\d{12}")) return null;
        try {
            return LocalDateTime.parse(s, FORM_DATE);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String error(String code) {
        return new Json().put(STATUS, ERROR).put(ERROR, code).toString();
    }

    /** Writes a JSON object; values are String, Number, Boolean, Json or List of those. */
    private static final class Json {
        private final StringBuilder sb = new StringBuilder();

        Json put(String key, Object value) {
            if (sb.length() > 0) sb.append(',');
            write(sb, key);
            sb.append(':');
            write(sb, value);
            return this;
        }

        @Override public String toString() { return "{" + sb + "}"; }

        private static void write(StringBuilder out, Object v) {
            if (v instanceof Number || v instanceof Boolean || v instanceof Json) {
                out.append(v);
            } else if (v instanceof List<?> list) {
                out.append('[');
                for (int i = 0; i < list.size(); i++) write(out.append(i > 0 ? "," : ""), list.get(i));
                out.append(']');
            } else {
                out.append('"');
                for (char c : v.toString().toCharArray()) {
                    if (c == '"' || c == '\\') out.append('\\').append(c);
                    else if (c < 0x20 || c > 0x7e) out.append(String.format("\\u%04x", (int) c));
                    else out.append(c);
                }
                out.append('"');
            }
        }
    }
}
