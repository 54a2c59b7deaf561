/*
 * Handles the selfie step's buttons by reading and writing TakePhotoFragment's views and its
 * photoUri, photoFile and cameraController fields directly. Opening the camera hands the
 * camera-provider future to TaskRunner 17, which runs on the main executor. A capture only works
 * once cameraController is set. A captured picture is saved to a new file and sent to
 * CropImageActivity with request 203, so the fragment's result handling receives the cropped
 * image.
 */
package kyc;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.theartofdev.edmodo.cropper.CropImageOptions;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.IOException;

import app.task.TaskRunner;
import app.ui.AppUtils;

/**
 * The buttons of the selfie step: kind 0 takes the picture, kind 1 opens the camera, kind 2 drops
 * the selfie.
 */
public final class SelfieButtonListener implements View.OnClickListener {
    public final TakePhotoFragment fragment;
    public final int kind;

    public SelfieButtonListener(TakePhotoFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                takePicture();
                return;
            case 1: {
                // The camera preview replaces the add button; TaskRunner binds the preview and
                // the capture use case once the provider is ready.
                Context context = fragment.requireContext();
                fragment.addPhotoButton.setVisibility(View.GONE);
                fragment.previewView.setVisibility(View.VISIBLE);
                fragment.captureButton.setVisibility(View.VISIBLE);
                ListenableFuture<ProcessCameraProvider> future = ProcessCameraProvider.getInstance(context);
                future.addListener(new TaskRunner(17, fragment, future), ContextCompat.getMainExecutor(context));
                return;
            }
            // Any kind other than 0 or 1 lands here. Clearing photoUri drops the chosen selfie,
            // and showing the add button again lets the user reopen the camera.
            default:
                fragment.photoUri = null;
                fragment.selfieImage.setVisibility(View.GONE);
                fragment.removePhotoButton.setVisibility(View.GONE);
                fragment.addPhotoButton.setVisibility(View.VISIBLE);
        }
    }

    /** The picture goes to a new file and then to the cropper (request 203, as for the ID photo). */
    private void takePicture() {
        // The camera is bound asynchronously; a tap before that does nothing.
        if (fragment.cameraController == null) return;
        try {
            // Each capture gets a new file. If the file cannot be created, a toast is shown and
            // nothing is captured.
            fragment.photoFile = fragment.createImageFile();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(fragment.requireContext(), "Could not create the photo file", Toast.LENGTH_SHORT).show();
            return;
        }
        File file = fragment.photoFile;
        ImageCapture.OutputFileOptions options = new ImageCapture.OutputFileOptions.Builder(file).build();
        // The callbacks run on the main executor, so they can change views directly. file is
        // captured as a local so the callback keeps the file this capture wrote to.
        fragment.cameraController.takePicture(options, ContextCompat.getMainExecutor(fragment.requireContext()),
                new ImageCapture.OnImageSavedCallback() {
                    @Override
                    public void onImageSaved(ImageCapture.OutputFileResults results) {
                        // The save can finish after the fragment is detached, when requireActivity
                        // would throw, so the callback stops here.
                        if (!fragment.isAdded()) return;
                        fragment.previewView.setVisibility(View.GONE);
                        fragment.captureButton.setVisibility(View.GONE);
                        CropImageOptions cropOptions = new CropImageOptions();
                        cropOptions.guidelines = CropImageView.Guidelines.ON;
                        cropOptions.validate();
                        Intent intent = new Intent();
                        intent.setClass(fragment.requireActivity(), CropImageActivity.class);
                        // The saved file's Uri and the guideline option travel in one bundle under
                        // the extra the cropper activity reads.
                        intent.putExtra("CROP_IMAGE_EXTRA_BUNDLE", AppUtils.cropImageBundle(Uri.fromFile(file), cropOptions));
                        fragment.startActivityForResult(intent, 203);
                    }

                    @Override
                    public void onError(ImageCaptureException exception) {
                        exception.printStackTrace();
                        // The toast needs the fragment's context, which exists only while it is
                        // attached. The stack trace is printed either way.
                        if (fragment.isAdded()) {
                            Toast.makeText(fragment.requireContext(), "Could not take the picture", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }
}
