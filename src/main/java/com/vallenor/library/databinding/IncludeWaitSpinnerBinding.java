/*
 * Connects include_wait_spinner to typed fields: its LinearLayout root and the TextView that
 * carries the message. Either inflate method builds the tree and passes the root to bind, which
 * looks up progress_message and throws NullPointerException naming that id if it is absent.
 * Callers set the message text through progressMessage and show or hide the whole block through
 * getRoot.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;

/**
 * Binding for include_wait_spinner: a wait spinner with a message under it, hidden until shown.
 */
public final class IncludeWaitSpinnerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The only child view this binding exposes; the root LinearLayout is reached through getRoot.
   */
  @NonNull
  public final TextView progressMessage;

  private IncludeWaitSpinnerBinding(@NonNull LinearLayout rootView, @NonNull TextView
      progressMessage) {
    this.rootView = rootView;
    this.progressMessage = progressMessage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeWaitSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeWaitSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the layout root is what bind receives; attaching is done below only
    // on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.include_wait_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeWaitSpinnerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progress_message;
      TextView progressMessage = ViewBindings.findChildViewById(rootView, id);
      if (progressMessage == null) {
        break missingId;
      }

      // The cast happens only after progress_message is found, so a root of another type throws
      // ClassCastException instead of the missing-view error.
      return new IncludeWaitSpinnerBinding((LinearLayout) rootView, progressMessage);
    }
    // Reached only when the single lookup fails, so the name is always that of progress_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
