// Stand-in for DYStrUtils of the personalisation SDK: joins its arguments into one string.
package com.weldevex.dyutils.str;

public class DYStrUtils {

    public static String buildStr(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
