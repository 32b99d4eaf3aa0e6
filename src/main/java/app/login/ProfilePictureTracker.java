/*
 * Keeps a ProfilePictureView in step with the current Facebook profile. On each change it sets the
 * view's profile id from the new profile, or null when there is none, and then calls d(true) on
 * the view.
 */
package app.login;

import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.widget.ProfilePictureView;

public final class ProfilePictureTracker extends ProfileTracker {
    public final ProfilePictureView profilePicture;

    public ProfilePictureTracker( ProfilePictureView profilePicture) {
        super();
        this.profilePicture = profilePicture;
    }

    @Override
    public final void onCurrentProfileChanged( Profile oldProfile,  Profile newProfile) {
        String profileId = newProfile == null ? null : newProfile.a_5;
        profilePicture.setProfileId(profileId);
        profilePicture.d(true);
    }
}
