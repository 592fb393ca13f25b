package adlistener;

/** The listener an AdLoaderAdapter hands to its loader. */
public interface AdLoadListener {
}
