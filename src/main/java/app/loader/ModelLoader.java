/*
 * Contract for loaders that say whether they accept a model and build a LoadResult for it from two
 * ints and options.
 */
package app.loader;

import f4.Options;

public abstract interface ModelLoader
{

    public abstract boolean canHandle(Object obj);

    public abstract LoadResult buildLoadData(Object obj, int i, int j, Options options);
}
