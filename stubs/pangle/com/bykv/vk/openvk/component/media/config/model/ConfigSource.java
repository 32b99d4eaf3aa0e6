// Stand-in for the Pangle media cache's source description: where a media file comes from and how
// it is kept.
package com.bykv.vk.openvk.component.media.config.model;

public interface ConfigSource {
    float getRatio();

    boolean isResumable();

    String getFileName();

    long getUpdateInterval();

    int getMinSdkLevel();

    String getVersion();
}
