package com.pelmevex.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the module id lists of the app's configuration.
 */
public class AutogenStringUtil {

    /**
     * Splits a comma separated list of module ids, e.g. "3, 2,-1" gives [3, 2, -1]. A null or
     * blank string gives an empty list.
     */
    public static List<Integer> getStr(String ids) {
        List<Integer> list = new ArrayList<Integer>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                id = id.trim();
                if (id.length() > 0) {
                    list.add(Integer.valueOf(id));
                }
            }
        }
        return list;
    }
}
