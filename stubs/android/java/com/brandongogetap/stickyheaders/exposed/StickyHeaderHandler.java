// Stand-in for StickyHeaderHandler of the sticky-headers library.
package com.brandongogetap.stickyheaders.exposed;

import java.util.List;

public interface StickyHeaderHandler {
    List<?> getAdapterData();
}
