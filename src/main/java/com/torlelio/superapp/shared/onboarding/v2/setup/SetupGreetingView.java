/*
 * Lays out and animates a greeting outro, one word at a time. The caller sets `words` (built with
 * `createWord`), the hero word and the measured `boundsF`, `titleBounds` and `centerBounds`.
 * `placeWords` runs on each size change and scatters the words into free spots near the left, top
 * and right edges. While `seqIndex` is inside the list, `onDraw` shows that word alone, centred.
 * Once `seqIndex` passes the end, the placed words fly out towards their spots as `edgeProgress`
 * rises, and the hero word stays centred. `paint` is shared by all drawing, so its typeface and
 * alpha are set again before each word is drawn.
 */
package com.torlelio.superapp.shared.onboarding.v2.setup;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.quanoro.tvsearch.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.WeakHashMap;

import androidx.core.graphics.Insets;
import kotlin.collections.CollectionsKt;

import unnamed.ContextThemeHelper;
import unnamed.EmptyList;
import unnamed.FloatUtils;
import unnamed.GreetingWord;
import unnamed.InsetsUtils;
import unnamed.LifecycleScope;
import unnamed.MathUtils;
import unnamed.MotionInterpolators;
import unnamed.RedrawRunnable;
import unnamed.RootWindowInsets;
import unnamed.ViewCompatHelper;
import androidx.core.view.WindowInsetsCompat;

/**
 * Outro screen that shows a sequence of greetings one at a time, then scatters them towards the
 * screen edges around a centred hero word.
 */
public final class SetupGreetingView extends View {

    private static final float SHRINK_RATIO = 0.9f;
    private static final float MAX_ROTATION_DEGREES = 12f;
    private static final int ROTATION_SEED = 11;
    private static final int CURSIVE_CODEPOINT_LIMIT = 255;

    private static final float COLLISION_PADDING_DP = 28f;
    private static final float GREETING_PADDING_DP = 10f;
    private static final int DENSITY_ATTEMPTS = 3;
    private static final float LAYOUT_TOP_MARGIN_RATIO = 0.23f;
    private static final float LAYOUT_EDGE_MARGIN_RATIO = 0.22f;
    private static final float LAYOUT_BOTTOM_MARGIN_RATIO = 0.86f;
    private static final float LAYOUT_MARGIN_BOTTOM_PADDING_RATIO = 0.9f;
    private static final float FOCAL_REGION_RATIO = 0.28f;

    private static final int BACKGROUND_START_LETTER_ALPHA = 170;
    private static final float BACKGROUND_START_SCALE = 0.92f;
    /**
     * Scale a word reaches at full edge progress, relative to its placed scale; `onDraw` also caps
     * it at the word's fit scale.
     */
    private static final float BACKGROUND_END_SCALE = 0.5f;

    /**
     * Number of directions tried on each spiral ring: 36 steps of 10 degrees.
     */
    private static final int PLACEMENT_ANGLE_COUNT = 36;

    public static final float[] cosTable = new float[PLACEMENT_ANGLE_COUNT];
    public static final float[] sinTable = new float[PLACEMENT_ANGLE_COUNT];

    /**
     * Fraction of the edge progress spread across the word start times, so the last of n words
     * starts at 0.4*(n-1)/n.
     */
    private static final float LETTER_DELAY = 0.4f;

    /**
     * Converts the dp layout constants to pixels.
     */
    public final float density = getResources().getDisplayMetrics().density;
    public final Paint paint;
    // Upper bound for a word's scale, from the hero text size relative to the base text size.
    public final float heroMaxScale;
    public final Typeface cursiveTypeface = Typeface.create("cursive", Typeface.NORMAL);

    public final RectF boundsF = new RectF();
    public final Rect titleBounds = new Rect();

    public final Rect centerBounds = new Rect();

    public int seqIndex;
    public List words;
    public GreetingWord heroWord;
    public float heroScale;
    public float edgeProgress;
    // Time of the first drawn sequence frame.
    public Long firstDrawMillis;
    // Set once a redraw has been posted for a hardware-accelerated first frame.
    public boolean redrawPosted;

    static {
        // Fills the direction tables once for all instances, starting at angle 0 (cos 1, sin 0)
        // and going round in 10 degree steps.
        for (int i = 0; i < PLACEMENT_ANGLE_COUNT; i++) {
            float angle = i * (float) (2 * Math.PI) / PLACEMENT_ANGLE_COUNT;
            cosTable[i] = (float) Math.cos(angle);
            sinTable[i] = (float) Math.sin(angle);
        }
    }

    public SetupGreetingView(Context context) {
        this(context, null);
    }

    public SetupGreetingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimension(R.dimen.setup_greeting_text_size));
        textPaint.setColor(ContextThemeHelper.getColor(getContext(),
                LifecycleScope.resolveAttribute(this, R.attr.appColorText)));
        paint = textPaint;
        // Ratio of the two dimension resources, for example 96px over 24px gives a cap of 4.
        heroMaxScale = getResources().getDimension(R.dimen.setup_greeting_hero_text_size) / paint.getTextSize();
        words = EmptyList.INSTANCE;
        // Empty placeholder, so that `fitScale` and `onDraw` can run before a real hero word is
        // set.
        heroWord = new GreetingWord("", Objects.requireNonNull(Typeface.DEFAULT), new Rect());
        heroScale = 1.0F;
    }

    /**
     * Places the greetings along the screen edges, keeping clear of the hero word, the centre
     * block, the middle of the screen and each other. Words that do not fit are retried smaller.
     */
    public final void placeWords() {
        // With no size or no measured bounds, the layout is skipped and the words keep whatever
        // `x`, `y` and `placed` values they had before.
        if (getWidth() == 0 || getHeight() == 0) {
            return;
        }
        RectF bounds = boundsF;
        if (bounds.isEmpty()) {
            return;
        }
        // The hero scale is refreshed here so that the hero's blocked column matches the width it
        // is drawn at.
        heroScale = fitScale(heroWord);
        RectF[] occupied = new RectF[3];
        float heroHalfWidth = heroWord.bounds.width() * heroScale / 2.0F;
        float density = this.density;
        float padding = COLLISION_PADDING_DP * density;
        // Blocks the column holding the hero word, from the title top down to the bottom of the
        // bounds, widened by the padding on each side.
        occupied[0] = new RectF(bounds.centerX() - heroHalfWidth - padding, titleBounds.top - padding,
                bounds.centerX() + heroHalfWidth + padding, bounds.bottom);
        RectF centerRect = occupied[1] = new RectF(centerBounds);
        // A negative inset grows the centre block by half the padding on every side.
        float inset = -padding / 2.0F;
        centerRect.inset(inset, inset);
        // Blocks the middle of the screen, between 22% and 78% of the width and between 23% and
        // 86% of the height.
        occupied[2] = new RectF(getWidth() * LAYOUT_EDGE_MARGIN_RATIO, getHeight() * LAYOUT_TOP_MARGIN_RATIO,
                getWidth() * 0.78F, getHeight() * LAYOUT_BOTTOM_MARGIN_RATIO);
        ArrayList occupiedList = CollectionsKt.arrayListOf(occupied);
        // Both generators use the same fixed seed, so every layout pass gives the same order,
        // rotations and scales for the same words and size.
        Random random = new Random(ROTATION_SEED);
        List source = words;
        Random shuffleRandom = new Random(ROTATION_SEED);
        List shuffled = CollectionsKt.toMutableList(source);
        Collections.shuffle(shuffled, shuffleRandom);
        RectF candidate = new RectF();
        WeakHashMap viewCache = ViewCompatHelper.cache;
        WindowInsetsCompat rootInsets = RootWindowInsets.get(this);
        int topInset;
        if (rootInsets != null) {
            // Type mask 1 is the status bar type in `WindowInsetsCompat.Type`; its top inset keeps
            // words out from under the status bar.
            Insets statusBars = rootInsets.getInsets(1);
            topInset = InsetsUtils.toViewInsets(this, statusBars).top;
        } else {
            topInset = 0;
        }

        int index = 0;
        for (Object item : shuffled) {
            GreetingWord word = (GreetingWord) item;
            // Rotation is spread evenly between -12 and +12 degrees.
            word.rotation = (random.nextFloat() - 0.5F) * 2.0F * MAX_ROTATION_DEGREES;
            // Starting scale is between 0.92 and about 1.28.
            float scale = random.nextFloat() * 0.35999995F + BACKGROUND_START_SCALE;
            // Position of the word along the left, top and right edges, from 0 to 1.
            float position = (index + 0.5F) / shuffled.size();
            word.placed = false;
            // Each attempt that fails shrinks the scale by 10%, so the third and last try is at
            // 81% of the first scale; a word that still does not fit stays unplaced.
            for (int attempt = 0; !word.placed && attempt < DENSITY_ATTEMPTS; attempt++) {
                double radians = Math.toRadians(Math.abs(word.rotation));
                Rect wordBounds = word.bounds;
                double width = wordBounds.width();
                double height = wordBounds.height();
                float wordPadding = GREETING_PADDING_DP * density;
                // Axis-aligned size of the rotated text box. For example, a 200x50 word at 12
                // degrees measures 0.208*50 + 0.978*200 ≈ 206 wide and 0.978*50 + 0.208*200 ≈ 90
                // tall at scale 1, before the padding is added.
                float boxWidth = (float) ((Math.sin(radians) * height + Math.cos(radians) * width) * scale)
                        + wordPadding;
                float boxHeight = wordPadding
                        + (float) ((Math.cos(radians) * height + Math.sin(radians) * width) * scale);

                // The path runs up the left edge from 90% of the height, across the top, then down
                // the right edge to 90% of the height. `position` picks a point along it: with
                // width 1000, height 2000 and position 0.05, the path is 4600 long, the point is
                // at 230, which is under 1800, so the start is (0, 1570).
                float sideLength = getHeight() * LAYOUT_MARGIN_BOTTOM_PADDING_RATIO;
                float perimeterPos = (sideLength * 2.0F + getWidth()) * position;
                float startX;
                float startY;
                if (perimeterPos < sideLength) {
                    startY = sideLength - perimeterPos;
                    startX = 0.0F;
                } else if (perimeterPos < getWidth() + sideLength) {
                    startX = perimeterPos - sideLength;
                    startY = 0.0F;
                } else {
                    startX = getWidth();
                    startY = perimeterPos - sideLength - getWidth();
                }

                float halfWidth = boxWidth / 2.0F;
                float maxX = getWidth() - halfWidth;
                float halfHeight = boxHeight / 2.0F;
                float top = topInset;
                float minY = top + halfHeight;
                float maxY = getHeight() - halfHeight;
                boolean placed = false;
                // A box larger than the view cannot be placed, so no search is made and the next
                // attempt tries a smaller scale.
                if (!(halfWidth > maxX) && !(minY > maxY)) {
                    float step = 8.0F * density;
                    // The spiral radius grows in 8dp steps up to 28% of the larger view side.
                    float maxRadius = Math.max(getWidth(), getHeight()) * FOCAL_REGION_RATIO;
                    float edgeDistance = 24.0F * density;
                    // Spiral outwards from the start point until a free spot near an edge is found.
                    search:
                    for (float radius = 0.0F; radius < maxRadius; radius += step) {
                        for (int angle = 0; angle < PLACEMENT_ANGLE_COUNT; angle++) {
                            // The candidate centre is limited so the whole box stays inside the
                            // view and below the status bar inset.
                            float x = MathUtils.clamp(cosTable[angle] * radius + startX, halfWidth, maxX);
                            float y = MathUtils.clamp(sinTable[angle] * radius + startY, minY, maxY);
                            candidate.set(x - halfWidth, y - halfHeight, x + halfWidth, y + halfHeight);
                            // Finds the smallest gap between the box and the left, right, top
                            // (below the inset) and bottom edges. A candidate is kept only if that
                            // gap is at most 24dp.
                            float nearest = candidate.left;
                            float[] distances = {getWidth() - candidate.right, candidate.top - top,
                                    getHeight() - candidate.bottom};
                            for (int side = 0; side < 3; side++) {
                                nearest = Math.min(nearest, distances[side]);
                            }
                            if (nearest > edgeDistance) {
                                continue;
                            }
                            boolean overlaps = false;
                            for (Object other : occupiedList) {
                                // Each placed word's box is added to this list, so later words
                                // also avoid earlier ones.
                                if (RectF.intersects((RectF) other, candidate)) {
                                    overlaps = true;
                                    break;
                                }
                            }
                            if (overlaps) {
                                continue;
                            }
                            word.x = x;
                            word.y = y;
                            word.scale = scale;
                            occupiedList.add(new RectF(candidate));
                            placed = true;
                            break search;
                        }
                    }
                }
                // Set on every attempt. `onDraw` skips words left unplaced here.
                word.placed = placed;
                scale *= SHRINK_RATIO;
            }
            index++;
        }
        // Requests a redraw with the new layout.
        invalidate();
    }

    public final void drawWord(Canvas canvas, GreetingWord word, float x, float y, float scale, float rotation) {
        // Translates, then rotates, then scales, so rotation and scale pivot around (x, y). The
        // save count restores the canvas afterwards.
        int save = canvas.save();
        canvas.translate(x, y);
        canvas.rotate(rotation);
        canvas.scale(scale, scale);
        paint.setTypeface(word.typeface);
        Rect bounds = word.bounds;
        // Offsetting by the bounds centre draws the text centred on the translated origin rather
        // than from its baseline.
        canvas.drawText(word.text, -bounds.exactCenterX(), -bounds.exactCenterY(), paint);
        canvas.restoreToCount(save);
    }

    /** Largest scale at which the word fits the bounds, capped at the hero scale. */
    public final float fitScale(GreetingWord word) {
        RectF bounds = boundsF;
        // The `max(1, …)` guard avoids dividing by zero for empty bounds, such as the placeholder
        // hero. Example: 800x400 bounds and a 200x100 word give min(4, 4) = 4, which becomes 2 if
        // `heroMaxScale` is 2.
        float fit = Math.min(bounds.width() / Math.max(1, word.bounds.width()),
                bounds.height() / Math.max(1, word.bounds.height()));
        return Math.min(heroMaxScale, fit);
    }

    /** Measures a greeting, using the cursive face unless it has characters beyond Latin-1. */
    public final GreetingWord createWord(String text) {
        Typeface typeface = cursiveTypeface;
        for (int i = 0; i < text.length(); i++) {
            // Any char above 255 switches to the default face. An empty string keeps the cursive
            // face and measures to empty bounds.
            if (text.charAt(i) > CURSIVE_CODEPOINT_LIMIT) {
                typeface = Typeface.DEFAULT;
                break;
            }
        }
        paint.setTypeface(typeface);
        Rect rect = new Rect();
        // The measured bounds are stored with the word and later used to centre, fit and lay it
        // out.
        paint.getTextBounds(text, 0, text.length(), rect);
        return new GreetingWord(text, Objects.requireNonNull(typeface), rect);
    }

    public final float getEdgeProgress() {
        return edgeProgress;
    }

    public final int getSequenceIndex() {
        return seqIndex;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF bounds = boundsF;
        if (bounds.isEmpty()) {
            return;
        }
        if (seqIndex >= words.size()) {
            // Sequence finished: move the placed words from the centre to their edge spots.
            float progress = edgeProgress;
            int count = words.size();
            for (int i = 0; i < count; i++) {
                GreetingWord word = (GreetingWord) words.get(i);
                if (!word.placed) {
                    continue;
                }
                // Staggered per word: with 5 words, word 4 starts at progress 0.32 and reaches t =
                // 0.3 at progress 0.5. Each word takes 0.6 of the progress to finish.
                float t = MathUtils.clamp((progress - (float) i / count * LETTER_DELAY) / 0.6F, 0.0F, 1.0F);
                if (t == 0.0F) {
                    continue;
                }
                float eased = MotionInterpolators.easing.getInterpolation(t);
                // Opacity rises with the unsmoothed t up to 170 of 255.
                paint.setAlpha((int) (BACKGROUND_START_LETTER_ALPHA * t));
                // Target end scale is half the placed scale, capped at the word's fit scale.
                float minScale = Math.min(word.scale * BACKGROUND_END_SCALE, fitScale(word));
                float centerX = bounds.centerX();
                // Position and rotation go from the centre with no tilt to the placed spot and
                // rotation, following the smoothed value.
                drawWord(canvas, word, (word.x - bounds.centerX()) * eased + centerX,
                        bounds.centerY() + (word.y - bounds.centerY()) * eased,
                        FloatUtils.lerp(word.scale, minScale, eased, minScale), word.rotation * eased);
            }
            // Full alpha is restored because the shared paint still holds the last word's fade.
            paint.setAlpha(255);
            drawWord(canvas, heroWord, bounds.centerX(), bounds.centerY(), heroScale, 0.0F);
            return;
        }
        GreetingWord word = (GreetingWord) words.get(seqIndex);
        paint.setAlpha(255);
        drawWord(canvas, word, bounds.centerX(), bounds.centerY(), fitScale(word), 0.0F);
        // Runs only until the first sequence frame is recorded. On API 29+ with hardware
        // acceleration, the first frame posts a one-off runnable and returns without storing a
        // timestamp. `redrawPosted` stops that happening again on later frames, which then store
        // the time.
        if (firstDrawMillis == null && !redrawPosted) {
            if (Build.VERSION.SDK_INT >= 29 && canvas.isHardwareAccelerated()) {
                redrawPosted = true;
                int index = seqIndex;
                post(new RedrawRunnable(this, index, (byte) 0));
                return;
            }
            firstDrawMillis = SystemClock.uptimeMillis();
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout depends on the view size and the status bar inset, so it is redone on every size
        // change.
        placeWords();
    }

    public final void setEdgeProgress(float progress) {
        float clamped = MathUtils.clamp(progress, 0.0F, 1.0F);
        // Unchanged values skip the redraw, so setting the same progress on each frame costs
        // nothing.
        if (edgeProgress == clamped) {
            return;
        }
        edgeProgress = clamped;
        invalidate();
    }
}
