/** Stand-in for the Google Play in-app billing helper: the result of a billing operation. */
package com.android.vending.billing.a;

public final class e_2 {
    private final int response;
    private final String message;

    /**
     * @param response billing response code, 0 for success
     * @param message what happened
     */
    public e_2(int response, String message) {
        this.response = response;
        this.message = message;
    }

    /**
     * Response code
     */
    public int a() {
        return response;
    }

    /**
     * Message
     */
    public String b() {
        return message;
    }

    /**
     * Did the operation succeed?
     */
    public boolean c() {
        return response == 0;
    }

    /**
     * Did the operation fail?
     */
    public boolean d() {
        return !c();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
