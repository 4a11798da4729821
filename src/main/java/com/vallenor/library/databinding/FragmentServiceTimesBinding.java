/*
 * Binds fragment_service_times, whose whole layout is a single ListView that serves as both root
 * and list. bind does no id lookup. It rejects a null root with a NullPointerException and
 * otherwise casts the root, so a root of another type fails with ClassCastException.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * Typed reference to the list of fragment_service_times.
 */
public final class FragmentServiceTimesBinding implements ViewBinding {
  @NonNull
  private final ListView rootView;

  /**
   * Same object as the root view.
   */
  @NonNull
  public final ListView list;

  private FragmentServiceTimesBinding(@NonNull ListView rootView, @NonNull ListView list) {
    this.rootView = rootView;
    this.list = list;
  }

  @Override
  @NonNull
  public ListView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentServiceTimesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentServiceTimesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A parent, when given, only supplies layout parameters. Attaching happens in the next step
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_service_times, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentServiceTimesBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    ListView list = (ListView) rootView;

    // Both fields receive the same instance.
    return new FragmentServiceTimesBinding((ListView) rootView, list);
  }
}
