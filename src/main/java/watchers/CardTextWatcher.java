package watchers;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Formats a card field while it is typed. Kind 0, the card number: digits in groups of four,
 * "5061 0201 2345 6789". Any other kind, the expiry date: "MMYY" shown as "MM/YY". The payment
 * screen strips the spaces and the slash again before charging.
 */
public final class CardTextWatcher implements TextWatcher {
    public final EditText field;
    public final int kind;
    /** Set while this watcher rewrites the field, so its own change is not formatted again. */
    private boolean formatting;

    public CardTextWatcher(EditText field, int kind) {
        this.field = field;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) return;
        String digits = editable.toString().replaceAll("[^0-9]", "");
        StringBuilder formatted = new StringBuilder();
        if (kind == 0) {
            for (int i = 0; i < digits.length(); i++) {
                if (i > 0 && i % 4 == 0) formatted.append(' ');
                formatted.append(digits.charAt(i));
            }
        } else {
            if (digits.length() > 4) digits = digits.substring(0, 4);
            formatted.append(digits);
            if (digits.length() > 2) formatted.insert(2, '/');
        }
        if (formatted.toString().equals(editable.toString())) return;
        formatting = true;
        field.setText(formatted);
        field.setSelection(formatted.length());
        formatting = false;
    }
}
