// Stand-in for the Android host: starts the stand-in SOAP server, runs the launcher activity
// Main_Menu under Robolectric and prints what the main menu shows. Run: mvn -B test -Dtest=Launcher
package launcher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvatia.caitong.R;
import com.jalvatia.caitong.activity.Main_Menu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import soapserver.SoapServer;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void run() throws InterruptedException {
        SoapServer.start();
        Main_Menu menu = Robolectric.buildActivity(Main_Menu.class).setup().get();
        TextView version = menu.findViewById(R.id.versionText);
        // A device's main looper runs by itself; here idle() follows each 20 ms sleep, at most 500
        // rounds, until versionText has text.
        for (int i = 0; i < 500 && version.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        print(menu.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
