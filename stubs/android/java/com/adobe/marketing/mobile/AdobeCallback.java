// Stand-in for AdobeCallback of the Adobe Experience Platform mobile SDK.
package com.adobe.marketing.mobile;

public interface AdobeCallback<T> {
    void call(T value);
}
