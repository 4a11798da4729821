/*
 * Wraps selected_chat_message_read_more, whose only view is a TextView root; inflate creates it
 * and bind casts it, with no id lookups.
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
 * Binding for selected_chat_message_read_more, a layout of one view: its root.
 */
public final class SelectedChatMessageReadMoreBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SelectedChatMessageReadMoreBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.selected_chat_message_read_more, parent, false);
    // A true flag needs a non-null parent for addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SelectedChatMessageReadMoreBinding bind(@NonNull View rootView) {
    // A null root fails here with a NullPointerException naming the parameter, rather than
    // producing a binding with a null root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout's root is not a TextView.
    return new SelectedChatMessageReadMoreBinding((TextView) rootView);
  }
}
