/*
 * Moves an on-screen cursor one step per run when kind is 14; any other kind does nothing. Each
 * step cancels the pending hide, turns the time since the last update into an acceleration, adds
 * the direction (clamped to ±1) times that to the speed, clamps the speed to
 * ±CursorLayout.MAX_SPEED and snaps small speeds to zero. If the cursor is still moving, the step
 * clamps the position to the view, clicks while the centre key is held, scrolls the first child
 * near the edges, redraws and posts itself again, so it loops once per handler turn until idle.
 */
package androidx.activity;

import android.graphics.PointF;
import android.view.View;

import com.quanoro.application.ui.CursorLayout;

import kotlin.jvm.internal.Intrinsics;

/**
 * Each instance runs the action chosen by kind against target. target must have the type that case casts to, or
 * run() throws ClassCastException.
 */
public final class CursorStepRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public CursorStepRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        int type = kind;
        boolean finished = true;
        switch (type) {
        // The cursor's hide runnable is cancelled on every step and posted again only once the
        // cursor is idle, so the cursor stays shown while it moves.
        case 14: {
            CursorLayout cursor = (CursorLayout) target;
            if (cursor.getHandler() != null) {
                cursor.getHandler().removeCallbacks(cursor.getCursorHideRunnable());
            }
            long now = System.currentTimeMillis();
            long dt = now - cursor.getLastCursorUpdate();
            cursor.setLastCursorUpdate(now);
            // speed change for the elapsed time
            float acceleration = dt * 0.05F;
            PointF cursorSpeed = cursor.getCursorSpeed();
            float speedX = cursor.getCursorSpeed().x;
            float directionX = cursor.getCursorDirection().x;
            float newSpeedX = (directionX > 1.0F ? 1.0F : Math.max(directionX, -1.0F)) * acceleration + speedX;
            float maxSpeedX = CursorLayout.MAX_SPEED;
            float clampedX = !(newSpeedX > maxSpeedX) ? Math.max(newSpeedX, -maxSpeedX) : maxSpeedX;
            float speedY = cursor.getCursorSpeed().y;
            float directionY = cursor.getCursorDirection().y;
            float newSpeedY = (!(directionY > 1.0F) ? Math.max(directionY, -1.0F) : 1.0F) * acceleration + speedY;
            float maxSpeedY = CursorLayout.MAX_SPEED;
            cursorSpeed.set(clampedX, !(newSpeedY > maxSpeedY) ? Math.max(newSpeedY, -maxSpeedY) : maxSpeedY);
            // Speeds under 0.1 in size are set to exactly zero, so the exact-zero idle test below
            // can succeed.
            if (Math.abs(cursor.getCursorSpeed().x) < 0.1f) {
                cursor.getCursorSpeed().x = 0.0f;
            }
            if (Math.abs(cursor.getCursorSpeed().y) < 0.1f) {
                cursor.getCursorSpeed().y = 0.0f;
            }
            boolean isIdle = cursor.getCursorDirection().x == 0 && cursor.getCursorDirection().y == 0 && cursor.getCursorSpeed().x == 0.0f && cursor.getCursorSpeed().y == 0.0f;
            // Idle means no direction and zero speed; the runnable is then not posted again, which
            // ends the loop, and the cursor hides after 1500 ms.
            if (isIdle) {
                if (cursor.getHandler() != null) {
                    cursor.getHandler().postDelayed(cursor.getCursorHideRunnable(), 1500L);
                }
            } else {
                // The old position is kept so the code can tell whether the cursor actually moved
                // after clamping.
                cursor.getTmpPointF().set(cursor.getCursorPosition());
                cursor.getCursorPosition().offset(cursor.getCursorSpeed().x, cursor.getCursorSpeed().y);
                // Each axis is kept within 0 to size minus 1, so a cursor pushed into an edge
                // stops there.
                if (cursor.getCursorPosition().x < 0.0f) {
                    cursor.getCursorPosition().x = 0.0f;
                } else if (cursor.getCursorPosition().x > cursor.getWidth() - 1) {
                    cursor.getCursorPosition().x = cursor.getWidth() - 1;
                }
                if (cursor.getCursorPosition().y < 0.0f) {
                    cursor.getCursorPosition().y = 0.0f;
                } else if (cursor.getCursorPosition().y > cursor.getHeight() - 1) {
                    cursor.getCursorPosition().y = cursor.getHeight() - 1;
                }
                // The click with 2 is sent only when the clamped position changed and the centre
                // key is held, not when the cursor is pinned at an edge.
                if (!Intrinsics.areEqual(cursor.getTmpPointF(), cursor.getCursorPosition())) {
                    if (cursor.getDpadCenterPressed()) {
                        cursor.dispatchClick(cursor.getCursorPosition().x, cursor.getCursorPosition().y, 2);
                    }
                }
                View content = cursor.getChildAt(0);
                if (content != null) {
                    float position = cursor.getCursorPosition().y;
                    float dy = cursor.getCursorSpeed().y;
                    float dx = cursor.getCursorSpeed().x;
                    // Scrolling happens only within EDGE_SIZE of an edge and only when moving
                    // toward it; the (int) cast drops the fraction, so speeds under 1 scroll by 0.
                    if (position > cursor.getHeight() - CursorLayout.EDGE_SIZE) {
                        if (dy > 0.0f && content.canScrollVertically((int) dy)) {
                            content.scrollTo(content.getScrollX(), content.getScrollY() + (int) dy);
                        }
                    } else if (position < CursorLayout.EDGE_SIZE) {
                        if (dy < 0.0f) {
                            if (content.canScrollVertically((int) dy)) {
                                content.scrollTo(content.getScrollX(), content.getScrollY() + (int) dy);
                            }
                        }
                    }
                    position = cursor.getCursorPosition().x;
                    if (position > cursor.getWidth() - CursorLayout.EDGE_SIZE) {
                        if (dx > 0.0f && content.canScrollHorizontally((int) dx)) {
                            content.scrollTo(content.getScrollX() + (int) dx, content.getScrollY());
                        }
                    } else if (position < CursorLayout.EDGE_SIZE) {
                        if (dx < 0.0f) {
                            if (content.canScrollHorizontally((int) dx)) {
                                content.scrollTo(content.getScrollX() + (int) dx, content.getScrollY());
                            }
                        }
                    }
                }
                // Posting this same instance keeps the loop running; with no handler, as when
                // detached, the loop stops.
                cursor.invalidate();
                if (cursor.getHandler() != null) {
                    cursor.getHandler().post(this);
                }
            }
            break;
        }
        }

    }
}
