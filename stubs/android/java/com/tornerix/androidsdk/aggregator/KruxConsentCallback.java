// Stand-in for KruxConsentCallback of the data-management SDK (the app overrides nothing of it).
package com.tornerix.androidsdk.aggregator;

public abstract class KruxConsentCallback {
}
