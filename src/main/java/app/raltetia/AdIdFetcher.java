package app.raltetia;

class AdIdFetcher implements Runnable {
    final WallActivity activity;

    AdIdFetcher(final WallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            AdIdInfo idInfo = WallActivity.fetchAdvertisingId(activity);
            WallActivity.advId = idInfo.advertisingId;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
