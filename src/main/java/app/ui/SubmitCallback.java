/*
 * Callback receiving the text a user confirmed in an input dialog.
 */
package app.ui;

public interface SubmitCallback
{
    void onSubmit(String input);
}
