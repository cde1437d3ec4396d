/*
 * Maps a JSON status message onto plain Java objects with Gson. The outer object holds a title
 * and, under the key "Window CONTENTS", a nested object with now-playing details such as track,
 * artist, album, times, play modes and audio format. Callers hand the whole JSON text to
 * GetUIMessage.objectFromData and read the details through getWindow_CONTENTS, or they parse the
 * inner object alone with WindowCONTENTSBean.objectFromData. Gson writes the private fields
 * directly by reflection, so parsing never goes through the setters.
 */
package com.renridor.primarelinkhd.data;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class GetUIMessage {

    /**
     * Gson matches a JSON key against the field name exactly, case included, so this field is
     * filled only from the key "Title".
     */
    private String Title;
    /**
     * The JSON key contains a space, which a Java name cannot hold, so the annotation maps it onto
     * this field; without it the nested object would stay null.
     */
    @SerializedName("Window CONTENTS")
    private WindowCONTENTSBean Window_CONTENTS;

    /**
     * Builds a new Gson on every call. Malformed JSON makes Gson throw JsonSyntaxException, and a
     * null or empty string gives null, so callers must check the result before use.
     */
    public static GetUIMessage objectFromData(String str) {

        return new Gson().fromJson(str, GetUIMessage.class);
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String Title) {
        this.Title = Title;
    }

    public WindowCONTENTSBean getWindow_CONTENTS() {
        return Window_CONTENTS;
    }

    public void setWindow_CONTENTS(WindowCONTENTSBean Window_CONTENTS) {
        this.Window_CONTENTS = Window_CONTENTS;
    }

    /**
     * Every key in this object is optional: a key missing from the JSON leaves its String field
     * null and its boolean field false.
     */
    public static class WindowCONTENTSBean {

        private String Album;
        private String Artist;
        /**
         * Audio details are kept as text. Gson's String adapter also accepts a JSON number, so a
         * value of 24 arrives here as "24" and must be parsed before any arithmetic.
         */
        private String BitDepth;
        private String BitRate;
        private String CoverArtUrl;
        /**
         * Like the outer window key, "Current Source" has a space and needs this mapping.
         */
        @SerializedName("Current Source")
        private String Current_Source;
        private String Current_time;
        /**
         * Favourite and SinglePlay are the only boolean fields; their getters use the "is" prefix,
         * and an absent key reads as false.
         */
        private boolean Favourite;
        private String FileSize;
        private String Genre;
        private String Mime;
        private String PlayState;
        private String PlayUrl;
        private String Repeat;
        private String SampleRate;
        private String Shuffle;
        private boolean SinglePlay;
        private String TotalTime;
        private String TrackName;

        /**
         * Parses JSON whose top level is the inner object itself, without the Title and "Window
         * CONTENTS" wrapper; the same null and exception rules as the outer objectFromData apply.
         */
        public static WindowCONTENTSBean objectFromData(String str) {

            return new Gson().fromJson(str, WindowCONTENTSBean.class);
        }

        public String getCurrent_Source() {
            return Current_Source;
        }

        public void setCurrent_Source(String Current_Source) {
            this.Current_Source = Current_Source;
        }

        public String getAlbum() {
            return Album;
        }

        public void setAlbum(String Album) {
            this.Album = Album;
        }

        public String getArtist() {
            return Artist;
        }

        public void setArtist(String Artist) {
            this.Artist = Artist;
        }

        public String getBitDepth() {
            return BitDepth;
        }

        public void setBitDepth(String BitDepth) {
            this.BitDepth = BitDepth;
        }

        public String getBitRate() {
            return BitRate;
        }

        public void setBitRate(String BitRate) {
            this.BitRate = BitRate;
        }

        public String getCoverArtUrl() {
            return CoverArtUrl;
        }

        public void setCoverArtUrl(String CoverArtUrl) {
            this.CoverArtUrl = CoverArtUrl;
        }

        public String getCurrent_time() {
            return Current_time;
        }

        public void setCurrent_time(String Current_time) {
            this.Current_time = Current_time;
        }

        public boolean isFavourite() {
            return Favourite;
        }

        public void setFavourite(boolean Favourite) {
            this.Favourite = Favourite;
        }

        public String getFileSize() {
            return FileSize;
        }

        public void setFileSize(String FileSize) {
            this.FileSize = FileSize;
        }

        public String getGenre() {
            return Genre;
        }

        public void setGenre(String Genre) {
            this.Genre = Genre;
        }

        public String getMime() {
            return Mime;
        }

        public void setMime(String Mime) {
            this.Mime = Mime;
        }

        public String getPlayState() {
            return PlayState;
        }

        public void setPlayState(String PlayState) {
            this.PlayState = PlayState;
        }

        public String getPlayUrl() {
            return PlayUrl;
        }

        public void setPlayUrl(String PlayUrl) {
            this.PlayUrl = PlayUrl;
        }

        public String getRepeat() {
            return Repeat;
        }

        public void setRepeat(String Repeat) {
            this.Repeat = Repeat;
        }

        public String getSampleRate() {
            return SampleRate;
        }

        public void setSampleRate(String SampleRate) {
            this.SampleRate = SampleRate;
        }

        public String getShuffle() {
            return Shuffle;
        }

        public void setShuffle(String Shuffle) {
            this.Shuffle = Shuffle;
        }

        public boolean isSinglePlay() {
            return SinglePlay;
        }

        public void setSinglePlay(boolean SinglePlay) {
            this.SinglePlay = SinglePlay;
        }

        public String getTotalTime() {
            return TotalTime;
        }

        public void setTotalTime(String TotalTime) {
            this.TotalTime = TotalTime;
        }

        public String getTrackName() {
            return TrackName;
        }

        public void setTrackName(String TrackName) {
            this.TrackName = TrackName;
        }
    }
}
