/*
 * Reacts to the results of store update requests made from the AboutBusiness screen, and kind
 * names the request: 0 toggles open/closed, 1 deletes or renews, 2 to 6 change a contact field.
 * onSuccess sends kinds 1 to 6 to onFieldSaved and every other kind to handleRenewal. onResult
 * sends every kind to handleOpenToggle, whose kind 0 branch treats the response as a failed
 * toggle. onError shows a dialog for kind 1 and shows the message as a toast for the rest. Most UI
 * changes are skipped once business.isActive is false.
 */
package com.fenrator.android.wagon.business.activity;

import android.view.View;
import android.widget.Toast;

import app.dialogs.DialogActionListener;
import app.ui.ResultCallback3;
import app.ui.SuccessListener;
import com.fenrator.android.wagon.api.APIPostResult;
import com.fenrator.android.wagon.business.model.Business;

import java.io.Serializable;
import androidx.appcompat.app.AlertDialog;

public final class BusinessUpdateCallback implements SuccessListener, ResultCallback3 {

  // 0: open/close toggle, 1: store deletion or renewal, 2-6: contact field updates
  public final int kind;

  public final AboutBusiness business;

  public BusinessUpdateCallback(AboutBusiness business, int kind) {

    this.kind = kind;
    this.business = business;
  }

  @Override
  public void onError(String message) {

    // Only kind 1 checks isActive and clears loading; every other kind, 0 and 6 included, just
    // toasts the given message, even after the screen is no longer active.
    switch (this.kind) {

      case 1:
        if (business.isActive) {
          business.setLoading(false);

          final AlertDialog.Builder builder = new AlertDialog.Builder(business);
          builder.setMessage(
              "An error has occurred, please check your internet connection and try again");
          builder.setPositiveButton("OK", new DismissDialogListener(1));
          builder.show();
        }
        break;

      case 2:
        Toast.makeText(business, message, Toast.LENGTH_SHORT).show();
        break;

      case 3:
        Toast.makeText(business, message, Toast.LENGTH_SHORT).show();
        break;

      case 4:
        Toast.makeText(business, message, Toast.LENGTH_SHORT).show();
        break;

      case 5:
        Toast.makeText(business, message, Toast.LENGTH_SHORT).show();
        break;

      default:
        Toast.makeText(business, message, Toast.LENGTH_SHORT).show();
    }
  }

  @Override
  public void onResult(Serializable response) {

    switch (this.kind) {

      default:

        // Every kind lands here, so response must be an APIPostResult whatever the kind.
        handleOpenToggle((APIPostResult) response);
    }
  }

  @Override
  public void onSuccess(Object response) {

    // For kinds 2 to 6, onFieldSaved unboxes the Boolean, so response must be a non-null Boolean
    // there. Kind 0 falls to the default branch and must get an APIPostResult.
    switch (this.kind) {

      case 1:
        onFieldSaved((Boolean) response);
        break;

      case 2:
        onFieldSaved((Boolean) response);
        break;

      case 3:
        onFieldSaved((Boolean) response);
        break;

      case 4:
        onFieldSaved((Boolean) response);
        break;

      case 5:
        onFieldSaved((Boolean) response);
        break;

      case 6:
        onFieldSaved((Boolean) response);
        break;

      default:
        handleRenewal((APIPostResult) response);
    }
  }

  public void handleOpenToggle(APIPostResult response) {

    switch (this.kind) {

      case 0:
        if (business.isActive) {

          // revert the open state that was switched before the request
          Business store = business.business;
          store.setOpen(!store.isOpen());

          // The button always names the action opposite to the current state, so an open store
          // shows Close; here it is set from the reverted flag.
          if (business.business.isOpen()) {
            business.actionButton.setText("Close");
          } else {
            business.actionButton.setText("Open");
          }

          business.setLoading(false);
          Toast.makeText(business, "Failed", Toast.LENGTH_SHORT).show();
        }
        break;

      default:
        if (business.isActive) {
          business.setLoading(false);

          // For kinds other than 0, reaching handleOpenToggle means failure: loading is cleared
          // and a connection error dialog is shown with dismiss code 2.
          final AlertDialog.Builder builder = new AlertDialog.Builder(business);
          builder.setMessage(
              "An error has occurred, please check your internet connection and try again");
          builder.setPositiveButton("OK", new DismissDialogListener(2));
          builder.show();
        }
    }
  }

  public void handleRenewal(APIPostResult response) {

    switch (this.kind) {

      case 0:
        if (business.isActive) {
          business.setLoading(false);

          // On a successful toggle, the open flag is left as it was set before the request, and
          // only the button label is synced to it.
          if (business.business.isOpen()) {
            business.actionButton.setText("Close");
          } else {
            business.actionButton.setText("Open");
          }

          Toast.makeText(business, "Done", Toast.LENGTH_SHORT).show();
        }
        break;

      default:
        if (business.isActive) {
          business.setLoading(false);
          // Through onSuccess, this branch is reached only for kinds outside 0 to 6. Success marks
          // the local store active, hides the renew prompt and refreshes the button. It then
          // confirms with a dialog whose OK action is code 24.
          business.business.setActive(true);
          business.renewSubMessageView.setVisibility(View.GONE);

          if (business.business.isOpen()) {
            business.actionButton.setText("Close");
          } else {
            business.actionButton.setText("Open");
          }

          final AlertDialog.Builder builder = new AlertDialog.Builder(business);
          builder.setTitle("Successful");
          builder.setMessage("Your have successfully renewed your store subscription");
          builder.setPositiveButton("OK", new DialogActionListener(this, 24));
          builder.show();
        }
    }
  }

  public void onFieldSaved(Boolean response) {

    switch (this.kind) {

      // Deletion success ignores the response value and depends only on isActive; the dialog's OK
      // action is code 23.
      case 1:
        if (business.isActive) {
          business.setLoading(false);

          AlertDialog.Builder builder = new AlertDialog.Builder(business);
          builder.setTitle("Successful");
          builder.setMessage("Your store has been successfully deleted");
          builder.setPositiveButton("OK", new DialogActionListener(this, 23));
          builder.show();
        }
        break;

      case 2:
        // Each contact view is refilled from business.business, so the model must already hold the
        // new value when the save reports true. A false response changes nothing and shows
        // nothing.
        if (response) {

          business.phoneNumberView.setText(business.business.getPhone());
          Toast.makeText(business, "Contact number updated", Toast.LENGTH_SHORT).show();
        }
        break;

      case 3:
        if (response) {

          business.whatsAppNumberView.setText(business.business.getWhatsapp());
          Toast.makeText(business, "WhatsApp number updated", Toast.LENGTH_SHORT).show();
        }
        break;

      case 4:
        if (response) {

          business.emailView.setText(business.business.getEmail());
          Toast.makeText(business, "Email address updated", Toast.LENGTH_SHORT).show();
        }
        break;

      case 5:
        if (response) {

          business.websiteView.setText(business.business.getWebsite());
          Toast.makeText(business, "Website address updated", Toast.LENGTH_SHORT).show();
        }
        break;

      default:
        // Kind 6, and any kind above it, reaches this branch and refreshes the chat number view.
        if (response) {

          business.chatNumberView.setText(business.business.getChatId());
          Toast.makeText(business, "Chat number updated", Toast.LENGTH_SHORT).show();
        }
    }
  }
}
