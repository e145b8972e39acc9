// Stand-in for the app's back end: the cart of each session, checkout, the payment page and its redirect, orders, saved cards, receipts.
package nz.co.garvatia.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Shop {
    /** The card type the app sends for its Warehouse Money (discount) card; such a card is saved with payment method FS_CARD. */
    private static final String DISCOUNT_CARD = "TWGFS";
    private final State state;
    private final Catalog catalog;

    Shop(State state, Catalog catalog) {
        this.state = state;
        this.catalog = catalog;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("getcart", this::getCart);
        routes.put("addproducttocart", c -> {
            add(c.account().cart, c.need("ProductId"), c.qi("Quantity", 1), c.q("WarrantyMaster"));
            return cart(c.account());
        });
        routes.put("addmultipleproductstocart", c -> {
            for (Map<String, Object> p : Json.maps(c.body(), "products")) {
                add(c.account().cart, Json.str(p, "productId"), Json.integer(p, "quantity", 1), Json.str(p, "warrantyMaster"));
            }
            return cart(c.account());
        });
        routes.put("updatecartitem", this::update);
        routes.put("removemultipleproductsfromcart", c -> {
            c.account().cart.lines.removeIf(line -> c.qs("CartItemId").contains(Json.str(line, "cartItemId")));
            return cart(c.account());
        });
        routes.put("usecoupon", this::useCoupon);
        routes.put("removecoupon", c -> {
            if (!c.account().cart.coupons.removeIf(k -> k.get("couponItemId").equals(c.need("CouponItemId")))) {
                throw new Fail(400, "InvalidCouponCodeException", "That coupon is not in your cart");
            }
            return cart(c.account());
        });
        routes.put("savedeliveryaddress", this::saveDelivery);
        routes.put("saveclickandcollectaddress", this::saveCollect);
        routes.put("setcartpaymenttype", c -> {
            choosePayment(c.account(), c.q("CardType"), c.q("PaymentInstrumentId"));
            return cart(c.account());
        });
        routes.put("initiatepayment", this::initiatePayment);
        routes.put("getsavedcards", c -> Json.obj("cards", c.account().cards));
        routes.put("deletesavedcard", c -> {
            List<Map<String, Object>> cards = c.account().cards;
            cards.remove(card(c.account(), c.need("PaymentInstrumentId")));
            if (!cards.isEmpty() && cards.stream().noneMatch(k -> Json.bool(k, "default"))) cards.get(0).put("default", true);
            return Json.obj("cards", cards);
        });
        routes.put("setdefaultsavedcard", c -> {
            Map<String, Object> chosen = card(c.account(), c.need("PaymentInstrumentId"));
            for (Map<String, Object> k : c.account().cards) k.put("default", k == chosen);
            return Json.obj("cards", c.account().cards);
        });
        routes.put("getorderhistory", c -> {
            List<Map<String, Object>> orders = c.account().orders;
            int start = Math.min(orders.size(), Math.max(0, c.qi("Start", 0)));
            return Json.obj("total", orders.size(), "orders", orders.subList(start, Math.min(orders.size(), start + Math.max(0, c.qi("Limit", 30)))));
        });
        routes.put("getcustomerreceiptlink", this::receiptLinks);
        routes.put("getreceipt", c -> Json.obj("receipt", receipt(c.need("ReceiptBarcode"), c.account())));
        routes.put("setreceiptowner", c -> {
            String barcode = c.need("ReceiptBarcode");
            receipt(barcode, c.account());
            for (State.Account a : state.accounts.values()) {
                if (a != c.account() && a.receipts.contains(barcode)) return Json.obj("linkSuccessful", false);
            }
            c.account().receipts.add(barcode);
            return Json.obj("linkSuccessful", true);
        });
        routes.put("getdeliverycharges", c -> deliveryCharges());
        routes.put("getshiptostoreprices", c -> {
            List<Object> prices = new ArrayList<>();
            for (Map<String, Object> s : Json.maps(state.shop, "shipToStore")) {
                prices.add(Json.obj("price", s.get("price"), "description", s.get("description"), "shipToStoreSize", s.get("size")));
            }
            return Json.obj("prices", prices);
        });
        routes.put("partpayinstallments", this::partPay);
    }

    // ---- cart contents and prices ----

    private void add(State.Cart cart, String productId, int quantity, String warrantyMaster) {
        Map<String, Object> p = state.product(productId);
        if (Json.bool(p, "master")) throw new Fail(400, "InvalidProductItemException", "Choose a colour and size of " + p.get("name"));
        if ("N".equals(p.get("online"))) {
            throw new Fail(400, "InvalidProductItemException", p.get("name") + " is sold in store only", Json.obj("productId", productId, "quantity", 0), null);
        }
        if (quantity < 1) throw new Fail(400, "PropertyConstraintViolationException", "Quantity must be at least 1");
        Map<String, Object> line = cart.lines.stream().filter(l -> productId.equals(l.get("productId"))).findFirst().orElse(null);
        int total = quantity + (line == null ? 0 : Json.integer(line, "quantity", 0));
        checkStock(p, total);
        if (line == null) {
            cart.lines.add(Json.obj("cartItemId", state.nextId("CI"), "productId", productId, "quantity", total, "warrantyMaster", warrantyMaster));
        } else {
            line.put("quantity", total);
        }
    }

    private static void checkStock(Map<String, Object> p, int quantity) {
        int online = State.stock(p, "online");
        if (quantity > online) {
            throw new Fail(400, "ProductItemNotAvailableException", "Only " + online + " of " + p.get("name") + " available online",
                    Json.obj("productId", p.get("id"), "quantity", online), null);
        }
    }

    private Object update(Call c) {
        State.Cart cart = c.account().cart;
        Map<String, Object> line = cart.lines.stream().filter(l -> l.get("cartItemId").equals(c.need("CartItemId"))).findFirst()
                .orElseThrow(() -> new Fail(400, "CartItemNotFoundException", "That item is no longer in your cart"));
        int quantity = c.qi("Quantity", 1);
        if (quantity <= 0) {
            cart.lines.remove(line);
        } else {
            checkStock(state.product(Json.str(line, "productId")), quantity);
            line.put("quantity", quantity);
            if (c.q("WarrantyMaster") != null) line.put("warrantyMaster", c.q("WarrantyMaster"));
        }
        return cart(c.account());
    }

    private Map<String, Object> coupon(String code) {
        for (Map<String, Object> k : Json.maps(state.shop, "coupons")) if (Json.str(k, "code").equalsIgnoreCase(code)) return k;
        return null;
    }

    private double subTotal(State.Cart cart) {
        double sum = 0;
        for (Map<String, Object> line : cart.lines) sum += Catalog.price(state.product(Json.str(line, "productId"))) * Json.integer(line, "quantity", 0);
        return Json.money(sum);
    }

    /** The discount a coupon gives on a sub-total, or -1 when it does not apply (expired, or under its minimum spend). */
    private static double discount(Map<String, Object> coupon, double subTotal) {
        if (coupon == null || State.days(coupon, "expiresInDays").isBefore(State.now()) || subTotal < Json.num(coupon, "minSpend", 0)) return -1;
        double value = Json.num(coupon, "value", 0);
        return Json.money("percent".equals(coupon.get("type")) ? subTotal * value / 100 : Math.min(value, subTotal));
    }

    private Object useCoupon(Call c) {
        State.Cart cart = c.account().cart;
        String code = c.need("CouponCode").trim();
        Map<String, Object> coupon = coupon(code);
        if (coupon == null) throw new Fail(400, "InvalidCouponCodeException", "The coupon code " + code + " is not valid");
        if (State.days(coupon, "expiresInDays").isBefore(State.now())) throw new Fail(400, "InvalidCouponCodeException", "The coupon code " + code + " has expired");
        if (discount(coupon, subTotal(cart)) < 0) {
            throw new Fail(400, "InvalidCouponCodeException", String.format(Locale.ROOT, "Spend at least $%.2f to use %s", Json.num(coupon, "minSpend", 0), code));
        }
        if (cart.coupons.stream().noneMatch(k -> Json.str(k, "couponCode").equalsIgnoreCase(code))) {
            cart.coupons.add(Json.obj("couponItemId", state.nextId("CP"), "couponCode", coupon.get("code")));
        }
        return cart(c.account());
    }

    /** Delivery is free from the free-delivery sum up, else priced by the largest item; collecting costs the ship-to-store price of items the store lacks. */
    private double shipping(State.Cart cart, double goods) {
        String size = null;
        for (Map<String, Object> line : cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            boolean shipped = !"pickup".equals(cart.shipmentType) || cart.pickup == null
                    || State.stock(p, Json.str(cart.pickup, "branchId")) < Json.integer(line, "quantity", 0);
            String s = Json.str(p, "ship") == null ? "S" : Json.str(p, "ship");
            if (shipped && (size == null || "SML".indexOf(s) > "SML".indexOf(size))) size = s;
        }
        if (size == null) return 0;
        if ("pickup".equals(cart.shipmentType)) {
            String shipToStoreSize = "L".equals(size) ? "Oversized" : "Standard";
            for (Map<String, Object> s : Json.maps(state.shop, "shipToStore")) if (s.get("size").equals(shipToStoreSize)) return Json.num(s, "price", 0);
            return 0;
        }
        Map<String, Object> delivery = Json.map(state.shop, "delivery");
        if (goods >= Json.num(delivery, "freeOver", Double.MAX_VALUE)) return 0;
        return Json.num(delivery, "L".equals(size) ? "large" : "small", 0);
    }

    private Map<String, Object> shipment(State.Cart cart, double price) {
        if ("pickup".equals(cart.shipmentType)) {
            Map<String, Object> pickup = cart.pickup == null ? Map.of() : cart.pickup;
            Map<String, Object> branch = state.branch(Json.str(pickup, "branchId"));
            return Json.obj("shipmentId", "S1", "shipmentType", "pickup", "isMarketplaceShipment", false, "hasShipmentAddress", branch != null,
                    "price", price, "total", price, "signatureRequired", false, "branchId", pickup.get("branchId"),
                    "name", branch == null ? null : branch.get("name"), "branchAddress", branch == null ? null : branchAddress(branch),
                    "pickupPerson", pickup.get("pickupPerson"), "branchEmail", pickup.get("branchEmail"));
        }
        Map<String, Object> delivery = Json.map(state.shop, "delivery");
        return Json.obj("shipmentId", "S1", "shipmentType", "delivery", "isMarketplaceShipment", false,
                "hasShipmentAddress", cart.delivery != null, "price", price, "total", price, "method", delivery.get("method"),
                "methodDescription", delivery.get("methodDescription"), "address", cart.delivery,
                "deliveryInstructions", cart.deliveryInstructions, "signatureRequired", cart.signatureRequired);
    }

    Map<String, Object> cart(State.Account account) {
        State.Cart cart = account.cart;
        List<Object> products = new ArrayList<>();
        double lineSavings = 0;
        for (Map<String, Object> line : cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            int quantity = Json.integer(line, "quantity", 0);
            Map<String, Object> item = catalog.item(p, List.of());
            item.putAll(Json.obj("cartItemId", line.get("cartItemId"), "quantity", quantity, "bonusProduct", false, "shipmentId", "S1",
                    "priceAdjustments", List.of()));
            products.add(item);
            if (p.containsKey("was")) lineSavings += (Json.num(p, "was", 0) - Catalog.price(p)) * quantity;
        }
        double subTotal = subTotal(cart); // at sale prices: coupons and delivery are priced on it
        double orderSavings = 0;
        List<Object> coupons = new ArrayList<>();
        List<Object> adjustments = new ArrayList<>();
        for (Map<String, Object> applied : cart.coupons) {
            Map<String, Object> coupon = coupon(Json.str(applied, "couponCode"));
            double off = discount(coupon, subTotal - orderSavings);
            coupons.add(Json.obj("couponItemId", applied.get("couponItemId"), "couponCode", applied.get("couponCode"),
                    "status", off >= 0 ? "APPLIED" : "NOT_APPLIED", "valid", off >= 0,
                    "expiryDateTime", coupon == null ? null : State.dateTime(State.days(coupon, "expiresInDays"))));
            if (off < 0) continue;
            orderSavings += off;
            adjustments.add(Json.obj("promotionId", "COUPON-" + applied.get("couponCode"), "description", coupon.get("description"),
                    "discountPercent", "percent".equals(coupon.get("type")) ? Json.num(coupon, "value", 0) : null,
                    "totalDiscount", off, "couponCode", applied.get("couponCode")));
        }
        double shipping = shipping(cart, subTotal - orderSavings);
        double total = Json.money(subTotal - orderSavings + shipping);
        Map<String, Object> card = cart.paymentInstrumentId == null ? null
                : account.cards.stream().filter(k -> cart.paymentInstrumentId.equals(k.get("paymentInstrumentId"))).findFirst().orElse(null);
        return Json.obj("products", products, "shipmentList", List.of(shipment(cart, shipping)), "shipmentType", cart.shipmentType,
                "deliveryPromise", cart.lines.isEmpty() ? null : Json.map(state.shop, "delivery").get("promise"),
                "coupons", coupons, "priceInfo", Json.obj("subTotal", Json.money(subTotal + lineSavings), "total", total, "totalSaving", Json.money(lineSavings + orderSavings),
                        "lineSavings", Json.money(lineSavings), "orderSavings", Json.money(orderSavings), "balanceToPay", total),
                "priceAdjustments", adjustments, "cardType", cart.cardType, "email", cart.email != null ? cart.email : account.email,
                "previousPayment", cart.previousPayment, "shipMate", false, "flash", cart.flash, "gst", Json.money(total * 3 / 23),
                "paymentInfo", card == null ? null : List.of(Json.obj("amount", String.format(Locale.ROOT, "%.2f", total),
                        "paymentInstrumentId", card.get("paymentInstrumentId"), "paymentMethodId", card.get("paymentMethodId"),
                        "summary", List.of(card.get("cardType") + " " + card.get("maskedNumber")))),
                "isCardDetailsMissing", false);
    }

    // ---- shipment and payment choices ----

    private Object saveDelivery(Call c) {
        State.Account account = c.account();
        State.Cart cart = account.cart;
        Map<String, Object> body = c.body();
        if (body.get("addressId") != null) {
            Map<String, Object> saved = account.addresses.stream().filter(a -> body.get("addressId").equals(a.get("addressId"))).findFirst()
                    .orElseThrow(() -> new Fail(400, "NO_DELIVERY_ADDRESS", "That address is not in your address book"));
            cart.delivery = Json.copy(saved);
        } else if (body.get("address") != null) {
            cart.delivery = storedAddress(body, null, false, Json.str(body, "email"));
        }
        if (body.containsKey("deliveryInstructions")) cart.deliveryInstructions = Json.str(body, "deliveryInstructions");
        if (body.containsKey("signatureRequired")) cart.signatureRequired = Json.bool(body, "signatureRequired");
        if (body.get("email") != null) cart.email = email(Json.str(body, "email"));
        cart.shipmentType = "delivery";
        return cart(account);
    }

    private Object saveCollect(Call c) {
        State.Cart cart = c.account().cart;
        Map<String, Object> body = c.body();
        for (Map<String, Object> line : cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            if ("X".equals(p.get("cc"))) throw new Fail(400, "SHIPMENT_CAN_NOT_BE_SET", p.get("name") + " can't be collected from a store");
        }
        if (body.get("branchId") != null) {
            Map<String, Object> branch = state.branch(Json.str(body, "branchId"));
            if (branch == null || !Json.bool(branch, "cc")) throw new Fail(400, "SHIPMENT_CAN_NOT_BE_SET", "Click & Collect is not available at that store");
            cart.pickup = Json.obj("branchId", branch.get("branchId"), "name", body.get("name"), "pickupPerson", body.get("pickupPerson"),
                    "branchEmail", body.get("branchEmail"), "shipToStoreSize", body.get("shipToStoreSize"));
        } else if (body.get("shipToStoreSize") != null && cart.pickup != null) {
            cart.pickup.put("shipToStoreSize", body.get("shipToStoreSize"));
        }
        if (body.get("email") != null) cart.email = email(Json.str(body, "email"));
        cart.shipmentType = "pickup";
        return cart(c.account());
    }

    static String email(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Fail(400, "InvalidEmailException", "Enter a valid email address");
        return email.trim();
    }

    private Map<String, Object> card(State.Account account, String id) {
        return account.cards.stream().filter(k -> id.equals(k.get("paymentInstrumentId"))).findFirst()
                .orElseThrow(() -> new Fail(400, "InvalidPaymentMethodIdException", "That card is not saved to your account"));
    }

    private void choosePayment(State.Account account, String cardType, String paymentInstrumentId) {
        State.Cart cart = account.cart;
        if (paymentInstrumentId != null) {
            Map<String, Object> card = card(account, paymentInstrumentId);
            cart.cardType = "FS_CARD".equals(card.get("paymentMethodId")) ? DISCOUNT_CARD : Json.str(card, "cardType");
            cart.paymentInstrumentId = paymentInstrumentId;
        } else if (cardType != null) {
            cart.cardType = cardType;
            cart.paymentInstrumentId = null;
        }
    }

    private Object initiatePayment(Call c) {
        State.Account account = c.account();
        State.Cart cart = account.cart;
        if (cart.lines.isEmpty()) throw new Fail(400, "EmptyBasketException", "Your cart is empty", null, 1215);
        for (Map<String, Object> line : Json.maps(c.body(), "lines")) {
            if (cart.lines.stream().noneMatch(l -> l.get("cartItemId").equals(line.get("cartItemId")))) {
                throw new Fail(400, "CartItemNotFoundException", "Your cart has changed; please review it");
            }
        }
        choosePayment(account, c.q("CardType"), c.q("PaymentInstrumentId"));
        if (cart.cardType == null) throw new Fail(400, "InvalidPaymentMethodIdException", "Choose a payment method");
        boolean pickup = "pickup".equals(cart.shipmentType);
        if (!pickup && cart.delivery == null) throw new Fail(400, "NO_DELIVERY_ADDRESS", "Add a delivery address");
        if (pickup && cart.pickup == null) throw new Fail(400, "SHIPMENT_CAN_NOT_BE_SET", "Choose a store to collect from");
        for (Map<String, Object> line : cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            if (pickup && "X".equals(p.get("cc"))) throw new Fail(400, "SHIPMENT_CAN_NOT_BE_SET", p.get("name") + " can't be collected from a store");
            if (!pickup && "M".equals(p.get("cc"))) throw new Fail(400, "SHIPMENT_CAN_NOT_BE_SET", p.get("name") + " must be collected from a store");
            checkStock(p, Json.integer(line, "quantity", 0));
        }
        if (cart.email == null && account.email == null) throw new Fail(400, "InvalidEmailException", "An email address is required");
        String orderId = state.nextId("WO");
        cart.pending = Json.obj("orderId", orderId, "success", c.need("SuccessRedirectURL"), "failure", c.need("FailureRedirectURL"), "status", "pending");
        cart.previousPayment = null;
        return Json.obj("url", c.base + "pay/" + orderId, "orderId", orderId, "expiry", State.dateTime(State.now().plusMinutes(30)));
    }

    /** The payment page: GET shows the card form; POST pays or cancels and redirects to the app's success or failure address. */
    StubServer.Raw payPage(Call c) {
        String orderId = c.path.substring("/pay/".length());
        State.Account account = null;
        for (State.Session s : state.sessions.values()) if (s.account.cart.pending != null && orderId.equals(s.account.cart.pending.get("orderId"))) account = s.account;
        if (account == null || !"pending".equals(account.cart.pending.get("status"))) {
            return StubServer.Raw.html(404, "<html><body><p>This payment has expired.</p></body></html>");
        }
        Map<String, Object> pending = account.cart.pending;
        if ("POST".equals(c.method)) {
            Map<String, String> form = new HashMap<>();
            for (String pair : new String(c.body, StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2) form.put(kv[0], URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
            }
            String number = form.getOrDefault("number", "").replaceAll("\\s", "");
            boolean pay = "pay".equals(form.get("action"));
            boolean valid = pay && luhn(number) && validExpiry(form.get("month"), form.get("year"));
            pending.put("status", !pay ? "cancelled" : valid ? "approved" : "declined");
            if (valid && account.cart.paymentInstrumentId == null) {
                boolean discountCard = DISCOUNT_CARD.equals(account.cart.cardType);
                pending.put("card", Json.obj("paymentInstrumentId", state.nextId("PI"), "paymentMethodId", discountCard ? "FS_CARD" : "CREDIT_CARD",
                        "cardType", discountCard ? "WarehouseMoney" : number.startsWith("4") ? "Visa" : number.startsWith("5") ? "MasterCard" : number.startsWith("3") ? "Amex" : "Card",
                        "maskedNumber", "************" + number.substring(number.length() - 4), "expirationMonth", Integer.parseInt(form.get("month").trim()),
                        "expirationYear", Integer.parseInt(form.get("year").trim()), "holder", form.getOrDefault("holder", ""), "default", false));
            }
            String target = Json.str(pending, valid ? "success" : "failure");
            return new StubServer.Raw(302, "text/plain", new byte[0], target + (target.contains("?") ? "&" : "?") + "orderId=" + orderId);
        }
        double total = Json.num(Json.map(cart(account), "priceInfo"), "total", 0);
        return StubServer.Raw.html(200, "<html><body><h1>Pay $" + String.format(Locale.ROOT, "%.2f", total) + "</h1><p>Order " + orderId
                + "</p><form method=\"post\"><p><input name=\"number\" placeholder=\"Card number\"></p><p><input name=\"holder\" placeholder=\"Name on card\"></p>"
                + "<p><input name=\"month\" placeholder=\"MM\" size=\"2\"> <input name=\"year\" placeholder=\"YYYY\" size=\"4\"></p>"
                + "<button name=\"action\" value=\"pay\">Pay</button> <button name=\"action\" value=\"cancel\">Cancel</button></form></body></html>");
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            sum += i % 2 == 1 ? (d * 2 > 9 ? d * 2 - 9 : d * 2) : d;
        }
        return sum % 10 == 0;
    }

    private static boolean validExpiry(String month, String year) {
        try {
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            return m >= 1 && m <= 12 && !LocalDate.of(y, m, 1).plusMonths(1).isBefore(LocalDate.now());
        } catch (RuntimeException e) {
            return false;
        }
    }

    /** getcart; with PaymentStatus it first settles the pending payment: Success places the order, Fail or Cancel keeps the cart with the reason. */
    private Object getCart(Call c) {
        State.Account account = c.account();
        State.Cart cart = account.cart;
        String status = c.q("PaymentStatus");
        Map<String, Object> pending = cart.pending;
        String placed = null;
        if (status != null && pending != null && !"IN_PROGRESS".equalsIgnoreCase(status) && !"Unknown".equalsIgnoreCase(status)) {
            String outcome = Json.str(pending, "status");
            if ("Success".equalsIgnoreCase(status) && ("pending".equals(outcome) || "approved".equals(outcome))) {
                Map<String, Object> card = Json.map(pending, "card");
                if (c.qb("AddToSavedCard") && card != null && account.registered()) {
                    card.put("default", account.cards.isEmpty());
                    account.cards.add(card);
                }
                cart.cardDetailsMissing = c.qb("AddToSavedCard") && card == null;
                placed = Json.str(pending, "orderId");
                placeOrder(account, placed);
            } else {
                boolean cancelled = "Cancel".equalsIgnoreCase(status) || "cancelled".equals(outcome);
                cart.previousPayment = Json.obj("responseText", cancelled ? "USER CANCELLED" : "DECLINED");
                cart.flash = List.of(Json.obj("detailId", state.nextId("F"), "type", "error",
                        "message", cancelled ? "Your payment was cancelled." : "Your payment was declined. Please try another card."));
            }
            cart.pending = null;
        }
        Map<String, Object> out = cart(account);
        out.put("orderId", placed);
        out.put("isCardDetailsMissing", c.qb("AddToSavedCard") && cart.cardDetailsMissing);
        cart.flash = null;
        return out;
    }

    // ---- orders ----

    private void placeOrder(State.Account account, String orderId) {
        State.Cart cart = account.cart;
        Map<String, Object> priced = cart(account);
        Map<String, Object> prices = Json.map(priced, "priceInfo");
        boolean pickup = "pickup".equals(cart.shipmentType);
        String branchId = pickup ? Json.str(cart.pickup, "branchId") : null;
        List<Object[]> lines = new ArrayList<>();
        for (Map<String, Object> line : cart.lines) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            int quantity = Json.integer(line, "quantity", 0);
            boolean fromStore = pickup && State.stock(p, branchId) >= quantity;
            State.takeStock(p, fromStore ? branchId : "online", quantity);
            lines.add(new Object[] {p.get("id"), quantity});
        }
        Map<String, Object> shipmentInfo = Json.map(Json.maps(priced, "shipmentList").get(0), "address");
        account.orders.add(0, order(orderId, lines, branchId, shipmentInfo, LocalDate.now(), "Processing",
                Json.num(Json.maps(priced, "shipmentList").get(0), "price", 0), Json.num(prices, "orderSavings", 0),
                Json.str(priced, "cardType"), Json.str(priced, "email"), Json.list(priced, "paymentInfo")));
        cart.lines.clear();
        cart.coupons.clear();
        cart.cardType = null;
        cart.paymentInstrumentId = null;
        cart.previousPayment = null;
    }

    /** An order as the order history reads it; each line carries the product's keys and what was ordered. */
    Map<String, Object> order(String orderId, List<Object[]> lines, String branchId, Map<String, Object> address, LocalDate date,
                              String status, double shipping, double discount, String cardType, String email, List<Object> paymentInfo) {
        boolean processing = "Processing".equals(status);
        boolean delivered = "Delivered".equals(status);
        Map<String, Object> branch = state.branch(branchId);
        List<Object> items = new ArrayList<>();
        double subTotal = 0;
        for (Object[] line : lines) {
            Map<String, Object> p = state.product((String) line[0]);
            int quantity = (Integer) line[1];
            subTotal += Catalog.price(p) * quantity;
            String tracking = delivered ? "TRK" + orderId + p.get("id") : null;
            Map<String, Object> item = catalog.item(p, List.of());
            item.putAll(Json.obj("itemId", state.nextId("OI"), "quantityOrdered", quantity, "orderedPrice", Catalog.price(p),
                    "orderedDescription", p.get("name"), "statusDescription", status, "deliveryStatus", status,
                    "deliveryType", branch != null ? "Click And Collect" : "Delivery", "showTracking", tracking != null,
                    "trackingNumbers", tracking == null ? List.of() : List.of(tracking),
                    "trackingNumberUrls", tracking == null ? List.of() : List.of(Json.LOCAL_PREFIX + "track/" + tracking)));
            items.add(item);
        }
        double total = Json.money(subTotal - discount + shipping);
        return Json.obj("orderId", orderId, "webOrderId", orderId, "status", status, "rolledUpStatusDescription", status,
                "creationDate", date.toString(), "email", email, "orderSubTotal", Json.money(subTotal), "orderDiscount", Json.money(discount),
                "shippingTotal", shipping, "shippingAndInstallationTotal", shipping, "orderTotal", total, "gst", Json.money(total * 3 / 23),
                "processing", processing, "products", items, "branchId", branchId,
                "branchDescription", branch == null ? null : branch.get("name"),
                "clickAndCollectAddress", branch == null ? null : Json.obj("branchId", branchId, "branchDescription", branch.get("name")),
                "deliveryInstructions", address == null ? null : address.get("deliveryInstructions"),
                "paymentInfo", tendered(paymentInfo.isEmpty() ? List.of(Json.obj("amount", String.format(Locale.ROOT, "%.2f", total),
                        "paymentMethodId", "CREDIT_CARD", "summary", List.of(cardType == null ? "Card" : cardType))) : paymentInfo, cardType));
    }

    /** The payments of an order, each with its tender type named as the order history shows it (a card type the data doesn't name shows as itself). */
    private List<Object> tendered(List<Object> payments, String cardType) {
        String name = cardType == null ? "Card" : Json.str(Json.map(state.shop, "tenderTypes"), cardType);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> payment : Json.maps(payments)) {
            Map<String, Object> p = Json.copy(payment);
            p.put("tenderType", Json.obj("description", name == null ? cardType : name));
            out.add(p);
        }
        return out;
    }

    // ---- store receipts ----

    private Map<String, Object> receipt(String barcode, State.Account account) {
        Map<String, Object> r = state.receipts.get(barcode);
        if (r == null) throw new Fail(400, "ReceiptNotFoundException", "No receipt has barcode " + barcode);
        Map<String, Object> branch = state.branch(Json.str(r, "branchId"));
        List<Object> lines = new ArrayList<>();
        double total = 0;
        for (Object entry : Json.list(r, "lines")) {
            List<?> line = (List<?>) entry;
            Map<String, Object> p = state.productById.get(line.get(0).toString());
            double lineTotal = Json.money(((Number) line.get(1)).doubleValue() * ((Number) line.get(2)).doubleValue());
            total += lineTotal;
            lines.add(Json.obj("productId", line.get(0), "barcode", p == null ? null : p.get("barcode"), "description", p == null ? line.get(0) : p.get("name"),
                    "quantity", line.get(1), "unitPrice", line.get(2), "total", lineTotal, "isReturnedLineItem", ((Number) line.get(1)).intValue() < 0));
        }
        total = Json.money(total - Json.num(r, "discount", 0));
        List<Object> payments = new ArrayList<>();
        payments.add(Json.obj("description", Json.list(r, "payment")));
        return Json.obj("receiptId", barcode, "barcode", barcode, "company", Json.obj("gstNumber", "111-222-333", "name", "Retail Stores Ltd",
                        "branch", Json.obj("name", branch.get("name"))),
                "transaction", Json.obj("docketNumber", r.get("docketNumber"), "timestampDisplay", State.dateTime(State.now().minusDays(Json.integer(r, "daysAgo", 0))),
                        "transactionValue", total, "totalSaleValue", total, "taxValue", Json.money(total * 3 / 23), "stationName", r.get("station"),
                        "docketDiscount", r.get("discount") == null ? null : Json.obj("description", "Discount", "value", r.get("discount")),
                        "lineItems", lines, "paymentInfo", payments),
                "isSaved", account.receipts.contains(barcode));
    }

    private Object receiptLinks(Call c) {
        List<Object> links = new ArrayList<>();
        for (String barcode : c.account().receipts) {
            Map<String, Object> r = state.receipts.get(barcode);
            Map<String, Object> full = receipt(barcode, c.account());
            Map<String, Object> transaction = Json.map(full, "transaction");
            Map<String, Object> branch = state.branch(Json.str(r, "branchId"));
            links.add(0, Json.obj("barcode", barcode, "documentId", "DOC-" + barcode, "documentIndexName", "receipts", "documentSource", "store",
                    "lineItems", transaction.get("lineItems"), "transaction", Json.obj("branchId", r.get("branchId"), "branchName", branch.get("name"),
                            "companyId", 1, "companyName", "Retail Stores Ltd", "timestamp", State.instant(State.now().minusDays(Json.integer(r, "daysAgo", 0))),
                            "total", transaction.get("transactionValue"), "transactionId", r.get("docketNumber"))));
        }
        int start = Math.min(links.size(), Math.max(0, c.qi("Start", 0)));
        return Json.obj("receiptCustomerLinks", links.subList(start, Math.min(links.size(), start + Math.max(0, c.qi("Limit", 20)))));
    }

    // ---- delivery prices, part payment ----

    private Object deliveryCharges() {
        Map<String, Object> d = Json.map(state.shop, "delivery");
        return Json.obj("deliveryCharges", List.of(Json.obj("id", d.get("method"), "title", "Standard delivery", "prices", List.of(
                        Json.obj("type", "small", "description", "Small and medium items", "price", String.format(Locale.ROOT, "$%.2f", Json.num(d, "small", 0))),
                        Json.obj("type", "large", "description", "Large items", "price", String.format(Locale.ROOT, "$%.2f", Json.num(d, "large", 0)))),
                "summary", String.format(Locale.ROOT, "Free delivery on orders over $%.2f", Json.num(d, "freeOver", 0)),
                "linkLable", d.get("linkLabel"), "linkURL", d.get("linkUrl"))));
    }

    /** Equal instalments a fixed number of days apart; the cents left over go on the first. */
    private Object partPay(Call c) {
        double total = Double.parseDouble(c.need("orderTotal"));
        Map<String, Object> terms = Json.map(state.shop, "partPay");
        int count = Json.integer(terms, "instalments", 4);
        long cents = Math.round(total * 100);
        long each = cents / count;
        List<Object> instalments = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            instalments.add(Json.obj("sequence", i + 1, "amount", (each + (i == 0 ? cents - each * count : 0)) / 100.0,
                    "date", LocalDate.now().plusDays((long) i * Json.integer(terms, "intervalDays", 14)).toString()));
        }
        return Json.obj("amount", Json.money(total), "installments", instalments, "hasLargerFirstInstallment", cents % count != 0);
    }

    // ---- addresses in the app's shapes ----

    @SuppressWarnings("unchecked")
    static Map<String, Object> phone(Object value) {
        if (value instanceof Map) {
            Map<String, Object> p = Json.copy((Map<String, Object>) value);
            if (p.get("fullnumber") == null) p.put("fullnumber", ((p.get("prefix") == null ? "" : p.get("prefix") + " ") + p.getOrDefault("number", "")).trim());
            return p;
        }
        if (value == null) return null;
        String[] parts = value.toString().trim().split(" ", 2);
        return Json.obj("prefix", parts[0], "number", parts.length > 1 ? parts[1].replace(" ", "") : "", "fullnumber", value.toString().trim());
    }

    static Map<String, Object> address(Map<String, Object> a) {
        if (a == null) return null;
        if (Json.str(a, "street") == null || Json.str(a, "city") == null) throw new Fail(400, "PropertyConstraintViolationException", "Street and city are required");
        StringBuilder full = new StringBuilder();
        for (String key : new String[] {"building", "street", "suburb", "city"}) {
            if (Json.str(a, key) != null) full.append(full.length() == 0 ? "" : ", ").append(Json.str(a, key));
        }
        if (Json.str(a, "postCode") != null) full.append(" ").append(Json.str(a, "postCode"));
        return Json.obj("building", a.get("building"), "street", a.get("street"), "suburb", a.get("suburb"), "city", a.get("city"),
                "postCode", a.get("postCode"), "fullAddress", full.toString(), "phone", phone(a.get("phone")),
                "nzPostAddressId", a.get("nzPostAddressId"), "dpid", a.get("dpid"));
    }

    /** An address-book entry (AddressDetailsModel) from a request's names, phone, company and address. */
    static Map<String, Object> storedAddress(Map<String, Object> dto, String id, boolean isDefault, String email) {
        return Json.obj("addressId", id, "firstName", dto.get("firstName"), "lastName", dto.get("lastName"), "homePhone", phone(dto.get("homePhone")),
                "company", dto.get("company"), "address", address(Json.map(dto, "address")), "default", isDefault, "customerEmail", email,
                "isTemporaryAddress", false, "isSelected", false);
    }

    static Map<String, Object> branchAddress(Map<String, Object> b) {
        return address(Json.obj("street", b.get("street"), "suburb", b.get("suburb"), "city", b.get("city"), "postCode", b.get("postCode"),
                "phone", b.get("phone")));
    }
}
