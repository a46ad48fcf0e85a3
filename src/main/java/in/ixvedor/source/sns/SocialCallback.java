/*
 * Listener notified by SocialLoginManager; sign-out is also reported through onSocialSuccess.
 */
package in.ixvedor.source.sns;

import in.ixvedor.source.social.entities.SocialError;
import in.ixvedor.source.c.BaseUser;

public interface SocialCallback {

    void onSocialSuccess(BaseUser user);

    void onSocialError(SocialError error);

    void onUpdateBaseUser(BaseUser user);
}
