package com.fenrator.android.wagon.api;

import androidx.annotation.Keep;

import java.io.Serializable;

/**
 * Reply body of a POST to the business server, parsed by Gson. The callbacks only tell success
 * from failure by which path delivers it; they read nothing from the body.
 */
@Keep
public class APIPostResult implements Serializable {
}
