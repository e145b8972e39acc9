// Stand-in for the analytics manager of the Marketing Cloud SDK: carts, conversions and page views go to no back end.
package com.salesforce.marketingcloud.analytics;

public class AnalyticsManager {

    public void trackCartContents(PiCart cart) {
    }

    public void trackCartConversion(PiOrder order) {
    }

    public void trackPageView(String url, String title, String item, String searchTerms) {
    }
}
