/*
 * Callers get an instance either by inflating the layout through one of the two inflate methods or
 * by passing an already inflated root to bind. Both routes end in bind, so an instance only exists
 * when all five children are found. getRoot gives back the LinearLayout at the top of the layout.
 */
package com.drateza.livechat.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBindings;

import com.drateza.livechat.R;
import com.google.android.material.button.MaterialButton;

/**
 * Typed references to every required view in the activity_live_chat_unavailable layout. Every
 * field is non-null once an instance exists.
 */
public final class ActivityLiveChatUnavailableBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnBackToHomepage;

  @NonNull
  public final MaterialButton btnTryAgain;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEstimatedWaitTime;

  @NonNull
  public final TextView tvSeeOtherWays;

  private ActivityLiveChatUnavailableBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnBackToHomepage, @NonNull MaterialButton btnTryAgain,
      @NonNull Toolbar toolbar, @NonNull TextView tvEstimatedWaitTime,
      @NonNull TextView tvSeeOtherWays) {
    this.rootView = rootView;
    this.btnBackToHomepage = btnBackToHomepage;
    this.btnTryAgain = btnTryAgain;
    this.toolbar = toolbar;
    this.tvEstimatedWaitTime = tvEstimatedWaitTime;
    this.tvSeeOtherWays = tvSeeOtherWays;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLiveChatUnavailableBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout params of the XML root are not applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLiveChatUnavailableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the view by hand afterwards, so the same root is
    // returned either way. parent must be non-null when attachToParent is true, or addView throws.
    View root = inflater.inflate(R.layout.activity_live_chat_unavailable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order. The first absent one stops the search and is
   * reported by its resource name.
   */
  @NonNull
  public static ActivityLiveChatUnavailableBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump past the constructor call, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.btn_back_to_homepage;
      MaterialButton btnBackToHomepage = ViewBindings.findChildViewById(rootView, id);
      if (btnBackToHomepage == null) {
        break missingId;
      }

      id = R.id.btn_try_again;
      MaterialButton btnTryAgain = ViewBindings.findChildViewById(rootView, id);
      if (btnTryAgain == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_estimated_wait_time;
      TextView tvEstimatedWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedWaitTime == null) {
        break missingId;
      }

      id = R.id.tv_see_other_ways;
      TextView tvSeeOtherWays = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeOtherWays == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; any other root throws
      // ClassCastException here.
      return new ActivityLiveChatUnavailableBinding((LinearLayout) rootView, btnBackToHomepage,
          btnTryAgain, toolbar, tvEstimatedWaitTime, tvSeeOtherWays);
    }
    // Turns the id into its full resource name, e.g. package:id/toolbar, so the message names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
