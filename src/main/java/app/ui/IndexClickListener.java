/*
 * Callback given the list position of a clicked image row.
 */
package app.ui;

public interface IndexClickListener
{
    void onItemClick(int position);
}
