/*
 * A view that paints one string as outlined text: a black stroke pass, then a white fill pass on
 * top at the same point. Each drawText call stores the text, and optionally the position and size,
 * then calls invalidate so that onDraw repaints with the new values.
 */
package com.rennezo.mk32.fullpre;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class MyView extends View
{

    Paint paint = new Paint();
    public String msg = "";
    int px = 0;
    int py = 0;
    int fontSize = 40;

    public MyView(Context context)
    {
        super(context);
    }

    public void drawText(String text, int px,int py, int fontSize)
    {
        msg = text;
        this.px = px;
        this.py = py;
        this.fontSize = fontSize;
        invalidate();
    }

    public void drawText(String text)
    {
        msg = text;

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(5f);
        paint.setColor(Color.BLACK);

        paint.setAlpha(0x77);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.STROKE);


        // This alpha replaces the 0x77 set above, so the outline is drawn with alpha 100.
        paint.setAlpha(100);

        //Draw the 1st text, black-colored:
        canvas.drawText(msg, px, py, paint);


        paint.setAntiAlias(true);
        paint.setStrokeWidth(0);
        // setColor also resets the alpha, so the fill is opaque white.
        paint.setColor(Color.WHITE);
        paint.setTextSize(fontSize);
        paint.setStyle(Paint.Style.FILL);


        //Draw the 2nd text, white-colored:
        canvas.drawText(msg, px, py, paint);
    }
}
