// Stand-in for the host app's CheckUtils.
package com.lantalio.tools;

import java.util.Collection;

public class CheckUtils {
    /** True for null, empty text and empty collections. */
    public static boolean isEmpty(Object value) {
        if (value == null) {
            return true;
        }
        if (value instanceof CharSequence) {
            return ((CharSequence) value).length() == 0;
        }
        return value instanceof Collection && ((Collection<?>) value).isEmpty();
    }
}
