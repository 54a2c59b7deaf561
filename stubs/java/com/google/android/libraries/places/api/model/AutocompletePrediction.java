// Stand-in for the not-served Places SDK (com.google.android.libraries.places:places).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

/** One suggested place: its id and its name and address, with the query's words highlightable. */
public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    private final String query;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String query) {
        this.placeId = placeId;
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.query = query;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** Name and address ("Ring Road, Benin City, Edo, Nigeria"); matched words get the style, if one is given. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        String text = secondaryText == null || secondaryText.isEmpty() ? primaryText : primaryText + ", " + secondaryText;
        return highlight(text, matchStyle);
    }

    private SpannableString highlight(String text, CharacterStyle matchStyle) {
        SpannableString spannable = new SpannableString(text);
        if (matchStyle == null || query == null || query.isEmpty()) {
            return spannable;
        }
        String lower = text.toLowerCase(Locale.ROOT);
        for (String word : query.split("[\\s,]+")) {
            if (word.isEmpty()) {
                continue;
            }
            int start = lower.indexOf(word);
            while (start >= 0) {
                // Only matches at the start of a word count, as the search matches.
                if (start == 0 || !Character.isLetterOrDigit(lower.charAt(start - 1))) {
                    spannable.setSpan(CharacterStyle.wrap(matchStyle), start, start + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                start = lower.indexOf(word, start + 1);
            }
        }
        return spannable;
    }
}
