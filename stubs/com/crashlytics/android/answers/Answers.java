// Stand-in for Fabric Answers: accepts the events and sends nothing.
package com.crashlytics.android.answers;

public class Answers {

    private static final Answers INSTANCE = new Answers();

    private Answers() {
    }

    /**
     * A fixed instance here, needing none of the Fabric setup the real kit needs.
     */
    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logLogin(LoginEvent event) {
    }

    public void logSignUp(SignUpEvent event) {
    }

    public void logStartCheckout(StartCheckoutEvent event) {
    }

    public void logAddToCart(AddToCartEvent event) {
    }

    public void logPurchase(PurchaseEvent event) {
    }
}
