/*
 * Keeps the current user's record (userId, loginTime, registerTime) in memory as usersInfo and on
 * disk as an encrypted MRGSArchive file, and sends user requests through TransferManager.
 * loadUsersInfo reads the file lazily under this object's lock. saveUserId updates the record,
 * publishes the id to userIdTracker and rewrites the file, and setUserId then sends the login
 * request and any email set before login. logoutCurrentUser clears memory, file and tracker
 * together.
 */
package games.my.mrgs.internal;

import app.tornerio.MrgsCrypto;

import util.StringUtils;
import app.dispatch.CallbackTask;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import app.torberel.IntegrationChecker;
import optional.Optional;

import java.io.File;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import java.util.UUID;

public final class UserManager2 extends MRGSUsers {

    /**
     * Volatile so the unlocked isPresent check in loadUsersInfo sees records written by other
     * threads. EMPTY means no user is loaded.
     */
    public volatile Optional usersInfo = Optional.EMPTY;
    public final MutableStateFlow userIdTracker = StateFlowKt.MutableStateFlow(null);
    public String nickname;
    /**
     * Holds an email given to setEmail before any user id exists. setUserId sends it after a
     * successful save and then clears it.
     */
    public String pendingEmail = null;

    /**
     * Creates the mrgservice/ directory under the files path when it is missing, and returns the
     * record file inside it. The names are appended directly to getFilesPath.
     */
    public static String getUserInfoFilePath() {
        String directory = new StringBuilder().append(StringUtils.getFilesPath()).append("mrgservice/").toString();
        if (!new File(directory).exists()) {
            StringUtils.createDirectory(directory);
        }
        return directory + "mrgsuser.properties";
    }

    /**
     * Builds {GET: {action: userLogin}, POST: {user: record}}, submits it, then asks
     * MRGSServerData to load data.
     */
    public static void sendLoginRequest(MRGSMap user) {
        MRGSLog.function();
        MRGSMap request = new MRGSMap();
        request.addObject("GET", new MRGSMap("action", "userLogin"));
        MRGSMap post = new MRGSMap();
        post.addObject("user", user);
        request.addObject("POST", post);
        TransferManager.submitRequest(request);
        MRGSServerData.getInstance().loadData();
    }

    /**
     * Empty emails are ignored. Without a current user id, the email is held in pendingEmail,
     * replacing any earlier one. With an id, it goes through an OpenUDID lookup whose CallbackTask
     * of type 14 carries this object and the email.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final synchronized void setEmail(String email) {
        if (StringUtils.isEmpty(email)) {
            return;
        }
        if (!StringUtils.isNotEmpty(getCurrentUserId())) {
            MRGSLog.vp("User email saved to send after login");
            this.pendingEmail = email;
        } else {
            if (StringUtils.isEmpty(email)) {
                return;
            }
            MRGSLog.vp("Sending user email");
            MRGSDevice.getInstance().getOpenUDID(new CallbackTask(14, this, email));
        }
    }

    /**
     * Only a present Optional skips the read. So a missing file, failed decryption, exception,
     * wrong header or null value all lead the next call to decrypt the file again, under this
     * object's lock.
     */
    public final Optional loadUsersInfo() {
        if (!this.usersInfo.isPresent()) {
            synchronized (this) {
                if (!this.usersInfo.isPresent()) {
                    try {
                        byte[] fileBytes = StringUtils.readFile(getUserInfoFilePath());
                        if (fileBytes == null) {
                            return Optional.EMPTY;
                        }
                        byte[] key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableD).getBytes();
                        Object archived = null;
                        byte[] decrypted = MrgsCrypto.decryptSafe(fileBytes, key, true);
                        if (decrypted == null) {
                            return Optional.EMPTY;
                        }
                        // Points the archive at the decrypted bytes from offset 0. The layout read
                        // is an int header length, the header text, then one archived value.
                        MRGSArchive archive = new MRGSArchive();
                        archive._extra = null;
                        archive._bytes = decrypted;
                        archive._buf = decrypted;
                        archive._offset = 0;
                        int headerLength = archive.readInt();
                        String header = "";
                        if (headerLength != 0) {
                            String readHeader = archive.readString(headerLength);
                            if (readHeader != null) {
                                header = readHeader;
                            }
                        }
                        // only archives with the expected header are read
                        if (header.equals("MRGSArchive AKEB 2012")) {
                            archived = archive.readValue();
                        }
                        this.usersInfo = Optional.ofNullable((MRGSMap) archived);
                    } catch (Exception e) {
                        MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", e);
                        return Optional.EMPTY;
                    }
                }
            }
        }
        return this.usersInfo;
    }

    /**
     * For the same id, only loginTime is refreshed and registerTime is kept. A different id gets a
     * new record, with both times set to now. Either way the id goes to userIdTracker, and the
     * record is encrypted and written as header plus map, returning the writeFile result. An empty
     * id returns false before any change.
     */
    public final boolean saveUserId(String userId) {
        MRGSLog.d("MRGSUsers.setUserId: " + userId);
        if (StringUtils.isEmpty(userId)) {
            MRGSLog.error("userId must not be null or empty");
            return false;
        }
        if (((String) getCurrentUserIdOptional().orElse("")).equals(userId)) {
            if (this.usersInfo.isPresent()) {
                ((MRGSMap) this.usersInfo.get()).setObject("loginTime", MrgsCrypto.unixTimestamp());
            }
        } else {
            MRGSLog.function();
            MRGSMap map = new MRGSMap();
            map.addObject("userId", userId);
            map.addObject("loginTime", MrgsCrypto.unixTimestamp());
            map.addObject("registerTime", MrgsCrypto.unixTimestamp());
            this.usersInfo = Optional.of(map);
        }
        this.userIdTracker.setValue(userId);
        Optional optional = this.usersInfo;
        synchronized (this) {
            if (optional.isPresent()) {
                try {
                    MRGSMap record = (MRGSMap) optional.get();
                    MRGSArchive archive = new MRGSArchive();
                    archive._buf = archive._bytes = new byte[0];
                    archive._extra = record;
                    archive._offset = 0;
                    // Must match the header that loadUsersInfo compares, or the saved record will
                    // not be read back.
                    archive.writeString("MRGSArchive AKEB 2012", true);
                    archive.writeObject(archive._extra);
                    byte[] archiveBytes = archive._bytes;
                    byte[] key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableD).getBytes();
                    return StringUtils.writeFile(getUserInfoFilePath(), MrgsCrypto.encryptSafe(archiveBytes, key));
                } catch (Exception e) {
                    MRGSLog.error("can`t save, usersInfo is null " + e.getMessage(), e);
                    return false;
                }
            }
            MRGSLog.error("can`t save, usersInfo is null");
            return false;
        }
    }

    /**
     * MD5 hex of a random UUID, giving a fresh value on each call.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final String generateUserIdentifier() {
        return MrgsCrypto.md5Hex(UUID.randomUUID().toString());
    }

    @Override // games.my.mrgs.MRGSUsers
    public final MRGSUser getCurrentUser() {
        MRGSMap map = (MRGSMap) loadUsersInfo().orElse(null);
        if (map == null) {
            MRGSLog.d("MRGSUsers#getCurrentUser user is null");
            return null;
        }
        return new UserImpl(map);
    }

    @Override // games.my.mrgs.MRGSUsers
    public final String getCurrentUserId() {
        Optional currentUserIdOptional = getCurrentUserIdOptional();
        Object userId = null;
        if (currentUserIdOptional.isPresent()) {
            userId = currentUserIdOptional.get();
        } else {
            MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
        }
        return (String) userId;
    }

    /**
     * EMPTY when no record loads or the record has no userId entry. Calling it may read the file.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final Optional getCurrentUserIdOptional() {
        Optional optionalLoadUsersInfo = loadUsersInfo();
        return !optionalLoadUsersInfo.isPresent() ? Optional.EMPTY : Optional.ofNullable((String) ((MRGSMap) optionalLoadUsersInfo.get()).get("userId"));
    }

    @Override // games.my.mrgs.MRGSUsers
    public final String getNickname() {
        return this.nickname;
    }

    /**
     * Clears the nickname, in-memory record, saved file and tracker under the lock that guards
     * loading, so a following load finds no file.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final void logoutCurrentUser() {
        synchronized (this) {
            this.nickname = null;
            this.usersInfo = Optional.EMPTY;
            new File(getUserInfoFilePath()).delete();
            this.userIdTracker.setValue(null);
        }
    }

    /**
     * Sends {GET: {action: userCheater}, POST: {params}}, with cheaterType under "want", reason
     * under "have", and comment only when it is non-null.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final void markUserAsCheater(int cheaterType, int reason, String comment) {
        MRGSMap request = new MRGSMap();
        MRGSMap params = new MRGSMap();
        params.addObject("want", cheaterType);
        params.addObject("have", reason);
        if (comment != null) {
            params.addObject("comment", comment);
        }
        request.put("GET", new MRGSMap("action", "userCheater"));
        request.put("POST", new MRGSMap("params", params));
        TransferManager.submitRequest(request);
    }

    @Override // games.my.mrgs.MRGSUsers
    public final void markUserAsCheater(int cheaterType, int reason) {
        markUserAsCheater(cheaterType, reason, null);
    }

    @Override // games.my.mrgs.MRGSUsers
    public final void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /**
     * A successful save is followed by the login request, setting IntegrationChecker's
     * userAuthorized, and sending any pending email, all under this object's lock. A failed save
     * sends nothing and keeps pendingEmail.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final void setUserId(String userId) {
        synchronized (this) {
            if (saveUserId(userId)) {
                sendLoginRequest((MRGSMap) this.usersInfo.get());
                IntegrationChecker.getInstance().userAuthorized = true;
                String email = this.pendingEmail;
                if (!StringUtils.isEmpty(email)) {
                    MRGSLog.vp("Sending user email");
                    MRGSDevice.getInstance().getOpenUDID(new CallbackTask(14, this, email));
                }
                this.pendingEmail = null;
            } else {
                MRGSLog.d("MRGSUsers#setUserId returned false");
            }
        }
    }

    /**
     * Empty data is ignored. The current user id, or "" when there is none, is sent alongside the
     * data in a userJsonData request.
     */
    @Override // games.my.mrgs.MRGSUsers
    public final void sendUserJsonData(String jsonData) {
        if (StringUtils.isEmpty(jsonData)) {
            return;
        }
        MRGSMap request = new MRGSMap();
        MRGSMap params = new MRGSMap();
        params.addObject("userId", getCurrentUserIdOptional().orElse(""));
        params.addObject("jsonDada", jsonData);
        request.put("GET", new MRGSMap("action", "userJsonData"));
        request.put("POST", params);
        TransferManager.submitRequest(request);
    }
}
