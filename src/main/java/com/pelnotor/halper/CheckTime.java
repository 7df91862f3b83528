/*
 * Checks that the phone takes its date, time and time zone from the network, since market
 * times are only right then. SettingCheck shows a message and returns false otherwise.
 */
package com.pelnotor.halper;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;
import android.widget.Toast;

import com.pelnotor.R;

public class CheckTime {
    Context context;

    public CheckTime(Context context) {
        this.context = context;
    }

    public boolean SettingCheck() {
        ContentResolver resolver = context.getContentResolver();
        boolean autoTime = Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME, 0) == 1;
        boolean autoTimeZone = Settings.Global.getInt(resolver, Settings.Global.AUTO_TIME_ZONE, 0) == 1;
        if (autoTime && autoTimeZone) {
            return true;
        }
        Toast.makeText(context, context.getString(R.string.ui_to_play_game_please_set_your_phone_time_zone__31b946), Toast.LENGTH_LONG).show();
        return false;
    }
}
