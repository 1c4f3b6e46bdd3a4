// Stand-in for the Android ORM library the app was compiled against: its database exception.
package b.b.a.c;

public class b_2 extends Exception {
    public b_2(String message) {
        super(message);
    }

    public b_2(String message, Throwable cause) {
        super(message, cause);
    }
}
