/*
 * Dialog button handler for the NewAd screen. The action is fixed when the listener is built, by
 * the which field, not by the button the dialog reports. Action 1 dismisses the dialog and returns
 * the NewAd form to a blank state in place. Action 0, and any other value, dismisses the dialog
 * and finishes the activity. Both paths reach NewAd's package-visible fields through the host's
 * target, so that target must be a NewAd instance or the cast throws ClassCastException.
 */
package com.fenrator.android.wagon.ads.activity;

import android.content.DialogInterface;
import android.view.View;

import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.activities.TaggedCallback;

/**
 * Handles the buttons of the {@link NewAd} dialogs: finish the activity or reset the form.
 */
public final class ConfirmDialogListener implements DialogInterface.OnClickListener {
  /**
   * host supplies the NewAd through its target field. Inside onClick, the field which is shadowed
   * by the button parameter of the same name, so it is always read as this.which.
   */
  public final TaggedCallback host; public final int which;

  public ConfirmDialogListener(TaggedCallback host, int which) { this.which = which; this.host = host; }

  /**
   * The dialog's own which argument, the pressed button, is never read. Only this.which picks the
   * branch, so one listener instance performs the same action for any button it is attached to.
   */
  @Override public final void onClick(DialogInterface dialog, int which) {
    switch (this.which) {
      case 0: {
        // Dismiss the dialog and close the screen.
        TaggedCallback _this = (TaggedCallback) this.host;
        dialog.dismiss(); ((NewAd) _this.target).finish();
        break;
      }
      case 1: {
        TaggedCallback _this = (TaggedCallback) this.host;
        dialog.dismiss();

        // Reset and clear the form.
        NewAd newAd = (NewAd) _this.target;
        // Dropping editingAd and adId detaches the form from any ad it was editing. Clearing
        // pendingUploads discards queued photo uploads, so the next save starts from nothing.
        newAd.editingAd = null; newAd.adId = null;
        newAd.pendingUploads.clear();
        // Re-bind the form views.
        newAd.creatorField = newAd.findViewById(R.id.creator);
        newAd.daysField = newAd.findViewById(R.id.days);
        newAd.objectiveField = newAd.findViewById(R.id.objective);
        newAd.itemIdField = newAd.findViewById(R.id.itemId);
        newAd.nameField = newAd.findViewById(R.id.name);
        newAd.descriptionField = newAd.findViewById(R.id.description);

        // The URL and contact rows are layouts rather than text fields. Their text is reached
        // below through getEditText(), so each of these ids must resolve in NewAd's current
        // layout.
        newAd.appStoreUrlLayout = newAd.findViewById(R.id.appStoreUrl);
        newAd.playStoreUrlLayout = newAd.findViewById(R.id.playStoreUrl);
        newAd.websiteUrlLayout = newAd.findViewById(R.id.websiteUrl);
        newAd.callLineLayout = newAd.findViewById(R.id.callLine);
        newAd.whatsAppLayout = newAd.findViewById(R.id.whatsAppNumber);
        newAd.chatIdLayout = newAd.findViewById(R.id.chatId);
        // Clear the typed text.
        newAd.creatorField.setText(""); newAd.daysField.setText(""); newAd.objectiveField.setText("");
        newAd.itemIdField.setText(""); newAd.nameField.setText(""); newAd.descriptionField.setText("");
        newAd.appStoreUrlLayout.getEditText().setText(""); newAd.playStoreUrlLayout.getEditText().setText("");
        newAd.websiteUrlLayout.getEditText().setText(""); newAd.callLineLayout.getEditText().setText("");
        newAd.whatsAppLayout.getEditText().setText(""); newAd.chatIdLayout.getEditText().setText("");

        // Clear photos and tags.
        newAd.photos.clear(); newAd.tags.clear();
        // Both the backing lists and their adapters are emptied. Clearing only one side would
        // leave what the lists show out of step with photos and tags.
        newAd.tagAdapter.clear(); newAd.photoAdapter.clear();
        // The counter text is written directly rather than recomputed, since photos is already
        // empty at this point.
        newAd.photoCountText.setText("Photos: 0/10");
        // Hiding the photo list and showing the add-image card puts the photo area back into its
        // empty layout.
        newAd.photosListView.setVisibility(View.GONE);
        newAd.addImageCard.setVisibility(View.VISIBLE);
        break;
      }
      // Any action code other than 0 and 1 behaves exactly like 0.
      default: {
        // Dismiss the dialog and close the screen.
        TaggedCallback _this = (TaggedCallback) this.host;
        dialog.dismiss(); ((NewAd) _this.target).finish();
      }
    }
  }
}
