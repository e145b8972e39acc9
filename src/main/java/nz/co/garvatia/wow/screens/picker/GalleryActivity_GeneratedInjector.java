/*
 * Declares a single method that injects dependencies into a GalleryActivity.
 */
package nz.co.garvatia.wow.screens.picker;

public interface GalleryActivity_GeneratedInjector {
  void injectGalleryActivity(GalleryActivity galleryActivity);
}
