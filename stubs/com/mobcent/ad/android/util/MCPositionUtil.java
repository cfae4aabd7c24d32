package com.mobcent.ad.android.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the outside ad library's ad slot numbering: a page of a list has its slots numbered
 * from basePosition on (the caller keeps the ads of each page apart); a page with no rows has none.
 */
public class MCPositionUtil {
    public static List<Integer> create2Positions(int basePosition, int page, int pageSize, int currentSize) {
        return createPositions(basePosition, 2, currentSize);
    }

    public static List<Integer> create3Positions(int basePosition, int page, int pageSize, int currentSize) {
        return createPositions(basePosition, 3, currentSize);
    }

    private static List<Integer> createPositions(int basePosition, int count, int currentSize) {
        List<Integer> positions = new ArrayList<Integer>();
        for (int i = 0; currentSize > 0 && i < count; i++) {
            positions.add(basePosition + i);
        }
        return positions;
    }
}
