/*
 * Stand-in for the subscription and sign-in server (carrier billing) that the app's screens call
 * at https://service.example, https://www.service.example, https://portal.example and
 * https://backend.example under /he/egypt/*.php. The real server can't be had here.
 *
 * It serves HTTPS on 127.0.0.1:443 with the self-signed certificate build/test-tls.sh makes (in
 * the folder named by -Dstub.tls.dir); the JVM that runs the app finds the four host names through
 * that script's hosts file and trusts the certificate through its trust store (see pom.xml).
 * It keeps the state of each phone number and answers from it. Each PIN it "sends" is printed on
 * its output, standing in for the SMS. It answers unpaid: a number is paid only after a test's own
 * call of markPaid.
 */
package com.example.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SubscriptionServer {
    private enum Pending { NONE, SUBSCRIBE, UNSUBSCRIBE, SIGN_IN }

    private static class Account {
        boolean subscribed;
        boolean paid;
        boolean pinConfirmed;
        Pending pending = Pending.NONE;
        String pin;
    }

    private static SubscriptionServer running;

    private final Map<String, Account> accounts = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** Starts the server once for this JVM, and hands back the one that runs. */
    public static synchronized SubscriptionServer start() throws Exception {
        if (running == null) {
            SubscriptionServer server = new SubscriptionServer();
            char[] password = "changeit".toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(System.getProperty("stub.tls.dir") + "/server.p12")) {
                keyStore.load(in, password);
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(keys.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            https.createContext("/he/egypt/", server::handle);
            https.start();
            running = server;
        }
        return running;
    }

    /** Forgets every number. */
    public synchronized void reset() {
        accounts.clear();
    }

    /** The test's own call: the carrier has billed this number. */
    public synchronized void markPaid(String number) {
        account(number).paid = true;
    }

    /** The PIN last sent to the number by SMS, or null. */
    public synchronized String lastPin(String number) {
        return account(number).pin;
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, Object> reply = answer(path.substring(path.lastIndexOf('/') + 1), form);
        byte[] json = (reply == null ? "{}" : toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, json.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(json);
        }
    }

    private synchronized Map<String, Object> answer(String endpoint, Map<String, String> form) {
        boolean arabic = "ar".equals(form.get("lang"));
        Account account = account(form.getOrDefault("phonen", form.get("number")));
        boolean rightPin = account.pin != null && account.pin.equals(form.get("pinc"));
        switch (endpoint) {
            case "getIPnew.php":
                return reply(0, "not on the operator's network");
            case "checkisactive1.php":
                int status = account.pending == Pending.SUBSCRIBE ? 2
                        : account.pending == Pending.UNSUBSCRIBE ? 3
                        : account.pending == Pending.SIGN_IN ? 4
                        : account.subscribed ? 1 : 0;
                return reply(status, "status");
            case "subphonerequest.php":
                account.pinConfirmed = false;
                return sendPin(form, account, Pending.SUBSCRIBE);
            case "subpinrequest.php":
                if (account.pending != Pending.SUBSCRIBE || !rightPin) {
                    return reply(0, "wrong pin");
                }
                if (!account.paid) {
                    return reply(10, "success");
                }
                account.pinConfirmed = true;
                account.pending = Pending.NONE;
                return reply(1, "success");
            case "createaccount.php":
                if (!account.paid || !account.pinConfirmed) {
                    return reply(0, "not subscribed");
                }
                account.subscribed = true;
                return reply(1, "account created");
            case "appresendpincode.php":
                if (account.pending == Pending.NONE) {
                    return reply(0, "no pin awaited");
                }
                sendPin(form, account, account.pending);
                return reply(1, "success");
            case "restart.php":
                account.pending = Pending.NONE;
                account.pin = null;
                return reply(1, "restarted");
            case "signupphonerequest.php":
                return account.subscribed ? sendPin(form, account, Pending.SIGN_IN) : reply(0, "not subscribed");
            case "signuppinsubmit.php":
                if (account.pending != Pending.SIGN_IN || !rightPin) {
                    return reply(0, "wrong pin");
                }
                account.pending = Pending.NONE;
                return reply(1, "success");
            case "unsub2.php":
                return account.subscribed ? sendPin(form, account, Pending.UNSUBSCRIBE) : reply(0, "not subscribed");
            case "unsubpinsubmit.php":
                if (account.pending != Pending.UNSUBSCRIBE || !rightPin) {
                    return reply(0, "wrong pin");
                }
                account.pending = Pending.NONE;
                account.subscribed = false;
                return reply(1, "success");
            case "getDisclamer.php":
                Map<String, Object> disclaimer = reply(1, "success");
                disclaimer.put("minDisc", arabic ? "الاشتراك 1.5 جنيه يوميا" : "Subscription: 1.5 EGP a day");
                disclaimer.put("disc", arabic
                        ? "يتجدد الاشتراك تلقائيا كل يوم. لإلغاء الاشتراك استخدم الإعدادات."
                        : "The subscription renews itself every day. Unsubscribe from the settings.");
                return disclaimer;
            case "checkunsub.php":
                Map<String, Object> unsub = new LinkedHashMap<>();
                unsub.put("unsub", 0);
                unsub.put("message", "unsubscribing is offered");
                return unsub;
            default:
                return null;
        }
    }

    private Map<String, Object> sendPin(Map<String, String> form, Account account, Pending pending) {
        account.pending = pending;
        account.pin = String.valueOf(1000 + random.nextInt(9000));
        System.out.println("SMS to " + digits(form.getOrDefault("phonen", form.get("number"))) + ": PIN " + account.pin);
        Map<String, Object> reply = reply(1, "pin sent");
        reply.put("key", Integer.parseInt(account.pin));
        return reply;
    }

    private Account account(String number) {
        return accounts.computeIfAbsent(digits(number), n -> new Account());
    }

    /** The app sends one number as "+20…", "20…" or " 20 …": the digits name it. */
    private static String digits(String number) {
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }

    private static Map<String, Object> reply(int success, String message) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", success);
        reply.put("message", message);
        return reply;
    }

    private static String toJson(Map<String, Object> reply) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, Object> entry : reply.entrySet()) {
            json.append(json.length() > 1 ? "," : "").append('"').append(entry.getKey()).append("\":");
            if (entry.getValue() instanceof Integer) {
                json.append(entry.getValue());
            } else {
                json.append('"');
                for (char c : entry.getValue().toString().toCharArray()) {
                    json.append(c < 128 && c != '"' && c != '\\' ? String.valueOf(c) : String.format("\\u%04x", (int) c));
                }
                json.append('"');
            }
        }
        return json.append('}').toString();
    }
}
