// Stand-in for LogListener of the Marketing Cloud SDK (the stand-in SDK writes no log).
package com.salesforce.marketingcloud.sfmcsdk.components.logging;

public interface LogListener {

    class AndroidLogger implements LogListener {
    }
}
