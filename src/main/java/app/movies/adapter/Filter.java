package app.movies.adapter;

/**
 * Handed to the adapters by the list screens; it asks nothing of them.
 */
public interface Filter {
}
