// Stand-in for the legacy Google ads SDK: an ad request, and why one can fail.
package com.google.ads;

public class AdRequest {
  public enum ErrorCode {
    INVALID_REQUEST, NO_FILL, NETWORK_ERROR, INTERNAL_ERROR
  }
}
