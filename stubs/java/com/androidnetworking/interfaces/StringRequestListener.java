// Stand-in for the Fast Android Networking library, which no registry here serves: the callback of
// getAsString. Kept in Java so Kotlin callers may declare the parameters nullable or not.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface StringRequestListener {

    void onResponse(String response);

    void onError(ANError anError);
}
