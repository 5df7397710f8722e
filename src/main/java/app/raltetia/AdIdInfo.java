package app.raltetia;

public final class AdIdInfo {
    private final boolean limitAdTracking;
    final String advertisingId;

    AdIdInfo(String advertisingId, boolean limitAdTracking) {
        this.advertisingId = advertisingId;
        this.limitAdTracking = limitAdTracking;
    }
}
