package com.pelmevex.ui.recommend.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmevex.android.info.model.InfoTopicModel;
import com.pelmevex.android.service.impl.InfoServiceImpl;
import com.pelmevex.testing.AppRun;
import com.pelmevex.ui.index.activity.IndexActivity;
import com.pelmevex.ui.index.activity.JobsIndexTest;
import com.pelmevex.ui.info.activity.InfoDetailActivity;
import com.pelmevex.ui.info.activity.JobsInfoTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The recommended topics of the server, paged, and each opens its article. */
@RunWith(RobolectricTestRunner.class)
public class JobsRecommendTest {
    @Test
    public void theRecommendTabPagesTheServersRecommendedTopicsAndOpensThem() throws Exception {
        IndexActivity index = JobsIndexTest.index(AppRun.startHome());
        ((ViewGroup) AppRun.view(index, "tab_box")).getChildAt(5).performClick();
        List<String> recommended = new ArrayList<String>();
        for (InfoTopicModel topic : new InfoServiceImpl(RuntimeEnvironment.getApplication())
                .getInfoRecommendByNet(0, -1, 1, 100, 3)) {
            recommended.add(topic.getTitle());
        }
        assertTrue(recommended.size() > 20);
        JobsIndexTest.shows(index, "recommend", recommended.subList(0, 4));
        RecommendActivity recommend = (RecommendActivity) index.getLocalActivityManager().getActivity("recommend");
        ListView list = AppRun.view(recommend, "pull_refresh_list");
        assertEquals("Load more", JobsInfoTest.footer(list));
        JobsInfoTest.tapFooter(list);
        AppRun.waitFor("the last page", () -> JobsInfoTest.footer(list).equals("All loaded"));
        assertTrue(AppRun.texts(list).contains(recommended.get(recommended.size() - 1)));

        JobsInfoTest.top(list);
        AppRun.view(list, "item2_layout").performClick();
        Intent intent = AppRun.nextStarted(recommend);
        assertEquals(-1, intent.getIntExtra("listFragmentPosition", 0));
        InfoDetailActivity detail = AppRun.open(intent);
        JobsInfoTest.waitForArticle(detail);
        assertTrue(AppRun.texts(JobsInfoTest.page(detail)).contains(recommended.get(1)));
    }
}
