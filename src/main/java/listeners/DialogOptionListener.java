package listeners;

import android.content.DialogInterface;

/**
 * OK and CANCEL buttons of the wallet dialogs on the bill, bank transfer and cable TV screens. The
 * option only tells the buttons apart: 0 electricity, 1 and 2 bank transfer, 3 to 6 cable TV. Every
 * option closes the dialog.
 */
public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int option;

    public DialogOptionListener(int option) {
        this.option = option;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
