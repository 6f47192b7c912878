// Stand-in for the Facebook Audience Network SDK, not Facebook's code: no test devices matter here.
package com.facebook.ads;

import java.util.Collection;

public class AdSettings {
    public static void addTestDevices(Collection<String> devices) {
    }
}
