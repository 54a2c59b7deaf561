/*
 * Reports the outcome of saving a listing, or of loading categories, on the NewListing screen. As
 * a SuccessListener, kinds 0 to 2 show a success dialog whose OK button is a ConfirmDialogListener
 * with a code chosen by kind. Any other kind receives a category list and shows a searchable
 * bottom sheet of the names. Failures arrive through onError, or through onResult, which passes
 * its value on as a String. Every path first checks isActive, so nothing is shown for an inactive
 * screen.
 */
package com.fenrator.android.wagon.marketplace.activities;

import android.widget.Toast;

import com.fenrator.android.wagon.business.activity.ConfirmDialogListener;
import app.callbacks.CallbackAdapter;
import com.fenrator.android.wagon.models.AnyItem;

import app.ui.AppUtils;
import app.ui.DialogClickListener;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import androidx.appcompat.app.AlertDialog;

import java.io.Serializable;
import java.util.ArrayList;

public final class ListingSaveCallback implements SuccessListener, ResultCallback3 {
  public final int kind;
  public final NewListing listing;

  /**
   * Kind 0 follows a confirmed edit of an approved listing, kind 1 an edit of an unapproved one,
   * and kind 2 a new save, as created by ListingConfirmListener and NewListingClickListener.
   */
  public ListingSaveCallback(NewListing newListing, int i) {
    this.kind = i;
    this.listing = newListing;
  }

  /**
   * The kind only chooses the ConfirmDialogListener code: 13, 15 or 16. The message and layout are
   * the same for all three.
   */
  public final void showSaveSuccess(String str) {
    int i = this.kind;
    NewListing newListing = this.listing;
    switch (i) {
      case 0:
        // If the screen is inactive, the result is dropped and the progress indicator is left as
        // it is.
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("Your listing has been saved successfully");
          alertDialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(this, 13));
          alertDialogBuilder.show();
          break;
        }
        break;
      case 1:
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("Your listing has been saved successfully");
          alertDialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(this, 15));
          alertDialogBuilder.show();
          break;
        }
        break;
      default:
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("Your listing has been saved successfully");
          alertDialogBuilder.setPositiveButton("OK", new ConfirmDialogListener(this, 16));
          alertDialogBuilder.show();
          break;
        }
        break;
    }
  }

  @Override
  public final void onError(String str) {
    int i = this.kind;
    NewListing newListing = this.listing;
    switch (i) {
      // Save kinds 0 to 2 hide progress and show a dialog. Each kind gives its OK button its own
      // DialogClickListener code.
      case 0:
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("An error has occurred, please check your internet connection and try again");
          alertDialogBuilder.setPositiveButton("OK", new DialogClickListener(27));
          alertDialogBuilder.show();
          break;
        }
        break;
      case 1:
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("An error has occurred, please check your internet connection and try again");
          alertDialogBuilder.setPositiveButton("OK", new DialogClickListener(28));
          alertDialogBuilder.show();
          break;
        }
        break;
      case 2:
        if (newListing.isActive) {
          newListing.showProgress(false);
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(newListing);
          alertDialogBuilder.setMessage("An error has occurred, please check your internet connection and try again");
          alertDialogBuilder.setPositiveButton("OK", new DialogClickListener(29));
          alertDialogBuilder.show();
          break;
        }
        break;
      // The category kind shows only a short toast and, unlike the save kinds, does not call
      // showProgress(false).
      default:
        if (newListing.isActive) {
          Toast.makeText(newListing, "An error has occurred, please try again.", Toast.LENGTH_SHORT).show();
          break;
        }
        break;
    }
  }

  @Override
  public final void onSuccess(Object obj) {
    switch (this.kind) {
      case 0:
        showSaveSuccess((String) obj);
        return;
      case 1:
        showSaveSuccess((String) obj);
        return;
      case 2:
        showSaveSuccess((String) obj);
        return;
      default:
        // The cast to ArrayList is checked at runtime but its element type is not, so a list of
        // other objects fails only when the loop reads an element.
        ArrayList<AnyItem> categories = (ArrayList<AnyItem>) obj;
        NewListing newListing = this.listing;
        if (newListing.isActive) {
          newListing.showProgress(false);
          // The names keep the order of the loaded list, and that order is the order the bottom
          // sheet shows.
          ArrayList<String> names = new ArrayList<>();
          for (AnyItem anyItem : categories) {
            names.add(anyItem.getName());
          }
          AppUtils.showSearchableBottomSheet(names, newListing, "Select a category", "Search",
              new CallbackAdapter(this, 1));
        }
        return;
    }
  }

  @Override
  public final void onResult(Serializable serializable) {
    int i = this.kind;
    if (i == 0) {
      onError((String) serializable);
    } else if (i != 1) {
      onError((String) serializable);
    } else {
      onError((String) serializable);
    }
  }
}
