package adrequest;

/** Stand-in for the ad SDK's load error, given when no ad fills the request. */
public final class AdLoadError {
    public final int code;
    public final String message;

    public AdLoadError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
