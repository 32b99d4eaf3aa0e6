/*
 * Immutable COPPA section holding two Boolean flags and four file names. The constructor stores
 * each argument as given and each getter returns its field unchanged, so a null passed in comes
 * back out as null.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class CoppaSectionImpl extends MRGSPrivacyConfig.CoppaSection
{
    public final Boolean enabled;
    public final Boolean restrictEnabled;
    public final String birthdayFile;
    public final String emailFile;
    public final String checkFile;
    public final String restrictFile;

    /**
     * Argument order matters: both flags come first, then the birthday, email, check and restrict
     * file names; swapping two String arguments still compiles but mixes up the files.
     */
    public CoppaSectionImpl (
            Boolean enabled,
            Boolean restrictEnabled,
            String birthdayFile,
            String emailFile,
            String checkFile,
            String restrictFile)
    {
        this.enabled = enabled;
        this.restrictEnabled = restrictEnabled;
        this.birthdayFile = birthdayFile;
        this.emailFile = emailFile;
        this.checkFile = checkFile;
        this.restrictFile = restrictFile;
    }

    @Override
    public Boolean isEnabled() {
        return enabled;
    }

    @Override
    public Boolean isRestrictEnabled() {
        return restrictEnabled;
    }

    @Override
    public String getBirthdayFile() {
        return birthdayFile;
    }

    @Override
    public String getEmailFile() {
        return emailFile;
    }

    @Override
    public String getCheckFile() {
        return checkFile;
    }

    @Override
    public String getRestrictFile() {
        return restrictFile;
    }

}
