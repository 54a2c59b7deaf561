/*
 * Address step of the KYC flow: shows a typed address and the name of one supporting document
 * picked through the system document picker. onCreateView binds the views, attaches
 * DocumentClickListener (0 for the remove button, 1 for the add button) and prefills both fields
 * from the host ActivityKYC when it already holds an address. A pick goes from openDocumentPicker
 * to onActivityResult with request code 2, which keeps read access to the chosen URI, resolves a
 * display name and stores the URI in documentUri. onRequestPermissionsResult opens the picker once
 * the storage permission requested with code 1 is granted.
 */
package kyc;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.OpenableColumns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.fenrator.android.wagon.R;
import com.fenrator.android.wagon.kyc.ActivityKYC;
import com.fenrator.android.wagon.kyc.model.KYCAddress;

public class AddressVerificationFragment extends Fragment {

    public TextInputEditText addressInput;
    /**
     * documentName is public so DocumentClickListener can reset its text; it is null until
     * onCreateView binds it.
     */
    public TextView documentName;

    public static final int DEFAULT_CODE = 0;
    /**
     * Set only after a successful pick in onActivityResult and null until then.
     */
    public Uri documentUri;


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.address_verification, container, false);

        ImageButton removeDocument = root.findViewById(R.id.removeDocument);
        addressInput = root.findViewById(R.id.address);
        documentName = root.findViewById(R.id.documentName);
        LinearLayout addPhotoButton = root.findViewById(R.id.addPhotoBtn);

        // The int picks the action inside DocumentClickListener.onClick: 0 resets the document
        // label, and any other value goes to the permission check and the picker.
        removeDocument.setOnClickListener(new DocumentClickListener(this, 0));
        addPhotoButton.setOnClickListener(new DocumentClickListener(this, 1));
        LinearLayout contentBackground = root.findViewById(R.id.content);
        contentBackground.setOnTouchListener(new touch.ContentTouchListener(this, 6));

        // The fragment must be hosted by ActivityKYC; any other host makes this cast throw
        // ClassCastException.
        ActivityKYC activity = (ActivityKYC) requireContext();
        KYCAddress address = activity.address;
        // With no saved address the fields keep the layout's own text.
        if (address != null) {
            addressInput.setText(address.getFullAddress());
            documentName.setText(address.getDocumentName());
        }
        return root;
    }

    // launch file picker
    public final void openDocumentPicker() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // The wildcard type lets EXTRA_MIME_TYPES below narrow the choice to the three listed
        // types, since setType alone takes a single type.
        intent.setType("*/*");

        // Allowed file types: images, PDF and Word documents
        String[] mimeTypes = {"image/*", "application/pdf"
                , "application/vnd.openxmlformats-officedocument.wordprocessingml.document"};
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);

        // CATEGORY_OPENABLE limits the pick to documents that can be opened as streams and expose
        // OpenableColumns, which the name lookup in onActivityResult reads.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // With multiple selection off, the result carries one URI in getData rather than a clip
        // list.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // Request code 2 must match the check in onActivityResult, or the pick is ignored there.
        startActivityForResult(Intent.createChooser(intent, "Select File"), 2);
    }


    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes leave the previous document in place.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Persisting the read grant keeps the URI readable after the picker
                        // session ends, so documentUri stays usable across restarts of this
                        // activity.
                        requireActivity().getContentResolver()
                                .takePersistableUriPermission(uri
                                        , Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        String fileName = null;
                        // Only content URIs are queried for a display name; other schemes go
                        // straight to the last-path-segment fallback.
                        if (uri.getScheme().equals("content")) {
                            ContentResolver contentResolver = getActivity().getContentResolver();
                            // try-with-resources closes the cursor even if reading it throws; a
                            // null cursor is allowed here and checked on the next line.
                            try (Cursor cursor = contentResolver.query(uri, null
                                    , null, null, null)) {
                                if (cursor != null && cursor.moveToFirst()) {
                                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                                    // getColumnIndex returns -1 when the provider has no
                                    // DISPLAY_NAME column, which leaves fileName null for the
                                    // fallback.
                                    if (nameIndex != -1) {
                                        fileName = cursor.getString(nameIndex);
                                    }
                                }
                            }
                        }
                        if (fileName == null) {
                            fileName = uri.getLastPathSegment(); // Fallback to the last segment of the URI
                        }

                        // The label and documentUri are set together only on a successful pick; a
                        // cancelled pick or a null URI reaches neither line.
                        documentName.setText(fileName);
                        documentUri = uri;
                    }
                }
            }
        }
    }

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode,
                                           String[] permissions
            , int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1 is the request code DocumentClickListener passes when asking for
        // READ_EXTERNAL_STORAGE.
        if (requestCode == 1) {
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission is granted. Continue the action or workflow
                openDocumentPicker();
            } else {
                // Explain to the user that the feature is unavailable.
                Toast.makeText(getContext(), "Permission denied to read external storage"
                        , Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
