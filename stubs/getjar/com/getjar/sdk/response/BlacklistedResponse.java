package com.getjar.sdk.response;

import java.io.Serializable;

/**
 * Stand-in for the GetJar SDK, which can't be had: GetJar's answer that the user may not buy.
 */
public class BlacklistedResponse implements Serializable {

	private static final long serialVersionUID = 1L;
}
