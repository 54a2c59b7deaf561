/*
 * Interface with one operation: save a password request and get back its Task.
 */
package signin;

import com.google.android.gms.tasks.Task;

public abstract interface CredentialSaver
{
  public abstract Task savePassword(SavePasswordRequest savePasswordRequest);
}
