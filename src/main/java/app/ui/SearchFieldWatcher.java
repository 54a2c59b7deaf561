package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches a search field: when the user clears it, onCleared runs, which reloads the screen's
 * unfiltered list (the search itself runs from the keyboard's search action).
 */
public final class SearchFieldWatcher implements TextWatcher {
    private final Runnable onCleared;

    public SearchFieldWatcher(Runnable onCleared) {
        this.onCleared = onCleared;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            onCleared.run();
        }
    }
}
