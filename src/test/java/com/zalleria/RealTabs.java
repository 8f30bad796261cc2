package com.zalleria;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Robolectric fakes TabHost and TabActivity (a tab is only recorded, its screen never starts).
 * These shadows put the platform's tab code back and start a tab's screen as a child of the tab
 * activity (getParent() is the host), with its window shown in the tab content, as on a device.
 * Use: @Config(shadows = {RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Group.class,
 * RealTabs.Tabs.class, RealTabs.Local.class}).
 */
public final class RealTabs {
    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends ShadowActivity {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Group {
    }

    @Implements(LocalActivityManager.class)
    public static class Local {
        @RealObject
        private LocalActivityManager real;
        private final Map<String, Activity> started = new HashMap<>();
        private Activity current;

        @Implementation
        @SuppressWarnings("unchecked")
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            current = started.get(id);
            if (current == null) {
                Activity parent = ReflectionHelpers.getField(real, "mParent");
                Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(
                        intent.resolveActivity(parent.getPackageManager()).getClassName());
                ActivityController<? extends Activity> child = Robolectric.buildActivity(type, intent);
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                child.create();
                ReflectionHelpers.setField(Activity.class, child.get(), "mParent", parent);
                child.start().postCreate(null).resume();
                current = child.get();
                started.put(id, current);
            }
            return current.getWindow();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.get(id);
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current;
        }
    }
}
