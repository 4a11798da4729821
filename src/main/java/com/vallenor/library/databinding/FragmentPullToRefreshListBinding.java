/*
 * Binds fragment_pull_to_refresh_list, whose root is a SwipeRefreshLayout holding a RecyclerView
 * with id list. The root is exposed twice, through getRoot and as swipeRefresh, and bind needs an
 * id lookup only for the list. A missing list is reported by its resource name in a
 * NullPointerException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Typed references to the views of fragment_pull_to_refresh_list. All of them are non-null once
 * bind returns.
 */
public final class FragmentPullToRefreshListBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final RecyclerView list;

  private FragmentPullToRefreshListBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull RecyclerView list) {
    this.rootView = rootView;
    this.swipeRefresh = swipeRefresh;
    this.list = list;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPullToRefreshListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPullToRefreshListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pull_to_refresh_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPullToRefreshListBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // No lookup is needed because the root itself is the swipe layout. A root of another type
      // fails this cast with ClassCastException before the list is searched.
      SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView;

      id = R.id.list;
      // If the list is absent, id still holds R.id.list at the break, so the message names that
      // view.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      // Passes the same object as both rootView and swipeRefresh.
      return new FragmentPullToRefreshListBinding((SwipeRefreshLayout) rootView, swipeRefresh,
            list);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
