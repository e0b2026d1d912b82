/*
 * Receives Adjust attribution changes and stores the attribution's adgroup, campaign, creative and
 * network as Mixpanel super properties, passed as the JSON string built by AdjustProperties.
 */
package com.renratia.tracking;

import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.renratia.plugin.Mixpanel;

/**
 * To Capture Attribution Data to send it to Mixpanel
 */

public class AdjustHandler implements OnAttributionChangedListener {

    @Override
    public void onAttributionChanged(AdjustAttribution attribution) {
        // If toJSON fails, it returns null, and that null is what gets passed to Mixpanel.
        Mixpanel.registerSuperProperties(
                new AdjustProperties.Builder()
                        .adgroup(attribution.adgroup)
                        .campaign(attribution.campaign)
                        .creative(attribution.creative)
                        .network(attribution.network)
                        .build()
                        .toJSON()
        );
    }
}
