/*
 * Routes clicks on the address screen's document controls to the owning fragment, checking storage
 * permission before any pick.
 */
package kyc;

import android.Manifest;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

// Click handler for the address screen: 0 clears the document name, 1 opens the document picker
public final class DocumentClickListener implements
        View.OnClickListener {
    public final int index;
    public final AddressVerificationFragment owner;

    public DocumentClickListener(AddressVerificationFragment owner, int initData) {
        this.index = initData;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        switch (this.index) {
            case 0:
                this.owner.documentName.setText("Upload document");
                return;
            default:
                int READ_REQUEST_CODE = AddressVerificationFragment.DEFAULT_CODE;
                // A result other than 0 (PERMISSION_GRANTED) means the permission is missing, so
                // it is requested with code 1 instead of opening the picker right away.
                if (ContextCompat.checkSelfPermission(this.owner
                        .requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
                    ActivityCompat.requestPermissions(this.owner.requireActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                } else {
                    this.owner.openDocumentPicker();
                }
        }
    }
}
