// Stand-in for SmartRefreshLayout 1.x's com.scwang.smartrefresh.layout.api.RefreshLayout (not
// served by Maven Central): what listeners and creators receive.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Colours from resources: the primary colour first, then its contrast colour. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
