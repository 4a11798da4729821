/*
 * Binds the activity_church_drawer_menu layout: a CoordinatorLayout root holding a drawer layout,
 * a left drawer with a ViewPager2, a bottom navigation menu, a content fragment container, splash
 * and blur images, a wait spinner and three included layouts. inflate creates the view tree and
 * then hands it to bind. bind looks up every required view in a fixed order and stops at the first
 * one that is missing. In that case it throws a NullPointerException with the resource name of
 * that id. The authentication bottom sheet, the wait spinner with logo and the message container
 * are included layouts, each wrapped in its own binding. The spinner pair, waitSpinner and
 * waitSpinnerProgressBar, are plain views here, not includes.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.vallenor.library.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Instances are immutable: every field is final and only bind builds them, after all lookups have
 * succeeded.
 */
@SuppressWarnings("all") public final class ActivityChurchDrawerMenuBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * A nested binding rather than a view; its own fields reach the views inside the included sheet.
   */
  @NonNull
  public final BottomSheetAuthenticationBinding bottomSheetAuthentication;

  @NonNull
  public final ImageView churchActivityBlur;

  /**
   * The same object as rootView; the root carries this id, so it is exposed under that name.
   */
  @NonNull
  public final CoordinatorLayout churchActivityDrawerMenuRoot;

  @NonNull
  public final IncludeWaitSpinnerWithLogoBinding churchActivityWaitSpinnerLayout;

  @NonNull
  public final IncludeChurchMessageBinding churchMessageContainer;

  /**
   * Container where the activity places its main fragments.
   */
  @NonNull
  public final FragmentContainerView contentFrame;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final FrameLayout leftDrawer;

  /**
   * Pager shown inside leftDrawer; both are looked up separately, and either one being absent
   * fails binding.
   */
  @NonNull
  public final ViewPager2 leftDrawerPager;

  @NonNull
  public final BottomNavigationView menu;

  @NonNull
  public final ImageView splashBg;

  @NonNull
  public final ImageView splashLogo;

  /**
   * A plain RelativeLayout here, not an included binding as in other layouts with a similar
   * spinner.
   */
  @NonNull
  public final RelativeLayout waitSpinner;

  @NonNull
  public final ProgressBar waitSpinnerProgressBar;

  /**
   * Field values are passed in the same order as bind resolves them; swapping two arguments of the
   * same type, such as the ImageViews, would compile but bind the wrong views.
   */
  private ActivityChurchDrawerMenuBinding(@NonNull CoordinatorLayout rootView,
      @NonNull BottomSheetAuthenticationBinding bottomSheetAuthentication,
      @NonNull ImageView churchActivityBlur,
      @NonNull CoordinatorLayout churchActivityDrawerMenuRoot,
      @NonNull IncludeWaitSpinnerWithLogoBinding churchActivityWaitSpinnerLayout,
      @NonNull IncludeChurchMessageBinding churchMessageContainer,
      @NonNull FragmentContainerView contentFrame, @NonNull DrawerLayout drawerLayout,
      @NonNull FrameLayout leftDrawer, @NonNull ViewPager2 leftDrawerPager,
      @NonNull BottomNavigationView menu, @NonNull ImageView splashBg, @NonNull ImageView splashLogo,
      @NonNull RelativeLayout waitSpinner, @NonNull ProgressBar waitSpinnerProgressBar) {
    this.rootView = rootView;
    this.bottomSheetAuthentication = bottomSheetAuthentication;
    this.churchActivityBlur = churchActivityBlur;
    this.churchActivityDrawerMenuRoot = churchActivityDrawerMenuRoot;
    this.churchActivityWaitSpinnerLayout = churchActivityWaitSpinnerLayout;
    this.churchMessageContainer = churchMessageContainer;
    this.contentFrame = contentFrame;
    this.drawerLayout = drawerLayout;
    this.leftDrawer = leftDrawer;
    this.leftDrawerPager = leftDrawerPager;
    this.menu = menu;
    this.splashBg = splashBg;
    this.splashLogo = splashLogo;
    this.waitSpinner = waitSpinner;
    this.waitSpinnerProgressBar = waitSpinnerProgressBar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added by hand when attachToParent is true; parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.activity_church_drawer_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChurchDrawerMenuBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so when a lookup fails and breaks out, id identifies exactly
    // that view for the error.
    missingId: {
      id = R.id.bottom_sheet_authentication;
      View bottomSheetAuthentication = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetAuthentication == null) {
        break missingId;
      }
      // The include's root is wrapped in its own binding, which checks the views inside the
      // include and may throw by itself.
      BottomSheetAuthenticationBinding binding_bottomSheetAuthentication = BottomSheetAuthenticationBinding.bind(bottomSheetAuthentication);

      id = R.id.church_activity_blur;
      ImageView churchActivityBlur = ViewBindings.findChildViewById(rootView, id);
      if (churchActivityBlur == null) {
        break missingId;
      }

      // Taken from the root by casting rather than searched, since the child lookup covers only
      // descendants and this id sits on the root.
      CoordinatorLayout churchActivityDrawerMenuRoot = (CoordinatorLayout) rootView;

      id = R.id.churchActivityWaitSpinnerLayout;
      View churchActivityWaitSpinnerLayout = ViewBindings.findChildViewById(rootView, id);
      if (churchActivityWaitSpinnerLayout == null) {
        break missingId;
      }
      // Both included spinners and message container are bound before the plain views that follow;
      // a failure inside an include throws from that include's binding before later ids are
      // checked.
      IncludeWaitSpinnerWithLogoBinding binding_churchActivityWaitSpinnerLayout = IncludeWaitSpinnerWithLogoBinding.bind(churchActivityWaitSpinnerLayout);

      id = R.id.church_message_container;
      View churchMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (churchMessageContainer == null) {
        break missingId;
      }
      IncludeChurchMessageBinding binding_churchMessageContainer = IncludeChurchMessageBinding.bind(churchMessageContainer);

      // From here on each view is used as found; no nested bindings remain.
      id = R.id.content_frame;
      FragmentContainerView contentFrame = ViewBindings.findChildViewById(rootView, id);
      if (contentFrame == null) {
        break missingId;
      }

      id = R.id.drawer_layout;
      DrawerLayout drawerLayout = ViewBindings.findChildViewById(rootView, id);
      if (drawerLayout == null) {
        break missingId;
      }

      id = R.id.left_drawer;
      FrameLayout leftDrawer = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawer == null) {
        break missingId;
      }

      id = R.id.left_drawer_pager;
      ViewPager2 leftDrawerPager = ViewBindings.findChildViewById(rootView, id);
      if (leftDrawerPager == null) {
        break missingId;
      }

      id = R.id.menu;
      BottomNavigationView menu = ViewBindings.findChildViewById(rootView, id);
      if (menu == null) {
        break missingId;
      }

      id = R.id.splash_bg;
      ImageView splashBg = ViewBindings.findChildViewById(rootView, id);
      if (splashBg == null) {
        break missingId;
      }

      id = R.id.splash_logo;
      ImageView splashLogo = ViewBindings.findChildViewById(rootView, id);
      if (splashLogo == null) {
        break missingId;
      }

      // The spinner container and its progress bar are separate lookups, so the layout must
      // declare both ids directly.
      id = R.id.waitSpinner;
      RelativeLayout waitSpinner = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinner == null) {
        break missingId;
      }

      id = R.id.waitSpinnerProgressBar;
      ProgressBar waitSpinnerProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (waitSpinnerProgressBar == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView field; ClassCastException results if the
      // layout root is not a CoordinatorLayout.
      return new ActivityChurchDrawerMenuBinding((CoordinatorLayout) rootView,
          binding_bottomSheetAuthentication, churchActivityBlur, churchActivityDrawerMenuRoot,
          binding_churchActivityWaitSpinnerLayout, binding_churchMessageContainer, contentFrame,
          drawerLayout, leftDrawer, leftDrawerPager, menu, splashBg, splashLogo, waitSpinner,
          waitSpinnerProgressBar);
    }
    // Converts the failing numeric id to its full resource name so the message shows which view is
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
