/*
 * Wraps the root of listitem_chat_line_event, which is itself the text view, so root and message
 * are the same TextView. inflate builds the view tree and hands it to bind, which only casts.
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
 * Binding for listitem_chat_line_event, a line telling who joined or left.
 */
public final class ListitemChatLineEventBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView message;

  private ListitemChatLineEventBinding(@NonNull TextView rootView,
      @NonNull TextView message) {
    this.rootView = rootView;
    this.message = message;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemChatLineEventBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemChatLineEventBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build layout params from it without
    // adding the view; adding happens below only when asked.
    View root = inflater.inflate(R.layout.listitem_chat_line_event, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemChatLineEventBinding bind(@NonNull View rootView) {
    // Throws ClassCastException when the layout's root is not a TextView.
    TextView message = (TextView) rootView;
    return new ListitemChatLineEventBinding((TextView) rootView, message);
  }
}
