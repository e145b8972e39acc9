// Stand-in for MCLogListener of the Marketing Cloud SDK (the stand-in SDK writes no log).
package com.salesforce.marketingcloud;

public interface MCLogListener {

    class AndroidLogListener implements MCLogListener {
    }
}
