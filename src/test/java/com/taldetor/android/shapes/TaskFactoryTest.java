/*
 * Loads tasks through TaskFactory for chosen categories and checks the counts and categories it
 * returns. It also feeds TaskFactory a tasks.json with a missing field or an unknown category from
 * a context whose assets hold only that file, and checks that the whole load throws.
 */
package com.taldetor.android.shapes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TaskFactoryTest {

    @Test
    public void onlyTasksOfTheChosenCategoriesAreLoaded() {
        Context context = RuntimeEnvironment.getApplication();
        // All categories give 95 tasks; food and numbers together give 17; no categories give an
        // empty list.
        assertEquals(95, Game.allTasks(context).size());
        List<Task> tasks = new TaskFactory(context).createTasks(Arrays.asList(Category.FOOD, Category.NUMBERS));
        assertEquals(17, tasks.size());
        for (Task task : tasks) {
            assertTrue(task.getCategory() == Category.FOOD || task.getCategory() == Category.NUMBERS);
        }
        assertTrue(new TaskFactory(context).createTasks(Collections.<Category>emptyList()).isEmpty());
    }

    @Test
    public void aTaskFileWithAMissingFieldOrAnUnknownCategoryFailsTheLoad() throws Exception {
        // The first entry lacks "title", and the second names a category no Category matches.
        String[] broken = {
            "[{\"name\": \"apple\", \"category\": \"food\", \"pieces\": [[270, 100]]}]",
            "[{\"name\": \"apple\", \"title\": \"Apple\", \"category\": \"sweets\", \"pieces\": [[270, 100]]}]",
        };
        for (String tasks : broken) {
            try {
                // fail throws an AssertionError, which the RuntimeException catch does not take,
                // so a load that succeeds still fails the test.
                new TaskFactory(withTasks(tasks)).createTasks(Arrays.asList(Category.values()));
                fail("loaded " + tasks);
            } catch (RuntimeException expected) {
                // the whole load fails
            }
        }
    }

    /** A context whose assets hold only the given tasks.json. */
    private static Context withTasks(String json) throws Exception {
        // Builds a temporary APK-shaped zip holding only assets/tasks.json, and deletes it when
        // the JVM exits.
        File apk = File.createTempFile("tasks", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/tasks.json"));
            zip.write(json.getBytes("UTF-8"));
            zip.closeEntry();
        }
        final AssetManager assets = AssetManager.class.getConstructor().newInstance();
        // addAssetPath is not in the public SDK, so it is called by reflection.
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Only getAssets is replaced; everything else still comes from the test application.
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
    }
}
