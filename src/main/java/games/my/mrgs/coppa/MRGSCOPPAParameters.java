package games.my.mrgs.coppa;

import androidx.annotation.Nullable;

/**
 * Settings of the COPPA window: its page files (null picks the bundled page) and whether under-age
 * players are restricted instead of asked for a parent's e-mail.
 */
public final class MRGSCOPPAParameters {
    @Nullable
    private String birthdayFile;
    @Nullable
    private String emailFile;
    @Nullable
    private String checkFile;
    @Nullable
    private String restrictFile;
    private boolean restrictEnabled;

    @Nullable
    public String getBirthdayFile() {
        return birthdayFile;
    }

    public void setBirthdayFile(@Nullable String birthdayFile) {
        this.birthdayFile = birthdayFile;
    }

    @Nullable
    public String getEmailFile() {
        return emailFile;
    }

    public void setEmailFile(@Nullable String emailFile) {
        this.emailFile = emailFile;
    }

    @Nullable
    public String getCheckFile() {
        return checkFile;
    }

    public void setCheckFile(@Nullable String checkFile) {
        this.checkFile = checkFile;
    }

    @Nullable
    public String getRestrictFile() {
        return restrictFile;
    }

    public void setRestrictFile(@Nullable String restrictFile) {
        this.restrictFile = restrictFile;
    }

    public boolean isRestrictEnabled() {
        return restrictEnabled;
    }

    public void setRestrictEnabled(boolean restrictEnabled) {
        this.restrictEnabled = restrictEnabled;
    }
}
