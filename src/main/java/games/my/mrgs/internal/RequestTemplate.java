/*
 * Base for server requests: subclasses fill three maps, and toMap nests them under the GET, POST
 * and SENDING_PARAMS keys of a new outer map.
 */
package games.my.mrgs.internal;

import games.my.mrgs.MRGSMap;

public abstract class RequestTemplate {
    public final MRGSMap getParams;
    public final MRGSMap postParams;
    public final MRGSMap sendingParams;

    public RequestTemplate() {
        this.getParams = new MRGSMap();
        this.postParams = new MRGSMap();
        this.sendingParams = new MRGSMap();
    }

    public final MRGSMap toMap() {
        return new MRGSMap().addObject("GET", this.getParams).addObject("POST", this.postParams).addObject("SENDING_PARAMS", this.sendingParams);
    }
}
