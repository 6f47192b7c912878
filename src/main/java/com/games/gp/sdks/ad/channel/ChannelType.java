/*
 * Lists the supported ad networks, each with the lowercase name used for logging and parsing, and
 * maps each one to its singleton BaseChannel manager.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.ad.channel.admob.AdMobManager;
import com.games.gp.sdks.ad.channel.fb.FacebookManager;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameManager;
import com.games.gp.sdks.ad.channel.oneway.OnewayManager;
import com.games.gp.sdks.ad.channel.unity.UnityManager;
import com.games.gp.sdks.ad.channel.vungle.VungleManager;

import java.util.Locale;

public enum ChannelType {
    Null(""),
    vungle("vungle"),
    unity("unity"),
    oneway("oneway"),
    facebook("facebook"),
    admob("admob"),
    gmg("gmg");

    private ChannelType(String name) {
        _name = name;
    }

    private String _name = "";

    /**
     * Null, the only constant without its own case, falls through to DefaultChannel.
     */
    public BaseChannel Manager() {
        BaseChannel instance;
        switch (this) {
            case vungle:
                instance = VungleManager.getInstance();
                break;
            case admob:
                instance = AdMobManager.getInstance();
                break;
            case facebook:
                instance = FacebookManager.getInstance();
                break;
            case unity:
                instance = UnityManager.getInstance();
                break;
            case oneway:
                instance = OnewayManager.getInstance();
                break;
            case gmg:
                instance = MobiGameManager.getInstance();
                break;
            default:
                instance = DefaultChannel.GetInstance();
                break;
        }
        return instance;
    }

    public String GetName() {
        return _name;
    }

    /**
     * Lowercases with Locale.ROOT before valueOf, so "Vungle" gives vungle. "NULL" becomes "null",
     * which matches no constant because valueOf is case-sensitive. Unknown names and null input
     * print a stack trace and return Null.
     */
    public static ChannelType ParesType(String _type_name) {
        ChannelType _type = Null;
        try {
            _type = ChannelType.valueOf(_type_name.toLowerCase(Locale.ROOT));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return _type;

    }
}
