/*
 * Applies edge-to-edge system bar styling to a window. Depending on the layout params, it makes
 * the bars transparent and adds an insets background view. It then sets navigation bar contrast
 * enforcement and picks an SDK-specific bar controller to set the light or dark appearance of both
 * bars.
 */
package app.window;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.c_2;

import kotlin.jvm.internal.Intrinsics;

import barcontrol.impl.BarControllerApi26;
import barcontrol.impl.BarControllerApi30;
import barcontrol.impl.BarControllerApi35;
import barcontrol.impl.LegacyBarController;

public final class EdgeToEdgeStyler extends EdgeToEdgeBase {
    @Override
    public void applySystemBarStyles(SystemBarStyle statusBarStyle, SystemBarStyle navigationBarStyle, Window window, View view, boolean statusBarDark, boolean navigationBarDark) {
        Intrinsics.checkNotNullParameter(statusBarStyle, "statusBarStyle");
        Intrinsics.checkNotNullParameter(navigationBarStyle, "navigationBarStyle");
        Intrinsics.checkNotNullParameter(window, "window");
        Intrinsics.checkNotNullParameter(view, "view");
        c_2.u(window);
        WindowManager.LayoutParams layoutParamsAttributes = window.getAttributes();
        // Unless bit 256 of the flags is clear and both width and height equal -2, the bars become
        // transparent and a background view covering four inset specs is added.
        if ((layoutParamsAttributes.flags & 256) != 0 || layoutParamsAttributes.width != -2 || layoutParamsAttributes.height != -2) {
            window.setStatusBarColor(0);
            window.setNavigationBarColor(0);
            // The cast requires view to be a ViewGroup; any other view throws ClassCastException.
            ViewGroup viewGroup = (ViewGroup) view;
            insets.InsetSpec[] leftoverBarItems = {new insets.InsetSpec(2, 0), new insets.InsetSpec(1, 0), new insets.InsetSpec(4, 0), new insets.InsetSpec(8, 0)};
            viewGroup.addView(new insets.InsetsBackgroundView(viewGroup.getContext(), collections.ListUtils.listOf(leftoverBarItems)));
        }
        // Contrast enforcement stays on only when the navigation style's nightMode is 0.
        window.setNavigationBarContrastEnforced(navigationBarStyle.nightMode == 0);
        // API 35 and up, 30 to 34, 26 to 29, and below 26 each get their own controller.
        barcontrol.BarController controller = Build.VERSION.SDK_INT >= 35 ? new BarControllerApi35(window) : Build.VERSION.SDK_INT >= 30 ? new BarControllerApi30(window) : Build.VERSION.SDK_INT >= 26 ? new BarControllerApi26(window) : new LegacyBarController(window);
        // The dark flags are inverted, so a dark status bar sets light status bars to false.
        controller.setLightStatusBars(!statusBarDark);
        controller.setLightNavigationBars(!navigationBarDark);
    }
}
