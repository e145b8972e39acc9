// Stand-in for LogLevel of the Marketing Cloud SDK.
package com.salesforce.marketingcloud.sfmcsdk.components.logging;

public enum LogLevel {
    ERROR
}
