/*
 * Describes one media resource to load: where it lives (root directory plus file name), how to
 * fetch it (timeouts, retries, priority) and which of two config sources supplies its metadata.
 * The getters for ratio, version, file name, update interval, resumability and minimum SDK level
 * delegate to the secondary source when usesRemoteSource holds. Otherwise they use the primary
 * source, and fall back to fixed defaults when that source is null.
 */
package com.bykv.vk.openvk.component.media.config.model;

import android.os.Build;
import android.text.TextUtils;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

public class MediaModel implements Serializable {
    public int sourceType;
    public String fileName;
    /**
     * Only putExtra and getExtra take this object's lock; direct access to the public map bypasses
     * that lock.
     */
    public final HashMap<String, Object> extras = new HashMap<>();
    public int loadPriority = 1;
    private int loadType;
    private String rootDir;
    private String version;
    private String cacheKey;
    private int size;
    private long expireTime;
    private boolean reuseCache;
    private ConfigSource primarySource;
    private ConfigSource secondarySource;
    /**
     * Starts empty and is exposed through getExtraJson, where callers can fill it.
     */
    private JSONObject extraJson = new JSONObject();
    private int priority;
    /**
     * Only the value 1 lets usesRemoteSource choose the secondary source.
     */
    private int sourceMode = 0;
    private int remoteMode = 0;
    private int retryCount = 0;
    private boolean offline;
    private int connectTimeout = 10000;
    private int readTimeout = 10000;
    private int writeTimeout = 10000;
    private final int maxCount;
    /**
     * A value of -1 means unset, and getRatio then takes the ratio from a source.
     */
    protected float ratio = -1;
    private boolean encrypted;
    private boolean verified;
    private int width = 0;
    private boolean preload;
    private int maxMemorySize = 200 * 1024;
    private int minSdkLevel = 0;

    /**
     * The sources, width, source mode and max count have no setters, so this call fixes them.
     */
    public MediaModel(String rootDir, ConfigSource primarySource, ConfigSource secondarySource, int width, int sourceMode, int contentMaxCount) {
        this.rootDir = rootDir;
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.width = width;
        this.sourceMode = sourceMode;
        this.maxCount = contentMaxCount;
    }

    public ConfigSource getPrimarySource() {
        return primarySource;
    }

    public int getMaxCount() {
        return maxCount;
    }

    /**
     * Returns 0 when the key is absent or its value cannot be read as an int.
     */
    public int getPitayaCacheSize() {
        return extraJson.optInt("pitaya_cache_size", 0);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public boolean isVerified() {
        return verified;
    }

    /**
     * Example: with ratio left at -1, sourceMode 1, a secondary source with a non-empty version
     * and API 26 or above, the secondary ratio is returned. On API 25 the primary ratio is
     * returned instead, or -1 if there is no primary source.
     */
    public float getRatio() {
        if (ratio != -1) {
            return ratio;
        }
        if (usesRemoteSource()) {
            return secondarySource.getRatio();
        }
        return primarySource != null ? primarySource.getRatio() : -1;
    }

    public int getSize() {
        return size;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }

    public boolean isPreload() {
        return preload;
    }

    public int getConnectTimeout() {
        return connectTimeout;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public boolean isInstantLoad() {
        return loadType == 2;
    }

    public boolean isResumable() {
        if (usesRemoteSource()) {
            return secondarySource.isResumable();
        }
        // With no primary source, the resource is treated as resumable.
        return primarySource != null ? primarySource.isResumable() : true;
    }

    public String getFileName() {
        if (usesRemoteSource()) {
            return secondarySource.getFileName();
        }
        return primarySource != null ? primarySource.getFileName() : null;
    }

    public boolean isOffline() {
        return offline;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public int getPriority() {
        return priority;
    }

    public boolean isReuseCache() {
        return reuseCache;
    }

    public long getUpdateInterval() {
        if (usesRemoteSource()) {
            return secondarySource.getUpdateInterval();
        }
        return primarySource != null ? primarySource.getUpdateInterval() : 0;
    }

    public int getWidth() {
        return width;
    }

    public int getMinSdkLevel() {
        if (usesRemoteSource()) {
            return secondarySource.getMinSdkLevel();
        }
        return primarySource != null ? primarySource.getMinSdkLevel() : 0;
    }

    public void setLoadType(int loadType) {
        this.loadType = loadType;
    }

    /**
     * The version always comes from a source; the value stored by setVersion is not read here.
     */
    public String getVersion() {
        if (usesRemoteSource()) {
            return secondarySource.getVersion();
        }
        return primarySource != null ? primarySource.getVersion() : null;
    }

    // The secondary source is used only in mode 1, when it has a version, on API 26 and above.
    public boolean usesRemoteSource() {
        // A null secondary source short-circuits before getVersion is called on it.
        return sourceMode == 1 && secondarySource != null && !TextUtils.isEmpty(secondarySource.getVersion()) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public int getWriteTimeout() {
        return writeTimeout;
    }

    public ConfigSource getSecondarySource() {
        return secondarySource;
    }

    public String getRootDir() {
        return rootDir;
    }

    public int getReadTimeout() {
        return readTimeout;
    }

    public File getFile() {
        String name = getFileName();
        // Returns null instead of a partial path when the root directory or the resolved name is
        // missing. The name comes from getFileName, not from the fileName field.
        return rootDir != null && name != null ? new File(rootDir, name) : null;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * A loadType of 2 counts as both loadable and instant, 1 counts as loadable only, and any
     * other value, including the default 0, counts as neither.
     */
    public boolean isLoadable() {
        return loadType == 1 || loadType == 2;
    }

    /**
     * Synchronized with putExtra, so concurrent reads and writes of extras through these methods
     * do not interleave.
     */
    public synchronized Object getExtra(String key) {
        return extras.get(key);
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setRootDir(String rootDir) {
        this.rootDir = rootDir;
    }

    public void setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public void setReuseCache(boolean reuseCache) {
        this.reuseCache = reuseCache;
    }

    public void setOffline(boolean offline) {
        this.offline = offline;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public synchronized void putExtra(String key, Object value) {
        extras.put(key, value);
    }
}
