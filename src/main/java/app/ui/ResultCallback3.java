/*
 * Callback that receives either a result object or an error message.
 */
package app.ui;

public interface ResultCallback3
{
    void onSuccess(Object result);
    void onError(String error);
}
