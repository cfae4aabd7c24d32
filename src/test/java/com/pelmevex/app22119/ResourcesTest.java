/*
 * Both tests read every .java file under src/main/java/com/pelmevex as text, relative to the
 * working directory, so they must run from the module root. Regular expressions pull out the
 * literal names passed to name-based lookups. The first test resolves each name against the app's
 * resources, and the second inflates every layout named anywhere. It then checks each file's view
 * names and casts only against the layouts that same file names.
 */
package com.pelmevex.app22119;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TabHost;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The code finds its resources by name at run time, so a name missing from res/ (or a view of
 * another type) fails only when its screen runs. These tests read the names from the app's own
 * sources and look each one up.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /** Resource type, then the calls that take a name of that type as a literal first argument. */
    private static final String[][] LOOKUPS = {
        {"layout", "getLayoutId|getLayoutByName"},
        {"id", "getViewId|getViewByName|getContainerViewByName"},
        {"string", "getStringId|warnMessageById|showProgressDialog|getStringByName|mcResource\\s*\\.\\s*getString"},
        {"drawable", "getDrawableId|setProDrawableByName|drawableList\\.add"},
        {"anim", "getAnimId"},
        {"color", "getColorId|mcResource\\s*\\.\\s*getColor"},
        {"style", "getStyleId"},
        {"dimen", "getDimenId"},
        {"array", "getArrayId"},
    };

    /** {@code (Type) [x.]findViewById(mcResource.getViewId("name"))}: the type a view is cast to. */
    private static final Pattern CAST = Pattern.compile("\\(\\s*([A-Z]\\w*)\\s*\\)\\s*(?:\\w+\\s*\\.\\s*)?"
            + "findViewById\\(\\s*(?:this\\s*\\.\\s*)?\\w+\\s*\\.\\s*getViewId\\(\\s*\"(\\w+)\"");

    /** Base classes that look up views in the layout their subclass sets. */
    private static final Map<String, String> BASE_LAYOUTS = Map.of(
            "BaseEncyclActivity.java", "encycl_list_activity",
            "BasePhotoPreviewActivity.java", "gallery_upload_activity");

    /**
     * Resolved through the application's own package name in id, so only the app's resources
     * count.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private final Resources res = app.getResources();

    @Test
    public void everyNameTheCodeLooksUpIsAResourceOfItsType() throws IOException {
        // Names are gathered across all files together, since here only their existence matters,
        // not which file uses them.
        String all = String.join("\n", sources().values());
        for (String[] lookup : LOOKUPS) {
            Set<String> names = find(all, lookup[1]);
            // A type with no names found fails, so a pattern that stops matching cannot pass by
            // checking nothing.
            assertFalse(lookup[0], names.isEmpty());
            for (String name : names) {
                int id = id(name, lookup[0]);
                // getIdentifier gives 0 for a missing name.
                assertNotEquals(lookup[0] + "/" + name, 0, id);
                if (lookup[0].equals("drawable")) {
                    // Drawables and animations are also loaded, so a file that exists but cannot
                    // be parsed fails here.
                    assertNotNull(name, res.getDrawable(id));
                } else if (lookup[0].equals("anim")) {
                    assertNotNull(name, AnimationUtils.loadAnimation(app, id));
                }
            }
        }
        // the default music covers are decoded as bitmaps; resolveString fills {0} in its strings
        for (String name : find(all, "drawableList\\.add")) {
            // decodeResource gives null for a drawable that is not a bitmap, such as XML, so these
            // names must be image files.
            assertNotNull(name, BitmapFactory.decodeResource(res, id(name, "drawable")));
        }
        // Matches resolveString(x.getStringId("name" and requires that string to hold the {0}
        // placeholder.
        for (String name : find(all, "resolveString\\(\\s*\\w+\\s*\\.\\s*getStringId")) {
            assertTrue(name, res.getString(id(name, "string")).contains("{0}"));
        }
    }

    @Test
    public void everyLayoutHoldsTheViewsItsCodeLooksUpOfTheTypesItCasts() throws IOException {
        // A set-up activity gives the inflater a real context and theme.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Map<String, Map<String, List<View>>> layouts = new TreeMap<>();
        for (String layout : find(String.join("\n", sources().values()), LOOKUPS[0][1])) {
            FrameLayout root = new FrameLayout(activity);
            // Attaching to a root lets layouts whose top element is a merge tag inflate, which
            // needs both a root and attachToRoot true.
            activity.getLayoutInflater().inflate(id(layout, "layout"), root, true);
            // Lists per id name, because one id can occur more than once in a layout, for example
            // through includes.
            Map<String, List<View>> views = new TreeMap<>();
            collect(root, views);
            layouts.put(layout, views);
            // The cast throws if android.R.id.tabhost is not a TabHost, and setup throws if that
            // host lacks its tab widget or tab content.
            if (layout.equals("home_activity") || layout.equals("personal_base_activity")) {
                ((TabHost) root.findViewById(android.R.id.tabhost)).setup();
            }
        }
        for (Map.Entry<String, String> source : sources().entrySet()) {
            // find returns a new set, so adding the base layout changes only this file's set.
            Set<String> own = find(source.getValue(), LOOKUPS[0][1]);
            if (BASE_LAYOUTS.containsKey(source.getKey())) {
                own.add(BASE_LAYOUTS.get(source.getKey()));
            }
            for (String name : find(source.getValue(), LOOKUPS[1][1])) {
                // A file that looks up views but names no layout and is not in BASE_LAYOUTS has an
                // empty set here, so its lookups fail.
                assertFalse(source.getKey() + ": " + name, views(layouts, own, name).isEmpty());
            }
            // For (TextView) findViewById(mcResource.getViewId("title")), group 1 is TextView and
            // group 2 is title. It passes if any view of that name in the file's layouts is, or
            // extends, that type.
            Matcher cast = CAST.matcher(source.getValue());
            while (cast.find()) {
                String type = cast.group(1);
                assertTrue(source.getKey() + ": " + cast.group(2) + " is a " + type,
                        views(layouts, own, cast.group(2)).stream().anyMatch(view -> isA(view, type)));
            }
        }
    }

    private int id(String name, String type) {
        return res.getIdentifier(name, type, app.getPackageName());
    }

    private void collect(View view, Map<String, List<View>> views) {
        // Keeps only ids in the app's 0x7f range: framework ids start 0x01, and NO_ID (-1) shifts
        // to 0xff, so getResourceEntryName never sees them.
        if (view.getId() >>> 24 == 0x7f) {
            views.computeIfAbsent(res.getResourceEntryName(view.getId()), name -> new ArrayList<>()).add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * Each layout in own must have been inflated, which holds for names found by the same pattern.
     * Each BASE_LAYOUTS value must also be named by some file's layout call.
     */
    private static List<View> views(Map<String, Map<String, List<View>>> layouts, Set<String> own, String name) {
        List<View> found = new ArrayList<>();
        for (String layout : own) {
            found.addAll(layouts.get(layout).getOrDefault(name, List.of()));
        }
        return found;
    }

    private static boolean isA(View view, String type) {
        // Walks the superclass chain and compares simple names only, so a cast to TextView accepts
        // a subclass of it.
        for (Class<?> c = view.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getSimpleName().equals(type)) {
                return true;
            }
        }
        return false;
    }

    /** The literal first arguments of the given calls. */
    private static Set<String> find(String text, String calls) {
        // Sorted and without duplicates.
        Set<String> found = new TreeSet<>();
        // getViewId("mc_title") gives mc_title. Names built at run time, or with characters
        // outside \w, are not found.
        Matcher m = Pattern.compile("(?:" + calls + ")\\(\\s*\"(\\w+)\"").matcher(text);
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** The app's sources, by file name. */
    private static Map<String, String> sources() throws IOException {
        // Keyed by simple file name, the form BASE_LAYOUTS keys use.
        Map<String, String> sources = new TreeMap<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java/com/pelmevex"))) {
            // The cast to Iterable lets a for-each loop run over the stream, whose file handles
            // the try closes.
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".java"))::iterator) {
                sources.put(file.getFileName().toString(), Files.readString(file));
            }
        }
        return sources;
    }
}
