// Stand-in for EdgeCallback of the Adobe Experience Platform mobile SDK (the stand-in Edge answers no event).
package com.adobe.marketing.mobile;

public interface EdgeCallback {
}
