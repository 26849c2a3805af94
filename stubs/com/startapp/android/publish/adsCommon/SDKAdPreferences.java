/* Stand-in for the StartApp ad preferences (not the real SDK): the values are not kept. */
package com.startapp.android.publish.adsCommon;

public class SDKAdPreferences {

    public enum Gender { MALE }

    public SDKAdPreferences setAge(int age) {
        return this;
    }

    public SDKAdPreferences setGender(Gender gender) {
        return this;
    }
}
