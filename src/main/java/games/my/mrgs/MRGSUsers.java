package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.UserManager2;

import optional.Optional;

/**
 * Abstract user API. Its single instance is always a UserManager2.
 */
public abstract class MRGSUsers {
    
    public static volatile UserManager2 instance = null;

    /**
     * Same double-checked lazy creation as the other singletons. The volatile field and the second
     * check inside the lock mean two threads never create two managers.
     */
    @NonNull public static MRGSUsers getInstance()
	{
		UserManager2 registry = instance;
        if (registry == null) {
            synchronized (MRGSUsers.class) {
                registry = instance;
                if (registry == null) {
                    instance = registry = new UserManager2();
                }
            }
        }
        return registry;
	}

	/**
     * Get the current nickname.
     */
    @Nullable
    public abstract String getNickname();

    /**
     * Set nickname for the current user.
     */
    public abstract void setNickname(@Nullable String nickname);

	/**
	 * @return the current user
	 */
	@Nullable public abstract MRGSUser getCurrentUser();

    /**
     * Null when there is no current user id. The Optional variant below wraps the same case.
     */
    @Nullable public abstract String getCurrentUserId();

    /**
     * Raw Optional, so callers cast the unwrapped value. getCurrentUserIdOrEmpty is one example.
     */
    @NonNull
    public abstract Optional getCurrentUserIdOptional();

	/**
	 * Generates a unique user identifier.
	 * @return generated user identifier
	 */
    public abstract String generateUserIdentifier();

    /**
     * Accepts null.
     */
    public abstract void setUserId(@Nullable String userId);

	/**
	 * Sets an email to be associated with the current user.
	 */
    public abstract void setEmail(String email);

    
	/**
	 * Logs the current user out.
	 */
    public abstract void logoutCurrentUser();

	/**
	 * Marks the current user as a cheater.
	 * @param cheaterType type of cheater as a number
	 * @param reason reason of a cheat as a number
	 */
    public abstract void markUserAsCheater(int cheaterType, int reason);

	/**
	 * Marks the current user as a cheater.
	 * @param cheaterType type of cheater as a number
	 * @param reason reason of a cheat as a number
	 * @param comment comment
	 */
    public abstract void markUserAsCheater(int cheaterType, int reason, String comment);

    public abstract void sendUserJsonData(String jsonData);


}
