/*
 * Gives typed access to the toolbar, banner and membersButton views of fragment_group_my_detail,
 * under a LinearLayout root. The inflate overloads create the tree, attach it only when asked, and
 * call bind. bind resolves the three ids in order, returning a binding when all are present and
 * throwing a NullPointerException with the missing id's name otherwise.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.vallenor.library.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to the views of fragment_group_my_detail. All of them are non-null once bind
 * returns.
 */
public final class FragmentGroupMyDetailBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final ImageView banner;

  @NonNull
  public final MaterialButton membersButton;

  private FragmentGroupMyDetailBinding(@NonNull LinearLayout rootView,
      @NonNull Toolbar toolbar,
      @NonNull ImageView banner,
      @NonNull MaterialButton membersButton) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.banner = banner;
    this.membersButton = membersButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGroupMyDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGroupMyDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach argument is false here regardless of attachToParent, so root is always the
    // layout's own top view; addView below handles attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_group_my_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGroupMyDetailBinding bind(@NonNull View rootView) {
    // The id of the first view not found names it in the exception.
    int id;
    missingId: {
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.banner;
      ImageView banner = ViewBindings.findChildViewById(rootView, id);
      if (banner == null) {
        break missingId;
      }

      id = R.id.members_button;
      MaterialButton membersButton = ViewBindings.findChildViewById(rootView, id);
      if (membersButton == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout only after all lookups pass; a root of another class
      // fails at this cast.
      return new FragmentGroupMyDetailBinding((LinearLayout) rootView, toolbar, banner, membersButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
