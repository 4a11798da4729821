/*
 * Extends the pull-to-refresh list fragment so that the area's display type chooses the layout:
 * GRID gets a two-column NpaGridLayoutManager and a StyleableGridItemDecoration, while LIST uses
 * the parent's layout manager. Most of the work happens in onItemsLoadComplete. After each load it
 * reads the grid margin and background, sets the activity title and swaps the layout manager. It
 * then adds or removes the decoration, calls the parent, and restores the item animator captured
 * in onCreateView. Subclasses only supply createAdapter, and mSavedMargin travels through the
 * saved-state bundle.
 */
package com.vallenor.library.features.common;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RecyclerView.ItemAnimator;
import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.area.AbstractStylableFeedArea;
import com.vallenor.library.area.AbstractStylableFeedArea.DISPLAY_TYPE;
import com.vallenor.library.model.Entry;
import com.vallenor.library.view.recyclerView.NpaGridLayoutManager;

public abstract class StylableAbstractPullToRefreshListAreaFragment<I extends Entry, A extends AbstractStylableFeedArea<I, F>, F extends AbstractFragment<?, ?>, VH extends AreaItemHolder<I, ?, ?, ?>> extends AbstractPullToRefreshListAreaFragment<I, A, F, VH> {

    private static final String TAG = "StylableAbstractPullToRefreshListAreaFragment";
    private static final boolean DEBUG = false;

    /**
     * Bundle key under which mSavedMargin is saved and restored.
     */
    private static final String SAVEDSTATE_MARGIN = "SAVEDSTATE_MARGIN";

    /**
     * Half the area's margin, set only for GRID areas; integer division, so a margin of 10 gives 5
     * and 7 gives 3.
     */
    private int mSavedMargin = 0;

    /**
     * Animator the RecyclerView had right after the view was built; onItemsLoadComplete puts it
     * back after each load, undoing clearItemAnimator's null.
     */
    @Nullable
    private ItemAnimator mDefaultItemAnimator;

    @CallSuper
    @Override
    protected boolean clearItemAnimator() {
        // Drops the animator only when the parent reports clearing, and passes that answer on to
        // callers.
        if (super.clearItemAnimator()) {
            mRecyclerView.setItemAnimator(null);
            return true;
        }

        return false;
    }

    @CallSuper
    @Override
    protected void saveState(Bundle outState) {
        super.saveState(outState);

        // The margin is written only once a layout manager exists; otherwise the key is absent and
        // restoreState's getInt falls back to 0.
        if (mLayoutManager != null && outState != null) {
            outState.putInt(SAVEDSTATE_MARGIN, mSavedMargin);
        }
    }

    @CallSuper
    @Override
    protected ItemDecoration createItemDecoration(A area) {
        // Builds the decoration lazily and only once: it needs a loaded GRID area, and an existing
        // decoration is returned unchanged, even for a LIST area.
        if (mItemDecoration == null
                && area != null
                && area.isLoaded()
                && area.getDisplayType() == DISPLAY_TYPE.GRID) {
            mItemDecoration = new StyleableGridItemDecoration(area);
        }

        return mItemDecoration;
    }

    @Override
    protected void attachItemDecoration() {
        if (mItemDecoration != null) {
            boolean addDecoration = true;
            // Identity scan so the same decoration instance is never added twice, which would
            // apply its offsets twice.
            for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                if (mRecyclerView.getItemDecorationAt(i) == mItemDecoration) {
                    addDecoration = false;
                    break;
                }
            }
            if (addDecoration) {
                mRecyclerView.addItemDecoration(mItemDecoration);
            }
        }

        super.attachItemDecoration();
    }

    @Override
    protected AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createItemsAdapter(@Nullable Bundle savedInstanceState) {
        // Forwards to the subclass hook, so subclasses implement only createAdapter.
        return createAdapter(savedInstanceState);
    }

    @SuppressLint("WrongConstant")
    @Override
    protected LinearLayoutManager createLayoutManager() {
        // With no area or no display type this returns null, and onItemsLoadComplete then skips
        // the layout and decoration block entirely.
        if (getArea() != null && getArea().getDisplayType() != null) {
            switch (getArea().getDisplayType()) {
                case GRID:
                    // Exact class match rather than instanceof: an existing NpaGridLayoutManager
                    // is reused with its state, and anything else is replaced by a fresh
                    // two-column vertical grid.
                    if (mLayoutManager != null && NpaGridLayoutManager.class.equals(mLayoutManager.getClass())) {
                        return mLayoutManager;
                    } else {
                        return new NpaGridLayoutManager(owner, 2, RecyclerView.VERTICAL, false);
                    }
                case LIST:
                    return super.createLayoutManager();
            }
        }

        return null;
    }

    /**
     * savedInstanceState is null on first creation.
     */
    protected abstract <VH2 extends AreaItemHolder<I, ?, ?, ?>> AbstractAreaItemsAdapter<I, A, VH, ? extends AbstractPullToRefreshListAreaFragment<I, A, F, VH>> createAdapter(@Nullable Bundle savedInstanceState);

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container, @NonNull Bundle savedInstanceState) {
        View ret = super.onCreateView(inflater, container, savedInstanceState);

        if (mRecyclerView != null) {
            // mRecyclerView exists only after the parent's onCreateView, so the default animator
            // is captured here.
            this.mDefaultItemAnimator = mRecyclerView.getItemAnimator();
        }

        return ret;
    }

    @Override
    public void onItemsLoadComplete(boolean success, int totalItems) {
        // Stops when isLiveFragment is false, so nothing below touches the area or the views.
        if (!isLiveFragment()) return;

        if (getArea().getDisplayType() == DISPLAY_TYPE.GRID) {
            mSavedMargin = getArea().getMargin() / 2;
            setBackgroundColor(getArea().getBackgroundColor());
        }

        ((ChurchActivity) owner).setTitle(getArea());

        // The result is stored even when null, clearing mLayoutManager; only a non-null manager
        // triggers the decoration changes.
        if ((mLayoutManager = createLayoutManager()) != null) {
            if (getArea().getDisplayType() == DISPLAY_TYPE.GRID) {
                // GRID: an existing decoration is attached only if it is missing; otherwise one is
                // built and attached.
                if (mItemDecoration != null) {
                    boolean addDecoration = true;
                    for (int i = 0; i < mRecyclerView.getItemDecorationCount(); i++) {
                        if (mRecyclerView.getItemDecorationAt(i) == mItemDecoration) {
                            addDecoration = false;
                            break;
                        }
                    }
                    if (addDecoration) {
                        mRecyclerView.addItemDecoration(mItemDecoration);
                    }
                } else {
                    mItemDecoration = createItemDecoration(getArea());
                    if (mItemDecoration != null) {
                        mRecyclerView.addItemDecoration(mItemDecoration);
                    }
                }
            } else {
                // LIST: the grid decoration is detached and forgotten, so a later switch back to
                // GRID builds a fresh one.
                if (mItemDecoration != null) {
                    mRecyclerView.removeItemDecoration(mItemDecoration);
                    mItemDecoration = null;
                }
            }

            mRecyclerView.setLayoutManager(mLayoutManager);
        }

        updateLayout();

        // The parent runs after the new layout manager and decoration are in place.
        super.onItemsLoadComplete(success, totalItems);

        // Restores the captured animator once the parent has finished, re-enabling animations that
        // clearItemAnimator may have turned off; if none was captured, this sets null.
        ItemAnimator current = mRecyclerView.getItemAnimator();
        if (current != mDefaultItemAnimator) {
            mRecyclerView.setItemAnimator(mDefaultItemAnimator);
        }
    }

    @CallSuper
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        super.restoreState(savedInstanceState);

        // No null check here, so savedInstanceState must be non-null; a missing key reads as 0.
        mSavedMargin = savedInstanceState.getInt(SAVEDSTATE_MARGIN);
    }
}
