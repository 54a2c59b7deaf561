package com.fenrator.android.wagon.aws;

/**
 * Listener for upload progress
 */
public interface ProgressListener {
}
