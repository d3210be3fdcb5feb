/*
 * Robolectric tests check that the generated R class and the manifest agree with the packaged
 * resources. They cover the signature-protected permission and the application attributes, that
 * every R field resolves to a resource of the same type and name, and that every id appears in
 * some inflated layout or menu. All three tests share one application context taken from
 * Robolectric's runtime.
 */
package com.almedex.travellog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.*;
import android.content.res.Resources;
import android.view.*;
import android.widget.PopupMenu;
import java.lang.reflect.Field;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void manifestDeclaresAndUsesMapsReceiveAndNamesTheApplication() throws Exception {
        PackageManager packages = context.getPackageManager();
        // getPermissionInfo throws if the package does not declare the permission, which fails the
        // test before the protection level is compared.
        PermissionInfo permission = packages.getPermissionInfo(Manifest.permission.MAPS_RECEIVE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());
        assertTrue(Arrays.asList(packages.getPackageInfo(context.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions).contains(permission.name));
        ApplicationInfo application = context.getApplicationInfo();
        assertEquals(R.string.app_name, application.labelRes);
        assertEquals(R.drawable.icon, application.icon);
        assertEquals(R.style.AppTheme, application.theme);
    }

    @Test
    public void everyIdOfRNamesTheResourceOfItsTypeAndName() throws Exception {
        Resources resources = context.getResources();
        for (Class<?> type : R.class.getClasses()) {
            for (Field field : type.getFields()) {
                // Int fields of R.styleable are indexes into MapAttrs, not resource ids, so the
                // attribute at that index is resolved instead; for example, the field for index 0
                // must be named "MapAttrs_" plus the entry name of MapAttrs[0]. The int[] array
                // fields fail both branches and are skipped.
                if (type == R.styleable.class && field.getType() == int.class) {
                    int attr = R.styleable.MapAttrs[field.getInt(null)];
                    assertEquals("MapAttrs_" + resources.getResourceEntryName(attr), field.getName());
                } else if (type != R.styleable.class) {
                    int id = field.getInt(null);
                    assertEquals(type.getSimpleName(), resources.getResourceTypeName(id));
                    assertEquals(field.getName(), resources.getResourceEntryName(id));
                }
            }
        }
    }

    @Test
    public void layoutsAndMenusInflateWithEveryIdOfR() throws Exception {
        Set<Integer> found = new HashSet<>();
        for (Field field : R.layout.class.getFields()) {
            collect(LayoutInflater.from(context).inflate(field.getInt(null), null), found);
        }
        for (Field field : R.menu.class.getFields()) {
            // A fresh menu for each resource keeps ids from earlier menus apart, and only
            // top-level items are read.
            Menu menu = new PopupMenu(context, new View(context)).getMenu();
            new MenuInflater(context).inflate(field.getInt(null), menu);
            for (int i = 0; i < menu.size(); i++) {
                found.add(menu.getItem(i).getItemId());
            }
        }
        for (Field field : R.id.class.getFields()) {
            // Every id must turn up somewhere, except one named "none", which must not; the field
            // name serves as the failure message.
            assertEquals(field.getName(), !field.getName().equals("none"), found.contains(field.getInt(null)));
        }
    }

    /**
     * Walks the tree depth-first and records every view's id, including views that have none; for
     * leaf views the loop condition fails at once.
     */
    private static void collect(View view, Set<Integer> found) {
        found.add(view.getId());
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), found);
        }
    }
}
