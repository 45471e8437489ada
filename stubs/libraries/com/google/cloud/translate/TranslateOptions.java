// Stand-in for TranslateOptions of google-cloud-translate: its server can't be had here, so the
// service it gives returns the text it is given as the translation.
package com.google.cloud.translate;

public class TranslateOptions {
    private TranslateOptions() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Translate getService() {
        return new Translate() {
            // Never fails, unlike the library's service, which throws TranslateException when the
            // server call fails.
            @Override
            public Translation translate(String text, TranslateOption... options) {
                return new Translation(text);
            }
        };
    }

    public static class Builder {
        /** The key would authorise calls to the translation server, which the stand-in doesn't make. */
        public Builder setApiKey(String apiKey) {
            return this;
        }

        public TranslateOptions build() {
            return new TranslateOptions();
        }
    }
}
