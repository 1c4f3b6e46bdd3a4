// Stand-in for the Android ORM library the app was compiled against: its error log.
package b.b.a.d;

import android.util.Log;

public class b_2 {
    public static void a(String message) {
        Log.e("b.b.a", message);
    }
}
