// Stand-in for GbTracker of the GroupBy tracker: keeps the login and one visitor id per process; beacons go to no GroupBy service, so no callback is answered.
package com.groupby.tracker;

import com.groupby.tracker.model.Login;

import java.util.UUID;

public class GbTracker {

    private static final String VISITOR_ID = UUID.randomUUID().toString();

    private Login login;

    private GbTracker(Login login) {
        this.login = login;
    }

    public static GbTracker getInstance(String customerId, String area, Login login) {
        return new GbTracker(login);
    }

    public Login getLogin() {
        return login;
    }

    public void setLogin(Login login) {
        this.login = login;
    }

    public String getVisitorId() {
        return VISITOR_ID;
    }

    public void sendAddToCartEvent(AddToCartBeacon beacon, GbCallback callback) {
    }

    public void sendViewProductEvent(ViewProductBeacon beacon, GbCallback callback) {
    }

    public void sendAutoSearchEvent(AutoSearchBeacon beacon, GbCallback callback) {
    }

    public void sendOrderEvent(OrderBeacon beacon, GbCallback callback) {
    }
}
