/*
 * Closes a dialog when one of its buttons is clicked, with one listener class serving many dialogs
 * that are told apart by an integer id fixed at construction. onClick switches on that id, and
 * most ids end in dialog.dismiss(), while ids 9, 12, 16 and 27 return without calling it. Ids
 * above 28 or below 0 take the default branch and dismiss. The which argument, the button the
 * platform reports, plays no part, so one instance behaves the same on any button it is attached
 * to.
 */
package app.dialogs;

import android.content.DialogInterface;

import com.fenrator.android.auth.phonenumber.PhoneVerificationActivity2;
import com.fenrator.android.wagon.admin.AbandonedOrders;
import com.fenrator.android.wagon.admin.AllUsers;
import com.fenrator.android.wagon.admin.AssignedOrders;
import com.fenrator.android.wagon.admin.NewAdminOrders;
import com.fenrator.android.wagon.anywork.fragment.AnyworkRequestsFrag;
import com.fenrator.android.wagon.anywork.fragment.PendingAnyworkRequestFrag;
import com.fenrator.android.wagon.business.activity.AboutBusiness;

/**
 * Dismiss dialog listener
 */

public final class DismissDialogListener implements DialogInterface.OnClickListener {

    /**
     * Chooses the switch branch in onClick; being final, one instance keeps the same behaviour for
     * its whole life. The expired-code dialog in PhoneVerificationClickListener passes id 0 here.
     */
    public final int actionId;

    /**
     * Any int is accepted with no range check, since ids outside the listed cases fall through to
     * the default branch.
     */
    public DismissDialogListener(int actionId) {
        this.actionId = actionId;
    }

    /**
     * Runs on the dialog's button click; the outcome depends only on actionId and never on which
     * button was pressed.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch(this.actionId) {
            case 0:
                String unusedVar = PhoneVerificationActivity2.pendingCode;
                dialog.dismiss();
                break;
            case 1:
                String unusedVar2 = PhoneVerificationActivity2.pendingCode;
                dialog.dismiss();
                break;
            case 2:
                dialog.dismiss();
                break;
            case 3:
                AbandonedOrders unusedVar3 = AbandonedOrders.current;
                dialog.dismiss();
                break;
            case 4:
                AbandonedOrders unusedVar4 = AbandonedOrders.current;
                dialog.dismiss();
                break;
            case 5:
                AbandonedOrders unusedVar5 = AbandonedOrders.current;
                dialog.dismiss();
                break;
            case 6:
                AbandonedOrders unusedVar6 = AbandonedOrders.current;
                dialog.dismiss();
                break;
            case 7:
                dialog.dismiss();
                break;
            case 8:
                int unusedVar8 = AllUsers.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            // Ids 9, 12, 16 and 27 make no dismiss call here, so whether the dialog closes for
            // them is left to the dialog's own button handling.
            case 9:
                int unusedVar9 = AllUsers.DEFAULT_VALUE;
                break;
            case 10:
                int unusedVar10 = AllUsers.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 11:
                int unusedVar11 = AssignedOrders.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 12:
                int unusedVar12 = AssignedOrders.DEFAULT_VALUE;
                break;
            case 13:
                int unusedVar13 = AssignedOrders.DEFAULT_VALUE;
                dialog.dismiss();
                break;
            case 14:
                NewAdminOrders unusedVar14 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 15:
                NewAdminOrders unusedVar15 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 16:
                NewAdminOrders unusedVar16 = NewAdminOrders.instance;
                break;
            case 17:
                NewAdminOrders unusedVar17 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 18:
                NewAdminOrders unusedVar18 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 19:
                NewAdminOrders unusedVar19 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 20:
                NewAdminOrders unusedVar20 = NewAdminOrders.instance;
                dialog.dismiss();
                break;
            case 21:
                dialog.dismiss();
                break;
            case 22:
                dialog.dismiss();
                break;
            case 23:
                int unusedVar23 = AnyworkRequestsFrag.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 24:
                int unusedVar24 = PendingAnyworkRequestFrag.DEFAULT_INDEX;
                dialog.dismiss();
                break;
            case 25:
                String unusedVar25 = AboutBusiness.storedKeyName;
                dialog.dismiss();
                break;
            case 26:
                String unusedVar26 = AboutBusiness.storedKeyName;
                dialog.dismiss();
                break;
            case 27:
                String unusedVar27 = AboutBusiness.storedKeyName;
                break;
            case 28:
                String unusedVar28 = AboutBusiness.storedKeyName;
                dialog.dismiss();
                break;
            // Catches every id outside 0 to 28, negatives included, and dismisses like most of the
            // listed ids.
            default:
                String unusedVar29 = AboutBusiness.storedKeyName;
                dialog.dismiss();
        }
    }
}
