/*
 * Browse layouts; AppPreferences stores them by name, so renaming one resets saved choices to
 * GRID_4.
 */
package com.renridor.primarelinkhd.data;

public enum  BrowseViewType {
    NONE,
    GRID_3,
    GRID_4,
    GRID_5,
    LIST;
}
