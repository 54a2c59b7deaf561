/*
 * Callback that receives a single piece of text.
 */
package app.ui;

public interface TextCallback
{
    void onText(String text);
}
