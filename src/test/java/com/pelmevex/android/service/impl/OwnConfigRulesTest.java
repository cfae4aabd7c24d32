/*
 * Checks how the configuration's module lists become module ids. AutogenStringUtil.getStr turns a
 * comma list into numbers, and getConfigIds joins the lists of a model. The second test reads the
 * configuration the built app carries through the same service.
 */
package com.pelmevex.android.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelmevex.android.base.model.ConfigModel;
import com.pelmevex.android.service.ConfigService;
import com.pelmevex.android.util.AutogenStringUtil;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OwnConfigRulesTest {
    /**
     * Built on the Robolectric application, so the service reads the assets and resources of the
     * app under test.
     */
    private final ConfigService configService = new ConfigServiceImpl(RuntimeEnvironment.getApplication());

    @Test
    public void theModulesAreTheShownIdsEachOnce() {
        // Spaces around the items are dropped and a minus sign is kept: " 3, -1,12 " gives 3, -1,
        // 12. Empty and null input both give an empty list.
        assertEquals(Arrays.asList(3, -1, 12), AutogenStringUtil.getStr(" 3, -1,12 "));
        assertTrue(AutogenStringUtil.getStr("").isEmpty());
        assertTrue(AutogenStringUtil.getStr(null).isEmpty());

        ConfigModel model = new ConfigModel();
        model.setModule0("0");
        model.setModule1("3,2,4");
        model.setModule2("-1");
        model.setModule3("4");
        model.setModule4("10");
        // Traced: modules "0", "3,2,4", "-1", "4", "10" give 3, 2, 4, 10, so 0 and -1 are left out
        // and the second 4 is dropped, keeping first-seen order.
        assertEquals(Arrays.asList(3, 2, 4, 10), configService.getConfigIds(model));
        assertFalse(configService.isLocalApp(model));
    }

    @Test
    public void theShippedConfigurationIsALocalAppShowingEveryModule() {
        ConfigModel model = configService.getConfigModel2();
        assertTrue(configService.isLocalApp(model));
        List<Integer> ids = configService.getConfigIds();
        for (int id = 1; id <= 12; id++) {
            assertTrue("module " + id, ids.contains(id));
        }
        // Only module1 is held to the 1 to 9 range; the full id list must cover 1 to 12.
        for (int id : AutogenStringUtil.getStr(model.getModule1())) {
            assertTrue("the Index strip shows ids 1 to 9 only", id >= 1 && id <= 9);
        }
    }
}
