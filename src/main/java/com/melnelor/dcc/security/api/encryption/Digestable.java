/*
 * Declares one operation that maps a secret string to its digest string.
 */
package com.melnelor.dcc.security.api.encryption;

public interface Digestable {
	 String digest (String secret);
}
