package in.ixvedor.source.c;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Turns a Google account into the app's user; the server auth code is what the app server
 * exchanges for its own token.
 */
public class GoogleUserMapper {
    public static BaseUser fromGoogleAccount(GoogleSignInAccount account) {
        return new BaseUser(account.getId(), account.getDisplayName(), account.getEmail(), account.getServerAuthCode());
    }
}
