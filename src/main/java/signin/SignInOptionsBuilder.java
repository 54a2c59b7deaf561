/*
 * Mutable builder that collects scopes, flags, account, hosted domain, extras and a log session
 * id, either starting empty or copied from existing GoogleSignInOptions. build() turns these into
 * new GoogleSignInOptions.
 */
package signin;

import android.accounts.Account;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import checks.PushSender;

public final class SignInOptionsBuilder 
{
  public Collection scopes;
  
  public Cloneable extras;
  
  public String logSessionId;
  
  public boolean requestIdToken;
  
  public String serverClientId;
  
  public boolean requestServerAuthCode;
  
  public boolean forceCodeForRefresh;
  
  public Account account;
  
  public String hostedDomain;

  // Only mode 1 creates the scope set and the extras map; other modes leave them null.
  public SignInOptionsBuilder(int mode) 
  {
    if (mode != 1) {
      return;
    }
    this.scopes = new HashSet();
    this.extras = new HashMap();
  }

  public SignInOptionsBuilder(GoogleSignInOptions options) 
  {
    this.scopes = new HashSet();
    this.extras = new HashMap();
    PushSender.checkNotNull(options);
    // Scopes are copied into a fresh HashSet, replacing the empty set made above, so editing this
    // builder leaves the source's collection alone.
    this.scopes = new HashSet(options.b);
    this.forceCodeForRefresh = options.e;
    this.requestServerAuthCode = options.f;
    this.requestIdToken = options.d;
    this.serverClientId = options.v;
    this.account = options.c;
    this.hostedDomain = options.X;
    this.extras = GoogleSignInOptions.E(options.Y);
    this.logSessionId = options.Z;
  }

  public final GoogleSignInOptions build()
  {
    // Requires a non-null scopes set: a builder made with a mode other than 1 throws
    // NullPointerException here unless scopes is assigned first. When both constants are present,
    // m0 is removed and n0 is kept.
    if (this.scopes.contains(GoogleSignInOptions.n0) && this.scopes.contains(GoogleSignInOptions.m0)) {
      this.scopes.remove(GoogleSignInOptions.m0);
    }
    
    // When an ID token is requested, l0 is added unless an account is set and the scope set is
    // empty.
    if (this.requestIdToken) {
      if ((this.account == null) || (!this.scopes.isEmpty())) {
        this.scopes.add(GoogleSignInOptions.l0);
      }
    }
    
    // The set is copied into a new list, so later changes to the builder's set do not reach that
    // list.
    return new GoogleSignInOptions(3, new ArrayList(this.scopes), this.account, this.requestIdToken, this.forceCodeForRefresh, this.requestServerAuthCode, this.serverClientId, this.hostedDomain, (Map) this.extras, this.logSessionId);
  }
}
