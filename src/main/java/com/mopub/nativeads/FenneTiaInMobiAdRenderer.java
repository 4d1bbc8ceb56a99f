/*
 * Gives MoPub's native-ad pipeline a renderer that can inflate the ViewBinder's layout but never
 * takes an ad, because supports returns false for every ad and renderAdView draws nothing.
 */
package com.mopub.nativeads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Renderer for InMobi native ads in the ViewBinder's layout. The InMobi SDK and its MoPub custom
 * event are not part of this build, so no ad of that kind ever arrives: supports() is false for
 * every ad and the other registered renderers handle them.
 */
public class FenneTiaInMobiAdRenderer implements MoPubAdRenderer<BaseNativeAd> {
    private final ViewBinder viewBinder;

    public FenneTiaInMobiAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    @Override
    public View createAdView(Context context, ViewGroup parent) {
        // Inflated with attachToRoot false, so the caller decides where the view is added.
        return LayoutInflater.from(context).inflate(viewBinder.layoutId, parent, false);
    }

    @Override
    public void renderAdView(View view, BaseNativeAd ad) {
    }

    @Override
    public boolean supports(BaseNativeAd nativeAd) {
        return false;
    }
}
