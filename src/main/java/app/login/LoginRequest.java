/*
 * Mutable holder for Facebook login request settings. It has no methods, so callers set and read
 * its fields directly.
 */
package app.login;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginTargetApp;

import java.util.List;

public final class LoginRequest {
    public String nonce;
    public String applicationId;
    public LoginBehavior loginBehavior;
    public List permissions;
    public boolean isRerequest;
    public DefaultAudience defaultAudience;
    public LoginTargetApp targetApp;

}
