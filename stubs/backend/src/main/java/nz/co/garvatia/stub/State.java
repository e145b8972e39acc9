// Stand-in for the app's back end: the data files loaded from the class path, and the state that requests change.
package nz.co.garvatia.stub;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

final class State {
    /** Minutes a token lives, sent as X-TWL-Token-Expiry-Minutes. */
    static final int TOKEN_MINUTES = 1440;
    /** The app keeps a new token only when its version is higher: one counter for the JVM, seeded from the clock. */
    private static final AtomicInteger TOKEN_VERSION = new AtomicInteger((int) (System.currentTimeMillis() / 1000));
    private static KeyPair keyPair;

    Map<String, Object> config;
    final List<Map<String, Object>> categories = new ArrayList<>();
    final Map<String, Map<String, Object>> categoryById = new LinkedHashMap<>();
    final Map<String, List<Map<String, Object>>> childrenOf = new HashMap<>();
    final List<Map<String, Object>> products = new ArrayList<>();
    final Map<String, Map<String, Object>> productById = new HashMap<>();
    final Map<String, List<Map<String, Object>>> variantsOf = new HashMap<>();
    List<Map<String, Object>> deals;
    List<Map<String, Object>> branches;
    Map<String, Object> places;
    Map<String, Object> shop;
    Map<String, Object> content;
    List<Map<String, Object>> reviews;
    final Map<String, Map<String, Object>> receipts = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final List<Map<String, Object>> events = new ArrayList<>();
    private int counter;
    boolean maintenance;
    final Map<String, Integer> failures = new HashMap<>();

    static final class Account {
        String email;
        String password;
        final Map<String, Object> profile = new LinkedHashMap<>();
        final List<Map<String, Object>> addresses = new ArrayList<>();
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> wishlists = new ArrayList<>();
        final List<Map<String, Object>> orders = new ArrayList<>();
        final Set<String> receipts = new LinkedHashSet<>();
        final Set<String> offers = new LinkedHashSet<>();
        final Cart cart = new Cart();

        Account(String email) {
            this.email = email;
        }

        boolean registered() {
            return email != null;
        }
    }

    static final class Cart {
        /** Lines: cartItemId, productId, quantity, warrantyMaster. */
        final List<Map<String, Object>> lines = new ArrayList<>();
        /** Applied coupons: couponItemId, couponCode. */
        final List<Map<String, Object>> coupons = new ArrayList<>();
        String shipmentType = "delivery";
        Map<String, Object> delivery;
        Map<String, Object> pickup;
        String deliveryInstructions;
        boolean signatureRequired;
        String email;
        String cardType;
        String paymentInstrumentId;
        /** The order waiting for payment, from InitiatePayment. */
        Map<String, Object> pending;
        Map<String, Object> previousPayment;
        List<Object> flash;
        /** The last order was paid with a new card that the pay page did not capture. */
        boolean cardDetailsMissing;
    }

    static final class Session {
        final String token;
        final int version;
        final Account account;

        Session(String token, int version, Account account) {
            this.token = token;
            this.version = version;
            this.account = account;
        }
    }

    State() {
        reset();
    }

    /** The app configuration's section [key] (e.g. "featureGate"), as the app information serves it. */
    Map<String, Object> appConfig(String key) {
        return Json.map(Json.map(Json.map(config, "information"), "appConfig"), key);
    }

    void reset() {
        config = resource("config.json");
        Map<String, Object> catalogue = resource("catalogue.json");
        categories.clear();
        categoryById.clear();
        childrenOf.clear();
        for (Map<String, Object> c : Json.maps(catalogue, "categories")) {
            categories.add(c);
            categoryById.put(Json.str(c, "id"), c);
            if (Json.str(c, "parent") != null) childrenOf.computeIfAbsent(Json.str(c, "parent"), k -> new ArrayList<>()).add(c);
        }
        products.clear();
        productById.clear();
        variantsOf.clear();
        for (Map<String, Object> p : Json.maps(catalogue, "products")) {
            String master = Json.str(p, "of");
            if (master != null) {
                // a variant takes what it does not set itself from its master
                Map<String, Object> m = productById.get(master);
                for (String key : new String[] {"name", "brand", "category", "desc", "features", "image", "promos", "clearance"}) {
                    if (!p.containsKey(key) && m.containsKey(key)) p.put(key, m.get(key));
                }
                variantsOf.computeIfAbsent(master, k -> new ArrayList<>()).add(p);
            }
            p.putIfAbsent("image", Json.LOCAL_PREFIX + "img/" + Json.str(p, "id").toLowerCase(Locale.ROOT) + ".png");
            products.add(p);
            productById.put(Json.str(p, "id"), p);
        }
        deals = Json.maps(catalogue, "deals");
        places = resource("stores.json");
        branches = Json.maps(places, "branches");
        shop = resource("shop.json");
        content = resource("content.json");
        reviews = Json.maps(resource("reviews.json"), "reviews");
        receipts.clear();
        for (Map<String, Object> r : Json.maps(resource("receipts.json"), "receipts")) receipts.put(Json.str(r, "barcode"), r);
        accounts.clear();
        sessions.clear();
        uploads.clear();
        events.clear();
        failures.clear();
        maintenance = false;
        counter = 1000;
    }

    @SuppressWarnings("unchecked")
    static <T> T resource(String name) {
        try (InputStream in = State.class.getResourceAsStream("/stubdata/" + name)) {
            if (in == null) throw new IllegalStateException("missing stub data " + name);
            return (T) Json.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    String nextId(String prefix) {
        return prefix + (++counter);
    }

    Session newSession(Account account) {
        Session session = new Session(UUID.randomUUID().toString().replace("-", ""), TOKEN_VERSION.incrementAndGet(), account);
        sessions.put(session.token, session);
        return session;
    }

    Map<String, Object> product(String id) {
        Map<String, Object> p = id == null ? null : productById.get(id);
        if (p == null) throw new Fail(404, "ProductNotFoundException", "Product " + id + " was not found");
        return p;
    }

    Map<String, Object> branch(String id) {
        for (Map<String, Object> b : branches) if (b.get("branchId").equals(id)) return b;
        return null;
    }

    /** The variants of a master, or the product itself. */
    List<Map<String, Object>> sellable(Map<String, Object> p) {
        return Json.bool(p, "master") ? variantsOf.getOrDefault(Json.str(p, "id"), List.of()) : List.of(p);
    }

    static int stock(Map<String, Object> p, String where) {
        return Json.integer(Json.map(p, "stock"), where, 0);
    }

    static void takeStock(Map<String, Object> p, String where, int quantity) {
        Map<String, Object> stock = Json.map(p, "stock");
        if (stock != null) stock.put(where, (long) Math.max(0, stock(p, where) - quantity));
    }

    /** Every RSA key this server hands out; fixed for the JVM (and across runs), because the app stores and replays the encrypted password. */
    static synchronized KeyPair keyPair() {
        if (keyPair == null) {
            try {
                SecureRandom random = SecureRandom.getInstance("SHA1PRNG");
                random.setSeed("backend-stub-login-key".getBytes(StandardCharsets.UTF_8));
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048, random);
                keyPair = generator.generateKeyPair();
            } catch (GeneralSecurityException e) {
                throw new IllegalStateException(e);
            }
        }
        return keyPair;
    }

    static LocalDateTime now() {
        return LocalDateTime.now().truncatedTo(ChronoUnit.SECONDS);
    }

    /** ISO local date-time, the form the app's LocalDateTime adapter reads. */
    static String dateTime(LocalDateTime time) {
        return time.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    /** ISO date-time with zone, e.g. 2025-05-01T10:00:00Z. */
    static String instant(LocalDateTime time) {
        return time.atOffset(ZoneOffset.UTC).format(DateTimeFormatter.ISO_OFFSET_DATE_TIME);
    }

    static LocalDateTime days(Object map, String key) {
        return now().plusDays(Json.integer(map, key, 0));
    }
}
