package com.torlelio.nextui.scroll;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import unnamed.ListFactory;
import unnamed.StyleableAttrs;
import unnamed.MathUtils;
import unnamed.GroupScrollHelper;
import unnamed.WrappedIterator;
import unnamed.IntIterator;
import unnamed.CollectionUtils;
import unnamed.IndexedSequence;
import unnamed.CollectionUtils2;
import unnamed.IntRange;
import unnamed.IntIteratorState;
import unnamed.ListCopier;
import unnamed.LazyScrollListener;
import unnamed.Logger;
import unnamed.ConcatAdapterBuilder;
import unnamed.ListCommitCallback;
import unnamed.LazyAccessibilityHelper;
import unnamed.RestoreScrollTask;
import unnamed.ColumnClip;
import unnamed.ListUtils2;
import unnamed.LazyLayoutManager;
import unnamed.GroupSpacing;
import unnamed.ContentItem;
import unnamed.ContentItemView;
import unnamed.IndexedValue;
import unnamed.ItemViewHolder;
import unnamed.ItemLayoutParams;
import unnamed.EmptyList;

public class LazyContentView extends RecyclerView {
    public static final int INITIAL_STATE = 0;

    /**
     * Holds the current items as a list of ItemViewHolder in its items field; it starts as
     * EmptyList, is replaced wholesale by rebuildContent and grows by one entry per addContentView
     * call.
     */
    public final ConcatAdapterBuilder contentAdapter;
    /**
     * Pushed to every item's setEndTrimmed, both when items are created and whenever
     * setContentEndPaddingTrimmed changes it.
     */
    public boolean endPaddingTrimmed;
    public boolean fillViewport;
    /**
     * Filled from styleable index 2; when true, isMergeableColumn accepts a column even if it has
     * an id.
     */
    public final boolean groupsWithoutIdAllowed;
    /**
     * Gates the column split in rebuildContent; it is true for views built with attributes
     * (inflated) or after setContentColumn.
     */
    public boolean isContentInColumn;
    /**
     * Incremented once per ContentItem created here, so each item gets a distinct id for the
     * stable-id adapter, across rebuilds and appends alike.
     */
    public long nextItemId;
    /**
     * MeasureSpec mode of the height spec from the latest onMeasure.
     */
    public int heightMode;
    public final boolean isHorizontal;
    /**
     * Whether the vertical list sat at its top at the last scroll-state change or layout check;
     * onLayout uses it to re-pin the top when content above shifts.
     */
    public boolean wasAtTop;
    /**
     * Set once content has been moved into the adapter; the scroll-metric overrides, state saving
     * and addContentView all branch on it.
     */
    public boolean contentBuilt;
    /**
     * Set by onRestoreInstanceState and cleared by the next onLayout, so a restored position is
     * not pulled back to the top.
     */
    public boolean restorePending;

    public LazyContentView(final Context context) {
        // Flag value 6 has bit 2 set, so the attribute set is ignored and this view never starts
        // in column mode.
        this(context, null, 6);
    }
    public LazyContentView(final Context context, final AttributeSet attributeSet) {
        // Flag value 4 leaves bit 2 clear, so the given attributes are read.
        this(context, attributeSet, 4);
    }
    public LazyContentView(final Context context, AttributeSet attributeSet, final int flags) {
        // When bit 2 of flags is set, the attribute set is dropped both for the superclass and for
        // every read below.
        super(context, (flags & 2) != 0 ? null : attributeSet, com.quanoro.tvsearch.R.attr.recyclerViewStyle);
        if ((flags & 2) != 0) {
            attributeSet = null;
        }
        // Only views created with attributes (typically inflated from XML) start in column mode;
        // code-built views need setContentColumn.
        this.isContentInColumn = attributeSet != null;
        final ConcatAdapterBuilder adapter = new ConcatAdapterBuilder();
        // An empty list lets size and iteration over items work before rebuildContent has run.
        adapter.items = EmptyList.INSTANCE;
        this.contentAdapter = adapter;
        // Styleable indices 0 to 2 give orientation, fill-viewport and the flag stored in
        // groupsWithoutIdAllowed; missing values default to vertical, false and false.
        final TypedArray attributes = context.obtainStyledAttributes(attributeSet, StyleableAttrs.LAZY_CONTENT_VIEW, 0, 0);
        final int orientation = attributes.getInt(0, LinearLayout.VERTICAL);
        final boolean fill = attributes.getBoolean(1, false);
        final boolean allowGroupsWithId = attributes.getBoolean(2, false);
        attributes.recycle();
        final boolean horizontal = (orientation == LinearLayout.HORIZONTAL);
        this.isHorizontal = horizontal;
        // The field starts false, so a false attribute is a no-op here and triggers no
        // requestLayout.
        this.setFillViewport(fill);
        this.groupsWithoutIdAllowed = allowGroupsWithId;
        // The layout manager receives this view.
        this.setLayoutManager(new LazyLayoutManager(this));
        // With no item animator, items inserted by addContentView appear without animation.
        this.setItemAnimator(null);
        // Focusable and descendantFocusability set explicitly in XML are kept; only when the
        // attribute is absent does the default here apply.
        if ((attributeSet != null ? attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android",
                "focusable") : null) == null) {
            this.setFocusable(true);
        }
        if ((attributeSet != null ? attributeSet.getAttributeValue("http://schemas.android.com/apk/res/android",
                "descendantFocusability") : null) == null) {
            // FOCUS_AFTER_DESCENDANTS lets item content take focus first; the list itself takes it
            // only when no descendant does.
            this.setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        }
        // Stable ids depend on every ContentItem having a distinct id, which nextItemId provides.
        this.contentAdapter.setStableIds(true);
        this.setAccessibilityDelegateCompat(new LazyAccessibilityHelper(this, horizontal));
        this.addOnScrollListener(new LazyScrollListener((byte) 0));
        // Starting true keeps the first layouts pinned to the top until a scroll-state change
        // records otherwise.
        this.wasAtTop = true;
    }

    // A vertical LazyGroupLayout without own decoration whose children can each become a separate item.
    public static boolean isPlainColumn(final View view) {
        // The exact-class check rejects subclasses of LazyGroupLayout.
        if (view instanceof LazyGroupLayout && view.getClass().equals(LazyGroupLayout.class)) {
            LazyGroupLayout group = (LazyGroupLayout) view;
            ViewGroup.LayoutParams layoutParams = group.getLayoutParams();
            LinearLayout.LayoutParams params;
            if (layoutParams instanceof LinearLayout.LayoutParams) {
                params = (LinearLayout.LayoutParams) layoutParams;
            } else {
                params = null;
            }
            // The group must have children, be vertical and match_parent wide, and have no
            // match_parent height, weight, gravity, background, foreground, clickability,
            // focusability, transparency, elevation, dividers or weight sum, and must clip its
            // children.
            if (params != null && group.getOrientation() == LinearLayout.VERTICAL &&
                    ((ViewGroup) view).getChildCount() != 0 &&
                    params.width == -1 &&
                    params.height != -1 &&
                    params.weight == 0.0F &&
                    (params.gravity == -1 || params.gravity == 0) &&
                    group.getBackground() == null &&
                    group.getForeground() == null &&
                    !group.isClickable() &&
                    !group.isFocusable() &&
                    group.getAlpha() == 1.0F &&
                    group.getElevation() == 0.0F &&
                    group.getShowDividers() == 0 &&
                    !(group.getWeightSum() > 0.0F) &&
                    group.getClipChildren()) {
                // 48 is Gravity.TOP; only unset or top vertical gravity and unset or start
                // horizontal gravity pass.
                int verticalGravity = group.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                int horizontalGravity = group.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                if ((verticalGravity == 0 || verticalGravity == 48) &&
                        (horizontalGravity == 0 || horizontalGravity == Gravity.START)) {
                    final IntRange childRange = MathUtils.until(0, group.getChildCount());
                    // The Collection check is only a shortcut; an empty range runs no iterations
                    // anyway.
                    if (!(childRange instanceof Collection) || !((Collection) childRange).isEmpty()) {
                        final Iterator childIterator = childRange.iterator();
                        while (((IntIteratorState) childIterator).hasNext) {
                            View child = group.getChildAt(((IntIterator) childIterator).nextInt());
                            ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
                            LinearLayout.LayoutParams childParams;
                            if (childLayoutParams instanceof LinearLayout.LayoutParams) {
                                childParams = (LinearLayout.LayoutParams) childLayoutParams;
                            } else {
                                childParams = null;
                            }
                            // A ViewStub child, a child without LinearLayout params, or one with
                            // weight or match_parent height rejects the group, since each child
                            // has to size itself alone as a separate item.
                            if (child instanceof ViewStub || childParams == null || childParams.weight != 0.0F
                                    || childParams.height == -1) {
                                return false;
                            }
                        }
                    }
                    return true;
                }
            }
        }

        return false;
    }

    // Moves the current children into adapter items; a mergeable content column is split into one item per child.
    public final void rebuildContent() {
        // With no children nothing happens and contentBuilt stays false, so onMeasure tries again
        // on the next pass.
        if (this.getChildCount() != 0) {
            this.contentBuilt = true;
            IntRange childRange = MathUtils.until(0, this.getChildCount());
            // The children are copied into a list first because removeAllViewsInLayout below
            // empties the indices being read.
            ArrayList rootViews = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(childRange, 10));
            Iterator childIterator = childRange.iterator();
            while (((IntIteratorState) childIterator).hasNext) {
                rootViews.add(this.getChildAt(((IntIterator) childIterator).nextInt()));
            }

            // The focused descendant is remembered so focus can be handed back once it sits inside
            // an item; the list itself does not count.
            View focused = this.findFocus();
            if (focused == null || focused == this) {
                focused = null;
            }
            // Detaches without requesting layout; the views must have no parent before
            // ContentItemView.addChild can take them.
            this.removeAllViewsInLayout();
            // Only the first root is considered for splitting, and only when it is a LinearLayout.
            Object firstRoot = ListUtils2.first(rootViews);
            LinearLayout column;
            if (firstRoot instanceof LinearLayout) {
                column = (LinearLayout) firstRoot;
            } else {
                column = null;
            }

            ArrayList newItems;
            // Fallback path: every root becomes one whole item, and isOnlyView is true only when
            // there was exactly one root.
            if (!this.isContentInColumn || this.isHorizontal || column == null || !this.isMergeableColumn(column, false)) {
                newItems = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(rootViews, 10));
                for (View rootView : (ArrayList<View>) rootViews) {
                    // The getClass() calls here and below act only as null checks, throwing
                    // NullPointerException on a null value.
                    rootView.getClass();
                    newItems.add(this.wrapView(rootView, rootViews.size() == 1));
                }
            } else {
                ViewGroup.LayoutParams columnLayoutParams = column.getLayoutParams();
                columnLayoutParams.getClass();
                // The cast holds because isMergeableColumn already required MarginLayoutParams.
                ViewGroup.MarginLayoutParams columnParams = (ViewGroup.MarginLayoutParams) columnLayoutParams;
                // The insets add column padding and margin so item content lands where it sat in
                // the column; for example padding 8 plus margin 16 gives a start inset of 24.
                int startInset = column.getPaddingStart() + columnParams.getMarginStart();
                int endInset = column.getPaddingEnd() + columnParams.getMarginEnd();
                int topInset = column.getPaddingTop() + columnParams.topMargin;
                // Horizontal column gravity serves as a fallback for children that set no gravity
                // of their own.
                int columnGravity = column.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                IntRange columnRange = MathUtils.until(0, column.getChildCount());
                ArrayList columnChildren = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(columnRange, 10));
                Iterator columnIterator = columnRange.iterator();
                while (((IntIteratorState) columnIterator).hasNext) {
                    columnChildren.add(column.getChildAt(((IntIterator) columnIterator).nextInt()));
                }

                // Pairs each child with its index and keeps the pairs whose child passes
                // isPlainColumn; those indices mark which children get flattened.
                IndexedSequence indexedChildren = ListUtils2.withIndex(columnChildren);
                ArrayList plainColumns = new ArrayList<>();
                Iterator indexedIterator = indexedChildren.iterator();
                while (true) {
                    WrappedIterator wrapped = (WrappedIterator) indexedIterator;
                    if (!wrapped.source.hasNext()) {
                        break;
                    }
                    Object entry = wrapped.next();
                    Object value = ((IndexedValue) entry).value;
                    value.getClass();
                    if (isPlainColumn((View) value)) {
                        plainColumns.add(entry);
                    }
                }

                ArrayList plainIndices = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(plainColumns, 10));
                for (IndexedValue indexed : (ArrayList<IndexedValue>) plainColumns) {
                    plainIndices.add(Integer.valueOf(indexed.index));
                }

                Set plainIndexSet = ListUtils2.toSet(plainIndices);
                // The column is emptied so its children can be reparented into items; the column
                // itself is not added to any item on this path.
                column.removeAllViewsInLayout();
                ArrayList itemLists = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(columnChildren, 10));
                int index = 0;
                for (Object child : columnChildren) {
                    int nextIndex = index + 1;
                    // Guards the running index against int overflow, as an indexed loop over a
                    // collection does.
                    if (index < 0) {
                        CollectionUtils.throwIndexOverflow();
                        throw null;
                    }

                    View childView = (View) child;
                    List childItems;
                    // Plain group children are split recursively, so each of their own children
                    // becomes a separate item.
                    if (plainIndexSet.contains(index)) {
                        boolean isLast;
                        if (index == columnChildren.size() - 1) {
                            isLast = true;
                        } else {
                            isLast = false;
                        }

                        childView.getClass();
                        LazyGroupLayout group = (LazyGroupLayout) childView;
                        int groupStart = column.getPaddingStart() + columnParams.getMarginStart();
                        int groupEnd = column.getPaddingEnd() + columnParams.getMarginEnd();
                        int groupTop;
                        // Only the first child carries the column's top padding and margin, and
                        // only the last carries its bottom margin; the column's bottom padding is
                        // reached through the parent argument.
                        if (index == 0) {
                            groupTop = column.getPaddingTop() + columnParams.topMargin;
                        } else {
                            groupTop = 0;
                        }
                        int groupBottom;
                        if (isLast) {
                            groupBottom = columnParams.bottomMargin;
                        } else {
                            groupBottom = 0;
                        }
                        childItems = this.flattenGroup(group, column, groupStart, groupEnd, groupTop, groupBottom, isLast);
                    } else {
                        childView.getClass();
                        int lastIndex = columnChildren.size() - 1;
                        ViewGroup.LayoutParams childLayoutParams = childView.getLayoutParams();
                        childLayoutParams.getClass();
                        LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) childLayoutParams;
                        int childGravity;
                        // -1 is the unspecified gravity of LinearLayout params and is treated like
                        // no horizontal gravity.
                        if (childParams.gravity == -1) {
                            childGravity = 0;
                        } else {
                            childGravity = childParams.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                        }

                        // A child with no gravity inherits a non-start column gravity; otherwise
                        // -1 leaves the FrameLayout default. For example, a column with
                        // center_horizontal (1) gives an unset child 1, while a start-aligned
                        // column gives it -1.
                        if (childGravity == 0) {
                            if (columnGravity != 0 && columnGravity != Gravity.START) {
                                childGravity = columnGravity;
                            } else {
                                childGravity = -1;
                            }
                        }

                        ContentItemView itemView = new ContentItemView(Objects.requireNonNull(this.getContext()), this, false, false);
                        // Bottom padding stays 0 because the spacing at the column's end goes
                        // through setEndMargin and setEndPadding on the last item instead.
                        itemView.setPaddingRelative(startInset, index == 0 ? topInset : 0, endInset, 0);
                        // The clip keeps the column's horizontal margins on every item, but top
                        // and bottom margins only on the first and last item, with null in
                        // between.
                        itemView.setColumnClip(new ColumnClip(columnParams.getMarginStart(), columnParams.getMarginEnd(),
                                index == 0 ? Integer.valueOf(columnParams.topMargin) : null,
                                index == lastIndex ? Integer.valueOf(columnParams.bottomMargin) : null));
                        if (index == lastIndex) {
                            itemView.setEndMargin(columnParams.bottomMargin);
                            itemView.setEndPadding(column.getPaddingBottom());
                        }

                        // Copying from the LinearLayout params keeps the child's size and margins
                        // inside the FrameLayout-based item.
                        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(childParams);
                        frameParams.gravity = childGravity;
                        childView.setLayoutParams(frameParams);
                        itemView.addChild(childView);
                        childItems = ListFactory.listOf(itemView);
                    }

                    itemLists.add(childItems);
                    index = nextIndex;
                }

                // Flattens the per-child lists in order, so item order matches the original
                // top-to-bottom order, nested groups included.
                newItems = new ArrayList<>();
                for (Iterable childItems : (ArrayList<Iterable>) itemLists) {
                    ListCopier.addAll(childItems, newItems);
                }

                // commit runs only for items produced by the column split.
                for (ContentItemView itemView : (ArrayList<ContentItemView>) newItems) {
                    itemView.commit();
                }
            }

            Iterator itemIterator = newItems.iterator();
            while (itemIterator.hasNext()) {
                View itemView = (ContentItemView) itemIterator.next();
                if (itemView.getLayoutParams() == null) {
                    // Items without params get wrap width in horizontal mode or match_parent width
                    // in vertical mode, with wrap height in both.
                    itemView.setLayoutParams(new ItemLayoutParams(this.isHorizontal ? -2 : -1, -2));
                }
            }

            ArrayList contentItems = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(newItems, 10));
            for (ContentItemView itemView : (ArrayList<ContentItemView>) newItems) {
                contentItems.add(new ContentItem(this.nextItemId++, itemView));
            }

            ConcatAdapterBuilder adapter = this.contentAdapter;
            adapter.getClass();
            ArrayList holders = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(contentItems, 10));
            for (ContentItem item : (ArrayList<ContentItem>) contentItems) {
                holders.add(new ItemViewHolder(item));
            }

            // The item list is replaced as a whole, then observers are notified and the adapter is
            // attached.
            adapter.items = holders;
            adapter.notifyChanged();
            this.setAdapter(adapter);
            // Applies the current end-trim flag, which may have been set before the content was
            // built.
            boolean trimmed = this.endPaddingTrimmed;
            Iterator holderIterator = ((List) adapter.items).iterator();
            while (holderIterator.hasNext()) {
                ((ItemViewHolder) holderIterator.next()).item.view.setEndTrimmed(trimmed);
            }

            // Restoring focus is posted so it runs after the adapter lays out; a focused view not
            // found in any item (negative position) is dropped.
            if (focused != null) {
                int position = adapter.positionOf(focused);
                if (position >= 0) {
                    this.post(new ListCommitCallback(position, this, focused));
                }
            }
        }
    }

    public final boolean isMergeableColumn(final LinearLayout column, final boolean allowEmpty) {
        // Only an exact LinearLayout that is vertical can be merged; unlike isPlainColumn,
        // ViewStub children and horizontal gravity are not checked here.
        if (column.getClass().equals(LinearLayout.class) && column.getOrientation() == LinearLayout.VERTICAL) {
            final ViewGroup.LayoutParams layoutParams = column.getLayoutParams();

            final ViewGroup.MarginLayoutParams params;
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                params = (ViewGroup.MarginLayoutParams) layoutParams;
            } else {
                params = null;
            }

            // The column needs MarginLayoutParams, no id unless groupsWithoutIdAllowed,
            // match_parent width, visibility and full opacity, no decoration, clickability,
            // focusability, dividers or weight sum, and must clip its children. allowEmpty lets
            // addContentView accept an empty column it is about to fill.
            if (params != null && (column.getId() == -1 || this.groupsWithoutIdAllowed) &&
                    params.width == -1 &&
                    column.getBackground() == null &&
                    column.getForeground() == null &&
                    !column.isClickable() &&
                    !column.isFocusable() &&
                    column.getVisibility() == View.VISIBLE &&
                    column.getAlpha() == 1.0F &&
                    column.getElevation() == 0.0F &&
                    column.getShowDividers() == 0 &&
                    !(column.getWeightSum() > 0.0F) &&
                    column.getClipChildren() &&
                    (allowEmpty || column.getChildCount() != 0)) {
                int verticalGravity = column.getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
                // 48 is Gravity.TOP; any other vertical gravity would be lost once the children
                // are split.
                if (verticalGravity == 0 || verticalGravity == 48) {
                    final IntRange childRange = MathUtils.until(0, column.getChildCount());
                    if (!(childRange instanceof Collection) || !((Collection) childRange).isEmpty()) {
                        final Iterator childIterator = childRange.iterator();

                        while (((IntIteratorState) childIterator).hasNext) {
                            final ViewGroup.LayoutParams childLayoutParams = column
                                    .getChildAt(((IntIterator) childIterator).nextInt()).getLayoutParams();

                            final LinearLayout.LayoutParams childParams;
                            if (childLayoutParams instanceof LinearLayout.LayoutParams) {
                                childParams = (LinearLayout.LayoutParams) childLayoutParams;
                            } else {
                                childParams = null;
                            }

                            // A weighted or match_parent-height child cannot be measured on its
                            // own as an item, so it blocks the merge.
                            if (childParams == null || childParams.weight != 0.0F || childParams.height == -1) {
                                return false;
                            }
                        }
                    }

                    return true;
                }
            }
        }
        return false;
    }

    public final boolean isScrolledToTop() {
        // An empty list counts as scrolled to the top.
        if (this.getChildCount() != 0) {
            final View viewAt = this.getChildAt(0);
            // The first attached child must be adapter position 0 and must not start above the top
            // padding; with paddingTop 10, a top of 10 passes and a top of 4 fails.
            if (this.getChildLayoutPosition(viewAt) != 0 || viewAt.getTop() < this.getPaddingTop()) {
                return false;
            }
        }

        return true;
    }

    /**
     * Sums the heights of the first firstN items; firstN must not exceed the item count or get
     * throws.
     */
    public final int sumItemHeights(final int firstN) {
        int total = 0;
        int i = 0;
        while (true) {
            if (i < firstN) {
                final View view = ((ItemViewHolder) ((List) this.contentAdapter.items).get(i)).item.view;
                // Attached views report their laid-out height, while detached ones fall back to
                // their last measured height.
                total += (view.getParent() != null) ? view.getHeight() : view.getMeasuredHeight();
                ++i;
                continue;
            }

            return total;
        }
    }

    public final void notifyScrollChanged() {
        // Passes identical old and new positions so onScrollChanged listeners re-read the scroll
        // state without any scroll happening.
        this.onScrollChanged(this.getScrollX(), this.getScrollY(), this.getScrollX(), this.getScrollY());
    }

    // Splits a plain nested group into one item per child, carrying the accumulated insets and clip bounds.
    public final ArrayList flattenGroup(final LazyGroupLayout group, final LinearLayout parent, int horizPadding, int horizEndPadding, int vertTopPadding, int vertBottomPadding, final boolean isLast) {
        ViewGroup.LayoutParams groupLayoutParams = group.getLayoutParams();
        groupLayoutParams.getClass();
        LinearLayout.LayoutParams groupParams = (LinearLayout.LayoutParams) groupLayoutParams;
        // Clip bounds add this group's margins to the outer insets passed in; content insets add
        // the group's padding on top of that. For example, an outer start of 24, margin 8 and
        // padding 4 give clipStart 32 and startInset 36.
        int clipStart = groupParams.getMarginStart() + horizPadding;
        int clipEnd = groupParams.getMarginEnd() + horizEndPadding;
        int startInset = group.getPaddingStart() + clipStart;
        int endInset = group.getPaddingEnd() + clipEnd;
        int clipTop = vertTopPadding + groupParams.topMargin;
        int topInset = group.getPaddingTop() + clipTop;
        int clipBottom = vertBottomPadding + groupParams.bottomMargin;
        int bottomInset = group.getPaddingBottom() + clipBottom;
        IntRange childRange = MathUtils.until(0, group.getChildCount());
        ArrayList children = new ArrayList<>(CollectionUtils2.collectionSizeOrDefault(childRange, 10));
        Iterator childIterator = childRange.iterator();

        while (((IntIteratorState) childIterator).hasNext) {
            children.add(group.getChildAt(((IntIterator) childIterator).nextInt()));
        }

        // Empties the group so its children can be moved into items; the group only keeps
        // references through setItems.
        group.removeAllViewsInLayout();
        ArrayList<ContentItemView> items = new ArrayList<>();
        int index = 0;
        for (Object child : children) {
            int nextIndex = index + 1;
            if (index < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }

            View childView = (View) child;
            boolean isFirst = index == 0;
            boolean childIsLast = index == children.size() - 1;

            List childItems;
            // A nested plain group recurses with this group's content insets as its outer insets;
            // it receives the top inset only as the first child and the bottom inset only as the
            // last.
            if (childView instanceof LazyGroupLayout && isPlainColumn(childView)) {
                LazyGroupLayout nested = (LazyGroupLayout) childView;
                int nestedTop = isFirst ? topInset : 0;
                int nestedBottom = childIsLast ? bottomInset : 0;
                boolean nestedIsLast;
                // The nested group counts as last in the column only when this group is last and
                // the nested group is its last child.
                if (isLast && childIsLast) {
                    nestedIsLast = true;
                } else {
                    nestedIsLast = false;
                }

                childItems = this.flattenGroup(nested, parent, startInset, endInset, nestedTop, nestedBottom, nestedIsLast);
            } else {
                ViewGroup.LayoutParams childLayoutParams = childView.getLayoutParams();
                childLayoutParams.getClass();
                LinearLayout.LayoutParams childParams = (LinearLayout.LayoutParams) childLayoutParams;
                int childGravity;
                if (childParams.gravity == -1) {
                    childGravity = 0;
                } else {
                    childGravity = childParams.gravity & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK;
                }

                ContentItemView itemView = new ContentItemView(Objects.requireNonNull(this.getContext()), this, false, false);
                // Only the first child gets the top inset; bottom spacing is handled by the
                // last-child branch below.
                itemView.setPaddingRelative(startInset, isFirst ? topInset : 0, endInset, 0);
                Integer topClip;
                if (isFirst) {
                    topClip = Integer.valueOf(clipTop);
                } else {
                    topClip = null;
                }

                Integer bottomClip;
                if (childIsLast) {
                    bottomClip = clipBottom;
                } else {
                    bottomClip = null;
                }

                itemView.setColumnClip(new ColumnClip(clipStart, clipEnd, topClip, bottomClip));
                // For the last child, spacing at the column's end goes to setEndMargin and
                // setEndPadding (with the column's bottom padding) when the group ends the column;
                // otherwise the bottom inset becomes plain bottom padding.
                if (childIsLast) {
                    if (isLast) {
                        itemView.setEndMargin(bottomInset);
                        itemView.setEndPadding(parent.getPaddingBottom());
                    } else {
                        itemView.setPaddingRelative(startInset, itemView.getPaddingTop(), endInset, bottomInset);
                    }
                }

                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(childParams);
                // A gravity of 0 becomes -1, the FrameLayout unspecified gravity; unlike
                // rebuildContent, no column gravity is inherited here.
                frameParams.gravity = childGravity != 0 ? childGravity : -1;
                childView.setLayoutParams(frameParams);
                itemView.addChild(childView);
                childItems = ListFactory.listOf(itemView);
            }

            ListCopier.addAll(childItems, items);
            index = nextIndex;
        }

        // The group is told which view owns it and which items now hold its former children.
        group.setOwner$next_ui(this);
        group.setItems$next_ui(items);
        int position = 0;
        for (Object entry : items) {
            int nextPosition = position + 1;
            if (position < 0) {
                CollectionUtils.throwIndexOverflow();
                throw null;
            }

            ContentItemView itemView = (ContentItemView) entry;
            // Each item gets a GroupSpacing for this group, with the outer top and bottom only on
            // the first and last item. Because nested calls run first, an item's group list ends
            // up ordered from innermost to outermost group.
            int spacingTop = position == 0 ? vertTopPadding : 0;
            int spacingBottom = position == items.size() - 1 ? vertBottomPadding : 0;
            List spacing = ListFactory.listOf(new GroupSpacing(group, spacingTop, spacingBottom));
            itemView.setGroups(ListUtils2.plus(itemView.getGroups(), spacing));
            position = nextPosition;
        }

        return items;
    }

    public final ContentItemView wrapView(final View firstView, final boolean isOnlyView) {
        // Non-margin params are turned into MarginLayoutParams holding the same width and height
        // before being converted to FrameLayout params.
        ViewGroup.LayoutParams params = firstView.getLayoutParams();
        ViewGroup.MarginLayoutParams layoutParams;
        if (params instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) params;
        } else {
            layoutParams = null;
        }

        if (layoutParams == null) {
            layoutParams = new ViewGroup.MarginLayoutParams(firstView.getLayoutParams());
        }

        final ContentItemView wrapperView = new ContentItemView(Objects.requireNonNull(this.getContext()), this, true, isOnlyView);
        firstView.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
        wrapperView.addChild(firstView);
        return wrapperView;
    }

    @Override
    public final void onScrollStateChanged(final int state) {
        // wasAtTop is refreshed on every state change, including state 0, and only in vertical
        // mode.
        if (!this.isHorizontal) {
            // Not checked in horizontal mode, where onLayout never pins the top.
            this.wasAtTop = this.isScrolledToTop();
        }
    }

    @Override
    public final int computeHorizontalScrollExtent() {
        // All scroll metrics read 0 until the content has been moved into the adapter.
        if (this.contentBuilt) {
            return super.computeHorizontalScrollExtent();
        }
        return 0;
    }

    @Override
    public final int computeHorizontalScrollOffset() {
        if (this.contentBuilt) {
            return super.computeHorizontalScrollOffset();
        }
        return 0;
    }

    @Override
    public final int computeHorizontalScrollRange() {
        if (this.contentBuilt) {
            return super.computeHorizontalScrollRange();
        }
        return 0;
    }

    @Override
    public final int computeVerticalScrollExtent() {
        boolean built = this.contentBuilt;
        if (!built) {
            return 0;
        }
        // In vertical mode, the extent is the view height.
        if (!this.isHorizontal && built) {
            return this.getHeight();
        }
        return super.computeVerticalScrollExtent();
    }

    @Override
    public final int computeVerticalScrollOffset() {
        boolean built = this.contentBuilt;
        if (!built) {
            return 0;
        }
        // Computes the offset from item heights: paddingTop plus the heights of the items above
        // the first attached child, minus that child's top. For example, 0 + (100 + 200) - (-50)
        // gives 350, clamped at 0.
        if (!this.isHorizontal && built && this.getChildCount() != 0) {
            View firstChild = this.getChildAt(0);
            int position = this.getChildLayoutPosition(firstChild);
            // A first child with no layout position falls back to the default estimate.
            if (position == -1) {
                return super.computeVerticalScrollOffset();
            }
            int heightAbove = this.sumItemHeights(position);
            return Math.max(0, this.getPaddingTop() + heightAbove - firstChild.getTop());
        }
        return super.computeVerticalScrollOffset();
    }

    @Override
    public final int computeVerticalScrollRange() {
        boolean built = this.contentBuilt;
        if (!built) {
            return 0;
        }
        // The vertical range is both paddings plus the heights of all items, which matches the
        // offset and extent computed above.
        if (!this.isHorizontal && built) {
            int totalHeight = this.sumItemHeights(((List) this.contentAdapter.items).size());
            int withTop = this.getPaddingTop() + totalHeight;
            return this.getPaddingBottom() + withTop;
        }
        return super.computeVerticalScrollRange();
    }

    @Override
    public final void dispatchRestoreInstanceState(SparseArray container) {
        container.getClass();
        // Restores only this view's own state; only item views that currently have no parent are
        // restored from the same container.
        this.dispatchThawSelfOnly(container);
        if (this.contentBuilt) {
            ConcatAdapterBuilder adapter = this.contentAdapter;
            adapter.getClass();
            for (ItemViewHolder holder : (List<ItemViewHolder>) adapter.items) {
                if (holder.item.view.getParent() == null) {
                    View itemView = holder.item.view;
                    itemView.getClass();
                    itemView.restoreHierarchyState(container);
                }
            }
        }
    }

    @Override
    public final void dispatchSaveInstanceState(SparseArray container) {
        container.getClass();
        // Saves only this view's own state, plus the hierarchy state of item views that currently
        // have no parent.
        this.dispatchFreezeSelfOnly(container);
        if (this.contentBuilt) {
            ConcatAdapterBuilder adapter = this.contentAdapter;
            adapter.getClass();
            for (ItemViewHolder holder : (List<ItemViewHolder>) adapter.items) {
                if (holder.item.view.getParent() == null) {
                    View itemView = holder.item.view;
                    itemView.getClass();
                    itemView.saveHierarchyState(container);
                }
            }
        }
    }

    @Override
    public final ViewGroup.LayoutParams generateDefaultLayoutParams() {
        // Horizontal lists default to wrap width and match_parent height; vertical lists use
        // match_parent width and wrap height.
        return new ItemLayoutParams(this.isHorizontal ? -2 : -1, this.isHorizontal ? -1 : -2);
    }

    public final boolean getEndPaddingTrimmed$next_ui() {
        return this.endPaddingTrimmed;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registers this view with GroupScrollHelper each time it is attached.
        GroupScrollHelper.attach(this);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        event.getClass();
        // Key paging applies only without modifiers and only in vertical mode; everything else
        // goes to RecyclerView.
        if (!event.hasNoModifiers() || this.isHorizontal) {
            return super.onKeyDown(keyCode, event);
        }
        switch (keyCode) {
            // KEYCODE_DPAD_UP scrolls up half a view height, for example by -400 on an 800-pixel
            // view.
            case 19:
                int delta = -this.getHeight() / 2;
                boolean negativeForUp;
                if (delta < 0) {
                    negativeForUp = true;
                } else {
                    negativeForUp = false;
                }

                // When the list cannot scroll that way, the key falls through to the default
                // handling, such as moving focus.
                if (!this.canScrollVertically(negativeForUp ? -1 : 1)) {
                    return super.onKeyDown(keyCode, event);
                }

                this.smoothScrollBy(0, delta);
                return true;
            // KEYCODE_DPAD_DOWN scrolls down half a view height.
            case 20:
                delta = this.getHeight() / 2;
                boolean negativeForDown;
                if (delta < 0) {
                    negativeForDown = true;
                } else {
                    negativeForDown = false;
                }

                if (!this.canScrollVertically(negativeForDown ? -1 : 1)) {
                    return super.onKeyDown(keyCode, event);
                }

                this.smoothScrollBy(0, delta);
                return true;
            // KEYCODE_SPACE scrolls down one full view height.
            case 62:
                delta = this.getHeight();
                boolean negativeForSpace;
                if (delta < 0) {
                    negativeForSpace = true;
                } else {
                    negativeForSpace = false;
                }

                if (!this.canScrollVertically(negativeForSpace ? -1 : 1)) {
                    return super.onKeyDown(keyCode, event);
                }

                this.smoothScrollBy(0, delta);
                return true;
            // KEYCODE_PAGE_UP scrolls up one full view height.
            case 92:
                delta = -this.getHeight();
                boolean negativeForPageUp;
                if (delta < 0) {
                    negativeForPageUp = true;
                } else {
                    negativeForPageUp = false;
                }

                if (!this.canScrollVertically(negativeForPageUp ? -1 : 1)) {
                    return super.onKeyDown(keyCode, event);
                }

                this.smoothScrollBy(0, delta);
                return true;
            // KEYCODE_PAGE_DOWN scrolls down one full view height.
            case 93:
                delta = this.getHeight();
                boolean negativeForPageDown;
                if (delta < 0) {
                    negativeForPageDown = true;
                } else {
                    negativeForPageDown = false;
                }

                if (!this.canScrollVertically(negativeForPageDown ? -1 : 1)) {
                    return super.onKeyDown(keyCode, event);
                }

                this.smoothScrollBy(0, delta);
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (!this.isHorizontal && this.contentBuilt) {
            // The first layout after a restore only records whether the list is at its top, so the
            // restored position is left alone.
            if (this.restorePending) {
                this.restorePending = false;
                this.wasAtTop = this.isScrolledToTop();
                return;
            }

            // When the list was at its top but layout moved it away, the top is pinned again. If
            // item 0 is attached at top -20 with paddingTop 10, scrollBy(0, -30) brings its top
            // back to 10.
            if (this.wasAtTop && !this.isScrolledToTop()) {
                final View firstChild = this.getChildAt(0);

                if (this.getChildLayoutPosition(firstChild) == 0) {
                    this.scrollBy(0, firstChild.getTop() - this.getPaddingTop());
                } else {
                    // If item 0 is not attached, the scroll correction is posted to run after the
                    // current layout pass.
                    this.post(new RestoreScrollTask(this, (byte) 0));
                }
            }
        }
    }

    @Override
    public final void onMeasure(final int widthSpec, final int heightSpec) {
        // Inflated children are converted to items on the first measure, before RecyclerView
        // measures anything.
        if (!this.contentBuilt) {
            this.rebuildContent();
        }

        this.heightMode = View.MeasureSpec.getMode(heightSpec);
        super.onMeasure(widthSpec, heightSpec);
    }

    @Override
    public final void onRestoreInstanceState(final Parcelable state) {
        super.onRestoreInstanceState(state);
        // Makes the next onLayout skip top pinning.
        this.restorePending = true;
    }

    public final void setContentColumn(final LinearLayout column) {
        column.getClass();
        // A column is accepted only before content is built and while no child exists; otherwise
        // an error is logged and nothing changes.
        if (!this.contentBuilt && this.getChildCount() == 0) {
            this.isContentInColumn = true;
            // Added with match_parent width and wrap height, which satisfies isMergeableColumn's
            // width rule.
            this.addView(column, new ViewGroup.MarginLayoutParams(-1, -2));
        } else {
            Logger.error("Content has already been set");
        }
    }

    public final void setContentEndPaddingTrimmed(final boolean trimmed) {
        if (this.endPaddingTrimmed != trimmed) {
            this.endPaddingTrimmed = trimmed;
            // Before the build only the flag is stored; rebuildContent applies it to the new
            // items.
            if (this.contentBuilt) {
                final List items = (List) this.contentAdapter.items;
                final int count = items.size();

                for (int i = 0; i < count; ++i) {
                    ((ItemViewHolder) items.get(i)).item.view.setEndTrimmed(trimmed);
                }
            }

        }
    }

    public final void setFillViewport(final boolean fill) {
        // requestLayout runs only when the value changes.
        if (this.fillViewport == fill) {
            return;
        }

        this.fillViewport = fill;
        this.requestLayout();
    }

    public final boolean isFillViewport() {
        return this.fillViewport;
    }

    public final void addContentView(final View view) {
        view.getClass();
        // A view that already has a parent is refused with a logged error.
        if (view.getParent() == null) {
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(this.generateDefaultLayoutParams());
            }

            if (!this.contentBuilt) {
                final View cv = this.getChildAt(0);

                final LinearLayout column;
                if (cv instanceof LinearLayout) {
                    column = (LinearLayout) cv;
                } else {
                    column = null;
                }

                // While content is still pending and consists of a single mergeable column, the
                // view joins that column and is split out later with its siblings.
                if (this.getChildCount() == 1 && column != null && this.isMergeableColumn(column, true)) {
                    column.addView(view);
                    return;
                }

                this.rebuildContent();
                // rebuildContent sets this flag only when children exist; setting it here ensures
                // later calls take the append path even when there were none.
                this.contentBuilt = true;
            }

            final ConcatAdapterBuilder adapter = this.contentAdapter;
            final ItemViewHolder lastItem = (ItemViewHolder) ListUtils2.lastOrNull((List) adapter.items);
            final ContentItem lastContentItem;
            final ContentItemView lastContentItemView;
            if (lastItem != null && (lastContentItem = lastItem.item) != null) {
                lastContentItemView = lastContentItem.view;
            } else {
                lastContentItemView = null;
            }

            final ContentItemView newItemView;
            // If the last item is not whole (a split column item), the new view continues that
            // column in a fresh item; otherwise it is wrapped like a standalone root.
            if (lastContentItemView != null && !lastContentItemView.getWhole()) {
                newItemView = new ContentItemView(Objects.requireNonNull(this.getContext()), this, false, false);

                final ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                layoutParams.getClass();
                final ViewGroup.MarginLayoutParams viewMargins = (ViewGroup.MarginLayoutParams) layoutParams;
                view.setLayoutParams(new FrameLayout.LayoutParams(viewMargins));
                newItemView.addChild(view);
            } else {
                newItemView = this.wrapView(view, false);
            }

            // The new item continues the previous column item and takes over its end spacing.
            if (lastContentItemView != null && !lastContentItemView.getWhole()) {
                // Keeps the column's horizontal insets and clears the vertical ones; the end
                // margin and end padding move from the old last item to the new one, so only the
                // true last item carries them.
                newItemView.setPaddingRelative(
                        lastContentItemView.getPaddingStart(),
                        0,
                        lastContentItemView.getPaddingEnd(),
                        0
                );
                newItemView.setEndMargin(lastContentItemView.getEndMargin());
                newItemView.setEndPadding(lastContentItemView.getEndPadding());

                lastContentItemView.setEndMargin(0);
                lastContentItemView.setEndPadding(0);

                lastContentItemView.setPaddingRelative(
                        lastContentItemView.getPaddingStart(),
                        lastContentItemView.getPaddingTop(),
                        lastContentItemView.getPaddingEnd(),
                        0
                );

                final ColumnClip columnClip = lastContentItemView.getColumnClip();
                // Both the new and the old last item receive copies of the previous column clip
                // made by copyWith with different masks.
                newItemView.setColumnClip(columnClip != null ? ColumnClip.copyWith(columnClip, null, null, 11) : null);

                final ColumnClip columnClip2 = lastContentItemView.getColumnClip();
                lastContentItemView.setColumnClip(columnClip2 != null ? ColumnClip.copyWith(columnClip2, null, null, 7) : null);
            }

            newItemView.setEndTrimmed(this.endPaddingTrimmed);
            newItemView.setLayoutParams(this.generateDefaultLayoutParams());
            final ContentItem newItem = new ContentItem(this.nextItemId++, newItemView);
            // Builds a new list with the holder appended and announces one insertion at its last
            // index; with three existing items the new one lands at position 3.
            final ArrayList newItems = ListUtils2.plusElement((List) adapter.items, new ItemViewHolder(newItem));
            adapter.items = newItems;
            final int insertedPosition = newItems.size() - 1;
            adapter.notifier.insertRange(insertedPosition, 1);

            // Attaches the adapter if no earlier rebuild attached it, such as when the content was
            // empty.
            if (this.getAdapter() == null) {
                this.setAdapter(adapter);
            }
        } else {
            Logger.error("Content already has a parent");
        }
    }
}
