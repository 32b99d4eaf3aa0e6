package request;

import games.my.mrgs.MRGSMap;
import games.my.mrgs.internal.api.HttpRequest;

/**
 * A V2 request as the map form that the service's response listeners read.
 */
public final class RequestMapper {

    public static MRGSMap toMap(HttpRequest request) {
        MRGSMap params = new MRGSMap("url", request.url.toString());
        params.put("method", request.method.toString());
        return new MRGSMap("params", params);
    }
}
