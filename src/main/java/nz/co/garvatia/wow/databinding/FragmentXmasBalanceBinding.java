/*
 * Binds the fragment layout that shows a disclaimer text, a question button and an image. inflate
 * creates the tree without attaching it, adds it to parent only when attachToParent is true, then
 * calls bind. bind finds the three views in order. It returns a binding only when all are present,
 * and otherwise throws a NullPointerException naming the first id not found.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import java.lang.NullPointerException;
import java.lang.String;

import nz.co.garvatia.wow.R;

/**
 * Typed references to the views in R.layout.fragment_xmas_balance.
 */
public final class FragmentXmasBalanceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView disclaimer;

  @NonNull
  public final MaterialButton frequentlyAskedQuestion;

  @NonNull
  public final ImageView imageView;

  private FragmentXmasBalanceBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView disclaimer, @NonNull MaterialButton frequentlyAskedQuestion,
      @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.disclaimer = disclaimer;
    this.frequentlyAskedQuestion = frequentlyAskedQuestion;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentXmasBalanceBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, this path never calls addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentXmasBalanceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_xmas_balance, parent, false);
    // Passing true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentXmasBalanceBinding bind(@NonNull View rootView) {
    int id;
    // id is set before every lookup, so after a break it names the view that failed.
    missingId: {
      id = R.id.disclaimer;
      TextView disclaimer = ViewBindings.findChildViewById(rootView, id);
      if (disclaimer == null) {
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

      // The cast requires a ConstraintLayout root, or ClassCastException is thrown.
      return new FragmentXmasBalanceBinding((ConstraintLayout) rootView, disclaimer,
          frequentlyAskedQuestion, imageView);
    }
    // getResourceName gives e.g. "nz.co.garvatia.wow:id/disclaimer", so the message names the view
    // rather than an int.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
