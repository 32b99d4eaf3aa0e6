package games.my.mrgs.internal;

import games.my.mrgs.MRGSDevice;

/**
 * The graphics details that the game reports, as the builder collected them.
 */
public final class GraphicsInfoImpl extends MRGSDevice.GraphicsInfo {
    private final GraphicsInfoBuilder builder;

    public GraphicsInfoImpl(GraphicsInfoBuilder builder) {
        this.builder = builder;
    }

    @Override
    public String getName() {
        return builder.name;
    }

    @Override
    public String getId() {
        return builder.id;
    }

    @Override
    public String getMemorySize() {
        return builder.memorySize;
    }

    @Override
    public String getVendorId() {
        return builder.vendorId;
    }

    @Override
    public String getVendor() {
        return builder.vendor;
    }

    @Override
    public String getVersion() {
        return builder.version;
    }

    @Override
    public String getShaderLevel() {
        return builder.shaderLevel;
    }

    @Override
    public Boolean isMultiThreaded() {
        return builder.multiThreaded;
    }

    @Override
    public String getType() {
        return builder.type;
    }
}
