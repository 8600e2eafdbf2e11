/*
 * Custom switch view whose state lives in toggleOn. A click flips the state, redraws, and reports
 * the new state to the single listener. setToggleOn and setToggleOff change the state without
 * notifying. onDraw paints a track with rounded ends, sized to the view, and a round knob at one
 * end.
 */
package com.bravaza.music.atls.view.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 开关：开为绿色、滑块在右，关为灰色、滑块在左，点击切换并通知监听
 */
public class ToggleButton extends View {
    private boolean toggleOn = false;
    private OnToggleChanged listener;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOn = !toggleOn;
                invalidate();
                if (listener != null) {
                    listener.onToggle(toggleOn);
                }
            }
        });
    }

    /**
     * Changes made from code do not call the listener, so showing a stored value does not fire
     * onToggle.
     */
    public void setToggleOn() {
        toggleOn = true;
        invalidate();
    }

    public void setToggleOff() {
        toggleOn = false;
        invalidate();
    }

    public void setOnToggleChanged(OnToggleChanged listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the height gives fully round ends; for example, a 100×40 view gets radius 20 and a
        // knob centre at x=20 when off or x=80 when on.
        float radius = getHeight() / 2f;
        paint.setColor(toggleOn ? 0xff4cd964 : 0xffcccccc);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, paint);
        paint.setColor(0xffffffff);
        // The knob is 2 pixels smaller in radius than the track's ends, so a rim of track colour
        // shows around it.
        canvas.drawCircle(toggleOn ? getWidth() - radius : radius, radius, radius - 2, paint);
    }

    public interface OnToggleChanged {
        void onToggle(boolean on);
    }
}
