// Stand-in for the app's back end: sign-in with the app's RSA scheme, registration, profile, addresses, stores, wishlists, reviews, loyalty.
package nz.co.garvatia.stub;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.interfaces.RSAPublicKey;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import javax.crypto.Cipher;

final class Accounts {
    /** The stores' own time zone, for whether a store is open now. */
    private static final ZoneId STORE_ZONE = ZoneId.of("Pacific/Auckland");
    private final State state;
    private final Catalog catalog;
    private final Shop shop;

    Accounts(State state, Catalog catalog, Shop shop) {
        this.state = state;
        this.catalog = catalog;
        this.shop = shop;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("getpublickey", c -> {
            RSAPublicKey key = (RSAPublicKey) State.keyPair().getPublic();
            return Json.obj("keyName", "stub-login-key", "exponent", base64(key.getPublicExponent()), "modulus", base64(key.getModulus()));
        });
        routes.put("login", this::login);
        routes.put("registercustomer", this::registerCustomer);
        routes.put("updatecustomer", this::updateCustomer);
        routes.put("gethashedemail", c -> Json.obj("weldeVexIdentity", sha256(c.need("email").trim().toLowerCase(Locale.ROOT)),
                "guest", !state.accounts.containsKey(c.need("email").trim().toLowerCase(Locale.ROOT)), "source", 1));
        routes.put("newscanuser", c -> Json.obj("boltUserId", UUID.randomUUID().toString()));
        routes.put("enrolloyalty", c -> enrol(user(c)));
        routes.put("dynamicmarketclubid", c -> {
            State.Account a = user(c);
            if (a.profile.get("membershipId") == null) throw new Fail(400, "LOYALTY_NOT_ENROLLED", "Join the club to get a member number");
            return Json.obj("id", a.profile.get("membershipId") + String.format("%06d", (int) (Math.random() * 1_000_000)), "expiryMinutes", 5);
        });
        routes.put("addloyaltyoffer", c -> {
            String offerId = c.need("OfferId");
            if (Json.maps(state.content, "offers").stream().noneMatch(o -> offerId.equals(o.get("offerId")))) {
                throw new Fail(404, "OfferNotFoundException", "No offer " + offerId);
            }
            user(c).offers.add(offerId);
            return Json.obj("offerId", offerId, "success", true);
        });
        routes.put("getdeliveryaddresslist", c -> Json.obj("addressList", c.account().addresses));
        routes.put("savecustomeraddress", this::saveAddress);
        routes.put("deletecustomeraddress", c -> {
            List<Map<String, Object>> list = c.account().addresses;
            if (!list.removeIf(a -> c.need("AddressId").equals(a.get("addressId")))) throw new Fail(404, "AddressNotFoundException", "That address was not found");
            String preferred = c.q("DefaultAddressId");
            if (preferred != null) for (Map<String, Object> a : list) a.put("default", preferred.equals(a.get("addressId")));
            if (!list.isEmpty() && list.stream().noneMatch(a -> Json.bool(a, "default"))) list.get(0).put("default", true);
            return Json.obj("addressList", list);
        });
        routes.put("getbranches", c -> Json.obj("branches", state.branches.stream().map(this::store).toList()));
        routes.put("searchsuburb", c -> Json.obj("suburbs", find(Json.maps(state.places, "suburbs"), c.need("Suburb"), c.qi("Count", 20), "suburb")));
        routes.put("searchaddress", c -> Json.obj("addresses", find(Json.maps(state.places, "addresses"), c.need("Search"), c.qi("Count", 20), null).stream()
                .map(a -> Json.obj("nzPostAddressId", a.get("id"), "fullAddress", postal(a).get("fullAddress"))).toList(), "functionUnavailable", false));
        routes.put("getaddressdetails", c -> {
            for (Map<String, Object> a : Json.maps(state.places, "addresses")) {
                if (a.get("id").equals(c.need("AddressId"))) return Json.obj("addressId", a.get("id"), "address", postal(a));
            }
            throw new Fail(404, "AddressNotFoundException", "That address was not found");
        });
        routes.put("getwishlists", c -> wishlists(c.account()));
        routes.put("createwishlist", c -> {
            c.account().wishlists.add(Json.obj("wishListId", state.nextId("WL"), "name", c.need("Name"),
                    "description", c.q("Description"), "items", new ArrayList<>()));
            return wishlists(c.account());
        });
        routes.put("addproducttowishlist", c -> {
            List<Object> items = Json.list(wishlist(c), "items");
            for (String id : c.qs("ProductId")) {
                state.product(id);
                if (Json.maps(items).stream().noneMatch(i -> id.equals(i.get("productId")))) items.add(Json.obj("itemId", state.nextId("WI"), "productId", id));
            }
            return wishlists(c.account());
        });
        routes.put("removeproductfromwishlist", c -> {
            if (!Json.list(wishlist(c), "items").removeIf(i -> c.need("ItemId").equals(Json.str(i, "itemId")))) {
                throw new Fail(404, "WishListItemNotFoundException", "That item is not in the wishlist");
            }
            return wishlists(c.account());
        });
        routes.put("reviewlist", this::reviews);
        routes.put("voteup", c -> vote(c, "upVotes"));
        routes.put("votedown", c -> vote(c, "downVotes"));
        routes.put("postreview", this::postReview);
        routes.put("postreviewphoto", this::postPhoto);
        routes.put("dy:collect/user/event", c -> track(c, "event"));
        routes.put("dy:collect/user/pageview", c -> track(c, "pageview"));
    }

    /** The users of users.json, with their address book, saved cards, past orders, receipts and wishlist. */
    void seed() {
        for (Map<String, Object> u : Json.maps(State.resource("users.json"), "users")) {
            State.Account a = new State.Account(Json.str(u, "email"));
            a.password = Json.str(u, "password");
            a.profile.putAll(Json.obj("customerId", state.nextId("C"), "firstName", u.get("firstName"), "lastName", u.get("lastName"),
                    "email", a.email, "shipMate", false, "preferredBranchIds", u.get("preferredBranchIds"), "isStaff", Json.bool(u, "staff"), "isTeamMember", false));
            a.profile.put("groupByLoginId", a.profile.get("customerId"));
            a.profile.put("salesforceCustomerId", "SF" + a.profile.get("customerId"));
            for (Map<String, Object> entry : Json.maps(u, "addresses")) {
                Map<String, Object> postal = Json.maps(state.places, "addresses").stream().filter(p -> p.get("id").equals(entry.get("ref"))).findFirst().orElseThrow();
                Map<String, Object> dto = Json.obj("firstName", entry.get("firstName"), "lastName", entry.get("lastName"),
                        "homePhone", entry.get("phone"), "company", entry.get("company"), "address", postal(postal));
                a.addresses.add(Shop.storedAddress(dto, state.nextId("AD"), Json.bool(entry, "default"), a.email));
            }
            for (Map<String, Object> k : Json.maps(u, "cards")) {
                String number = Json.str(k, "number");
                a.cards.add(Json.obj("paymentInstrumentId", state.nextId("PI"), "paymentMethodId", "CREDIT_CARD", "cardType", k.get("cardType"),
                        "maskedNumber", "************" + number.substring(number.length() - 4), "expirationMonth", k.get("month"),
                        "expirationYear", k.get("year"), "holder", k.get("holder"), "default", a.cards.isEmpty()));
            }
            for (Map<String, Object> o : Json.maps(u, "orders")) {
                List<Object[]> lines = new ArrayList<>();
                for (Object line : Json.list(o, "lines")) lines.add(new Object[] {((List<?>) line).get(0).toString(), ((Number) ((List<?>) line).get(1)).intValue()});
                String branchId = Json.str(o, "branchId");
                Map<String, Object> address = branchId == null ? a.addresses.get(Json.integer(o, "address", 0)) : null;
                a.orders.add(shop.order(state.nextId("WO"), lines, branchId, address, LocalDate.now().minusDays(Json.integer(o, "daysAgo", 0)),
                        Json.str(o, "status"), branchId == null ? 7.99 : 0, 0, "Visa", a.email, List.of()));
            }
            for (Object r : Json.list(u, "receipts")) a.receipts.add(r.toString());
            if (!Json.list(u, "wishlist").isEmpty()) {
                List<Object> items = new ArrayList<>();
                for (Object id : Json.list(u, "wishlist")) items.add(Json.obj("itemId", state.nextId("WI"), "productId", id));
                a.wishlists.add(Json.obj("wishListId", state.nextId("WL"), "name", "My Wishlist", "description", "My Wishlist", "items", items));
            }
            state.accounts.put(a.email.toLowerCase(Locale.ROOT), a);
        }
    }

    /** Makes the account a club member: a loyalty id, the members' segment, status ACTIVE and a membership number. */
    private Map<String, Object> enrol(State.Account a) {
        a.profile.putIfAbsent("loyaltyId", state.nextId("LY"));
        a.profile.put("loyaltySegmentId", "member");
        a.profile.put("loyaltyStatus", "ACTIVE");
        a.profile.putIfAbsent("membershipId", state.nextId("MC"));
        return a.profile;
    }

    private static String base64(BigInteger value) {
        return Base64.getEncoder().encodeToString(value.toByteArray());
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Fail authFailed() {
        return new Fail(401, "AuthenticationFailedException", "Incorrect email address and/or password.");
    }

    private static State.Account user(Call c) {
        if (!c.account().registered()) throw authFailed();
        return c.account();
    }

    // ---- sign-in: Authorization "Encrypted " + base64(email + ":" + base64(RSA/PKCS#1 of the password)), or "Guest"; a refresh sends only the token ----

    private Object login(Call c) {
        String authorization = c.header("Authorization");
        State.Session current = state.sessions.get(c.header("X-TWL-Token"));
        if (authorization == null || authorization.trim().equalsIgnoreCase("Guest")) {
            if (authorization == null && current == null) throw authFailed();
            State.Account account = current == null || (authorization != null && current.account.registered()) ? new State.Account(null) : current.account;
            c.useSession(state.newSession(account));
            return account.profile;
        }
        if (!authorization.startsWith("Encrypted ")) throw authFailed();
        String email;
        String password;
        try {
            String pair = new String(Base64.getDecoder().decode(authorization.substring("Encrypted ".length()).trim()), StandardCharsets.UTF_8);
            email = pair.substring(0, pair.indexOf(':'));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, State.keyPair().getPrivate());
            password = new String(cipher.doFinal(Base64.getDecoder().decode(pair.substring(pair.indexOf(':') + 1))), StandardCharsets.UTF_8);
        } catch (RuntimeException | GeneralSecurityException e) {
            throw authFailed();
        }
        State.Account account = state.accounts.get(email.trim().toLowerCase(Locale.ROOT));
        if (account == null || !account.password.equals(password)) throw authFailed();
        if (current != null && !current.account.registered()) mergeCart(current.account, account);
        c.useSession(state.newSession(account));
        return account.profile;
    }

    /** A guest's cart joins the account's at sign-in; quantities above the online stock are capped. */
    private void mergeCart(State.Account guest, State.Account account) {
        for (Map<String, Object> line : guest.cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            Map<String, Object> mine = account.cart.lines.stream().filter(l -> Objects.equals(l.get("productId"), p.get("id"))).findFirst().orElse(null);
            int quantity = Math.min(State.stock(p, "online"), Json.integer(line, "quantity", 0) + (mine == null ? 0 : Json.integer(mine, "quantity", 0)));
            if (mine != null) mine.put("quantity", quantity);
            else if (quantity > 0) account.cart.lines.add(Json.obj("cartItemId", line.get("cartItemId"), "productId", p.get("id"), "quantity", quantity));
        }
        guest.cart.lines.clear();
    }

    private void checkPassword(String password) {
        Map<String, Object> rules = Json.map(Json.map(state.config, "information"), "passwordComplexity");
        boolean ok = password != null && password.length() >= Json.integer(rules, "minLength", 8)
                && (!Json.bool(rules, "forceLetters") || password.matches(".*[A-Za-z].*"))
                && (!Json.bool(rules, "forceNumbers") || password.matches(".*\\d.*"))
                && (!Json.bool(rules, "forceMixedCase") || password.matches(".*[a-z].*") && password.matches(".*[A-Z].*"))
                && password.replaceAll("[A-Za-z0-9]", "").length() >= Json.integer(rules, "minSpecialChars", 0);
        if (!ok) throw new Fail(400, "InvalidPasswordException", Json.str(rules, "description"));
    }

    private String newEmail(String email) {
        String checked;
        try {
            checked = Shop.email(email);
        } catch (Fail f) {
            throw new Fail(400, "InvalidCustomerEmailException", "Enter a valid email address");
        }
        if (state.accounts.containsKey(checked.toLowerCase(Locale.ROOT))) {
            throw new Fail(400, "DemandWare:LoginAlreadyInUseException", "An account already exists for " + checked);
        }
        return checked;
    }

    private Object registerCustomer(Call c) {
        Map<String, Object> body = c.body();
        if (Json.str(body, "firstName") == null || Json.str(body, "lastName") == null) {
            throw new Fail(400, "PropertyConstraintViolationException", "First and last name are required");
        }
        State.Account account = new State.Account(newEmail(Json.str(body, "email")));
        checkPassword(Json.str(body, "password"));
        account.password = Json.str(body, "password");
        account.profile.putAll(Json.obj("customerId", state.nextId("C"), "firstName", body.get("firstName"), "lastName", body.get("lastName"),
                "email", account.email, "shipMate", false, "preferredBranchIds", body.getOrDefault("preferredBranchIds", List.of()),
                "isStaff", false, "isTeamMember", false));
        account.profile.put("groupByLoginId", account.profile.get("customerId"));
        account.profile.put("salesforceCustomerId", "SF" + account.profile.get("customerId"));
        if (Json.bool(state.appConfig("featureGate"), "loyaltyAutoEnrol")) enrol(account);
        state.accounts.put(account.email.toLowerCase(Locale.ROOT), account);
        State.Account before = c.account();
        if (!before.registered()) mergeCart(before, account);
        c.useSession(state.newSession(account));
        return account.profile;
    }

    private Object updateCustomer(Call c) {
        State.Account account = user(c);
        Map<String, Object> body = c.body();
        for (String key : new String[] {"firstName", "lastName", "preferredBranchIds", "teamCardNumber"}) {
            if (body.get(key) != null) account.profile.put(key, body.get(key));
        }
        if (body.get("teamCardNumber") != null) account.profile.put("isTeamMember", true);
        String email = Json.str(body, "email");
        if (email != null && !email.equalsIgnoreCase(account.email)) {
            if (body.get("emailConfirmation") != null && !email.equalsIgnoreCase(Json.str(body, "emailConfirmation"))) {
                throw new Fail(400, "InvalidEmailException", "The email addresses do not match");
            }
            String checked = newEmail(email);
            state.accounts.remove(account.email.toLowerCase(Locale.ROOT));
            account.email = checked;
            account.profile.put("email", checked);
            state.accounts.put(checked.toLowerCase(Locale.ROOT), account);
        }
        String password = Json.str(body, "password");
        if (password != null) {
            if (body.get("passwordConfirmation") != null && !password.equals(body.get("passwordConfirmation"))) {
                throw new Fail(400, "InvalidPasswordException", "The passwords do not match");
            }
            checkPassword(password);
            account.password = password;
        }
        return account.profile;
    }

    // ---- address book, stores, address lookup ----

    private Object saveAddress(Call c) {
        List<Map<String, Object>> list = c.account().addresses;
        Map<String, Object> body = c.body();
        String id = Json.str(body, "addressId");
        int at = -1;
        for (int i = 0; i < list.size(); i++) if (list.get(i).get("addressId").equals(id)) at = i;
        if (id != null && at < 0) throw new Fail(404, "AddressNotFoundException", "That address was not found");
        boolean isDefault = Json.bool(body, "default") || list.isEmpty() || (at >= 0 && list.size() == 1);
        Map<String, Object> saved = Shop.storedAddress(body, id != null ? id : state.nextId("AD"), isDefault, c.account().email);
        if (isDefault) for (Map<String, Object> a : list) a.put("default", false);
        if (at >= 0) list.set(at, saved);
        else list.add(saved);
        if (list.stream().noneMatch(a -> Json.bool(a, "default"))) list.get(0).put("default", true);
        return Json.obj("addressList", list);
    }

    private static Map<String, Object> postal(Map<String, Object> a) {
        Map<String, Object> out = Shop.address(a);
        out.put("nzPostAddressId", a.get("id"));
        return out;
    }

    /** Entries whose field (or every word of their whole address) starts with / holds the typed text, prefix matches first. */
    private static List<Map<String, Object>> find(List<Map<String, Object>> entries, String text, int count, String field) {
        String typed = text.trim().toLowerCase(Locale.ROOT);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> e : entries) {
            String hay = (field != null ? Json.str(e, field) : Json.str(postal(e), "fullAddress")).toLowerCase(Locale.ROOT);
            boolean match = field != null ? hay.contains(typed) : List.of(typed.split("[\\s,]+")).stream().allMatch(hay::contains);
            if (match) out.add(e);
        }
        out.sort(Comparator.comparing(e -> field == null || !Json.str(e, field).toLowerCase(Locale.ROOT).startsWith(typed)));
        return out.subList(0, Math.min(out.size(), Math.max(0, count)));
    }

    private Map<String, Object> store(Map<String, Object> b) {
        List<Object> hours = new ArrayList<>();
        List<Object> closedOn = Json.list(b, "closedOn");
        for (int day = 1; day <= 7; day++) {
            hours.add(Json.obj("dayOfWeek", day, "openingTime", b.get("open"), "closingTime", b.get("close"), "closed", closedOn.contains((long) day)));
        }
        LocalTime time = LocalTime.now(STORE_ZONE);
        boolean trading = !closedOn.contains((long) LocalDate.now(STORE_ZONE).getDayOfWeek().getValue())
                && !time.isBefore(LocalTime.parse(Json.str(b, "open"))) && time.isBefore(LocalTime.parse(Json.str(b, "close")));
        return Json.obj("branchId", b.get("branchId"), "description", b.get("name"), "name", b.get("name"), "gpsLatitude", b.get("lat"),
                "gpsLongitude", b.get("lng"), "phone", Shop.phone(b.get("phone")), "address", Shop.branchAddress(b), "region", b.get("region"),
                "regionDescription", b.get("regionDescription"), "email", b.get("branchId") + "@stores.example", "isSelected", false,
                "tradingHours", hours, "specialTradingHours", List.of(), "currentDistance", 0.0, "availableForClickAndCollect", Json.bool(b, "cc"),
                "availableForSameDayClickAndCollect", Json.bool(b, "sameDay"), "isTrading", trading, "availableForStoreFinder", true);
    }

    // ---- wishlists ----

    private Map<String, Object> wishlist(Call c) {
        return c.account().wishlists.stream().filter(w -> c.need("WishListId").equals(w.get("wishListId"))).findFirst()
                .orElseThrow(() -> new Fail(404, "WishListNotFoundException", "That wishlist was not found"));
    }

    private Object wishlists(State.Account account) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> w : account.wishlists) {
            List<Object> products = new ArrayList<>();
            for (Map<String, Object> i : Json.maps(w, "items")) {
                Map<String, Object> item = catalog.item(state.product(Json.str(i, "productId")), List.of());
                item.put("itemId", i.get("itemId"));
                products.add(item);
            }
            out.add(Json.obj("wishListId", w.get("wishListId"), "name", w.get("name"), "description", w.get("description"), "products", products));
        }
        return Json.obj("wishLists", out);
    }

    // ---- reviews ----

    private Object reviews(Call c) {
        List<Map<String, Object>> all = new ArrayList<>(catalog.reviewsOf(c.need("ProductId")));
        all.sort(Comparator.comparingInt(r -> Json.integer(r, "daysAgo", 0)));
        Map<String, Object> distribution = new LinkedHashMap<>();
        for (int stars = 1; stars <= 5; stars++) {
            int n = stars;
            distribution.put(String.valueOf(stars), all.stream().filter(r -> Json.integer(r, "rating", 0) == n).count());
        }
        double average = all.stream().mapToDouble(r -> Json.num(r, "rating", 0)).average().orElse(0);
        int start = Math.min(all.size(), Math.max(0, c.qi("Start", 0)));
        List<Object> page = new ArrayList<>();
        for (Map<String, Object> r : all.subList(start, Math.min(all.size(), start + Math.max(0, c.qi("Limit", 10))))) {
            List<Object> photos = new ArrayList<>();
            for (Object url : Json.list(r, "photos")) {
                photos.add(Json.obj("id", Math.abs(url.hashCode()), "type", "photo", "caption", "", "normalUrl", url, "thumbnailUrl", url,
                        "width", 0, "height", 0, "published", true));
            }
            Map<String, Object> response = Json.map(r, "response");
            page.add(Json.obj("id", r.get("id"), "rating", r.get("rating"), "title", r.get("title"), "text", r.get("text"),
                    "upVotes", Json.integer(r, "upVotes", 0), "downVotes", Json.integer(r, "downVotes", 0),
                    "reviewedDate", State.instant(State.now().minusDays(Json.integer(r, "daysAgo", 0))), "user", Json.obj("nickName", r.get("nickName")),
                    "media", Json.obj("photos", photos, "videos", List.of()), "isSyndicated", false,
                    "responses", response == null ? List.of() : List.of(Json.obj("text", response.get("text"), "name", response.get("name"),
                            "dateCreated", State.instant(State.now().minusDays(Json.integer(response, "daysAgo", 0)))))));
        }
        return Json.obj("rating", Json.obj("averageRating", average, "ratingDistribution", distribution, "rating", average, "outOf", 5),
                "reviewList", page);
    }

    private Object vote(Call c, String counter) {
        int id = c.qi("ReviewId", -1);
        Map<String, Object> review = state.reviews.stream().filter(r -> Json.integer(r, "id", 0) == id).findFirst()
                .orElseThrow(() -> new Fail(404, "ReviewNotFoundException", "That review was not found"));
        review.put(counter, Json.integer(review, counter, 0) + 1);
        return Json.obj();
    }

    private Object postReview(Call c) {
        Map<String, Object> body = c.body();
        Map<String, Object> review = Json.map(body, "review");
        Map<String, Object> user = Json.map(review, "user");
        String productId = Json.str(body, "productId");
        state.product(productId);
        if (!Json.bool(body, "agreedToTermsAndConditions")) throw new Fail(400, "BAZAARVOICE", "Please accept the terms and conditions");
        int rating = Json.integer(review, "rating", 0);
        if (rating < 1 || rating > 5 || Json.str(review, "title") == null || Json.str(review, "reviewText") == null || Json.str(user, "nickName") == null) {
            throw new Fail(400, "BAZAARVOICE", "A rating from 1 to 5, a title, a review and a nickname are required");
        }
        String email = Json.str(user, "userEmail");
        for (Map<String, Object> r : catalog.reviewsOf(productId)) {
            if (Json.str(user, "nickName").equalsIgnoreCase(Json.str(r, "nickName")) || email != null && email.equalsIgnoreCase(Json.str(r, "email"))) {
                throw new Fail(400, "BAZAARVOICE", "Duplicate submission");
            }
        }
        List<Object> photos = new ArrayList<>();
        for (Map<String, Object> photo : Json.maps(Json.map(review, "media"), "photos")) photos.add(photo.get("URL"));
        state.reviews.add(Json.obj("id", state.reviews.stream().mapToInt(r -> Json.integer(r, "id", 0)).max().orElse(0) + 1,
                "productId", productId, "rating", rating, "title", review.get("title"), "text", review.get("reviewText"),
                "nickName", user.get("nickName"), "email", email, "daysAgo", 0, "upVotes", 0, "downVotes", 0, "photos", photos));
        return Json.obj();
    }

    /** The one file part of a multipart upload, kept and served back under static/upload/. */
    private Object postPhoto(Call c) {
        String type = Objects.requireNonNullElse(c.header("Content-Type"), "");
        int at = type.indexOf("boundary=");
        String all = new String(c.body, StandardCharsets.ISO_8859_1);
        byte[] data = null;
        if (at >= 0) {
            String boundary = "--" + type.substring(at + "boundary=".length()).replace("\"", "").trim();
            int start = all.indexOf(boundary);
            int headersEnd = start < 0 ? -1 : all.indexOf("\r\n\r\n", start);
            int end = headersEnd < 0 ? -1 : all.indexOf("\r\n" + boundary, headersEnd);
            if (end > headersEnd) data = all.substring(headersEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        }
        if (data == null || data.length == 0) throw new Fail(400, "BAZAARVOICE", "The photo could not be read");
        String id = state.nextId("PH");
        state.uploads.put(id, data);
        String url = Json.LOCAL_PREFIX + "upload/" + id;
        return Json.obj("photo", Json.obj("id", id, "caption", "", "normalUrl", url, "thumbnailUrl", url));
    }

    private Object track(Call c, String kind) {
        state.events.add(Json.obj("kind", kind, "body", c.body()));
        return Json.obj();
    }
}
