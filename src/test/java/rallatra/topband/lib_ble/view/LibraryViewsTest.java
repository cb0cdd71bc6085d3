/*
 * Inflates or constructs the library's custom views in a Robolectric activity and renders them
 * with native graphics. Pixels are sampled against colour resources to check where each view draws
 * its filled and empty parts. The tests also check that setters clamp progress or angle to their
 * ranges. Before drawing, draw runs measure and then layout, so each view has its size.
 */
package rallatra.topband.lib_ble.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velrivik.lib_ble.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LibraryViewsTest {
    /**
     * JUnit makes a new test instance for each method, so each test gets its own activity for
     * themes and resources.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private <T extends View> T inflate(int layout, int id) {
        // Passing a parent with attachToRoot false gives the layout's root its layout params
        // without attaching it; the view is then looked up by id.
        ViewGroup root = (ViewGroup) LayoutInflater.from(activity).inflate(layout, new FrameLayout(activity), false);
        return root.findViewById(id);
    }

    private static Bitmap draw(View view, int width, int height) {
        // EXACTLY specs force the given size, so the drawn geometry depends only on width and
        // height.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private int colour(int id) {
        return activity.getColor(id);
    }

    @Test
    public void roundProgressBarDrawsItsProgressArcOverTheRing() {
        RoundProgressBar bar = inflate(com.valbevex.R.layout.fragment_basic_info, com.valbevex.R.id.roundProgressBar1);
        // 130 is above the maximum of 100 and is clamped.
        bar.setProgress(130);
        assertEquals(100, bar.getProgress());
        bar.setProgress(25);
        Bitmap bitmap = draw(bar, 200, 200);
        // ring radius 94: 45 degrees past the top lies in the first quarter, 225 degrees does not
        assertEquals(colour(com.valbevex.R.color.c_0086ca), bitmap.getPixel(166, 34));
        assertEquals(colour(com.valbevex.R.color.c_d4d4d4), bitmap.getPixel(34, 166));
    }

    @Test
    public void thermometerFillsItsTubeToProgressOverMax() {
        Thermometer thermometer = inflate(com.valbevex.R.layout.fragment_utc, com.valbevex.R.id.Thermometer1);
        thermometer.setProgress(50);
        thermometer.setContent("30.0");
        Bitmap bitmap = draw(thermometer, 120, 300);
        // 16sp text below the tube: the tube ends at 260 and is filled from 130 down
        assertEquals(colour(com.valbevex.R.color.red), bitmap.getPixel(60, 200));
        assertEquals(colour(com.valbevex.R.color.c_d4d4d4), bitmap.getPixel(60, 60));
        // Negative progress is clamped to 0.
        thermometer.setProgress(-5);
        assertEquals(0f, thermometer.getProgress(), 0f);
    }

    @Test
    public void batteryFillsItsBarFromTheBottom() {
        Battery battery = inflate(com.valbevex.R.layout.gv_battery_item, com.valbevex.R.id.battery);
        battery.setProgress(3300);
        Bitmap bitmap = draw(battery, 320, 90);
        // the 60x90 picture sits 10 px in; its bar spans x 34..48, y 21..72, filled from y 30
        assertEquals(colour(com.valbevex.R.color.c_4db748), bitmap.getPixel(41, 60));
        assertEquals(0xFFFFFFFF, bitmap.getPixel(41, 24));
        // in a grid the cell sits further right; the picture moves with the bar
        battery.layout(100, 0, 420, 90);
        Bitmap moved = Bitmap.createBitmap(320, 90, Bitmap.Config.ARGB_8888);
        battery.draw(new Canvas(moved));
        assertTrue(bitmap.sameAs(moved));
        // 5000 is held to 4000.
        battery.setProgress(5000);
        assertEquals(4000f, battery.getProgress(), 0f);
    }

    @Test
    public void batterViewNeedsItsPicturesAndKeepsProgressWithinMax() {
        AttributeSet none = Robolectric.buildAttributeSet().build();
        // Without the image and mask attributes the constructor throws.
        assertThrows(IllegalArgumentException.class, () -> new BatterView(activity, none));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.image, "@drawable/ic_launcher")
                .addAttribute(R.attr.mask, "@drawable/ic_launcher")
                .addAttribute(R.attr.mask_max, "50")
                .addAttribute(R.attr.mask_progress, "20")
                .build();
        BatterView view = new BatterView(activity, attrs);
        // The starting progress comes from mask_progress, and setProgress caps at mask_max.
        assertEquals(20f, view.getProgress(), 0f);
        view.setProgress(80);
        assertEquals(50f, view.getProgress(), 0f);
    }

    @Test
    public void dialViewKeepsItsAngleAtZeroOrMoreAndSurvivesANewSurface() {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.DialViewbackground, "@drawable/ic_launcher")
                .addAttribute(R.attr.pointer_image, "@drawable/ic_launcher")
                .build();
        DialView dial = new DialView(activity, attrs);
        // Negative angles are raised to 0, while 250 is kept as given.
        dial.setBigDialDegrees(-30);
        assertEquals(0, dial.getBigDialDegrees());
        dial.setBigDialDegrees(250);
        assertEquals(250, dial.getBigDialDegrees());
        // Two create and destroy rounds on the same holder must complete without throwing.
        for (int i = 0; i < 2; i++) {
            dial.surfaceCreated(dial.getHolder());
            dial.surfaceDestroyed(dial.getHolder());
        }
    }
}
