// Stand-in for the Fast Android Networking library, which no registry here serves: the error a
// failed request hands to StringRequestListener.onError.
package com.androidnetworking.error;

public class ANError extends Exception {

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
