/*
 * Single-method interface taking an ImagesSlideShowActivity; the implementer decides what the call
 * does.
 */
package nz.co.garvatia.wow.screens.products;

public interface ImagesSlideShowActivity_GeneratedInjector {
    void injectImagesSlideShowActivity(ImagesSlideShowActivity imagesSlideShowActivity);
}
