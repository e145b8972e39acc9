package nz.co.garvatia.wow.screens.rating;

/**
 * Class name used as the lazy map key of the view model binding.
 */
public abstract class AddReviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal AddReviewViewModel's fully qualified name, so moving or renaming that class means
   * updating this string.
   */
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.rating.AddReviewViewModel";
}
