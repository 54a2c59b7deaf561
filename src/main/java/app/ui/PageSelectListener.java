/*
 * Callback given the position of the page that became selected.
 */
package app.ui;

public interface PageSelectListener
{
    void onPageSelected(int position);
}
