// Stand-in for the dotsloader library's LazyLoader, which no registry serves here (see
// README.md): a small view that draws a row of three dots.
package com.agrawalsuneet.dotsloader.loaders;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LazyLoader extends View {

    private static final int DOTS = 3;
    private final float radius = 4 * getResources().getDisplayMetrics().density;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LazyLoader(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) (radius * 2 * (2 * DOTS - 1)), (int) (radius * 2));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws still dots, unlike the library's LazyLoader, which animates them.
        for (int i = 0; i < DOTS; i++) {
            canvas.drawCircle(radius + i * 4 * radius, radius, radius, paint);
        }
    }
}
