/*
 * Wires the English / Hindi switch of a screen: tapping R.id.language_en or R.id.language_hi sets
 * the app's own language through AppCompatDelegate (AppCompat then recreates the open activities
 * in that language).
 */
package com.pelnotor;

import android.view.View;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

public class LanguageSelector {

    public static void bind(View root) {
        root.findViewById(R.id.language_en).setOnClickListener(v -> apply("en"));
        root.findViewById(R.id.language_hi).setOnClickListener(v -> apply("hi"));
    }

    private static void apply(String languageTag) {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags(languageTag));
    }
}
