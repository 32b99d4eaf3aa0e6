/*
 * Mutable fluent builder for device graphics info. Each setter stores one value and returns the
 * same builder so calls can be chained, and build hands the whole builder to GraphicsInfoImpl.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

public final class GraphicsInfoBuilder implements MRGSDevice.GraphicsInfo.Builder {

    /**
     * Fields left unset stay null; calling a setter again overwrites the earlier value.
     */
    public String id;
    public String memorySize;
    /**
     * Boxed so that null can stand for a value never set, distinct from false.
     */
    public Boolean multiThreaded;
    public String name;
    public String shaderLevel;
    public String type;
    public String vendor;
    public String vendorId;
    public String version;

    @Override
    public MRGSDevice.GraphicsInfo.Builder setId(String id) {
        this.id = id;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setMemorySize(String memorySize) {
        this.memorySize = memorySize;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setMultiThreaded(Boolean multiThreaded) {
        this.multiThreaded = multiThreaded;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setShaderLevel(String shaderLevel) {
        this.shaderLevel = shaderLevel;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setType(String type) {
        this.type = type;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setVendor(String vendor) {
        this.vendor = vendor;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setVendorId(String vendorId) {
        this.vendorId = vendorId;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo.Builder setVersion(String version) {
        this.version = version;
        return this;
    }

    @Override
    public MRGSDevice.GraphicsInfo build() {
        return new GraphicsInfoImpl(this);
    }
}
