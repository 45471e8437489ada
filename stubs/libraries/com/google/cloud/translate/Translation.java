// Stand-in for Translation of google-cloud-translate: its server can't be had here.
package com.google.cloud.translate;

public class Translation {
    private final String translatedText;

    Translation(String translatedText) {
        this.translatedText = translatedText;
    }

    /**
     * Holds the untranslated input, never a translation.
     */
    public String getTranslatedText() {
        return translatedText;
    }
}
