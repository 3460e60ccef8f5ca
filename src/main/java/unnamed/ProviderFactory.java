/*
 * Creates a ModelDataLoader from a given LoaderRegistry.
 */
package unnamed;

public interface ProviderFactory
{
    ModelDataLoader create(LoaderRegistry multiFactory);
}
