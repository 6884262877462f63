/*
 * Changes the language both for JVM-wide formatting through Locale.setDefault and for the given
 * context's Resources, so strings loaded afterwards come in that language.
 */
package com.cynovik.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleHelper {

    /** Switches the app's resources to the given language ("zh", "en", ...). */
    public static void setLocale(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // A copy, so the live configuration is changed only through updateConfiguration.
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
