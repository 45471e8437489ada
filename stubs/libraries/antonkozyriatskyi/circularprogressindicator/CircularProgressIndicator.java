// Stand-in for CircularProgressIndicator of the antonkozyriatskyi library, which no registry here serves.
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** A ring filled clockwise from the top by progress / max, with the percentage in its middle. */
public class CircularProgressIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private final float stroke = 6 * getResources().getDisplayMetrics().density;
    private final int progressColor;
    private double progress, max = 100;

    /**
     * The custom attributes in attrs are never read here, unlike the library, which takes its
     * colours, stroke widths and text settings from them. The progress colour comes only from the
     * theme's colorAccent, with a fixed blue when the theme has none.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedValue accent = new TypedValue();
        progressColor = context.getTheme().resolveAttribute(android.R.attr.colorAccent, accent, true)
                ? accent.data : 0xFF2196F3;
    }

    public void setProgress(double current, double max) {
        this.progress = current;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float r = (size - stroke) / 2;
        ring.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(ring, 0, 360, false, paint);
        float fraction = max > 0 ? (float) Math.max(0, Math.min(1, progress / max)) : 0;
        paint.setColor(progressColor);
        canvas.drawArc(ring, -90, 360 * fraction, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFF333333);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(r * 0.5f);
        canvas.drawText(Math.round(fraction * 100) + "%", cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
