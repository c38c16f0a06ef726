package app.core;

/**
 * Something like {@link com.google.common.base.Predicate<FilterItem>}
 */
public interface ItemFilter {

    public boolean accept(FilterItem item);

}
