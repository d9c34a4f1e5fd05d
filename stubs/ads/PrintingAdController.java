// Stand-in for the ad and rate services of the host that runs the game: they can't be had here.
// It shows no ad; it prints each call it gets, and the Rate address is the system property rate.url.
package ads;

import app.game.AdController;

public class PrintingAdController implements AdController {

    @Override
    public void configure(boolean arg0, boolean arg1) {
        System.out.println("ads: configure(" + arg0 + ", " + arg1 + ")");
    }

    @Override
    public void updateAds(boolean arg0, boolean arg1) {
        System.out.println("ads: updateAds(" + arg0 + ", " + arg1 + ")");
    }

    @Override
    public void setBanner(boolean arg0, boolean arg1) {
        System.out.println("ads: setBanner(" + arg0 + ", " + arg1 + ")");
    }

    @Override
    public void showInterstitial() {
        System.out.println("ads: showInterstitial()");
    }

    @Override
    public String getRateUrl() {
        String url = System.getProperty("rate.url");
        System.out.println("ads: getRateUrl() -> " + url);
        return url;
    }
}
