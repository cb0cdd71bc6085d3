/*
 * Renders a dial bitmap and a rotating pointer bitmap on a SurfaceView, from a separate thread
 * that redraws about every 50 ms. surfaceCreated decodes both images, places them and starts the
 * thread; surfaceDestroyed clears the flag and joins it. The angle set through setBigDialDegrees
 * is read on every frame, so callers only change the value and the loop shows it.
 */
package rallatra.topband.lib_ble.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velrivik.lib_ble.R;

class DialView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
    //大外圈
    private Bitmap bigDialBmp;
    private int bigDialX;
    private int bigDialY;

    //大内圈
    private Bitmap bigPointerBmp;
    private int bigPointerX;
    private int bigPointerY;
    private int bigDialDegrees;//大内圈旋转角度
    private int mPointerImage;//指针的图片资源
    private int mBackgroundImage;

    //画笔
    private Paint paint;
    private Thread thread;
    /**
     * Volatile so the render thread sees the stop request made by surfaceDestroyed.
     */
    private volatile boolean flag;
    /**
     * Shared between myDraw and drawBigDial: drawBigDial draws on whatever canvas myDraw has
     * locked, so it must only be called from inside myDraw.
     */
    private Canvas canvas;
    private SurfaceHolder holder;

    //屏幕大小
    private Rect bgRect;

    /**
     * Only the attribute-set constructor exists. Both image ids are copied here, so each new
     * surface can decode them again.
     */
    public DialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DialView);
        mPointerImage = array.getResourceId(R.styleable.DialView_pointer_image, 0);//默认值0 放指针图片防止有人不设置指针图片
        mBackgroundImage = array.getResourceId(R.styleable.DialView_DialViewbackground, 0);//默认值0 放指针图片防止有人不设置背景图片
        array.recycle();
        holder = this.getHolder();
        holder.addCallback(this);
        paint = new Paint();
        paint.setColor(Color.argb(255, 0, 204, 204));
        paint.setTextSize(22);
    }

    public void myDraw() {
        try {
            // lockCanvas returns null when the surface is not ready, and then this frame draws
            // nothing.
            canvas = holder.lockCanvas(bgRect);
            if (canvas != null) {
                canvas.drawColor(Color.argb(255, 0, 204, 204));
                drawBigDial();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Posting in finally releases the lock even when drawing throws.
            if (canvas != null) {
                holder.unlockCanvasAndPost(canvas);
            }
        }
    }

    // 绘制大圆盘
    public void drawBigDial() {
        // 绘制大圆盘背景（内外圆）
        canvas.drawBitmap(bigDialBmp, bigDialX, bigDialY, paint);
        // save and restore limit the rotation to the pointer, so the dial drawn before it stays
        // upright.
        canvas.save();
        // 大圆盘指针
        canvas.rotate(bigDialDegrees % 200,
                bigPointerX + bigPointerBmp.getWidth() / 2,
                bigPointerY + bigPointerBmp.getHeight() / 2);
        // The pointer turns about its own center by the angle modulo 200, so an angle of 250 is
        // drawn at 50 degrees.
        canvas.drawBitmap(bigPointerBmp, bigPointerX, bigPointerY, paint);
        canvas.restore();
    }

    @Override
    public void run() {
        while (flag) {
            long start = System.currentTimeMillis();
            myDraw();
            long end = System.currentTimeMillis();
            //代码运行时间>50毫秒执行间隔为0，否则差值 50-(end-start)
            if (end - start < 50) {
                try {
                    // For example, a frame that took 12 ms sleeps 38 ms.
                    Thread.sleep(50 - (end - start));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        bigDialBmp = BitmapFactory.decodeResource(getResources(), mBackgroundImage);
        bigPointerBmp = BitmapFactory.decodeResource(getResources(), mPointerImage);
        // 大圆盘
        bigDialX = (getWidth() - bigDialBmp.getWidth()) / 2;//大圆盘x坐标
        bigDialY = 0;//大圆盘y坐标

        // 大圆盘指针
        bigPointerX = (bigDialBmp.getWidth() / 2) - (bigPointerBmp.getWidth() / 2) + bigDialX;//指针x坐标
        bigPointerY = 0;//指针y坐标

        //draw方法的死循环开始标志，是否绘制的标志
        flag = true;
        // A new thread is made for every surface, and surfaceDestroyed stops and joins it.
        thread = new Thread(this);
        thread.start();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the loop and waits for the current frame, so no draw outlives the surface.
        flag = false;
        try {
            thread.join();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getBigDialDegrees() {
        return bigDialDegrees;
    }

    /**
     * Negative angles are stored as 0; no redraw is requested because the render loop reads the
     * value on its next frame.
     */
    public void setBigDialDegrees(int bigDialDegrees) {
        if (bigDialDegrees < 0) {
            bigDialDegrees = 0;
        }
        this.bigDialDegrees = bigDialDegrees;
    }
}
