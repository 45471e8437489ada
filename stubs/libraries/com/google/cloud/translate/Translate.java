// Stand-in for the Translate service of google-cloud-translate: its server can't be had here.
package com.google.cloud.translate;

/** Translates text; the stand-in service gives the text back unchanged. */
public interface Translate {
    Translation translate(String text, TranslateOption... options);

    /** The language asked for; every text comes back as it is, so it goes unread. */
    class TranslateOption {
        private TranslateOption() {
        }

        /**
         * Unlike the library's option, which asks the server for that language, the one returned
         * here carries nothing.
         */
        public static TranslateOption targetLanguage(String language) {
            return new TranslateOption();
        }
    }
}
