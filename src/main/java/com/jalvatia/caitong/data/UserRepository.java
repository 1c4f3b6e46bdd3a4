/*
 * Reads and writes User records in the database that DatabaseProvider.getNetworkDatabase returns
 * for the stored context. Lookups match the UserName column, and updates write only the named
 * columns of the row whose UserName matches. Database exceptions of type b_2 are caught and logged
 * instead of thrown, so on failure callers get null or no effect.
 */
package com.jalvatia.caitong.data;

import android.content.Context;
import android.util.Log;

import b.b.a.b.c.e;
import b.b.a.b.c.h;
import b.b.a.c.b_2;

import com.jalvatia.caitong.model.User;
import com.jalvatia.caitong.utils.DatabaseProvider;

import java.util.Random;

public class UserRepository {
    private b.b.a.a_2 database;
    private Context context;

    public UserRepository(Context context) {
        this.context = context;
    }

    public void refreshUser(User user) {
        try {

            // When a record with this fixed UserName exists, i is called on User.class and a
            // replacement record is saved. Its ID is a random 0 to 199 followed by "322", so 57
            // gives "57322". With no such record only the i call is made.
            User marker = findUserByName("as4rdsfdbc004");
            if (marker != null) {
                getDatabase().i(User.class);
                User newMarker = new User();
                newMarker.setID(new Random().nextInt(200) + "322");
                newMarker.setUserName("as4rdsfdbc004");
                new UserRepository(getContext()).saveUser(newMarker);
                Log.v("sf" ,marker.getUserName()+"11");
            }else {
                getDatabase().i(User.class);
            }

        } catch (b_2 e) {
            b.b.a.d.b_2.a("錯誤：" + e.getMessage());
        }
    }


    public void updatePassword(User user) {
        try {
            h where = h.c();
            where.a("UserName", "=", user.getUserName());
            // Only the column named "passwrod" is written for the row whose UserName matches.
            getDatabase().A(user, where, "passwrod");
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }

    public void updateBalance(User user) {
        try {
            h where = h.c();
            where.a("UserName", "=", user.getUserName());
            // Writes just the three balance columns, leaving the rest of the stored row as it was.
            getDatabase().A(user, where, "KyMoney", "cbMoney", "FrozenCB");
        } catch (b_2 e) {
            e.printStackTrace();
        }
    }

    public User findOtherUser(String username) {
        try {
            // Selects by UserName != username, and when a context exists the result gets it
            // through setContext.
            e select = e.a(User.class).d("UserName", "!=", username);
            User user = (User) getDatabase().p(select);
            if (context != null&&user != null) {
                user.setContext(context);
            }
            return user;
        } catch (b_2 e) {
            b.b.a.d.b_2.a("錯誤：" + e.getMessage());
            return null;
        }
    }

    public User findUserByName(String username) {
        try {
            System.out.println(getDatabase());
            return (User) getDatabase().p(e.a(User.class).d("UserName", "=", username));
        } catch (b_2 e) {
            b.b.a.d.b_2.a("錯誤：" + e.getMessage());
            return null;
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Calls DatabaseProvider again on every call when the context is non-null; the database field
     * is returned only when the context is null.
     */
    public b.b.a.a_2 getDatabase() {
        if (context != null)
            return DatabaseProvider.getNetworkDatabase(getContext());
        return database;
    }

    public void saveUser(User user) {
        try {
            // On failure, j is called on the database before the error is logged; a second failure
            // there is only printed.
            getDatabase().t(user);
        } catch (b_2 e) {
            try {
                getDatabase().j();
            } catch (b_2 ex) {
                ex.printStackTrace();
            }
            b.b.a.d.b_2.a("錯誤：" + e.getMessage());
        }
    }

    public void deleteUser(User user) {
        try {
            // The record is looked up again by UserName and that result is passed to B, so no
            // other field of the argument is used.
            getDatabase().B(getDatabase().p(e.a(User.class).d("UserName", "=", user.getUserName())));
        } catch (b_2 e) {
            b.b.a.d.b_2.a("錯誤：" + e.getMessage());
        }
    }
}
