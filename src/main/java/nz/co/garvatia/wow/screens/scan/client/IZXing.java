/*
 * Contract for a scanning host: it accepts decoded ML Kit barcodes with their bitmap and scale
 * factor, and exposes its camera, handler, activity and framing rectangle.
 */
package nz.co.garvatia.wow.screens.scan.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;

import com.google.mlkit.vision.barcode.Barcode;

import nz.co.garvatia.wow.screens.scan.client.camera.CameraManager;

public interface IZXing {

    void handleDecode(Barcode result, Bitmap barcode, float scaleFactor);

    Activity getHostactivity();

    Handler getHandler();

    CameraManager getCameraManager();

    void drawViewfinder();

    Rect getFramingRect();

}
