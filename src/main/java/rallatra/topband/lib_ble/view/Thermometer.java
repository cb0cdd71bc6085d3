/*
 * Draws a vertical rounded tube filled from the bottom, with up to two centred text lines under
 * it. The constructor reads colours, text size, max, a starting progress and both strings from
 * XML. onDraw splits the height between the tube and the text area, and setProgress and setContent
 * store new values and post a redraw.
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
 * A tube filled from the bottom to progress/max, with its label (Text) and value (Content) below.
 */
public class Thermometer extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int background;
    private int progressColor;
    private int textColor;
    private float textSize;
    private boolean textIsDisplayable;
    private float max;
    private float progress;
    private String content;
    private String text;

    public Thermometer(Context context) {
        this(context, null);
    }

    public Thermometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Thermometer);
        background = array.getColor(R.styleable.Thermometer_Linebackground, Color.LTGRAY);
        progressColor = array.getColor(R.styleable.Thermometer_LineProgressColor, Color.RED);
        textColor = array.getColor(R.styleable.Thermometer_LinetextColor, Color.BLACK);
        textSize = array.getDimension(R.styleable.Thermometer_LinetextSize, 15);
        textIsDisplayable = array.getBoolean(R.styleable.Thermometer_LinetextIsDisplayable, true);
        // max is read as an integer but held as a float, so the fill ratio in onDraw divides
        // without integer truncation.
        max = array.getInteger(R.styleable.Thermometer_Linemax, 100);
        progress = array.getFloat(R.styleable.Thermometer_progress, 0);
        content = array.getString(R.styleable.Thermometer_Content);
        text = array.getString(R.styleable.Thermometer_Text);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The two text lines get 2.5 text heights: with textSize 20 the tube ends 50 px above the
        // view's bottom. With text hidden, the tube takes the whole height.
        float textArea = textIsDisplayable ? textSize * 2.5f : 0;
        // The tube is a sixth of the view's width and is centred horizontally.
        float tubeWidth = getWidth() / 6f;
        float left = (getWidth() - tubeWidth) / 2;
        float bottom = getHeight() - textArea;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(background);
        canvas.drawRoundRect(new RectF(left, 0, left + tubeWidth, bottom), tubeWidth / 2, tubeWidth / 2, paint);
        paint.setColor(progressColor);
        // The fill's top is bottom times the empty fraction: max 100, progress 45 and bottom 200
        // put it at 110. Math.min keeps the fill at a full tube when progress exceeds max.
        canvas.drawRoundRect(new RectF(left, bottom * (1 - Math.min(progress, max) / max), left + tubeWidth, bottom),
                tubeWidth / 2, tubeWidth / 2, paint);
        if (textIsDisplayable) {
            paint.setColor(textColor);
            paint.setTextSize(textSize);
            // Content sits 1.2 text heights below the tube and the label 2.4; either line is
            // skipped when it is null.
            drawCentred(canvas, content, bottom + textSize * 1.2f);
            drawCentred(canvas, text, bottom + textSize * 2.4f);
        }
    }

    private void drawCentred(Canvas canvas, String line, float y) {
        if (line != null) {
            canvas.drawText(line, (getWidth() - paint.measureText(line)) / 2, y, paint);
        }
    }

    public synchronized float getProgress() {
        return progress;
    }

    /**
     * Values below 0 draw as 0 and above max as max; may be called off the UI thread.
     */
    public synchronized void setProgress(float progress) {
        // Only the lower bound is applied here. A value above max is stored as given and capped
        // only when drawn, so getProgress can return more than max.
        this.progress = Math.max(0, progress);
        postInvalidate();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
        postInvalidate();
    }
}
