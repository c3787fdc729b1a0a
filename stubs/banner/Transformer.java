// Stand-in for Banner 1.4 (com.youth.banner.Transformer): the page animations the app names.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {
    public static Class<? extends ViewPager.PageTransformer> Default = DefaultT.class;
    public static Class<? extends ViewPager.PageTransformer> Accordion = AccordionT.class;
    public static Class<? extends ViewPager.PageTransformer> DepthPage = DepthPageT.class;
    public static Class<? extends ViewPager.PageTransformer> FlipVertical = FlipVerticalT.class;
    public static Class<? extends ViewPager.PageTransformer> ScaleInOut = ScaleInOutT.class;
    public static Class<? extends ViewPager.PageTransformer> Tablet = TabletT.class;

    public static class DefaultT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
        }
    }

    /** Pages fold like an accordion: each one shrinks in width towards its outer edge. */
    public static class AccordionT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
            page.setPivotX(pos < 0 ? 0 : page.getWidth());
            page.setScaleX(Math.max(0, pos < 0 ? 1 + pos : 1 - pos));
        }
    }

    /** The leaving page stays in place, fading and shrinking, while the next one slides over it. */
    public static class DepthPageT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
            if (pos <= 0 || pos >= 1) {
                page.setAlpha(1);
                page.setTranslationX(0);
                page.setScaleX(1);
                page.setScaleY(1);
            } else {
                float scale = 0.75f + 0.25f * (1 - pos);
                page.setAlpha(1 - pos);
                page.setTranslationX(page.getWidth() * -pos);
                page.setScaleX(scale);
                page.setScaleY(scale);
            }
        }
    }

    /** Pages turn over around the horizontal axis. */
    public static class FlipVerticalT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
            page.setTranslationX(-pos * page.getWidth());
            page.setRotationX(-180 * pos);
            page.setAlpha(Math.abs(pos) < 0.5f ? 1 : 0);
        }
    }

    /** Pages grow in and shrink out around their centre. */
    public static class ScaleInOutT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
            float scale = Math.max(0, pos < 0 ? 1 + pos : 1 - pos);
            page.setPivotX(pos < 0 ? 0 : page.getWidth());
            page.setPivotY(page.getHeight() / 2f);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }

    /** Pages turn around the vertical axis like the sides of a tablet. */
    public static class TabletT implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float pos) {
            page.setPivotX(page.getWidth() / 2f);
            page.setPivotY(page.getHeight() / 2f);
            page.setRotationY(pos * -30);
        }
    }
}
