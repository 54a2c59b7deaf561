/*
 * Callback with result hooks for any object and for a Serializable.
 */
package app.ui;

import java.io.Serializable;

public interface SuccessListener
{
    void onSuccess(Object result);
    void onResult(Serializable result);
}
