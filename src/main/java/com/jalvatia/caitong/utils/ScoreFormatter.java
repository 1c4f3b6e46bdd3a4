/*
 * Colors a score string for display: all blue when sportsId or handicap is empty, otherwise with
 * the outcome digit 3, 1 or 0 marked red.
 */
package com.jalvatia.caitong.utils;

import android.text.Html;
import android.text.Spanned;

import com.jalvatia.caitong.model.User;

public class ScoreFormatter {
    public static User currentUser;

    public static Spanned formatScore(String str, String sportsId, String handicap, String fixedOdds) {
        if ("".equals(sportsId) || "".equals(handicap)) {
            return Html.fromHtml("<font color=blue>" + str + "</font>");
        }

        int sId = Integer.parseInt(sportsId);
        int hdc = Integer.parseInt(handicap);

        int offset = Integer.parseInt(fixedOdds);

        String scoreysl = "1";
        // Example: sportsId 2 and fixedOdds 1 against handicap 2 gives 3 > 2, so every "3" turns
        // red; non-numeric input throws NumberFormatException.
        if (offset + sId > hdc) {
            scoreysl = "3";
        } else if (sId + offset < hdc) {
            scoreysl = "0";
        }

        return Html.fromHtml(str.replace(scoreysl, "<font color=red>" + scoreysl + "</font>"));
    }
}
