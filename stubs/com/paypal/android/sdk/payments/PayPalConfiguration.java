/** Stand-in for the PayPal Android SDK: the settings handed to its service and payment screen. */
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only the client id, the environment and card acceptance, written to the Parcel in that
 * order; the SDK's configuration holds more settings.
 */
public final class PayPalConfiguration implements Parcelable {
    public static final String ENVIRONMENT_PRODUCTION = "live";
    public static final String ENVIRONMENT_SANDBOX = "sandbox";

    private String clientId;
    private String environment;
    private boolean acceptCards;

    public PayPalConfiguration() {}

    private PayPalConfiguration(Parcel in) {
        clientId = in.readString();
        environment = in.readString();
        acceptCards = in.readInt() != 0;
    }

    /**
     * Sets the merchant's client id.
     */
    public PayPalConfiguration b(String clientId) {
        this.clientId = clientId;
        return this;
    }

    /**
     * Sets the environment, ENVIRONMENT_PRODUCTION or ENVIRONMENT_SANDBOX.
     */
    public PayPalConfiguration a(String environment) {
        this.environment = environment;
        return this;
    }

    /**
     * Sets whether cards are accepted besides PayPal accounts.
     */
    public PayPalConfiguration a(boolean acceptCards) {
        this.acceptCards = acceptCards;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(clientId);
        out.writeString(environment);
        out.writeInt(acceptCards ? 1 : 0);
    }

    public static final Creator<PayPalConfiguration> CREATOR = new Creator<PayPalConfiguration>() {
        @Override
        public PayPalConfiguration createFromParcel(Parcel in) {
            return new PayPalConfiguration(in);
        }

        @Override
        public PayPalConfiguration[] newArray(int size) {
            return new PayPalConfiguration[size];
        }
    };
}
