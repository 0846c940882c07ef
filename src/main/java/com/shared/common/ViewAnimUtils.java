package com.shared.common;

import android.view.View;

/**
 * Animations of the sort panel: the floating button turns, the option rows slide in and out.
 */
public class ViewAnimUtils {
    private static final int DURATION_MS = 200;

    /**
     * Hides an option row until showIn brings it in.
     */
    public static void init(View view) {
        view.setVisibility(View.GONE);
        view.setTranslationY(view.getHeight());
        view.setAlpha(0f);
    }

    public static boolean rotateFab(View view, boolean rotate) {
        view.animate().setDuration(DURATION_MS).rotation(rotate ? 135f : 0f);
        return rotate;
    }

    public static void showIn(View view) {
        view.setVisibility(View.VISIBLE);
        view.setAlpha(0f);
        view.setTranslationY(view.getHeight());
        view.animate().setDuration(DURATION_MS).translationY(0).alpha(1f);
    }

    public static void showOut(View view) {
        view.setVisibility(View.VISIBLE);
        view.animate().setDuration(DURATION_MS).translationY(view.getHeight()).alpha(0f)
                .withEndAction(() -> view.setVisibility(View.GONE));
    }
}
