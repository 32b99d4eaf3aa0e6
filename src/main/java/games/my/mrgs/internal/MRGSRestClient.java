package games.my.mrgs.internal;

/**
 * The request methods and POST body types of the SDK's form client.
 */
public final class MRGSRestClient {

    public enum RequestMethod {
        GET,
        POST,
        PUT,
        DELETE
    }

    public enum POSTType {
        JSON("application/json"),
        PLAIN("application/x-www-form-urlencoded"),
        MULTIPART("multipart/form-data");

        private final String mediaType;

        POSTType(String mediaType) {
            this.mediaType = mediaType;
        }

        @Override
        public String toString() {
            return mediaType;
        }
    }
}
