// Stand-in for the Facebook Audience Network SDK, not Facebook's code.
package com.facebook.ads;

/**
 * Only getPlacementId here; Facebook's Ad also declares destroy.
 */
public interface Ad {
    String getPlacementId();
}
