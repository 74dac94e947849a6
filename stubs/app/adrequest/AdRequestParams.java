package adrequest;

/** Stand-in for the ad SDK's request parameters, made from an empty builder. */
public final class AdRequestParams {

    public AdRequestParams(Builder builder) {
    }

    /** Stand-in for the request builder; the app sets nothing on it. */
    public static final class Builder {
    }
}
