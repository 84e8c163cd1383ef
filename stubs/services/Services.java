// Stand-in for the Google Mobile Ads SDK: its registry of shared helpers.
package services;

import app.transactions.OverlayTransactionHelper;
import util.AdUtils;

public final class Services {

    public static final Services INSTANCE = new Services();

    public final OverlayTransactionHelper overlayHelper = new OverlayTransactionHelper();
    public final AdUtils utils = new AdUtils();
}
