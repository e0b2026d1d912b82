/*
 * Holds attribution strings, set through the nested Builder, and turns them into a JSON object
 * string for analytics. Builder fields start as empty strings, so a setter that is never called
 * still produces the key with an empty value. build copies the builder's current values into an
 * immutable instance, and toJSON writes them under capitalized keys.
 */
package com.renratia.tracking;

import com.renratia.Logging;

import org.json.JSONException;
import org.json.JSONObject;

public class AdjustProperties {
    private static final String TAG = AdjustProperties.class.getSimpleName();
    private final String adgroup;
    private final String campaign;
    private final String creative;
    private final String network;
    private final String osName;


    private AdjustProperties(Builder builder) {
        adgroup = builder.adgroup;
        campaign = builder.campaign;
        creative = builder.creative;
        network = builder.network;
        osName = builder.osName;
    }

    public String toJSON() {
        JSONObject obj = new JSONObject();

        try {
            // A field set to null through a setter is left out of the object, because
            // JSONObject.put with a null value removes that key instead of storing it.
            obj.put("Adgroup", adgroup)
                    .put("Campaign", campaign)
                    .put("Creative", creative)
                    .put("Network", network)
            ;
        } catch (JSONException e) {
            // On failure the method returns null rather than a partial JSON string, so callers
            // must handle a null result.
            Logging.logError(TAG, "Exception while writing AdjustProperties to JSON", e);
            return null;
        }
        return obj.toString();
    }

    public static class Builder {
        private String adgroup = "";
        private String campaign = "";
        private String creative = "";
        private String network = "";
        private String osName = "";

        public Builder adgroup(String adgroup) {
            this.adgroup = adgroup;
            return this;
        }

        public Builder campaign(String campaign) {
            this.campaign = campaign;
            return this;
        }

        public Builder creative(String creative) {
            this.creative = creative;
            return this;
        }

        public Builder network(String network) {
            this.network = network;
            return this;
        }

        public Builder osName(String osName) {
            this.osName = osName;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's values at that moment, so later
         * setter calls do not change instances already built.
         */
        public AdjustProperties build() {
            return new AdjustProperties(this);
        }

    }
}
