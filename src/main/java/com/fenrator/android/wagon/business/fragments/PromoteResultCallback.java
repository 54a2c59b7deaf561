/*
 * Receives the result of a business update request and shows an outcome dialog chosen by mode.
 * onSuccess goes to showPromoteSuccess and onResult goes to showPromoteError. The switches in both
 * send every mode to the same method, and the result object is cast but not read. Mode 0 does
 * nothing visible. Mode 1 and any other mode hide the loading spinner and show either a Successful
 * dialog or an error dialog. Mode 1 and the other modes differ only in the number passed to
 * DismissDialogListener.
 */
package com.fenrator.android.wagon.business.fragments;

import com.fenrator.android.wagon.api.APIPostResult;

import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;

public final class PromoteResultCallback implements SuccessListener {
   public final int mode;
   public final MyBusinessFragment fragment;

   public PromoteResultCallback(MyBusinessFragment fragment, int state) {
      this.mode = state;
      this.fragment = fragment;
   }

   public final void showPromoteSuccess(APIPostResult result) {
      switch (mode) {
         case 0:
            // Mode 0 covers updates that need no feedback, such as the reset of the new-order
            // count when the orders screen opens.
            break;
         case 1:
            // The isDestroyed check stops the dialog from being built for a fragment that is past
            // onDestroy.
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               AlertDialog.Builder dialog = new AlertDialog.Builder(
                       fragment.requireContext());
               dialog.setTitle("Successful");
               dialog.setMessage(
                       "Your have successfully created a promotion for this business");
               dialog.setPositiveButton(
                       "OK", new DismissDialogListener(10));
               dialog.show();
            }
            break;
         default:
            // Same dialog as mode 1; only the DismissDialogListener number differs, 12 instead of
            // 10.
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               AlertDialog.Builder dialog = new AlertDialog.Builder(
                       fragment.requireContext());
               dialog.setTitle("Successful");
               dialog.setMessage(
                       "Your have successfully created a promotion for this business");
               dialog.setPositiveButton(
                       "OK", new DismissDialogListener(12));
               dialog.show();
            }
      }
   }

   public final void showPromoteError(APIPostResult result) {
      switch (mode) {
         case 0:
            // Mode 0 also stays silent on failure.
            break;
         case 1:
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               AlertDialog.Builder dialog = new AlertDialog.Builder(
                       fragment.requireContext());
               dialog.setMessage(
                       "An error has occurred, please check your internet connection and try again");
               dialog.setPositiveButton(
                       "OK", new DismissDialogListener(9));
               dialog.show();
            }
            break;
         default:
            // Same error dialog as mode 1, but with DismissDialogListener 11 instead of 9.
            if (!fragment.isDestroyed) {
               fragment.showLoading(false);
               AlertDialog.Builder dialog = new AlertDialog.Builder(
                       fragment.requireContext());
               dialog.setMessage(
                       "An error has occurred, please check your internet connection and try again");
               dialog.setPositiveButton(
                       "OK", new DismissDialogListener(11));
               dialog.show();
            }
      }
   }

   @Override
   public final void onSuccess(Object object) {
      switch (mode) {
         case 0:
            showPromoteSuccess((APIPostResult) object);
            break;
         case 1:
            showPromoteSuccess((APIPostResult) object);
            break;
         default:
            showPromoteSuccess((APIPostResult) object);
      }
   }

   @Override
   public final void onResult(Serializable object) {
      switch (mode) {
         case 0:
            showPromoteError((APIPostResult) object);
            break;
         case 1:
            showPromoteError((APIPostResult) object);
            break;
         default:
            showPromoteError((APIPostResult) object);
      }
   }
}
