/*
 * Touch input builds the pattern: a press clears it and calls onStarted, each move adds a dot not
 * yet picked that lies near enough to its cell's centre and calls onProgress, and lifting the
 * finger with a non-empty pattern calls onComplete; onDraw paints picked dots cyan.
 */
package com.andrognito.patternlockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.andrognito.patternlockview.listener.PatternLockViewListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the pattern lock library, which no registry here serves: a 3x3 grid of dots,
 * picked by touch in the order they are crossed. Listeners get the view's own list, so clearing
 * it clears the pattern.
 */
public class PatternLockView extends View {
    public static class Dot {
        public final int row, column;

        Dot(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    final List<Dot> pattern = new ArrayList<>();
    final List<PatternLockViewListener> listeners = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PatternLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addPatternLockListener(PatternLockViewListener listener) {
        listeners.add(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            pattern.clear();
            for (PatternLockViewListener listener : listeners) listener.onStarted();
        }
        if (action == MotionEvent.ACTION_UP && !pattern.isEmpty()) {
            for (PatternLockViewListener listener : listeners) listener.onComplete(pattern);
        } else if (action != MotionEvent.ACTION_UP) {
            // A dot is picked within a third of a cell of its centre.
            float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
            int row = (int) (event.getY() / cellHeight), column = (int) (event.getX() / cellWidth);
            double distance = Math.hypot(event.getX() - (column + 0.5f) * cellWidth,
                    event.getY() - (row + 0.5f) * cellHeight);
            if (row >= 0 && row < 3 && column >= 0 && column < 3 && distance < Math.min(cellWidth, cellHeight) / 3
                    && index(row, column) < 0) {
                pattern.add(new Dot(row, column));
                for (PatternLockViewListener listener : listeners) listener.onProgress(pattern);
            }
        }
        invalidate();
        return true;
    }

    int index(int row, int column) {
        for (int i = 0; i < pattern.size(); i++) {
            if (pattern.get(i).row == row && pattern.get(i).column == column) return i;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 3f, cellHeight = getHeight() / 3f;
        for (int i = 0; i < 9; i++) {
            paint.setColor(index(i / 3, i % 3) < 0 ? Color.GRAY : Color.CYAN);
            canvas.drawCircle((i % 3 + 0.5f) * cellWidth, (i / 3 + 0.5f) * cellHeight,
                    Math.min(cellWidth, cellHeight) / 6, paint);
        }
    }
}
