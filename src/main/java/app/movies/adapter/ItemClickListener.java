/*
 * Callback that receives the adapter position of a tapped row.
 */
package app.movies.adapter;

public interface ItemClickListener {

    void onItemClick(int pos);
}
