package com.zalvitra.KITIL.helper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A background showing a blurred picture of another view, taken each time it is drawn. The view
 * is drawn at a quarter of its size and box-blurred there, so radius is in the view's pixels.
 */
public class BlurDrawable extends Drawable {

    private static final int DOWNSCALE = 4;

    private final View blurredView;
    private final int radius;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BlurDrawable(View blurredView, int radius) {
        this.blurredView = blurredView;
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = blurredView.getWidth();
        int height = blurredView.getHeight();
        // A view not yet laid out, or empty bounds, leaves nothing to draw, and createBitmap
        // refuses a zero size.
        if (width == 0 || height == 0 || bounds.isEmpty())
            return;
        // For example, a 10 pixel wide view gives 2; max(1, ...) keeps a view narrower than 4
        // pixels at one pixel.
        int w = Math.max(1, width / DOWNSCALE);
        int h = Math.max(1, height / DOWNSCALE);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas viewCanvas = new Canvas(bitmap);
        // Shrinks the whole view into the small bitmap, so the blur never sees full-size pixels.
        viewCanvas.scale(w / (float) width, h / (float) height);
        blurredView.draw(viewCanvas);

        // Radius is in view pixels, so 20 becomes 5 bitmap pixels; at least 1, so a radius under 4
        // still blurs.
        int r = Math.max(1, radius / DOWNSCALE);
        int[] pixels = new int[w * h];
        int[] rows = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // The horizontal pass reads rows (w long, step 1, starting w apart) into rows; the next
        // line runs the vertical pass over columns (h long, step w, starting 1 apart) back into
        // pixels.
        blurLines(pixels, rows, w, h, r, 1, w);
        blurLines(rows, pixels, h, w, r, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);

        canvas.drawBitmap(bitmap, null, bounds, paint);
        // A new bitmap is made on every draw and released once drawn.
        bitmap.recycle();
    }

    /**
     * Sets each pixel to the mean of itself and up to r neighbours on each side along its line;
     * a line has length pixels step apart, and lines start lineStride apart.
     */
    private static void blurLines(int[] src, int[] dst, int length, int lines, int r, int step, int lineStride) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStride;
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = src[base + k * step];
                    // An unsigned shift, so an opaque pixel's alpha is 255 rather than negative.
                    a += c >>> 24;
                    red += (c >> 16) & 0xff;
                    green += (c >> 8) & 0xff;
                    blue += c & 0xff;
                    n++;
                }
                // n counts only the pixels inside the line, so edge pixels average fewer
                // neighbours and do not darken.
                dst[base + i * step] = (a / n) << 24 | (red / n) << 16 | (green / n) << 8 | (blue / n);
            }
        }
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
