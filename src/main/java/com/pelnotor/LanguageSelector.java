/*
 * Wires the English / Hindi switch of a screen: tapping R.id.language_en or R.id.language_hi sets
 * the app's own language through AppCompatDelegate (AppCompat then recreates the open activities
 * in that language). The button of the language in use is marked selected.
 */
package com.pelnotor;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import java.util.Locale;

public class LanguageSelector {

    public static void bind(View root) {
        if (root == null) {
            return;
        }
        View english = root.findViewById(R.id.language_en);
        View hindi = root.findViewById(R.id.language_hi);

        boolean hindiInUse = "hi".equals(currentLanguage(root));
        if (english != null) {
            english.setSelected(!hindiInUse);
            english.setOnClickListener(v -> apply("en"));
        }
        if (hindi != null) {
            hindi.setSelected(hindiInUse);
            hindi.setOnClickListener(v -> apply("hi"));
        }
    }

    private static void apply(String languageTag) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
    }

    private static String currentLanguage(View root) {
        LocaleListCompat appLocales = AppCompatDelegate.getApplicationLocales();
        Locale locale = appLocales.isEmpty()
                ? root.getResources().getConfiguration().getLocales().get(0)
                : appLocales.get(0);
        return locale == null ? "" : locale.getLanguage();
    }
}
