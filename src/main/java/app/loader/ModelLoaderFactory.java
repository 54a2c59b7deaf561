/*
 * Creates a ModelLoader from a ModelRegistry; TaggedHandler.build does not consult the registry.
 */
package app.loader;

public abstract interface ModelLoaderFactory
{

    public abstract ModelLoader build(ModelRegistry modelregistry);
}
