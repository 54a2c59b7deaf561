// Stand-in for the app's own HTTP servers (placeholder hosts api.server.example, api.orders.example,
// backend.example, presigned-url-api.example, the S3 buckets, eta-service, kyc-api, worldtimeapi.org, vas-api, ...):
// one HTTPS server on 127.0.0.1:443 that does their work on the data of the Firestore stand-in.
package standin;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.Source;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * The hosts come from the hosts file the JVM resolves with ({@code -Djdk.net.hosts.file}); the server's
 * certificate names them all and is made with the JDK's keytool on first start, beside the trust store the
 * JVM is given ({@code -Djavax.net.ssl.trustStore}, password in {@code javax.net.ssl.trustStorePassword}).
 * Routes go by path; a host ending in ".s3.amazonaws.com" is a bucket.
 */
public final class ServerStandIn {

    static final String PASSWORD_DEFAULT = "changeit";
    /** Businesses (and the other items posted to business/update) by key. */
    static final String BUSINESSES = "businesses";
    static final int PAGE_SIZE = 20;
    /** The backend's time zone. */
    static final ZoneId LAGOS = ZoneId.of("Africa/Lagos");

    private static HttpsServer server;

    /** Uploaded files by "bucket/key". */
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Messages waiting for each device token, as FCM hands them to the app (see takeMessages). */
    static final Map<String, List<Map<String, String>>> deliveries = new ConcurrentHashMap<>();

    private static final Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    private ServerStandIn() {
    }

    /**
     * Starts the server once per JVM. Each Robolectric sandbox has its own copy of the app's classes (and of
     * the Firestore stand-in), so a later start from another sandbox points the running server at its own
     * handler; the server itself is kept among the system properties, which all sandboxes share.
     */
    public static synchronized void start() throws Exception {
        Object running = System.getProperties().get(ServerStandIn.class.getName());
        // The sandbox whose copy answers; a test class run in another sandbox (another graphics mode) takes it
        // over, so each start points it back here.
        String answering = ServerStandIn.class.getName() + ".answering";
        if (running instanceof HttpsServer) {
            server = (HttpsServer) running;
            if (System.getProperties().get(answering) != ServerStandIn.class) {
                server.removeContext("/");
                server.createContext("/", ServerStandIn::handle);
                System.getProperties().put(answering, ServerStandIn.class);
            }
            return;
        }
        File trustStore = new File(System.getProperty("javax.net.ssl.trustStore", "target/standin/truststore.p12"));
        String password = System.getProperty("javax.net.ssl.trustStorePassword", PASSWORD_DEFAULT);
        File keyStore = makeCertificate(System.getProperty("jdk.net.hosts.file"), trustStore, password);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", ServerStandIn::handle);
        https.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "server-stand-in");
            t.setDaemon(true);
            return t;
        }));
        https.start();
        server = https;
        System.getProperties().put(ServerStandIn.class.getName(), https);
        System.getProperties().put(answering, ServerStandIn.class);
    }

    /**
     * The build's step (app/pom.xml) that makes the certificate before the tests run, so that the JVM's
     * trust store exists before its first TLS connection: args are the hosts file, the trust store and its
     * password.
     */
    public static void main(String[] args) throws Exception {
        makeCertificate(args[0], new File(args[1]), args[2]);
    }

    /** The placeholder host names of the hosts file (every name mapped to a loopback address). */
    static Set<String> hostNames(String file) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        if (file == null) {
            return names;
        }
        for (String line : Files.readAllLines(new File(file).toPath())) {
            String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
            if (words.length > 1 && words[0].startsWith("127.")) {
                for (int i = 1; i < words.length; i++) {
                    names.add(words[i]);
                }
            }
        }
        return names;
    }

    /**
     * A self-signed certificate naming every host of the hosts file (server.p12 beside the trust store), and
     * the trust store holding it, made with the JDK's keytool unless both are there; returns the key store.
     */
    static File makeCertificate(String hostsFile, File trustStore, String password) throws Exception {
        File keyStore = new File(trustStore.getAbsoluteFile().getParentFile(), "server.p12");
        if (keyStore.isFile() && trustStore.isFile()) {
            return keyStore;
        }
        keyStore.getAbsoluteFile().getParentFile().mkdirs();
        keyStore.delete();
        trustStore.delete();
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String host : hostNames(hostsFile)) {
            // A placeholder bucket such as YOUR_BUCKET_NAME is no DNS name: a wildcard names it.
            san.append(",dns:").append(host.contains("_") ? host.replaceAll("^[^.]*", "*") : host);
        }
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        File cert = new File(keyStore.getAbsoluteFile().getParentFile(), "server.cer");
        keytool(keytool, "-genkeypair", "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=server-stand-in", "-ext", san.toString(), "-storetype", "PKCS12",
                "-keystore", keyStore.getPath(), "-storepass", password, "-keypass", password);
        keytool(keytool, "-exportcert", "-alias", "server", "-keystore", keyStore.getPath(), "-storepass", password,
                "-file", cert.getPath());
        keytool(keytool, "-importcert", "-noprompt", "-alias", "server", "-file", cert.getPath(), "-storetype", "PKCS12",
                "-keystore", trustStore.getPath(), "-storepass", password);
        return keyStore;
    }

    private static void keytool(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (process.waitFor() != 0) {
            throw new IOException("keytool failed: " + output);
        }
    }

    // Routing

    static void handle(HttpExchange exchange) throws IOException {
        try {
            String host = exchange.getRequestHeaders().getFirst("Host");
            host = host == null ? "" : host.replaceAll(":\\d+$", "");
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (host.endsWith(".s3.amazonaws.com")) {
                bucket(exchange, host.substring(0, host.length() - ".s3.amazonaws.com".length()), path.substring(1), method, body);
                return;
            }
            lapse();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String text = new String(body, StandardCharsets.UTF_8);
            if (host.equals("api.paystack.co")) {
                // The Paystack SDK's card charges: billing, declined (PaystackStandIn).
                Map<String, Object> paystack = PaystackStandIn.answer(path, query, query(text));
                send(exchange, paystack == null ? 404 : 200, paystack == null ? status("Not found") : paystack);
                return;
            }
            Object reply;
            if (path.endsWith("/getPreSignedUrl")) {
                reply = preSignedUrl(query.get("bucketName"), query.get("fileName"));
            } else if (path.endsWith("/business/businesses")) {
                reply = businesses(query);
            } else if (path.endsWith("/store/item/update") && map(text).containsKey("reviewText")) {
                reply = review(map(text));
            } else if (path.endsWith("/marketplace/update")) {
                // ListingLoader reads the answer, and a refusal's message, as a plain string.
                Object answer = listing(map(text));
                send(exchange, answer instanceof Failure ? 400 : 200, answer instanceof Failure ? ((Failure) answer).message : answer);
                return;
            } else if (path.endsWith("/business/update") || path.endsWith("/store/item/update")) {
                reply = update(map(text));
            } else if (path.endsWith("/marketplace/items")) {
                reply = businesses(query);
            } else if (path.endsWith("/order/submit/temp")) {
                reply = submitOrder(map(text));
            } else if (path.endsWith("/order/status/check")) {
                reply = checkOrder(map(text));
            } else if (path.endsWith("/store/order/update")) {
                reply = update(map(text));
            } else if (path.endsWith("/payment/pay")) {
                reply = payment(map(text));
            } else if (path.endsWith("/transaction/transfer")) {
                reply = transfer(map(text));
            } else if (path.endsWith("/notify/background")) {
                reply = notify(map(text));
            } else if (path.endsWith("/fcm/send")) {
                reply = fcmSend(map(text));
            } else if (path.endsWith("/api/timezone/Africa/Lagos")) {
                reply = lagosTime();
            } else if (path.endsWith("/maps/api/distancematrix/json")) {
                reply = distanceMatrix(query);
            } else if (path.endsWith("/eta/foodDelivery")) {
                reply = eta(map(text));
            } else if (path.endsWith("/kyc/submit")) {
                reply = kyc(map(text));
            } else if (path.endsWith("/user/subscribe/marketplace")) {
                reply = marketplaceSubscription(map(text));
            } else if (path.endsWith("/prod/vas")) {
                reply = VasStandIn.answer(map(text));
                if (reply == null) {
                    // The bill provider's charges are billing: unpaid.
                    send(exchange, 402, status("Unpaid"));
                    return;
                }
            } else if (path.equals("/dev/verification")) {
                reply = verification(map(text));
            } else if (path.equals("/maps/api/place/details/json")) {
                reply = placeDetails(query.get("placeid"));
            } else if (path.equals("/maps/api/geocode/json")) {
                reply = reverseGeocode(query.get("latlng"));
            } else {
                send(exchange, 404, status("Not found"));
                return;
            }
            if (reply instanceof Failure) {
                send(exchange, 400, status(((Failure) reply).message));
            } else {
                send(exchange, 200, reply);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, status(String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    /** A refused request, answered with 400 and its message. */
    static final class Failure {
        final String message;

        Failure(String message) {
            this.message = message;
        }
    }

    static Map<String, Object> status(String status) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        reply.put("message", status);
        return reply;
    }

    private static void send(HttpExchange exchange, int code, Object reply) throws IOException {
        // A JsonElement keeps its null members (JsonElement.toString writes them); gson drops them.
        byte[] bytes = (reply instanceof byte[]) ? (byte[]) reply
                : (reply instanceof com.google.gson.JsonElement ? reply.toString() : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "application/octet-stream" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> map(String json) {
        Map<String, Object> map = json.isEmpty() ? null : gson.fromJson(json, Map.class);
        return map == null ? new LinkedHashMap<>() : map;
    }

    // Phone verification (util.EqualityUtils)

    /** How long a code is good for: "It expires in 3 minutes", as the app's message says. */
    static final long CODE_LIFETIME_MS = 3 * 60_000;

    /** The messages dev/verification texted, by phone: the message, the hash of its code and when it was sent. */
    private static final Map<String, Object[]> texts = new ConcurrentHashMap<>();

    /** Stand-in only: the message dev/verification texted last to this phone, or null; for tests and runs. */
    public static String sentText(String phone) {
        Object[] text = texts.get(phone);
        return text == null ? null : (String) text[0];
    }

    /**
     * dev/verification: a send (check false, PhoneVerificationActivity2.requestOtp) texts message to phone and keeps
     * otp, the hash of its code; a check (check true) answers valid when otp is the hash of the code sent last to
     * that phone, by this service or by the Firebase Auth stand-in's phone verification, no more than 3 minutes ago.
     */
    static Object verification(Map<String, Object> request) throws Exception {
        String phone = string(request, "phone");
        String otp = string(request, "otp");
        if (phone == null || otp == null || otp.isEmpty()) {
            return new Failure("A verification needs phone and otp");
        }
        if (!Boolean.TRUE.equals(request.get("check"))) {
            texts.put(phone, new Object[]{string(request, "message"), otp, System.currentTimeMillis()});
            return status("Sent");
        }
        Object[] text = texts.get(phone);
        String hash = text == null ? null : (String) text[1];
        long sent = text == null ? 0 : (Long) text[2];
        com.google.firebase.auth.FirebaseAuth auth = com.google.firebase.auth.FirebaseAuth.getInstance();
        String code = auth.getSentSmsCode(phone);
        if (code != null && auth.getSentSmsTime(phone) >= sent) {
            hash = app.ui.AppUtils.hashOtp(code);
            sent = auth.getSentSmsTime(phone);
        }
        Map<String, Object> reply = status("Checked");
        reply.put("valid", otp.equalsIgnoreCase(hash) && System.currentTimeMillis() - sent <= CODE_LIFETIME_MS);
        return reply;
    }

    // Firestore

    private static FirebaseFirestore db() {
        return FirebaseFirestore.getInstance();
    }

    private static Map<String, Object> read(CollectionReference collection, String id) {
        DocumentSnapshot snapshot = collection.document(id).get(Source.SERVER).getResult();
        return snapshot.getData();
    }

    private static List<Map<String, Object>> readAll(CollectionReference collection) {
        List<Map<String, Object>> all = new ArrayList<>();
        for (QueryDocumentSnapshot snapshot : collection.get(Source.SERVER).getResult()) {
            all.add(snapshot.getData());
        }
        return all;
    }

    private static String string(Map<String, Object> map, String key) {
        Object value = map.get(key);
        return value == null ? null : String.valueOf(value);
    }

    private static long number(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? 0 : (long) Double.parseDouble(String.valueOf(value));
    }

    // Businesses and items

    /**
     * business/update and the other update endpoints: the request carries items (business, ad, vendorItem,
     * edible, ...) and a destinationServerAction; each item is stored by its key, or deleted when the action
     * says so. A request with no item is the item itself (a review, a marketplace item). "WarmUp" only wakes
     * the server.
     */
    @SuppressWarnings("unchecked")
    static Object update(Map<String, Object> request) {
        String action = string(request, "destinationServerAction");
        if ("WarmUp".equals(action)) {
            return status("Successful");
        }
        if (action != null && (action.startsWith("Dispatch") || action.startsWith("Anywork"))) {
            return requestChange(request, action);
        }
        if (request.get("rentalItem") instanceof Map) {
            return rentalItem((Map<String, Object>) request.get("rentalItem"), action);
        }
        if (action != null && action.startsWith("WagonAd") && request.get("ad") instanceof Map) {
            return ad((Map<String, Object>) request.get("ad"), action);
        }
        if (action != null && action.startsWith("WagonAdCreate")) {
            return promotion(request);
        }
        if (request.get("edible") instanceof Map && action != null && (action.startsWith("Variant") || action.startsWith("Extra"))) {
            return restaurantEdible((Map<String, Object>) request.get("edible"), (Map<String, Object>) request.get("vendorItem"),
                    action, string(request, "label"));
        }
        if (request.get("vendorItem") instanceof Map && !(request.get("edible") instanceof Map)) {
            return vendorItem((Map<String, Object>) request.get("vendorItem"), action);
        }
        if (request.get("business") instanceof Map) {
            keepServerFields((Map<String, Object>) request.get("business"));
        }
        if (request.get("business") instanceof Map && ("SaveAndPublish".equals(action) || "Subscribe".equals(action))) {
            Failure unpaid = subscribe((Map<String, Object>) request.get("business"), action);
            if (unpaid != null) {
                return unpaid;
            }
        }
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map.Entry<String, Object> entry : request.entrySet()) {
            if (entry.getValue() instanceof Map && !"userLocation".equals(entry.getKey())) {
                items.add((Map<String, Object>) entry.getValue());
            }
        }
        if (items.isEmpty()) {
            items.add(request);
        }
        String firstKey = null;
        for (Map<String, Object> item : items) {
            String key = store(item, action);
            firstKey = firstKey == null ? key : firstKey;
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", firstKey);
        return reply;
    }

    /**
     * A review (store/item/update with reviewText) is kept under the store's reviews and the reviewer's own,
     * keyed by the reviewer; a first review of a store raises its reviewsCount, which the shoppers' rows read.
     * The app reads the answer as a plain string.
     */
    static Object review(Map<String, Object> review) {
        String key = string(review, "key");
        String vendorId = string(review, "vendorId");
        String itemId = string(review, "itemId");
        if (key == null || vendorId == null || itemId == null) {
            return new Failure("A review needs key, vendorId and itemId");
        }
        review.remove("destinationServerAction");
        CollectionReference users = db().collection("users");
        CollectionReference reviews = users.document(vendorId).collection("business").document(itemId).collection("reviews");
        boolean first = read(reviews, key) == null;
        reviews.document(key).set(review, com.google.firebase.firestore.SetOptions.merge());
        users.document(key).collection("reviews").document(itemId).set(review, com.google.firebase.firestore.SetOptions.merge());
        for (CollectionReference stores : stores(vendorId)) {
            if (first && read(stores, itemId) != null) {
                stores.document(itemId).update("reviewsCount", com.google.firebase.firestore.FieldValue.increment(1));
            }
        }
        return "Successful";
    }

    /** Where a store of userId's is kept: among the businesses the shoppers list, and among the owner's. */
    static CollectionReference[] stores(String userId) {
        return new CollectionReference[]{db().collection(BUSINESSES), db().collection("users").document(userId).collection("business")};
    }

    /**
     * Dispatch and anywork (errand) requests: a new request is listed (businesses, for riders and
     * workers nearby) and kept in the requester's pending list (users/{recipientId}/dispatch or anywork);
     * an accepted one leaves both for the accepted lists of requester and provider (an accepted vendor order's
     * copies take its rider: providerId, providerCallLine, dispatchItemId). Other changes
     * (fares, offers, status) update the request where it stands; a cancelled one is removed.
     */
    @SuppressWarnings("unchecked")
    static Object requestChange(Map<String, Object> request, String action) {
        boolean dispatch = action.startsWith("Dispatch");
        Map<String, Object> item = (Map<String, Object>) request.get(dispatch ? "dispatchRequest" : "anyworkRequest");
        if (item == null) {
            return new Failure("No request");
        }
        String pending = dispatch ? "dispatch" : "anywork";
        String accepted = dispatch ? "acceptedDispatchRequests" : "acceptedAnyworkRequests";
        String key = string(item, "key");
        if (key == null || key.isEmpty()) {
            key = string(item, "uniqueId");
        }
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString();
        }
        ids(item, key);
        item.remove("destinationServerAction");
        item.remove("viewType");
        item.remove("viewId");
        String recipientId = string(item, "recipientId");
        String providerId = string(item, "providerId");
        if (recipientId == null || recipientId.isEmpty()) {
            return new Failure("No requester");
        }
        CollectionReference users = db().collection("users");
        CollectionReference businesses = db().collection(BUSINESSES);
        if (action.endsWith("NewRequest")) {
            item.put("status", "Pending");
            item.put("date", System.currentTimeMillis());
            businesses.document(key).set(item);
            users.document(recipientId).collection(pending).document(key).set(item);
        } else if (action.endsWith("AcceptRequest")) {
            Map<String, Object> stored = read(businesses, key);
            if (stored == null || !"Pending".equals(string(stored, "status"))) {
                return new Failure("This request has been taken");
            }
            if (providerId == null || providerId.isEmpty()) {
                return new Failure("No provider");
            }
            Failure unpaid = commission(item, dispatch, providerId);
            if (unpaid != null) {
                return unpaid;
            }
            item.put("status", "Accepted");
            item.put("date", stored.get("date"));
            businesses.document(key).delete();
            users.document(recipientId).collection(pending).document(key).delete();
            users.document(recipientId).collection(accepted).document(key).set(item);
            users.document(providerId).collection(accepted).document(key).set(item);
            if (Boolean.TRUE.equals(stored.get("vendorOrder")) && stored.get("orderData") instanceof Map) {
                // The order's copies name their rider, as the shopper's and the vendor's order screens read it.
                Map<String, Object> rider = new LinkedHashMap<>();
                rider.put("providerId", providerId);
                rider.put("providerCallLine", item.get("providerCallLine"));
                rider.put("dispatchItemId", key);
                for (com.google.firebase.firestore.DocumentReference copy
                        : orderCopies(string(stored, "orderReference"), (Map<String, Object>) stored.get("orderData"))) {
                    copy.update(rider);
                }
            }
        } else if (action.endsWith("CancelRequest")) {
            businesses.document(key).delete();
            users.document(recipientId).collection(pending).document(key).delete();
        } else {
            Map<String, Object> stored = read(businesses, key);
            if (stored != null) {
                item.put("date", stored.get("date"));
                businesses.document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
                users.document(recipientId).collection(pending).document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
                if (providerId != null && !providerId.isEmpty()) {
                    users.document(providerId).collection(pending).document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
                }
            } else {
                users.document(recipientId).collection(accepted).document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
                if (providerId != null && !providerId.isEmpty()) {
                    users.document(providerId).collection(accepted).document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
                }
            }
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * A rental store's product lives under its store: users/{userId}/business/{businessId}/items/{key};
     * "RemoveRentalItem" deletes it.
     */
    static Object rentalItem(Map<String, Object> item, String action) {
        String key = string(item, "key");
        String userId = string(item, "userId");
        String businessId = string(item, "businessId");
        if (key == null || userId == null || businessId == null) {
            return new Failure("No item");
        }
        item.remove("destinationServerAction");
        item.remove("viewType");
        item.remove("viewId");
        com.google.firebase.firestore.DocumentReference doc = db().collection("users").document(userId)
                .collection("business").document(businessId).collection("items").document(key);
        if ("RemoveRentalItem".equals(action)) {
            doc.delete();
        } else {
            doc.set(item, com.google.firebase.firestore.SetOptions.merge());
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * A store's item (AddGroceryItem, Update...Fields, Delete..., Remove...Item, StoreItemRemove): kept among the store's items
     * (users/{userId}/business/{businessId}/items, newest first by createdAt); its category joins the
     * store's categories, which the shoppers' category tabs list.
     */
    @SuppressWarnings("unchecked")
    static Object vendorItem(Map<String, Object> item, String action) {
        String userId = string(item, "userId");
        String businessId = string(item, "businessId");
        if (userId == null || businessId == null) {
            return new Failure("No store");
        }
        String key = string(item, "key");
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString();
            item.put("createdAt", inLagos(0));
        }
        ids(item, key);
        item.remove("destinationServerAction");
        CollectionReference items = db().collection("users").document(userId).collection("business")
                .document(businessId).collection("items");
        if (action != null && (action.toLowerCase().contains("delete") || action.toLowerCase().contains("remove"))) {
            items.document(key).delete();
        } else {
            items.document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
            String category = string(item, "category");
            for (CollectionReference stores : stores(userId)) {
                Map<String, Object> store = read(stores, businessId);
                List<Object> categories = store != null && store.get("categories") instanceof List
                        ? new ArrayList<>((List<Object>) store.get("categories")) : new ArrayList<>();
                if (store != null && category != null && !categories.contains(category)) {
                    categories.add(category);
                    stores.document(businessId).update("categories", categories);
                }
            }
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * A restaurant's variants and extras, as RestaurantItem, RestaurantExtras and the catalog (VendorProductItems)
     * send them: the edible names its restaurant by userId and businessId (users/{userId}/business/{businessId}), and
     * a new one gets a key. Variant actions go to variant; an extra added to or taken from a dish (vendorItem) to
     * dishExtras; the other Extra actions to extra.
     */
    static Object restaurantEdible(Map<String, Object> edible, Map<String, Object> dish, String action, String label) {
        String userId = string(edible, "userId");
        String businessId = string(edible, "businessId");
        if (userId == null || businessId == null
                || read(db().collection("users").document(userId).collection("business"), businessId) == null) {
            return new Failure("No such restaurant");
        }
        String key = string(edible, "key");
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString();
            edible.put("key", key);
        }
        edible.remove("destinationServerAction");
        com.google.firebase.firestore.DocumentReference restaurant = db().collection("users").document(userId)
                .collection("business").document(businessId);
        Failure refused = action.startsWith("Variant") ? variant(restaurant, edible, action, label)
                : dish != null ? dishExtras(restaurant, edible, string(dish, "key"), action) : extra(restaurant, edible, action);
        if (refused != null) {
            return refused;
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * A dish's variant, kept under the dish it belongs to (variantHolderKey): items/{dish}/variants/{key}, where
     * RestaurantItem and NewFoodDetail list it. Adding one marks the dish hasVariants; the first comes with the name
     * of the choice (label), which the dish takes, its own price and stock giving way to its variants' (the owner's
     * screens zero the price as they ask for that name). VariantDelete... deletes it; null when done.
     */
    static Failure variant(com.google.firebase.firestore.DocumentReference restaurant, Map<String, Object> variant,
                           String action, String label) {
        String dishKey = string(variant, "variantHolderKey");
        if (dishKey == null || read(restaurant.collection("items"), dishKey) == null) {
            return new Failure("No such dish");
        }
        com.google.firebase.firestore.DocumentReference dish = restaurant.collection("items").document(dishKey);
        com.google.firebase.firestore.DocumentReference stored = dish.collection("variants").document(string(variant, "key"));
        if (action.startsWith("VariantDelete")) {
            stored.delete();
            return null;
        }
        stored.set(variant, com.google.firebase.firestore.SetOptions.merge());
        if (action.startsWith("VariantAdd")) {
            Map<String, Object> holder = new LinkedHashMap<>();
            holder.put("hasVariants", true);
            if (label != null && !label.isEmpty()) {
                holder.put("label", label);
                holder.put("price", 0);
                holder.put("quantityLeft", 0);
            }
            dish.set(holder, com.google.firebase.firestore.SetOptions.merge());
        }
        return null;
    }

    /**
     * A restaurant's extras (RestaurantExtras), kept under the restaurant (extras/{key}) where RestaurantExtras,
     * RestaurantItem and NewFoodDetail read them by priority: categories (ExtraAddLabel: view type 1, their own
     * labelKey) and the extras in them (ExtraAddExtra, by labelKey). ExtraDeleteLabel deletes a category with its
     * extras, ExtraDeleteExtra one extra; ExtraUpdateExtra keeps the fields sent. Null when done.
     */
    static Failure extra(com.google.firebase.firestore.DocumentReference restaurant, Map<String, Object> extra, String action) {
        CollectionReference extras = restaurant.collection("extras");
        String key = string(extra, "key");
        if ("ExtraDeleteLabel".equals(action)) {
            for (Map<String, Object> each : readAll(extras)) {
                if (key.equals(string(each, "labelKey"))) {
                    extras.document(string(each, "key")).delete();
                }
            }
        }
        if (action.startsWith("ExtraDelete")) {
            extras.document(key).delete();
        } else {
            extras.document(key).set(extra, com.google.firebase.firestore.SetOptions.merge());
        }
        return null;
    }

    /**
     * An extra added to a dish (ExtraAddExtraToRestaurantItem) or taken from it (ExtraDeleteExtraFromRestaurantItem):
     * the dish lists the extras it offers, with their categories, in additionKeys, and is hasAdditions while it
     * offers any; NewFoodDetail and RestaurantItem show the restaurant's extras whose keys it lists. A category
     * leaves the list with its last extra. Null when done.
     */
    @SuppressWarnings("unchecked")
    static Failure dishExtras(com.google.firebase.firestore.DocumentReference restaurant, Map<String, Object> extra,
                              String dishKey, String action) {
        Map<String, Object> dish = dishKey == null ? null : read(restaurant.collection("items"), dishKey);
        String key = string(extra, "key");
        String labelKey = string(extra, "labelKey");
        boolean adding = action.startsWith("ExtraAdd");
        if (dish == null) {
            return new Failure("No such dish");
        }
        if (adding && read(restaurant.collection("extras"), key) == null) {
            return new Failure("No such extra");
        }
        List<Object> keys = dish.get("additionKeys") instanceof List
                ? new ArrayList<>((List<Object>) dish.get("additionKeys")) : new ArrayList<>();
        if (adding) {
            for (String each : new String[]{labelKey, key}) {
                if (each != null && !keys.contains(each)) {
                    keys.add(each);
                }
            }
        } else {
            keys.remove(key);
            boolean categoryLeft = false;
            for (Map<String, Object> each : readAll(restaurant.collection("extras"))) {
                categoryLeft |= keys.contains(each.get("key")) && labelKey != null && labelKey.equals(each.get("labelKey"))
                        && !labelKey.equals(each.get("key"));
            }
            if (!categoryLeft) {
                keys.remove(labelKey);
            }
        }
        Map<String, Object> offered = new LinkedHashMap<>();
        offered.put("additionKeys", keys);
        offered.put("hasAdditions", !keys.isEmpty());
        restaurant.collection("items").document(dishKey).set(offered, com.google.firebase.firestore.SetOptions.merge());
        return null;
    }

    /**
     * Ads (WagonAdCreate, WagonAdRenew, WagonAdPause, WagonAdResume, WagonAdDelete, WagonAdUpdate...):
     * kept in the owner's ads (users/{userId}/ads) and listed among the businesses while running. Creating
     * or renewing one costs app/info's adPublishingFee a day, taken from the owner's wallet, and runs it
     * noOfDays from now (expiresAt in seconds).
     */
    static Object ad(Map<String, Object> ad, String action) {
        String userId = string(ad, "userId");
        if (userId == null || userId.isEmpty()) {
            return new Failure("No owner");
        }
        String key = string(ad, "key");
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString();
            ad.put("createdAt", inLagos(0));
        }
        ids(ad, key);
        ad.remove("destinationServerAction");
        CollectionReference ads = db().collection("users").document(userId).collection("ads");
        if ("WagonAdDelete".equals(action)) {
            ads.document(key).delete();
            listedAd(key).delete();
            return status("Successful");
        }
        if ("WagonAdCreate".equals(action) || "WagonAdRenew".equals(action)) {
            Map<String, Object> info = read(db().collection("app"), "info");
            long fee = (info == null ? 0 : number(info, "adPublishingFee")) * number(ad, "noOfDays");
            Failure unpaid = fee > 0 ? take(userId, fee) : null;
            if (unpaid != null) {
                return unpaid;
            }
            ad.put("paused", false);
            ad.put("expiresAt", System.currentTimeMillis() / 1000 + number(ad, "noOfDays") * 86400);
        } else if ("WagonAdPause".equals(action)) {
            ad.put("paused", true);
        } else if ("WagonAdResume".equals(action)) {
            ad.put("paused", false);
        }
        ads.document(key).set(ad, com.google.firebase.firestore.SetOptions.merge());
        if (Boolean.TRUE.equals(ad.get("paused"))) {
            listedAd(key).delete();
        } else {
            listedAd(key).set(ad, com.google.firebase.firestore.SetOptions.merge());
        }
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * A promotion: a store item (WagonAdCreateVendorItem), a listing (WagonAdCreateMarketplaceItem) or a store
     * (WagonAdCreateVendor), sent as the app shows it in an ad's view type, becomes its owner's ad (a listing's owner
     * is its seller), made and charged as NewAd's WagonAdCreate is. The ad keeps the promoted key, by which
     * GeneralHome's row opens the item and counts its views; the item's own record stays as it was.
     */
    @SuppressWarnings("unchecked")
    static Object promotion(Map<String, Object> request) {
        for (String field : new String[]{"vendorItem", "marketplaceItem", "business"}) {
            if (request.get(field) instanceof Map) {
                Map<String, Object> ad = new LinkedHashMap<>((Map<String, Object>) request.get(field));
                ad.putIfAbsent("userId", ad.get("sellerId"));
                ad.put("createdAt", inLagos(0));
                return ad(ad, "WagonAdCreate");
            }
        }
        return new Failure("Nothing to promote");
    }

    /** An ad as listed among the businesses, apart from a promoted store or listing listed there under the same key. */
    static com.google.firebase.firestore.DocumentReference listedAd(String key) {
        return db().collection(BUSINESSES).document("ad-" + key);
    }

    /** The seller's message for a wallet short of a listing's fee, as NewListing and MyListings show it. */
    static final String SHORT_WALLET = "You have insufficient balance in your wallet.";

    /**
     * marketplace/update: a listing, with its destinationServerAction. It is kept in its seller's listings
     * (users/{sellerId}/listings), where MyListings, ProductDetail and My business read it, keyed by the time it
     * was made (the app reuses the key as createdAt). Publishing (SaveAndPublish, UpdateAndPublish, Publish,
     * PublishAll) takes the listingFee the app worked out from the seller's wallet, refused when it is short, and
     * reviews it: a verified seller's listing with a photo is Approved for 30 days and listed among the
     * businesses for the marketplace search (marketplace/items), else Rejected with the reason. UnpublishItem
     * and Sold take it off the search, DeleteItem deletes it; other actions (a save, Update, UpdateFields) keep
     * its fields. "WarmUp" only wakes the server.
     */
    static Object listing(Map<String, Object> item) {
        String action = string(item, "destinationServerAction");
        if ("WarmUp".equals(action)) {
            return "Successful";
        }
        String sellerId = string(item, "sellerId");
        if (sellerId == null || sellerId.isEmpty()) {
            return new Failure("No seller");
        }
        CollectionReference listings = db().collection("users").document(sellerId).collection("listings");
        if ("PublishAll".equals(action)) {
            return publishAll(sellerId, listings);
        }
        String key = string(item, "key");
        if (key == null || key.isEmpty()) {
            key = inLagos(0);
            item.put("key", key);
            item.put("createdAt", key);
            item.put("status", "Unpublished");
        }
        item.put("itemId", key);
        item.remove("destinationServerAction");
        com.google.firebase.firestore.DocumentReference own = listings.document(key);
        com.google.firebase.firestore.DocumentReference listed = db().collection(BUSINESSES).document(key);
        if ("DeleteItem".equals(action)) {
            own.delete();
            listed.delete();
            return "Successful";
        }
        if (action != null && action.contains("Publish") && !"UnpublishItem".equals(action)) {
            Map<String, Object> seller = read(db().collection("users"), sellerId);
            Object photos = item.get("photos");
            String reason = seller == null || !Boolean.TRUE.equals(seller.get("accountVerified")) ? "The seller is not verified"
                    : !(photos instanceof List) || ((List<?>) photos).isEmpty() ? "A listing needs a photo" : null;
            Failure unpaid = reason == null && number(item, "listingFee") > 0 ? take(sellerId, number(item, "listingFee")) : null;
            if (unpaid != null) {
                return new Failure(SHORT_WALLET);
            }
            item.put("published", reason == null);
            item.put("approved", reason == null);
            item.put("rejected", reason != null);
            item.put("status", reason == null ? "Approved" : "Rejected");
            item.put("errorMessage", reason == null ? "" : reason);
            item.put("expiresAt", System.currentTimeMillis() / 1000 + 30 * 86400);
        } else if ("UnpublishItem".equals(action) || "Sold".equals(action)) {
            item.put("published", false);
            item.put("status", "Sold".equals(action) ? "Sold" : "Unpublished");
            item.put("sold", "Sold".equals(action));
        }
        own.set(item, com.google.firebase.firestore.SetOptions.merge());
        Map<String, Object> stored = read(listings, key);
        if (Boolean.TRUE.equals(stored.get("published")) && "Approved".equals(stored.get("status"))) {
            listed.set(stored);
        } else {
            listed.delete();
        }
        return "Successful";
    }

    /**
     * PublishAll (My business's renew all): a seller subscribed to the marketplace (marketplaceSubExpiryDate still
     * ahead) publishes each of their listings again with no fee.
     */
    static Object publishAll(String sellerId, CollectionReference listings) {
        Map<String, Object> seller = read(db().collection("users"), sellerId);
        String until = seller == null ? null : string(seller, "marketplaceSubExpiryDate");
        if (until == null || !LocalDateTime.now(LAGOS).isBefore(LocalDateTime.parse(until))) {
            return new Failure("You need a marketplace subscription to be able to renew all items at once");
        }
        for (Map<String, Object> each : readAll(listings)) {
            each.put("destinationServerAction", "Publish");
            each.put("listingFee", 0);
            listing(each);
        }
        return "Successful";
    }

    private static String store(Map<String, Object> item, String action) {
        String key = string(item, "key");
        if (key == null || key.isEmpty()) {
            key = string(item, "businessId");
        }
        if (key == null || key.isEmpty()) {
            key = UUID.randomUUID().toString();
        }
        ids(item, key);
        // A business is its own businessId, as the app's screens pass it on (putExtra("businessId", business.getKey())).
        item.putIfAbsent("businessId", key);
        openOrClosed(item);
        item.remove("destinationServerAction");
        CollectionReference businesses = db().collection(BUSINESSES);
        if (action != null && action.toLowerCase().contains("delete")) {
            businesses.document(key).delete();
        } else {
            businesses.document(key).set(item, com.google.firebase.firestore.SetOptions.merge());
            String userId = string(item, "userId");
            if (userId != null && !userId.isEmpty() && string(item, "businessType") != null) {
                db().collection("users").document(userId).collection("business").document(key)
                        .set(item, com.google.firebase.firestore.SetOptions.merge());
            }
        }
        return key;
    }

    /**
     * The id fields of a business or item stored under key, as the app reads them: key, and itemId, from which
     * the lists and the owner's screens take their key.
     */
    static void ids(Map<String, Object> item, String key) {
        item.put("key", key);
        item.put("itemId", key);
    }

    /** A store's open flag (the owner's Open/Close) as the shoppers' screens read it: status and statusLower. */
    static void openOrClosed(Map<String, Object> item) {
        if (item.get("open") instanceof Boolean) {
            String status = Boolean.TRUE.equals(item.get("open")) ? "Open" : "Closed";
            item.put("status", status);
            item.put("statusLower", status.toLowerCase());
        }
    }

    /**
     * What the server keeps on a store, which an owner's update (the whole store, as the screen loaded it) leaves: the
     * subscription, which only subscribe sets, and on a store it holds, the categories its items add and the counts it
     * raises.
     */
    static void keepServerFields(Map<String, Object> business) {
        String key = string(business, string(business, "key") != null ? "key" : "businessId");
        business.keySet().removeAll(Arrays.asList("expiresAt", "active", "verified"));
        if (key != null && read(db().collection(BUSINESSES), key) != null) {
            business.keySet().removeAll(Arrays.asList("categories", "reviewsCount"));
        }
    }

    /**
     * A store's subscription ends at its expiresAt (seconds): active, which the owner's screens check before "Add to
     * store", is turned off. The server does it as it serves each call.
     */
    static void lapse() {
        long now = System.currentTimeMillis() / 1000;
        for (Map<String, Object> store : readAll(db().collection(BUSINESSES))) {
            String userId = string(store, "userId");
            String key = string(store, "key");
            if (Boolean.TRUE.equals(store.get("active")) && number(store, "expiresAt") > 0 && number(store, "expiresAt") < now
                    && userId != null && key != null && !isAd(store)) {
                for (CollectionReference stores : stores(userId)) {
                    stores.document(key).set(Collections.singletonMap("active", false),
                            com.google.firebase.firestore.SetOptions.merge());
                }
            }
        }
    }

    /**
     * A store's subscription, bought when a new business is saved (SaveAndPublish) or renewed (Subscribe): the
     * monthly fee its screen showed, from app/info, is taken from the owner's wallet; the store then runs a month
     * from now (expiresAt, in seconds), active and verified (no screen approves a store; paying does). Null when
     * paid, else why not.
     */
    static Failure subscribe(Map<String, Object> business, String action) {
        Failure unpaid = chargeAppFee(string(business, "userId"), subscriptionFee(string(business, "businessType"), action));
        if (unpaid != null) {
            return unpaid;
        }
        business.put("expiresAt", ZonedDateTime.now(LAGOS).plusMonths(1).toEpochSecond());
        business.put("active", true);
        business.put("verified", true);
        return null;
    }

    /** Takes app/info's fee of that name from userId's wallet (nothing while app/info has none); null when paid. */
    static Failure chargeAppFee(String userId, String fee) {
        Map<String, Object> info = read(db().collection("app"), "info");
        long amount = info == null ? 0 : number(info, fee);
        return amount > 0 ? take(userId, amount) : null;
    }

    /**
     * The app/info fee each screen shows for a business type: NewBusiness's for a new business (by the type's
     * text), the store menu's (MyBusinessFragment, BusinessFeeCallback) for a renewal.
     */
    static String subscriptionFee(String type, String action) {
        String text = String.valueOf(type);
        if ("SaveAndPublish".equals(action)) {
            return text.contains("Logistics") ? "listingFeeForLogistics" : text.contains("Rentals") ? "listingFeeForRentals"
                    : "kitchenListingFee";
        }
        switch (text) {
            case "Rentals":
                return "listingFeeForRentals";
            case "Store":
            case "Restaurant":
            case "Kitchen":
            case "Grocery":
                return "kitchenListingFee";
            default:
                return "listingFee";
        }
    }

    /**
     * user/subscribe/marketplace {"userId"}: app/info's marketplaceSubscriptionFee is taken from the user's wallet
     * and users/{userId}.marketplaceSubExpiryDate (a Lagos date-time, as the app compares it) runs a month from now.
     */
    static Object marketplaceSubscription(Map<String, Object> request) {
        String userId = string(request, "userId");
        if (userId == null || userId.isEmpty()) {
            return new Failure("No user");
        }
        Failure unpaid = chargeAppFee(userId, "marketplaceSubscriptionFee");
        if (unpaid != null) {
            return unpaid;
        }
        Map<String, Object> expiry = new LinkedHashMap<>();
        expiry.put("marketplaceSubExpiryDate", inLagos(1));
        db().collection("users").document(userId).set(expiry, com.google.firebase.firestore.SetOptions.merge());
        return status("Successful");
    }

    /** GeneralHome's ad list asks for businessType "Ad": every kind of ad still running. */
    private static boolean anAd(String type, Map<String, Object> item) {
        return "Ad".equalsIgnoreCase(type) && isAd(item) && number(item, "expiresAt") > System.currentTimeMillis() / 1000;
    }

    /** An ad of any kind: AdCustom, AdStore, AdVendorItem, ... */
    private static boolean isAd(Map<String, Object> item) {
        return String.valueOf(item.get("businessType")).matches("Ad[A-Z].*");
    }

    /**
     * The commission the app showed the provider accepting a dispatch or errand request (app/info's percentage of
     * the fare, as AppUtils.percentageOf works it out), taken from the provider's wallet. Null when paid.
     */
    static Failure commission(Map<String, Object> request, boolean dispatch, String providerId) {
        Map<String, Object> info = read(db().collection("app"), "info");
        Object percent = info == null ? null : info.get(dispatch ? "commissionForDispatchRequest" : "commissionForAnyworkRequest");
        long charge = percent instanceof Number ? app.ui.AppUtils.percentageOf(number(request, "fare"), ((Number) percent).doubleValue()) : 0;
        return charge > 0 ? take(providerId, charge) : null;
    }

    /**
     * business/businesses: the items of the businessType asked for (all when none), in the city,
     * locality and LGA given, whose name holds the searchQuery, nearest first when a location is given,
     * one page of PAGE_SIZE from currentIndex.
     */
    static Object businesses(Map<String, String> query) {
        String type = query.get("businessType");
        String category = query.get("category");
        String search = query.get("searchQuery");
        String listingType = query.get("listingType");
        List<Map<String, Object>> found = new ArrayList<>();
        // VendorLoader's store items (BuyNowFrag) send an empty businessType; marketplace/items sends none.
        for (Map<String, Object> item : "".equals(type) ? storeItems() : readAll(db().collection(BUSINESSES))) {
            if (type != null && !type.isEmpty() && !type.equalsIgnoreCase(string(item, "businessType"))
                    && !type.equalsIgnoreCase(string(item, "type")) && !anAd(type, item)) {
                continue;
            }
            if (category != null && !category.isEmpty() && !category.equalsIgnoreCase(string(item, "category"))) {
                continue;
            }
            // marketplace/items: listingType may name several types, as "Job|Service".
            if (listingType != null && !listingType.isEmpty()
                    && !Arrays.asList(listingType.split("\\|")).contains(string(item, "listingType"))) {
                continue;
            }
            if (search != null && !search.isEmpty()) {
                // A marketplace listing has a title instead of a name.
                String name = string(item, item.get("name") != null ? "name" : "title");
                if (name == null || !name.toLowerCase().contains(search.toLowerCase())) {
                    continue;
                }
            }
            if (!sameArea(query, item, "city") || !sameArea(query, item, "state")) {
                continue;
            }
            // The server names each row's id itemId; the list screens read their key from it.
            item.putIfAbsent("itemId", item.get("key"));
            // A grocery comes as the plain vendor row that Groceries opens (view type 2; the rows carry no
            // vendorItems for the item pager of type 1), whatever view type the owner's screens stored.
            if ("Grocery".equalsIgnoreCase(string(item, "businessType"))) {
                item.put("viewType", 2);
            }
            found.add(item);
        }
        if (query.get("latitude") != null && query.get("longitude") != null) {
            double lat = Double.parseDouble(query.get("latitude"));
            double lng = Double.parseDouble(query.get("longitude"));
            found.sort(Comparator.comparingDouble(item -> distanceKm(lat, lng,
                    item.get("latitude") instanceof Number ? ((Number) item.get("latitude")).doubleValue() : lat,
                    item.get("longitude") instanceof Number ? ((Number) item.get("longitude")).doubleValue() : lng)));
        }
        int from = 0;
        try {
            from = Math.max(0, Integer.parseInt(query.getOrDefault("currentIndex", "0")));
        } catch (NumberFormatException e) {
            // no index: the first page
        }
        String after = query.get("lastQueryKey");
        if (after != null && !after.isEmpty()) {
            // A page asked for by the last key seen starts after that item.
            for (int i = 0; i < found.size(); i++) {
                if (after.equals(string(found.get(i), "key"))) {
                    from = i + 1;
                }
            }
        }
        List<Map<String, Object>> page = found.subList(Math.min(from, found.size()), Math.min(from + PAGE_SIZE, found.size()));
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("statusCode", 200);
        reply.put("items", new ArrayList<>(page));
        reply.put("currentIndex", from + page.size());
        reply.put("lastQueryKey", page.isEmpty() ? null : string(page.get(page.size() - 1), "key"));
        for (String index : new String[]{"currentCityIndex", "currentLGAIndex", "currentLocalityIndex"}) {
            try {
                reply.put(index, Integer.parseInt(query.getOrDefault(index, "-1")));
            } catch (NumberFormatException e) {
                reply.put(index, -1);
            }
        }
        return reply;
    }

    /** The items of the official stores (businessType "Store"), kept under each store: users/{userId}/business/{store}/items. */
    private static List<Map<String, Object>> storeItems() {
        List<Map<String, Object>> items = new ArrayList<>();
        for (Map<String, Object> store : readAll(db().collection(BUSINESSES))) {
            String userId = string(store, "userId");
            String storeId = string(store, store.get("businessId") != null ? "businessId" : "key");
            if ("Store".equalsIgnoreCase(string(store, "businessType")) && userId != null && storeId != null) {
                items.addAll(readAll(db().collection("users").document(userId).collection("business").document(storeId)
                        .collection("items")));
            }
        }
        return items;
    }

    /** An item with no such field, or a query without it, is in the area. */
    private static boolean sameArea(Map<String, String> query, Map<String, Object> item, String field) {
        String wanted = query.get(field);
        String has = string(item, field);
        return wanted == null || wanted.isEmpty() || has == null || has.isEmpty() || wanted.equalsIgnoreCase(has);
    }

    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // Orders

    private static CollectionReference orders(String list) {
        return db().collection("orders").document("Benin").collection(list);
    }

    /** order/submit/temp: {"order": {...}} is kept in orders/Benin/tempOrders, "Pending" unless it has a status. */
    @SuppressWarnings("unchecked")
    static Object submitOrder(Map<String, Object> request) {
        Object value = request.get("order");
        if (!(value instanceof Map)) {
            return new Failure("No order");
        }
        Map<String, Object> order = (Map<String, Object>) value;
        String key = string(order, "key");
        if (key == null || key.isEmpty()) {
            key = String.valueOf(System.currentTimeMillis());
            order.put("key", key);
        }
        if (string(order, "status") == null) {
            order.put("status", "Pending");
        }
        orders("tempOrders").document(key).set(order);
        Map<String, Object> reply = status("Successful");
        reply.put("key", key);
        return reply;
    }

    /**
     * order/status/check: finds the order by orderKey (temp, requests, active or a store's) and answers its status.
     * "refund" cancels it ("Canceled"); "settlement" (an order, or a store's part of it by businessId, made ready)
     * answers "Prepared" once for a paid order that is not cancelled, after which the app pays out the shares, and
     * refuses it otherwise; "payVendor" and "refundCustomer" are the rider's payments (riderPayment); other actions
     * only report the status.
     */
    @SuppressWarnings("unchecked")
    static Object checkOrder(Map<String, Object> request) {
        String key = string(request, "orderKey");
        String action = string(request, "action");
        if ("payVendor".equals(action) || "refundCustomer".equals(action)) {
            return riderPayment(request, action);
        }
        CollectionReference[] lists = {orders("tempOrders"), orders("requests"), orders("activeOrders"), db().collection("wagonVendorOrders")};
        for (CollectionReference list : lists) {
            Map<String, Object> order = key == null ? null : read(list, key);
            if (order != null) {
                if ("refund".equals(action)) {
                    Map<String, Object> change = new LinkedHashMap<>();
                    change.put("status", "Canceled");
                    list.document(key).set(change, com.google.firebase.firestore.SetOptions.merge());
                    order.put("status", "Canceled");
                }
                if ("settlement".equals(action)) {
                    String part = request.get("businessId") == null ? key : string(request, "businessId");
                    List<Object> settled = order.get("settled") instanceof List ? new ArrayList<>((List<Object>) order.get("settled"))
                            : new ArrayList<>();
                    // An order still in tempOrders is not paid.
                    if (list == lists[0] || String.valueOf(order.get("status")).toLowerCase().startsWith("cancel") || settled.contains(part)) {
                        return new Failure("This order cannot be settled");
                    }
                    settled.add(part);
                    list.document(key).update("settled", settled);
                    order.put("status", "Prepared");
                }
                Map<String, Object> reply = status(string(order, "status"));
                reply.put("orderKey", key);
                return reply;
            }
        }
        return new Failure("No order " + key);
    }

    /**
     * payVendor and refundCustomer, sent by the rider (providerId) of an accepted vendor-order dispatch request:
     * amount goes to the vendor's wallet (vendorWalletId, else the owner's) or to the customer's. What is left of
     * the order's money (budget) pays first and the rider's wallet the rest, refused when it is short; the
     * request's amountSpent grows in the rider's and the customer's accepted lists.
     */
    static Object riderPayment(Map<String, Object> request, String action) {
        String to = string(request, "payVendor".equals(action) ? "vendorWalletId" : "customerId");
        to = to != null ? to : string(request, "businessOwnerId");
        String rider = string(request, "providerId");
        long amount = number(request, "amount");
        long fromRider = amount - Math.max(0, Math.min(amount, number(request, "budget")));
        CollectionReference wallets = db().collection("wallets");
        synchronized (ServerStandIn.class) {
            Map<String, Object> receiver = to == null ? null : read(wallets, to);
            if (receiver == null || rider == null || amount <= 0) {
                return new Failure("A payment needs a rider, a wallet and an amount");
            }
            Failure unpaid = fromRider > 0 ? take(rider, fromRider) : null;
            if (unpaid != null) {
                return unpaid;
            }
            wallets.document(to).update("balance", number(receiver, "balance") + amount);
        }
        for (String user : new String[]{rider, string(request, "customerId")}) {
            db().collection("users").document(user).collection("acceptedDispatchRequests").document(string(request, "dispatchItemId"))
                    .update("amountSpent", com.google.firebase.firestore.FieldValue.increment(amount));
        }
        return status("Successful");
    }

    /**
     * A paid vendor order (a store's products, or restaurant carts to deliver) is posted as an open dispatch
     * request (vendorOrder, the order as orderData) for the riders of the order's city, at its delivery fee; a
     * rider accepts it as any dispatch request (requestChange) and delivers it with the order's delivery code.
     */
    @SuppressWarnings("unchecked")
    static void dispatchVendorOrder(String orderKey, Map<String, Object> order) {
        Object carts = order.get("cartItems");
        if (order.get("vendorProductOrder") == null && (!(carts instanceof Map) || ((Map<String, Object>) carts).isEmpty()
                || number(order, "shippingMode") == 2)) {
            return;
        }
        Map<String, Object> request = new LinkedHashMap<>();
        ids(request, UUID.randomUUID().toString());
        request.put("vendorOrder", true);
        request.put("orderData", order);
        request.put("orderReference", orderKey);
        request.put("uniqueId", order.get("orderId"));
        request.put("dispatchDetails", "Order " + order.get("orderId"));
        request.put("businessType", "Dispatch");
        request.put("status", "Pending");
        request.put("date", System.currentTimeMillis());
        request.put("createAt", inLagos(0));
        request.put("fare", number(order, "deliveryFee"));
        request.put("nonNegotiable", true);
        request.put("recipientId", order.get("userId"));
        request.put("customerId", order.get("userId"));
        request.put("recipientName", order.get("customerName"));
        request.put("contactNumber", order.get("phone"));
        request.put("locationName", order.get("deliveryAddress"));
        request.put("deliveryCode", order.get("deliveryCode"));
        request.put("city", order.get("city"));
        request.put("state", order.get("state"));
        request.put("locality", order.get("area"));
        db().collection(BUSINESSES).document(string(request, "key")).set(request);
    }

    // Wallets

    /** transaction/transfer: moves amount from senderWalletId's balance to receiverWalletId's, kept in "wallets". */
    static Object transfer(Map<String, Object> transaction) {
        String from = string(transaction, "senderWalletId");
        if (from == null) {
            // The app's wallet transfers name the sender as userId.
            from = string(transaction, "userId");
        }
        String to = string(transaction, "receiverWalletId");
        long amount = number(transaction, "amount");
        if (to == null && Boolean.TRUE.equals(transaction.get("withdrawal"))) {
            return withdrawal(from, amount, transaction);
        }
        if (from == null || to == null || amount <= 0) {
            return new Failure("A transfer needs two wallets and an amount");
        }
        CollectionReference wallets = db().collection("wallets");
        synchronized (ServerStandIn.class) {
            Map<String, Object> sender = read(wallets, from);
            Map<String, Object> receiver = read(wallets, to);
            if (sender == null || receiver == null) {
                return new Failure("No such wallet");
            }
            Failure unpaid = take(from, amount);
            if (unpaid != null) {
                return unpaid;
            }
            wallets.document(to).update("balance", number(receiver, "balance") + amount);
        }
        String now = inLagos(0);
        Map<String, Object> debit = new LinkedHashMap<>(transaction);
        debit.put("debit", true);
        debit.put("processed", true);
        debit.put("processedAt", now);
        wallets.document(from).collection("transactions").add(debit);
        Map<String, Object> credit = new LinkedHashMap<>(transaction);
        credit.put("credit", true);
        credit.put("processed", true);
        credit.put("processedAt", now);
        wallets.document(to).collection("transactions").add(credit);
        return status("Successful");
    }

    /** Takes amount from a wallet's balance when the wallet holds it (a missing wallet holds nothing); null when taken, else why not. */
    static Failure take(String walletId, long amount) {
        CollectionReference wallets = db().collection("wallets");
        synchronized (ServerStandIn.class) {
            Map<String, Object> wallet = read(wallets, walletId);
            if (wallet == null || number(wallet, "balance") < amount) {
                return new Failure("Insufficient balance");
            }
            wallets.document(walletId).update("balance", number(wallet, "balance") - amount);
            return null;
        }
    }

    /**
     * A withdrawal to a bank account: taken from the wallet and kept ("Pending") in "transfers",
     * where an admin pays it out and marks it processed (Transfers).
     */
    static Object withdrawal(String from, long amount, Map<String, Object> transaction) {
        if (from == null || amount <= 0) {
            return new Failure("A withdrawal needs a wallet and an amount");
        }
        Failure unpaid = take(from, amount);
        if (unpaid != null) {
            return unpaid;
        }
        Map<String, Object> request = new LinkedHashMap<>(transaction);
        request.put("key", UUID.randomUUID().toString());
        request.put("debit", true);
        // The app sends the day only; the list an admin reads (Transfers) shows the time it was received.
        request.put("date", inLagos(0));
        db().collection("transfers").document(string(request, "key")).set(request);
        db().collection("wallets").document(from).collection("transactions").add(request);
        return status("Successful");
    }

    // Payments

    /**
     * payment/pay: a bank transfer's proof (its reference number or receipt) is kept in "payments" for
     * review, nothing is paid yet; "5555<phone><order reference>" pays the order from that wallet; an order's bare
     * key is an admin confirming an abandoned order's payment, which places it. No card is charged here.
     */
    static Object payment(Map<String, Object> request) {
        String reference = string(request, "reference");
        String phone = string(request, "userPhone");
        // The app sends "" for the one it has not got.
        String refNumber = string(request, "paymentRefNumber");
        String receiptUrl = string(request, "receiptUrl");
        if ((refNumber != null && !refNumber.isEmpty()) || (receiptUrl != null && !receiptUrl.isEmpty())) {
            request.put("status", "Pending");
            db().collection("payments").add(request);
            return status("Successful");
        }
        if (reference == null || phone == null) {
            return new Failure("No reference");
        }
        String digits = phone.replace("+", "").replace(" ", "");
        if (reference.startsWith("5555" + digits)) {
            Failure unpaid = take(phone, number(request, "amount"));
            if (unpaid != null) {
                return unpaid;
            }
            return orderPaid(reference.substring(4 + digits.length()));
        }
        // A card reference (wallet top-up 4444, order 8888, wallet applied 9999) is paid only through Paystack.
        for (String card : new String[]{"4444", "8888", "9999"}) {
            if (reference.startsWith(card)) {
                return new Failure("Not paid");
            }
        }
        return orderPaid(reference);
    }

    /**
     * What the backend does when Paystack reports a paid card charge (test runs only: the Paystack stand-in
     * answers unpaid otherwise). "4444<phone>…" funds that wallet with the amount less the app's 2% processing
     * fee; "9999<phone><order reference>" used the wallet's balance first, which is spent; then the order is placed.
     */
    public static Object pay(String reference, String phone, long amount) {
        String digits = phone == null ? "" : phone.replace("+", "").replace(" ", "");
        CollectionReference wallets = db().collection("wallets");
        synchronized (ServerStandIn.class) {
            Map<String, Object> wallet = phone == null ? null : read(wallets, phone);
            if (wallet == null) {
                return new Failure("No such wallet");
            }
            if (reference.startsWith("4444")) {
                wallets.document(phone).update("balance", number(wallet, "balance") + Math.round(amount / 1.02));
                return status("Successful");
            }
            if (reference.startsWith("9999" + digits)) {
                wallets.document(phone).update("balance", 0);
                reference = reference.substring(4 + digits.length());
            }
        }
        return orderPaid(reference);
    }

    /**
     * What the server does once an order is paid, from the wallet, by a card through Paystack or by an admin's
     * confirmation: the order "8888<key>" (or key) leaves orders/Benin/tempOrders (or requests), paid and dated
     * now unless the app dated it, for each of its copies (orderCopies).
     */
    static Object orderPaid(String reference) {
        String key = reference.startsWith("8888") ? reference.substring(4) : reference;
        Map<String, Object> order = read(orders("tempOrders"), key);
        if (order == null) {
            order = read(orders("requests"), key);
        }
        if (order == null) {
            return new Failure("No order " + key);
        }
        order.put("notPaid", false);
        order.putIfAbsent("date", inLagos(0));
        for (com.google.firebase.firestore.DocumentReference copy : orderCopies(key, order)) {
            copy.set(order);
        }
        orders("tempOrders").document(key).delete();
        dispatchVendorOrder(key, order);
        return status("Successful");
    }

    /**
     * Where a paid order is kept: the buyer's orders and active orders, which the Orders tab follows. A store's order
     * (vendorProductOrder) in wagonVendorOrders and the orders of each store it buys from; any other in the requests
     * and active orders of orders/Benin, which the admin's lists follow and OrderApi.updateOrderStatus writes, and a
     * restaurant order also in the orders of each restaurant its carts' items name. A store's or restaurant's list
     * (users/{owner}/business/{store}/orders) is the one its owner opens and writes the statuses to.
     */
    @SuppressWarnings("unchecked")
    static List<com.google.firebase.firestore.DocumentReference> orderCopies(String key, Map<String, Object> order) {
        List<com.google.firebase.firestore.DocumentReference> copies = new ArrayList<>();
        String userId = string(order, "userId");
        if (userId != null) {
            copies.add(db().collection("users").document(userId).collection("orders").document(key));
            copies.add(db().collection("users").document(userId).collection("activeOrders").document(key));
        }
        Map<String, String> owners = new LinkedHashMap<>();
        Object vendorOrder = order.get("vendorProductOrder");
        Object vendors = vendorOrder instanceof Map ? ((Map<String, Object>) vendorOrder).get("vendors") : null;
        Object carts = order.get("cartItems");
        if (vendors instanceof Map) {
            copies.add(db().collection("wagonVendorOrders").document(key));
            for (Map.Entry<String, Object> vendor : ((Map<String, Object>) vendors).entrySet()) {
                owners.put(vendor.getKey(), string((Map<String, Object>) vendor.getValue(), "userId"));
            }
        } else {
            copies.add(orders("requests").document(key));
            copies.add(orders("activeOrders").document(key));
            for (Object items : carts instanceof Map ? ((Map<String, Object>) carts).values() : List.of()) {
                for (Object item : items instanceof List ? (List<Object>) items : List.of()) {
                    String restaurant = item instanceof Map ? string((Map<String, Object>) item, "restaurantKey") : null;
                    Map<String, Object> business = restaurant == null ? null : read(db().collection(BUSINESSES), restaurant);
                    if (business != null) {
                        owners.put(restaurant, string(business, "userId"));
                    }
                }
            }
        }
        for (Map.Entry<String, String> owner : owners.entrySet()) {
            if (owner.getValue() != null) {
                copies.add(db().collection("users").document(owner.getValue()).collection("business").document(owner.getKey())
                        .collection("orders").document(key));
            }
        }
        return copies;
    }

    // Pushes, time, ETA, KYC

    /** notify/background: the push goes to the device of the user it is for (the app keeps its own notifications). */
    static Object notify(Map<String, Object> request) {
        String userId = string(request, "recipientId");
        if (userId == null) {
            userId = string(request, "senderId");
        }
        if (userId != null) {
            // A data message to the user's device: MessagingService reads sender, senderId, title and body.
            Map<String, Object> user = read(db().collection("users"), userId);
            Map<String, Object> data = new LinkedHashMap<>();
            for (String key : new String[]{"sender", "senderId", "title", "body"}) {
                data.put(key, request.get(key));
            }
            deliver(user == null ? null : string(user, "fcmToken"), data, null);
        }
        return status("Successful");
    }

    /** fcm/send (the legacy FCM API): {"to": token, "notification": {...}, "data": {...}} goes to that device. */
    @SuppressWarnings("unchecked")
    static Object fcmSend(Map<String, Object> request) {
        String token = string(request, "to");
        if (token == null || token.isEmpty()) {
            return new Failure("No token");
        }
        Object data = request.get("data");
        Object notification = request.get("notification");
        deliver(token, data instanceof Map ? (Map<String, Object>) data : new LinkedHashMap<>(),
                notification instanceof Map ? (Map<String, Object>) notification : null);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("success", 1);
        reply.put("failure", 0);
        return reply;
    }

    /** Queues a message for the device holding token, with the notification part under FCM's gcm.n.* keys. */
    private static void deliver(String token, Map<String, Object> data, Map<String, Object> notification) {
        if (token == null || token.isEmpty()) {
            return;
        }
        Map<String, String> message = new LinkedHashMap<>();
        data.forEach((key, value) -> {
            if (value != null) {
                message.put(key, String.valueOf(value));
            }
        });
        if (notification != null) {
            message.put("gcm.n.e", "1");
            notification.forEach((key, value) -> message.put("gcm.n." + key, String.valueOf(value)));
        }
        deliveries.computeIfAbsent(token, t -> new java.util.concurrent.CopyOnWriteArrayList<>()).add(message);
    }

    /**
     * The messages sent to the device holding token since the last call, as the extras FCM delivers to its
     * MessagingService (a RemoteMessage is made from them).
     */
    public static List<Map<String, String>> takeMessages(String token) {
        List<Map<String, String>> messages = deliveries.remove(token);
        return messages == null ? new ArrayList<>() : new ArrayList<>(messages);
    }

    /**
     * This machine's clock in Lagos, the backend's time zone, monthsAhead months from now, as the app writes and
     * parses its dates (DateTimes.nowDateTime, LocalDateTime.parse): an ISO local date-time.
     */
    static String inLagos(int monthsAhead) {
        return LocalDateTime.now(LAGOS).plusMonths(monthsAhead).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** worldtimeapi's answer for Africa/Lagos, from this machine's clock. */
    static Object lagosTime() {
        ZonedDateTime now = ZonedDateTime.now(LAGOS);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("datetime", now.format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSSSSxxx")));
        reply.put("timezone", "Africa/Lagos");
        reply.put("utc_offset", now.format(DateTimeFormatter.ofPattern("xxx")));
        reply.put("unixtime", now.toEpochSecond());
        return reply;
    }

    /**
     * Google's Distance Matrix (maps.googleapis.com): the straight-line distance from each origin to each
     * destination ("lat,lng" joined by "|"), as the driving distance, at 30 km/h.
     */
    static Object distanceMatrix(Map<String, String> query) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (String origin : query.getOrDefault("origins", "").split("\\|")) {
            List<Map<String, Object>> elements = new ArrayList<>();
            for (String destination : query.getOrDefault("destinations", "").split("\\|")) {
                String[] from = origin.split(",");
                String[] to = destination.split(",");
                long metres = Math.round(1000 * distanceKm(Double.parseDouble(from[0]), Double.parseDouble(from[1]),
                        Double.parseDouble(to[0]), Double.parseDouble(to[1])));
                Map<String, Object> element = new LinkedHashMap<>();
                element.put("status", "OK");
                element.put("distance", Map.of("value", metres, "text", metres / 1000.0 + " km"));
                element.put("duration", Map.of("value", metres * 3600 / 30000, "text", metres * 60 / 30000 + " mins"));
                elements.add(element);
            }
            rows.add(Map.of("elements", elements));
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", "OK");
        reply.put("origin_addresses", new ArrayList<>());
        reply.put("destination_addresses", new ArrayList<>());
        reply.put("rows", rows);
        return reply;
    }

    /**
     * eta/foodDelivery: for each vendor key, the distance from the vendor to userLocation gives a fee
     * (100 per km, at least 500) and a time (10 minutes to prepare, 3 a km).
     */
    @SuppressWarnings("unchecked")
    static Object eta(Map<String, Object> request) {
        Map<String, Object> to = request.get("userLocation") instanceof Map ? (Map<String, Object>) request.get("userLocation") : null;
        List<Map<String, Object>> etas = new ArrayList<>();
        double total = 0;
        Object keys = request.get("vendorKeys");
        for (Object key : keys instanceof List ? (List<Object>) keys : new ArrayList<>()) {
            Map<String, Object> vendor = read(db().collection(BUSINESSES), String.valueOf(key));
            double km = 0;
            if (vendor != null && to != null && vendor.get("latitude") instanceof Number && to.get("latitude") instanceof Number) {
                km = distanceKm(((Number) vendor.get("latitude")).doubleValue(), ((Number) vendor.get("longitude")).doubleValue(),
                        ((Number) to.get("latitude")).doubleValue(), ((Number) to.get("longitude")).doubleValue());
            }
            total += km;
            Map<String, Object> eta = new LinkedHashMap<>();
            eta.put("label", vendor != null && vendor.get("name") != null ? vendor.get("name") : key);
            eta.put("deliveryFee", Math.max(500, (int) Math.round(km * 100)));
            eta.put("serviceFee", 0);
            eta.put("eta", (10 + (int) Math.ceil(km * 3)) + " mins");
            etas.add(eta);
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("etas", etas);
        reply.put("serviceFee", (int) Math.round(number(request, "orderTotal") * 0.05));
        reply.put("totalDistance", (int) Math.round(total));
        return reply;
    }

    /**
     * kyc/submit: {"kycVerification": {...}} is reviewed and kept in kycData by userId, where the app reads it.
     * A section is Verified when its details are given and its uploaded file is stored here, else Rejected with
     * the reason; a user whose four sections pass is marked accountVerified.
     */
    @SuppressWarnings("unchecked")
    static Object kyc(Map<String, Object> request) {
        Object value = request.get("kycVerification");
        if (!(value instanceof Map)) {
            return new Failure("No verification");
        }
        Map<String, Object> verification = (Map<String, Object>) value;
        String userId = string(verification, "userId");
        if (userId == null || userId.isEmpty()) {
            return new Failure("No user");
        }
        Map<String, Object> personal = section(verification, "personalInfo");
        Map<String, Object> address = section(verification, "address");
        Map<String, Object> photo = section(verification, "photo");
        Map<String, Object> social = section(verification, "socialMedia");
        boolean socialGiven = social.entrySet().stream().anyMatch(e -> e.getKey().endsWith("Link")
                && String.valueOf(e.getValue()).trim().length() > 5);
        boolean verified = review(personal, filled(personal, "fullname") && stored(personal.get("supportingDocumentUrl")),
                "The ID document is missing")
                & review(address, filled(address, "fullAddress") && stored(address.get("supportingDocumentUrl")),
                "The proof of address is missing")
                & review(photo, stored(photo.get("photoUrl")), "The selfie is missing")
                & review(social, socialGiven, "No social media profile was given");
        verification.put("status", verified ? "Verified" : "Rejected");
        db().collection("kycData").document(userId).set(verification);
        Map<String, Object> account = new LinkedHashMap<>();
        account.put("accountVerified", verified);
        db().collection("users").document(userId).set(account, com.google.firebase.firestore.SetOptions.merge());
        return status("Successful");
    }

    // Maps (maps.googleapis.com): Place Details and reverse geocoding over the places of the Places stand-in

    private static List<Map<String, Object>> places;

    @SuppressWarnings("unchecked")
    private static synchronized List<Map<String, Object>> places() throws IOException {
        if (places == null) {
            try (InputStream in = ServerStandIn.class.getResourceAsStream("/com/google/android/libraries/places/api/places.json")) {
                places = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), List.class);
            }
        }
        return places;
    }

    /** The Maps web services' envelope: {"status": "OK", key: value} or just the status. */
    private static Map<String, Object> maps(String status, String key, Object value) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("status", status);
        if (key != null) {
            reply.put(key, value);
        }
        return reply;
    }

    static Object placeDetails(String placeId) throws IOException {
        for (Map<String, Object> place : places()) {
            if (String.valueOf(placeId).equals(place.get("placeId"))) {
                return maps("OK", "result", geocoded(place));
            }
        }
        return maps("NOT_FOUND", null, null);
    }

    /** latlng "lat,lng": the nearest place. */
    static Object reverseGeocode(String latLng) throws IOException {
        String[] point = String.valueOf(latLng).split(",");
        if (point.length != 2) {
            return maps("INVALID_REQUEST", null, null);
        }
        double lat = Double.parseDouble(point[0]);
        double lng = Double.parseDouble(point[1]);
        Map<String, Object> nearest = places().stream().min(Comparator.comparingDouble(place -> distanceKm(lat, lng,
                ((Number) place.get("lat")).doubleValue(), ((Number) place.get("lng")).doubleValue()))).orElse(null);
        return nearest == null ? maps("ZERO_RESULTS", null, null) : maps("OK", "results", List.of(geocoded(nearest)));
    }

    /** A place as Place Details and Geocoding give it: name, address, components, location and viewport. */
    private static Map<String, Object> geocoded(Map<String, Object> place) {
        double lat = ((Number) place.get("lat")).doubleValue();
        double lng = ((Number) place.get("lng")).doubleValue();
        String address = string(place, "address");
        String country = string(place, "country");
        List<Map<String, Object>> components = new ArrayList<>();
        components.add(component(address.split(",")[0].trim(), address.split(",")[0].trim(), "route"));
        components.add(component(string(place, "city"), string(place, "city"), "locality", "political"));
        components.add(component(string(place, "state"), string(place, "state"), "administrative_area_level_1", "political"));
        components.add(component(new java.util.Locale("", country).getDisplayCountry(java.util.Locale.ENGLISH), country,
                "country", "political"));
        Map<String, Object> geometry = new LinkedHashMap<>();
        geometry.put("location", Map.of("lat", lat, "lng", lng));
        geometry.put("viewport", Map.of("northeast", Map.of("lat", lat + 0.005, "lng", lng + 0.005),
                "southwest", Map.of("lat", lat - 0.005, "lng", lng - 0.005)));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("place_id", place.get("placeId"));
        result.put("name", place.get("name"));
        result.put("formatted_address", place.get("name") + ", " + address);
        result.put("address_components", components);
        result.put("geometry", geometry);
        return result;
    }

    private static Map<String, Object> component(String longName, String shortName, String... types) {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("long_name", longName);
        component.put("short_name", shortName);
        component.put("types", Arrays.asList(types));
        return component;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> section(Map<String, Object> verification, String name) {
        if (!(verification.get(name) instanceof Map)) {
            verification.put(name, new LinkedHashMap<String, Object>());
        }
        return (Map<String, Object>) verification.get(name);
    }

    private static boolean filled(Map<String, Object> section, String field) {
        String value = string(section, field);
        return value != null && !value.trim().isEmpty();
    }

    /** An uploaded file ({"url": ...}) that a bucket of this server holds. */
    @SuppressWarnings("unchecked")
    private static boolean stored(Object upload) {
        String url = upload instanceof Map ? string((Map<String, Object>) upload, "url") : null;
        String prefix = "https://";
        int slash = url == null || !url.startsWith(prefix) ? -1 : url.indexOf('/', prefix.length());
        if (slash < 0) {
            return false;
        }
        String host = url.substring(prefix.length(), slash);
        String bucket = host.substring(0, Math.max(0, host.length() - ".s3.amazonaws.com".length()));
        return files.containsKey(bucket + "/" + url.substring(slash + 1));
    }

    private static boolean review(Map<String, Object> section, boolean passed, String reason) {
        section.put("status", passed ? "Verified" : "Rejected");
        section.put("reason", passed ? "" : reason);
        return passed;
    }

    // Uploads

    /** getPreSignedUrl: a URL on the bucket's host for fileName, which accepts one PUT of the file. */
    static Object preSignedUrl(String bucket, String fileName) {
        if (bucket == null || fileName == null) {
            return new Failure("bucketName and fileName are needed");
        }
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("preSignedUrl", "https://" + bucket + ".s3.amazonaws.com/" + fileName + "?X-Amz-Signature="
                + UUID.randomUUID());
        return reply;
    }

    /** A bucket host: PUT keeps the file under its key, GET gives it back. */
    private static void bucket(HttpExchange exchange, String bucket, String key, String method, byte[] body) throws IOException {
        String path = bucket + "/" + key;
        if ("PUT".equals(method)) {
            files.put(path, body);
            send(exchange, 200, new byte[0]);
        } else if ("GET".equals(method) && files.containsKey(path)) {
            send(exchange, 200, files.get(path));
        } else {
            send(exchange, 404, status("NoSuchKey"));
        }
    }
}
