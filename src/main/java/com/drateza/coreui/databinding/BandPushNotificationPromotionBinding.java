/*
 * A view binding for the push notification promotion band. bind finds the image and the switch
 * inside an inflated view by id, then wraps them together with the root, which it casts to
 * LinearLayout.
 */
package com.drateza.coreui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBindings;

import com.drateza.coreui.R;

/**
 * Holds the views of the push notification promotion band, whose root is a LinearLayout.
 */
public final class BandPushNotificationPromotionBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPushNotification;

  @NonNull
  public final SwitchCompat ivPushNotificationSwitch;

  private BandPushNotificationPromotionBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivPushNotification, @NonNull SwitchCompat ivPushNotificationSwitch) {
    this.rootView = rootView;
    this.ivPushNotification = ivPushNotification;
    this.ivPushNotificationSwitch = ivPushNotificationSwitch;
  }

  @NonNull
  public static BandPushNotificationPromotionBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump to one shared error path, with id still
    // holding the id that was not found.
    missingId: {
      id = R.id.iv_push_notification;
      ImageView ivPushNotification = ViewBindings.findChildViewById(rootView, id);
      if (ivPushNotification == null) {
        break missingId;
      }

      id = R.id.iv_push_notification_switch;
      SwitchCompat ivPushNotificationSwitch = ViewBindings.findChildViewById(rootView, id);
      if (ivPushNotificationSwitch == null) {
        break missingId;
      }

      // The cast assumes the view passed in is the band's LinearLayout root; any other view throws
      // ClassCastException.
      return new BandPushNotificationPromotionBinding((LinearLayout) rootView, ivPushNotification,
          ivPushNotificationSwitch);
    }
    // Turns the id into its resource name, so the exception says which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
