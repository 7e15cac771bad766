// Stand-in for the legacy Google ads SDK: an ad.
package com.google.ads;

public interface Ad {
}
