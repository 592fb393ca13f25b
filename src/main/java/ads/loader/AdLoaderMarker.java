/*
 * Empty interface that declares no methods, usable as a type marker.
 */
package ads.loader;

public interface AdLoaderMarker {
}
