/*
 * Wraps listitem_chat_line_newday, whose root is its lone TextView, exposed twice: as getRoot and
 * as day. inflate creates the tree, optionally attaches it, then delegates to bind.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.vallenor.library.R;

/**
 * Binding for listitem_chat_line_newday, the day heading the messages of that day.
 */
public final class ListitemChatLineNewdayBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView day;

  private ListitemChatLineNewdayBinding(@NonNull TextView rootView,
      @NonNull TextView day) {
    this.rootView = rootView;
    this.day = day;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_chat_line_newday, parent, false);
    // With attachToParent true the parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineNewdayBinding bind(@NonNull View rootView) {
    // No lookup by id is done: the root itself is the day label, so a non-TextView root fails here
    // with ClassCastException.
    TextView day = (TextView) rootView;
    return new ListitemChatLineNewdayBinding((TextView) rootView, day);
  }
}
