// Stand-in for LoggingMode of the Adobe Experience Platform mobile SDK.
package com.adobe.marketing.mobile;

public enum LoggingMode {
    WARNING,
    DEBUG
}
