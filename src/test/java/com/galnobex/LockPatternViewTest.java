/*
 * Checks that a pattern drawn by touch survives a round trip through LockPatternView's string
 * form. A 300px view is laid out, three moves are made, and the cells reported by the listener are
 * compared with the string conversion and its inverse, in order.
 */
package com.galnobex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternViewTest {

    /**
     * Calls onTouchEvent directly with down time equal to event time. The event is recycled right
     * after use.
     */
    private static void touch(LockPatternView view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        view.onTouchEvent(e);
        e.recycle();
    }

    /** A drawn pattern, stored as LockSetupActivity stores it, must equal itself read back as LockActivity reads it. */
    @Test
    public void drawnPatternSurvivesStoredString() {
        LockPatternView view = new LockPatternView(RuntimeEnvironment.getApplication());
        // A 300x300 layout gives 100px cells, so (50,50) is top-left and (250,250) is
        // bottom-right.
        view.layout(0, 0, 300, 300);
        final List<LockPatternView.Cell> detected = new ArrayList<LockPatternView.Cell>();
        view.setOnPatternListener(new LockPatternView.OnPatternListener() {
            public void onPatternStart() {
            }

            public void onPatternCleared() {
            }

            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }

            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                // Only the final pattern is kept; the start, clear and added callbacks are
                // ignored.
                detected.addAll(pattern);
            }
        });
        // Top-left, jump to top-right (passes top-middle), then down to bottom-right.
        touch(view, MotionEvent.ACTION_DOWN, 50, 50);
        // Jumping from top-left to top-right passes top-middle, which the view adds. Down to
        // bottom-right passes middle-right, so 5 cells are expected.
        touch(view, MotionEvent.ACTION_MOVE, 250, 50);
        touch(view, MotionEvent.ACTION_MOVE, 250, 250);
        touch(view, MotionEvent.ACTION_UP, 250, 250);

        String stored = LockPatternView.patternToString(detected);
        assertEquals(5, detected.size());
        // List.equals compares in order, so the round trip must keep every cell and its place.
        assertTrue(LockPatternView.stringToPattern(stored).equals(detected));
        List<LockPatternView.Cell> reversed = new ArrayList<LockPatternView.Cell>(detected);
        java.util.Collections.reverse(reversed);
        // The reversed pattern must give a different result, which shows the string keeps the
        // drawing order, not just the set of cells.
        assertFalse(LockPatternView.stringToPattern(LockPatternView.patternToString(reversed)).equals(detected));
    }
}
