// Stand-in for InvalidInitException of the Adobe Experience Platform mobile SDK (the stand-in extensions never throw it).
package com.adobe.marketing.mobile;

public class InvalidInitException extends Exception {
}
