/*
 * Clears focus and hides the soft keyboard on whichever form owns it, using kind to decide which
 * type owner is cast to and which of that form's own methods runs. Both fields are fixed at
 * construction, so one instance always serves the same form. For the two KYC fragments it
 * unfocuses one input itself and hides the keyboard through the system input service; every other
 * kind delegates to the form.
 */
package touch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fenrator.android.wagon.ads.activity.NewAd;
import com.fenrator.android.wagon.business.activity.NewBusiness;
import com.fenrator.android.wagon.grocery.activity.NewGroceryItem;
import com.fenrator.android.wagon.kitchens.activity.NewKitchenItem;
import com.fenrator.android.wagon.marketplace.activities.NewListing;
import com.fenrator.android.wagon.officialstores.activity.NewOfficialStoreItem;
import com.fenrator.android.wagon.pharmacy.activity.NewPharmacyItem;
import com.fenrator.android.wagon.rentals.activity.NewRentalProduct;

import kyc.AddressVerificationFragment;
import kyc.PersonalIdentificationFragment;

/**
 * A touch on the background of a form takes the focus off its fields and hides the soft keyboard.
 * kind names the form: 2 NewAd, 3 NewBusiness, 4 NewGroceryItem, 5 NewKitchenItem, 6 the KYC address
 * step, 7 the KYC personal step, 8 NewListing, 9 NewOfficialStoreItem, 10 NewPharmacyItem, 11
 * NewRentalProduct. The touch itself is left to the view.
 */
public final class ContentTouchListener implements View.OnTouchListener {
    /**
     * Must be an instance of the type that kind selects, or the cast in onTouch throws
     * ClassCastException on the first touch.
     */
    public final Object owner;
    public final int kind;

    public ContentTouchListener(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The switch runs again on every touch event, including moves and ups, so a single gesture
        // can repeat the same clear-and-hide calls.
        switch (kind) {
            case 2:
                ((NewAd) owner).hideKeyboard();
                break;
            case 3:
                ((NewBusiness) owner).hideKeyboard();
                break;
            case 4:
                ((NewGroceryItem) owner).clearAllFocus();
                break;
            case 5:
                ((NewKitchenItem) owner).clearFocusAndHideKeyboard();
                break;
            case 6: {
                // Only addressInput loses focus here; any other focused field on this fragment
                // keeps it.
                AddressVerificationFragment fragment = (AddressVerificationFragment) owner;
                fragment.addressInput.clearFocus();
                hideKeyboard(view);
                break;
            }
            case 7: {
                PersonalIdentificationFragment fragment = (PersonalIdentificationFragment) owner;
                fragment.fullNameInput.clearFocus();
                hideKeyboard(view);
                break;
            }
            case 8:
                ((NewListing) owner).hideKeyboard();
                break;
            case 9:
                ((NewOfficialStoreItem) owner).clearFocusAndHideKeyboard();
                break;
            case 10:
                ((NewPharmacyItem) owner).clearFocusAndHideKeyboard();
                break;
            // Every kind outside 2 to 10 lands here, so a wrong value such as 0 is cast to
            // NewRentalProduct.
            default:
                ((NewRentalProduct) owner).hideKeyboard();
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    /**
     * Hides the keyboard for the window the touched view is attached to. The flags value of 0 sets
     * no extra conditions on the hide.
     */
    private static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
