/*
 * Draws a battery as a background bitmap with a vertical bar inside it that fills from the bottom
 * in proportion to progress out of max. The constructor reads the color, limits and bitmap from
 * attributes. It also computes the bar bounds once, from fixed fractions of the bitmap size plus a
 * horizontal offset. onDraw paints the bitmap, then a white empty bar, then the colored filled
 * part. setProgress clamps the value and schedules a redraw.
 */
package rallatra.topband.lib_ble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;

import com.velrivik.lib_ble.R;

public class Battery extends View {
    private int ProgressColor;
    private float max;
    private float progress;
    private Bitmap BackPic;
    private Paint paint = new Paint();
    /**
     * Bar bounds and the bitmap's left offset in view pixels, computed only in the constructor, so
     * setBackPic does not move them.
     */
    private int TopX, TopY, BottomX, BottomY,x;

    public Battery(Context context) {
        this(context, null);
    }

    public Battery(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Battery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.Battery);
        ProgressColor = array.getColor(R.styleable.Battery_ProgressColor, Color.GREEN);
        max = array.getInteger(R.styleable.Battery_Batterymax, 100);
        progress = array.getInteger(R.styleable.Battery_Batteryprogress, 0);
        BackPic = BitmapFactory.decodeResource(getContext().getResources(),
                array.getResourceId(R.styleable.Battery_Batterybackground, R.drawable.ic_launcher));

        if (TopX > BottomX) {
            BottomX = TopX;
        }
        if (TopY > BottomY) {
            BottomY = TopY;
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        // Centers the bitmap inside a quarter of the display width: with width 1080 and a 170 px
        // bitmap, x = (270 - 170) / 2 = 50.
        x = width/4 - BackPic.getWidth();
        x =  x / 2;
        // Bar bounds are fixed fractions of the bitmap's width and height, so the bar keeps its
        // place within the picture at any bitmap size.
        TopX = x + (int) (BackPic.getWidth() * 0.403508772);
        TopY = (int) (BackPic.getHeight() * 0.2397661);
        BottomX = x + (int) (BackPic.getWidth() * 0.6432748538);
        BottomY = (int) (BackPic.getHeight() * 0.801169591);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(BackPic, x , 0, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);//消除锯齿
        paint.setColor(getResources().getColor(android.R.color.white));//画剩余进度条
        // The white rectangle is 5 px larger on each side, so it frames the colored bar drawn over
        // it.
        canvas.drawRect(new RectF(TopX - 5, TopY - 5, BottomX + 5, BottomY + 5), paint);
        paint.setColor(ProgressColor);//画已走的进度条
        // The filled top moves down as progress falls: progress 25 of max 100 puts it three
        // quarters of the way from TopY to BottomY, so only the bottom quarter is colored.
        canvas.drawRect(new RectF(TopX,
                        TopY + (BottomY - TopY) * (1 - progress / max),
                        BottomX,
                        BottomY),
                paint);

    }

    public synchronized float getMax() {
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
     * Progress is clamped to 0..max before it is stored, and postInvalidate allows calls from any
     * thread.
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
    public int getProgressColor() {
        return ProgressColor;
    }
    /**
     * No invalidate is requested, so the new color appears only on the next redraw.
     */
    public void setProgressColor(int progressColor) {
        this.ProgressColor = progressColor;
    }
    public Bitmap getBackPic() {
        return BackPic;
    }
    public void setBackPic(Bitmap bitmap) {
        this.BackPic = bitmap;
    }

}
