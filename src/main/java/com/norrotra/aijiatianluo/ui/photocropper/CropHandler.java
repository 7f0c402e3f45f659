/*
 * Callbacks and settings that CropHelper.handleResult receives from the activity hosting a crop.
 */
package com.norrotra.aijiatianluo.ui.photocropper;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
    
    void setUri(Uri uri);
}
