// A stand-in for the village portal's server (the real backend can't be had). It keeps all its state
// in memory while it runs and follows ../shared/API.md: every endpoint lives under /api, replies are
// JSON with the snake_case field names of the app's data/model classes.

package portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VillagePortalStub {
    private static final Gson GSON = new Gson();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm");
    private static final Pattern DOKUMEN_PATH = Pattern.compile("/layanan/([^/]+)/dokumen");

    /** Thrown by handlers to answer {success:false, message} with the given HTTP status. */
    private static final class Fail extends RuntimeException {
        final int status;
        Fail(int status, String message) { super(message); this.status = status; }
    }

    private static final class User {
        int id; String name, email, nik, noHp, password; boolean verified;
    }
    private record Upload(String filename, String contentType, byte[] bytes) {}
    private static final class Layanan {
        int id, userId; String tanggal; Map<String, String> fields = new LinkedHashMap<>();
        Map<String, Upload> files = new LinkedHashMap<>();
    }
    private static final class Bansos {
        int id, userId; String nama, nik, kategori, keterangan, status, tanggal;
    }

    private final HttpServer server;
    private final Map<String, User> usersByEmail = new LinkedHashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, String> verifyOtps = new HashMap<>();   // email -> OTP for account verification
    private final Map<String, String> resetOtps = new HashMap<>();    // email -> OTP for password reset
    private final List<Bansos> bansos = new ArrayList<>();
    private final Map<Integer, Layanan> layanan = new LinkedHashMap<>();
    private final Map<Integer, List<JsonObject>> notifications = new HashMap<>(); // user id -> NotificationItem
    private final Map<Integer, List<JsonObject>> history = new HashMap<>();       // user id -> RiwayatItem
    private int nextUserId = 1, nextBansosId = 1, nextLayananId = 1, nextNotificationId = 1, nextHistoryId = 1;

    private VillagePortalStub(HttpServer server) { this.server = server; }

    public static VillagePortalStub start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        VillagePortalStub stub = new VillagePortalStub(http);
        http.createContext("/api", stub::handle);
        http.start();
        return stub;
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://127.0.0.1:" + port(); }

    public void stop() { server.stop(0); }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        VillagePortalStub stub = start(port);
        System.out.println("Village portal stub listening on " + stub.baseUrl());
    }

    // ---- dispatch ------------------------------------------------------------------------------

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement reply;
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath().substring("/api".length()).replaceAll("/+$", "");
            Matcher dokumen = DOKUMEN_PATH.matcher(path);
            String route = method + " " + path;
            if (route.equals("POST /login")) reply = login(jsonBody(ex));
            else if (route.equals("POST /register")) reply = register(jsonBody(ex));
            else if (route.equals("POST /verify-otp")) reply = verifyOtp(jsonBody(ex));
            else if (route.equals("POST /forgot-password")) reply = forgotPassword(jsonBody(ex));
            else if (route.equals("POST /reset-password")) reply = resetPassword(jsonBody(ex));
            else if (route.equals("GET /profile")) reply = obj("success", true, "message", "OK", "user", userJson(auth(ex)));
            else if (route.equals("GET /riwayat")) reply = riwayat(auth(ex));
            else if (route.equals("GET /bansos")) { auth(ex); reply = bansosList(); }
            else if (route.equals("POST /bansos")) reply = submitBansos(auth(ex), jsonBody(ex));
            else if (route.equals("POST /layanan")) reply = createLayanan(auth(ex), multipart(ex));
            else if (method.equals("POST") && dokumen.matches()) reply = uploadDokumen(auth(ex), dokumen.group(1), multipart(ex));
            else if (method.equals("GET") && path.startsWith("/informasi/")) reply = informasi(path.substring("/informasi/".length()));
            else throw new Fail(404, "Endpoint tidak ditemukan.");
        } catch (Fail f) {
            status = f.status;
            reply = obj("success", false, "message", f.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = obj("success", false, "message", "Terjadi kesalahan pada server: " + e.getMessage());
        }
        byte[] out = GSON.toJson(reply).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(out); }
    }

    // ---- accounts ------------------------------------------------------------------------------

    private JsonObject register(JsonObject body) {
        String name = required(body, "name", "Nama"), email = required(body, "email", "Email").toLowerCase(Locale.ROOT);
        String nik = required(body, "nik", "NIK"), noHp = required(body, "no_hp", "Nomor HP");
        String password = required(body, "password", "Kata sandi");
        if (usersByEmail.containsKey(email)) throw new Fail(409, "Email sudah terdaftar.");
        User u = new User();
        u.id = nextUserId++; u.name = name; u.email = email; u.nik = nik; u.noHp = noHp; u.password = password;
        usersByEmail.put(email, u);
        String otp = sendOtp(verifyOtps, email);
        return obj("success", true, "message", "Registrasi berhasil. Silakan verifikasi kode OTP.",
                "need_verification", true, "email", email, "otp", otp);
    }

    private JsonObject login(JsonObject body) {
        String email = required(body, "email", "Email").toLowerCase(Locale.ROOT);
        String password = required(body, "password", "Kata sandi");
        User u = usersByEmail.get(email);
        if (u == null || !u.password.equals(password)) throw new Fail(401, "Email atau kata sandi salah.");
        if (!u.verified) {
            String otp = sendOtp(verifyOtps, email);
            return obj("success", false, "message", "Akun belum diverifikasi. Silakan masukkan kode OTP.",
                    "need_verification", true, "email", email, "otp", otp);
        }
        return signedIn(u, "Login berhasil.");
    }

    private JsonObject verifyOtp(JsonObject body) {
        String email = required(body, "email", "Email").toLowerCase(Locale.ROOT);
        String otp = required(body, "otp", "Kode OTP");
        User u = usersByEmail.get(email);
        if (u == null) throw new Fail(404, "Email tidak terdaftar.");
        if (!otp.equals(verifyOtps.get(email))) throw new Fail(400, "Kode OTP salah atau sudah kedaluwarsa.");
        verifyOtps.remove(email);
        u.verified = true;
        return signedIn(u, "Verifikasi berhasil.");
    }

    private JsonObject signedIn(User u, String message) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, u);
        return obj("success", true, "message", message, "token", token, "user", userJson(u));
    }

    private JsonObject forgotPassword(JsonObject body) {
        String email = required(body, "email", "Email").toLowerCase(Locale.ROOT);
        if (!usersByEmail.containsKey(email)) throw new Fail(404, "Email tidak terdaftar.");
        String otp = sendOtp(resetOtps, email);
        return obj("success", true, "message", "Kode OTP untuk atur ulang kata sandi telah dikirim.", "email", email, "otp", otp);
    }

    private JsonObject resetPassword(JsonObject body) {
        String email = required(body, "email", "Email").toLowerCase(Locale.ROOT);
        String otp = required(body, "otp", "Kode OTP"), password = required(body, "password", "Kata sandi baru");
        User u = usersByEmail.get(email);
        if (u == null) throw new Fail(404, "Email tidak terdaftar.");
        if (!otp.equals(resetOtps.get(email))) throw new Fail(400, "Kode OTP salah atau sudah kedaluwarsa.");
        resetOtps.remove(email);
        u.password = password;
        return obj("success", true, "message", "Kata sandi berhasil diubah. Silakan login kembali.");
    }

    private User auth(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        User u = header != null && header.startsWith("Bearer ") ? usersByToken.get(header.substring(7).trim()) : null;
        if (u == null) throw new Fail(401, "Sesi tidak valid atau sudah berakhir. Silakan login kembali.");
        return u;
    }

    private static JsonObject userJson(User u) {
        return obj("id", u.id, "name", u.name, "email", u.email, "nik", u.nik, "no_hp", u.noHp, "role", "warga");
    }

    // ---- bansos, layanan, riwayat --------------------------------------------------------------

    private JsonObject submitBansos(User u, JsonObject body) {
        Bansos b = new Bansos();
        b.nama = required(body, "nama_penerima", "Nama penerima");
        b.nik = required(body, "nik", "NIK");
        if (!b.nik.matches("\\d{16}")) throw new Fail(422, "Format NIK harus terdiri dari tepat 16 digit angka.");
        b.kategori = required(body, "kategori", "Kategori");
        b.keterangan = optional(body, "keterangan", "");
        b.status = optional(body, "status", "Menunggu");
        b.id = nextBansosId++; b.userId = u.id; b.tanggal = now();
        bansos.add(b);
        record(u, "bansos", b.kategori, b.nama, b.nik, b.status, b.keterangan,
                "Pendaftaran bansos diterima", "Pendaftaran " + b.kategori + " atas nama " + b.nama + " sedang diverifikasi.");
        return obj("success", true, "message", "Pendaftaran bansos berhasil dikirim.");
    }

    private JsonObject bansosList() {
        JsonArray data = new JsonArray();
        int diterima = 0, proses = 0;
        for (Bansos b : bansos) {
            data.add(obj("id", b.id, "nama_penerima", b.nama, "nik_masked", maskNik(b.nik), "jenis_bantuan", b.kategori,
                    "tanggal_penerimaan", b.tanggal, "status", b.status, "keterangan", b.keterangan));
            String s = b.status.toLowerCase(Locale.ROOT);
            if (s.equals("diterima") || s.equals("selesai")) diterima++;
            else if (!s.equals("ditolak")) proses++;
        }
        JsonObject summary = obj("total_penerima", bansos.size(), "total_diterima", diterima, "total_proses", proses);
        return obj("success", true, "summary", summary, "data", data);
    }

    private static String maskNik(String nik) {
        if (nik.length() <= 8) return "*".repeat(nik.length());
        return nik.substring(0, 6) + "*".repeat(nik.length() - 10) + nik.substring(nik.length() - 4);
    }

    private JsonObject createLayanan(User u, Multipart form) {
        String jenis = form.fields.getOrDefault("jenis_layanan", "").trim();
        if (jenis.isEmpty()) throw new Fail(422, "Jenis layanan wajib diisi.");
        Layanan l = new Layanan();
        l.id = nextLayananId++; l.userId = u.id; l.tanggal = now();
        l.fields.putAll(form.fields);
        l.files.putAll(form.files);
        layanan.put(l.id, l);
        String nama = form.fields.getOrDefault("nama_lengkap", u.name);
        String status = "Menunggu Verifikasi";
        record(u, "layanan", jenis, nama, form.fields.getOrDefault("nik", ""), status,
                form.fields.getOrDefault("keterangan_tambahan", ""),
                "Permohonan layanan diajukan", "Permohonan " + jenis + " atas nama " + nama + " sedang diproses petugas desa.");
        JsonObject data = obj("id", l.id, "jenis_layanan", jenis, "nama_lengkap", nama, "status", status,
                "tanggal", l.tanggal, "dokumen", GSON.toJsonTree(l.files.keySet()));
        return obj("success", true, "message", "Permohonan layanan berhasil diajukan.", "data", data);
    }

    private JsonObject uploadDokumen(User u, String rawId, Multipart form) {
        Layanan l = null;
        try { l = layanan.get((int) Double.parseDouble(rawId)); } catch (NumberFormatException ignored) { }
        if (l == null || l.userId != u.id) throw new Fail(404, "Permohonan layanan tidak ditemukan.");
        if (form.files.isEmpty()) throw new Fail(422, "Berkas dokumen wajib dilampirkan.");
        l.files.putAll(form.files);
        return obj("success", true, "message", "Dokumen berhasil diunggah.");
    }

    private void record(User u, String kategori, String jenis, String nama, String nik, String status,
                        String keterangan, String title, String message) {
        String tanggal = now();
        history.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, obj("id", nextHistoryId++, "kategori", kategori,
                "jenis", jenis, "nama", nama, "nik", nik, "tanggal", tanggal, "status", status, "keterangan", keterangan));
        notifications.computeIfAbsent(u.id, k -> new ArrayList<>()).add(0, obj("id", nextNotificationId++, "type", kategori,
                "title", title, "message", message, "status", status, "is_read", false, "tanggal", tanggal));
    }

    private JsonObject riwayat(User u) {
        List<JsonObject> notes = notifications.getOrDefault(u.id, List.of());
        long unread = notes.stream().filter(n -> !n.get("is_read").getAsBoolean()).count();
        JsonArray layananRows = new JsonArray(), bansosRows = new JsonArray();
        for (JsonObject row : history.getOrDefault(u.id, List.of()))
            (row.get("kategori").getAsString().equals("bansos") ? bansosRows : layananRows).add(row);
        return obj("success", true, "unread_notifications_count", unread, "notifications", GSON.toJsonTree(notes),
                "layanan", layananRows, "bansos", bansosRows);
    }

    // ---- informasi -----------------------------------------------------------------------------

    private JsonObject informasi(String kategori) {
        JsonObject file = loadData();
        switch (kategori) {
            case "berita":
                return obj("success", true, "running_text", file.get("running_text"), "pengumuman", file.get("pengumuman"),
                        "data", file.get("berita"));
            case "pengumuman":
                return obj("success", true, "data", file.get("pengumuman"));
            case "demografi": {
                JsonObject demo = file.getAsJsonObject("demografi");
                int jiwa = 0, kk = 0, laki = 0, perempuan = 0;
                Set<String> rw = new TreeSet<>(), rt = new TreeSet<>();
                for (JsonElement e : demo.getAsJsonArray("wilayah")) {
                    JsonObject w = e.getAsJsonObject();
                    laki += w.get("laki_laki").getAsInt();
                    perempuan += w.get("perempuan").getAsInt();
                    kk += w.get("kk").getAsInt();
                    rw.add(w.get("rw").getAsString());
                    rt.add(w.get("rw").getAsString() + "/" + w.get("rt").getAsString());
                }
                jiwa = laki + perempuan;
                JsonObject summary = obj("Total Jiwa", jiwa, "Kepala Keluarga (KK)", kk, "Total RW", rw.size(), "Total RT", rt.size());
                JsonArray totalData = new JsonArray();
                for (String key : summary.keySet()) totalData.add(obj("label", key, "value", summary.get(key)));
                totalData.add(obj("label", "Laki-laki", "value", laki));
                totalData.add(obj("label", "Perempuan", "value", perempuan));
                JsonObject data = obj("totalData", totalData, "distribusiJiwa", demo.get("distribusiJiwa"),
                        "statusSosial", demo.get("statusSosial"), "pekerjaanPokok", demo.get("pekerjaanPokok"));
                return obj("success", true, "summary", summary, "data", data);
            }
            default:
                throw new Fail(404, "Kategori informasi '" + kategori + "' tidak ditemukan.");
        }
    }

    private static JsonObject loadData() {
        List<Path> candidates = new ArrayList<>();
        String prop = System.getProperty("stub.data");
        if (prop != null) candidates.add(Path.of(prop));
        candidates.add(Path.of("stubs", "informasi.json"));
        try {
            File here = new File(VillagePortalStub.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            candidates.add((here.isDirectory() ? here.toPath() : here.toPath().getParent()).resolve("informasi.json"));
        } catch (Exception ignored) { }
        for (Path p : candidates) {
            if (Files.isRegularFile(p)) {
                try { return JsonParser.parseString(Files.readString(p)).getAsJsonObject(); }
                catch (IOException e) { throw new Fail(500, "Data informasi tidak dapat dibaca: " + e.getMessage()); }
            }
        }
        throw new Fail(500, "Berkas data informasi.json tidak ditemukan.");
    }

    // ---- request parsing -----------------------------------------------------------------------

    private static JsonObject jsonBody(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (RuntimeException ignored) { }
        throw new Fail(400, "Format permintaan tidak valid (harus JSON).");
    }

    private static final class Multipart {
        final Map<String, String> fields = new LinkedHashMap<>();
        final Map<String, Upload> files = new LinkedHashMap<>();
    }

    /** Parses a multipart/form-data body: text parts become fields, parts with a filename become files. */
    private static Multipart multipart(HttpExchange ex) throws IOException {
        String type = Optional.ofNullable(ex.getRequestHeaders().getFirst("Content-Type")).orElse("");
        Matcher m = Pattern.compile("boundary=(\"?)([^\";]+)\\1").matcher(type);
        if (!type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data") || !m.find())
            throw new Fail(400, "Permintaan harus berupa multipart/form-data.");
        // ISO-8859-1 maps every byte to one char, so file bytes survive the round trip through String.
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
        String delimiter = "--" + m.group(2);
        Multipart result = new Multipart();
        int pos = body.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (body.startsWith("--", start)) break;                      // closing delimiter
            int headersEnd = body.indexOf("\r\n\r\n", start);
            int next = body.indexOf("\r\n" + delimiter, headersEnd < 0 ? start : headersEnd);
            if (headersEnd < 0 || next < 0) throw new Fail(400, "Isi multipart tidak lengkap.");
            String headers = body.substring(start, headersEnd);
            String content = body.substring(headersEnd + 4, next);
            String name = headerParam(headers, "name"), filename = headerParam(headers, "filename");
            if (name != null) {
                if (filename != null) {
                    Matcher ct = Pattern.compile("(?im)^content-type:\\s*(.+)$").matcher(headers);
                    result.files.put(name, new Upload(filename, ct.find() ? ct.group(1).trim() : "application/octet-stream",
                            content.getBytes(StandardCharsets.ISO_8859_1)));
                } else {
                    result.fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
            pos = next + 2;
        }
        return result;
    }

    private static String headerParam(String headers, String param) {
        Matcher m = Pattern.compile("(?i)[;\\s]" + param + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }

    // ---- helpers -------------------------------------------------------------------------------

    private static String required(JsonObject body, String key, String label) {
        String value = optional(body, key, "");
        if (value.isEmpty()) throw new Fail(422, label + " wajib diisi.");
        return value;
    }

    private static String optional(JsonObject body, String key, String fallback) {
        JsonElement e = body.get(key);
        String value = e == null || e.isJsonNull() ? "" : e.getAsString().trim();
        return value.isEmpty() ? fallback : value;
    }

    /** Keeps a new OTP for the email and "sends" it: the stub has no mail, so it goes to stdout. */
    private static String sendOtp(Map<String, String> box, String email) {
        String otp = String.format("%06d", RANDOM.nextInt(1_000_000));
        box.put(email, otp);
        System.out.println("OTP for " + email + ": " + otp);
        return otp;
    }

    /** The OTP last sent to the email and not yet used (account verification first, then reset), or null. */
    public synchronized String sentOtp(String email) {
        return verifyOtps.getOrDefault(email, resetOtps.get(email));
    }

    private static String now() { return LocalDateTime.now().format(DATE); }

    /** Builds a JsonObject from alternating keys and values (values go through Gson). */
    private static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2)
            o.add((String) kv[i], kv[i + 1] instanceof JsonElement je ? je : GSON.toJsonTree(kv[i + 1]));
        return o;
    }
}
