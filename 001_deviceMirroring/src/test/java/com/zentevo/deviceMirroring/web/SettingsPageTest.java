package com.zentevo.deviceMirroring.web;

import com.zentevo.deviceMirroring.GatewayProcess;

import java.io.ByteArrayOutputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The settings page of a running gateway, submitted as a browser would (multipart form). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SettingsPageTest {
    private static final Pattern ROW = Pattern.compile("<b>([^<]+)</b></td>\\s*<td>(.*?)</td>\\s*</tr>", Pattern.DOTALL);
    private static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");

    @TempDir
    static Path tmp;
    private GatewayProcess gateway;
    private final HttpClient http = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NORMAL).build();

    @BeforeAll
    void start() throws Exception {
        gateway = GatewayProcess.start("Settings", tmp.resolve("data"), GatewayProcess.freePort(), GatewayProcess.freePort(),
                GatewayProcess.settings("Sending", "Enabled", false, "UseSSL", true));
    }

    @AfterAll
    void stop() throws Exception {
        gateway.close();
    }

    @Test
    void savingTheSettingsTurnsTheReceiverOnAndOff() throws Exception {
        assertEquals("Sending", gateway.json("/status/role", "role"));
        assertEquals(404, status("/system/mirror-receiver-ws"));

        submit(Map.of("Enabled", "on", "Role", "0"), null);
        assertEquals("Receiving", gateway.json("/status/role", "role"));
        assertNotEquals(404, status("/system/mirror-receiver-ws"));

        submit(Map.of("Enabled", ""), null);
        assertEquals(404, status("/system/mirror-receiver-ws"));
    }

    @Test
    void theTrustStoreUploadTakesAValidStoreAndRefusesABrokenOne() throws Exception {
        submit(Map.of("Enabled", "", "Role", "1"), null);
        Path store = tmp.resolve("trust.p12");
        assertEquals(0, GatewayProcess.keytool("-genkeypair", "-alias", "receiver", "-keyalg", "RSA", "-dname", "CN=localhost",
                "-storetype", "PKCS12", "-keystore", store.toString(), "-storepass", "trustpw"));
        byte[] good = Files.readAllBytes(store);

        String page = submit(Map.of("Trust Store Password", "trustpw"), good);
        assertTrue(page.contains("Subject: CN=localhost"), page);
        assertEquals(Base64.getEncoder().encodeToString(good), storedSettings().get("CustomTrustStore"));

        byte[] broken = new byte[2000];
        new SecureRandom().nextBytes(broken);
        page = submit(Map.of(), broken);
        assertTrue(page.contains("not a valid JKS or PKCS12"), page);
        assertEquals(Base64.getEncoder().encodeToString(good), storedSettings().get("CustomTrustStore"));
    }

    private int status(String path) throws Exception {
        return GatewayProcess.statusCode(gateway.httpPort, path);
    }

    private JSONObject storedSettings() throws Exception {
        return gateway.records("DeviceMirroringSettingsRecord").getJSONObject(0);
    }

    /**
     * Loads the config page and posts its form with the shown values, the given ones changed
     * (by field label; "" unchecks a box) and the given file as the trust store. Returns the page after.
     */
    private String submit(Map<String, String> changes, byte[] trustStore) throws Exception {
        URI base = URI.create("http://127.0.0.1:" + gateway.httpPort + "/web/config");
        String html = http.send(HttpRequest.newBuilder(base).build(), HttpResponse.BodyHandlers.ofString()).body();
        Map<String, String> fields = new LinkedHashMap<>();
        String fileField = null;
        Matcher row = ROW.matcher(html);
        while (row.find()) {
            String label = row.group(1);
            String cell = row.group(2);
            Matcher name = NAME.matcher(cell);
            if (!name.find()) {
                continue;
            }
            String value;
            if (cell.contains("type=\"file\"")) {
                fileField = name.group(1);
                continue;
            } else if (cell.contains("type=\"checkbox\"")) {
                value = cell.contains("checked") ? "on" : "";
            } else if (cell.contains("<select")) {
                value = group(cell, "<option selected=\"selected\" value=\"([^\"]*)\"");
            } else if (cell.contains("<textarea")) {
                value = group(cell, "<textarea[^>]*>([^<]*)</textarea>");
            } else {
                value = group(cell, "value=\"([^\"]*)\"");
            }
            value = changes.getOrDefault(label, value);
            if (!value.isEmpty() || !cell.contains("type=\"checkbox\"")) {
                fields.put(name.group(1), value);
            }
        }
        String boundary = "----settings" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (Map.Entry<String, String> f : fields.entrySet()) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + f.getKey() + "\"\r\n\r\n"
                    + f.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        if (trustStore != null) {
            body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fileField
                    + "\"; filename=\"trust.p12\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(trustStore);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
        URI action = base.resolve(group(html, "<form [^>]*action=\"([^\"]+)\"").replace("&amp;", "&"));
        String after = http.send(HttpRequest.newBuilder(action).header("Content-Type", "multipart/form-data; boundary=" + boundary)
                .POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())).build(), HttpResponse.BodyHandlers.ofString()).body();
        assertTrue(after.contains("Settings saved."), after);
        return after;
    }

    private static String group(String text, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        return m.find() ? m.group(1) : "";
    }
}
