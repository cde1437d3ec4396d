package com.renridor.libreplayer;

/**
 * Wrapper for externalized strings and numbers
 */
public final class R {
    private R() {
    }

    /**
     * Externalized strings.
     */
    public static final class string {
        private string() {
        }

        public static final int content_tree_genres = 2131689586;
        public static final int content_tree_albums = 2131689583;
        public static final int content_tree_folder = 2131689585;
        public static final int content_tree_tracks = 2131689587;
        public static final int content_tree_artists = 2131689584;

        public static final int app_name = 2131689541;

        public static final int browse_recorder = 2131689562;
        public static final int browse_unknown = 2131689563;
    }
}
