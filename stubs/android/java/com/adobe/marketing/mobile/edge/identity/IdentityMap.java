// Stand-in for IdentityMap of the Adobe Experience Platform mobile SDK: identity items by namespace.
package com.adobe.marketing.mobile.edge.identity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IdentityMap {

    private final Map<String, List<IdentityItem>> items = new LinkedHashMap<>();

    public void addItem(IdentityItem item, String namespace) {
        List<IdentityItem> namespaceItems = items.get(namespace);
        if (namespaceItems == null) {
            namespaceItems = new ArrayList<>();
            items.put(namespace, namespaceItems);
        }
        namespaceItems.add(item);
    }
}
