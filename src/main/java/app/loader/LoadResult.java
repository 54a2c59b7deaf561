/*
 * Holds what a model loader returns for one load: a key passed through a non-null check, an
 * alternate-key list that is always empty, and the data fetcher that supplies the data.
 */
package app.loader;

import a0.PreferenceStore;
import com.bumptech.glide.load.data.DataFetcher;
import f4.Key;

import java.util.Collections;
import java.util.List;

public final class LoadResult
{

    public final Key key;
    public final List alternateKeys;
    public final DataFetcher dataFetcher;

    public LoadResult(Key key1, DataFetcher datafetcher)
    {
        List list = Collections.emptyList();
        PreferenceStore.requireNonNull(key1);
        key = key1;
        PreferenceStore.requireNonNull(list);
        alternateKeys = list;
        dataFetcher = datafetcher;
    }
}
