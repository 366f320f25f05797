// Stand-in for Fabric Answers' StartCheckoutEvent: takes the values and drops them.
package com.crashlytics.android.answers;

import java.math.BigDecimal;
import java.util.Currency;

public class StartCheckoutEvent {

    public StartCheckoutEvent putTotalPrice(BigDecimal totalPrice) {
        return this;
    }

    public StartCheckoutEvent putCurrency(Currency currency) {
        return this;
    }

    public StartCheckoutEvent putItemCount(int itemCount) {
        return this;
    }
}
