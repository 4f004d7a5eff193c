/** Stand-in for the Facebook SDK: an error that ends the pending action. */
package com.facebook;

public class f extends FacebookException {
    public f(String message) {
        super(message);
    }
}
