/*
 * Returns the object d gives for "pantoneNetwork.db", after calling b(true) and c(false) on it.
 */
package com.jalvatia.caitong.utils;

import android.content.Context;

public class DatabaseProvider {
    public static b.b.a.a_2 getNetworkDatabase(Context context) {
        b.b.a.a_2 db = b.b.a.a_2.d(context, "pantoneNetwork.db");
        db.b(true);
        db.c(false);
        return db;
    }
}
