// Stand-in for Fabric Answers' AddToCartEvent: takes the values and drops them.
package com.crashlytics.android.answers;

public class AddToCartEvent {

    public AddToCartEvent putItemName(String itemName) {
        return this;
    }

    public AddToCartEvent putItemType(String itemType) {
        return this;
    }

    public AddToCartEvent putItemId(String itemId) {
        return this;
    }
}
