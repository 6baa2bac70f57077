/*
 * Holds two string maps, callback and partner parameters, that are applied to a session, with
 * copying and value equality. deepCopy gives the new object its own HashMap per non-null map,
 * while equals and hashCode both look at exactly these two fields, so objects that compare equal
 * also hash alike.
 */
package com.pririzo.tracklib;

import com.pririzo.core.util.Utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents session parameters.
 *
 */
public class SessionParameters {
    /**
     * Callback parameters applied to the session.
     */
    Map<String, String> callbackParameters;

    /**
     * Partner parameters applied to the session.
     */
    Map<String, String> partnerParameters;

    /**
     * Create a deep copy of current session parameters.
     *
     * @return The deep copy of current session parameters
     */
    public SessionParameters deepCopy() {
        // Fields have no initializers, so a map that is null here stays null in the copy.
        SessionParameters newSessionParameters = new SessionParameters();

        if (this.callbackParameters != null) {
            // Copying the entries into a new HashMap means later puts on either object leave the
            // other unchanged.
            newSessionParameters.callbackParameters = new HashMap<String, String>(this.callbackParameters);
        }

        if (this.partnerParameters != null) {
            newSessionParameters.partnerParameters = new HashMap<String, String>(this.partnerParameters);
        }

        return newSessionParameters;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (other == null) return false;
        // Comparing exact classes keeps equals symmetric: a subclass instance is never equal to a
        // plain SessionParameters.
        if (getClass() != other.getClass()) return false;

        SessionParameters otherSession = (SessionParameters) other;

        // callbackParameters
        if (!Utils.equalObject(this.callbackParameters, otherSession.callbackParameters)) {
            return false;
        }
        // partnerParameters
        if (!Utils.equalObject(this.partnerParameters, otherSession.partnerParameters)) {
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Seed 17 and multiplier 37 mix the two map hashes in order, so swapping the callback and
        // partner maps generally changes the result.
        int hashCode = 17;
        hashCode = 37 * hashCode + Utils.hashObject(this.callbackParameters);
        hashCode = 37 * hashCode + Utils.hashObject(this.partnerParameters);

        return hashCode;
    }
}
