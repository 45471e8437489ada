/*
 * Reads the stored language code, makes it the JVM default locale and applies it to the given
 * context's resources. It returns the same context it was given.
 */
package com.peldanix.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Applies the language stored under "languageId" to a context's resources.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        return setLocale(context, Constants.getSharedFromPrefData(context, "languageId"));
    }

    /**
     * Does nothing for an empty language code.
     */
    public static Context setLocale(Context context, String language) {
        if (language == null || language.isEmpty()) {
            return context;
        }
        Locale locale = new Locale(language);
        // Changes the process-wide default, so date and number formatting elsewhere also follows
        // the chosen language.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so other settings, such as font scale and orientation,
        // are kept and only the locale changes.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
