/*
 * Looks up a string resource by its name in the context's own package.
 */
package com.games.gp.sdks.account;

import android.content.Context;

public class Res {
    /**
     * 按名字获取字符串资源
     */
    public static String getString(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return context.getString(id);
    }
}
