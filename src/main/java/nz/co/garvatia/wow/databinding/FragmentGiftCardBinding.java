/*
 * Gives typed, non-null references to the eight views of the gift card layout: six text views, a
 * button and an image. inflate builds R.layout.fragment_gift_card and passes its root to bind, and
 * bind can also be called on a root built elsewhere. bind looks up each id in order and builds the
 * binding only when every lookup succeeds; otherwise it throws, naming the first id it could not
 * find.
 */
package nz.co.garvatia.wow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nz.co.garvatia.wow.R;

public final class FragmentGiftCardBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView balance;

  @NonNull
  public final TextView cardNumber;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final TextView disclaimerHead;

  @NonNull
  public final TextView expiry;

  @NonNull
  public final TextView expiryHead;

  @NonNull
  public final MaterialButton frequentlyAskedQuestion;

  @NonNull
  public final ImageView imageView;

  /**
   * Reached only from bind, after each view has been checked for null; argument order must match
   * the call in bind.
   */
  private FragmentGiftCardBinding(@NonNull ConstraintLayout rootView, @NonNull TextView balance,
      @NonNull TextView cardNumber, @NonNull TextView disclaimer, @NonNull TextView disclaimerHead,
      @NonNull TextView expiry, @NonNull TextView expiryHead,
      @NonNull MaterialButton frequentlyAskedQuestion, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.balance = balance;
    this.cardNumber = cardNumber;
    this.disclaimer = disclaimer;
    this.disclaimerHead = disclaimerHead;
    this.expiry = expiry;
    this.expiryHead = expiryHead;
    this.frequentlyAskedQuestion = frequentlyAskedQuestion;
    this.imageView = imageView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGiftCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must add getRoot() to a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGiftCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here, so layout params come from parent while attachment happens
    // only in addView. Passing true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.fragment_gift_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGiftCardBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Any break skips the return below and ends at the throw, so the binding is created only when
    // all eight views exist.
    missingId: {
      id = R.id.balance;
      TextView balance = ViewBindings.findChildViewById(rootView, id);
      if (balance == null) {
        break missingId;
      }

      id = R.id.card_number;
      TextView cardNumber = ViewBindings.findChildViewById(rootView, id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
        break missingId;
      }

      id = R.id.disclaimer_head;
      TextView disclaimerHead = ViewBindings.findChildViewById(rootView, id);
      if (disclaimerHead == null) {
        break missingId;
      }

      id = R.id.expiry;
      TextView expiry = ViewBindings.findChildViewById(rootView, id);
      if (expiry == null) {
        break missingId;
      }

      id = R.id.expiry_head;
      TextView expiryHead = ViewBindings.findChildViewById(rootView, id);
      if (expiryHead == null) {
        break missingId;
      }

      id = R.id.frequently_asked_question;
      MaterialButton frequentlyAskedQuestion = ViewBindings.findChildViewById(rootView, id);
      if (frequentlyAskedQuestion == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentGiftCardBinding((ConstraintLayout) rootView, balance, cardNumber,
          disclaimer, disclaimerHead, expiry, expiryHead, frequentlyAskedQuestion, imageView);
    }
    // id still holds the lookup that failed; getResourceName turns it into the full resource name
    // used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
