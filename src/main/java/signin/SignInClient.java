/*
 * Interface for starting sign-in. Each operation takes a request object and returns a Task.
 */
package signin;

import com.google.android.gms.tasks.Task;

public abstract interface SignInClient
{
  public abstract Task beginSignIn(BeginSignInRequest beginSignInRequest);
  

  public abstract Task getSignInIntent(GetSignInIntentRequest getSignInIntentRequest);
}
