/*
 * Shows a battery as a background image with a mask image on top, clipped in proportion to
 * progress out of max. The attribute constructor reads max, progress and both image resources.
 * initView then sets the background and adds an ImageView that holds the mask. Each draw turns
 * progress into a ClipDrawable level, and setProgress clamps the value and schedules a redraw.
 */
package rallatra.topband.lib_ble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.ClipDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrivik.lib_ble.R;

public class BatterView extends RelativeLayout {
    // 最大进度
    private int max;
    // 当前进度
    private float progress;

    private int mask;
    private int image;
    private ImageView imageView;

    public BatterView(Context context) {
        super(context);
    }

    public BatterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BatterView);
        max = array.getInteger(R.styleable.BatterView_mask_max, 100);
        progress = array.getInteger(R.styleable.BatterView_mask_progress, 0);
        mask = array.getResourceId(R.styleable.BatterView_mask, 0);
        image = array.getResourceId(R.styleable.BatterView_image, 0);
        // Both image attributes are required; a missing one keeps the default 0 and construction
        // fails.
        if (mask <= 0 || image <= 0) {
            throw new IllegalArgumentException(
                    "Resource parameter error");
        }
        array.recycle();
        initView(context);
    }

    public void initView(Context context) {
        this.setBackgroundResource(image);
        imageView = new ImageView(context);
        imageView.setImageResource(mask);
        this.addView(imageView);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 注意对imageView 而非this
        int level = (int) ((progress * 10000f) / max);
        // The mask resource must be a ClipDrawable, or this cast throws.
        ClipDrawable drawable = (ClipDrawable) imageView.getDrawable();
        drawable.setLevel(level);
    }

    public synchronized int getMax() {
        return max;
    }

    public synchronized void setMax(int max) {
        if (max < 0)
            throw new IllegalArgumentException("max not less than 0");
        this.max = max;
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Progress is clamped to 0..max, so 130 with max 100 is stored as 100; postInvalidate lets
     * this be called from a thread other than the UI thread.
     */
    public synchronized void setProgress(float progress) {
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        if (progress <= max) {
            this.progress = progress;
            postInvalidate();
        }
    }
}
