/*
 * Draws a circular progress indicator. The constructor reads colours, sizes, max and style from
 * XML attributes with fixed defaults; onDraw paints the ring, then the progress over it, then
 * optionally the percentage; setProgress stores a clamped value and asks for a redraw. One Paint
 * is reused for all three drawing steps, so each step sets width, style and colour before it
 * draws.
 */
package rallatra.topband.lib_ble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velrivik.lib_ble.R;

/**
 * A ring with the progress drawn over it, as an arc (STROKE) or a filled sector (FILL), and the
 * percentage in its middle.
 */
public class RoundProgressBar extends View {
    public static final int STROKE = 0;
    public static final int FILL = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int roundColor;
    private int roundProgressColor;
    private int textColor;
    private float textSize;
    private float roundWidth;
    private int max;
    private int progress;
    private boolean textIsDisplayable;
    private int style;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes missing from the layout fall back to the defaults below, such as max 100 and
        // the STROKE style; recycle must come after the last read.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        roundColor = array.getColor(R.styleable.RoundProgressBar_roundColor, Color.LTGRAY);
        roundProgressColor = array.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.GREEN);
        textColor = array.getColor(R.styleable.RoundProgressBar_textColor, Color.BLACK);
        textSize = array.getDimension(R.styleable.RoundProgressBar_textSize, 15);
        roundWidth = array.getDimension(R.styleable.RoundProgressBar_roundWidth, 5);
        max = array.getInteger(R.styleable.RoundProgressBar_max, 100);
        textIsDisplayable = array.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
        style = array.getInt(R.styleable.RoundProgressBar_style, STROKE);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing uses the square at the view's top left whose side is the shorter dimension,
        // centred at (centre, centre).
        float centre = Math.min(getWidth(), getHeight()) / 2f;
        // The radius is pulled in by half the stroke width so the stroke stays inside the view: a
        // 100 px view with width 5 gives centre 50 and radius 47.5.
        float radius = centre - roundWidth / 2;
        paint.setStrokeWidth(roundWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(roundColor);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setColor(roundProgressColor);
        RectF oval = new RectF(centre - radius, centre - radius, centre + radius, centre + radius);
        // With progress 80 and max 100 the sweep is 288 degrees; the arc starts at -90, the top,
        // and runs clockwise.
        float sweep = 360f * progress / max;
        if (style == FILL) {
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            // useCenter true closes the arc through the middle, which turns it into a pie slice.
            canvas.drawArc(oval, -90, sweep, true, paint);
        } else {
            canvas.drawArc(oval, -90, sweep, false, paint);
        }

        if (textIsDisplayable) {
            // The percentage is truncated, not rounded: progress 2 of max 3 shows 66%.
            String text = (int) (100f * progress / max) + "%";
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // x centres the measured text; y adds half the text size so the baseline sits a little
            // below the middle.
            canvas.drawText(text, centre - paint.measureText(text) / 2, centre + textSize / 2, paint);
        }
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * Clamps to 0..max and redraws; may be called off the UI thread.
     */
    public synchronized void setProgress(int progress) {
        // A request of -5 is stored as 0 and 150 as 100 when max is 100, so getProgress returns
        // the clamped value.
        if (progress < 0)
            progress = 0;
        if (progress > max)
            progress = max;
        this.progress = progress;
        postInvalidate();
    }
}
