/*
 * Binds the login-wall layout to typed, final fields. There is no inflate method: bind takes a
 * view that already exists, as FragmentWishlistBinding.bind does with its layout_login_wall view.
 * It checks the required children in order and throws on the first one missing.
 */
package nz.co.garvatia.wow.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nz.co.garvatia.wow.R;

public final class LayoutLoginWallBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final MaterialButton btnRegister;

  @NonNull
  public final ImageView ivLoginIcon;

  /**
   * Same object as the private rootView, because the container is the layout's root itself.
   */
  @NonNull
  public final ConstraintLayout loginRegisterContainer;

  @NonNull
  public final TextView tvLoginMessageBottom;

  @NonNull
  public final TextView tvLoginMessageTop;

  @NonNull
  public final TextView tvLoginTitle;

  private LayoutLoginWallBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnLogin, @NonNull MaterialButton btnRegister,
      @NonNull ImageView ivLoginIcon, @NonNull ConstraintLayout loginRegisterContainer,
      @NonNull TextView tvLoginMessageBottom, @NonNull TextView tvLoginMessageTop,
      @NonNull TextView tvLoginTitle) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.btnRegister = btnRegister;
    this.ivLoginIcon = ivLoginIcon;
    this.loginRegisterContainer = loginRegisterContainer;
    this.tvLoginMessageBottom = tvLoginMessageBottom;
    this.tvLoginMessageTop = tvLoginMessageTop;
    this.tvLoginTitle = tvLoginTitle;
  }

  /**
   * Works like FragmentWishlistBinding.bind: the labeled block is left at the first null lookup,
   * with id naming that view. For example, a missing btn_register is reported as id/btn_register
   * after btn_login was found.
   */
  @NonNull
  public static LayoutLoginWallBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      id = R.id.btn_login;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.btn_register;
      MaterialButton btnRegister = ViewBindings.findChildViewById(rootView, id);
      if (btnRegister == null) {
        break missingId;
      }

      id = R.id.iv_login_icon;
      ImageView ivLoginIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivLoginIcon == null) {
        break missingId;
      }

      // ViewBindings.findChildViewById searches only below the given view, so the root is taken by
      // cast instead of lookup. The id is not updated because nothing can be missing here, but a
      // root that is not a ConstraintLayout throws ClassCastException.
      ConstraintLayout loginRegisterContainer = (ConstraintLayout) rootView;

      id = R.id.tv_login_message_bottom;
      TextView tvLoginMessageBottom = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginMessageBottom == null) {
        break missingId;
      }

      id = R.id.tv_login_message_top;
      TextView tvLoginMessageTop = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginMessageTop == null) {
        break missingId;
      }

      id = R.id.tv_login_title;
      TextView tvLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLoginTitle == null) {
        break missingId;
      }

      return new LayoutLoginWallBinding((ConstraintLayout) rootView, btnLogin, btnRegister,
          ivLoginIcon, loginRegisterContainer, tvLoginMessageBottom, tvLoginMessageTop,
          tvLoginTitle);
    }
    // The message is built the same way as in FragmentWishlistBinding, so the caller sees the name
    // of the innermost missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
