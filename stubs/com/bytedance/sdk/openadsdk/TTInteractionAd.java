package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle interaction ad type. The project only declares fields of this type, so
 * it has no members and the stand-in never creates one.
 */
public interface TTInteractionAd {
}
