// Stand-in (stubs/): not part of the app; see the class comment and README.md.
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valbevex.R;
import com.valbevex.activity.BleListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start, as Android does it under Robolectric: MyApp, then the launcher BleListActivity, with
 * the phone ready and the stand-in battery in range. Prints the list's rows and writes
 * target/app-start.png. Run: mvn -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Phone.ready();
        StandInBattery battery = new StandInBattery("C8:47:8C:00:00:01", "BAT-01");
        BleListActivity activity = Robolectric.setupActivity(BleListActivity.class);
        battery.advertise(-60);
        shadowOf(Looper.getMainLooper()).idle();

        View screen = activity.getWindow().getDecorView();
        System.out.println(((TextView) activity.findViewById(R.id.tv_soft_version)).getText());
        ListView list = activity.findViewById(R.id.list_ble);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.text_name)).getText() + "  "
                    + ((TextView) row.findViewById(R.id.text_mac)).getText());
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: target/app-start.png");
    }
}
