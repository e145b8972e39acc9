// Stand-in for the app's back end: catalogue, search, product lists with filters and facets, stock, deals, content bands, personalisation.
package nz.co.garvatia.stub;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

final class Catalog {
    private static final String[][] SORTS = {{"best-matches", "Best Match"}, {"price-low-to-high", "Price: Low to High"},
        {"price-high-to-low", "Price: High to Low"}, {"name-a-z", "Name: A to Z"}, {"top-rated", "Top Rated"}};
    private static final String[][] FACETS = {{"c_clearance", "Clearance"}, {"price", "Price"}, {"c_brandCode", "Brand"},
        {"c_colour", "Colour"}, {"c_size", "Size"}};
    private final State state;

    Catalog(State state) {
        this.state = state;
    }

    void register(Map<String, StubServer.Route> routes) {
        routes.put("category", this::categories);
        routes.put("categoryproducts", c -> list(c, inCategory(c.need("CategoryId")), null, Json.obj("catId", c.q("CategoryId"))));
        routes.put("getvendorproducts", c -> list(c, matching(List.of(filter("vendor:" + Json.slug(c.need("VendorName"))))), null, Json.obj()));
        routes.put("getpromotionproducts", c -> list(c, matching(List.of(filter("promotion:" + c.need("PromotionId")))), null, Json.obj()));
        routes.put("search", this::search);
        routes.put("product", c -> Json.obj("product", details(state.product(c.need("ProductId")), c.q("BranchId"))));
        routes.put("getproductsummary", c -> Json.obj("products", items(ids(Json.maps(c.body(), "products")), List.of())));
        routes.put("onlinestockavailability", c -> Json.obj("products", items(c.qs("ProductId"), List.of())));
        routes.put("getstockavailability", c -> Json.obj("branches",
                stockList(state.product(c.need("ProductId")), c.qs("BranchId").isEmpty() ? branchIds() : c.qs("BranchId"))));
        routes.put("getshipmentavailability", this::shipment);
        routes.put("getproductsranking", this::ranking);
        routes.put("decodecategoryurl", this::decode);
        routes.put("scanbarcode", this::scan);
        routes.put("getdeals", this::deals);
        routes.put("getmastercontent", this::masterContent);
        routes.put("getloyaltyproductoffers", this::productOffers);
        routes.put("getloyaltytiles", c -> Json.obj("loyaltyBand", Json.obj("tiles", List.of(Json.obj("content",
                Json.obj("loyaltyContentType", "NEW_OFFER", "offers", offers(c.account(), null)))))));
        routes.put("dy:serve/user/choose", this::choose);
    }

    // ---- products as the app reads them (ItemGist, Product, ProductItem, ProductDetails keys) ----

    Map<String, Object> item(Map<String, Object> p, List<String> branchIds) {
        String id = Json.str(p, "id");
        boolean master = Json.bool(p, "master");
        String categoryId = Json.str(p, "category");
        String brand = Json.str(p, "brand");
        String colour = Json.str(p, "colour");
        String image = Json.str(p, "image");
        String vendor = Json.str(p, "vendor");
        String sizeChart = sizeChart(categoryId);
        List<Object> features = Json.list(p, "features");
        List<Map<String, Object>> reviews = reviewsOf(id);
        int key = state.products.indexOf(p) + 1;
        List<Object> variants = new ArrayList<>();
        if (master) {
            for (Map<String, Object> v : state.sellable(p)) {
                variants.add(Json.obj("productId", v.get("id"), "sizeAttribute", v.get("size"), "colourAttribute", Json.slug(Json.str(v, "colour"))));
            }
        }
        return Json.obj("productId", id, "productKey", key, "itemKey", key, "isMaster", master, "isMasterProduct", master,
                "productName", p.get("name"), "productDescription", p.get("desc"), "priceInfo", priceInfo(p), "inventory", inventory(p),
                "colourAttribute", Json.slug(colour), "colourDescription", colour, "refinementColour", colour,
                "sizeAttribute", p.get("size"), "sizeDescription", p.get("size"),
                "features", features.isEmpty() ? null : String.join(". ", features.stream().map(Object::toString).toList()),
                "featureList", features, "promotions", promotions(p), "soldOnline", p.get("online"), "clickAndCollect", p.get("cc"),
                "productBarcode", p.get("barcode"), "hasSizingChart", sizeChart != null,
                "sizeChartURL", sizeChart == null ? null : Json.LOCAL_PREFIX + "html/size-chart-" + sizeChart + ".html",
                "rating", reviews.isEmpty() ? null : reviews.stream().mapToDouble(r -> Json.num(r, "rating", 0)).average().orElse(0),
                "reviewCount", reviews.size(), "brandCode", Json.slug(brand), "brandDescription", brand,
                "categoryId", categoryId, "categoryHierarchy", hierarchy(categoryId), "subClassId", categoryId,
                "productImageUrl", image, "imageUrls", List.of(image), "masterProductId", p.get("of"),
                "variants", master ? variants : null, "shippingSize", p.getOrDefault("ship", "S"), "deliveryTime", "2-5 working days",
                "isOversized", "L".equals(p.get("ship")), "isMarketPlace", vendor != null, "vendorName", vendor,
                "productSet", !Json.list(p, "setProducts").isEmpty(), "selected", false, "branches", branchIds.isEmpty() ? null : stockList(p, branchIds));
    }

    List<Object> items(List<String> ids, List<String> branchIds) {
        List<Object> out = new ArrayList<>();
        for (String id : ids) if (state.productById.containsKey(id)) out.add(item(state.productById.get(id), branchIds));
        return out;
    }

    private Map<String, Object> details(Map<String, Object> p, String branchId) {
        List<String> branches = branchId == null ? List.of() : List.of(branchId);
        Map<String, Object> d = item(p, branches);
        String id = Json.str(p, "id");
        d.put("productUrl", Json.LOCAL_PREFIX + "p/" + id);
        if (Json.bool(p, "master")) {
            List<Object> options = new ArrayList<>();
            Map<String, Object> colours = new LinkedHashMap<>();
            Map<String, Object> sizes = new LinkedHashMap<>();
            for (Map<String, Object> v : state.sellable(p)) {
                Map<String, Object> o = item(v, branches);
                o.put("productUrl", Json.LOCAL_PREFIX + "p/" + v.get("id"));
                options.add(o);
                String colour = Json.str(v, "colour");
                if (colour != null) colours.putIfAbsent(colour, Json.obj("attribute", Json.slug(colour), "description", colour));
                if (v.get("size") != null) sizes.putIfAbsent(Json.str(v, "size"), Json.obj("attribute", v.get("size"), "description", v.get("size")));
            }
            d.put("productOptions", options);
            d.put("options", Json.obj("colourList", new ArrayList<>(colours.values()), "sizeList", new ArrayList<>(sizes.values())));
        }
        List<Object> parts = new ArrayList<>();
        for (Object part : Json.list(p, "setProducts")) parts.add(details(state.product(part.toString()), branchId));
        if (!parts.isEmpty()) {
            d.put("setProducts", parts);
            d.put("productSetListPrice", p.get("price"));
        }
        List<Object> info = new ArrayList<>();
        int online = onlineStock(p);
        info.add("N".equals(p.get("online")) ? "Available in store only" : online > 0 ? "In stock online" : "Out of stock online");
        info.add("X".equals(p.get("cc")) ? "Click & Collect is not available" : "Click & Collect available");
        d.put("availabilityInfo", info);
        d.put("defaultQuantity", 1);
        d.put("stockLimit", Json.obj("availablePercent", (double) Math.min(100, online * 10)));
        List<Object> excluded = new ArrayList<>();
        for (Map<String, Object> b : state.branches) if (!Json.bool(b, "cc")) excluded.add(b.get("branchId"));
        d.put("clickAndCollectExcludedBranches", excluded);
        return d;
    }

    private Map<String, Object> priceInfo(Map<String, Object> p) {
        Map<String, Object> cheapest = null;
        double max = 0;
        for (Map<String, Object> v : state.sellable(p)) {
            if (cheapest == null || Json.num(v, "price", 0) < Json.num(cheapest, "price", 0)) cheapest = v;
            max = Math.max(max, Json.num(v, "price", 0));
        }
        if (cheapest == null) return Json.obj("price", 0.0, "canClaim", false);
        double price = Json.num(cheapest, "price", 0);
        Double was = cheapest.containsKey("was") ? Json.num(cheapest, "was", 0) : null;
        String expiry = null;
        for (Map<String, Object> deal : activeDeals(p)) {
            String end = State.dateTime(State.days(deal, "expiresInDays"));
            if (was != null && (expiry == null || end.compareTo(expiry) < 0)) expiry = end;
        }
        return Json.obj("price", price, "wasPrice", was, "save", was == null ? null : Json.money(was - price),
                "minPrice", Json.bool(p, "master") ? price : null, "maxPrice", Json.bool(p, "master") ? max : null,
                "expiryDateTime", expiry, "canClaim", false);
    }

    static double price(Map<String, Object> p) {
        return Json.num(p, "price", 0);
    }

    int onlineStock(Map<String, Object> p) {
        int total = 0;
        for (Map<String, Object> v : state.sellable(p)) total += "N".equals(v.get("online")) ? 0 : State.stock(v, "online");
        return total;
    }

    private Map<String, Object> inventory(Map<String, Object> p) {
        int soh = onlineStock(p);
        return Json.obj("available", soh > 0, "soh", soh, "maxOrderQuantity", soh, "preorderable", false, "backorderable", false);
    }

    private List<Map<String, Object>> activeDeals(Map<String, Object> p) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object promo : Json.list(p, "promos")) {
            for (Map<String, Object> deal : state.deals) if (promo.equals(deal.get("id")) && active(deal)) out.add(deal);
        }
        return out;
    }

    /** The data gives a deal's dates in days relative to today: it runs from startDaysAgo days back to expiresInDays days on. */
    private static boolean active(Map<String, Object> deal) {
        return Json.integer(deal, "startDaysAgo", 0) >= 0 && Json.integer(deal, "expiresInDays", 0) >= 0;
    }

    private List<Object> promotions(Map<String, Object> p) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> deal : activeDeals(p)) {
            out.add(Json.obj("promotionId", deal.get("id"), "tags", List.of(), "dealDescription", deal.get("description"),
                    "isMarketClubExclusive", Json.bool(deal, "exclusive"), "marketClubExclusiveMessage", deal.get("exclusiveMessage"),
                    "expiryDateTime", State.dateTime(State.days(deal, "expiresInDays")),
                    "badgeImageUrl", Json.str(Json.map(deal, "badge"), "imageUrl")));
        }
        return out;
    }

    private List<Object> hierarchy(String categoryId) {
        List<Object> out = new ArrayList<>();
        for (String id : ancestors(categoryId)) out.add(0, Json.obj("categoryId", id, "name", state.categoryById.get(id).get("name"), "sizeChartId", sizeChart(id)));
        return out;
    }

    private List<String> ancestors(String categoryId) {
        List<String> out = new ArrayList<>();
        for (String id = categoryId; id != null && state.categoryById.containsKey(id); id = Json.str(state.categoryById.get(id), "parent")) out.add(id);
        return out;
    }

    private String sizeChart(String categoryId) {
        for (String id : ancestors(categoryId)) if (state.categoryById.get(id).get("sizeChart") != null) return Json.str(state.categoryById.get(id), "sizeChart");
        return null;
    }

    List<Map<String, Object>> reviewsOf(String productId) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> r : state.reviews) if (productId.equals(r.get("productId"))) out.add(r);
        return out;
    }

    private List<String> branchIds() {
        return state.branches.stream().map(b -> Json.str(b, "branchId")).toList();
    }

    List<Object> stockList(Map<String, Object> p, List<String> branchIds) {
        List<Object> out = new ArrayList<>();
        for (String branchId : branchIds) {
            if (state.branch(branchId) == null) continue;
            int soh = 0;
            for (Map<String, Object> v : state.sellable(p)) soh += State.stock(v, branchId);
            List<Object> location = Json.list(Json.map(p, "loc"), branchId);
            out.add(Json.obj("branchId", branchId, "availability", soh >= 3 ? "A" : soh > 0 ? "L" : "N", "soh", soh, "displayModelStock", 0,
                    "productLocation", location.size() < 2 ? null : Json.obj("branchId", branchId, "aisleNumber", location.get(0),
                            "bayNumber", location.get(1), "lastSeen", State.dateTime(State.now().minusHours(6)),
                            "customerDescription", "Aisle " + location.get(0) + ", Bay " + location.get(1))));
        }
        return out;
    }

    // ---- categories ----

    private Object categories(Call c) {
        String id = c.q("CategoryId");
        List<Object> tree = new ArrayList<>();
        if (id == null) {
            for (Map<String, Object> cat : state.categories) {
                if (cat.get("parent") == null && !"specials".equals(cat.get("id"))) tree.add(category(cat, true));
            }
        } else {
            Map<String, Object> cat = state.categoryById.get(id);
            if (cat == null) throw new Fail(404, "CategoryNotFoundException", "Category " + id + " was not found");
            for (Map<String, Object> kid : state.childrenOf.getOrDefault(id, List.of())) tree.add(category(kid, true));
            if (tree.isEmpty()) tree.add(category(cat, true));
        }
        return Json.obj("categoryTree", tree);
    }

    Map<String, Object> category(Map<String, Object> c, boolean deep) {
        String id = Json.str(c, "id");
        Map<String, Object> parent = state.categoryById.get(Json.str(c, "parent"));
        List<Map<String, Object>> kids = state.childrenOf.getOrDefault(id, List.of());
        List<Object> tree = new ArrayList<>();
        if (deep) for (Map<String, Object> kid : kids) tree.add(category(kid, true));
        return Json.obj("categoryId", id, "parentCategoryId", c.get("parent"), "parentCategoryName", parent == null ? null : parent.get("name"),
                "name", c.get("name"), "productCount", inCategory(id).size(), "subCategoryCount", kids.size(),
                "categoryTree", tree.isEmpty() ? null : tree, "isAll", false, "sizeChartId", sizeChart(id),
                "categoryVendor", c.get("vendor") == null ? null : Json.obj("vendorName", c.get("vendor")));
    }

    /** The listed products (masters and single products) of a category: its own filter, its vendor, or its subtree. */
    List<Map<String, Object>> inCategory(String id) {
        Map<String, Object> c = state.categoryById.get(id);
        if (c == null) throw new Fail(404, "CategoryNotFoundException", "Category " + id + " was not found");
        String rule = c.get("filter") != null ? Json.str(c, "filter") : c.get("vendor") != null ? "vendor:" + Json.slug(Json.str(c, "vendor")) : "cgid:" + id;
        return matching(List.of(filter(rule)));
    }

    // ---- product lists: Filter=<facet>:<v1>|<v2> or <facet>:(<min>..<max>), Sort=<id>, Limit, Start ----

    private record Filter(String id, Set<String> values, double min, double max, boolean range) {
    }

    private static Filter filter(String text) {
        int colon = text.indexOf(':');
        String id = colon < 0 ? text : text.substring(0, colon);
        String rest = colon < 0 ? "" : text.substring(colon + 1).trim();
        if (rest.startsWith("(") && rest.contains("..")) {
            String[] bounds = rest.replaceAll("[()$\\s]", "").split("\\.\\.", -1);
            double min = bounds[0].isEmpty() ? 0 : Double.parseDouble(bounds[0]);
            double max = bounds.length < 2 || bounds[1].isEmpty() ? Double.MAX_VALUE : Double.parseDouble(bounds[1]);
            return new Filter(id, Set.of(), min, max, true);
        }
        Set<String> values = new LinkedHashSet<>();
        for (String v : rest.split("\\|")) if (!v.isBlank()) values.add(v.trim().toLowerCase(Locale.ROOT));
        return new Filter(id, values, 0, 0, false);
    }

    /** The values a listed product has for a facet (over its variants for a master). */
    private Map<String, String> attributes(Map<String, Object> p, String facet) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map<String, Object> v : state.sellable(p)) {
            switch (facet) {
                case "c_brandCode" -> out.put(Json.slug(Json.str(v, "brand")), Json.str(v, "brand"));
                case "c_colour" -> { if (v.get("colour") != null) out.put(Json.slug(Json.str(v, "colour")), Json.str(v, "colour")); }
                case "c_size" -> { if (v.get("size") != null) out.put(Json.str(v, "size").toLowerCase(Locale.ROOT), Json.str(v, "size")); }
                case "c_clearance" -> { if (Json.bool(v, "clearance")) out.put("true", "Clearance"); }
                case "vendor" -> { if (v.get("vendor") != null) out.put(Json.slug(Json.str(v, "vendor")), Json.str(v, "vendor")); }
                case "promotion" -> { for (Map<String, Object> d : activeDeals(v)) out.put(Json.str(d, "id").toLowerCase(Locale.ROOT), Json.str(d, "description")); }
                case "cgid" -> { for (String id : ancestors(Json.str(v, "category"))) out.put(id, Json.str(state.categoryById.get(id), "name")); }
                default -> { }
            }
        }
        return out;
    }

    private boolean matches(Map<String, Object> p, Filter f) {
        if (f.range()) {
            for (Map<String, Object> v : state.sellable(p)) if (price(v) >= f.min() && price(v) <= f.max()) return true;
            return false;
        }
        for (String value : attributes(p, f.id()).keySet()) if (f.values().contains(value)) return true;
        return false;
    }

    private List<Map<String, Object>> matching(List<Filter> filters) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> p : state.products) {
            if (p.get("of") == null && filters.stream().allMatch(f -> matches(p, f))) out.add(p);
        }
        return out;
    }

    private static double lowestPrice(List<Map<String, Object>> sellable) {
        return sellable.stream().mapToDouble(Catalog::price).min().orElse(0);
    }

    /** Filters, sorts and pages the listed products; facets count over the products that every other facet's filter lets through. */
    private Map<String, Object> list(Call c, List<Map<String, Object>> base, Map<String, Integer> scores, Map<String, Object> extra) {
        List<Filter> filters = new ArrayList<>();
        for (String text : c.qs("Filter")) filters.add(filter(text));
        List<Map<String, Object>> found = new ArrayList<>();
        for (Map<String, Object> p : base) if (filters.stream().allMatch(f -> matches(p, f))) found.add(p);

        String sort = c.last("Sort") == null || c.last("Sort").isBlank() ? SORTS[0][0] : c.last("Sort");
        Comparator<Map<String, Object>> order = switch (sort) {
            case "price-low-to-high" -> Comparator.comparingDouble(p -> lowestPrice(state.sellable(p)));
            case "price-high-to-low" -> Comparator.comparingDouble(p -> -lowestPrice(state.sellable(p)));
            case "name-a-z" -> Comparator.comparing(p -> Json.str(p, "name"));
            case "top-rated" -> Comparator.comparingDouble(p -> -reviewsOf(Json.str(p, "id")).stream()
                    .mapToDouble(r -> Json.num(r, "rating", 0)).average().orElse(0));
            default -> Comparator.comparingInt(p -> scores == null ? 0 : -scores.getOrDefault(Json.str(p, "id"), 0));
        };
        found.sort(order);
        int start = Math.max(0, c.qi("Start", 0));
        int limit = Math.max(0, c.qi("Limit", 20));
        List<Object> page = new ArrayList<>();
        for (int i = start; i < Math.min(found.size(), start + limit); i++) page.add(item(found.get(i), c.qs("branchId")));

        List<Object> sortOptions = new ArrayList<>();
        for (String[] s : SORTS) sortOptions.add(Json.obj("id", s[0], "name", s[1], "selected", s[0].equals(sort) ? 1 : 0, "isSelected", s[0].equals(sort)));
        Map<String, Object> out = Json.obj("total", found.size(), "products", page, "sortOptions", sortOptions,
                "facets", facets(base, filters), "searchId", UUID.randomUUID().toString());
        out.putAll(extra);
        return out;
    }

    private List<Object> facets(List<Map<String, Object>> base, List<Filter> filters) {
        List<Object> facets = new ArrayList<>();
        for (String[] facet : FACETS) {
            List<Filter> own = filters.stream().filter(f -> f.id().equalsIgnoreCase(facet[0])).toList();
            List<Map<String, Object>> pool = new ArrayList<>();
            for (Map<String, Object> p : base) if (filters.stream().allMatch(f -> own.contains(f) || matches(p, f))) pool.add(p);
            if ("price".equals(facet[0])) {
                if (pool.isEmpty()) continue;
                double min = pool.stream().flatMap(p -> state.sellable(p).stream()).mapToDouble(Catalog::price).min().orElse(0);
                double max = pool.stream().flatMap(p -> state.sellable(p).stream()).mapToDouble(Catalog::price).max().orElse(0);
                int lo = (int) Math.floor(min);
                int hi = (int) Math.ceil(max);
                int selMin = own.isEmpty() ? lo : (int) Math.max(lo, Math.min(hi, own.get(0).min()));
                int selMax = own.isEmpty() ? hi : (int) Math.max(lo, Math.min(hi, own.get(0).max()));
                facets.add(Json.obj("id", facet[0], "name", facet[1], "totalCount", pool.size(), "values", List.of(),
                        "rangeValueModel", Json.obj("min", lo, "max", hi, "selMin", selMin, "selMax", selMax), "selected", own.isEmpty() ? 0 : 1));
                continue;
            }
            Set<String> chosen = new LinkedHashSet<>();
            for (Filter f : own) chosen.addAll(f.values());
            Map<String, Integer> counts = new LinkedHashMap<>();
            Map<String, String> names = new HashMap<>();
            for (Map<String, Object> p : pool) {
                attributes(p, facet[0]).forEach((id, name) -> {
                    counts.merge(id, 1, Integer::sum);
                    names.put(id, name);
                });
            }
            for (String id : chosen) counts.putIfAbsent(id, 0);
            if (counts.isEmpty()) continue;
            List<String> ids = new ArrayList<>(counts.keySet());
            if (!"c_size".equals(facet[0])) ids.sort(Comparator.comparing(id -> names.getOrDefault(id, id)));
            List<Object> values = new ArrayList<>();
            for (String id : ids) {
                values.add(Json.obj("id", id, "name", names.getOrDefault(id, id), "selected", chosen.contains(id) ? 1 : 0, "count", counts.get(id)));
            }
            facets.add(Json.obj("id", facet[0], "name", facet[1], "totalCount", pool.size(), "values", values, "selected", chosen.isEmpty() ? 0 : 1));
        }
        return facets;
    }

    // ---- search: all words must occur; a search that names a category redirects to it; unknown words get the nearest known one ----

    private static List<String> words(String text) {
        List<String> out = new ArrayList<>();
        for (String w : text.toLowerCase(Locale.ROOT).split("[^a-z0-9]+")) if (!w.isEmpty()) out.add(w);
        return out;
    }

    private String haystack(Map<String, Object> p) {
        StringBuilder s = new StringBuilder();
        for (Map<String, Object> v : state.sellable(p)) {
            s.append(' ').append(v.get("id")).append(' ').append(v.get("barcode")).append(' ').append(v.getOrDefault("colour", ""));
        }
        for (String id : ancestors(Json.str(p, "category"))) s.append(' ').append(state.categoryById.get(id).get("name"));
        return (p.get("name") + " " + p.get("brand") + " " + p.getOrDefault("desc", "") + s).toLowerCase(Locale.ROOT);
    }

    /** Scores of the listed products that hold every word: a word in the name counts 3, in the brand 2, elsewhere 1. */
    private Map<String, Integer> score(List<String> words) {
        Map<String, Integer> scores = new LinkedHashMap<>();
        for (Map<String, Object> p : matching(List.of())) {
            String hay = haystack(p);
            String name = Json.str(p, "name").toLowerCase(Locale.ROOT);
            String brand = Json.str(p, "brand").toLowerCase(Locale.ROOT);
            int score = 0;
            for (String w : words) {
                if (!hay.contains(w)) {
                    score = -1;
                    break;
                }
                score += name.contains(w) ? 3 : brand.contains(w) ? 2 : 1;
            }
            if (score > 0) scores.put(Json.str(p, "id"), score);
        }
        return scores;
    }

    private Object search(Call c) {
        String query = c.need("Search").trim();
        List<String> words = words(query);
        Map<String, Integer> scores = score(words);
        if ("SUGGESTIONS".equalsIgnoreCase(c.q("want"))) {
            Set<String> phrases = new LinkedHashSet<>();
            for (Map<String, Object> p : state.products) {
                for (String phrase : new String[] {Json.str(p, "brand"), Json.str(p, "name")}) {
                    if (phrase != null && phrases.size() < 5 && words(phrase).stream().anyMatch(w -> !words.isEmpty() && w.startsWith(words.get(words.size() - 1)))) {
                        phrases.add(phrase.toLowerCase(Locale.ROOT));
                    }
                }
            }
            List<Object> categories = new ArrayList<>();
            for (Map<String, Object> cat : state.categories) {
                if (categories.size() < 3 && Json.str(cat, "name").toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) categories.add(category(cat, false));
            }
            List<String> top = scores.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(4).map(Map.Entry::getKey).toList();
            return Json.obj("total", scores.size(), "searchTerm", query, "suggestions", Json.obj("suggestedPhrases", new ArrayList<>(phrases),
                    "categories", categories, "products", items(top, List.of())));
        }
        for (Map<String, Object> cat : state.categories) {
            if (Json.str(cat, "name").equalsIgnoreCase(query) || Json.str(cat, "id").equalsIgnoreCase(query)) {
                return Json.obj("total", 0, "products", List.of(), "searchTerm", query, "redirect", Json.obj("redirectedKeyword", query,
                        "redirectedCategory", category(cat, false), "filters", List.of()));
            }
        }
        String corrected = null;
        if (scores.isEmpty() && !words.isEmpty()) {
            List<String> fixed = new ArrayList<>();
            for (String w : words) fixed.add(nearestWord(w));
            if (!fixed.equals(words)) {
                corrected = String.join(" ", fixed);
                scores = score(fixed);
            }
        }
        List<Map<String, Object>> base = new ArrayList<>();
        for (String id : scores.keySet()) base.add(state.productById.get(id));
        return list(c, base, scores, Json.obj("searchTerm", query, "correctedQuery", corrected,
                "searchAttributionToken", UUID.randomUUID().toString()));
    }

    private String nearestWord(String word) {
        Set<String> vocabulary = new LinkedHashSet<>();
        for (Map<String, Object> p : state.products) vocabulary.addAll(words(Json.str(p, "name") + " " + p.get("brand")));
        for (Map<String, Object> cat : state.categories) vocabulary.addAll(words(Json.str(cat, "name")));
        if (vocabulary.contains(word)) return word;
        String best = word;
        int bestDistance = word.length() < 5 ? 2 : 3;
        for (String candidate : vocabulary) {
            int d = distance(word, candidate);
            if (d < bestDistance) {
                bestDistance = d;
                best = candidate;
            }
        }
        return best;
    }

    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                row[j] = Math.min(Math.min(row[j] + 1, row[j - 1] + 1), diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1));
                diagonal = above;
            }
        }
        return row[b.length()];
    }

    // ---- availability, ranking, scan, deep links ----

    private static List<String> ids(List<Map<String, Object>> entries) {
        return entries.stream().map(e -> Json.str(e, "productId")).toList();
    }

    /**
     * Per product: each branch's stock, and the delivery and click & collect scenarios the app picks from (from a store's
     * stock, ordered before or after the same-day cutoff; sent from the network's stock), with a callout for the side of
     * the cutoff the time is on; from the stock, the stores and the app configuration's same-day values.
     */
    private Object shipment(Call c) {
        List<String> branches = Json.list(c.body(), "branches").isEmpty() ? branchIds()
                : Json.list(c.body(), "branches").stream().map(Object::toString).toList();
        Map<String, Object> delivery = Json.map(state.shop, "delivery");
        Map<String, Object> promise = Json.map(delivery, "promise");
        int minDays = Json.integer(promise, "minDays", 0);
        int maxDays = Json.integer(promise, "maxDays", 0);
        String days = minDays + "-" + maxDays + " business days";
        Map<String, Object> sameDay = state.appConfig("sameDayClickAndCollect");
        String cutoff = Json.str(sameDay, "orderTimeCutoff");
        boolean beforeCutoff = cutoff != null && LocalTime.now().isBefore(LocalTime.parse(cutoff));
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> line : Json.maps(c.body(), "products")) {
            Map<String, Object> p = state.product(Json.str(line, "productId"));
            int quantity = Math.max(1, Json.integer(line, "quantity", 1));
            int online = onlineStock(p);
            boolean network = online >= quantity;
            boolean collectable = !"X".equals(p.get("cc"));
            List<Object> stock = new ArrayList<>();
            int stores = 0;
            int sameDayStores = 0;
            for (String branchId : branches) {
                Map<String, Object> b = state.branch(branchId);
                if (b == null) continue;
                int soh = state.sellable(p).stream().mapToInt(v -> State.stock(v, branchId)).sum();
                boolean enough = soh >= quantity;
                boolean collects = collectable && Json.bool(b, "cc");
                if (enough && collects) stores++;
                if (enough && collects && Json.bool(b, "sameDay")) sameDayStores++;
                stock.add(Json.obj("branchId", branchId, "soh", soh, "hasSufficientStock", enough,
                        "isShipToStore", !enough && collects && network, "isOverSizedProduct", "L".equals(p.get("ship"))));
            }
            boolean shipped = !"N".equals(p.get("online"));
            String deliveryMessage = !shipped ? "Not available for delivery" : network ? "Available for delivery" : "Out of stock online";
            String collectMessage = !collectable ? "Click & Collect is not available" : stores > 0 ? "Available to collect from " + stores + (stores == 1 ? " store" : " stores")
                    : network ? "Available to ship to store" : "Not available to collect";
            List<Object> deliveryScenarios = new ArrayList<>();
            if (shipped && network) deliveryScenarios.add(scenario(false, true, null, minDays, maxDays, days));
            List<Object> collectScenarios = new ArrayList<>();
            if (sameDayStores > 0) {
                collectScenarios.add(scenario(true, network, true, 0, 0, pickup("Today", Json.str(sameDay, "pickupTodayTime"))));
                collectScenarios.add(scenario(true, network, false, 1, 1, pickup("Tomorrow", Json.str(sameDay, "pickupTomorrowTime"))));
            }
            if (collectable && network) collectScenarios.add(scenario(false, true, null, minDays, maxDays, days));
            String sameDayPlaces = sameDayStores + (sameDayStores == 1 ? " store" : " stores");
            boolean callout = sameDayStores > 0 && cutoff != null;
            out.add(Json.obj("productId", p.get("id"),
                    "delivery", Json.obj("title", "Delivery", "message", deliveryMessage, "description", delivery.get("methodDescription"),
                            "scenarios", deliveryScenarios),
                    "clickAndCollect", Json.obj("title", "Click & Collect", "message", collectMessage, "scenarios", collectScenarios,
                            "calloutKey", callout ? (beforeCutoff ? "sdcc-today" : "sdcc-tomorrow") : null,
                            "calloutHeading", callout ? (beforeCutoff ? "Collect today" : "Collect tomorrow") : null,
                            "calloutMessage", !callout ? null : beforeCutoff ? "Order before " + cutoff + " to collect today from " + sameDayPlaces + "."
                                    : "Order now to collect tomorrow from " + sameDayPlaces + "."),
                    "branches", stock));
        }
        return Json.obj("products", out, "isSOHUnavailable", false);
    }

    private static Map<String, Object> scenario(boolean storeStock, boolean networkStock, Boolean beforeCutoff, int minDays, int maxDays, String promise) {
        return Json.obj("hasStoreStock", storeStock, "hasNetworkStock", networkStock, "orderedBeforeCutOffTime", beforeCutoff,
                "minDays", minDays, "maxDays", maxDays, "deliveryPromise", promise);
    }

    private static String pickup(String day, String time) {
        return time == null ? day : day + " from " + time;
    }

    private Object ranking(Call c) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> entry : Json.maps(c.body(), "products")) {
            Map<String, Object> p = state.productById.get(Json.str(entry, "productId"));
            if (p == null) continue;
            Map<String, Object> item = item(p, List.of());
            double now = lowestPrice(state.sellable(p));
            double then = Json.num(entry, "lastViewPrice", now);
            item.put("show", now < then);
            item.put("rank", then > 0 && now < then ? (int) Math.round((then - now) * 100 / then) : 0);
            out.add(item);
        }
        return Json.obj("products", out);
    }

    private Object scan(Call c) {
        String barcode = c.need("Barcode");
        for (Map<String, Object> card : Json.maps(state.shop, "giftCards")) {
            if (!barcode.equals(card.get("barcode"))) continue;
            boolean active = Json.bool(card, "active");
            return Json.obj("bolt", Json.obj("found", true, "scanId", state.nextId("SCAN"), "scannedBarcode", barcode, "giftCardBarcode", barcode,
                    "scannedBranch", c.q("BranchId"), "scannedDateTime", State.dateTime(State.now()), "type", card.get("type"),
                    "giftCardBalance", Json.obj("balance", active ? card.get("balance") : 0, "statusCode", active ? "00" : "01",
                            "expiry", active ? State.days(card, "expiresInDays").toLocalDate().toString() : null, "errorType", active ? null : 1)));
        }
        Map<String, Object> found = null;
        for (Map<String, Object> p : state.products) if (barcode.equals(p.get("barcode"))) found = p;
        if (found == null) throw new Fail(500, "ProductNotFoundException", "No product has barcode " + barcode);
        Map<String, Object> price = priceInfo(found);
        return Json.obj("product", details(found, c.q("BranchId")), "bolt", Json.obj("found", true, "scanId", state.nextId("SCAN"),
                "scannedBarcode", barcode, "scannedBranch", c.q("BranchId"), "scannedDateTime", State.dateTime(State.now()), "type", 0,
                "priceInfo", Json.obj("price", price.get("price"), "wasPrice", price.get("wasPrice"), "save", price.get("save"), "canClaim", false),
                "barcode", barcode, "productKey", state.products.indexOf(found) + 1, "customerFacingDescription", found.get("name"),
                "imageUrl", found.get("image")));
    }

    /** Decodes this shop's web links: browse/<category id or name>?<facet>=<v1|v2>&sort=, page/<id>, app/<link id>, vendor/<name>. */
    private Object decode(Call c) {
        String url = c.need("Url").trim().split("#", 2)[0];
        String query = url.contains("?") ? url.substring(url.indexOf('?') + 1) : null;
        String path = url.split("\\?", 2)[0];
        if (path.contains("://")) path = path.substring(path.indexOf("://") + 3).replaceFirst("^[^/]*", "");
        List<String> segments = new ArrayList<>();
        for (String s : path.split("/")) if (!s.isEmpty()) segments.add(URLDecoder.decode(s, StandardCharsets.UTF_8));
        String kind = segments.isEmpty() ? "" : segments.get(0).toLowerCase(Locale.ROOT);
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        if ((kind.equals("page") || kind.equals("app")) && segments.size() > 1) {
            boolean page = kind.equals("page");
            Map<String, Object> content = page ? Json.obj("type", "pagelink", "pageId", last) : Json.obj("type", "applink", "linkId", last);
            return Json.obj("categoryTree", List.of(Json.obj("categoryId", last, "name", last, "pageId", page ? last : null, "categoryContent", content)),
                    "type", page ? "DECODED_CATEGORY_PAGE_LINK" : "DECODED_CATEGORY_APP_LINK");
        }
        if (kind.equals("vendor") && segments.size() > 1) {
            return Json.obj("categoryTree", List.of(Json.obj("categoryId", "vendor-" + Json.slug(last), "name", last,
                    "categoryVendor", Json.obj("vendorName", last))), "type", "DECODED_CATEGORY_PLP");
        }
        Map<String, Object> found = null;
        if (kind.equals("browse") || kind.equals("c")) {
            for (Map<String, Object> cat : state.categories) {
                if (last.equalsIgnoreCase(Json.str(cat, "id")) || last.equalsIgnoreCase(Json.slug(Json.str(cat, "name")))) found = cat;
            }
        }
        if (found == null) return Json.obj("categoryTree", List.of(), "type", "DECODED_CATEGORY_URL");
        List<Object> filters = new ArrayList<>();
        String sort = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                String name = URLDecoder.decode(kv[0], StandardCharsets.UTF_8);
                String value = kv.length < 2 ? "" : URLDecoder.decode(kv[1], StandardCharsets.UTF_8);
                if (name.equalsIgnoreCase("sort")) sort = value;
                else if (!value.isBlank()) filters.add(Json.obj("name", name, "values", List.of(value.split("\\|"))));
            }
        }
        return Json.obj("categoryTree", List.of(category(found, false)), "filters", filters, "type", "DECODED_CATEGORY_PLP", "sort", sort);
    }

    // ---- deals, content bands, loyalty offers, personalisation ----

    private Object deals(Call c) {
        String exclusive = c.q("MarketClubExclusive") == null ? "A" : c.q("MarketClubExclusive").toUpperCase(Locale.ROOT);
        int limit = c.qi("Limit", Integer.MAX_VALUE);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> deal : state.deals) {
            boolean isExclusive = Json.bool(deal, "exclusive");
            if (!active(deal) || out.size() >= limit || (exclusive.equals("Y") && !isExclusive) || (exclusive.equals("N") && isExclusive)) continue;
            List<Map<String, Object>> products = matching(List.of(filter("promotion:" + deal.get("id"))));
            Map<String, Integer> perCategory = new TreeMap<>();
            for (Map<String, Object> p : products) perCategory.merge(Json.str(p, "category"), 1, Integer::sum);
            List<Object> categoryList = new ArrayList<>();
            perCategory.forEach((id, n) -> categoryList.add(Json.obj("categoryId", id, "productCount", n)));
            String mainCategory = perCategory.entrySet().stream().max(Map.Entry.comparingByValue()).map(Map.Entry::getKey).orElse(null);
            out.add(Json.obj("promotionId", deal.get("id"), "categoryId", mainCategory, "dealCategoryList", categoryList,
                    "promotionDescription", deal.get("description"), "isMarketClubExclusive", isExclusive,
                    "marketClubExclusiveMessage", deal.get("exclusiveMessage"), "productCount", products.size(),
                    "effectiveDateTime", State.dateTime(State.now().minusDays(Json.integer(deal, "startDaysAgo", 0))),
                    "expiryDateTime", State.dateTime(State.days(deal, "expiresInDays")), "imageUrl", deal.get("image"),
                    "legalText", deal.get("legalText"), "badge", deal.get("badge")));
        }
        return Json.obj("deals", out);
    }

    private Object masterContent(Call c) {
        String contentIds = c.q("ContentIds");
        if (contentIds != null) {
            List<Object> contents = new ArrayList<>();
            for (String id : contentIds.split(",")) {
                Map<String, Object> item = Json.map(Json.map(state.content, "contents"), id.trim());
                if (item != null) contents.add(item);
            }
            return Json.obj("contents", contents);
        }
        List<Object> bands = new ArrayList<>();
        for (Map<String, Object> band : Json.maps(Json.map(state.content, "pages"), c.need("PageName"))) {
            Map<String, Object> out = Json.copy(band);
            if (out.containsKey("productIds")) {
                out.put("products", items(Json.list(out, "productIds").stream().map(Object::toString).toList(), List.of()));
                out.remove("productIds");
            }
            List<Map<String, Object>> tiles = Json.maps(out, "tiles");
            for (int i = 0; i < tiles.size(); i++) {
                tiles.get(i).put("tilePosition", i);
                tiles.get(i).put("totalTiles", tiles.size());
            }
            bands.add(out);
        }
        return Json.obj("bands", bands);
    }

    /** Loyalty offers, for one product or all; a spend offer's progress is what the account's orders spent on its products. */
    private List<Object> offers(State.Account account, String productId) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> offer : Json.maps(state.content, "offers")) {
            List<Object> productIds = Json.list(offer, "productIds");
            if (productId != null && !productIds.contains(productId)) continue;
            Map<String, Object> o = Json.copy(offer);
            o.remove("productIds");
            o.remove("expiresInDays");
            o.put("expiryDate", State.instant(State.days(offer, "expiresInDays")));
            o.put("imageRequired", false);
            Map<String, Object> qualification = Json.map(o, "qualification");
            if (qualification != null) {
                double spent = 0;
                for (Map<String, Object> order : account.orders) {
                    for (Map<String, Object> line : Json.maps(order, "products")) {
                        if (productIds.contains(line.get("productId"))) spent += Json.num(line, "orderedPrice", 0) * Json.num(line, "quantityOrdered", 0);
                    }
                }
                double target = Json.num(qualification, "target", 0);
                qualification.put("progress", Json.money(Math.min(spent, target)));
                qualification.put("description", String.format(Locale.ROOT, "$%.2f of $%.2f spent", Math.min(spent, target), target));
            }
            out.add(o);
        }
        return out;
    }

    private Object productOffers(Call c) {
        List<Object> out = new ArrayList<>();
        for (String id : c.qs("productId")) out.add(Json.obj("productId", id, "offers", offers(c.account(), id)));
        return Json.obj("products", out);
    }

    /** Each campaign answers with its listed products, or else those of the viewed product's category, or else the best sellers. */
    private Object choose(Call c) {
        Map<String, Object> body = c.body();
        Map<String, Object> page = Json.map(Json.map(body, "context"), "page");
        List<Object> pageData = Json.list(page, "data");
        Map<String, Object> viewed = pageData.isEmpty() ? null : state.productById.get(pageData.get(0).toString());
        Map<String, Integer> sold = new HashMap<>();
        for (State.Account a : state.accounts.values()) {
            for (Map<String, Object> order : a.orders) {
                for (Map<String, Object> line : Json.maps(order, "products")) sold.merge(Json.str(line, "productId"), Json.integer(line, "quantityOrdered", 0), Integer::sum);
            }
        }
        List<Object> choices = new ArrayList<>();
        for (Object name : Json.list(Json.map(body, "selector"), "names")) {
            List<String> skus = Json.list(Json.map(state.content, "campaigns"), name.toString()).stream().map(Object::toString).toList();
            if (skus.isEmpty()) {
                List<Map<String, Object>> pool = viewed == null ? matching(List.of())
                        : matching(List.of(filter("cgid:" + viewed.get("category")))).stream().filter(p -> p != viewed).toList();
                skus = pool.stream().sorted(Comparator.comparingInt((Map<String, Object> p) -> -sold.getOrDefault(Json.str(p, "id"), 0))
                        .thenComparingInt(p -> -reviewsOf(Json.str(p, "id")).size())).limit(6).map(p -> Json.str(p, "id")).toList();
            }
            List<Object> slots = new ArrayList<>();
            for (String sku : skus) slots.add(Json.obj("sku", sku, "slotId", state.nextId("slot-"), "productData", Map.of()));
            choices.add(Json.obj("id", (long) Math.abs(name.hashCode()), "name", name, "type", "RECS_DECISION", "variations",
                    List.of(Json.obj("id", (long) Math.abs(name.hashCode()) + 1, "payload", Json.obj("data", Json.obj("slots", slots))))));
        }
        String dyid = Json.str(Json.map(body, "user"), "dyid_server");
        return Json.obj("choices", choices, "groups", List.of(), "decisionId", UUID.randomUUID().toString(), "cookies", List.of(
                Json.obj("name", "_dyid_server", "value", dyid != null ? dyid : String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits())), "maxAge", "31536000"),
                Json.obj("name", "_dyjsession", "value", UUID.randomUUID().toString().replace("-", ""), "maxAge", "1800")));
    }
}
