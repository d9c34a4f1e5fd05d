package app.game;

/**
 * What the host that runs the game provides: ads and the address that the Rate button opens.
 */
public interface AdController {

    void configure(boolean arg0, boolean arg1);

    void updateAds(boolean arg0, boolean arg1);

    void setBanner(boolean arg0, boolean arg1);

    void showInterstitial();

    /**
     * Callers check for null and then open nothing.
     */
    String getRateUrl();
}
