/*
 * Keeps the current user's info as an MRGSMap, stored encrypted in mrgsuser.properties, and sends
 * user requests such as login, JSON data and cheater reports through MRGSTransferManager.
 * loadUsersInfo reads and decrypts the file lazily and caches the result in usersInfo.
 * trySetUserId resets the modules, then keeps or replaces that cache and writes it back in the
 * same archive format. setUserId wraps trySetUserId, and on success sends a userLogin request and
 * flushes any email that setEmail held in pendingEmail because no user id existed yet.
 */
package games.my.mrgs.internal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;
import androidx.annotation.VisibleForTesting;

import androidx.privacysandbox.ads.adservices.java.internal.a_2;

import app.callbacks.MultiCallback;

import crypto.Preferences2;

import games.my.mrgs.MRGSArchive;
import games.my.mrgs.MRGSDevice;
import games.my.mrgs.MRGSLog;
import games.my.mrgs.MRGSMap;
import games.my.mrgs.MRGSServerData;
import games.my.mrgs.MRGSUser;
import games.my.mrgs.MRGSUsers;
import games.my.mrgs.MRGService;

import integration.IntegrationChecker;

import modules.ResettableModule;

import optional.Optional;
import optional.ValueHolder;

import tracking.IdentityTracker;

import util.StringUtils;

import java.io.File;
import java.util.Iterator;
import java.util.UUID;

import kotlin.Unit;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public final class UsersManager extends MRGSUsers {

    /**
     * Cached user info. Empty means nothing has loaded yet or no user is stored, so loadUsersInfo
     * reads the file again on each call until it finds a map.
     */
    public Optional<MRGSMap> usersInfo = (Optional) Optional.EMPTY;
    /**
     * An email given while no user id existed. setUserId sends it after a successful login and
     * then clears it.
     */
    public String pendingEmail = null;
    /**
     * Held only in memory. It is never written to the user file, and logoutCurrentUser clears it.
     */
    public String nickname;

    /**
     * Emits Unit each time trySetUserId accepts a non-empty id, before the modules are reset.
     */
    public final EventStream userChanges = new EventStream();

    @VisibleForTesting
    public static String getUserInfoPath() {
        StringBuilder sb = new StringBuilder();
        String str = StringUtils.getStorageDirectory() + "mrgservice/";
        if (!new File(str).exists()) {
            StringUtils.createDirectory(str);
        }
        sb.append(str);
        sb.append("mrgsuser.properties");
        return sb.toString();
    }

    /**
     * Sends a request shaped as {GET:{action:userLogin}, POST:{user:map}}, then asks
     * MRGSServerData to reload its data.
     */
    public static void sendUserLogin(MRGSMap mRGSMap) {
        MRGSLog.function();
        MRGSMap mRGSMap2 = new MRGSMap();
        mRGSMap2.addObject("GET", new MRGSMap("action", "userLogin"));
        MRGSMap mRGSMap3 = new MRGSMap();
        mRGSMap3.addObject("user", mRGSMap);
        mRGSMap2.addObject("POST", mRGSMap3);
        MRGSTransferManager.send(mRGSMap2);
        MRGSServerData.getInstance().loadData();
    }

    @NonNull
    public final Optional<MRGSMap> loadUsersInfo() {
        // The check runs once without the lock and again inside it, so only one thread reads and
        // decrypts the file when several callers find the cache empty.
        if (!this.usersInfo.isPresent()) {
            synchronized (this) {
                if (!this.usersInfo.isPresent()) {
                    byte[] d10 = null;
                    try {
                        byte[] i = StringUtils.readFile(getUserInfoPath());
                        if (i != null) {
                            d10 = Preferences2.decrypt(i, StringXorDecoder.decode(StringXorDecoder.encodedKey).getBytes(), true);
                        }
                        // A null from readFile or from decrypt leaves d10 null, and the cache is
                        // then set to empty.
                        if (d10 != null) {
                            // Parse the decrypted archive from its start
                            MRGSArchive mRGSArchive = new MRGSArchive();
                            mRGSArchive.rootObject = null;
                            mRGSArchive.data = d10;
                            mRGSArchive.buffer = d10;
                            mRGSArchive.offset = 0;
                            // The header string (length and bytes, no type tag) comes first and
                            // is skipped before the map is read.
                            mRGSArchive.readString(mRGSArchive.readInt());
                            // A null root object also gives an empty Optional rather than a
                            // failure.
                            this.usersInfo = Optional.ofNullable((MRGSMap) mRGSArchive.readObject());
                        } else {
                            this.usersInfo = (Optional) Optional.EMPTY;
                        }
                    } catch (Exception e) {
                        MRGSLog.error("MRGSUsers loadUsersInfo error decoding userinfo", e);
                        this.usersInfo = (Optional) Optional.EMPTY;
                    }
                }
            }
        }
        return this.usersInfo;
    }

    @VisibleForTesting
    public final boolean trySetUserId(@Nullable String str) {
        MRGSLog.d("MRGSUsers.setUserId: " + str);
        // A null or empty id is rejected before any event, reset or write takes place.
        if (StringUtils.isEmpty(str)) {
            MRGSLog.error("userId must not be null or empty");
            return false;
        }
        // A failing listener is logged and does not stop the login.
        try {
            this.userChanges.events.emit(Unit.INSTANCE);
        } catch (Throwable th) {
            MRGSLog.error("MRGSUsers couldn't notify user changes, cause:", th);
        }
        LifecycleListener lifecircleListener = ServerConfigAccessor.getCurrentConfig();
        if (lifecircleListener != null) {
            lifecircleListener.onResume();
        }
        ModuleManager moduleManager = ((MRGServiceImpl) MRGService.getInstance()).modules;
        IdentityTracker identityTracker = moduleManager.appsFlyerProvider;
        if (identityTracker != null) {
            identityTracker.setUserId(str);
        }
        // Every ResettableModule is reset, even when the id matches the stored one.
        Iterator it = moduleManager.modules.iterator();
        while (it.hasNext()) {
            Module module = (Module) it.next();
            if (module instanceof ResettableModule) {
                ((ResettableModule) module).reset();
            }
        }
        // With no stored user, the comparison uses "", which never equals str, because str is
        // known to be non-empty at this point.
        if (((String) getCurrentUserIdOptional().orElse("")).equals(str)) {
            // Same user as stored: update the existing info
            ValueHolder current = this.usersInfo;
            MultiCallback callback = new MultiCallback(21);
            if (current.isPresent()) {
                callback.accept(current.value);
            }
        } else {
            // A new user gets a fresh map holding only userId, loginTime and registerTime, which
            // drops every field of the previous user.
            MRGSLog.function();
            MRGSMap mRGSMap = new MRGSMap();
            mRGSMap.addObject("userId", str);
            mRGSMap.addObject("loginTime", Preferences2.now());
            mRGSMap.addObject("registerTime", Preferences2.now());
            this.usersInfo = Optional.of(mRGSMap);
        }
        Optional<MRGSMap> info = this.usersInfo;
        boolean saved = false;
        synchronized (this) {
            if (!info.isPresent()) {
                MRGSLog.error("can`t save, usersInfo is null");
            } else {
                try {
                    // Serialize the user info into an archive and store it encrypted
                    MRGSMap mRGSMap = info.get();
                    MRGSArchive mRGSArchive = new MRGSArchive();
                    // The buffer starts empty and the header string is written before the map.
                    // loadUsersInfo skips that header with readInt and readString before
                    // readObject, so both sides must keep this order.
                    mRGSArchive.buffer = mRGSArchive.data = new byte[0];
                    mRGSArchive.rootObject = mRGSMap;
                    mRGSArchive.offset = 0;
                    mRGSArchive.writeString("MRGSArchive XQZT 2012", true);
                    mRGSArchive.writeObject(mRGSArchive.rootObject);
                    byte[] d10 = Preferences2.encrypt(mRGSArchive.data, StringXorDecoder.decode(StringXorDecoder.encodedKey).getBytes());
                    // The method returns true only if writeFile succeeds. An exception from
                    // encryption or writing is logged and the method returns false.
                    saved = StringUtils.writeFile(getUserInfoPath(), d10);
                } catch (Exception e) {
                    MRGSLog.error("can`t save, usersInfo is null " + e.getMessage(), e);
                }
            }
        }
        return saved;
    }

    @Override
    public final String generateUserIdentifier() {
        // Returns a hash of a random UUID and does not change the current user.
        return Preferences2.hash(UUID.randomUUID().toString());
    }

    @Override
    @Nullable
    public final MRGSUser getCurrentUser() {
        // Returns null when no user info is stored. Otherwise it wraps the cached map, which may
        // trigger the lazy file read.
        MRGSMap mRGSMap = (MRGSMap) loadUsersInfo().orElse(null);
        if (mRGSMap == null) {
            MRGSLog.d("MRGSUsers#getCurrentUser user is null");
            return null;
        }
        return new UserImpl(mRGSMap);
    }

    @Override
    @Nullable
    public final String getCurrentUserId() {
        Optional<String> optional = getCurrentUserIdOptional();
        String str = null;
        if (optional.isPresent()) {
            str = (String) optional.get();
        } else {
            MRGSLog.d("MRGSUsers#getCurrentUserId user is null");
        }
        return str;
    }

    @Override
    @NonNull
    public final Optional<String> getCurrentUserIdOptional() {
        Optional<MRGSMap> optional = loadUsersInfo();
        MultiCallback callback = new MultiCallback(20);
        // The result is empty when no info is stored or when the extraction from the map yields
        // null.
        return !optional.isPresent() ? (Optional) Optional.EMPTY : Optional.ofNullable((String) callback.apply(optional.get()));
    }

    @Override
    @Nullable
    public final String getNickname() {
        return this.nickname;
    }

    @Override
    public final void logoutCurrentUser() {
        // Clearing the cache and deleting the file under the same lock used by load and save stops
        // a concurrent load or save from running in the middle of a logout.
        synchronized (this) {
            this.nickname = null;
            this.usersInfo = (Optional) Optional.EMPTY;
            new File(getUserInfoPath()).delete();
        }
    }

    @Override
    public final void markUserAsCheater(int i, int i10) {
        // Passes a null comment, so the request carries no "comment" field.
        markUserAsCheater(i, i10, null);
    }

    @Override
    public final void sendUserJsonData(String str) {
        // A null or empty string is ignored. With no current user, userId is sent as "".
        if (!StringUtils.isEmpty(str)) {
            MRGSMap mRGSMap = new MRGSMap();
            MRGSMap mRGSMap2 = new MRGSMap();
            mRGSMap2.addObject("userId", getCurrentUserIdOptional().orElse(""));
            mRGSMap2.addObject("jsonDada", str);
            mRGSMap.put("GET", new MRGSMap("action", "userJsonData"));
            mRGSMap.put("POST", mRGSMap2);
            MRGSTransferManager.send(mRGSMap);
        }
    }

    @Override
    public final void setEmail(String str) {
        // An empty email is ignored. With a known user id the email is sent at once through the
        // getOpenUDID callback; otherwise it overwrites any earlier pending email.
        if (StringUtils.isEmpty(str)) {
            return;
        }
        if (StringUtils.isNotEmpty(getCurrentUserId())) {
            if (!StringUtils.isEmpty(str)) {
                MRGSLog.vp("Sending user email");
                MRGSDevice.getInstance().getOpenUDID(new a_2(15, this, str));
            }
        } else {
            MRGSLog.vp("User email saved to send after login");
            this.pendingEmail = str;
        }
    }

    @Override
    public final void setNickname(@Nullable String str) {
        this.nickname = str;
    }

    @Override
    public final void setUserId(@Nullable String str) {
        synchronized (this) {
            // A true result means the info was present and written, so usersInfo.get() has a value
            // here. The lock is shared with logoutCurrentUser.
            if (trySetUserId(str)) {
                sendUserLogin((MRGSMap) this.usersInfo.get());
                IntegrationChecker.getInstance().userAuthorized = true;
                String str2 = this.pendingEmail;
                if (!StringUtils.isEmpty(str2)) {
                    MRGSLog.vp("Sending user email");
                    MRGSDevice.getInstance().getOpenUDID(new a_2(15, this, str2));
                }
                // The pending email is cleared even when it was empty, so it is sent at most once.
                this.pendingEmail = null;
            } else {
                // On failure pendingEmail is kept, so a later successful setUserId can still send
                // it.
                MRGSLog.d("MRGSUsers#setUserId returned false");
            }
        }
    }

    @Override
    public final void markUserAsCheater(int i, int i10, String str) {
        // Sends {GET:{action:userCheater}, POST:{params:{want, have, comment}}}, where comment is
        // present only when it is non-null.
        MRGSMap mRGSMap = new MRGSMap();
        MRGSMap mRGSMap2 = new MRGSMap();
        mRGSMap2.addObject("want", i);
        mRGSMap2.addObject("have", i10);
        if (str != null) {
            mRGSMap2.addObject("comment", str);
        }
        mRGSMap.put("GET", new MRGSMap("action", "userCheater"));
        mRGSMap.put("POST", new MRGSMap("params", mRGSMap2));
        MRGSTransferManager.send(mRGSMap);
    }
}
