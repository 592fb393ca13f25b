/*
 * Horizontally scrolling row container: children go into a FrameLayout, which is wrapped by a
 * HorizontalScrollView. measure gives every child unlimited width, sums their widths and margins,
 * and takes the height from the tallest child. layoutChildren then records each child's left and
 * top offsets from left to right in positions. The scroll view is the view callers get unless
 * rootView is set, and the inner frame is the container that children are added to.
 */
package com.kwai.network.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;

public class ScrollableRowLayout extends BaseLayout {
    @NonNull
    public final HorizontalScrollView scrollView;
    @NonNull
    public final FrameLayout contentLayout;

    public ScrollableRowLayout(@NonNull LayoutItem.Builder builder) {
        super(builder);
        this.scrollView = new HorizontalScrollView(this.info.host.context);
        this.contentLayout = new FrameLayout(this.info.host.context);
    }

    @Override
    public void attachTo(@NonNull ViewGroup parent) {
        // The content frame is nested in the scroll view first, then the scroll view in the
        // parent, and only then does the base attach run.
        AppContextHolder.attachView(this, this.scrollView, this.contentLayout);
        AppContextHolder.attachView(this, parent, this.scrollView);
        super.attachTo(parent);
    }

    @Override
    @NonNull
    public View getView() {
        // Once a rootView exists it takes precedence over the scroll view.
        return this.rootView == null ? this.scrollView : this.rootView;
    }

    @Override
    public void layoutChildren() {
        int cumulativeWidth = 0;
        for (LayoutItem<?> child : this.items) {
            // A child's left edge is the running width plus its own left margin. For example, a
            // first child 100 wide with margins 8 and 4 sits at 8 and moves the next start to 112.
            int left = cumulativeWidth + child.info.params.margin.left;
            this.positions.put(child, new ItemPosition(left, child.info.params.margin.top));
            cumulativeWidth = left + child.size.width + child.info.params.margin.right;
            // Each child lays out its own children right after its position is recorded.
            child.layoutChildren();
        }
    }

    @Override
    @NonNull
    public LayoutHelper createLayout() {
        return new LayoutConfig();
    }

    @Override
    @NonNull
    public ViewGroup getContainer() {
        return this.contentLayout;
    }

    @Override
    public void applyScrollBar() {
        // info.config must be a LayoutConfig here, or this cast throws.
        this.scrollView.setHorizontalScrollBarEnabled(((LayoutConfig) this.info.config).scrollBarEnabled);
    }

    @Override
    public void bindData() {
        // Padding is applied to the scroll view, which is why measure counts it around the
        // content.
        AppContextHolder.applyPadding(this.scrollView, this.info.params.padding);
    }

    @Override
    @NonNull
    public ViewGroup getScrollParent() {
        return this.scrollView;
    }

    @Override
    public void recycle() {
        AppContextHolder.clearViews(this.contentLayout);
    }

    @Override
    public void measure(int widthSpec, int heightSpec) {
        int width = AppContextHolder.resolveSize(widthSpec, this.info.params.widthLimit);
        int height = AppContextHolder.resolveSize(heightSpec, this.info.params.heightLimit);
        boolean isFixedWidth = AppContextHolder.isFixed(this.info.params.width);
        boolean isFixedHeight = AppContextHolder.isFixed(this.info.params.height);
        if (isFixedWidth) {
            width = AppContextHolder.fixedSize(widthSpec, this.info.params.width);
        }
        if (isFixedHeight) {
            height = AppContextHolder.fixedSize(heightSpec, this.info.params.height);
        }
        // The size starts as the padding alone, and the children's content is added after the
        // loop.
        this.size.width = this.info.params.padding.left + this.info.params.padding.right;
        this.size.height = this.info.params.padding.top + this.info.params.padding.bottom;
        // The height left for children is the resolved height minus the vertical padding.
        int remainingHeight = (height - this.size.height);
        int cumulativeWidth = 0;
        int maxChildHeight = 0;
        for (Object item : this.children.list) {
            LayoutItem<?> child = (LayoutItem<?>) item;
            // Width is unbounded because the row scrolls. Height is what remains after this
            // child's own top and bottom margins.
            child.measure(Integer.MAX_VALUE, remainingHeight - (child.info.params.margin.top + child.info.params.margin.bottom));
            cumulativeWidth += child.size.width + child.info.params.margin.left + child.info.params.margin.right;
            // Width adds up across children, while height keeps only the tallest child including
            // its vertical margins.
            maxChildHeight = Math.max(maxChildHeight, child.size.height + child.info.params.margin.top + child.info.params.margin.bottom);
        }
        // A fixed dimension overrides the content size. Otherwise padding plus content is passed
        // to clampSize with the declared size and the spec.
        if (isFixedWidth) {
            this.size.width = width;
        } else {
            this.size.width += cumulativeWidth;
            this.size.width = AppContextHolder.clampSize(this.info.params.width, this.size.width, widthSpec);
        }
        if (isFixedHeight) {
            this.size.height = height;
        } else {
            this.size.height += maxChildHeight;
            this.size.height = AppContextHolder.clampSize(this.info.params.height, this.size.height, heightSpec);
        }
    }
}
