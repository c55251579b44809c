package com.garreza.selfie.camera.face.stickers.utils;

import android.graphics.Color;

/**
 * Plain data for the items placed on the photo: a sticker image or a piece of text.
 */
public class JSONResponse {

    public static class ClipArtEntity {
        public String uri;

        public ClipArtEntity(String uri) {
            this.uri = uri;
        }
    }

    public static class TextArtEntity {
        public String text;
        public String font;
        /**
         * ARGB. TextArtView replaces the alpha byte with its own text alpha.
         */
        public int color;
        /**
         * Size in sp, as TextArtView applies it.
         */
        public float size;

        public TextArtEntity(String text, String font, int color, float size) {
            this.text = text;
            this.font = font;
            this.color = color;
            this.size = size;
        }
    }

    public static ClipArtEntity getDefaultClipArt(String uri) {
        return new ClipArtEntity(uri);
    }

    /**
     * White "Text" at 30sp in the given font file.
     */
    public static TextArtEntity getDefaultTextArt(String font) {
        // The font is a file name under the fonts assets folder, passed to setFontFromAssets.
        return new TextArtEntity("Text", font, Color.WHITE, 30);
    }
}
