/*
 * Mutable builder collecting COPPA section settings: two Boolean flags and four file names. Each
 * setter stores its argument, possibly null, and returns this builder so calls chain. The boxed
 * Boolean fields stay null until set, which lets an unset flag be told apart from false.
 */
package games.my.mrgs.privacy.internal;

import games.my.mrgs.privacy.MRGSPrivacyConfig;

public final class CoppaSectionBuilderImpl extends MRGSPrivacyConfig.CoppaSection.Builder
{
    public Boolean enabled;
    public Boolean restrictEnabled;
    public String birthdayFile;
    public String emailFile;
    public String checkFile;
    public String restrictFile;

    /**
     * Setters do no validation: null or empty strings are stored as given, and a later call to the
     * same setter overwrites the earlier value.
     */
    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setBirthdayFile(String birthdayFile)
    {
        this.birthdayFile = birthdayFile;
        return this;
    }

    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setCheckFile(String checkFile)
    {
        this.checkFile = checkFile;
        return this;
    }

    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setEmailFile(String emailFile)
    {
        this.emailFile = emailFile;
        return this;
    }

    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setEnabled(Boolean enabled)
    {
        this.enabled = enabled;
        return this;
    }

    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setRestrictEnabled(Boolean enable)
    {
        this.restrictEnabled = enable;
        return this;
    }

    @Override
    public MRGSPrivacyConfig.CoppaSection.Builder setRestrictFile(String restrictFile)
    {
        this.restrictFile = restrictFile;
        return this;
    }
}
